/*
 * Closes out one Ponto received as the "ponto" intent extra. The user takes a signature on the
 * Assinatura screen and may record ocorrências in InserirOcorrencia. On finish, the Ponto is
 * checked against its malotes and ocorrências and then saved through PontoModel. The signature is
 * held as a Base64 JPEG in arquivo64 and in the Ponto, and arquivo64 survives recreation through
 * the saved state. The GoogleApiClient connects in onStart and disconnects in onStop, and
 * onConnected only builds the location request. Location updates start after a successful finish,
 * and each fix is saved into the Ponto until FinalizaTask runs six seconds later, syncs and closes
 * the screen.
 */
package br.com.selteren.cpmtracking.dv3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.bean.Malote;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaModel;
import br.com.selteren.cpmtracking.dv3.model.PontoModel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FinalizarMovimentacao extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code that ties the Assinatura result back to onActivityResult.
     */
    private static final int ASSINATURA = 101;
    private ImageView imgAssinatura;
    private Button btnAssinar;
    private Button btnExcluirAssinatura;
    private Button btnFinalizar;
    private Button btnOcorrencia;
    private ProgressDialog dialog;
    private EditText textNome;
    private EditText textRg;
    private TextView textOcorrencia;
    private String path;
    private String file;
    private String assin = null;
    /**
     * Base64 JPEG of the current signature, where an empty string means none; it is the only value
     * written to the saved state.
     */
    private String arquivo64="";
    private List<Ocorrencia> ocorrencias;
    /**
     * Replaced in onCreate by the Ponto from the intent.
     */
    private Ponto ponto = new Ponto();

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Only read in onConnected, and nothing in this class sets it to false, so the request is
     * built on every connection.
     */
    private Boolean mRequestingLocationUpdates = true;
    /**
     * Both are in milliseconds: a fix is requested every two seconds and none is accepted faster.
     */
    private static final long UPDATE_INTERVAL = 2000, FASTEST_INTERVAL = 2000;

    /**
     * Created anew on each successful finish click; FinalizaTask cancels it after its single run.
     */
    Timer finalizeTimer;

    /**
     * Builds the high-accuracy request used by startLocationUpdates; since only onConnected calls
     * this, mLocationRequest stays null until the client has connected.
     */
    protected void configureLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        // No request before the client has connected: the position then stays as it was.
        if (mLocationRequest != null) {
            // Registers this activity as the LocationListener, so fixes arrive in
            // onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful ASSINATURA result is used; a cancelled signature leaves the Ponto and
        // the buttons as they were.
        if(requestCode==ASSINATURA && resultCode== RESULT_OK){
            // The Assinatura screen returns the path of the image file it wrote.
            String pathArquivo = data.getStringExtra("arquivo");
            Bitmap bitmap = BitmapFactory.decodeFile(pathArquivo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes the image as JPEG at quality 90, so the Base64 text stored in the Ponto
            // is that JPEG whatever format the file had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] b = baos.toByteArray();
            String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

            this.arquivo64 = encodedImage;

            // Decodes the Base64 back to a bitmap and scales it to 213x160 for the preview only;
            // the stored value keeps the full-size JPEG.
            byte[] decodedByte = Base64.decode(encodedImage, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
            Bitmap novo = Bitmap.createScaledBitmap(bmp, 213, 160, true);
            imgAssinatura.setImageBitmap(novo);
            ponto.setAssinatura(encodedImage);
            // The image now lives in the Base64 string, so the temporary file is removed.
            File p = new File(pathArquivo);
            p.delete();
            // One signature at a time: signing stays disabled until the signature is deleted, and
            // finishing becomes possible.
            btnAssinar.setEnabled(false);
            btnExcluirAssinatura.setEnabled(true);
            btnFinalizar.setEnabled(true);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Only prepares the request; updates are requested later, after a successful finish.
        if (mRequestingLocationUpdates) {
            configureLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("Google Play Services", "Conexão com LocationServices falhou");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalizar_movimentacao);

        // The Ponto must arrive as the "ponto" extra. Its signature starts empty, so finishing
        // needs a signature taken on this screen or restored below.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        ponto.setAssinatura("");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ponto.getNomeBanco());
        setSupportActionBar(toolbar);
        imgAssinatura = (ImageView) findViewById(R.id.imgAssinatura);
        btnAssinar = (Button) findViewById(R.id.btnAssinar);
        btnExcluirAssinatura = (Button) findViewById(R.id.btnExcluirAssinatura);
        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);
        btnOcorrencia = (Button) findViewById(R.id.btnOcorrencia);
        textNome = (EditText) findViewById(R.id.textNome);
        textRg = (EditText) findViewById(R.id.textRg);
        textOcorrencia = (TextView) findViewById(R.id.textOcorrencia);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // On recreation, a saved signature is redrawn and the buttons are set as they are after
        // signing. On a fresh start the buttons keep the states from the layout.
        if(savedInstanceState!=null){
            String b64 = savedInstanceState.getString("arquivo64");
            if(b64!=null && !b64.equals("")){
                byte[] decodedByte = Base64.decode(b64, Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                Bitmap novo = Bitmap.createScaledBitmap(bmp, 213, 160, true);
                imgAssinatura.setImageBitmap(novo);
                this.arquivo64 = b64;
                ponto.setAssinatura(b64);
                btnAssinar.setEnabled(false);
                btnExcluirAssinatura.setEnabled(true);
                btnFinalizar.setEnabled(true);
            }else{
                btnAssinar.setEnabled(true);
                btnExcluirAssinatura.setEnabled(false);
                btnFinalizar.setEnabled(false);
            }
        }

        btnOcorrencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the Ponto along; the ocorrência count is refreshed in onResume when the
                // user comes back.
                startActivity(new Intent(FinalizarMovimentacao.this,InserirOcorrencia.class).putExtra("ponto",ponto));
            }
        });

        btnAssinar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Tells Assinatura to write into the app's private files directory, under a
                    // name built from the current time to the second.
                    path = getApplicationContext().getFilesDir().toString()+File.separator;
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String strDate = dateFormat.format(new Date());
                    FinalizarMovimentacao.this.file = strDate;
                    Intent intent = new Intent(FinalizarMovimentacao.this,Assinatura.class);
                    intent.putExtra("path",path);
                    intent.putExtra("file",file);
                    startActivityForResult(intent,ASSINATURA);
            }
        });

        btnExcluirAssinatura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((String) imgAssinatura.getTag()!=""){
                    // Clearing both the Ponto's signature and arquivo64 makes the signature check
                    // fail again and puts an empty value into the saved state.
                    imgAssinatura.setImageResource(R.mipmap.ic_launcher);
                    ponto.setAssinatura("");
                    arquivo64 = "";

                    btnFinalizar.setEnabled(false);
                    btnAssinar.setEnabled(true);
                    btnExcluirAssinatura.setEnabled(false);
                }
            }
        });

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag becomes true when the two type "E" lists differ in size; otherwise, or
                // when the point has none, it needs an ocorrência of subcategory "E" or "EC". For
                // example, 3 and 2 gives true, 3 and 3 needs such an ocorrência, and 0 also needs
                // one.
                List<Malote> malotesUsados = MaloteModel.getMalotesTipoSituacao(getApplicationContext(),ponto,"E",1);
                List<Malote> malotesPonto = MaloteModel.getMalotesPontoTipo(FinalizarMovimentacao.this.getApplicationContext(),ponto,"E");
                boolean liberaOcoEntrega = false;
                if(malotesPonto.size()>0){
                    if(malotesUsados.size()!=malotesPonto.size()){
                        liberaOcoEntrega = true;
                    }else{
                        for (Ocorrencia oco : OcorrenciaModel.listaOCorrenciasByPonto(getApplicationContext(),ponto)) {
                            //entrega ou nao entregua
                            if(oco.getSubCategoriaTipo().equals("E") || oco.getSubCategoriaTipo().equals("EC")){
                                liberaOcoEntrega = true;
                            }
                        }
                    }
                }else{
                    for (Ocorrencia oco : OcorrenciaModel.listaOCorrenciasByPonto(getApplicationContext(),ponto)) {
                        if(oco.getSubCategoriaTipo().equals("E") || oco.getSubCategoriaTipo().equals("EC")){
                            liberaOcoEntrega = true;
                        }
                    }
                }

                // Same rule for type "C", where ocorrências of subcategory "C" or "EC" count.
                List<Malote> malotesUsadosColeta = MaloteModel.getMalotesTipoSituacao(getApplicationContext(),ponto,"C",1);
                List<Malote> malotesPontoColeta = MaloteModel.getMalotesPontoTipo(FinalizarMovimentacao.this.getApplicationContext(),ponto,"C");
                boolean liberaOcoColeta = false;
                if(malotesPontoColeta.size()>0){
                    if(malotesUsadosColeta.size()!=malotesPontoColeta.size()){
                        liberaOcoColeta = true;
                    }else{
                        for (Ocorrencia oco : OcorrenciaModel.listaOCorrenciasByPonto(getApplicationContext(),ponto)) {
                            //col ou nao col
                            if(oco.getSubCategoriaTipo().equals("C") || oco.getSubCategoriaTipo().equals("EC")){
                                liberaOcoColeta = true;
                            }
                        }
                    }
                }else{
                    for (Ocorrencia oco : OcorrenciaModel.listaOCorrenciasByPonto(getApplicationContext(),ponto)) {
                        if(oco.getSubCategoriaTipo().equals("C") || oco.getSubCategoriaTipo().equals("EC")){
                            liberaOcoColeta = true;
                        }
                    }
                }

                Log.d("liberaOcoEntrega",""+(liberaOcoEntrega ? 1 : 0));
                Log.d("liberaOcoColeta",""+(liberaOcoColeta ? 1 : 0));

                // Both checks must pass, and after that a signature is still required.
                if( (liberaOcoEntrega && liberaOcoColeta) ) {
                    boolean teste =  ponto.getAssinatura().equals("")?false:true;
                    if(teste){
                        // Not cancelable, so the user waits until FinalizaTask dismisses it.
                        dialog = ProgressDialog.show(FinalizarMovimentacao.this, "Aguarde", "Sincronizando dados.", true, false);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
                        String strDate = dateFormat.format(new Date());
                        // Name, RG, situation 50 and the exit time in ddMMyyyyHHmmss are written
                        // into the Ponto and saved before location tracking starts.
                        ponto.setNome(textNome.getText().toString());
                        ponto.setRg(textRg.getText().toString());
                        ponto.setSituacao(50);
                        ponto.setDtSaida(strDate);
                        ponto.setAssinatura(arquivo64);
                        Log.d("ocorrencia",""+ponto.getCodOcorrencia());
                        PontoModel.atualizar(FinalizarMovimentacao.this, ponto);
                        
                        // Each fix that reaches onLocationChanged saves the Ponto again with
                        // coordinates; if the client has not connected yet, no request is made.
                        startLocationUpdates();                        
                        
                        finalizeTimer = new Timer();
                        // Within the 6000 ms delay, about three updates at the two-second interval
                        // can arrive before the sync runs.
                        finalizeTimer.schedule(new FinalizaTask(),6000);
                    }else{
                        Toast.makeText(FinalizarMovimentacao.this, "É necessário coletar uma assinatura..", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // The message names which check failed; only these three combinations reach
                    // this branch.
                    String mensagem = "";
                    if (liberaOcoEntrega == false && liberaOcoColeta == true) {
                        mensagem = "Entrega não realizada. É necessário registrar uma ocorrência para o processo não realizado";
                    } else if (liberaOcoEntrega == true && liberaOcoColeta == false) {
                        mensagem = "Coleta não realizada. É necessário registrar uma ocorrência para o processo não realizado";
                    } else if (liberaOcoEntrega == false && liberaOcoColeta == false) {
                        mensagem = "Entrega e Coleta não realizadas. É necessário registrar uma ocorrência para os processos não realizados";
                    }
                    Toast.makeText(FinalizarMovimentacao.this, mensagem, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the signature preview and the button states.
        outState.putString("arquivo64", arquivo64);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates are stored as decimal text and each fix is saved at once, so the last fix
        // before the screen closes is the one kept.
        ponto.setLatitude(""+location.getLatitude());
        ponto.setLongitude(""+location.getLongitude());
        PontoModel.atualizar(this,ponto);
    }

    /**
     * Runs once, on the Timer's own thread rather than the UI thread.
     */
    class FinalizaTask extends TimerTask{
        @Override
        public void run() {
            // Cancelling ends the Timer's thread, since no further task is scheduled on it.
            finalizeTimer.cancel();
            Utilidades.verificaPontos(getApplicationContext());

            // Skips dismissing when the activity has already been destroyed.
            if (!isDestroyed()) dialog.dismiss();
            // Closing the screen leads to onStop, which disconnects the client and so ends the
            // location updates.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that ocorrências added in InserirOcorrencia show up; exactly
        // one gets the singular text.
        ocorrencias = OcorrenciaModel.listaOCorrenciasByPonto(this,ponto);
        if(ocorrencias.size()>0){
            if(ocorrencias.size()==1){
                textOcorrencia.setText(ocorrencias.size()+" ocorrência registrada."
                );
            }else{
                textOcorrencia.setText(ocorrencias.size()+" ocorrências registradas."
                );
            }
        }else {
            textOcorrencia.setText("Nenhuma ocorrência registrada.");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the client to the visible lifetime;
        // onConnected follows asynchronously.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        Log.d("mGoogleApiClient","desconectou");
    }

}
