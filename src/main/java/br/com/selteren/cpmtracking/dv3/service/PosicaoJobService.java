/*
 * Runs as a JobScheduler job that uploads stored GPS positions in one batch. onStartJob reads
 * numCel and idExp, builds {"posicoes":[{latitude, longitude, dt_cadastro}, ...]} from
 * PosicaoModel, starts SyncPosTask and keeps the job open by returning true. syncPos posts the
 * batch and maps the server's confirma field to "ok" or "erro". handleResult deletes the stored
 * positions only on "ok", then closes the job with the saved parameters.
 */
package br.com.selteren.cpmtracking.dv3.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import br.com.selteren.cpmtracking.dv3.NetUtils;
import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.Posicao;
import br.com.selteren.cpmtracking.dv3.model.PosicaoModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosicaoJobService extends JobService {

    private String numCel,
            idExp;
    /**
     * Saved in onStartJob because handleResult runs later, on the main thread, and must pass the
     * same parameters to jobFinished.
     */
    private JobParameters parametrosJob;

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d("PosicaoJobService", "oi!");
        parametrosJob = params;

        // pega objeto de preferências
        SharedPreferences prefs = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = prefs.getString("numCel", "");
        idExp = prefs.getString("idExp", "");


        // If this list is null or building the JSON throws, no task starts and control falls
        // through to the final return false.
        List<Posicao> posicoes = PosicaoModel.listaPosicao(PosicaoJobService.this);


        if(posicoes != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonPosicao = null;
                JSONObject jsonPosicoes = null;

                for (Posicao posicao : posicoes) {
                    jsonPosicao = new JSONObject();
                    jsonPosicao.put("latitude", posicao.getLatitude());
                    jsonPosicao.put("longitude", posicao.getLongitude());
                    jsonPosicao.put("dt_cadastro", posicao.getDtCadastro());

                    jsonArray.put(jsonPosicao);
                }

                jsonPosicoes = new JSONObject();
                jsonPosicoes.put("posicoes", jsonArray);

                new SyncPosTask().execute(jsonPosicoes+"");
                return true; // SyncPosTask calls jobFinished when its result is in

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // false tells the scheduler the job ended when this method returned: no upload was started.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule when it stops the job early; an
        // upload already running in SyncPosTask is not cancelled here.
        return false;
    }

    /**
     * Método assíncrono que executa o serviço
     */
    public class SyncPosTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String runSync(String... params) {
            return syncPos(params[0]);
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

            if (result.equals("ok")) { // em caso de sucesso, deleta as posições e sai...
                // On any other result the positions stay stored and are sent again, together with
                // newer ones, on the next run of the job.
                PosicaoModel.deletaPosicao(getApplicationContext());
            }

            // Passing false tells the scheduler the job needs no retry, even when the upload
            // failed; the stored positions are what carry the work over.
            jobFinished(parametrosJob, false);
            PosicaoJobService.this.stopSelf(); // destrói o serviço
        }

    }

    /**
     * Envia as posições ao servidor; retorna "ok" se confirmado, senão "erro"
     */
    public String syncPos(String posicoes) {

        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("numCel", numCel + "");
        arguments.put("idExp", idExp + "");
        arguments.put("posicoes", posicoes + "");

        // Starts as "erro"; only a JSON reply with confirma equal to "1" switches it to "ok". For
        // example, {"confirma":"1"} gives "ok", while {"confirma":"0"} or a plain-text error page
        // gives "erro".
        String retorno = "erro";
        String resposta = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "gpsMulti.php", arguments);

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
