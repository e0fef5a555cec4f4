/*
 * Uploads the log entries stored on the phone in one request and clears them once the server
 * confirms. onCreate reads the phone number, turns each LogCelular from LogCelularModel into a
 * {tipoLog, dtLog} object inside a {"logs": [...]} wrapper, and passes that text to SyncLogTask.
 * The task posts it through syncLog off the main thread. Back on the main thread, it deletes the
 * logs only when the result is "ok" and then stops the service.
 */
package br.com.selteren.cpmtracking.dv3.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.NetUtils;
import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.LogCelular;
import br.com.selteren.cpmtracking.dv3.model.LogCelularModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serviço responsável por enviar os logs salvos no celular
 */
public class LogService extends Service {

    private String numCel;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // pega objeto de preferências
        SharedPreferences prefs = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = prefs.getString("numCel", "");

        // A null list stops the service at once; a non-null but empty list still builds and sends
        // {"logs":[]}.
        List<LogCelular> logs = LogCelularModel.listaLogs(LogService.this);

        if(logs != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonLog = null;
                JSONObject sqlite_log = null;

                for (LogCelular logCelular : logs) {
                    jsonLog = new JSONObject();
                    jsonLog.put("tipoLog", logCelular.getTipoLog());
                    jsonLog.put("dtLog", logCelular.getDtLog());

                    jsonArray.put(jsonLog);
                }

                sqlite_log = new JSONObject();
                sqlite_log.put("logs", jsonArray);
                Log.d("LogService", sqlite_log+"");

                // The JSON travels as a string so doInBackground can hand it to syncLog as
                // params[0]. The service stays alive until handleResult calls stopSelf, and a JSON
                // error stops it without any request.
                new SyncLogTask().execute(sqlite_log + "");

            } catch (JSONException e) {
                e.printStackTrace();
                stopSelf();
            }
        } else {
            stopSelf();
        }
    }

    /**
     * Método assíncrono que executa o serviço
     */
    public class SyncLogTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String runSync(String... params) {
            return syncLog(params[0]);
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

            // Logs stay stored on any result other than "ok", so a failed upload loses nothing and
            // a later run sends them again with any newer entries.
            if (result.equals("ok")) { // em caso de sucesso, deleta os logs e sai...
                LogCelularModel.deletaLog(LogService.this);
            }

            LogService.this.stopSelf(); // destrói o serviço
        }

    }

    /**
     * Envia os logs ao servidor; retorna "ok" se confirmado, senão "erro"
     */
    public String syncLog(String logs) {

        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("numCel", numCel + "");
        arguments.put("logs", logs + "");

        // Defaults to "erro", so only a JSON reply whose confirma field is "1" counts as success.
        // For example, {"confirma":"1"} gives "ok", while {"confirma":"0"}, a reply without
        // confirma, or a non-JSON body gives "erro".
        String retorno = "erro";
        String resposta = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "logMulti.php", arguments);
        
        try {
            JSONObject obj = new JSONObject(resposta);
            if (obj.getString("confirma").equals("1")) {
                retorno = "ok";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retorno;
    }
}
