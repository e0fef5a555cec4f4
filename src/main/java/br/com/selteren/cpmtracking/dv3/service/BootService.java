/*
 * When started, onCreate reads numCel and idExp from the settings preferences and launches a
 * BootTask, which posts them to bootService.php off the main thread. If the reply is anything but
 * "ok", onPostExecute stores a LogCelular with tipoLog 1 and the current time through
 * LogCelularModel. The service then stops itself.
 */
package br.com.selteren.cpmtracking.dv3.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import br.com.selteren.cpmtracking.dv3.NetUtils;
import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.LogCelular;
import br.com.selteren.cpmtracking.dv3.model.LogCelularModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Serviço que informa o servidor sobre a inicialização do celular
 */
public class BootService extends Service {

    private String numCel,
                    idExp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // pega objeto de preferências
        SharedPreferences prefs = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        // Missing keys read as "", so before activation the post carries empty numCel and idExp.
        numCel = prefs.getString("numCel", "");
        idExp = prefs.getString("idExp", "");

        // inicia a task
        new BootTask().execute();
    }

    /**
     * Método assíncrono que executa o serviço
     */
    public class BootTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread, since Android refuses network calls on the main thread;
            // onPostExecute gets the returned text back on the main thread.
            return syncBoot();
        }

        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("ok")) { // em caso de erro, salva o log e sai...
                // ddMMyyyyHHmmss gives fourteen digits with no separators, unlike the yyyy-MM-dd
                // HH:mm:ss form DadosJobService uses.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                String dtLog = sdf.format(new Date());
                LogCelular log = new LogCelular();
                log.setTipoLog(1);
                log.setDtLog(dtLog);
                LogCelularModel.insereLog(BootService.this, log);
            }

            BootService.this.stopSelf(); // destrói o serviço
        }
    }

    /**
     * Método responsável por atualizar o status de inicialização
     */
    public String syncBoot() {

        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("numCel", numCel + "");
        arguments.put("idExp", idExp + "");

        return NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "bootService.php", arguments);
    }
}
