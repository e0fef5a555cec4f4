/*
 * Uploads the first finished stop (Ponto) returned by PontoModel.getPontoFinalizados, with its
 * malote readings and occurrences, as a scheduled job. onStartJob stores the stop, the job
 * parameters, numCel and idExp in fields, then starts PontoTask only when online and a stop
 * exists. PontoTask builds two JSON documents in the background and posts them through syncPonto.
 * On an "ok" reply it either deletes the local records or, when the stop carries a signature and
 * is not one of the excluded ids or codes, hands over to SyncAssinaturaTask, which sends the
 * signature in PARTES_FOTO chunks through syncFoto. Each outcome ends with jobFinished and, 5
 * seconds later, a FinalizaTask that calls Utilidades.verificaPontos.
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
import br.com.selteren.cpmtracking.dv3.bean.Malote;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnviaPontosJobService extends JobService {

    final Handler handler = new Handler();

    /**
     * Removed from handler in onStopJob; nothing in this class assigns it.
     */
    Runnable pendingCallback;

    private NotificationManager mNotificationManager;
    /**
     * Every notificacao call posts under this one id, so a new message replaces the previous one
     * instead of stacking.
     */
    private int idNotificacaoMovimentacao = R.string.idNotificacaoMovimentacao;

    /**
     * Number of chunks the signature is cut into; sent to the server as "partes", and
     * sendSignature succeeds only if its valMin counter reaches this value.
     */
    private static int PARTES_FOTO = 10;

    /**
     * Set in onStartJob and read later by PontoTask and SyncAssinaturaTask, so it must be assigned
     * before either task is executed.
     */
    private Ponto ponto;
    private List<Ocorrencia> ocorrencias;
    private List<Malote> malotes;
    private Timer timer;
    /**
     * Read from shared preferences in onStartJob (empty string if absent) and sent with every
     * request.
     */
    private String numCel;
    private String idExp;

    /**
     * Becomes true only after PontoTask has been started; it is the value onStartJob returns.
     */
    private boolean mRunning;
    /**
     * Kept so the asynchronous tasks can call jobFinished once their result is in.
     */
    private JobParameters parametrosJob;

    /**
     * Posts one chunk of the signature to syncAssinatura.php with its 1-based part number and the
     * total count. It returns the raw reply, or the literal {"confirma":0} when the reply is not
     * JSON or has no "confirma" field.
     */
    private String syncFoto(Ponto ponto, String base64File, int parte) {
        String responseString;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", "" + numCel);
        hashMap.put("idExp", "" +   idExp);
        hashMap.put("idMov", "" + ponto.getIdMovimentacao());
        hashMap.put("foto", "" + base64File);
        // Length in characters of this chunk, not of the whole signature.
        hashMap.put("tamanho", "" + base64File.length());
        hashMap.put("parte", "" + parte);
        hashMap.put("partes", "" + PARTES_FOTO);

        try {
            responseString = NetUtils.performPostCall("https://" +
                    getString(R.string.urlDominio) +
                    getString(R.string.pathMobile) +
                    "syncAssinatura.php", hashMap);

            Log.d("responseStringFoto", responseString);
            Log.d("parte", "" + parte);
            Log.d("tamanho", "" + base64File.length());

            JSONObject jsonObject;
            jsonObject = new JSONObject(responseString);

            // Throws if the response carries no confirmation field
            jsonObject.getString("confirma").equals("1");

        } catch (JSONException e) {
            e.printStackTrace();
            // Substituted so the caller's parser always reads confirma 0 instead of meeting an
            // unparsable body.
            responseString = "{\"confirma\":0}";
        }

        return responseString;
    }

    /**
     * Builds an auto-cancelling notification with the default notification sound and a blue light
     * blinking 500 ms on and 500 ms off. It is also called from PontoTask's background thread.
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

        Log.d("EnviaPontosJobService", "oi!");

        // Only the first finished stop is handled per run.
        List<Ponto> pontoFinalizados = PontoModel.getPontoFinalizados(getApplicationContext());

        if (pontoFinalizados.size() > 0){
            ponto = pontoFinalizados.get(0);
        }else{
            ponto = null;
            // stopSelf does not leave the method; with ponto null the code below takes the "nao"
            // branch and returns false.
            stopSelf();
        }

        // Reset just before the check, so the block below always runs.
        mRunning = false;
        parametrosJob = jobParameters;

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),
                MODE_PRIVATE);
        numCel = sharedPref.getString("numCel", "");
        idExp = sharedPref.getString("idExp", "");

        if (!mRunning){
            if (Utilidades.isOnline(getApplicationContext())) {
                if (ponto != null){
                    // Execution continues on an AsyncTask thread. Returning true below keeps the
                    // job alive until a task calls jobFinished.
                    new PontoTask().execute();
                    mRunning = true;
                    Log.d("operacao", "sim");
                }else{
                    Log.d("operacao", "nao");
                    stopSelf();
                }
            } else {
                Log.d("offline", "sim");
                stopSelf();
            }
        }

        // Answers the question: "Is there still work going on?" A started upload calls jobFinished
        // when its result is in.
        return mRunning;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means the system does not reschedule the interrupted job.
        handler.removeCallbacks(pendingCallback);
        return false; // Answers the question: "Should this job be retried?"
    }

    /**
     * Runs once on the Timer's own thread. It cancels that timer so the thread ends, then hands
     * control to Utilidades.verificaPontos.
     */
    class FinalizaTask extends TimerTask {

        @Override
        public void run() {
            timer.cancel(); //Terminate the timer thread

            Utilidades.verificaPontos(getApplicationContext());
        }
    }

    /**
     * Sends the stop's fields and both JSON strings to syncMalotes40_v5.php and returns the body
     * unchanged; PontoTask treats exactly "ok" as success. Values are stringified with "" +, so a
     * null field arrives as the text "null". The server key dtFinaliza carries getDtSaida. The
     * method performs network I/O, so it is only called from doInBackground.
     */
    public String syncPonto(final String jsonMalotes, final String jsonOcorrencias) {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("numCel", "" + numCel);
        hashMap.put("idExp", "" +   idExp);
        hashMap.put("nome", "" + ponto.getNome());
        hashMap.put("rg", "" + ponto.getRg());
        hashMap.put("idMov", "" + ponto.getIdMovimentacao());
        hashMap.put("dtChegada", "" + ponto.getDtChegada());
        hashMap.put("dtFinaliza", "" + ponto.getDtSaida());
        hashMap.put("latitude", "" + ponto.getLatitude());
        hashMap.put("longitude", "" +   ponto.getLongitude());
        hashMap.put("latitudeInicio", "" + ponto.getLatitudeInicio());
        hashMap.put("longitudeInicio", "" +   ponto.getLongitudeInicio());
        hashMap.put("numBanco", "" + ponto.getNumBanco());
        hashMap.put("idBanco", "" +   ponto.getIdBanco());
        hashMap.put("numAgencia", "" + ponto.getNumAgencia());
        hashMap.put("idAgencia", "" +   ponto.getIdAgencia());
        hashMap.put("sysId", "" + ponto.getSysId());
        hashMap.put("codOcorrencia", "" + ponto.getCodOcorrencia());
        hashMap.put("malotes", "" + jsonMalotes);
        hashMap.put("ocorrencias", "" + jsonOcorrencias);

        Log.d("jsonMalotes", jsonMalotes);
        Log.d("jsonOcorrencias", jsonOcorrencias);

        String response = NetUtils.performPostCall("https://" +
                getString(R.string.urlDominio) +
                getString(R.string.pathMobile) +
                "syncMalotes40_v5.php", hashMap);

        Log.d("responseString", response);

        return response;
    }

    public class PontoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // Both lists are loaded into fields for the current ponto just before they are
            // serialized.
            malotes = MaloteModel.getMalotesPonto(EnviaPontosJobService.this, ponto);
            ocorrencias = OcorrenciaModel.listaOCorrenciasByPonto(EnviaPontosJobService.this, ponto);

            // Wrappers shaped {"malotes":[...]} and {"ocorrencias":[...]}. If a JSONException
            // stops the loops, a wrapper may still be "{}" and is sent as is.
            JSONObject jsonMalotes = new JSONObject();
            JSONObject jsonOcorrencias = new JSONObject();

            try {
                JSONArray jsonArrayMalotes = new JSONArray();
                for (Malote m : malotes){
                    JSONObject jsonObjectMalote = new JSONObject();
                    jsonObjectMalote.put("idMalote", m.get_id());
                    jsonObjectMalote.put("numMalote", m.getNumMalote());
                    jsonObjectMalote.put("numLacre", m.getNumLacre());
                    jsonObjectMalote.put("dtLeitura", m.getDtLeitura());
                    jsonObjectMalote.put("idMov", m.getIdMovimentacao());
                    jsonObjectMalote.put("tipoEntregaColeta", m.getTipoEntregaColeta());
                    jsonObjectMalote.put("codOcorrencia", m.getCodOcorrencia());

                    jsonArrayMalotes.put(jsonObjectMalote);
                }

                jsonMalotes.put("malotes", jsonArrayMalotes);

                JSONArray jsonArrayOcorrencias = new JSONArray();
                for (Ocorrencia o : ocorrencias){
                    JSONObject jsonObjectOcorrencia = new JSONObject();
                    jsonObjectOcorrencia.put("idCategoria", o.getIdCategoria());
                    jsonObjectOcorrencia.put("idSubCategoria", o.getIdSubCategoria());

                    jsonObjectOcorrencia.put("idOrigemDestino", o.getIdOrigemDestino());
                    jsonObjectOcorrencia.put("idTipoMalote", o.getIdTipoMalote());
                    jsonObjectOcorrencia.put("idTipoRota", o.getIdTipoRota());

                    jsonObjectOcorrencia.put("descricao", o.getDescricao());
                    jsonObjectOcorrencia.put("dtLeitura", o.getDtLeitura());

                    // Server keys differ from getter names here: idDetalhamentoAdicional comes
                    // from getIdSubCategoriaInfo, and detalhamentoOutros from
                    // getDescricaoSubCategoriaInfo.
                    jsonObjectOcorrencia.put("idDetalhamentoAdicional", o.getIdSubCategoriaInfo());
                    jsonObjectOcorrencia.put("detalhamentoOutros", o.getDescricaoSubCategoriaInfo());

                    jsonObjectOcorrencia.put("trasmissaoFebraban", o.getTrasmissaoFebraban());

                    jsonArrayOcorrencias.put(jsonObjectOcorrencia);
                }

                jsonOcorrencias.put("ocorrencias", jsonArrayOcorrencias);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            notificacao("Enviando dados...");
            // Concatenating with "" turns each JSONObject into its JSON text.
            return syncPonto("" + jsonMalotes, "" + jsonOcorrencias);
        }

        @Override
        protected void onPostExecute(String result) {

            // Only the exact body "ok" counts; any other reply takes the failure branch and keeps
            // the local records.
            if (result.equals("ok")) {

                // Stops with idMovimentacao 99999999 or occurrence code 101 or 102 skip the
                // signature step entirely and finish like an unsigned stop.
                if (ponto.getIdMovimentacao() != 99999999 &&
                        ponto.getCodOcorrencia() != 101 &&
                    ponto.getCodOcorrencia() != 102) {

                    if (ponto.getAssinatura().equals("")) {
                        notificacao("Dados enviados.");
                        Toast.makeText(EnviaPontosJobService.this, "Dados enviados.", Toast.LENGTH_SHORT).show();
                        // Malote rows are deleted before the stop itself. jobFinished(false) ends
                        // the job without rescheduling, and FinalizaTask runs 5000 ms later.
                        MaloteModel.deletarByPonto(EnviaPontosJobService.this, ponto);
                        PontoModel.deletar(EnviaPontosJobService.this, ponto);

                        jobFinished(parametrosJob, false);
                        timer = new Timer();
                        timer.schedule(new FinalizaTask(), 5000); //Delay of 5 seconds
                    } else {
                        Toast.makeText(EnviaPontosJobService.this, "Enviando assinatura.", Toast.LENGTH_SHORT).show();
                        // Deleting records and calling jobFinished are left to
                        // SyncAssinaturaTask's handleSignatureResult.
                        new SyncAssinaturaTask().execute(ponto);
                    }
                }else{
                    notificacao("Dados enviados.");
                    Toast.makeText(EnviaPontosJobService.this, "Dados enviados.", Toast.LENGTH_SHORT).show();
                    MaloteModel.deletarByPonto(EnviaPontosJobService.this, ponto);
                    PontoModel.deletar(EnviaPontosJobService.this, ponto);

                    jobFinished(parametrosJob, false);
                    timer = new Timer();
                    timer.schedule(new FinalizaTask(), 5000); //Delay of 5 seconds
                }
            }else{
                // Nothing is deleted here, so the stop and its malotes stay stored locally.
                notificacao("Dados não enviados. Tente novamente");
                Toast.makeText(EnviaPontosJobService.this, "Dados não enviados. Tente novamente", Toast.LENGTH_SHORT).show();
                jobFinished(parametrosJob, false);
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5000);
            }
        }
    }

    class SyncAssinaturaTask extends AsyncTask<Ponto, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Ponto... pontos) {
            return sendSignature(pontos);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSignatureResult(result);
        }

        /**
         * Takes the signature text from the ponto field, while params[0] supplies only the idMov
         * for syncFoto; both refer to the same object passed in by PontoTask.
         */
        protected String sendSignature(Ponto... params){
            String assinaturaComp = ponto.getAssinatura();
            int partes = PARTES_FOTO;
            String partesAssinatura[] = new String[partes];
            // Integer division. Example: a length of 1234 gives tam 123, so parts 1 to 9 hold 123
            // characters each (up to index 1107) and part 10 holds 1107 to 1234, which is 127
            // characters. With fewer than 10 characters, tam is 0: the first nine parts are empty
            // and the last part holds everything.
            int tam = assinaturaComp.length()/partes;

            // Splits the signature into equally sized parts; the last one also takes the remainder
            for (int j = 0; j < partes; j++) {
                if (j == 0) {
                    partesAssinatura[j] = assinaturaComp.substring(0, tam);
                } else if (j > 0 && j <= partes-1) {
                    partesAssinatura[j] = assinaturaComp.substring(tam * j, j == partes-1 ? assinaturaComp.length() : tam * (j + 1));
                }
            }

            String enviado = "ok";
            boolean ok = true;
            int idMov = 0;
            int valMin = 0;

            // Sending succeeds only if every part is confirmed and the last one returns an idMov
            for (int i = 0; i < partesAssinatura.length; i++) {
                String responseString = syncFoto(params[0], partesAssinatura[i], (i + 1));
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseString);

                    if (!jsonObject.getString("confirma").equals("1")){
                        ok = false;
                    }else if (jsonObject.getString("confirma").equals("1") && partes == i+1 && ok){
                        valMin = i+1;
                        if (valMin == PARTES_FOTO){
                            ok = true;
                            idMov = jsonObject.getInt("idMov");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Example: all ten parts confirmed but idMov 0 still yields "erro".
            if (ok && valMin == PARTES_FOTO && idMov != 0){
                Log.d("EnviaFotosService", "enviou foto");
                enviado = "ok";
            }else{
                enviado = "erro";
            }

            return enviado;
        }

        /**
         * On "ok" the malotes and the stop are deleted before stopSelf. On error the records are
         * kept. Both paths then finish the job without rescheduling and start FinalizaTask after 5
         * seconds.
         */
        protected void handleSignatureResult(String result) {
            if (result.equals("ok")) {
                notificacao("Dados enviados.");
                Toast.makeText(EnviaPontosJobService.this, "Dados enviados.", Toast.LENGTH_SHORT).show();
                MaloteModel.deletarByPonto(EnviaPontosJobService.this, ponto);
                PontoModel.deletar(EnviaPontosJobService.this, ponto);

                stopSelf();
            } else {
                notificacao("Dados não enviados. Tente novamente");
                Toast.makeText(EnviaPontosJobService.this, "Dados não enviados. Tente novamente", Toast.LENGTH_SHORT).show();
            }

            jobFinished(parametrosJob, false);
            timer = new Timer();
            timer.schedule(new FinalizaTask(), 5*1000); //Delay of 5 seconds
        }
    }
}
