/*
 * Shows a confirm/cancel dialog for one Ponto, built from the ponto_ocorrencia_dialog layout. The
 * Ponto comes from the fragment arguments under "ponto". On Confirmar the handler finds
 * spinnerOcorrencia in the inflated view and reads its selected id shifted by one; Cancelar just
 * cancels.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import br.com.selteren.cpmtracking.dv3.bean.Ponto;

public class PontoOcorrenciaDialog extends DialogFragment {

    Ponto ponto;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Needs an arguments Bundle with a Serializable Ponto under "ponto"; without arguments
        // getArguments() is null and this throws NullPointerException.
        ponto = (Ponto) getArguments().getSerializable("ponto");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.ponto_ocorrencia_dialog, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Ocorrência Ponto")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The view is final so this handler, which runs after
                                // onCreateDialog has returned, can still look up the spinner.
                                Spinner spinner = (Spinner) view.findViewById(R.id.spinnerOcorrencia);
                                // Shifts to one-based: the first entry, id 0, gives 1.
                                int itemOcorrencia = (int) spinner.getSelectedItemId() + 1;

                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.cancel();
                            }
                        })
                .create();
    }

}
