/*
 * Collects a recipient's name, RG and drawn signature for a bank delivery, then marks the bank
 * record and each listed return pouch as delivered. onCreate takes the Banco and the list of pouch
 * numbers from the launching Intent and wires three buttons whose handlers move their enabled
 * states together: either sign alone, or delete and finish together. The sign button opens
 * Assinatura, and onActivityResult turns the returned image into Base64 JPEG text held in
 * arquivo64 and in the Banco. arquivo64 is saved in onSaveInstanceState and read back in onCreate,
 * so the preview survives recreation. Finishing writes the Banco and the pouches through their
 * models, runs Utilidades.verificaMalotesDevolucao and closes the screen.
 */
package br.com.selteren.cpmtracking.dv3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.MaloteDevolucao;
import br.com.selteren.cpmtracking.dv3.model.BancoModel;
import br.com.selteren.cpmtracking.dv3.model.MaloteDevolucaoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FinalizarMalotesBanco extends AppCompatActivity {
    private Button btnAssinar, btnExcluirAssinatura, btnFinalizar;
    private ImageView imgAssinatura;
    private EditText textNome, textRg;
    private String assin = null;
    private String path;
    private String file;
    /**
     * Base64 text of the JPEG signature, where an empty string means no signature; it is what
     * survives recreation and what finishing stores in the Banco.
     */
    private String arquivo64 = "";
    private static final int ASSINATURA = 101;
    private Banco banco = new Banco();
    /**
     * Numbers of the pouches to mark as delivered, replaced in onCreate by the Intent extra.
     */
    private ArrayList<String> malotesString = new ArrayList<>();

    //Retorno da Activity de Assinatura
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the signature screen that ended with RESULT_OK is handled; a cancel
        // leaves arquivo64 and the buttons as they were.
        if (requestCode == ASSINATURA && resultCode == RESULT_OK) {

            // The "arquivo" extra is the full path of the image file the signature screen
            // returned.
            String arquivo = data.getStringExtra("arquivo");

            //Carrega o arquivo de assinatura
            Bitmap bitmap = BitmapFactory.decodeFile(arquivo);

            //Converte para byte[] o arquivo de assinatura para salvar no banco
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding as JPEG at quality 90 fixes the stored format, whatever format the
            // returned file had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            //Converte o arquivo de assinatura em string Base64 para salvar no banco
            arquivo64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

            //Converte novamente de String Base64 para byte pra carregar no ImageView.
            byte[] b64decode = Base64.decode(arquivo64, Base64.DEFAULT);

            // The preview is decoded from the Base64 text itself, the same steps onCreate uses on
            // restore, and scaled to 213 by 160 pixels.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(b64decode, 0, b64decode.length);
            decodedByte = Bitmap.createScaledBitmap(decodedByte, 213, 160, true);

            imgAssinatura.setImageBitmap(decodedByte);

            banco.setAssinatura(arquivo64);

            // The signature now lives in arquivo64 and the Banco, so the returned image file is
            // deleted.
            File file = new File(arquivo);
            file.delete();

            // With a signature present, signing again is blocked until it is deleted, and
            // finishing becomes possible.
            btnAssinar.setEnabled(false);
            btnExcluirAssinatura.setEnabled(true);
            btnFinalizar.setEnabled(true);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalizar_movimentacao);

        // Both extras are needed here, because the Banco is used right away for the toolbar title.
        malotesString = getIntent().getStringArrayListExtra("malotesString");
        banco = (Banco) getIntent().getSerializableExtra("banco");

        // A signature carried in with the Banco is dropped, so only one taken on this screen can
        // be stored.
        banco.setAssinatura("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(banco.getNomeBanco());
        setSupportActionBar(toolbar);

        imgAssinatura = (ImageView) findViewById(R.id.imgAssinatura);
        btnAssinar = (Button) findViewById(R.id.btnAssinar);
        btnExcluirAssinatura = (Button) findViewById(R.id.btnExcluirAssinatura);
        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);

        textNome = (EditText) findViewById(R.id.textNome);
        textRg = (EditText) findViewById(R.id.textRg);


        //Quando a tela é recriada porque o usuário girou a tela, por exemplo
        if (savedInstanceState != null) {

            // This local shadows the field; the field is set only once the restored text proves
            // non-empty.
            String arquivo64 = savedInstanceState.getString("arquivo64");

            if (arquivo64 != null && !arquivo64.equals("")){

                byte[] b64decode = Base64.decode(arquivo64, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(b64decode, 0, b64decode.length);
                decodedByte = Bitmap.createScaledBitmap(decodedByte, 213, 160, true);

                imgAssinatura.setImageBitmap(decodedByte);
                this.arquivo64 = arquivo64;

                btnAssinar.setEnabled(false);
                btnExcluirAssinatura.setEnabled(true);
                btnFinalizar.setEnabled(true);
            }
            else{
                btnAssinar.setEnabled(true);
                btnExcluirAssinatura.setEnabled(false);
                btnFinalizar.setEnabled(false);
            }


        }

        btnAssinar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Images are kept in the app's internal files directory; the trailing separator
                // lets Assinatura append the file name.
                path = getApplicationContext().getFilesDir().toString() + File.separator;

                // The file name is the current time to the second, so yyyyMMddHHmmss always gives
                // 14 digits.
                String data = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

                file = data;

                Intent it = new Intent(FinalizarMalotesBanco.this, Assinatura.class);
                it.putExtra("path", path);
                it.putExtra("file", file);

                startActivityForResult(it, ASSINATURA);

            }
        });

        btnExcluirAssinatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((String) imgAssinatura.getTag() != "" ){
                    // arquivo64 is cleared too, so a turn of the screen does not bring it back.
                    imgAssinatura.setImageResource(R.mipmap.ic_launcher);
                    banco.setAssinatura("");
                    arquivo64 = "";
                    // Finishing is blocked again until a new signature is taken.
                    btnFinalizar.setEnabled(false);
                    btnAssinar.setEnabled(true);
                    btnExcluirAssinatura.setEnabled(false);
                }
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This timestamp uses day-first order, unlike the file name, and becomes the
                // Banco's dtSaida once Utilidades.validaData accepts it.
                String data = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

                // If the date is rejected, nothing is written and a toast asks the user to try
                // again.
                if ( Utilidades.validaData(data)){

                    //Atualiza o registro do banco
                    banco.setNome(textNome.getText().toString());
                    banco.setRg(textRg.getText().toString());
                    // The same situation code, 100, is set on the Banco and on each pouch below.
                    banco.setSituacao(100);
                    banco.setDtSaida(data);
                    banco.setAssinatura(arquivo64);
                    BancoModel.atualizar(FinalizarMalotesBanco.this, banco);

                    //Atualiza os malotes de devolução que forem entregues
                    MaloteDevolucao maloteDevolucao;
                    // Pouches are looked up by number and saved one by one, only after the Banco
                    // update.
                    for(String numMalote : malotesString){

                        Log.d("numMalote", numMalote);
                        maloteDevolucao = MaloteDevolucaoModel.getMaloteDevolucaoByNumMalote(FinalizarMalotesBanco.this, numMalote);
                        maloteDevolucao.setSituacao(100);
                        MaloteDevolucaoModel.atualizar(FinalizarMalotesBanco.this, maloteDevolucao);
                    }
                    // The check runs only after every pouch is saved, and the screen then closes
                    // back to its caller.
                    Utilidades.verificaMalotesDevolucao(FinalizarMalotesBanco.this.getApplicationContext());

                    FinalizarMalotesBanco.this.finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), "Não foi possível registrada finalização, tente novamente.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the signature is saved here; onCreate rebuilds the preview and button states from
        // it.
        outState.putString("arquivo64", arquivo64);
    }
}
