/*
 * Shows a two-button dialog asking how a seal should be entered and hands the choice to the
 * hosting ColetaMalotes activity. Manual calls lacreManual and Código de barras calls
 * lacreCodigoDeBarras.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class LacreDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Escolha o método de inserção")
                .setPositiveButton("Manual", new DialogInterface.OnClickListener() {
                    // The cast requires the dialog to be shown from a ColetaMalotes; any other
                    // host activity throws ClassCastException when either button is tapped.
                    public void onClick(DialogInterface dialog, int id) {
                        ((ColetaMalotes) getActivity()).lacreManual();
                    }
                })
                .setNegativeButton("Código de barras", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((ColetaMalotes) getActivity()).lacreCodigoDeBarras();

                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
