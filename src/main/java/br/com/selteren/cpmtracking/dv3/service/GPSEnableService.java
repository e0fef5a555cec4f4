package br.com.selteren.cpmtracking.dv3.service;

import android.app.NotificationManager;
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
 * Serviço que cancela a notificação de GPS e informa o servidor.
 * Em caso de falha, salva um log no celular.
 */
public class GPSEnableService extends Service {

    private String numCel,
                    idExp;
    /**
     * Resource id reused as the notification id. It must match the id the GPS notification was
     * posted with, or cancel does nothing.
     */
    private int idNotificacaoGPS = R.string.idNotificacaoGPS; // id da notificação de GPS
    private NotificationManager mNotificationManager;

    /**
     * Método responsável por cancelar a notificação de GPS caso exista
     */
    public void cancelaNotificacaoGps() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(this.idNotificacaoGPS);
    }

    /**
     * Started-only service, so binding is not supported.
     */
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

        // onCreate fires only when the service is created, so this runs once per instance. The
        // notification is cleared before the server is told.
        cancelaNotificacaoGps();

        // inicia a task
        new GPSTask().execute();
    }

    /**
     * Método assíncrono que executa o serviço
     */
    public class GPSTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String runSync(Void... params) {
            return syncGPS();
        }

        @Override
        protected String doInBackground(Void... params) {
            return runSync(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {

            // Only the exact text "ok" counts as success. Any other server reply stores a log of
            // type 3.
            if (!result.equals("ok")) { // em caso de erro, salva o log e sai...
                // Fourteen digits with no separators (day, month, four-digit year, hour, minute,
                // second) in the device time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                String dtLog = sdf.format(new Date());
                LogCelular log = new LogCelular();
                log.setTipoLog(3);
                log.setDtLog(dtLog);
                LogCelularModel.insereLog(GPSEnableService.this, log);
            }

            // Stops on both paths, so this instance does not retry a failed call.
            GPSEnableService.this.stopSelf(); // destrói o serviço
        }

    }

    /**
     * Envia ao servidor o número do celular e o idExp, e retorna a resposta
     */
    public String syncGPS() {

        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("numCel", numCel + "");
        arguments.put("idExp", idExp + "");

        return NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "gpsEnableService.php", arguments);
    }
}
