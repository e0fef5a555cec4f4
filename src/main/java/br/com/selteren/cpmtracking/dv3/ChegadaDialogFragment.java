/*
 * Builds a two-button dialog that confirms arrival at a point. Confirmar calls back into the
 * hosting activity and Cancelar only dismisses the dialog.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Confirma a chegada ao ponto; Confirmar registra a chegada em ListaMovimentacao.registraChegada().
 */
public class ChegadaDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirmar Chegada")
                .setMessage("Confirma a chegada neste ponto?")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    // The cast requires the dialog to be shown from a ListaMovimentacao; with any
                    // other host, confirming throws ClassCastException.
                    public void onClick(DialogInterface dialog, int id) {
                        ((ListaMovimentacao) getActivity()).registraChegada();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel dismisses the dialog without calling back into the activity.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
