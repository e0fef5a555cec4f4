/*
 * Lists locally stored banks and refreshes them from the server. On creation and on the menu's
 * sync action, a SyncMalotesTask shows a blocking progress dialog and posts the numCel and idExp
 * kept in shared preferences. It then rebuilds the local banks and their MaloteDevolucao rows with
 * situation 70 from the JSON reply and reloads the list. onResume also reloads from local storage,
 * so stored data shows before the sync ends. Tapping a bank stamps its arrival time the first time
 * and opens ListaMalotesBanco for it.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.adapter.ListaBancoAdapter;
import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.MaloteDevolucao;
import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.MaloteDevolucaoModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaBancos extends AppCompatActivity {

    /**
     * Set by carregaLista to the same list handed to the adapter, so a tapped row's position
     * indexes it; syncBancos also assigns it, and the next carregaLista call replaces it again.
     */
    private List<Banco> bancos;
    private ListView lv;

    private SharedPreferences settings;
    private String numCel;
    private String idExp;


    /**
     * Created in onPreExecute and dismissed in finishSyncBancos; each sync run replaces it.
     */
    private ProgressDialog dialog;


    public void carregaLista() {
        bancos = BancoModel.getBancosMovimentacao(this);
        lv.setAdapter(new ListaBancoAdapter(this, bancos));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                Banco bancoSelecionado = bancos.get(position);

                // An empty dtChegada marks a bank with no arrival yet; only the first tap records
                // the time, and later taps keep it and just open the pouch list.
                if(bancoSelecionado.getDtChegada().equals(""))  {
                    String dtChegada = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                    bancoSelecionado.setDtChegada(dtChegada);
                    BancoModel.atualizar(ListaBancos.this, bancoSelecionado);
                }

                // The bank travels as a Serializable extra; ListaMalotesBanco reads it back under
                // the same "banco" key.
                startActivity(new Intent(ListaBancos.this, ListaMalotesBanco.class).putExtra("banco", bancoSelecionado));

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_rotas);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");

        lv = (ListView) findViewById(R.id.listRotas);

        // The sync starts on every creation, including each time the activity is recreated.
        new SyncMalotesTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.banco, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.actionSincronizar: {
                new SyncMalotesTask().execute();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from local storage each time the screen returns to the front, so changes made on
        // later screens appear.
        carregaLista();
    }

    /**
     * Runs on the task's background thread. Posts numCel and idExp, parses the reply and returns
     * every bank read back through BancoModel.getBancos. It returns null when the reply is not
     * valid JSON or lacks an expected key, which the task reports as a sync error.
     */
    public List<Banco> syncBancos(String numCelular) {

        List<Banco> bancos;

        //Formata objeto para o formato da URL
        final HashMap<String, String> params = new HashMap<String, String>();
        // Concatenating with an empty string turns a null value into the text "null" instead of
        // failing.
        params.put("numCel", ""+numCelular);
        params.put("idExp", ""+idExp);

        //Busca as movimentacoes no Servidor
        try {
            final String response = NetUtils.performPostCall(
                    "https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaMovimentacao70.php",
                    params);

            Log.d("response Usuario", response);

            final JSONObject json = new JSONObject(response);

            // getString throws JSONException when "pontos" is absent, so such a reply skips the
            // rebuild and the method returns null.
            if (json.getString("pontos") != null) {

                final JSONArray pontos = json.getJSONArray("pontos");

                // Only a reply that holds the list replaces the banks not yet returned.
                BancoModel.deletar70(ListaBancos.this);
                MaloteDevolucaoModel.deletar70(ListaBancos.this);

                // Each entry, shaped like {idBanco, nomeBanco, numBanco, idMov, malotes:[...]},
                // becomes a Banco with situation 70. A missing field throws and stops the loop,
                // leaving entries already inserted in place.
                for (int i = 0; i < pontos.length(); i++) {
                    final JSONObject c = pontos.getJSONObject(i);

                    Banco banco = new Banco();
                    banco.setIdBanco(c.getLong("idBanco"));
                    banco.setNomeBanco(c.getString("nomeBanco"));
                    banco.setNumBanco(c.getString("numBanco"));
                    banco.setIdMovimentacao(c.getInt("idMov"));
                    banco.setSituacao(70);

                    //Insere o banco e seus malotes apenas se ainda nao existir localmente
                        if (BancoModel.getBanco(this, banco) == null) {

                        // Pouches are inserted only together with a newly inserted bank, so a bank
                        // already found by getBanco adds none from this reply.
                        BancoModel.insere(ListaBancos.this, banco);

                        if (c.getString("malotes") != null) {
                            final JSONArray malotes = c.getJSONArray("malotes");

                            for (int j=0; j < malotes.length(); j++) {
                                final JSONObject cmalotes = malotes.getJSONObject(j);

                                MaloteDevolucao maloteDevolucao = new MaloteDevolucao();
                                maloteDevolucao.set_id(cmalotes.getInt("idMalote"));
                                // The pouch takes the parent entry's idMov, so it carries the same
                                // movement id as its bank.
                                maloteDevolucao.setIdMovimentacao(c.getInt("idMov"));
                                maloteDevolucao.setNumMalote(cmalotes.getString("numMalote"));
                                maloteDevolucao.setSituacao(70);

                                MaloteDevolucaoModel.insere(this, maloteDevolucao);
                            }
                        }




                    }

                }

            }

            // Writes the field and returns the same list, which holds every bank getBancos
            // returns, not only those from this reply.
            this.bancos = BancoModel.getBancos(ListaBancos.this);
            bancos = this.bancos;

        } catch (JSONException e) {
            e.printStackTrace();
            bancos = null;
        }

        return bancos;

    }

    /**
     * onPreExecute runs on the UI thread and shows the dialog, doInBackground does the network
     * call and database writes, and onPostExecute closes the dialog and redraws back on the UI
     * thread.
     */
    class SyncMalotesTask extends AsyncTask<Void,Void, List<Banco>> {

        @Override
        protected List<Banco> doInBackground(Void... params) {
            return syncBancosInBackground(params);
        }

        protected List<Banco> syncBancosInBackground(Void... params) {
            return syncBancos(numCel);
        }

        @Override
        protected void onPostExecute(List<Banco> result) {
            finishSyncBancos(result);
        }

        protected void finishSyncBancos(List<Banco> bancos) {
            super.onPostExecute(bancos);
            // isDestroyed guards against dismissing a dialog whose activity is already gone when
            // the reply arrives.
            if (!isDestroyed()) dialog.dismiss();
            if (bancos == null) {
                Toast.makeText(ListaBancos.this, "Erro ao sincronizar. Tente Novamente", Toast.LENGTH_LONG).show();
            }

            // Reloads even after a failure, so the user still sees whatever banks are stored
            // locally.
            carregaLista();
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot interact until the sync
            // returns.
            dialog = ProgressDialog.show(ListaBancos.this, "Aguarde", "Sincronizando dados.", true, false);

            super.onPreExecute();
        }
    }
}
