/*
 * Uploads the first finished route (Rota) returned by RotaModel.getRotasFinalizadas, with its
 * malote readings, as a scheduled job. onStartJob stores the route, the job parameters, numCel and
 * idExp in fields, and starts RotaTask only when online and a route exists. RotaTask serializes
 * the malotes in the background and posts them through syncRota. On the UI thread it deletes the
 * local route data on an "ok" reply and calls jobFinished without rescheduling. After 15 seconds
 * it calls Utilidades.verificaRotas and stops the service.
 */
package br.com.selteren.cpmtracking.dv3.service;

import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.NetUtils;
import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.Utilidades;
import br.com.selteren.cpmtracking.dv3.bean.MaloteRota;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.MaloteRotaModel;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnviaRotasJobService extends JobService {

    private List<MaloteRota> malotes;
    private Rota rota;
    private JobParameters parametrosJob;

    private String numCel;
    private String idExp;

    private NotificationManager mNotificationManager;
    private int idNotificacaoMovimentacao = R.string.idNotificacaoMovimentacao;

    /**
     * mNotificationManager is only assigned inside notificacao, so this must run after at least
     * one notificacao call.
     */
    public void cancelaNotificacao() {
        mNotificationManager.cancel(idNotificacaoMovimentacao);
    }

    /**
     * Reuses one notification id, so each message replaces the previous one; it auto-cancels when
     * tapped.
     */
    public void notificacao(String text) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Cpmtracking")
                .setContentText(text)
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 500, 500);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(idNotificacaoMovimentacao, mBuilder.build());

    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.d("EnviaRotasJobService", "oi!");

        // Only the first finished route is handled per run.
        List<Rota> rotasFinalizadas = RotaModel.getRotasFinalizadas(getApplicationContext());

        if (rotasFinalizadas.size() > 0) {
            rota = rotasFinalizadas.get(0);
        } else {
            rota = null;
            // Execution continues; a null rota later leads to the "nao" branch and a false return.
            stopSelf();
        }
        parametrosJob = jobParameters;

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),
                MODE_PRIVATE);
        numCel = sharedPref.getString("numCel", "");
        idExp = sharedPref.getString("idExp", "");

        if (Utilidades.isOnline(getApplicationContext())) {
            if (rota != null) {
                new RotaTask().execute();
                Log.d("rota", "sim");
                return true; // RotaTask calls jobFinished when its result is in
            } else {
                Log.d("rota", "nao");
                stopSelf();
            }
        } else {
            Log.d("offline", "sim");
            stopSelf();
        }

        // false tells the system no work remains for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false; // Answers the question: "Should this job be retried?"
    }

    /**
     * Posts the route fields and the malote JSON to syncMalotes20.php and returns the body
     * unchanged. Note that kmInicial is filled from getKmVeiculo and nomeRoteiro from getNomeRota.
     */
    public String syncRota(final String jsonMalotes) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", "" + numCel);
        hashMap.put("idExp", "" +   idExp);
        hashMap.put("nomeEntregador", "" + rota.getNomeEntregador());
        hashMap.put("idEntregador", "" +   rota.getIdEntregador());
        hashMap.put("nomeRoteiro", "" + rota.getNomeRota());
        hashMap.put("idRoteiro", "" +   rota.getIdRota());
        hashMap.put("placaVeiculo", "" +   rota.getPlacaVeiculo());
        hashMap.put("kmInicial", "" +   rota.getKmVeiculo());
        hashMap.put("malotes", "" + jsonMalotes);

        Log.d("jsonMalotes", jsonMalotes);

        String response = NetUtils.performPostCall("https://" +
                getString(R.string.urlDominio) +
                getString(R.string.pathMobile) +
                "syncMalotes20.php", hashMap);

        Log.d("responseString", response);

        return response;
    }

    public class RotaTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            malotes = MaloteRotaModel.getMaloteRotas(getApplicationContext(), rota);

            // Shaped {"malotes":[...]} with four keys per entry. If a JSONException interrupts
            // serialization, it may be sent as "{}".
            JSONObject jsonMalotes = new JSONObject();

            try {
                JSONArray jsonArrayMalotes = new JSONArray();
                for (MaloteRota m : malotes) {
                    JSONObject jsonObjectMalote = new JSONObject();
                    jsonObjectMalote.put("idMalote", m.get_id());
                    jsonObjectMalote.put("numMalote", m.getNumMalote());
                    jsonObjectMalote.put("dtLeitura", m.getDtLeitura());
                    jsonObjectMalote.put("idMov", m.getIdMovimentacao());

                    jsonArrayMalotes.put(jsonObjectMalote);
                }

                jsonMalotes.put("malotes", jsonArrayMalotes);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            notificacao("Enviando dados...");
            return syncRota("" + jsonMalotes);
        }

        @Override
        protected void onPostExecute(String result) {

            // Only the exact body "ok" deletes data. The malote rows go first, then the route.
            if (result.equals("ok")) {
                notificacao("Dados enviados.");
                Toast.makeText(getApplicationContext(), "Dados enviados.", Toast.LENGTH_SHORT).show();
                MaloteRotaModel.deletarRota(getApplicationContext(), rota);
                RotaModel.deletar(getApplicationContext(), rota);
            } else {
                notificacao("Dados não enviados. Tente novamente");
                Toast.makeText(getApplicationContext(), "Dados não enviados. Tente novamente", Toast.LENGTH_SHORT).show();
            }
            jobFinished(parametrosJob, false);

            // The Handler is created on the UI thread in onPostExecute, so the Runnable runs there
            // 15000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("Dormiu", "dormiu");
                    Utilidades.verificaRotas(getApplicationContext());
                    stopSelf();
                }
            }, 15000);
        }
    }
}
