/*
 * Asks for a bag number in a plain text field and, on Confirmar, hands it to the hosting route
 * screen. Cancelar only dismisses the dialog.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

/**
 * Numero do malote digitado; Confirmar o passa para ListaMalotesRota.doPositiveClick.
 */
public class MaloteRotaDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // final so the click listener can read the text at the moment the button is pressed.
        final EditText editNumMalote = new EditText(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Num. Malote")
                .setView(editNumMalote)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    // The text is passed exactly as typed, so an empty field still makes the call,
                    // and any trimming or case change is up to doPositiveClick. The host must be a
                    // ListaMalotesRota, or the cast throws.
                    public void onClick(DialogInterface dialog, int id) {
                        ((ListaMalotesRota) getActivity()).doPositiveClick(editNumMalote.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
