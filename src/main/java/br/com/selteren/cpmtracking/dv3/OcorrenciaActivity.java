/*
 * Records an occurrence for a ponto passed in the launching intent, picking from the subcategories
 * that OcorrenciaDadosModel returns for the intent's tipoOcorrencia. Selecting a subcategory
 * decides which inputs are shown: the description field, up to four extra spinners filled from
 * JSON array text stored on that subcategory, and a block of checkboxes. The finish button builds
 * an Ocorrencia from the selection, checks that the required description or checklist is filled,
 * and saves it with OcorrenciaModel. For tipoOcorrencia 1 it also updates and saves the ponto,
 * starts location updates and shows a progress dialog, and a timer task closes the screen six
 * seconds later; any other type closes at once. The Play services client connects in onStart and
 * disconnects in onStop, and location updates are requested only after a type 1 submit.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.adapter.SpinnerDetalhamentoAdicional;
import br.com.selteren.cpmtracking.dv3.adapter.SpinnerOrigemDestino;
import br.com.selteren.cpmtracking.dv3.adapter.SpinnerSubCategoria;
import br.com.selteren.cpmtracking.dv3.adapter.SpinnerTipoMalote;
import br.com.selteren.cpmtracking.dv3.adapter.SpinnerTipoRota;
import br.com.selteren.cpmtracking.dv3.bean.DetalhamentoAdicional;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.OcorrenciaDados;
import br.com.selteren.cpmtracking.dv3.bean.OrigemDestino;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.bean.TipoMalote;
import br.com.selteren.cpmtracking.dv3.bean.TipoRota;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaDadosModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own connection callback, failure listener and location listener, so it
 * passes itself both to the client builder and to requestLocationUpdates.
 */
