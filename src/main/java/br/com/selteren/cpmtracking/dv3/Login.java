/*
 * Checks a delivery person's password against the entregador records held on the device. On a
 * match, it stores who logged in, fires the background sync checks and moves to the next screen.
 * The password table is refreshed only from the sync menu item: SyncSenhasTask runs syncSenhas off
 * the main thread, replacing every stored entregador with the server's list. numCel, idExp and
 * idFolha come from the shared settings, and idFolha alone decides which screen follows login.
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
import android.widget.EditText;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.bean.Entregador;
import br.com.selteren.cpmtracking.dv3.model.EntregadorModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    private ProgressDialog dialog;
    private SharedPreferences settings;

    private String idExp;
    private String numCel;
    /**
     * Read once in onCreate. Its default of 0, used when no value was saved, sends login to
     * InicioOperacao.
     */
    private int idFolha;

    private Button btnLogin;
    private EditText textSenha;

    private class SyncSenhasTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return runSyncInBackground(strings);
        }

        protected String runSyncInBackground(String... strings) {
            return syncSenhas(numCel, idExp);
        }

        @Override
        protected void onPostExecute(String x) {
            onSyncResult(x);
        }

        /**
         * Success is judged only by the exact string "ok"; syncSenhas returns "erro" on a parse
         * failure.
         */
        protected void onSyncResult(String resultado) {
            if (!isDestroyed()) dialog.dismiss();
            if (resultado.equals("ok")) {
                Toast.makeText(Login.this, "Senhas sincronizadas.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Login.this, "Erro ao sincronizar. Tente Novamente", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // The final true makes the dialog cancelable by the user.
            dialog = ProgressDialog.show(Login.this, "Aguarde...", "Enviando dados.",
                    true, true);
        }
    }

    /**
     * Sends numCel and idExp, then rebuilds the local entregador table from "dadosEntregador".
     * Only the response length is logged, not its contents.
     */
    private String syncSenhas(String mobile, String idExp) {

        String dados;
        JSONObject jsonObject;

        Map<String, String> parametros = new HashMap<String, String>();
        parametros.put("numCel", "" + mobile);
        parametros.put("idExp", "" + idExp);

        try {
            dados = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaSenhas.php", parametros);
            Log.d("response senhas", dados.length() + " caracteres");

            jsonObject = new JSONObject(dados);

            // A missing "dadosEntregador" key makes getString throw, so the catch returns "erro"
            // without deleting anything.
            if (jsonObject.getString("dadosEntregador") != null) {

                // deletando versao antiga
                EntregadorModel.deletarTodos(this);

                // All stored entregadores were deleted just above. If an item fails to parse
                // midway, only those before it remain, and login with the others fails until the
                // next sync.
                JSONArray dadosEntregador = jsonObject.getJSONArray("dadosEntregador");
                for (int i = 0; i < dadosEntregador.length(); i++) {
                    JSONObject o = dadosEntregador.getJSONObject(i);

                    Entregador objEntregador = new Entregador();
                    objEntregador.set_id(o.getInt("idEntregador"));
                    objEntregador.setNome(o.getString("nomeEntregador"));
                    // Read with getInt, which accepts a JSON number or a numeric string.
                    objEntregador.setSenha(o.getInt("senha"));

                    EntregadorModel.inserir(this, objEntregador);
                }
            }

            return "ok";
        } catch (JSONException e) {
            e.printStackTrace();
            return "erro";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),
                Context.MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");
        idFolha = settings.getInt("idFolha", 0);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        textSenha = (EditText) findViewById(R.id.textSenha);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes unchanged to the local lookup; login itself contacts no
                // server.
                String senha = textSenha.getText().toString();

                Entregador e = EntregadorModel.getEntregadorBySenha(Login.this, senha);

                if (e != null) {
                    Toast.makeText(Login.this, "Usuário encontrado", Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE).edit();
                    editor.putInt("idEntregador", e.get_id());
                    editor.putString("nome", e.getNome());
                    // commit writes synchronously, so idEntregador and nome are on disk before the
                    // sync checks run and this screen closes.
                    editor.commit();
                    // rotinas de sincronismo !
                    // enviar pontos
                    Utilidades.verificaPontos(getApplicationContext());
                    // enviar rotas,malotes,revistas
                    Utilidades.verificaRotas(getApplicationContext());
                    // enviar malotes de devolução
                    Utilidades.verificaMalotesDevolucao(getApplicationContext());
                    // enviar posições
                    Utilidades.verificaPosicoes(getApplicationContext());

                    // With no idFolha saved (0), login goes to InicioOperacao; otherwise it goes
                    // to Index. Either way this screen finishes, so back does not return to it.
                    if (idFolha == 0) {

                        Intent i = new Intent(Login.this, InicioOperacao.class);
                        startActivity(i);
                        finish();

                    } else {

                        Intent i = new Intent(Login.this, Index.class);
                        startActivity(i);
                        finish();
                    }

                } else {
                    Toast.makeText(Login.this, "Usuário NÃO encontrado", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;

        int id = item.getItemId();

        switch (id) {
            // This is the only place the password sync is started, so the stored entregador list
            // changes only when the user picks this item.
            case R.id.actionSincronizar:
                // rotinas de sincronias em background

                new SyncSenhasTask().execute();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

}
