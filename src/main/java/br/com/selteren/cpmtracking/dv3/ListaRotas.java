/*
 * Lists the routes stored locally and refreshes them from the server each time the screen comes to
 * the foreground or the sync menu item is chosen. SyncRotasTask runs syncRotas off the main
 * thread, replacing every stored route with the server's list. On completion, carregaLista
 * rebuilds the list from local storage. Tapping a route opens LerVeiculo carrying that route.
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

import br.com.selteren.cpmtracking.dv3.adapter.ListaRotaAdapter;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaRotas extends AppCompatActivity {

    private ProgressDialog dialog;
    private SharedPreferences settings;

    private String numCel;
    private String idExp;
    private ListView lv;
    private List<Rota> rotas;

    /**
     * Reads the routes from storage rather than from the sync result, so after a failed sync the
     * routes stored earlier are still shown. The click listener is set again on every reload.
     */
    public void carregaLista() {

        rotas = RotaModel.getRotas(this);
        lv.setAdapter(new ListaRotaAdapter(this, rotas));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is passed as the "rota" extra, cast to Serializable so it can
                // travel in the intent.
                startActivity(new Intent(ListaRotas.this, LerVeiculo.class).putExtra("rota", (Serializable)parent.getItemAtPosition(position)));
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_rotas);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),
                Context.MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");

        // The list stays empty here. onResume, which follows onCreate, starts the first sync and
        // load.
        lv = (ListView)findViewById(R.id.listRotas);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rota, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;

        int id = item.getItemId();

        switch (id) {
            case R.id.actionSincronizar:
                new SyncRotasTask().execute();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so each visit triggers a server round trip and a
        // progress dialog.
        new SyncRotasTask().execute();
    }

    /**
     * Runs on the background thread. Returns the stored routes after the refresh, or null on a
     * parse failure.
     */
    public List<Rota> syncRotas(String mobile) {

        String dados;
        JSONObject jsonObject;
        List<Rota> rotas;

        Map<String, String> parametros = new HashMap<String, String>();
        parametros.put("numCel", "" + mobile);
        parametros.put("idExp", "" + idExp);

        try {
            dados = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaRoteiros.php", parametros);
            Log.d("response Usuario", dados);

            jsonObject = new JSONObject(dados);

            // getString throws JSONException when "dadosRoteiro" is missing. That case returns
            // null through the catch and leaves the stored routes untouched.
            if (jsonObject.getString("dadosRoteiro") != null) {

                // deletando versao antiga
                RotaModel.deletarTodos(this);

                // Every stored route was deleted just above, so the server's list becomes the full
                // set. If an item fails to parse midway, only the routes before it remain.
                JSONArray dadosRota = jsonObject.getJSONArray("dadosRoteiro");
                for(int i = 0; i < dadosRota.length(); i++) {
                    JSONObject o = dadosRota.getJSONObject(i);

                    Rota objRota = new Rota();
                    objRota.setIdRota(o.getLong("idRoteiro"));
                    objRota.setNomeRota(o.getString("nomeRoteiro"));
                    // Each route is stored with situação 1 whatever the server sent.
                    objRota.setSituacao(1);

                    RotaModel.insere(this, objRota);
                }
            }
            // The field and the return value both hold the list read back from storage.
            this.rotas = RotaModel.getRotas(this);
            rotas = this.rotas;
            return rotas;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    class SyncRotasTask extends AsyncTask<Void, Void, List<Rota>> {

        @Override
        protected List<Rota> doInBackground(Void... voids) {
            return runSyncInBackground(voids);
        }

        protected List<Rota> runSyncInBackground(Void... voids) {
            return syncRotas(numCel);
        }

        @Override
        protected void onPostExecute(List<Rota> x) {
            onSyncResult(x);
        }

        protected void onSyncResult(List<Rota> resultado) {
            super.onPostExecute(resultado);
            if (!isDestroyed()) dialog.dismiss();
            if (resultado == null) {
                Toast.makeText(ListaRotas.this, "Erro ao sincronizar. Tente Novamente", Toast.LENGTH_LONG).show();
            }
            carregaLista();
        }


        @Override
        protected void onPreExecute() {
            // This dialog is cancelable, so the user may dismiss it while the sync keeps running.
            dialog = ProgressDialog.show(ListaRotas.this, "Aguarde", "Sincronizando dados.",
                    true, true);
            super.onPreExecute();
        }
    }
}
