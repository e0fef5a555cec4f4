/*
 * Routes app start: with no numCel saved in the settings preferences it opens FormularioUsuario,
 * otherwise Login. It then finishes itself so Back does not return here.
 */
package br.com.selteren.cpmtracking.dv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Principal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String numCel = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE).getString("numCel", null);
        startActivity(new Intent(this, numCel == null ? FormularioUsuario.class : Login.class));
        finish();
    }
}
