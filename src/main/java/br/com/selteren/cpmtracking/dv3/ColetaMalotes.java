/*
 * Drives bag collection at one point in two scan steps. A first scan finds a pending "C" bag and
 * keeps it in maloteColeta. The seal number then arrives either typed in a dialog or from a second
 * scan. onActivityResult tells the two steps apart by whether maloteColeta is set, and
 * registrarLacre saves the bag and clears the field, so the next scan again means a bag.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.adapter.ListaMalotesAdapter;
import br.com.selteren.cpmtracking.dv3.bean.Malote;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Coleta dos malotes "C" do ponto: apos a leitura do malote o lacre e informado (manual ou codigo
 * de barras) e o malote fica com numLacre, situacao 5 e dtLeitura.
 */
public class ColetaMalotes extends AppCompatActivity {

    private Button btnIniciarLeitura;
    private ListView lv;
    private List<Malote> malotes;

    /**
     * Required Serializable "ponto" extra: onCreate reads its bank name, and every lookup uses its
     * idMovimentacao.
     */
    private Ponto ponto;
    // Malote lido que aguarda o numero do lacre
    private Malote maloteColeta;

    /**
     * Runs a fresh query and replaces the adapter, so saved situacao changes appear once this
     * runs.
     */
    public void carregaLista() {
        malotes = MaloteModel.getMalotesPontoTipo(this, ponto, "C");
        lv.setAdapter(new ListaMalotesAdapter(this, malotes));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled scans are dropped without touching maloteColeta. A cancelled seal scan
        // therefore leaves the bag waiting until the next Iniciar Leitura press clears it.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode != RESULT_CANCELED) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null && scanResult.getContents() != null) {
                Log.d("retornoLeitura", scanResult.getContents());
                // Both steps use the same scanner, so maloteColeta decides what the scanned text
                // means.
                if (maloteColeta == null) {
                    registrarMalote(scanResult.getContents());
                } else {
                    registrarLacre(scanResult.getContents());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coleta_malotes);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ponto.getNomeBanco());
        setSupportActionBar(toolbar);

        lv = (ListView) findViewById(R.id.listMalotes);
        btnIniciarLeitura = (Button) findViewById(R.id.btnIniciarLeitura);

        btnIniciarLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first so this scan's result is read as a bag number, even if an earlier
                // seal step was abandoned.
                maloteColeta = null;
                IntentIntegrator.initiateScan(ColetaMalotes.this);
            }
        });

        carregaLista();
    }

    public void registrarMalote(String numMalote) {
        // The scanned text is upper-cased before the lookup; for example, "ab12" is searched as
        // "AB12", limited to this point's movement and type "C".
        Malote maloteEncontrado = MaloteModel.getMaloteCriterio(this, numMalote.toUpperCase(), ponto.getIdMovimentacao(), "C");
        if (maloteEncontrado != null) {
            // Only a pending bag starts the seal step. A bag that was already collected just
            // reloads the list, with no message.
            if (maloteEncontrado.getSituacao() == 1) {
                maloteColeta = maloteEncontrado;
                // maloteColeta is set before the dialog opens, so either way of giving the seal
                // finds the bag waiting.
                new LacreDialogFragment().show(getSupportFragmentManager(), "Lacre");
            }
            carregaLista();
        } else {
            Toast.makeText(this, "Não existe malote com o número: " + numMalote + " para ser coletado neste ponto", Toast.LENGTH_SHORT).show();
        }
    }

    public void lacreManual() {
        // final so the Confirmar listener can read it. The typed text goes to registrarLacre
        // untrimmed, and registrarLacre rejects only blank input.
        final EditText editLacre = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Num. Lacre")
                .setView(editLacre)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        registrarLacre(editLacre.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    public void lacreCodigoDeBarras() {
        // Runs while maloteColeta is still set, so onActivityResult sends this scan's text to
        // registrarLacre.
        IntentIntegrator.initiateScan(this);
    }

    public void registrarLacre(String numLacre) {
        // Blank or whitespace-only input returns before any change and keeps maloteColeta, so the
        // user can try again. A non-blank value is stored as given, neither trimmed nor
        // upper-cased.
        if (numLacre.trim().equals("")) {
            Toast.makeText(this, "Informe o número do lacre", Toast.LENGTH_SHORT).show();
            return;
        }
        // Gives 14 digits with no separators: day, month, four-digit year, hour, minute and
        // second, in the device's default time zone.
        String dtLeitura = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        maloteColeta.setNumLacre(numLacre);
        maloteColeta.setSituacao(5);
        maloteColeta.setDtLeitura(dtLeitura);

        long ret = MaloteModel.atualizarByIdMalote(this, maloteColeta);
        // Counts as success when at least one row was updated; a smaller value shows a retry
        // message.
        if (ret >= 1) {
            Toast.makeText(this, "Coleta feita com sucesso", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Malote não coletado, tente novamente", Toast.LENGTH_SHORT).show();
        }
        // Cleared after both success and failure, so after a failed save the bag must be scanned
        // again.
        maloteColeta = null;
        carregaLista();
    }
}
