/*
 * Lets the user type a final km reading and closes out the Ponto passed in the "ponto" extra. On
 * the send button the typed text, situation code 50 and the current time are set on that Ponto, it
 * is saved through PontoModel.atualizar, and the screen finishes. The Ponto must be present in the
 * intent, because the listener writes to it directly.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KmFinal extends AppCompatActivity {
    private SharedPreferences settings;
    private String numCel;
    private String idExp;
    private EditText textKmFinal;

    private Button btnEnviar;

    private ProgressDialog dialog;

    private Ponto ponto = new Ponto();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.km_final);

        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Replaces the empty Ponto from the field initializer; from here on the field holds the
        // object read from the intent.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        btnEnviar = (Button) findViewById(R.id.btnEnviar);
        textKmFinal = (EditText) findViewById(R.id.textKmFinal);

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String kmFinal = textKmFinal.getText().toString();
                // The pattern gives 14 digits with no separators: day, month, four-digit year,
                // then 24-hour hours, minutes and seconds.
                String data = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

                // The typed km text goes into the nome property as entered, so an empty field
                // saves an empty string.
                ponto.setNome(kmFinal);
                ponto.setSituacao(50);
                ponto.setDtSaida(data);

                PontoModel.atualizar(KmFinal.this, ponto);
                // Finishing right after the update returns to the previous screen; no result is
                // sent back.
                finish();
            }
        });

    }


}
