/*
 * Asks the user to confirm before an inoperability occurrence is applied to the route. Confirmar
 * hands control to the hosting activity and Cancelar only dismisses the dialog.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Avisa que todos os pontos em aberto do roteiro serao finalizados; Confirmar chama
 * ListaMovimentacao.confirmaInoperancia().
 */
public class ConfirmaInoperanciaDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alerta")
                .setMessage("Todos os pontos em aberto do roteiro serão finalizados com esta ocorrência. Deseja continuar?")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    // The cast requires a ListaMovimentacao host; with any other activity,
                    // confirming throws ClassCastException.
                    public void onClick(DialogInterface dialog, int id) {
                        ((ListaMovimentacao) getActivity()).confirmaInoperancia();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel closes the dialog without calling the activity, so nothing is
                        // finalized.
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
