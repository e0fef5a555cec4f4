/*
 * Shows and manages the locally stored incidents of one Ponto received in the "ponto" intent
 * extra. carregaLista reads them through OcorrenciaModel and binds them to the list, and it runs
 * on every resume and after each insert or delete, so the list follows the stored data. The insert
 * button opens OcorrenciaActivity, and registrarOcorrencia, also reached through doPositiveClick,
 * saves an incident stamped with the current time. A long press selects an entry that the context
 * menu can delete, and the finish button just closes the screen.
 */
package br.com.selteren.cpmtracking.dv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.adapter.ListaOcorrenciaAdapter;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InserirOcorrencia extends AppCompatActivity {

    private Button btnInserirOcorrencia;
    private Button btnFinalizarOcorrencia;
    private Ponto ponto;
    private ListView lv;
    private List<Ocorrencia> ocorrencias;
    /**
     * Set on long press and read by the delete action, so it always holds the entry pressed last.
     */
    private Ocorrencia ocorrenciaSelecionada;

    /**
     * Replaces the adapter with a fresh query on each call and sets the long-press listener again
     * each time.
     */
    public void carregaLista(){
        ocorrencias = OcorrenciaModel.listaOCorrenciasByPonto(this, ponto);
        lv.setAdapter(new ListaOcorrenciaAdapter(this, ocorrencias));

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is taken from the adapter by position, so it matches the row shown.
                ocorrenciaSelecionada = (Ocorrencia) lv.getAdapter().getItem(i);
                // Returning false lets the long press go on to open the context menu that
                // registerForContextMenu has just enabled for the list.
                registerForContextMenu(lv);
                return false;
            }
        });
    }

    /**
     * Forwards its eight values unchanged to registrarOcorrencia.
     */
    public void doPositiveClick(int idCategoria, int idSubCategoria, int idOrigemDestino, int idTipoRota, int idTipoMalote,
                                String descricao, int idSubCategoriaInfo, String descricaoSubCategoriaInfo) {
        registrarOcorrencia(idCategoria,idSubCategoria,idOrigemDestino,idTipoRota,idTipoMalote,descricao,idSubCategoriaInfo,descricaoSubCategoriaInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean result;

        switch (item.getItemId()){
            case R.id.actionExcluir:
                // Deletes by the stored id of the entry pressed last, then reloads so the removed
                // row disappears.
                OcorrenciaModel.deletarById(this, ocorrenciaSelecionada.get_id());
                carregaLista();
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inserir_ocorrencia);

        // The "ponto" extra must be present: its bank name titles the toolbar, and its movement id
        // links each new incident.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
        toolbar1.setTitle(ponto.getNomeBanco());
        setSupportActionBar(toolbar1);

        btnInserirOcorrencia = (Button) findViewById(R.id.btnInserirOcorrencia);
        btnFinalizarOcorrencia = (Button) findViewById(R.id.btnFinalizarOcorrencia);

        lv = (ListView) findViewById(R.id.listaOcorrencias);

        btnInserirOcorrencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the ponto with tipoOcorrencia 2; anything saved there appears here when
                // this screen resumes.
                startActivity(new Intent(InserirOcorrencia.this, OcorrenciaActivity.class).putExtra("ponto",ponto).putExtra("tipoOcorrencia", 2));
            }
        });

        btnFinalizarOcorrencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_ocorrencia, menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        carregaLista();
    }

    public void registrarOcorrencia(int idCategoria, int idSubCategoria, int idOrigemDestino, int idTipoRota, int idTipoMalote,
                                    String descricao, int idSubCategoriaInfo, String descricaoSubCategoriaInfo) {
        // dtLeitura uses the 14-digit day, month, year, hour, minute, second format.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        Date datetime = new Date();
        String dtLeitura = dateFormat.format(datetime);

        Ocorrencia ocorrencia = new Ocorrencia();
        // The movement id is narrowed to int by the cast before being stored as the incident's
        // point id.
        ocorrencia.setIdPonto((int)ponto.getIdMovimentacao());
        ocorrencia.setIdCategoria(idCategoria);
        ocorrencia.setIdSubCategoria(idSubCategoria);
        ocorrencia.setIdOrigemDestino(idOrigemDestino);
        ocorrencia.setIdTipoRota(idTipoRota);
        ocorrencia.setIdTipoMalote(idTipoMalote);
        ocorrencia.setDescricao(descricao);
        ocorrencia.setDtLeitura(dtLeitura);

        // The subcategory detail is set only for a positive id; otherwise those fields keep the
        // Ocorrencia defaults.
        if(idSubCategoriaInfo > 0){
            ocorrencia.setIdSubCategoriaInfo(idSubCategoriaInfo);
            ocorrencia.setDescricaoSubCategoriaInfo(descricaoSubCategoriaInfo);
        }

        // A return of 1 or more counts as saved; the list is reloaded in both cases.
        if(OcorrenciaModel.inserir(this, ocorrencia) >= 1){
            Toast.makeText(this, "Ocorrência registrada com sucesso", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "Ocorrência não registrada, tente novamente", Toast.LENGTH_SHORT).show();
        }

        carregaLista();
    }
}
