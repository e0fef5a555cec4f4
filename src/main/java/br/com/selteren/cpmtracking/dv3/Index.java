/*
 * Main screen for an open work sheet. Its three buttons only open other screens, while the options
 * menu sends the end of work and the lunch start and end to the server through two AsyncTasks.
 * Sheet, lunch and identity values live both in fields and in the shared settings: they are loaded
 * in onCreate and again in every onResume. fimTrabalho and syncAlmoco run on a background thread
 * and write the settings, and syncAlmoco also writes the fields. The almoco stage decides which
 * lunch actions are allowed and which message is shown afterwards.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Index extends AppCompatActivity {

    /**
     * One progress dialog shared by both tasks: each task's onPreExecute replaces it, and its
     * showResult dismisses whichever dialog was created last.
     */
    private ProgressDialog dialog;
    private Button btnEntregarMalotes;
    private Button btnCarregarCarro;
    private Button btnDevolverMalotes;
    private SharedPreferences settings;
    private String numCel;
    private String idExp;
    /**
     * Lunch stage of the open sheet: 0 means nothing recorded, 1 means the start was sent and 2
     * means the end was sent. It gates the lunch menu items and picks AlmocoTask's messages, and
     * it is written back as 0 in the settings when work ends.
     */
    private int almoco;
    /**
     * Work sheet id from the settings; fimTrabalho writes 0 back on success, so 0 is the stored
     * value when no sheet is open.
     */
    private int idFolha;
    /**
     * Lunch start and end timestamps in the format built in onOptionsItemSelected, or empty until
     * recorded; both are sent again when work ends.
     */
    private String dtInicioAlmoco;
    private String dtFimAlmoco;

    /**
     * Runs on the task's background thread. It posts the end of the sheet with both lunch times
     * and reads "confirma" from the JSON reply. Only "1" clears the sheet and lunch state in the
     * settings and returns "ok". Any other value, or a reply that is not JSON or lacks "confirma",
     * returns "erro" and leaves the settings as they were, so a retry sends the same data.
     */
    private String fimTrabalho(String numCel, String idFolha, String idExp, String dtInicioAlmoco, String dtFimAlmoco){
        HashMap data = new HashMap<>();
        data.put("numCel", "" + numCel);
        data.put("idFolha", "" + idFolha);
        data.put("idExp", "" + idExp);
        data.put("dtAlmocoIni", "" + dtInicioAlmoco);
        data.put("dtAlmocoFim", "" + dtFimAlmoco);
        String result = "";
        try {
            String response = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncFimFolha_v3.php", data);

            Log.d("response fimTrabalho", response);

            JSONObject json = new JSONObject(response);

            if (json.getString("confirma").equals("1")) {
                // commit writes synchronously, which is acceptable here because this runs off the
                // UI thread; the fields are not reset because on "ok" the activity finishes.
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                editor.putInt("idFolha", 0);
                editor.putInt("almoco", 0);
                editor.putString("dtInicioAlmoco","");
                editor.putString("dtFimAlmoco","");
                editor.commit();

                result = "ok";
            } else {
                result = "erro";
            }

        } catch (JSONException e) {
            e.printStackTrace();
            result = "erro";
        }

        return result;
    }

    /**
     * tipo is "1" for lunch start or "2" for lunch end, and dtAlmoco is the matching timestamp.
     * "confirma" equal to "1" returns "ok", and "2" returns "informado" and changes nothing. Any
     * other value, or a JSONException, still records the stage and time in both the fields and the
     * settings exactly as the "ok" path does, but returns "erro".
     */
    private String syncAlmoco(String numCel, String idFolha, String tipo, String idExp, String dtAlmoco){

        HashMap data = new HashMap<>();
        data.put("numCel", "" + numCel);
        data.put("idFolha", "" + idFolha);
        data.put("tipo", "" + tipo);
        data.put("idExp", "" + idExp);
        data.put("dtAlmoco", "" + dtAlmoco);

            String result;

        try {
            String response = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncAlmoco_v3.php", data);

            Log.d("response syncAlmoco", response);

            JSONObject json = new JSONObject(response);

            // Example: tipo "2" with confirma "1" sets almoco to 2, stores dtAlmoco in dtFimAlmoco
            // and under "dtFimAlmoco" in the settings, and returns "ok".
            if (json.getString("confirma").equals("1")) {
                almoco = Integer.parseInt(tipo);
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                editor.putInt("almoco", Integer.parseInt(tipo));
                if (almoco == 1) {
                    editor.putString("dtInicioAlmoco", dtAlmoco);
                    dtInicioAlmoco = dtAlmoco;
                }else if (almoco == 2){
                    editor.putString("dtFimAlmoco", dtAlmoco);
                    dtFimAlmoco = dtAlmoco;
                }

                editor.commit();

                result = "ok";
            } else if (json.getString("confirma").equals("2")) {

                result = "informado";
            } else {
                almoco = Integer.parseInt(tipo);
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
                editor.putInt("almoco", Integer.parseInt(tipo));
                if (almoco == 1) {
                    editor.putString("dtInicioAlmoco", dtAlmoco);
                    dtInicioAlmoco = dtAlmoco;
                }else if (almoco == 2){
                    editor.putString("dtFimAlmoco", dtAlmoco);
                    dtFimAlmoco = dtAlmoco;
                }

                editor.commit();

                result = "erro";
            }

        } catch (JSONException e) {
            e.printStackTrace();

            almoco = Integer.parseInt(tipo);
            SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).edit();
            editor.putInt("almoco", Integer.parseInt(tipo));
            if (almoco == 1) {
                editor.putString("dtInicioAlmoco", dtAlmoco);
                dtInicioAlmoco = dtAlmoco;
            }else if (almoco == 2){
                editor.putString("dtFimAlmoco", dtAlmoco);
                dtFimAlmoco = dtAlmoco;
            }

            editor.commit();

            result = "erro";
        }

        return result;
    }

    /**
     * Loads the sheet, lunch and identity values from the shared settings and wires the three
     * buttons, each of which starts another activity without passing extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);

        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar1);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");
        idFolha = settings.getInt("idFolha", 0);
        almoco = settings.getInt("almoco", 0);
        dtInicioAlmoco = settings.getString("dtInicioAlmoco","");
        dtFimAlmoco = settings.getString("dtFimAlmoco","");

        btnEntregarMalotes = (Button) findViewById(R.id.btnEntregarMalotes);
        btnDevolverMalotes = (Button) findViewById(R.id.btnDevolverMalotes);
        btnCarregarCarro = (Button) findViewById(R.id.btnCarregarCarro);

               btnEntregarMalotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Index.this, ListaMovimentacao.class));
            }
        });


        btnDevolverMalotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Index.this, ListaBancos.class));
            }
        });

        btnCarregarCarro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Index.this, ListaRotas.class));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.operacao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.actionFimTrabalho:

                // The array order must match fimTrabalho's parameters: numCel, idFolha as text,
                // idExp, lunch start, lunch end.
                new FimTrabalhoTask().execute(new String[]{numCel,""+idFolha,idExp,dtInicioAlmoco,dtFimAlmoco});
                break;
            case R.id.actionInicioAlmoco:
                    // The start is allowed only at stage 0; stage 1 or 2 shows a toast instead.
                    if(almoco == 0) {
                        // The timestamp has 14 digits: day, month, four-digit year, 24-hour hour,
                        // minutes and seconds, in the device's default time zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
                        Date dtInicioAlmoco = new Date();
                        String dtAlmocoInicio = dateFormat.format(dtInicioAlmoco);
                        new AlmocoTask().execute(new String[]{numCel, "" + idFolha, "1", idExp, dtAlmocoInicio});
                    }else {
                        Toast.makeText(this,"Início de almoço já foi informado", Toast.LENGTH_SHORT).show();
                    }
                break;
            case R.id.actionFimAlmoco:
                    // The end requires stage 1; at stage 0 or 2 a toast explains why, and any
                    // other stage value does nothing.
                    if(almoco == 1) {

                        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
                        Date dtFimAlmoco = new Date();
                        String dtAlmocoFim = dateFormat.format(dtFimAlmoco);
                        new AlmocoTask().execute(new String[]{numCel, "" + idFolha, "2", idExp, dtAlmocoFim});
                    }else if (almoco == 2){
                        Toast.makeText(this,"Final de almoço já foi informado", Toast.LENGTH_SHORT).show();
                        }
                    else if (almoco == 0){
                            Toast.makeText(this,"É necessário informar o início do almoço",Toast.LENGTH_SHORT).show();
                        }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Rereads every field from the settings each time the screen returns, so values written while
     * it was hidden replace the ones read in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");
        idFolha = settings.getInt("idFolha", 0);
        almoco = settings.getInt("almoco", 0);
        dtInicioAlmoco = settings.getString("dtInicioAlmoco","");
        dtFimAlmoco = settings.getString("dtFimAlmoco","");
    }

    /**
     * onPreExecute shows the dialog, doInBackground calls fimTrabalho off the UI thread, and
     * onPostExecute hands the result to showResult on the UI thread.
     */
    private class FimTrabalhoTask extends AsyncTask<String, Void, String> {

        protected String sendFimTrabalho(String... strings) {
            return fimTrabalho(strings[0], strings[1], strings[2],strings[3],strings[4]);
        }

        /**
         * The dialog is dismissed only while the activity still exists. On "ok" the activity
         * finishes and returns to the screen below it; otherwise it stays open for a retry.
         */
        protected void showResult(String result) {
            if (!isDestroyed()) dialog.dismiss();

            if (result.equals("ok")) {
                Toast.makeText(Index.this, "Trabalho finalizado.", Toast.LENGTH_LONG).show();

                finish();
            } else {
                Toast.makeText(Index.this, "Erro ao finalizar trabalho. Tente Novamente", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return sendFimTrabalho(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable: the user can dismiss the dialog while the request
            // runs, but no cancel listener is set, so the task keeps going.
            dialog = ProgressDialog.show(Index.this, "Aguarde...", "Enviando dados.", true, true);
        }
    }

    /**
     * Same flow as FimTrabalhoTask, but through syncAlmoco, with messages chosen from almoco after
     * the call.
     */
    private class AlmocoTask extends AsyncTask<String, Void, String> {

        protected String sendAlmoco(String... strings) {
            return syncAlmoco(strings[0], strings[1], strings[2],strings[3],strings[4]);
        }

        /**
         * For "ok" and "erro", syncAlmoco has already set almoco to the sent stage, so 1 gives the
         * started message and 2 the finished one. For "informado", almoco still holds the stage
         * from before the request: 0 means the start was already recorded, and 1 means the end
         * was.
         */
        protected void showResult(String result) {
            if (!isDestroyed()) dialog.dismiss();

            if (result.equals("ok")) {
                if (almoco ==1) {
                    Toast.makeText(Index.this, "Horário de almoço iniciado.", Toast.LENGTH_LONG).show();
                }else if (almoco == 2){
                    Toast.makeText(Index.this, "Horário de almoço finalizado.", Toast.LENGTH_LONG).show();
                }
            } else if (result.equals("informado")){
                if (almoco == 0) {
                    Toast.makeText(Index.this, "Horário de início de almoço já foi informado.", Toast.LENGTH_LONG).show();
                }else if (almoco == 1){
                    Toast.makeText(Index.this, "Horário de fim almoço já foi informado.", Toast.LENGTH_LONG).show();
                }

            } else if (result.equals("erro")){
                if (almoco ==1) {
                    Toast.makeText(Index.this, "Horário de almoço iniciado.", Toast.LENGTH_LONG).show();
                }else if (almoco == 2){
                    Toast.makeText(Index.this, "Horário de almoço finalizado.", Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(Index.this, "Erro ao enviar dadoso. Tente Novamente",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return sendAlmoco(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(Index.this, "Aguarde...", "Enviando dados.", true, true);
        }
    }
}
