/*
 * Scans a vehicle barcode for the route passed in the "rota" extra. The button launches
 * BarcodeScanner with origin 1 and request code BARCODE, and onActivityResult checks the returned
 * read. A valid read is saved as the route's vehicle plate through RotaModel.atualizar, then
 * ListaMalotesRota opens with the updated route and this screen finishes. An invalid read shows a
 * toast and leaves the user here to scan again.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;

public class LerVeiculo extends AppCompatActivity {
    private Button btnLerVeiculo;

    private Rota rota;

    /**
     * Request code tying the scanner launch in onCreate to its result; other request codes fall
     * through the switch unhandled.
     */
    private static final int BARCODE = 140;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (BARCODE): {
                if (resultCode == Activity.RESULT_OK) {
                    // Only results tagged with origin 1, the value sent at launch, are processed;
                    // a missing extra defaults to 0 and is ignored without a message.
                    int origemLeitor = data.getIntExtra("origem", 0);

                    String scanResult = data.getStringExtra("scanResult");
                    if (origemLeitor == 1) {
                        Log.d("retornoLeitura",scanResult);
                        // O tamanho e verificado antes para nao falhar com leituras curtas
                        if (scanResult.length()==12 && scanResult.substring(0,4).equals("7291")) {

                            // A 12-character read beginning with 7291 is stored whole, prefix
                            // included, as the plate; an 11- or 13-character read goes to the else
                            // branch.
                            rota.setPlacaVeiculo(scanResult);
                            RotaModel.atualizar(LerVeiculo.this, rota);

                            startActivity(new Intent(LerVeiculo.this, ListaMalotesRota.class).putExtra("rota", rota));
                            finish();

                        } else {
                            Toast.makeText(this,"Leutura inválida, tente novamente.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ler_carro);

        // The route must be in the intent: its name titles the toolbar and the result handler
        // writes to it.
        rota = (Rota) getIntent().getSerializableExtra("rota");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(rota.getNomeRota());

        setSupportActionBar(mToolbar);


        btnLerVeiculo = (Button)findViewById(R.id.btnLerVeiculo);

        btnLerVeiculo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent i = new Intent(getApplicationContext(), BarcodeScanner.class);
                // onActivityResult accepts only results carrying this same origin value.
                i.putExtra("origem", 1);
                i.putExtra("titulo", "Ler Veículo");
                startActivityForResult(i, BARCODE);
            }
        });


    }


}
