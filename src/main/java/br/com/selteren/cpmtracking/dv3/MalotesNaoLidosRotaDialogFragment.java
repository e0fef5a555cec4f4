/*
 * Lists the numbers of the route's still-unread bags in a dialog that has only a Fechar button.
 * When no bag is unread, it shows a single message instead of the list.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import br.com.selteren.cpmtracking.dv3.bean.MaloteRota;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.MaloteRotaModel;

import java.util.List;

/**
 * Lista os numeros dos malotes da rota (argumento "rota") ainda nao lidos (situacao 1).
 */
public class MalotesNaoLidosRotaDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires an arguments Bundle that holds a Serializable Rota under "rota"; without it,
        // getArguments or the cast fails.
        Rota rota = (Rota) getArguments().getSerializable("rota");
        List<MaloteRota> malotes = MaloteRotaModel.getMaloteRotaSituacao(getActivity(), rota, 1);

        // Copied into an array because setItems takes a CharSequence array; the order follows the
        // list returned by the model.
        String[] numMalotes = new String[malotes.size()];
        for (int i = 0; i < malotes.size(); i++) {
            numMalotes[i] = malotes.get(i).getNumMalote();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Malotes não lidos")
                .setPositiveButton("Fechar", null);
        // Only one of list or message is set, since an AlertDialog with a message does not show
        // items. The null listener gives the items no action.
        if (numMalotes.length > 0) {
            builder.setItems(numMalotes, null);
        } else {
            builder.setMessage("Todos os malotes foram lidos.");
        }
        return builder.create();
    }
}
