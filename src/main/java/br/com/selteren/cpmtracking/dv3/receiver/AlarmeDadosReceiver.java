/*
 * On each broadcast it receives, logs the event and calls Utilidades.scheduleJob with the
 * application context, DadosJobService, a null argument and the value 5.
 */
package br.com.selteren.cpmtracking.dv3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.Utilidades;
import br.com.selteren.cpmtracking.dv3.service.DadosJobService;

public class AlarmeDadosReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmeDadosReceiver","onReceive");
        Utilidades.scheduleJob(context.getApplicationContext(),DadosJobService.class,null,5);
    }
}
