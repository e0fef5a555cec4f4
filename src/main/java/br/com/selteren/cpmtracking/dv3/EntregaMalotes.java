/*
 * Drives bag delivery at one point. The list shows the point's "E" bags. Each scan looks up the
 * bag number, and when the bag is still pending (situacao 1), it is stamped as read, saved and the
 * list reloaded. From here the user can open collection for the same point or move on to finishing
 * it.
 */
package br.com.selteren.cpmtracking.dv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
 * Entrega dos malotes "E" do ponto: cada malote lido pelo leitor fica com situacao 5 e dtLeitura.
 */
public class EntregaMalotes extends AppCompatActivity {

    private Button btnIniciarLeitura;
    private Button btnColetar;
    private Button btnFinalizar;
    private ListView lv;
    private List<Malote> malotes;

    /**
     * Required Serializable "ponto" extra: onCreate reads its bank name, and every lookup uses its
     * idMovimentacao.
     */
    private Ponto ponto;

    /**
     * Runs a fresh query and replaces the adapter each time, so a saved scan shows its new
     * situacao once this runs.
     */
    public void carregaLista() {
        malotes = MaloteModel.getMalotesPontoTipo(this, ponto, "E");
        lv.setAdapter(new ListaMalotesAdapter(this, malotes));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan is ignored. Any other non-OK result still reaches parseActivityResult,
        // which then gives null contents.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode != RESULT_CANCELED) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null && scanResult.getContents() != null) {
                Log.d("retornoLeitura", scanResult.getContents());
                registrarMalote(scanResult.getContents());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrega_malotes);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ponto.getNomeBanco());
        setSupportActionBar(toolbar);

        lv = (ListView) findViewById(R.id.listMalotes);
        btnIniciarLeitura = (Button) findViewById(R.id.btnIniciarLeitura);
        btnColetar = (Button) findViewById(R.id.btnColetar);
        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);

        btnIniciarLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator.initiateScan(EntregaMalotes.this);
            }
        });

        btnColetar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack, so leaving collection returns here.
                startActivity(new Intent(EntregaMalotes.this, ColetaMalotes.class).putExtra("ponto", ponto));
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntregaMalotes.this, FinalizarMovimentacao.class).putExtra("ponto", ponto));
                // finish takes delivery off the back stack, so Back from the finishing screen does
                // not reopen it.
                finish();
            }
        });

        carregaLista();
    }

    public void registrarMalote(String numMalote) {
        // The scanned text is upper-cased before the lookup; for example, "ab12" is searched as
        // "AB12", limited to this point's movement and type "E".
        Malote maloteEncontrado = MaloteModel.getMaloteCriterio(this, numMalote.toUpperCase(), ponto.getIdMovimentacao(), "E");
        if (maloteEncontrado != null) {
            // Only a pending bag is updated. A bag already read gives no message, but the list is
            // still reloaded.
            if (maloteEncontrado.getSituacao() == 1) {
                // Gives 14 digits with no separators: day, month, four-digit year, hour, minute
                // and second, in the device's default time zone.
                String dtLeitura = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                maloteEncontrado.setDtLeitura(dtLeitura);
                maloteEncontrado.setSituacao(5);

                long ret = MaloteModel.atualizarByIdMalote(this, maloteEncontrado);
                // Counts as success when at least one row was updated; a smaller value shows a
                // retry message.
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
}
