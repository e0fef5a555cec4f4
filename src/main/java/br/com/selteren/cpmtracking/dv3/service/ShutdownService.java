/*
 * Tells the server that tracking is being switched off and keeps a local log entry when that
 * fails. onCreate reads numCel and idExp from preferences and starts ShutdownTask, whose
 * background step posts both values through syncShutdown. handleResult treats any reply other than
 * exactly "ok" as a failure. In that case it stores a LogCelular of type 2 stamped with the
 * current time, and in every case it then stops the service.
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
 * Serviço que informa o servidor sobre a desativação
 */
public class ShutdownService extends Service {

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
        numCel = prefs.getString("numCel", "");
        idExp = prefs.getString("idExp", "");

        // inicia a task
        new ShutdownTask().execute("");
    }

    /**
     * Método assíncrono que executa o serviço
     */
    public class ShutdownTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String runSync(String... params) {
            // The empty string given to execute arrives here as params[0]; syncShutdown receives
            // it but does not use it.
            return syncShutdown(params[0]);
        }

        @Override
        protected String doInBackground(String... params) {
            return runSync(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {

            if(!result.equals("ok")) { // em caso de erro, salva o log e sai...
                // Produces 14 digits with no separators: two-digit day, two-digit month,
                // four-digit year, then hour (00 to 23), minute and second. This is the dtLog
                // layout that LogService later uploads.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                String dtLog = sdf.format(new Date());
                LogCelular log = new LogCelular();
                // Type 2 marks a failed shutdown notice in the stored logs, which LogService sends
                // as tipoLog.
                log.setTipoLog(2);
                log.setDtLog(dtLog);
                LogCelularModel.insereLog(ShutdownService.this, log);
            }

            ShutdownService.this.stopSelf(); // destrói o serviço
        }

    }

    /**
     * Método responsável por atualizar o status de desativação
     */
    public String syncShutdown(String param) {

        HashMap<String, String> arguments = new HashMap<> ();
        arguments.put("numCel", numCel + "");
        arguments.put("idExp", idExp + "");

        // Unlike the batch uploads, the reply is returned as-is rather than parsed as JSON, so the
        // server body must be the literal text "ok" for no log to be written.
        return NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "shutdownService.php", arguments);
    }
}
