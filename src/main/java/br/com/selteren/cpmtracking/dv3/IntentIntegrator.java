package br.com.selteren.cpmtracking.dv3;

import android.app.Activity;
import android.content.Intent;

import br.com.selteren.cpmtracking.dv3.barcode.BarcodeScanner;

/**
 * Starts the app's own BarcodeScanner for a result and reads what it returns.
 */
public class IntentIntegrator {

    // Codigo de requisicao esperado no onActivityResult das telas de leitura
    public static final int REQUEST_CODE = 1;

    public static void initiateScan(Activity activity) {
        Intent intent = new Intent(activity, BarcodeScanner.class);
        intent.putExtra("titulo", "Ler Malote");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // null quando o resultado nao e desta leitura; getContents() null quando nada foi lido
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("scanResult"));
        }
        return new IntentResult(null);
    }
}
