/*
 * Opens a work sheet on the server when the user taps the single button. The tap runs
 * InicioTrabalhoTask, which shows a progress dialog, calls inicioTrabalho on a background thread
 * and, on "ok", opens Index and closes this screen. The sheet id returned by the server is saved
 * in the shared settings, where Index reads it.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InicioOperacao extends AppCompatActivity {

    private ProgressDialog dialog;

    private Button btnInicioOperacao;
    private SharedPreferences settings;
    private String numCel;
    private String idExp;
    /**
     * Read once in onCreate from the settings, defaulting to 0, and sent with every start request.
     */
    private int idEntregador;

    /**
     * Posts the phone, idExp and idEntregador; idEntregador comes from the field, not from a
     * parameter. It returns "ok" only when "confirma" is "1" and the reply holds an integer
     * "idFolha", which is then committed. A missing or non-integer idFolha throws JSONException
     * before the commit, so nothing is saved and "erro" is returned.
     */
    private String inicioTrabalho(String numCel, String idExp){
        HashMap data = new HashMap<>();
        data.put("numCel", "" + numCel);
        data.put("idExp", "" + idExp);
        data.put("idEntregador", "" + idEntregador);

        String result;

        try {
            String response = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncInicioFolha.php", data);

            Log.d("res syncInicioFolha", response);

            JSONObject json = new JSONObject(response);

            if(json.getString("confirma").equals("1")){
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                editor.putInt("idFolha", json.getInt("idFolha"));
                editor.commit();

                result = "ok";
            }else{
                result = "erro";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = "erro";
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio_operacao);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");
        idEntregador = settings.getInt("idEntregador", 0);

        btnInicioOperacao = (Button) findViewById(R.id.btnInicioOperacao);

        btnInicioOperacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array order matches inicioTrabalho's two parameters.
                new InicioTrabalhoTask().execute(new String[]{numCel,idExp});
            }
        });
    }

    private class InicioTrabalhoTask extends AsyncTask<String, Void, String> {

        protected String sendInicioTrabalho(String... strings) {
            return inicioTrabalho(strings[0], strings[1]);
        }

        /**
         * On success, Index is started before finish, so Index is left on top and this screen is
         * gone from the back stack. On failure the screen stays so the button can be tapped again.
         */
        protected void showResult(String result) {
            if (!isDestroyed()) dialog.dismiss();

            if(result.equals("ok")){
                Toast.makeText(InicioOperacao.this, "Trabalho iniciado.", Toast.LENGTH_LONG).show();

                startActivity(new Intent(InicioOperacao.this, Index.class));
                finish();
            }else{
                Toast.makeText(InicioOperacao.this, "Erro ao iniciar trabalho. Tente Novamente", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return sendInicioTrabalho(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            // Cancelable: dismissing the dialog does not stop the request.
            dialog = ProgressDialog.show(InicioOperacao.this, "Aguarde...", "Enviando dados.", true, true);
        }
    }
}
