/*
 * Shows a "GPS Desabilitado" notification whose tap opens the system location settings, then
 * reports the event to gpsDisableService.php with the stored numCel and idExp. GPSTask makes the
 * request off the main thread. If the reply is not exactly "ok", it stores a LogCelular entry of
 * type 4 stamped with the local time. In either case the service then stops itself.
 */
package br.com.selteren.cpmtracking.dv3.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.NetUtils;
import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.LogCelular;
import br.com.selteren.cpmtracking.dv3.model.LogCelularModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GPSDisableService extends Service {
    private NotificationManager mNotificationManager;
    private int idNotificacaoGPS = R.string.idNotificacaoGPS;

    private String numCel;
    private String idExp;

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The tap intent goes through a TaskStackBuilder PendingIntent with request code 0 and
     * FLAG_UPDATE_CURRENT, so an existing matching PendingIntent is updated rather than
     * duplicated. No auto-cancel is set, so the notification stays after a tap.
     */
    public void notificacaoGps() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Cpmtracking")
                        .setContentText("GPS Desabilitado. Toque para configurar");

        Intent resultIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(idNotificacaoGPS, mBuilder.build());
    }

    /**
     * onCreate runs only when a new instance is created, so starting an already running instance
     * does not repeat the notification or the report.
     */
    @Override
    public void onCreate() {

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),
                MODE_PRIVATE);
        numCel = sharedPref.getString("numCel", "");
        idExp = sharedPref.getString("idExp", "");

        notificacaoGps();
        new GPSTask().execute();
    }

    /**
     * Only numCel and idExp are sent; the reply is returned unchanged for GPSTask to compare.
     */
    public String syncGPS() {
        String response;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", "" + numCel);
        hashMap.put("idExp", "" + idExp);

        response = NetUtils.performPostCall("https://" +
                getString(R.string.urlDominio) +
                getString(R.string.pathMobile) +
                "gpsDisableService.php", hashMap);

        Log.d("response GPSDISABLE", response);

        return response;
    }

    public class GPSTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return syncGPS();
        }

        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("ok")) {
                // The pattern gives 14 digits: day, month, four-digit year, then 24-hour hours,
                // minutes and seconds.
                String dataHoraFormatada = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                LogCelular logCelular = new LogCelular();
                logCelular.setTipoLog(4);
                logCelular.setDtLog(dataHoraFormatada);
                LogCelularModel.insereLog(GPSDisableService.this, logCelular);
            }
            stopSelf();
        }
    }
}
