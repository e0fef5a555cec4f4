/*
 * Collects an incident report through three chained spinners and passes the chosen values to the
 * hosting activity. The category spinner picks the sub-category list and which of the
 * OrigemDestino, TipoRota, TipoMalote and description widgets show. The sub-category spinner then
 * loads a detail list or swaps the description box for checkboxes, and the detail spinner shows a
 * free-text field for certain entries. onCreateDialog builds the views and wires these listeners,
 * and onStart puts its own handler on the positive button so that failed validation keeps the
 * dialog open. On confirm, zero-based positions become one-based codes, with 0 meaning not
 * applicable.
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
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.bean.Ponto;

/**
 * Must be hosted by an InserirOcorrencia activity, because the confirm handler casts getActivity()
 * to that type; with any other host the cast throws ClassCastException when the user confirms.
 */
public class OcorrenciaDialog extends DialogFragment {

    /**
     * The code treats getSelectedItemId as a zero-based position everywhere; for the ArrayAdapters
     * created in this class the item id equals the position, so the sub-category and detail
     * spinners meet that rule.
     */
    private Spinner spinnerCategoriaOcorrencia, spinnerSubCategoriaOcorrencia, spinnerOrigemDestino, spinnerTipoRota, spinnerTipoMalote, spinnerSubCategoriaInfo;
    /**
     * Labels for the inputs above; each visibility branch toggles a label together with its input
     * so the two stay in step.
     */
    private TextView textOrigemDestino, textTipoRota, textTipoMalote, textDescricao, textSubCategoriaInfo, textSubCategoriaDescricaoInfo;
    /**
     * Shown only for category position 0 of the second kind (category position 1) with
     * sub-category position 0; in that case confirm builds the description from the checked boxes'
     * text instead of editDescricao.
     */
    private CheckBox checkChuvas, checkTransitoIntenso, checkViaInterditada, checkAtrasoDoEstrutural, checkProblemasMecanicosVeiculo, checkColisaoVeiculoRoteiro, checkManifestacoesRegiao, checkAlagamentoRegiao, checkMotoristaReserva, checkMotoristaSemCondicoes;
    /**
     * editDescricao is the free description for every other case; editSubCategoriaInfo holds the
     * extra text demanded for particular detail entries and is the only input confirm validates.
     */
    private EditText editDescricao, editSubCategoriaInfo;
    /**
     * Each selection in the category or sub-category spinner replaces these with a fresh adapter,
     * so they only ever hold the list currently on screen.
     */
    private ArrayAdapter subCategoriaAdapter, maloteInfoAdapter;
    /**
     * Taken from the fragment arguments under the key "ponto" when the dialog is built.
     */
    private Ponto ponto;

    public OcorrenciaDialog() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Inflates the form, wires the three-level spinner cascade and returns an AlertDialog; onStart
     * relies on that return type when it reaches for the positive button.
     */
    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {

        // getArguments() is null unless the creator called setArguments, so a Bundle must be
        // supplied before the dialog is shown; a missing "ponto" key only leaves the field null.
        ponto = (Ponto) getArguments().getSerializable("ponto");

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ocorrencia_dialog, null);

        spinnerCategoriaOcorrencia = (Spinner) view.findViewById(R.id.spinnerCategoriaOcorrencia);
        spinnerSubCategoriaOcorrencia = (Spinner) view.findViewById(R.id.spinnerSubCategoriaOcorrencia);
        spinnerOrigemDestino = (Spinner) view.findViewById(R.id.spinnerOrigemDestino);
        spinnerTipoRota = (Spinner) view.findViewById(R.id.spinnerTipoRota);
        spinnerTipoMalote = (Spinner) view.findViewById(R.id.spinnerTipoMalote);
        spinnerSubCategoriaInfo = (Spinner) view.findViewById(R.id.spinnerSubCategoriaInfo);
        textOrigemDestino = (TextView) view.findViewById(R.id.textOrigemDestino);
        textTipoRota = (TextView) view.findViewById(R.id.textTipoRota);
        textTipoMalote = (TextView) view.findViewById(R.id.textTipoMalote);
        textDescricao = (TextView) view.findViewById(R.id.textDescricao);
        textSubCategoriaInfo = (TextView) view.findViewById(R.id.textSubCategoriaInfo);
        textSubCategoriaDescricaoInfo = (TextView) view.findViewById(R.id.textSubCategoriaDescricaoInfo);
        editDescricao = (EditText) view.findViewById(R.id.editDescricao);
        editSubCategoriaInfo = (EditText) view.findViewById(R.id.editSubCategoriaInfo);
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