public class OcorrenciaActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; requestLocationUpdates
     * needs it in the connected state.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Stays null until onConnected creates it, which is what startLocationUpdates checks before
     * asking for fixes.
     */
    private LocationRequest mLocationRequest;

    /**
     * These four lists are rebuilt on each subcategory selection, and a spinner position is an
     * index into the matching list.
     */
    private List<DetalhamentoAdicional> arrayDetalhamentoAdicional;
    private List<OrigemDestino> arrayOrigemDestino;
    private List<TipoRota> arrayTipoRota;
    private List<TipoMalote> arrayTipoMalote;

    private EditText editDescricao, editDescricaoDetalhamentoAdicional;
    private CheckBox checkChuvas, checkTransitoIntenso, checkViaInterditada, checkAtrasoDoEstrutural,
            checkProblemasMecanicosVeiculo, checkColisaoVeiculoRoteiro, checkManifestacoesRegiao,
            checkAlagamentoRegiao, checkMotoristaReserva, checkMotoristaSemCondicoes, checkTentativaAssalto;
    private Spinner spinnerSubCategoria, spinnerDetalhamentoAdicional, spinnerOrigemDestino, spinnerTipoRota, spinnerTipoMalote;
    private TextView textDetalhamentoAdicional, textOrigemDestino, textTipoRota, textTipoMalote;
    private Button btnFinalizar;

    /**
     * Subcategory currently selected, set only by the subcategory spinner listener and read by the
     * finish button and by each visibility rule.
     */
    private OcorrenciaDados ocorrenciaDados;
    /**
     * Its order matches the subcategory spinner's adapter, so a spinner position is an index into
     * this list.
     */
    private List<OcorrenciaDados> subCategorias;
    private Ponto ponto;
    /**
     * tipoOcorrencia comes from the intent and is 0 when the extra is missing; idFolha comes from
     * shared preferences with 0 as its default.
     */
    private int tipoOcorrencia, idFolha;
    private String numCel, idExp;
    /**
     * Last fix as decimal text, null until onLocationChanged runs for the first time.
     */
    private String latitude,longitude;

    /**
     * Both intervals are in milliseconds, so fixes are asked for about every two seconds and never
     * delivered faster than that.
     */
    private static final long UPDATE_INTERVAL = 2000;
    private static final long FASTEST_INTERVAL = 2000;

    private SharedPreferences settings;

    private Timer timer;
    private ProgressDialog dialog;
    /**
     * Nothing in this class sets it to false, so each successful connection creates the location
     * request.
     */
    private Boolean mRequestingLocationUpdates = true;

    /**
     * Sets up high-accuracy updates at the fixed two-second rate; it is called only from
     * onConnected, so it runs again on each reconnect.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Passes this activity as listener, so every fix arrives in onLocationChanged; it is called
     * only from the finish button in the tipoOcorrencia 1 branch.
     */
    protected void startLocationUpdates() {
        // No request before the client has connected: the position then stays as it was.
        if (mLocationRequest != null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Only prepares the request; no fixes are asked for here, so coordinates change only after a
     * type 1 submit.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (mRequestingLocationUpdates) {
            createLocationRequest();
        }
    }

    /**
     * Only logs the failure; mLocationRequest then stays null and the later startLocationUpdates
     * call does nothing.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocorrencia_activity);

        // The ponto extra must be present, since its agency name is read for the toolbar title
        // straight away.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        // Passing the field itself as default yields 0, the int field's initial value, when the
        // extra is absent.
        tipoOcorrencia = getIntent().getIntExtra("tipoOcorrencia", tipoOcorrencia);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Ocorrência:" + ponto.getNomeAgencia());
        setSupportActionBar(toolbar);

        // The preferences file name comes from a string resource, and missing keys fall back to an
        // empty string or 0.
        settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
        numCel = settings.getString("numCel", "");        //logo vou buscar o numero do celular nas preferencias
        idExp = settings.getString("idExp", "");
        idFolha = settings.getInt("idFolha", 0);

        //inicia o gps
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        //botões
        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);
        //spinners
        spinnerSubCategoria = (Spinner) findViewById(R.id.spinnerSubCategoria);
        spinnerDetalhamentoAdicional = (Spinner) findViewById(R.id.spinnerDetalhamentoAdicional);
        spinnerOrigemDestino = (Spinner) findViewById(R.id.spinnerOrigemDestino);
        spinnerTipoRota = (Spinner) findViewById(R.id.spinnerTipoRota);
        spinnerTipoMalote = (Spinner) findViewById(R.id.spinnerTipoMalote);
        //textviews
        textDetalhamentoAdicional = (TextView) findViewById(R.id.textDetalhamentoAdicional);
        textOrigemDestino = (TextView) findViewById(R.id.textOrigemDestino);
        textTipoMalote = (TextView) findViewById(R.id.textTipoMalote);
        textTipoRota = (TextView) findViewById(R.id.textTipoRota);
        //editText
        editDescricao = (EditText) findViewById(R.id.editDescricao);
        editDescricaoDetalhamentoAdicional = (EditText) findViewById(R.id.editDescricaoDetalhamentoAdicional);
        //checklist
        checkChuvas = (CheckBox) findViewById(R.id.checkChuvas);
        checkTransitoIntenso = (CheckBox) findViewById(R.id.checkTransitoIntenso);
        checkViaInterditada = (CheckBox) findViewById(R.id.checkViaInterditada);
        checkAtrasoDoEstrutural = (CheckBox) findViewById(R.id.checkAtrasoDoEstrutural);
        checkProblemasMecanicosVeiculo = (CheckBox) findViewById(R.id.checkProblemasMecanicosVeiculo);
        checkColisaoVeiculoRoteiro = (CheckBox) findViewById(R.id.checkColisaoVeiculoRoteiro);
        checkManifestacoesRegiao = (CheckBox) findViewById(R.id.checkManifestacoesRegiao);
        checkAlagamentoRegiao = (CheckBox) findViewById(R.id.checkAlagamentoRegiao);
        checkMotoristaReserva = (CheckBox) findViewById(R.id.checkMotoristaReserva);
        checkMotoristaSemCondicoes = (CheckBox) findViewById(R.id.checkMotoristaSemCondicoes);
        checkTentativaAssalto = (CheckBox) findViewById(R.id.checkTentativaAssalto);

        //se a ocorrencia for 1(atendimento),existe um tratamento a mais
        subCategorias = OcorrenciaDadosModel.listaOcorrenciasByTipoOcorrencia(this, tipoOcorrencia);

        // finish() only asks for the activity to close and does not return from onCreate, so the
        // rest of this setup still runs with the empty list.
        if (subCategorias.size() == 0) {
            Toast.makeText(this, "Não existem ocorrências para este processo.", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The adapter gets the same list object, which keeps spinner positions and subCategorias
        // indexes in step.
        spinnerSubCategoria.setAdapter(new SpinnerSubCategoria(getApplicationContext(), subCategorias));
        // Selecting position 0 makes the spinner report it to the listener below once laid out,
        // which is how ocorrenciaDados gets its first value.
        spinnerSubCategoria.setSelection(0);
        spinnerSubCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes subCategorias because the adapter was built from that same
                // list.
                ocorrenciaDados = subCategorias.get(position);

                // Description flag: "1" shows an editable field, cleared of a fixed text left by
                // an earlier choice. "0" or "" hides it. Any other text shows the field disabled,
                // holding that text as a fixed description. On submit any value other than "1" is
                // stored as the description itself.
                if (ocorrenciaDados.getDescricao().equals("1")) {
                    // A disabled field still holds the fixed text of an earlier subcategory;
                    // clearing it only in that case keeps what the user typed when moving between
                    // two subcategories whose flag is "1".
                    if (!editDescricao.isEnabled()) editDescricao.setText("");
                    editDescricao.setVisibility(View.VISIBLE);
                    editDescricao.setEnabled(true);
                } else if (ocorrenciaDados.getDescricao().equals("0")) {
                    editDescricao.setVisibility(View.GONE);
                } else if (!ocorrenciaDados.getDescricao().equals("")) {
                    editDescricao.setText(ocorrenciaDados.getDescricao());
                    editDescricao.setVisibility(View.VISIBLE);
                    editDescricao.setEnabled(false);
                } else {
                    editDescricao.setVisibility(View.GONE);
                }

                // An empty string means the subcategory has no extra detail list, so its label,
                // spinner and text field are all hidden.
                if (!ocorrenciaDados.getDetalhamentoAdicional().equals("")) {
                    textDetalhamentoAdicional.setVisibility(View.VISIBLE);
                    spinnerDetalhamentoAdicional.setVisibility(View.VISIBLE);
                    // The detail text field stays hidden until the detail spinner reports a
                    // selection and applies its own flag.
                    editDescricaoDetalhamentoAdicional.setVisibility(View.GONE);
                    Log.d("DetalhamentoAdicional", "" + ocorrenciaDados.getDetalhamentoAdicional());
                    // A new list per selection, so the nested listener, which reads this field
                    // when it fires, always sees the items of the current subcategory.
                    arrayDetalhamentoAdicional = new ArrayList<DetalhamentoAdicional>();

                    //adiciona os valores no array
                    try {
                        // The stored value is the text of a JSON array; wrapping it as the value
                        // of a key turns it into an object the parser can read, and org.json
                        // accepts the unquoted key. For example
                        // [{"detalhamentoAdicionalLabel":"A","detalhamentoAdicionalValue":"7","descricaoDetalhamentoAdicionalValue":"0"}]
                        // yields one item labelled A with value 7 and no description field.
                        JSONObject obj = new JSONObject("{detalhamentoAdicional:" + ocorrenciaDados.getDetalhamentoAdicional() + "}");

                        if (obj.getString("detalhamentoAdicional") != null) {
                            JSONArray m_jArry = obj.getJSONArray("detalhamentoAdicional");
                            // Each element must have all three keys; a missing key throws
                            // JSONException, which ends the loop and keeps the items already
                            // added.
                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);

                                DetalhamentoAdicional da = new DetalhamentoAdicional();
                                da.setDetalhamentoAdicional(jo_inside.getString("detalhamentoAdicionalLabel"));
                                da.setDetalhamentoAdicionalValue(jo_inside.getString("detalhamentoAdicionalValue"));
                                da.setDescricaoDetalhamentoAdicional(jo_inside.getString("descricaoDetalhamentoAdicionalValue"));
                                arrayDetalhamentoAdicional.add(da);
                            }
                        }
                    } catch (JSONException e) {
                        // After a parse error the spinner still gets the list as it stands, which
                        // may be empty.
                        e.printStackTrace();
                    }

                    // A new adapter makes the spinner select and report position 0 again, so the
                    // detail text field is set up for the first item.
                    spinnerDetalhamentoAdicional.setAdapter(new SpinnerDetalhamentoAdicional(getApplicationContext(), arrayDetalhamentoAdicional));
                    spinnerDetalhamentoAdicional.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes arrayDetalhamentoAdicional, the list just given
                            // to this spinner's adapter.
                            DetalhamentoAdicional da = arrayDetalhamentoAdicional.get(position);

                            // Same scheme as the main description flag. On submit, "1" stores the
                            // typed text and any other value than "0" is stored as it is.
                            if (da.getDescricaoDetalhamentoAdicional().equals("1")) {
                                // Cleared only when disabled, for the same reason as the main
                                // description field: it then holds a fixed text from an earlier
                                // item.
                                if (!editDescricaoDetalhamentoAdicional.isEnabled()) editDescricaoDetalhamentoAdicional.setText("");
                                editDescricaoDetalhamentoAdicional.setVisibility(View.VISIBLE);
                                editDescricaoDetalhamentoAdicional.setEnabled(true);
                            } else if (da.getDescricaoDetalhamentoAdicional().equals("0")) {
                                editDescricaoDetalhamentoAdicional.setVisibility(View.GONE);
                            } else if (!da.getDescricaoDetalhamentoAdicional().equals("")) {
                                editDescricaoDetalhamentoAdicional.setText(da.getDescricaoDetalhamentoAdicional());
                                editDescricaoDetalhamentoAdicional.setVisibility(View.VISIBLE);
                                editDescricaoDetalhamentoAdicional.setEnabled(false);
                            } else {
                                editDescricaoDetalhamentoAdicional.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } else {
                    // The text field belongs to the detail list, so it is hidden along with it.
                    textDetalhamentoAdicional.setVisibility(View.GONE);
                    spinnerDetalhamentoAdicional.setVisibility(View.GONE);
                    editDescricaoDetalhamentoAdicional.setVisibility(View.GONE);
                }

                //origemDestino
                if (!ocorrenciaDados.getOrigemDestino().equals("")) {
                    // Same scheme as the detail list: an empty value hides the label and spinner,
                    // any other value is read as a JSON array whose elements carry
                    // origemDestinoLabel and origemDestinoValue.
                    textOrigemDestino.setVisibility(View.VISIBLE);
                    spinnerOrigemDestino.setVisibility(View.VISIBLE);
                    arrayOrigemDestino = new ArrayList<OrigemDestino>();

                    Log.d("getOrigemDestino()", ocorrenciaDados.getOrigemDestino());
                    //adiciona os valores no array
                    try {
                        // Wrapped under a key so the array text parses as an object; a parse error
                        // leaves the list with the items read so far.
                        JSONObject obj = new JSONObject("{origemDestino:" + ocorrenciaDados.getOrigemDestino() + "}");

                        if (obj.getString("origemDestino") != null) {
                            JSONArray m_jArry = obj.getJSONArray("origemDestino");

                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);

                                OrigemDestino origemDestinos = new OrigemDestino();
                                origemDestinos.setOrigemDestino(jo_inside.getString("origemDestinoLabel"));
                                origemDestinos.setOrigemDestinoValue(jo_inside.getString("origemDestinoValue"));
                                arrayOrigemDestino.add(origemDestinos);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // No listener is needed here; the finish button reads the chosen item through
                    // getSelectedItem.
                    spinnerOrigemDestino.setAdapter(new SpinnerOrigemDestino(getApplicationContext(), arrayOrigemDestino));
                } else {
                    textOrigemDestino.setVisibility(View.GONE);
                    spinnerOrigemDestino.setVisibility(View.GONE);
                }

                //tipoMalote
                if (!ocorrenciaDados.getTipoMalote().equals("")) {
                    // Same scheme for tipoMalote, with elements carrying tipoMaloteLabel and
                    // tipoMaloteValue.
                    textTipoMalote.setVisibility(View.VISIBLE);
                    spinnerTipoMalote.setVisibility(View.VISIBLE);
                    arrayTipoMalote = new ArrayList<TipoMalote>();

                    //adiciona os valores no array
                    try {
                        // Wrapped under a key so the array text parses as an object; a parse error
                        // leaves the list with the items read so far.
                        JSONObject obj = new JSONObject("{tipoMalote:" + ocorrenciaDados.getTipoMalote() + "}");

                        if (obj.getString("tipoMalote") != null) {
                            JSONArray m_jArry = obj.getJSONArray("tipoMalote");
                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);

                                TipoMalote tipoMalote = new TipoMalote();
                                tipoMalote.setTipoMalote(jo_inside.getString("tipoMaloteLabel"));
                                tipoMalote.setTipoMaloteValue(jo_inside.getString("tipoMaloteValue"));
                                arrayTipoMalote.add(tipoMalote);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    spinnerTipoMalote.setAdapter(new SpinnerTipoMalote(getApplicationContext(), arrayTipoMalote));
                } else {
                    textTipoMalote.setVisibility(View.GONE);
                    spinnerTipoMalote.setVisibility(View.GONE);
                }

                //tipoRota
                if (!ocorrenciaDados.getTipoRota().equals("")) {
                    // Same scheme for tipoRota, with elements carrying tipoRotaLabel and
                    // tipoRotaValue.
                    textTipoRota.setVisibility(View.VISIBLE);
                    spinnerTipoRota.setVisibility(View.VISIBLE);
                    arrayTipoRota = new ArrayList<TipoRota>();

                    //adiciona os valores no array
                    try {
                        // Wrapped under a key so the array text parses as an object; a parse error
                        // leaves the list with the items read so far.
                        JSONObject obj = new JSONObject("{tipoRota:" + ocorrenciaDados.getTipoRota() + "}");

                        if (obj.getString("tipoRota") != null) {
                            JSONArray m_jArry = obj.getJSONArray("tipoRota");
                            for (int i = 0; i < m_jArry.length(); i++) {
                                JSONObject jo_inside = m_jArry.getJSONObject(i);

                                TipoRota tipoRota = new TipoRota();
                                tipoRota.setTipoRota(jo_inside.getString("tipoRotaLabel"));
                                tipoRota.setTipoRotaValue(jo_inside.getString("tipoRotaValue"));
                                arrayTipoRota.add(tipoRota);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    spinnerTipoRota.setAdapter(new SpinnerTipoRota(getApplicationContext(), arrayTipoRota));
                } else {
                    textTipoRota.setVisibility(View.GONE);
                    spinnerTipoRota.setVisibility(View.GONE);
                }

                //checklist
                if (ocorrenciaDados.getChecklist() == 1) {
                    // A checklist value of exactly 1 shows all eleven boxes; any other value hides
                    // them.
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
                    checkTentativaAssalto.setVisibility(View.VISIBLE);
                } else {
                    // Hidden boxes keep their checked state, but the finish button reads them only
                    // when the current subcategory's checklist value is 1.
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
                    checkTentativaAssalto.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //click do botão finalizar
        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives a 14-digit stamp of day, month, four-digit year, 24-hour hour, minutes and
                // seconds, used as the reading date and, for type 1, as both arrival and departure
                // time of the ponto.
                SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
                String dtEmissao = df.format(new Date());
                // finaliza ends as 0 when a required description is missing, 1 when the occurrence
                // may be saved, and 2 when a checklist has nothing checked and no typed text.
                int finaliza = 0;
                String descricao = "";

                Ocorrencia ocorrencia = new Ocorrencia();

                // The ponto's movement id is narrowed from long to int for the occurrence.
                ocorrencia.setIdPonto((int) ponto.getIdMovimentacao());
                // Category and subcategory values must be numeric text; anything else makes
                // Integer.parseInt throw NumberFormatException inside the click handler.
                ocorrencia.setIdCategoria(Integer.parseInt(ocorrenciaDados.getCategoriaValue()));
                ocorrencia.setCategoria(ocorrenciaDados.getCategoria());
                ocorrencia.setIdSubCategoria(Integer.parseInt(ocorrenciaDados.getSubCategoriaValue()));
                ocorrencia.setSubCategoria(ocorrenciaDados.getSubCategoria());
                ocorrencia.setSubCategoriaTipo(ocorrenciaDados.getSubCategoriaTipo());
                ocorrencia.setDtLeitura(dtEmissao);
                ocorrencia.setTrasmissaoFebraban(ocorrenciaDados.getTrasmissaoFebraban());

                if (!ocorrenciaDados.getOrigemDestino().equals("")) {
                    // getSelectedItem returns null when the adapter list is empty, and the value
                    // read on the next line then throws; the same holds for the route, pouch and
                    // detail spinners below.
                    OrigemDestino origemDestino = (OrigemDestino) spinnerOrigemDestino.getSelectedItem();
                    ocorrencia.setIdOrigemDestino(Integer.parseInt(origemDestino.getOrigemDestinoValue()));
                }
                if (!ocorrenciaDados.getTipoRota().equals("")) {
                    TipoRota tipoRota = (TipoRota) spinnerTipoRota.getSelectedItem();
                    ocorrencia.setIdTipoRota(Integer.parseInt(tipoRota.getTipoRotaValue()));
                }
                if (!ocorrenciaDados.getTipoMalote().equals("")) {
                    TipoMalote tipoMalote = (TipoMalote) spinnerTipoMalote.getSelectedItem();
                    ocorrencia.setIdTipoMalote(Integer.parseInt(tipoMalote.getTipoMaloteValue()));
                }
                // The info description is the typed text when its flag is "1", nothing when it is
                // exactly "0", and the flag's own text otherwise.
                if (!ocorrenciaDados.getDetalhamentoAdicional().equals("")) {
                    DetalhamentoAdicional da = (DetalhamentoAdicional) spinnerDetalhamentoAdicional.getSelectedItem();
                    ocorrencia.setIdSubCategoriaInfo(Integer.parseInt(da.getDetalhamentoAdicionalValue()));
                    if (da.getDescricaoDetalhamentoAdicional().equals("1")) {
                        ocorrencia.setDescricaoSubCategoriaInfo(editDescricaoDetalhamentoAdicional.getText().toString());
                    } else if (!da.getDescricaoDetalhamentoAdicional().equals("0")) {
                        ocorrencia.setDescricaoSubCategoriaInfo(da.getDescricaoDetalhamentoAdicional());
                    }
                }

                if (!ocorrenciaDados.equals("")) {
                    // With flag "1" the typed text is required; leaving it empty keeps finaliza at
                    // 0 unless the checklist below sets it.
                    if (ocorrenciaDados.getDescricao().equals("1")) {
                        descricao = editDescricao.getText().toString();
                        if (!descricao.equals("")) {
                            ocorrencia.setDescricao(descricao);
                            finaliza = 1;
                        }
                    } else {
                        // Any other flag, fixed text included, is stored as the description and
                        // counts as filled.
                        ocorrencia.setDescricao(ocorrenciaDados.getDescricao());
                        finaliza = 1;
                    }
                } else {
                    finaliza = 1;
                }

                //verifica se existe um tratamento ou checklist
                if (ocorrenciaDados.getChecklist() == 1) {
                    // descricao still holds the typed text when the flag is "1" and is empty
                    // otherwise, so each checked label is appended after it with a ";". With typed
                    // text "x" and two boxes labelled A and B checked, it becomes "x" + "A;" +
                    // "B;" = "xA;B;", which replaces the description set above.
                    if (checkChuvas.isChecked()) {
                        descricao += checkChuvas.getText() + ";";
                    }
                    if (checkTransitoIntenso.isChecked()) {
                        descricao += checkTransitoIntenso.getText() + ";";
                    }
                    if (checkViaInterditada.isChecked()) {
                        descricao += checkViaInterditada.getText() + ";";
                    }
                    if (checkAtrasoDoEstrutural.isChecked()) {
                        descricao += checkAtrasoDoEstrutural.getText() + ";";
                    }
                    if (checkProblemasMecanicosVeiculo.isChecked()) {
                        descricao += checkProblemasMecanicosVeiculo.getText() + ";";
                    }
                    if (checkColisaoVeiculoRoteiro.isChecked()) {
                        descricao += checkColisaoVeiculoRoteiro.getText() + ";";
                    }
                    if (checkManifestacoesRegiao.isChecked()) {
                        descricao += checkManifestacoesRegiao.getText() + ";";
                    }
                    if (checkAlagamentoRegiao.isChecked()) {
                        descricao += checkAlagamentoRegiao.getText() + ";";
                    }
                    if (checkMotoristaReserva.isChecked()) {
                        descricao += checkMotoristaReserva.getText() + ";";
                    }
                    if (checkMotoristaSemCondicoes.isChecked()) {
                        descricao += checkMotoristaSemCondicoes.getText() + ";";
                    }
                    if (checkTentativaAssalto.isChecked()) {
                        descricao += checkTentativaAssalto.getText() + ";";
                    }
                    // Typed text alone passes even with no box checked; an empty result sets 2,
                    // which overrides the 1 set earlier for a fixed description flag, so the
                    // checklist then blocks saving.
                    if (!descricao.equals("")) {
                        ocorrencia.setDescricao(descricao);
                        finaliza = 1;
                    } else {
                        finaliza = 2;
                    }
                }

                // Only a value of 1 saves; 0 and 2 just show a message and leave the screen open
                // for another try.
                if (finaliza == 1) {
                    // Type 1 also closes the ponto and waits for location before leaving; every
                    // other type only saves the occurrence.
                    if (tipoOcorrencia == 1) {
                        long id = OcorrenciaModel.inserir(getApplicationContext(), ocorrencia);
                        // OcorrenciaModel.inserir returns an id; anything below 1 is shown as
                        // failure, yet the ponto is still updated after it.
                        if (id >= 1) {
                            Toast.makeText(getApplicationContext(), "Ocorrência registrada com sucesso", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Ocorrência não registrada, tente novamente", Toast.LENGTH_SHORT).show();
                        }

                        // Arrival and departure get the same timestamp as the occurrence's reading
                        // date.
                        ponto.setDtChegada(dtEmissao);
                        ponto.setSituacao(50);
                        ponto.setDtSaida(dtEmissao);
                        // latitude and longitude are assigned only in onLocationChanged. Updates
                        // for this screen start below, so here they hold an earlier fix or null;
                        // each fix after this replaces both the start and the end coordinates.
                        ponto.setLatitude(latitude);    //setando de inicio a mesma coordenada
                        ponto.setLongitude(longitude);

                        ponto.setLatitudeInicio(latitude);  //setando de inicio a mesma coordenada
                        ponto.setLongitudeInicio(longitude);

                        // The ponto's occurrence code is the numeric subcategory value, parsed
                        // again as on the occurrence above.
                        ponto.setCodOcorrencia(Integer.parseInt(ocorrenciaDados.getSubCategoriaValue()));
                        // Signature, name and rg are set to empty strings before the ponto is
                        // saved.
                        ponto.setAssinatura("");
                        ponto.setNome("");
                        ponto.setRg("");

                        // Saved now, before any fix, so the ponto is stored even if no location
                        // arrives before the screen closes.
                        PontoModel.atualizar(getApplicationContext(), ponto);

                        //inicia loading
                        dialog = ProgressDialog.show(OcorrenciaActivity.this, "Aguarde", "Sincronizando dados.", true, false);

                        // Fixes are asked for only if the client connected; with the two-second
                        // interval a few may arrive during the six-second wait, each rewriting the
                        // ponto through onLocationChanged.
                        startLocationUpdates();
                        // A new timer per submit, which FinalizaTask cancels when it runs.
                        timer = new Timer();
                        // The 6000 ms delay is the window in which location fixes can reach the
                        // ponto before the screen closes.
                        timer.schedule(new FinalizaTask(), 6000);
                    } else {
                        // Other types save only the occurrence; the ponto is not changed and no
                        // location is asked for.
                        long id = OcorrenciaModel.inserir(getApplicationContext(), ocorrencia);
                        if (id >= 1) {
                            Toast.makeText(getApplicationContext(), "Ocorrência registrada com sucesso", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Ocorrência não registrada, tente novamente", Toast.LENGTH_SHORT).show();
                        }

                        // Closes straight away whether or not the insert succeeded.
                        finish();
                    }
                } else if (finaliza == 0) {
                    // Reached when the description flag is "1", the text is empty and no checklist
                    // adds text.
                    Toast.makeText(getApplicationContext(), "O campo descrição obrigatório.", Toast.LENGTH_SHORT).show();
                } else if (finaliza == 2) {
                    // Reached when the checklist is shown and neither a box nor typed text gave a
                    // description.
                    Toast.makeText(getApplicationContext(), "Checklist obrigatório.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //verifica os pontos e fecha a tela após a espera
    class FinalizaTask extends TimerTask {
        /**
         * Runs once on the timer's own background thread; cancelling the timer first ends that
         * thread once this task returns.
         */
        @Override
        public void run() {
            timer.cancel();
            // Utilidades.verificaPontos runs with the application context before the dialog is
            // dismissed and the screen closed.
            Utilidades.verificaPontos(getApplicationContext());
            // The dialog is dismissed only while the activity is not yet destroyed; finish() is
            // called in either case.
            if (!isDestroyed()) dialog.dismiss();
            finish();
        }
    }

    /**
     * Fixes arrive only after startLocationUpdates, so this runs only in the type 1 flow; with a
     * two-second interval the ponto is written on every fix until the screen closes.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the start and end coordinates, which an occurrence closing the ponto
        // gives the same value, and saves ponto again. Coordinates are kept as decimal strings.
        ponto.setLatitudeInicio(location.getLatitude() + "");
        ponto.setLongitudeInicio(location.getLongitude() + "");
        ponto.setLatitude(location.getLatitude() + "");
        ponto.setLongitude(location.getLongitude() + "");

        // Kept in the fields as well, so a later submit on this screen starts from the last known
        // fix.
        latitude = location.getLatitude() + "";
        longitude = location.getLongitude() + "";

        PontoModel.atualizar(getApplicationContext(), ponto);
    }

    /**
     * Connects each time the screen becomes visible, and onConnected then builds the location
     * request again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects each time the screen stops, paired with the connect in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient", "desconectou");
    }
}
