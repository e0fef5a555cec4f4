/*
 * Activates the phone with the server and stores the reply locally before the Login screen opens.
 * The number and password typed in are posted from an AsyncTask to ativaCel.php. On confirmation,
 * the number, the returned idExp and a tempoRastreio of "3" go into private shared preferences,
 * and the reply's Entregador and Rota lists are inserted through their models. The result string,
 * "ok" or "erro", decides in onPostExecute whether alarms are scheduled and the screen moves on,
 * or an error toast is shown.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.bean.Entregador;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.EntregadorModel;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormularioUsuario extends AppCompatActivity {
    private EditText editNumCel;
    private EditText editSenha;
    private Button btnEnviar;
    private ProgressDialog dialog;

    /**
     * Does network I/O, so it is called only from doInBackground. Returns "ok" only when the reply
     * parses and "confirma" is "1", otherwise "erro".
     */
    private String ativaCelular(String numCel, String senha) {
        HashMap<String, String> paramsPost = new HashMap<>();
        // The "" + prefix turns a null argument into the text "null" rather than a null map value.
        paramsPost.put("numCel", "" + numCel);
        paramsPost.put("senha", "" + senha);
        JSONObject jsonObject;
        String res = "";
        String ret = "erro";
        try {
            res = NetUtils.performPostCall("https://" + this.getString(R.string.urlDominio)
                    + this.getString(R.string.pathMobile) + "ativaCel.php", paramsPost);
            // A reply that is not a JSON object, or that lacks "confirma", ends in the
            // JSONException branch.
            jsonObject = new JSONObject(res);
            if (jsonObject.getString("confirma").equals("1")) {
                ret = "ok";

                SharedPreferences prefs = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS),MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("numCel", numCel);
                editor.putString("idExp", jsonObject.getString("idExp"));
                editor.putString("tempoRastreio", "3");

                // Preferences are committed before the lists are read, so a JSONException in the
                // lists still returns "erro" with the settings already saved.
                editor.commit();

                // getString yields the text of any value, so only an empty-string value skips the
                // list, and a missing key throws.
                if (!jsonObject.getString("dadosEntregador").equals("")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dadosEntregador");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonDentro = jsonArray.getJSONObject(i);
                        Entregador ent = new Entregador();
                        ent.set_id(jsonDentro.getInt("idEntregador"));
                        ent.setNome(jsonDentro.getString("nomeEntregador"));
                        // The password comes back as a JSON number; a non-numeric value throws and
                        // gives "erro".
                        ent.setSenha(jsonDentro.getInt("senha"));
                        EntregadorModel.inserir(this, ent);
                    }
                }
                if (!jsonObject.getString("dadosRoteiro").equals("")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dadosRoteiro");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonDentro = jsonArray.getJSONObject(i);
                        Rota r = new Rota();
                        r.setIdRota(jsonDentro.getLong("idRoteiro"));
                        r.setNomeRota(jsonDentro.getString("nomeRoteiro"));
                        RotaModel.insere(this, r);
                    }
                }
            } else {
                ret = "erro";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "erro";
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formulario_usuario);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        editNumCel = (EditText) findViewById(R.id.textNumCel);
        editSenha = (EditText) findViewById(R.id.textSenha);
        btnEnviar = (Button) findViewById(R.id.btnEnviar);
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtivaCelTask task = new AtivaCelTask();
                // strings[0] is the number and strings[1] the password, the order ativaCelular
                // expects.
                task.execute(new String[]{editNumCel.getText().toString(),editSenha.getText().toString()});
            }
        });
    }

    private class AtivaCelTask extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... strings) {
            return FormularioUsuario.this.ativaCelular(strings[0],strings[1]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled, but dismissing it does not stop the task.
            FormularioUsuario.this.dialog = ProgressDialog.show(FormularioUsuario.this, "Aguarde...", "Enviando dados.", true, true);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!isDestroyed()) FormularioUsuario.this.dialog.dismiss();
            if(s.equals("ok")){
                Toast.makeText(FormularioUsuario.this,"Celular Ativado com sucesso!",Toast.LENGTH_LONG).show();
                Utilidades.setAlarmeDados(FormularioUsuario.this.getApplicationContext());
                // Connectivity scheduling is only set up on API 26 and later.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Utilidades.scheduleConnectivityChange(FormularioUsuario.this.getApplicationContext());
                }
                // Login replaces this screen, so back does not return to activation.
                startActivity(new Intent(FormularioUsuario.this,Login.class));
                finish();
            }else{
                Toast.makeText(FormularioUsuario.this,"Erro ao ativar. Tente Novamente",Toast.LENGTH_LONG).show();
            }

        }
    }
}