        // Category listener; it handles positions 0, 1 and 2, and any other position leaves the
        // layout unchanged.
        spinnerCategoriaOcorrencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 shows all routing spinners, the detail spinner and the description
                // box, and hides every checkbox; whether the free-text detail field shows is left
                // to the detail listener.
                if(i==0){

                    subCategoriaAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.arraySubCategoriaMalote, android.R.layout.simple_spinner_dropdown_item);
                    spinnerSubCategoriaOcorrencia.setAdapter(subCategoriaAdapter);
                    spinnerOrigemDestino.setVisibility(View.VISIBLE);
                    spinnerTipoRota.setVisibility(View.VISIBLE);
                    spinnerTipoMalote.setVisibility(View.VISIBLE);
                    textSubCategoriaInfo.setVisibility(View.VISIBLE);
                    spinnerSubCategoriaInfo.setVisibility(View.VISIBLE);
                    textOrigemDestino.setVisibility(View.VISIBLE);
                    textTipoRota.setVisibility(View.VISIBLE);
                    textTipoMalote.setVisibility(View.VISIBLE);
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

                }else if(i==1){
                    // Position 1 hides TipoRota and the whole detail block; description and
                    // checkboxes are left to the sub-category listener, which shows checkboxes for
                    // its position 0 and the description for positions 1 to 3. Confirm sends
                    // tipoRota as 0 for this category.
                    subCategoriaAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.arraySubCategoriaAgencia, android.R.layout.simple_spinner_dropdown_item);
                    spinnerSubCategoriaOcorrencia.setAdapter(subCategoriaAdapter);
                    spinnerOrigemDestino.setVisibility(View.VISIBLE);
                    spinnerTipoRota.setVisibility(View.GONE);
                    spinnerTipoMalote.setVisibility(View.VISIBLE);
                    textSubCategoriaInfo.setVisibility(View.GONE);
                    spinnerSubCategoriaInfo.setVisibility(View.GONE);
                    editSubCategoriaInfo.setVisibility(View.GONE);
                    textSubCategoriaDescricaoInfo.setVisibility(View.GONE);
                    textOrigemDestino.setVisibility(View.VISIBLE);
                    textTipoRota.setVisibility(View.GONE);
                    textTipoMalote.setVisibility(View.VISIBLE);

                }else if(i==2){
                    // Position 2 hides TipoMalote and the detail block, shows the description and
                    // hides the checkboxes; confirm sends tipoMalote as 0 for this category.
                    subCategoriaAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.arraySubCategoriaRoubo, android.R.layout.simple_spinner_dropdown_item);
                    spinnerSubCategoriaOcorrencia.setAdapter(subCategoriaAdapter);
                    spinnerOrigemDestino.setVisibility(View.VISIBLE);
                    spinnerTipoRota.setVisibility(View.VISIBLE);
                    spinnerTipoMalote.setVisibility(View.GONE);
                    textSubCategoriaInfo.setVisibility(View.GONE);
                    spinnerSubCategoriaInfo.setVisibility(View.GONE);
                    editSubCategoriaInfo.setVisibility(View.GONE);
                    textSubCategoriaDescricaoInfo.setVisibility(View.GONE);
                    textOrigemDestino.setVisibility(View.VISIBLE);
                    textTipoRota.setVisibility(View.VISIBLE);
                    textTipoMalote.setVisibility(View.GONE);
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

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Sub-category listener; the meaning of its position depends on the category read back
        // from spinnerCategoriaOcorrencia, and under category position 2 it changes nothing.
        spinnerSubCategoriaOcorrencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Under category position 0 the sub-category picks the detail list: 0 loads
                // arrayDanificado, 2 arrayLacre and 3 arrayVisor.
                if(spinnerCategoriaOcorrencia.getSelectedItemId()==0){

                    if(i==0){

                        spinnerSubCategoriaInfo.setVisibility(View.VISIBLE);
                        textSubCategoriaInfo.setVisibility(View.VISIBLE);
                        maloteInfoAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.arrayDanificado, android.R.layout.simple_spinner_dropdown_item);
                        spinnerSubCategoriaInfo.setAdapter(maloteInfoAdapter);

                    }else if(i==2){

                        spinnerSubCategoriaInfo.setVisibility(View.VISIBLE);
                        textSubCategoriaInfo.setVisibility(View.VISIBLE);
                        maloteInfoAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.arrayLacre, android.R.layout.simple_spinner_dropdown_item);
                        spinnerSubCategoriaInfo.setAdapter(maloteInfoAdapter);

                    }else if(i==3){

                        spinnerSubCategoriaInfo.setVisibility(View.VISIBLE);
                        textSubCategoriaInfo.setVisibility(View.VISIBLE);
                        maloteInfoAdapter = ArrayAdapter.createFromResource(getActivity(),R.array.arrayVisor, android.R.layout.simple_spinner_dropdown_item);
                        spinnerSubCategoriaInfo.setAdapter(maloteInfoAdapter);

                    }else{

                        // Any other sub-category, such as position 1, has no detail list, so the
                        // detail spinner and the free-text pair are hidden; on confirm
                        // subCategoriaInfo then stays 0 for it.
                        spinnerSubCategoriaInfo.setVisibility(View.GONE);
                        textSubCategoriaInfo.setVisibility(View.GONE);
                        editSubCategoriaInfo.setVisibility(View.GONE);
                        textSubCategoriaDescricaoInfo.setVisibility(View.GONE);

                    }

                }else if(spinnerCategoriaOcorrencia.getSelectedItemId()==1){

                    // Under category position 1, position 0 replaces the description box with the
                    // ten checkboxes and positions 1 to 3 bring the box back; this matches
                    // confirm, which reads the checkboxes only for sub-category 0.
                    if(i==0){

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

                    }
                    else if(i==1){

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

                    }else if(i==2){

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

                    }else if(i==3){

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
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Detail listener; it shows the free-text pair only for the entries that confirm will
        // demand text for, so this table and the checks in onStart have to be changed together.
        spinnerSubCategoriaInfo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // It reads only the sub-category position, not the category. The (sub-category,
                // detail) position pairs that show the text field are (0,4), (2,3) and (3,4),
                // which become the one-based pairs (1,5), (3,4) and (4,5) checked on confirm.
                if(spinnerSubCategoriaOcorrencia.getSelectedItemId()==0){

                    if(i==4){

                        editSubCategoriaInfo.setVisibility(View.VISIBLE);
                        textSubCategoriaDescricaoInfo.setVisibility(View.VISIBLE);

                    }else{

                        editSubCategoriaInfo.setVisibility(View.GONE);
                        textSubCategoriaDescricaoInfo.setVisibility(View.GONE);

                    }

                }else if(spinnerSubCategoriaOcorrencia.getSelectedItemId()==2){

                    if(i==3){

                        editSubCategoriaInfo.setVisibility(View.VISIBLE);
                        textSubCategoriaDescricaoInfo.setVisibility(View.VISIBLE);

                    }else{

                        editSubCategoriaInfo.setVisibility(View.GONE);
                        textSubCategoriaDescricaoInfo.setVisibility(View.GONE);

                    }

                }else if(spinnerSubCategoriaOcorrencia.getSelectedItemId()==3){

                    if(i==4){

                        editSubCategoriaInfo.setVisibility(View.VISIBLE);
                        textSubCategoriaDescricaoInfo.setVisibility(View.VISIBLE);

                    }else{

                        editSubCategoriaInfo.setVisibility(View.GONE);
                        textSubCategoriaDescricaoInfo.setVisibility(View.GONE);

                    }

                }else{

                    // Any other sub-category position hides the text field and its label.
                    editSubCategoriaInfo.setVisibility(View.GONE);
                    textSubCategoriaDescricaoInfo.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // setCancelable(true) lets the back key close the dialog without anything being sent to
        // the activity.
        return new AlertDialog.Builder(getActivity())
                .setTitle("OcorrÊncia")
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      // handled in onStart so the dialog stays open on validation errors
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog without calling the activity, so nothing is
                        // reported.
                        dialog.cancel();
                    }
                })
                .create();

    }

    /**
     * After super.onStart() the dialog is shown and getButton returns the real button. Setting a
     * View.OnClickListener on it replaces the AlertDialog handling that would close the dialog on
     * any click, so dismiss() is called explicitly only when validation passes.
     */
    @Override
    public void onStart() {

        super.onStart();

        // The cast holds because onCreateDialog returns an AlertDialog.
        AlertDialog dialog = (AlertDialog) getDialog();

        // If getDialog() returns null, no confirm handler is installed.
        if (dialog != null) {
            dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // descricaoInfo and subCategoriaInfo keep "" and 0 unless a detail entry
                    // applies, so the activity always receives all eight values.
                    String descricao = "",  descricaoInfo = "", descricaoCheck = "";
                    boolean error = false;
                    // These are still zero-based positions here; the checkbox branch below
                    // compares them in that form, before they are shifted to one-based codes
                    // further down.
                    int categoriaOcorrencia = (int) spinnerCategoriaOcorrencia.getSelectedItemId(), subCategoriaOcorrencia = (int) spinnerSubCategoriaOcorrencia.getSelectedItemId(), origemDestino = (int) spinnerOrigemDestino.getSelectedItemId(), tipoRota = (int) spinnerTipoRota.getSelectedItemId(), tipoMalote = (int) spinnerTipoMalote.getSelectedItemId(), subCategoriaInfo = 0;

                    // Example: category 1, sub-category 0, with Chuvas and ViaInterditada checked
                    // gives the Chuvas text, ";", the ViaInterditada text, ";" with a separator
                    // after every label; with no box checked the description is empty and no error
                    // is raised.
                    if(categoriaOcorrencia == 1){

                        if(subCategoriaOcorrencia == 0){

                            if(checkChuvas.isChecked()){

                                descricaoCheck = checkChuvas.getText() + ";";

                            }if(checkTransitoIntenso.isChecked()){

                                descricaoCheck += checkTransitoIntenso.getText() + ";";

                            }if(checkViaInterditada.isChecked()){

                                descricaoCheck += checkViaInterditada.getText() + ";";

                            }if(checkAtrasoDoEstrutural.isChecked()){

                                descricaoCheck += checkAtrasoDoEstrutural.getText() + ";";

                            }if(checkProblemasMecanicosVeiculo.isChecked()){

                                descricaoCheck += checkProblemasMecanicosVeiculo.getText() + ";";

                            }if(checkColisaoVeiculoRoteiro.isChecked()){

                                descricaoCheck += checkColisaoVeiculoRoteiro.getText() + ";";

                            }if(checkManifestacoesRegiao.isChecked()){

                                descricaoCheck += checkManifestacoesRegiao.getText() + ";";

                            }if(checkAlagamentoRegiao.isChecked()){

                                descricaoCheck += checkAlagamentoRegiao.getText() + ";";

                            }if(checkMotoristaReserva.isChecked()){

                                descricaoCheck += checkMotoristaReserva.getText() + ";";

                            }if(checkMotoristaSemCondicoes.isChecked()){

                                descricaoCheck += checkMotoristaSemCondicoes.getText() + ";";

                            }

                            descricao = descricaoCheck;

                        }else{

                            // Other sub-categories of category 1 take the typed description; its
                            // content is not checked, so an empty description is accepted.
                            descricao = editDescricao.getText().toString();

                        }

                    }else{

                        // Categories 0 and 2 both show the description box, so it is read
                        // directly.
                        descricao = editDescricao.getText().toString();

                    }

                    // Shifts every position to a one-based code, for example category position 2
                    // becomes 3; from here on all comparisons use these codes, which leaves 0 free
                    // to mean not applicable.
                    categoriaOcorrencia = categoriaOcorrencia+1;
                    subCategoriaOcorrencia = subCategoriaOcorrencia+1;
                    origemDestino = origemDestino+1;
                    tipoRota = tipoRota+1;
                    tipoMalote = tipoMalote+1;

                    // Only category code 1 has a detail spinner; sub-category codes 1, 3 and 4
                    // read the detail code, and code 2 leaves subCategoriaInfo at 0, matching its
                    // hidden detail spinner.
                    if(categoriaOcorrencia == 1){

                        if(subCategoriaOcorrencia == 1){

                            // Example: detail position 4 gives code 5, the entry for which the
                            // listener showed the text field, so the typed text becomes
                            // descricaoInfo or, if it is empty, the field is flagged.
                            subCategoriaInfo = (int) spinnerSubCategoriaInfo.getSelectedItemId() + 1;

                            if(subCategoriaInfo == 5){

                                // Only an exactly empty string fails; text made only of spaces
                                // passes.
                                if(!editSubCategoriaInfo.getText().toString().equals("")){

                                    descricaoInfo = editSubCategoriaInfo.getText().toString();

                                }else{

                                    // setError marks the field in place, and the flag keeps the
                                    // dialog open below so the user can fill it.
                                    editSubCategoriaInfo.setError("Preenchimento Obrigatório");
                                    error = true;

                                }
                            }
                        }else if(subCategoriaOcorrencia == 3){

                            // Sub-category code 3 pairs with detail code 4 (position 3), the entry
                            // the detail listener opens for sub-category position 2.
                            subCategoriaInfo = (int) spinnerSubCategoriaInfo.getSelectedItemId() + 1;
                            if(subCategoriaInfo == 4){

                                if(!editSubCategoriaInfo.getText().toString().equals("")){

                                    descricaoInfo = editSubCategoriaInfo.getText().toString();

                                }else{

                                    editSubCategoriaInfo.setError("Preenchimento Obrigatório");
                                    error = true;

                                }
                            }
                        }else if(subCategoriaOcorrencia == 4){

                            // Sub-category code 4 pairs with detail code 5 (position 4), the entry
                            // opened for sub-category position 3.
                            subCategoriaInfo = (int) spinnerSubCategoriaInfo.getSelectedItemId() + 1;
                            if(subCategoriaInfo == 5){

                                if(!editSubCategoriaInfo.getText().toString().equals("")){

                                    descricaoInfo = editSubCategoriaInfo.getText().toString();

                                }else{

                                    editSubCategoriaInfo.setError("Preenchimento Obrigatório");
                                    error = true;

                                }
                            }
                        }
                    }if(categoriaOcorrencia==2){

                        // This is a separate if, not part of the chain above, but category code 1
                        // cannot match it. Code 2 hides TipoRota, so tipoRota is forced to 0
                        // whatever the hidden spinner still holds, and code 3 does the same for
                        // tipoMalote.
                        tipoRota = 0;

                    }else if(categoriaOcorrencia==3){

                        tipoMalote = 0;

                    }
                    // Values reach the activity in the order category, sub-category,
                    // OrigemDestino, TipoRota, TipoMalote, description, detail code, detail text;
                    // dismiss() follows because the button no longer closes the dialog by itself.
                    if (!error){

                        ((InserirOcorrencia)getActivity()).doPositiveClick(categoriaOcorrencia,subCategoriaOcorrencia,origemDestino,tipoRota,tipoMalote,descricao,subCategoriaInfo,descricaoInfo);
                        dismiss();

                    }else{

                        // On failure only a toast appears; the dialog stays open with every entry
                        // kept, and the flagged field shows its error.
                        Toast.makeText(getActivity(),"Preencha as informações corretamente",Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
    }
}
