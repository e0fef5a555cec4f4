/*
 * Collects an occurrence report for one Ponto and hands it to the host activity. onCreateDialog
 * reads the Ponto from the fragment arguments, inflates the form, binds every widget to a field
 * and opens in free-text mode. The sub-category spinner's listener switches between the
 * description field and ten reason checkboxes. On confirm, the selected spinner ids are shifted
 * into codes and passed to ListaMovimentacao.doPositiveClick. The codes go with either the typed
 * text or the joined labels of the ticked boxes.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.bean.Ponto;

public class OcorrenciaPontoDialog extends DialogFragment {

    /**
     * Point the report is about; set in onCreateDialog and passed back unchanged to the host on
     * confirm.
     */
    private Ponto ponto;

    /**
     * Spinners whose selected item ids become the four numeric codes given to doPositiveClick;
     * only the sub-category one also changes the layout.
     */
    private Spinner spinnerCategoriaOcorrencia;
    private Spinner spinnerSubCategoriaOcorrencia;
    private Spinner spinnerOrigemDestino;
    private Spinner spinnerTipoMalote;
    private EditText editDescricao;
    /**
     * Labels kept so they can be hidden together with their inputs; only textDescricao is actually
     * toggled.
     */
    private TextView textOrigemDestino;
    private TextView textTipoMalote;
    private TextView textDescricao;

    /**
     * Reason checkboxes, visible only while sub-category 1 is selected; each ticked one adds its
     * label to the description on confirm.
     */
    private CheckBox checkChuvas;
    private CheckBox checkTransitoIntenso;
    private CheckBox checkViaInterditada;
    private CheckBox checkAtrasoDoEstrutural;
    private CheckBox checkProblemasMecanicosVeiculo;
    private CheckBox checkColisaoVeiculoRoteiro;
    private CheckBox checkManifestacoesRegiao;
    private CheckBox checkAlagamentoRegiao;
    private CheckBox checkMotoristaReserva;
    private CheckBox checkMotoristaSemCondicoes;

    private ArrayAdapter subCategoriaAdapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Requires an arguments Bundle holding a Serializable Ponto under "ponto"; with no
        // arguments bundle getArguments() returns null and this line throws NullPointerException.
        ponto = (Ponto) getArguments().getSerializable("ponto");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // No parent is passed because the AlertDialog below takes the view through setView.
        final View view = inflater.inflate(R.layout.ocorrencia_ponto_dialog, null);

        spinnerCategoriaOcorrencia = (Spinner) view.findViewById(R.id.spinnerCategoriaOcorrencia);
        spinnerSubCategoriaOcorrencia = (Spinner) view.findViewById(R.id.spinnerSubCategoriaOcorrencia);
        spinnerOrigemDestino = (Spinner) view.findViewById(R.id.spinnerOrigemDestino);
        spinnerTipoMalote = (Spinner) view.findViewById(R.id.spinnerTipoMalote);
        textOrigemDestino = (TextView) view.findViewById(R.id.textOrigemDestino);
        textTipoMalote = (TextView) view.findViewById(R.id.textTipoMalote);
        textDescricao = (TextView) view.findViewById(R.id.textDescricao);
        editDescricao = (EditText) view.findViewById(R.id.editDescricao);

        checkChuvas = (CheckBox) view.findViewById(R.id.checkChuvas);
        checkTransitoIntenso = (CheckBox) view.findViewById(R.id.checkTransitoIntenso);
        checkViaInterditada = (CheckBox) view.findViewById(R.id.checkViaInterditada);
        checkAtrasoDoEstrutural = (CheckBox) view.findViewById(R.id.checkAtrasoDoEstrutural);
        checkProblemasMecanicosVeiculo = (CheckBox) view.findViewById(R.id.checkProblemasMecanicosVeiculo);
        checkColisaoVeiculoRoteiro = (CheckBox) view.findViewById(R.id.checkColisaoVeiculoRoteiro);
        checkManifestacoesRegiao = (CheckBox) view.findViewById(R.id.checkManifestacoesRegiao);
        checkAlagamentoRegiao = (CheckBox) view.findViewById(R.id.checkAlagamentoRegiao);
        checkMotoristaReserva = (CheckBox) view.findViewById(R.id.checkMotoristaReserva);
        checkMotoristaSemCondicoes = (CheckBox) view.findViewById(R.id.checkMotoristaSemCondicoes);

        // Starting state equals the listener's non-1 branch (free text shown, checkboxes gone), so
        // the form opens in free-text mode before any sub-category is picked.
        textDescricao.setVisibility(View.VISIBLE);
        editDescricao.setVisibility(View.VISIBLE);
        checkChuvas.setVisibility(View.GONE);
        checkTransitoIntenso.setVisibility(View.GONE);
        checkViaInterditada.setVisibility(View.GONE);
        checkAtrasoDoEstrutural.setVisibility(View.GONE);
        checkProblemasMecanicosVeiculo.setVisibility(View.GONE);
        checkColisaoVeiculoRoteiro.setVisibility(View.GONE);
        checkManifestacoesRegiao.setVisibility(View.GONE);
        checkAlagamentoRegiao.setVisibility(View.GONE);
        checkMotoristaReserva.setVisibility(View.GONE);
        checkMotoristaSemCondicoes.setVisibility(View.GONE);

        // Only this spinner drives visibility; the other three spinners just supply values when
        // Confirmar is pressed.
        spinnerSubCategoriaOcorrencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 swaps the free-text field for the checkbox list. Any other position
                // swaps back.
                if(i == 1){
                    textDescricao.setVisibility(View.GONE);
                    editDescricao.setVisibility(View.GONE);
                    checkChuvas.setVisibility(View.VISIBLE);
                    checkTransitoIntenso.setVisibility(View.VISIBLE);
                    checkViaInterditada.setVisibility(View.VISIBLE);
                    checkAtrasoDoEstrutural.setVisibility(View.VISIBLE);
                    checkProblemasMecanicosVeiculo.setVisibility(View.VISIBLE);
                    checkColisaoVeiculoRoteiro.setVisibility(View.VISIBLE);
                    checkManifestacoesRegiao.setVisibility(View.VISIBLE);
                    checkAlagamentoRegiao.setVisibility(View.VISIBLE);
                    checkMotoristaReserva.setVisibility(View.VISIBLE);
                    checkMotoristaSemCondicoes.setVisibility(View.VISIBLE);
                }else{
                    textDescricao.setVisibility(View.VISIBLE);
                    editDescricao.setVisibility(View.VISIBLE);
                    checkChuvas.setVisibility(View.GONE);
                    checkTransitoIntenso.setVisibility(View.GONE);
                    checkViaInterditada.setVisibility(View.GONE);
                    checkAtrasoDoEstrutural.setVisibility(View.GONE);
                    checkProblemasMecanicosVeiculo.setVisibility(View.GONE);
                    checkColisaoVeiculoRoteiro.setVisibility(View.GONE);
                    checkManifestacoesRegiao.setVisibility(View.GONE);
                    checkAlagamentoRegiao.setVisibility(View.GONE);
                    checkMotoristaReserva.setVisibility(View.GONE);
                    checkMotoristaSemCondicoes.setVisibility(View.GONE);
                }
            }

            // With nothing selected the current mode is left as it is.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The report is only sent from Confirmar; Cancelar closes the dialog without calling the
        // host.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Ocorrência")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar",
                        new DialogInterface.OnClickListener() {
                            // Reads all four spinners, builds the description for whichever mode
                            // the sub-category selects, then forwards everything to the host
                            // activity in one call.
                            public void onClick(DialogInterface dialog, int whichButton) {

                                String descricaoFinal = "";
                                int itemSubCat;

                                // Selected ids are cast to int; with an ArrayAdapter the id equals
                                // the position, so the first entry gives 0.
                                int itemCategoria = (int) spinnerCategoriaOcorrencia.getSelectedItemId();
                                int itemSubCategoria = (int) spinnerSubCategoriaOcorrencia.getSelectedItemId();
                                int itemOrigemDestino = (int) spinnerOrigemDestino.getSelectedItemId();
                                int itemTipoMalote = (int) spinnerTipoMalote.getSelectedItemId();

                                // Same test as the listener, so the branch taken matches the
                                // inputs that were on screen whenever ids equal positions.
                                if (itemSubCategoria == 1) {
                                    // Labels are appended in fixed widget order, each followed by
                                    // ';'. Example: with the first and third boxes ticked the
                                    // result is "<label1>;<label3>;", trailing separator included;
                                    // with none ticked it stays "". Any text still in
                                    // editDescricao is ignored in this mode.
                                    if(checkChuvas.isChecked()){
                                        descricaoFinal += checkChuvas.getText() + ";";
                                    }

                                    if(checkTransitoIntenso.isChecked()){
                                        descricaoFinal += checkTransitoIntenso.getText() + ";";
                                    }

                                    if(checkViaInterditada.isChecked()){
                                        descricaoFinal += checkViaInterditada.getText() + ";";
                                    }

                                    if(checkAtrasoDoEstrutural.isChecked()){
                                        descricaoFinal += checkAtrasoDoEstrutural.getText() + ";";
                                    }

                                    if(checkProblemasMecanicosVeiculo.isChecked()){
                                        descricaoFinal += checkProblemasMecanicosVeiculo.getText() + ";";
                                    }

                                    if(checkColisaoVeiculoRoteiro.isChecked()){
                                        descricaoFinal += checkColisaoVeiculoRoteiro.getText() + ";";
                                    }

                                    if(checkManifestacoesRegiao.isChecked()){
                                        descricaoFinal += checkManifestacoesRegiao.getText() + ";";
                                    }

                                    if(checkAlagamentoRegiao.isChecked()){
                                        descricaoFinal += checkAlagamentoRegiao.getText() + ";";
                                    }

                                    if(checkMotoristaReserva.isChecked()){
                                        descricaoFinal += checkMotoristaReserva.getText() + ";";
                                    }

                                    if(checkMotoristaSemCondicoes.isChecked()){
                                        descricaoFinal += checkMotoristaSemCondicoes.getText() + ";";
                                    }

                                    // Both branches shift the sub-category id by one; id 1 gives 2
                                    // here and 102 after the +100 in the call below.
                                    itemSubCat = itemSubCategoria + 1;
                                }else{
                                    // Any sub-category other than 1 takes the free text, the field
                                    // then on screen.
                                    descricaoFinal = editDescricao.getText().toString();
                                    itemSubCat = itemSubCategoria + 1;
                                }

                                ((ListaMovimentacao) getActivity()).doPositiveClick(ponto, itemCategoria + 2, itemSubCat + 100, itemOrigemDestino + 1, itemTipoMalote + 1, descricaoFinal);
                            }
                        })
                .setNegativeButton("Cancelar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only closes the dialog; doPositiveClick is not reached.
                                dialog.cancel();
                            }
                        })
                .create();
    }
}
