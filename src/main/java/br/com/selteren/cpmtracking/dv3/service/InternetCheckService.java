/*
 * Reacts to a connectivity-change task from GcmNetworkManager. When a run finds the device online,
 * it triggers the point, route, return-pouch and position checks in Utilidades, then re-arms the
 * coordinate alarm. onInitializeTasks is called by the GCM task framework when scheduled tasks
 * have been dropped, for example after an app update. It cancels and then re-schedules the
 * connectivity task, so the task is registered again.
 */
package br.com.selteren.cpmtracking.dv3.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.Utilidades;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

/**
 * Serviço responsável por verificar a conexão com a internet
 */
public class InternetCheckService extends GcmTaskService {

    private static final String TAG = InternetCheckService.class.getSimpleName();
    private String numCel;
    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();

        // primeiro desliga
        Utilidades.cancelConnectivityChange(getApplicationContext());
        // então liga novamente o serviço
        Utilidades.scheduleConnectivityChange(getApplicationContext());
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        Log.d(TAG, "detectou mudança de conexão");

        // Preferences are read on every run instead of once in onCreate, so a phone number saved
        // after the service was created is still seen.
        prefs = getSharedPreferences(getResources().getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = prefs.getString("numCel", "");

        if(numCel != null) {
            // The checks run only when Utilidades reports a connection; an offline run does
            // nothing but still returns success.
            if(Utilidades.isOnline(getApplicationContext())) {
                // verifica as seguintes informações
                Utilidades.verificaPontos(getApplicationContext());
                Utilidades.verificaRotas(getApplicationContext());
                Utilidades.verificaMalotesDevolucao(getApplicationContext());
                Utilidades.verificaPosicoes(getApplicationContext());
                // força a verificação de salvar as coordenadas
                Utilidades.configuraAlarme(getApplicationContext());
            }
        }

        // RESULT_SUCCESS, so the task is not rescheduled.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
