/*
 * Closes a route once the vehicle's odometer reading is entered. The Rota comes from the Intent,
 * and the courier's id and name come from the settings preferences. On finish the Rota takes the
 * reading, situation 10 and the courier details, is saved through RotaModel, and then
 * Utilidades.verificaRotas runs before the screen closes.
 */
package br.com.selteren.cpmtracking.dv3;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;

public class FinalizarMalotesRota extends AppCompatActivity {

    private Button btnFinalizar;
    private EditText editKmVeiculo;
    private Rota rota;
    private String numCel;
    private String idExp;
    private String nomeEntregador;
    private int idEntregador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalizar_malote_rota);

        // Missing keys give an empty name and courier id 0, and those values are then written to
        // the Rota as they are.
        SharedPreferences settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");
        nomeEntregador = settings.getString("nome", "");
        idEntregador = settings.getInt("idEntregador", 0);

        // The Rota extra is required, since its name becomes the toolbar title.
        rota = (Rota) getIntent().getSerializableExtra("rota");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(rota.getNomeRota());
        setSupportActionBar(toolbar);

        editKmVeiculo = (EditText) findViewById(R.id.editKmVeiculo);

        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input of only spaces counts as empty: the field shows an error, a toast appears
                // and nothing is saved.
                if(editKmVeiculo.getText().toString().trim().equals("")) {
                    editKmVeiculo.setError("Campo obrigatório");
                    Toast.makeText(FinalizarMalotesRota.this, "Campo Km Veículo Obrigatório", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The reading is stored as the text entered, untrimmed and not parsed as a
                    // number.
                    rota.setKmVeiculo(editKmVeiculo.getText().toString());
                    rota.setSituacao(10);
                    rota.setIdEntregador(idEntregador);
                    rota.setNomeEntregador(nomeEntregador);
                    // The Rota is saved before verificaRotas runs, so that check sees the updated
                    // route.
                    RotaModel.atualizar(FinalizarMalotesRota.this, rota);
                    Utilidades.verificaRotas(getApplicationContext());
                    finish();

                }

            }
        });
    }
}
