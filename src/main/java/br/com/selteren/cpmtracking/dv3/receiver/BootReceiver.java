/*
 * When a broadcast arrives and the settings preferences hold a "numCel" value, sets up background
 * work again. That work is the data alarm, the connectivity-change registration on Android 8.0 and
 * later, BootService, and four Utilidades checks. Without that value nothing runs.
 */
package br.com.selteren.cpmtracking.dv3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.Utilidades;
import br.com.selteren.cpmtracking.dv3.service.BootService;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Reassigned on every onReceive, so these fields carry nothing from one broadcast to the next.
     */
    private SharedPreferences prefs;
    private String numCel;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootReceiver","onReceive");
        prefs = context.getSharedPreferences(context.getResources().getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = prefs.getString("numCel",null);
        if (numCel != null) {
            Utilidades.setAlarmeDados(context.getApplicationContext());
            // The connectivity calls run only on API 26 and above, and the cancel call always
            // comes before the schedule call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Utilidades.cancelConnectivityChange(context.getApplicationContext());
                Utilidades.scheduleConnectivityChange(context.getApplicationContext());
            }
            // The application context is passed throughout because it outlives this onReceive
            // call.
            context.startService(new Intent(context.getApplicationContext(), BootService.class));

            Utilidades.verificaPontos(context.getApplicationContext());
            Utilidades.verificaRotas(context.getApplicationContext());
            Utilidades.verificaMalotesDevolucao(context.getApplicationContext());
            Utilidades.verificaPosicoes(context.getApplicationContext());
        }
    }
}
