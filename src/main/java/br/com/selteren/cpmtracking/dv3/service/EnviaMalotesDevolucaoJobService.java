/*
 * Sends one finished bank per job run. onStartJob takes the first bank from
 * BancoModel.getBancosFinalizados and, when online, starts a BancoTask and returns true to keep
 * the job open. The task loads that bank's MaloteDevolucao rows, wraps their idMalote, numMalote
 * and situacao in a JSON object under "malotes", and posts it with the bank's fields to
 * syncMalotes70.php. On "ok" it deletes the bank's pouches and then the bank. After either outcome
 * it notifies, calls jobFinished, and 15 seconds later calls Utilidades.verificaMalotesDevolucao
 * and stops. The fields banco, malotes, parametrosJob, numCel and idExp carry state from
 * onStartJob into the task.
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
import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.MaloteDevolucao;
import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.MaloteDevolucaoModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnviaMalotesDevolucaoJobService extends JobService {

    private List<MaloteDevolucao> malotes;
    private Banco banco;
    private JobParameters parametrosJob;

    private String numCel;
    private String idExp;

    private NotificationManager mNotificationManager;
    /**
     * A string resource id used as the notification id, so each notificacao call replaces the
     * previous notification instead of adding one.
     */
    private int idNotificacaoMovimentacao = R.string.idNotificacaoMovimentacao;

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

        Log.d("EnviaMalotesDevolucao", "oi!");

        List<Banco> bancosFinalizados = BancoModel.getBancosFinalizados(getApplicationContext());

        // With no finished bank, banco is reset to null so a value from an earlier run on this
        // instance is not reused.
        if (bancosFinalizados.size() > 0) {
            banco = bancosFinalizados.get(0);
        } else {
            banco = null;
            stopSelf();
        }
        // Kept so BancoTask.onPostExecute can call jobFinished for this run.
        parametrosJob = jobParameters;

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),
                MODE_PRIVATE);
        numCel = sharedPref.getString("numCel", "");
        idExp = sharedPref.getString("idExp", "");

        if (Utilidades.isOnline(getApplicationContext())) {
            if (banco != null) {
                new BancoTask().execute();
                Log.d("banco", "sim");
                return true; // BancoTask calls jobFinished when its result is in
            } else {
                Log.d("banco", "nao");
                stopSelf();
            }
        } else {
            Log.d("offline", "sim");
            stopSelf();
        }

        // Reached when offline or when there is no bank; false ends the job at once, with no
        // retry.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    public String syncBanco(final String jsonMalotes) {

        // Each value is built as "" + x, so a null field goes out as the text "null" rather than
        // being left out.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", "" + numCel);
        hashMap.put("idExp", "" +   idExp);
        hashMap.put("idMov", "" + banco.getIdMovimentacao());
        hashMap.put("idBanco", "" +   banco.getIdBanco());
        hashMap.put("nome", "" + banco.getNome());
        hashMap.put("rg", "" + banco.getRg());
        hashMap.put("dtChegada", "" + banco.getDtChegada());
        hashMap.put("dtSaida", "" + banco.getDtSaida());
        hashMap.put("assinatura", "" + banco.getAssinatura());
        hashMap.put("malotes", "" + jsonMalotes);

        Log.d("jsonMalotes", jsonMalotes);

        String response = NetUtils.performPostCall("https://" +
                getString(R.string.urlDominio) +
                getString(R.string.pathMobile) +
                "syncMalotes70.php", hashMap);

        Log.d("responseString", response);

        return response;
    }

    public class BancoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            malotes = MaloteDevolucaoModel.getMaloteDevolucaoBanco(getApplicationContext(), banco);

            JSONObject jsonMalotes = new JSONObject();

            // On a JSONException the object may be partly built, and it is still sent.
            try {
                JSONArray jsonArrayMalotes = new JSONArray();
                for (MaloteDevolucao m : malotes) {
                    JSONObject jsonObjectMalote = new JSONObject();
                    jsonObjectMalote.put("idMalote", m.get_id());
                    jsonObjectMalote.put("numMalote", m.getNumMalote());
                    jsonObjectMalote.put("situacao", m.getSituacao());

                    jsonArrayMalotes.put(jsonObjectMalote);
                }

                // For example, one pouch with _id 5, numMalote "A1" and situacao 2 gives
                // {"malotes":[{"idMalote":5,"numMalote":"A1","situacao":2}]}, though key order may
                // vary. With no pouches the array is empty and the bank is still posted.
                jsonMalotes.put("malotes", jsonArrayMalotes);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posted from the worker thread before the network call, so it shows while the post
            // runs.
            notificacao("Enviando dados...");
            return syncBanco("" + jsonMalotes);
        }

        @Override
        protected void onPostExecute(String result) {

            // Only an exact "ok" deletes anything; any other reply keeps the bank and its pouches
            // stored for a later run.
            if (result.equals("ok")) {
                notificacao("Dados enviados.");
                Toast.makeText(getApplicationContext(), "Dados enviados.", Toast.LENGTH_SHORT).show();
                MaloteDevolucaoModel.deletarByBanco(getApplicationContext(), banco);
                BancoModel.deletar(getApplicationContext(), banco);
            } else {
                notificacao("Dados não enviados. Tente novamente");
                Toast.makeText(getApplicationContext(), "Dados não enviados. Tente novamente", Toast.LENGTH_SHORT).show();
            }
            // false asks for no reschedule, even after a failed send.
            jobFinished(parametrosJob, false);

            // Handler() uses the looper of the thread running onPostExecute, which is the main
            // thread, so the delayed check and stopSelf run there 15000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utilidades.verificaMalotesDevolucao(getApplicationContext());
                    stopSelf();
                }
            }, 15000);
        }
    }
}
