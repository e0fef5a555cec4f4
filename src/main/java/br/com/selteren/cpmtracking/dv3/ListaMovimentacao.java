/*
 * Lists the route points stored through PontoModel, decides what a tap on each point may open, and
 * syncs points, bags and occurrence data with a web service. Taps pass through the rules in
 * carregaLista to a ChegadaDialogFragment or to the EntregaMalotes or KmFinal screen, while a long
 * press picks the point for the occurrence context menu. Recording an arrival or an occurrence
 * starts fused location updates and runs a TimerTask six seconds later that reads the coordinates
 * filled in by onLocationChanged. The sync menu runs SyncMalotesTask and, on success,
 * SyncOcorrenciaTask, and all tasks share one progress dialog field.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.adapter.ListaMovimentacaoAdapter;
import br.com.selteren.cpmtracking.dv3.bean.Malote;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.OcorrenciaDados;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaDadosModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own GoogleApiClient connection callback, failure listener and fused
 * LocationListener, so location fixes arrive in onLocationChanged below.
 */
public class ListaMovimentacao extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private ListView lv;
    /**
     * Point chosen by a long press: used by the context menu actions and by the occurrence flow.
     */
    private Ponto pontoSelecionado;
    /**
     * One progress dialog shared by arrival, occurrence and sync work; each new show replaces the
     * reference, and every path that finishes the work dismisses it.
     */
    private ProgressDialog dialog;
    private List<Ponto> pontos;
    /**
     * Point last tapped or long-pressed; registraChegada, FinalizaTask and onLocationChanged all
     * read and write this one.
     */
    private Ponto ponto;
    /**
     * Movimentacao id of the point that already has an arrival date, or 0 when none has;
     * recomputed by carregaLista.
     */
    private long idMovimentacao = 0;
    /**
     * Set to 99 by syncMovimentacao when the server answers with confirma "99", checked in
     * SyncMalotesTask.onPostExecute, and reset to 0 on each response.
     */
    private int confirma = 0;
    private String idExp;
    private String numCel;
    private int idFolha;
    private SharedPreferences settings;
    private Timer timer;
    /**
     * Occurrence values kept between doPositiveClick and confirmaInoperancia while the
     * confirmation dialog is open.
     */
    private int ocoIdCategoria, ocoIdSubCategoria, ocoIdOrigemDestino, ocoIdTipoMalote;
    private String ocoDescricao;
    /**
     * Text of the latest fix from onLocationChanged; null until the first fix arrives.
     */
    private String latitude, longitude;

    // Google Play
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Nothing in this class sets it to false, so onConnected always builds the location request.
     */
    private Boolean mRequestingLocationUpdates = true;

    /**
     * Both intervals are 2000 ms, so fixes are asked for about every two seconds.
     */
    private static final long UPDATE_INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_movimentacao);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Phone number, idExp and idFolha come from the app's private settings and are sent with
        // each web-service call; missing keys give "" or 0.
        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = settings.getString("numCel", "");
        idExp = settings.getString("idExp", "");
        idFolha = settings.getInt("idFolha", 0);
        lv = (ListView) findViewById(R.id.listPontos);

        // Configurando objeto do Google Play Services
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.movimentacao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.actionSincronizar:
                // Only starts the point sync; the occurrence sync is chained from its
                // onPostExecute.
                new SyncMalotesTask().execute();
                return true;
            case R.id.actionNaoSincronizados:
                Intent intentNaoSync = new Intent(this, ListaMovimentacoesPendentes.class);
                startActivity(intentNaoSync);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The list registers itself for this menu in its long-click listener, so the menu only
        // opens from a long press on a point.
        super.onCreateContextMenu(menu, v, menuInfo);
        android.view.MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ocorrencia, menu);

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        switch (item.getItemId()) {
            case R.id.actionOcorrencia:
                // Depends on pontoSelecionado from the preceding long press; the point goes to
                // OcorrenciaActivity as an extra.
                Intent intentOcorrencia = new Intent(ListaMovimentacao.this, OcorrenciaActivity.class).putExtra("ponto", pontoSelecionado).putExtra("tipoOcorrencia", 1);
                startActivity(intentOcorrencia);
                return true;
            case R.id.actionOcorrenciaPonto:
                Bundle args = new Bundle();
                // The dialog gets the same point through its arguments bundle, not through an
                // intent.
                args.putSerializable("ponto", pontoSelecionado);
                OcorrenciaPontoDialog ocorrenciaPontoDialog = new OcorrenciaPontoDialog();
                ocorrenciaPontoDialog.setArguments(args);
                ocorrenciaPontoDialog.show(getSupportFragmentManager(), "Ocorrência");
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that changes saved by other screens or by the sync are
        // shown.
        carregaLista();
    }

    public void carregaLista() {
        // After the loop, idMovimentacao holds the id of the last point in list order whose
        // arrival date is set. For example, if points 12 and 15 have no arrival date and 17 does,
        // it becomes 17; if none has one, it stays 0.
        pontos = PontoModel.getPontosLeitura(this);
        idMovimentacao = 0;
        for (Ponto p : pontos) {
            if (!p.getDtChegada().equals("")) {
                idMovimentacao = p.getIdMovimentacao();
            }
        }

        // A new adapter and new listeners are set on each call, replacing the ones from the
        // previous load.
        lv.setAdapter(new ListaMovimentacaoAdapter(ListaMovimentacao.this, pontos));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                ponto = pontos.get(position);
                // With no point in progress, a point without an arrival date asks for arrival
                // confirmation, and one with an arrival date opens its next screen. With a point
                // in progress, only that same point may be opened. The point with id 99999999 is
                // only allowed when it is the only point left in the list.
                if (idMovimentacao == 0) {
                    if (ponto.getIdMovimentacao() == 99999999) {
                        if (pontos.size() == 1) {
                            if (ponto.getDtChegada().equals("")) {
                                // The dialog is expected to lead to registraChegada, which uses
                                // the ponto field set just above.
                                ChegadaDialogFragment dialog = new ChegadaDialogFragment();
                                dialog.show(getSupportFragmentManager(), "Confirmar Chegada");
                            } else {
                                // finish() closes this list, so it is rebuilt through
                                // onCreate/onResume when the user comes back.
                                Intent intentKmFinal = new Intent(ListaMovimentacao.this, KmFinal.class).putExtra("ponto", ponto);
                                startActivity(intentKmFinal);
                                finish();
                            }
                        } else {
                            Toast.makeText(ListaMovimentacao.this, "Para realizar retorno para a base é necessário finalizar todo o roteiro.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (ponto.getDtChegada().equals("")) {
                            ChegadaDialogFragment dialog = new ChegadaDialogFragment();
                            dialog.show(getSupportFragmentManager(), "Confirmar Chegada");
                        } else {
                            Intent intentEntregaMalotes = new Intent(ListaMovimentacao.this, EntregaMalotes.class).putExtra("ponto", ponto);
                            startActivity(intentEntregaMalotes);
                            finish();
                        }
                    }
                } else {
                    // The point in progress already has an arrival date, so it goes straight to
                    // its next screen without the arrival dialog.
                    if (idMovimentacao == ponto.getIdMovimentacao()) {
                        if (ponto.getIdMovimentacao() == 99999999) {
                            if (pontos.size() == 1) {
                                Intent intentKmFinal = new Intent(ListaMovimentacao.this, KmFinal.class).putExtra("ponto", ponto);
                                startActivity(intentKmFinal);
                                finish();
                            } else {
                                Toast.makeText(ListaMovimentacao.this, "Para realizar retorno para a base é necessário finalizar todo o roteiro.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intentEntregaMalotes = new Intent(ListaMovimentacao.this, EntregaMalotes.class).putExtra("ponto", ponto);
                            startActivity(intentEntregaMalotes);
                            finish();
                        }
                    } else {
                        // Any other point is refused while one is in progress.
                        Toast.makeText(ListaMovimentacao.this, "Já existe um ponto em andamento. finalize antes de iniciar outro.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
                // Both fields are set: the context menu actions read pontoSelecionado, while
                // onLocationChanged and registraChegada read ponto.
                pontoSelecionado = (Ponto) lv.getAdapter().getItem(position);
                ponto = (Ponto) lv.getAdapter().getItem(position);
                // Returning false leaves the long press unhandled, so the list goes on to open the
                // context menu registered here.
                registerForContextMenu(lv);
                return false;
            }
        });
    }

    // Caso a inoperancia seja confirmada
    public void confirmaInoperancia() {
        Log.d("ponto", "" + pontoSelecionado);
        Log.d("idCategoria", "" + ocoIdCategoria);
        Log.d("idSubCategoria", "" + ocoIdSubCategoria);
        Log.d("idOrigemDestino", "" + ocoIdOrigemDestino);
        Log.d("idTipoMalote", "" + ocoIdTipoMalote);
        Log.d("descricao", "" + ocoDescricao);

        // The dialog cannot be cancelled; FinalizaOcorrenciaTask dismisses it.
        dialog = ProgressDialog.show(this, "Aguarde", "Sincronizando dados.", true, false);

        // Starts fixes so that latitude and longitude can be filled before the task reads them six
        // seconds later.
        startLocationUpdates();

        timer = new Timer();
        // Uses the values stored by doPositiveClick in the 102 branch, since the confirmation
        // dialog sits between the two calls.
        timer.schedule(new FinalizaOcorrenciaTask(pontoSelecionado, ocoIdCategoria, ocoIdSubCategoria, ocoIdOrigemDestino, ocoIdTipoMalote, ocoDescricao), 6000);
    } // FIM confirmaInoperancia

    public void registraChegada() {
        // Does nothing when the point already has an arrival date, so a repeated call does not
        // overwrite it.
        if (ponto.getDtChegada().equals("")) {
            Date date = new Date();
            // Fourteen digits: day, month, year, then hour, minute and second.
            String dtLeitura = new SimpleDateFormat("ddMMyyyyHHmmss").format(date);
            if (Utilidades.validaData(dtLeitura)) {
                dialog = ProgressDialog.show(this, "Aguarde", "Sincronizando dados.", true, false);
                // The arrival is saved before location starts, so a fix from onLocationChanged
                // updates a point that already holds its arrival date.
                ponto.setDtChegada(dtLeitura);
                ponto.setCodOcorrencia(0);
                PontoModel.atualizar(ListaMovimentacao.this, ponto);

                startLocationUpdates();
                timer = new Timer();
                // FinalizaTask moves on to the point's next screen after the six-second wait for a
                // location fix.
                timer.schedule(new FinalizaTask(), 6000);
            } else {
                Toast.makeText(getApplicationContext(), "Não foi possível registrada chegada no ponto, tente novamente.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void doPositiveClick(Ponto pontoSelecionado, int ocoIdCategoria, int ocoIdSubCategoria, int ocoIdOrigemDestino, int ocoIdTipoMalote, String ocoDescricao) {
        // Gravar a ocorrencia
        if (ocoIdSubCategoria == 102) {
            this.ocoIdCategoria = ocoIdCategoria;
            this.ocoIdSubCategoria = ocoIdSubCategoria;
            this.ocoIdOrigemDestino = ocoIdOrigemDestino;
            this.ocoIdTipoMalote = ocoIdTipoMalote;
            this.ocoDescricao = ocoDescricao;
            this.pontoSelecionado = pontoSelecionado;

            ConfirmaInoperanciaDialogFragment dialog = new ConfirmaInoperanciaDialogFragment();
            dialog.show(getSupportFragmentManager(), "Alerta");
        } else {
            dialog = ProgressDialog.show(this, "Aguarde", "Sincronizando dados.", true, false);
            startLocationUpdates();
            timer = new Timer();
            timer.schedule(new FinalizaOcorrenciaTask(pontoSelecionado, ocoIdCategoria, ocoIdSubCategoria, ocoIdOrigemDestino, ocoIdTipoMalote, ocoDescricao), 6000);
        }
    }

    // WebService
    class SyncMalotesTask extends AsyncTask<Void, Void, List<Ponto>> {
        @Override
        protected List<Ponto> doInBackground(Void... params) {
            // Runs off the UI thread; it returns null on a JSON error and otherwise the full point
            // list.
            return syncMovimentacao(numCel);
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(ListaMovimentacao.this, "Aguarde", "Sincronizando dados.", true, false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Ponto> pontos) {
            super.onPostExecute(pontos);
            // Guards against dismissing a dialog of an activity that has already been destroyed.
            if (!isDestroyed()) dialog.dismiss();
            // The confirma check comes first: when it is 99, the list is not reloaded and the
            // occurrence sync does not run.
            if (confirma == 99) {
                Toast.makeText(ListaMovimentacao.this, "É necessário finalizar a jornada de trabalho do dia anterior antes de iniciar uma nova.", Toast.LENGTH_LONG).show();
            } else if (pontos == null) {
                Toast.makeText(ListaMovimentacao.this, "Erro ao sincronizar. Tente Novamente", Toast.LENGTH_LONG).show();
                carregaLista();
            } else {
                carregaLista();
                // The occurrence sync starts only after a successful point sync.
                new SyncOcorrenciaTask().execute();
            }
        }

    }

    public List<Ponto> syncMovimentacao(String numCel) {
        List<Ponto> pontos = null;
        // Criar json de pontos
        String jsonString = null;
        // The request lists the ids the device already holds, leaving out 99999999. With points 12
        // and 15 the body becomes {"pontos":[{"idMov":12},{"idMov":15}]}. If the list is null,
        // jsonString stays null and is sent as the text "null".
        List<Ponto> pontosId = PontoModel.getPontosLeitura(ListaMovimentacao.this);

        if (pontosId != null) {
            try {
                JSONArray jsonArrayPontos = new JSONArray();
                for (Ponto p : pontosId) {
                    if (p.getIdMovimentacao() != 99999999) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("idMov", p.getIdMovimentacao());
                        jsonArrayPontos.put(jsonObject2);
                    }
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pontos", jsonArrayPontos);
                jsonString = "" + jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Fim criar json de pontos

        HashMap<String, String> parametersPost = new HashMap<String, String>();
        // Concatenating with "" turns null values into the text "null" rather than failing.
        parametersPost.put("numCel", "" + numCel);
        parametersPost.put("idExp", "" + idExp);
        parametersPost.put("pontos", "" + jsonString);
        parametersPost.put("idFolha", "" + idFolha);

        try {
            String jsonResponse = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaMovimentacao_v3.php", parametersPost);
            Log.d("response Usuario", jsonResponse);
            // Reset before parsing so that a 99 from an earlier sync does not stick.
            confirma = 0;
            JSONObject jobj;
            jobj = new JSONObject(jsonResponse);
            // A response that has "confirma" is not read any further: no deletions or inserts
            // happen for it.
            if (jobj.has("confirma")) {
                if (jobj.getString("confirma").equals("99")) {
                    confirma = 99;
                }
            } else {

                // Excluir pontos caso exista
                if (jobj.getString("excluidos") != null) {
                    // Each listed idMov is removed from both the point table and the bag table.
                    JSONArray array = jobj.getJSONArray("excluidos");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        PontoModel.deletarById(ListaMovimentacao.this, jsonObject.getLong("idMov"));
                        MaloteModel.deletarByIdRomaneio(this, jsonObject.getLong("idMov"));
                    }
                }
                // Fim Excluir pontos caso exista
                if (jobj.getString("pontos") != null) {
                    JSONArray array = jobj.getJSONArray("pontos");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Ponto ponto = new Ponto();
                        // Each received point starts with empty arrival and exit dates.
                        ponto.setIdMovimentacao(jsonObject.getLong("idMov"));
                        ponto.setNomeBanco(jsonObject.getString("nomeBanco"));
                        ponto.setNomeAgencia(jsonObject.getString("nomeAgencia"));
                        ponto.setNumBanco(jsonObject.getString("numBanco"));
                        ponto.setNumAgencia(jsonObject.getString("numAgencia"));
                        ponto.setIdBanco(jsonObject.getInt("idBanco"));
                        ponto.setIdAgencia(jsonObject.getInt("idAgencia"));
                        ponto.setEnderecoAgencia(jsonObject.getString("enderecoAgencia"));
                        ponto.setConfVisor(jsonObject.getString("confVisor"));
                        ponto.setSituacao(jsonObject.getInt("situacao"));
                        ponto.setHorario(jsonObject.getString("horario"));
                        ponto.setSysId(jsonObject.getString("sysId"));
                        ponto.setDtChegada("");
                        ponto.setDtSaida("");

                        // Valida se já existe uma movimentação/ponto
                        Ponto p = PontoModel.getPonto(ListaMovimentacao.this, ponto);
                        // Only points not yet stored are inserted with their bags; a point already
                        // present keeps its local state, and its bags from this response are
                        // ignored.
                        if (p == null) {
                            PontoModel.insere(ListaMovimentacao.this, ponto);

                            if (jsonObject.getString("malotes") != null) {
                                JSONArray arrayMalotes = jsonObject.getJSONArray("malotes");
                                for (int j = 0; j < arrayMalotes.length(); j++) {
                                    JSONObject jsonObjectMalotes = arrayMalotes.getJSONObject(j);

                                    Malote malote = new Malote();
                                    malote.set_id(jsonObjectMalotes.getInt("idMalote"));
                                    malote.setIdMovimentacao(ponto.getIdMovimentacao());
                                    malote.setNumMalote(jsonObjectMalotes.getString("numMalote"));
                                    malote.setNumLacre(jsonObjectMalotes.getString("numLacre"));
                                    // Every bag received starts with situacao 1 and no reading
                                    // date.
                                    malote.setSituacao(1);
                                    malote.setTipoEntregaColeta(jsonObjectMalotes.getString("tipoMalote"));
                                    malote.setDtLeitura("");
                                    MaloteModel.insere(this, malote);

                                    // Salvar se ouveram coletas ou entregas para o ponto
                                    if (malote.getTipoEntregaColeta().equals("C")) {
                                        ponto.setColeta(1);
                                    } else if (malote.getTipoEntregaColeta().equals("E")) {
                                        ponto.setEntrega(1);
                                    }
                                }
                            }
                            // The point is saved again only when a flag changed after its first
                            // insert.
                            if (ponto.getColeta() == 1 || ponto.getEntrega() == 1) {
                                PontoModel.atualizar(ListaMovimentacao.this, ponto);
                            }

                        }
                    }
                }
            }
            // Returns getPontos, which also updates the activity's pontos field from this
            // background thread.
            this.pontos = PontoModel.getPontos(this);
            pontos = this.pontos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stays null when the JSON handling fails before the assignment above.
        return pontos;
    }

    // WebService Ocorrencias
    // Criar Conexao Ocorrencias
    class SyncOcorrenciaTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Returns "ok" or "erro" from syncOcorrencias.
            return syncOcorrencias(numCel, idExp);
        }

        @Override
        protected void onPreExecute() {
            // Replaces the dialog field; the one from SyncMalotesTask was already dismissed in its
            // onPostExecute.
            dialog = ProgressDialog.show(ListaMovimentacao.this, "Aguarde", "Sincronizando dados. Carregando Ocorrências", true, false);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "ok" means the response was parsed fully, even when it held no occurrences.
            if (result.equals("ok")) {
                Toast.makeText(getApplicationContext(), "Ocorrências sincronizadas com sucesso.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Erro ao sincronizar. Tente Novamente", Toast.LENGTH_LONG).show();
            }
            if (!isDestroyed()) dialog.dismiss();
        }
    } // Fim Criar Conexao Ocorrencias

    // Metodos Ocorrencias
    private String syncOcorrencias(String numCel, String idExp) {
        // Stays "erro" unless parsing reaches the end of the try block.
        String ocorrencias = "erro";

        HashMap<String, String> parametersPost = new HashMap<String, String>();
        parametersPost.put("numCel", "" + numCel);
        parametersPost.put("idExp", "" + idExp);
        try {
            String jsonResponse = NetUtils.performPostCall("https://" + getString(R.string.urlDominio) + getString(R.string.pathMobile) + "buscaOcorrencias.php", parametersPost);
            Log.d("response ocorrencias", jsonResponse);
            JSONObject jobj;
            jobj = new JSONObject(jsonResponse);
            if (jobj.getString("ocorrencias") != null) {

                // Deletar todas as Ocorrencias
                OcorrenciaDadosModel.deletarTodos(getApplicationContext());

                // Salva as novas
                JSONArray array = jobj.getJSONArray("ocorrencias");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    OcorrenciaDados ocorrenciaDados = new OcorrenciaDados();
                    ocorrenciaDados.setOrdem(jsonObject.getInt("ordem"));
                    ocorrenciaDados.setTipoOcorrencia(jsonObject.getInt("tipoOcorrencia"));
                    ocorrenciaDados.setTrasmissaoFebraban(jsonObject.getInt("trasmissaoFebraban"));
                    ocorrenciaDados.setCategoria(jsonObject.getString("categoria"));
                    ocorrenciaDados.setCategoriaValue(jsonObject.getString("categoriaValue"));
                    ocorrenciaDados.setSubCategoria(jsonObject.getString("subCategoria"));
                    ocorrenciaDados.setSubCategoriaValue(jsonObject.getString("subCategoriaValue"));
                    ocorrenciaDados.setSubCategoriaTipo(jsonObject.getString("subCategoriaTipo"));
                    ocorrenciaDados.setDetalhamentoAdicional(jsonObject.getString("detalhamentoAdicional"));
                    ocorrenciaDados.setDescricao(jsonObject.getString("descricao"));
                    ocorrenciaDados.setOrigemDestino(jsonObject.getString("origemDestino"));
                    ocorrenciaDados.setTipoMalote(jsonObject.getString("tipoMalote"));
                    ocorrenciaDados.setTipoRota(jsonObject.getString("tipoRota"));
                    ocorrenciaDados.setChecklist(jsonObject.getInt("checklist"));

                    // Salva novos dados das ocorrencias
                    OcorrenciaDadosModel.inserir(getApplicationContext(), ocorrenciaDados);
                }
            }
            ocorrencias = "ok";
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return ocorrencias;
    } // Fim Metodos Ocorrencias

    // Google Play

    @Override
    public void onConnected(Bundle connectionHint) {
        // The request exists only once the client has connected; until then startLocationUpdates
        // skips the call.
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection is only logged; mLocationRequest stays null, so no fixes arrive and
        // latitude/longitude keep their old values.
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    /**
     * Asks for high-accuracy fixes every 2 seconds; it only builds the request, and
     * startLocationUpdates must be called to begin receiving them.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        // No request before the client has connected: the position then stays as it was.
        if (mLocationRequest != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the start coordinates of the current ponto and saves it, so the
        // stored values are those of the latest fix.
        ponto.setLatitudeInicio("" + location.getLatitude());
        ponto.setLongitudeInicio("" + location.getLongitude());
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        PontoModel.atualizar(ListaMovimentacao.this, ponto);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected, which builds the location request.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting in onStop means no fixes are received while the activity is not visible.
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }

    // Tasks
    class FinalizaOcorrenciaTask extends TimerTask {

        /**
         * Copies of the occurrence values are taken when the task is made, so later changes to the
         * activity fields do not affect it.
         */
        Ponto pontoSelecionado;
        int idCategoria, idSubCategoria, idOrigemDestino, idTipoMalote;
        String descricao;

        public FinalizaOcorrenciaTask(Ponto pontoSelecionado, int idCategoria, int idSubCategoria, int idOrigemDestino, int idTipoMalote, String descricao) {
            this.pontoSelecionado = pontoSelecionado;
            this.idCategoria = idCategoria;
            this.idSubCategoria = idSubCategoria;
            this.idOrigemDestino = idOrigemDestino;
            this.idTipoMalote = idTipoMalote;
            this.descricao = descricao;
        }

        @Override
        public void run() {
            // The task runs once; cancelling ends the Timer thread created for it.
            timer.cancel();
            if (idSubCategoria == 102) {  // encerra tambem os demais pontos do roteiro

                // Builds a comma-separated list of agency numbers, leaving out 99999999. For
                // agencies 0012 and 0345 it gives "0012,0345", and with description "X" the
                // occurrence reads "X 0012,0345".
                List<Ponto> pontos = PontoModel.getPontosLeitura(ListaMovimentacao.this);
                String agencias = "";
                for (Ponto p : pontos) {
                    if (p.getIdMovimentacao() != 99999999) {
                        if (agencias.equals("")) {
                            agencias = p.getNumAgencia();
                        } else {
                            agencias += "," + p.getNumAgencia();
                        }
                    }
                }

                Date date = new Date();
                String dtLeitura = new SimpleDateFormat("ddMMyyyyHHmmss").format(date);

                // Arrival and exit get the same timestamp, and the coordinates are the latest fix,
                // or null if none has come.
                pontoSelecionado.setDtChegada(dtLeitura);
                pontoSelecionado.setSituacao(50);
                pontoSelecionado.setDtSaida(dtLeitura);
                pontoSelecionado.setCodOcorrencia(idSubCategoria);
                pontoSelecionado.setLatitude(latitude);
                pontoSelecionado.setLongitude(longitude);
                pontoSelecionado.setLatitudeInicio(latitude);
                pontoSelecionado.setLongitudeInicio(longitude);
                PontoModel.atualizar(ListaMovimentacao.this, pontoSelecionado);

                Ocorrencia ocorrencia = new Ocorrencia();
                // The long id is cast to int, so only its lower 32 bits are stored in the
                // occurrence.
                ocorrencia.setIdPonto((int) pontoSelecionado.getIdMovimentacao());
                ocorrencia.setIdCategoria(idCategoria);
                ocorrencia.setIdSubCategoria(idSubCategoria);
                ocorrencia.setIdOrigemDestino(idOrigemDestino);
                ocorrencia.setIdTipoMalote(idTipoMalote);
                ocorrencia.setDescricao(descricao + " " + agencias);
                ocorrencia.setDtLeitura(dtLeitura);

                long newrowId = OcorrenciaModel.inserir(ListaMovimentacao.this, ocorrencia);
                // A row id of 1 or more counts as a stored occurrence.
                if (newrowId >= 1) {
                    // Toasts are posted to the UI thread because this task runs on the Timer
                    // thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Ocorrência registrada com sucesso", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The other points are closed only after the occurrence row is stored; on
                    // failure they stay untouched.
                    for (Ponto p : pontos) {
                        // Every route point other than 99999999 and the selected one gets the same
                        // code, timestamps and coordinates, and its name and rg are cleared.
                        if (p.getIdMovimentacao() != 99999999 && p.getIdMovimentacao() != pontoSelecionado.getIdMovimentacao()) {
                            p.setCodOcorrencia(idSubCategoria);
                            p.setNome("");
                            p.setRg("");
                            p.setSituacao(50);
                            p.setDtChegada(dtLeitura);
                            p.setDtSaida(dtLeitura);
                            p.setLatitude(latitude);
                            p.setLongitude(longitude);
                            p.setLatitudeInicio(latitude);
                            p.setLongitudeInicio(longitude);
                            PontoModel.atualizar(ListaMovimentacao.this, p);
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Ocorrência não registrada, tente novamente", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                // For other subcategories only the selected point is closed, and the description
                // is stored unchanged.
                Date date = new Date();
                String dtLeitura = new SimpleDateFormat("ddMMyyyyHHmmss").format(date);

                pontoSelecionado.setDtChegada(dtLeitura);
                pontoSelecionado.setSituacao(50);
                pontoSelecionado.setDtSaida(dtLeitura);
                pontoSelecionado.setLatitude(latitude);
                pontoSelecionado.setLongitude(longitude);
                pontoSelecionado.setLatitudeInicio(latitude);
                pontoSelecionado.setLongitudeInicio(longitude);
                pontoSelecionado.setCodOcorrencia(idSubCategoria);
                PontoModel.atualizar(ListaMovimentacao.this, pontoSelecionado);

                Ocorrencia ocorrencia = new Ocorrencia();
                ocorrencia.setIdPonto((int) pontoSelecionado.getIdMovimentacao());
                ocorrencia.setIdCategoria(idCategoria);
                ocorrencia.setIdSubCategoria(idSubCategoria);
                ocorrencia.setIdOrigemDestino(idOrigemDestino);
                ocorrencia.setIdTipoMalote(idTipoMalote);
                ocorrencia.setDescricao(descricao);
                ocorrencia.setDtLeitura(dtLeitura);

                long newrowId = OcorrenciaModel.inserir(ListaMovimentacao.this, ocorrencia);
                if (newrowId >= 1) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Ocorrência registrada com sucesso", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Ocorrência não registrada, tente novamente", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            Utilidades.verificaPontos(getApplicationContext());
            // The list closes after either branch, whether or not the occurrence was stored.
            if (!isDestroyed()) dialog.dismiss();
            finish();
        }

    }

    class FinalizaTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread after the six-second wait that follows registraChegada.
            timer.cancel();
            if (!isDestroyed()) dialog.dismiss();
            // For the 99999999 point with other points still listed, only the dialog is dismissed
            // and the list stays open.
            if (ponto.getIdMovimentacao() == 99999999) {
                if (pontos.size() == 1) {
                    Intent intentKmFinal = new Intent(ListaMovimentacao.this, KmFinal.class).putExtra("ponto", ponto);
                    startActivity(intentKmFinal);
                    finish();
                }
            } else {
                // Every other point moves on to bag delivery, with its arrival already saved.
                Intent intentEntregaMalotes = new Intent(ListaMovimentacao.this, EntregaMalotes.class).putExtra("ponto", ponto);
                startActivity(intentEntregaMalotes);
                finish();
            }
        }

    }

}
