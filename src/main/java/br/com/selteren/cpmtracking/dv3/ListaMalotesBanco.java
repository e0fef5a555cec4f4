/*
 * Shows the pouches of the bank passed in the "banco" extra and tracks which are checked before
 * the reading is finished. carregaLista loads them from MaloteDevolucaoModel and shows the total.
 * checkMalote adds or removes one pouch in the checked list and in the list of pouch numbers,
 * keeping the finish button enabled only while at least one is checked. Finishing sends the bank
 * and the number list to FinalizarMalotesBanco and closes this screen.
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
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.adapter.ListaMalotesBancoAdapter;
import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.MaloteDevolucao;
import br.com.selteren.cpmtracking.dv3.model.MaloteDevolucaoModel;

import java.util.ArrayList;
import java.util.List;

public class ListaMalotesBanco extends AppCompatActivity {
    private Banco banco;
    private Button btnFinalizarLeitura;
    private ListView lv;

    private List<MaloteDevolucao> malotes;

    private TextView textMalotesTotal;

    /**
     * Backs the adapter; carregaLista replaces it with a fresh query, and checkMalote then changes
     * the same list the adapter shows.
     */
    private List<MaloteDevolucao> malotesChecked = new ArrayList<MaloteDevolucao>();

    /**
     * Pouch numbers sent to FinalizarMalotesBanco; carregaLista fills it and checkMalote adds or
     * removes entries.
     */
    private ArrayList<String> malotesString = new ArrayList<String>();

    public void carregaLista() {

        malotes = MaloteDevolucaoModel.getMaloteDevolucaoBanco(this, banco);
        // Queried a second time so the adapter gets its own list; removing from malotesChecked
        // leaves malotes, and so the total, unchanged.
        malotesChecked = MaloteDevolucaoModel.getMaloteDevolucaoBanco(this, banco);
        for (MaloteDevolucao maloteDevolucao : malotes) {
            malotesString.add(maloteDevolucao.getNumMalote());
        }

        lv.setAdapter(new ListaMalotesBancoAdapter(this, malotesChecked));

        // The total counts all pouches of the bank, not only the checked ones.
        textMalotesTotal.setText(""+malotes.size());

        if(malotesChecked.size() > 0) {
            btnFinalizarLeitura.setEnabled(true);
        } else {
            btnFinalizarLeitura.setEnabled(false);
        }

    }

    public void checkMalote(String numMalote, boolean checked) {

        // The lookup uses the upper-cased number, so a lower-case read still finds a pouch stored
        // in upper case.
        MaloteDevolucao maloteDevolucaoCheckado = MaloteDevolucaoModel.getMaloteDevolucaoByNumMalote(this, numMalote.toUpperCase());

        if(checked) {
            malotesChecked.add(maloteDevolucaoCheckado);
            malotesString.add(maloteDevolucaoCheckado.getNumMalote());
        } else {
            for(int i=0;i<malotesChecked.size();i++) {
                // Matched by _id, not by reference, so the object from the lookup need not be the
                // one held in the list.
                if (maloteDevolucaoCheckado.get_id() == malotesChecked.get(i).get_id()) {
                    MaloteDevolucao removido = malotesChecked.remove(i);
                    malotesString.remove(numMalote);
                    Log.d("removeu","objeto: "+removido.getNumMalote());

                }
            }
        }

        // Same rule as in carregaLista: the finish button is enabled only while at least one pouch
        // remains checked.
        if(malotesChecked.size() > 0) {
            btnFinalizarLeitura.setEnabled(true);
        } else {
            btnFinalizarLeitura.setEnabled(false);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_malotes_banco);

        banco = (Banco) getIntent().getSerializableExtra("banco");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(banco.getNomeBanco());
        setSupportActionBar(mToolbar);

        btnFinalizarLeitura = (Button) findViewById(R.id.btnFinalizarLeitura);

        lv = (ListView)findViewById(R.id.listMalotes);

        textMalotesTotal = (TextView) findViewById(R.id.textMalotesTotal);

        btnFinalizarLeitura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListaMalotesBanco.this, FinalizarMalotesBanco.class)
                        .putExtra("banco", banco)
                        .putStringArrayListExtra("malotesString", malotesString)
                );

                // Finishing here means going back from FinalizarMalotesBanco returns to the screen
                // before this one.
                finish();
            }
        });


        carregaLista();

    }
}
