/*
 * Drives the reading of malotes for one route. On creation it syncs the route's malotes with the
 * server in a background task, then lists those already read and counts them against all malotes
 * of the route. A malote number comes either from a scanner result or through doPositiveClick, and
 * registrarMalote marks the matching local record as read (situação 5, stamped with the read time)
 * before the list is rebuilt. The rota from the launching intent, the stored numCel and idExp, and
 * the progress dialog are held in fields shared by the UI code and the sync task. Finishing is
 * enabled only once every malote of the route has been read.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.adapter.ListaMalotesRotaAdapter;
import br.com.selteren.cpmtracking.dv3.bean.MaloteRota;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.MaloteRotaModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaMalotesRota extends AppCompatActivity {

    private ProgressDialog dialog;
    private SharedPreferences settings;
    private String numCel;
    private String idExp;

    private Button btnIniciarLeitura;
    private Button btnFinalizarLeitura;
    private TextView textMalotesLidos;
    private TextView textMalotesTotal;

    private ListView lv;
    private List<MaloteRota> malotes;

    private Rota rota;

    /**
     * Rebuilds the list from local storage. Only malotes with situação 5 are shown and counted as
     * read, while the total counts every malote of the route. Finalizar is enabled only when the
     * two counts match: with 3 of 5 read it stays disabled, and at 5 of 5 it turns on. A route
     * with no malotes gives 0 of 0 and also enables it.
     */
    public void carregaLista() {

        malotes = MaloteRotaModel.getMaloteRotaSituacao(this, rota, 5);
        lv.setAdapter(new ListaMalotesRotaAdapter(this, malotes));

        List<MaloteRota> malotesRota = MaloteRotaModel.getMaloteRotas(this, rota);

        textMalotesLidos.setText(malotes.size() + "");
        textMalotesTotal.setText(malotesRota.size() + "");

        if (malotes.size() == malotesRota.size()) {
            btnFinalizarLeitura.setEnabled(true);
        } else {
            btnFinalizarLeitura.setEnabled(false);
        }

    }

    /**
     * Numbers typed by hand take the same path as scanned ones.
     */
    public void doPositiveClick(String numMalote) {
        registrarMalote(numMalote);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only the scanner's request code is handled. A cancelled scan is ignored, and any other
        // request code falls through without effect.
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode != RESULT_CANCELED) {
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                    if (scanResult != null) {
                        // The scanned contents are used directly as the malote number.
                        String numMalote = scanResult.getContents();
                        Log.d("retornoLeitura", numMalote);
                        registrarMalote(numMalote);
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_malotes_rota);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),
                Context.MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");

        // The launching intent must carry the route under "rota". Its name titles the toolbar on
        // the next lines, so a missing extra fails here.
        rota = (Rota) getIntent().getSerializableExtra("rota");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(rota.getNomeRota());
        setSupportActionBar(toolbar);

        btnIniciarLeitura = (Button) findViewById(R.id.btnIniciarLeitura);
        btnFinalizarLeitura = (Button) findViewById(R.id.btnFinalizarLeitura);

        textMalotesLidos = (TextView) findViewById(R.id.textMalotesLidos);
        textMalotesTotal = (TextView) findViewById(R.id.textMalotesTotal);

        lv = (ListView)findViewById(R.id.listMalotes);

        btnIniciarLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentIntegrator.initiateScan(ListaMalotesRota.this);
            }
        });

        btnFinalizarLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands the same route to the finishing screen and closes this one, so going back
                // does not return to the reading list.
                startActivity(new Intent(ListaMalotesRota.this, FinalizarMalotesRota.class)
                        .putExtra("rota", rota));
                finish();
            }
        });

        // The list is not filled here. It is loaded when the sync task completes, after local data
        // has been refreshed.
        new SyncMalotesTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.malote_rota, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();

        Bundle args;

        // Each handled item returns true and anything else is left to the superclass. The dialog
        // for malotes not yet read receives the route through its arguments bundle.
        switch (id) {
            case R.id.actionInserirManual:
                new MaloteRotaDialog().show(getSupportFragmentManager(), "Num. Malote");
                ret = true;
                break;
            case R.id.actionMalotesNaoLidos:
                args = new Bundle();
                args.putSerializable("rota", rota);

                MalotesNaoLidosRotaDialogFragment malotesDialog = new MalotesNaoLidosRotaDialogFragment();
                malotesDialog.setArguments(args);
                malotesDialog.show(getSupportFragmentManager(), "Malotes não lidos");
                ret = true;
                break;
            case R.id.actionSincronizar:
                new SyncMalotesTask().execute();
                ret = true;
                break;
        }

        return ret || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Numbers are upper-cased before the lookup, so "ab12" and "AB12" match the same record. Only
     * a found malote still at situação 1 is changed; one found at another situação gets no update,
     * but the list is still reloaded. A number with no match only shows a toast.
     */
    public void registrarMalote(String numMalote) {

        MaloteRota maloteEncontrado = MaloteRotaModel.getMaloteRotaNaoLidoByNumMalote(this, numMalote.toUpperCase());
        if (maloteEncontrado != null) {

            Log.d("idMalote", maloteEncontrado.get_id() + "");

            if (maloteEncontrado.getSituacao() == 1) {

                // The read time is written as 14 digits with no separators (day, month, year,
                // hour, minute, second) in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                String dtLeitura = sdf.format(new Date());

                maloteEncontrado.setDtLeitura(dtLeitura);
                maloteEncontrado.setSituacao(5);

                long ret = MaloteRotaModel.atualizarByIdMalote(this, maloteEncontrado);

                // The update result counts affected rows. Zero or less means nothing was written,
                // and the user is asked to retry.
                if (ret >= 1) {
                    Toast.makeText(this, "Leitura feita com sucesso", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Malote não entregue, tente novamente", Toast.LENGTH_SHORT).show();
                }
            }

            carregaLista();
        } else {
            Toast.makeText(this, "Não existe malote com o número: " + numMalote + " para ser entregue neste ponto", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Runs on the background thread. Sends the ids of every malote already stored for the route,
     * then applies the server's deletions and additions to local storage. Returns "ok" on success
     * and null when the response cannot be parsed, which the task turns into an error toast.
     */
    public String syncMalotes(String mobile) {

        List<MaloteRota> malotesRota;
        String jsonMalotes = null;
        JSONArray jsonArrayMalotes;
        JSONObject jsonObjMalote;

        malotesRota = MaloteRotaModel.getMaloteRotas(this, this.rota);

        if (malotesRota != null) {
            try {
                jsonArrayMalotes = new JSONArray();
                // For two stored malotes with ids 7 and 9, the payload becomes
                // {"malotes":[{"idMalote":7},{"idMalote":9}]}.
                for (MaloteRota m : malotesRota) {

                    jsonObjMalote = new JSONObject();
                    jsonObjMalote.put("idMalote", m.get_id());
                    jsonArrayMalotes.put(jsonObjMalote);
                }
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("malotes", jsonArrayMalotes);

                jsonMalotes = "" + jsonObj;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String, String> parametros = new HashMap<String, String>();
        parametros.put("numCel", "" + mobile);
        parametros.put("idExp", "" + idExp);
        parametros.put("idRoteiro", "" + rota.getIdRota());
        // When no list was read, jsonMalotes stays null and the concatenation sends the text
        // "null".
        parametros.put("malotes", "" + jsonMalotes);

        String dadosMalotes = null;
        try {
            dadosMalotes = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaMalotes20.php", parametros);
            Log.d("response Usuario", dadosMalotes);

            JSONObject jsonObject = new JSONObject(dadosMalotes);

            JSONArray dados;
            JSONObject o;
            MaloteRota maloteRota;

            // getString throws JSONException when the key is absent. A response lacking
            // "excluidos" or "dadosMalotes" therefore ends in the catch and returns null instead
            // of skipping that block.
            if (jsonObject.getString("excluidos") != null) {
                dados = jsonObject.getJSONArray("excluidos");
                for (int i = 0; i < dados.length(); i++) {
                    o = dados.getJSONObject(i);
                    // Removals are applied before insertions, so an id listed in both ends up
                    // stored again at situação 1.
                    MaloteRotaModel.deletarById(this, o.getLong("idMalote"));
                }
            }

            if (jsonObject.getString("dadosMalotes") != null) {
                dados = jsonObject.getJSONArray("dadosMalotes");

                for (int i = 0; i < dados.length(); i++) {
                    o = dados.getJSONObject(i);

                    maloteRota = new MaloteRota();
                    maloteRota.setIdMovimentacao(o.getLong("idMov"));
                    maloteRota.set_id(o.getInt("idMalote"));
                    maloteRota.setNumMalote(o.getString("numMalote"));
                    // New records always start at situação 1, the state registrarMalote requires
                    // before marking a read.
                    maloteRota.setSituacao(1);
                    maloteRota.setIdRota(o.getInt("idRoteiro"));
                    maloteRota.setNumLacre(o.getString("numLacre"));

                    // verificando se malote já existe.
                    // se existir, pula para o proximo
                    MaloteRota p = MaloteRotaModel.getMaloteRotaByIdMalote(this, maloteRota.get_id());
                    // Existing rows are kept as they are, so a malote already read locally is not
                    // reset to situação 1 by a later sync.
                    if (p == null) {
                        MaloteRotaModel.insere(this, maloteRota);
                    }
                }
            }

            return "ok";

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Background wrapper around syncMalotes. It shows a progress dialog before running, then on
     * the UI thread dismisses it, reports a null result as failure and reloads the list.
     */
    class SyncMalotesTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return runSyncInBackground(voids);
        }

        protected String runSyncInBackground(Void... voids) {
            return syncMalotes(numCel);
        }

        @Override
        protected void onPostExecute(String x) {
            onSyncResult(x);
        }

        protected void onSyncResult(String resultado) {
            super.onPostExecute(resultado);
            // The dialog is dismissed only while the activity is alive. The list reload still runs
            // after a failed sync, showing whatever is stored.
            if (!isDestroyed()) dialog.dismiss();
            if (resultado == null) {
                Toast.makeText(ListaMalotesRota.this, "Erro ao sincronizar. Tente Novamente", Toast.LENGTH_LONG).show();
            }
            carregaLista();
        }


        @Override
        protected void onPreExecute() {
            // The last argument makes the dialog non-cancelable, so the user waits until the sync
            // ends.
            dialog = ProgressDialog.show(ListaMalotesRota.this, "Aguarde", "Sincronizando dados.",
                    true, false);
            super.onPreExecute();
        }
    }
}
