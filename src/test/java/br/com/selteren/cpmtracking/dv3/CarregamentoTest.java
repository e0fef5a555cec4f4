/*
 * Tests the car-loading flow against the back end running in this JVM. A route is chosen in
 * ListaRotas and its plate read in LerVeiculo, through a real BarcodeScanner camera frame or a
 * faked scanner result. Pouches are then read in ListaMalotesRota by scan or manual entry, and the
 * route is closed in FinalizarMalotesRota with the odometer value. The upload tests skip the
 * screens: they store a finished route through RotaModel and MaloteRotaModel, run
 * EnviaRotasJobService and check the syncMalotes20.php request and whether the local rows are
 * deleted or kept. Every test calls logado first, since closing the route copies the courier from
 * the preferences.
 */
package br.com.selteren.cpmtracking.dv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import br.com.selteren.cpmtracking.dv3.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.dv3.bean.MaloteRota;
import br.com.selteren.cpmtracking.dv3.bean.Rota;
import br.com.selteren.cpmtracking.dv3.model.MaloteRotaModel;
import br.com.selteren.cpmtracking.dv3.model.RotaModel;
import br.com.selteren.cpmtracking.dv3.service.EnviaRotasJobService;

/** Loading the car with a route's pouches, and sending the loaded route. */
public class CarregamentoTest extends BaseTeste {

    /**
     * Plate code accepted in the passing tests. The refusal test rejects codes of 4, 12 and 13
     * digits, so length alone does not make a code valid.
     */
    private static final String PLACA = "729100000123";

    /** Phone activated and courier 101 logged in, as FormularioUsuario and Login store them. */
    private void logado() {
        prefs().edit().putString("numCel", NUM_CEL).putString("idExp", "7").putString("tempoRastreio", "3")
                .putInt("idEntregador", 101).putString("nome", "João Carlos da Silva").commit();
    }

    /**
     * Reads route 301 back from the local database, so assertions see what the activities stored;
     * returns null when that route is not stored.
     */
    private Rota rota301() {
        for (Rota r : RotaModel.getRotas(app)) {
            if (r.getIdRota() == 301) return r;
        }
        return null;
    }

    /** ListaRotas (reached from Index) with the first route tapped: the LerVeiculo it opens. */
    private LerVeiculo escolherRota() {
        Index index = abrir(Index.class, null);
        clicar(index, R.id.btnCarregarCarro);
        ListaRotas rotas = abrir(ListaRotas.class, proxima(index));
        ListView lv = rotas.findViewById(R.id.listRotas);
        // Two routes are expected from buscaRoteiros.php. The first row is the one later sent as
        // idRoteiro 301.
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        return abrir(LerVeiculo.class, proxima(rotas));
    }

    /** Answers the scanner the activity started last as BarcodeScanner does. */
    private static void responderLeitura(Activity a, String texto, int origem) {
        Intent pedido = proxima(a);
        assertEquals(BarcodeScanner.class.getName(), pedido.getComponent().getClassName());
        // Hands the result straight to the activity's onActivityResult without running the
        // scanner. origem tells the caller which reading it asked for: LerVeiculo sends 1 and the
        // pouch list 0 in these tests.
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra("scanResult", texto).putExtra("origem", origem));
        idle();
    }

    private static void digitarMalote(ListaMalotesRota lista, String numMalote) {
        shadowOf(lista).clickMenuItem(R.id.actionInserirManual);
        idle();
        // The manual-entry dialog fragment is tagged with its title, and the dialog's custom view
        // is the EditText filled below.
        DialogFragment f = (DialogFragment) lista.getSupportFragmentManager().findFragmentByTag("Num. Malote");
        AlertDialog d = (AlertDialog) f.getDialog();
        ((EditText) shadowOf(d).getView()).setText(numMalote);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs BarcodeScanner as it was started, its camera giving one preview frame (NV21) showing texto in Code 128. */
    private Intent lerComCamera(Intent pedido, String texto) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScanner scanner = abrir(BarcodeScanner.class, pedido);
        // The camera field is private, so reflection reaches it to learn the preview size and to
        // feed a frame through its preview callback.
        Field campo = BarcodeScanner.class.getDeclaredField("camera");
        campo.setAccessible(true);
        Camera camera = (Camera) campo.get(scanner);
        Camera.Size t = camera.getParameters().getPreviewSize();
        // Encodes texto as a Code 128 image the size of the whole preview, so each matrix cell
        // maps to one luma byte.
        BitMatrix barras = new MultiFormatWriter().encode(texto, BarcodeFormat.CODE_128, t.width, t.height);
        // NV21 holds width*height luma bytes followed by an interleaved chroma plane of half that
        // size, hence 3/2. A 640x480 preview, for example, needs 460800 bytes.
        byte[] quadro = new byte[t.width * t.height * 3 / 2];
        // 128 in the chroma bytes means no colour, so only the luma plane carries the barcode.
        Arrays.fill(quadro, (byte) 128);
        for (int y = 0; y < t.height; y++) {
            for (int x = 0; x < t.width; x++) {
                // Bars get luma 16 and gaps 235, the video-range black and white levels.
                quadro[y * t.width + x] = barras.get(x, y) ? (byte) 16 : (byte) 235;
            }
        }
        // Runs the scanner's frame callback synchronously; the assertions then require it to have
        // decoded the frame and finished with RESULT_OK.
        shadowOf(camera).invokePreviewCallback(quadro);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return shadowOf(scanner).getResultIntent();
    }

    /**
     * True when any pending JobScheduler job targets the given service class.
     */
    private boolean agendado(Class<?> servico) {
        for (JobInfo j : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            if (j.getService().getClassName().equals(servico.getName())) return true;
        }
        return false;
    }

    @Test
    public void carregaCarroComPlacaLidaPelaCameraEMalotesLidos() throws Exception {
        logado();
        LerVeiculo ler = escolherRota();
        // Opening ListaRotas fetched the routes from the server exactly once.
        assertEquals(1, recebidos("buscaRoteiros.php").size());

        clicar(ler, R.id.btnLerVeiculo);
        Intent pedido = proxima(ler);
        assertEquals(1, pedido.getIntExtra("origem", 0));
        // The scanner's own result Intent goes back to LerVeiculo, which stores the plate on route
        // 301, finishes and starts ListaMalotesRota.
        shadowOf(ler).receiveResult(pedido, Activity.RESULT_OK, lerComCamera(pedido, PLACA));
        assertEquals(PLACA, rota301().getPlacaVeiculo());
        assertTrue(ler.isFinishing());

        ListaMalotesRota lista = abrir(ListaMalotesRota.class, proxima(ler));
        // The pouch list is fetched with the chosen route's id, and the server gives route 301
        // three pouches.
        assertEquals("301", recebidos("buscaMalotes20.php").get(0).get("idRoteiro"));
        assertEquals("3", ((TextView) lista.findViewById(R.id.textMalotesTotal)).getText().toString());

        clicar(lista, R.id.btnIniciarLeitura);
        // One pouch read by scan and one typed in: two of three, so finishing stays disabled until
        // all are read.
        responderLeitura(lista, "30010001", 0);
        digitarMalote(lista, "30010002");
        assertEquals("2", ((TextView) lista.findViewById(R.id.textMalotesLidos)).getText().toString());
        assertFalse(lista.findViewById(R.id.btnFinalizarLeitura).isEnabled());

        shadowOf(lista).clickMenuItem(R.id.actionMalotesNaoLidos);
        idle();
        // The unread-pouches dialog lists only the one pouch not yet read.
        DialogFragment naoLidos = (DialogFragment) lista.getSupportFragmentManager().findFragmentByTag("Malotes não lidos");
        CharSequence[] itens = shadowOf((AlertDialog) naoLidos.getDialog()).getItems();
        assertEquals(1, itens.length);
        assertEquals("30020001", itens[0].toString());

        clicar(lista, R.id.btnIniciarLeitura);
        responderLeitura(lista, "30020001", 0);
        // Once every pouch is read, each one is stored with situacao 5 and a fourteen-digit read
        // time.
        for (MaloteRota m : MaloteRotaModel.getMaloteRotas(app, rota301())) {
            assertEquals(5, m.getSituacao());
            assertTrue(m.getDtLeitura().matches("\\d{14}"));
        }
        clicar(lista, R.id.btnFinalizarLeitura);

        // Finishing with a km value sets the route to situacao 10, copies the courier id and name
        // from the preferences and schedules the upload job.
        FinalizarMalotesRota fim = abrir(FinalizarMalotesRota.class, proxima(lista));
        ((EditText) fim.findViewById(R.id.editKmVeiculo)).setText("15420");
        clicar(fim, R.id.btnFinalizar);
        Rota r = rota301();
        assertEquals(10, r.getSituacao());
        assertEquals("15420", r.getKmVeiculo());
        assertEquals(101, r.getIdEntregador());
        assertEquals("João Carlos da Silva", r.getNomeEntregador());
        assertTrue(fim.isFinishing());
        assertTrue(agendado(EnviaRotasJobService.class));
    }

    @Test
    public void placaInvalidaMaloteDesconhecidoEKmVazioSaoRecusados() {
        logado();
        LerVeiculo ler = escolherRota();
        // LerVeiculo refuses each of these codes: it shows a toast, starts no screen and leaves
        // the plate unset, so the loop can retry on the same activity.
        for (String placa : new String[]{"7291", "123456789012", "7291000001234"}) {
            clicar(ler, R.id.btnLerVeiculo);
            responderLeitura(ler, placa, 1);
            assertEquals("Leutura inválida, tente novamente.", ultimoToast());
            assertNull(proxima(ler));
            assertNull(rota301().getPlacaVeiculo());
        }
        clicar(ler, R.id.btnLerVeiculo);
        responderLeitura(ler, PLACA, 1);

        ListaMalotesRota lista = abrir(ListaMalotesRota.class, proxima(ler));
        // A number the route does not hold is refused with a toast, and the read count stays 0.
        digitarMalote(lista, "99999999");
        assertEquals("Não existe malote com o número: 99999999 para ser entregue neste ponto", ultimoToast());
        assertEquals("0", ((TextView) lista.findViewById(R.id.textMalotesLidos)).getText().toString());
        for (String num : new String[]{"30010001", "30010002", "30020001"}) digitarMalote(lista, num);
        clicar(lista, R.id.btnFinalizarLeitura);

        FinalizarMalotesRota fim = abrir(FinalizarMalotesRota.class, proxima(lista));
        EditText km = fim.findViewById(R.id.editKmVeiculo);
        // Spaces alone count as empty: the field gets an error, the route stays situacao 1 and no
        // upload is scheduled.
        km.setText("  ");
        clicar(fim, R.id.btnFinalizar);
        assertEquals("Campo Km Veículo Obrigatório", ultimoToast());
        assertEquals("Campo obrigatório", km.getError().toString());
        assertFalse(fim.isFinishing());
        assertEquals(1, rota301().getSituacao());
        assertFalse(agendado(EnviaRotasJobService.class));
    }

    /** A route finished by FinalizarMalotesRota with two of its pouches read, as the app stores it. */
    private Rota rotaCarregada(int idEntregador) {
        // Stores the state directly instead of going through the screens. Situacao 10 on the route
        // and 5 on each pouch match what the first test asserts after loading.
        Rota r = new Rota();
        r.setIdRota(301);
        r.setNomeRota("Roteiro 01 - Paulista/Augusta");
        r.setPlacaVeiculo(PLACA);
        r.setKmVeiculo("15420");
        r.setIdEntregador(idEntregador);
        r.setNomeEntregador("João Carlos da Silva");
        r.setSituacao(10);
        RotaModel.insere(app, r);
        for (int i = 1; i <= 2; i++) {
            MaloteRota m = new MaloteRota();
            m.set_id(4000 + i);
            m.setNumMalote("3001000" + i);
            m.setIdMovimentacao(1001);
            m.setIdRota(301);
            m.setSituacao(5);
            // i gives pouch ids 4001 and 4002, matching pouch numbers, and read times that differ
            // only in that digit.
            m.setDtLeitura("03062024080" + i + "00");
            MaloteRotaModel.insere(app, m);
        }
        // Leaves an EnviaRotasJobService job pending, which rodarJob needs or it throws.
        Utilidades.verificaRotas(app);
        return r;
    }

    @Test
    public void enviaRotaCarregadaEApagaQuandoServidorConfirma() throws Exception {
        logado();
        Rota r = rotaCarregada(101);
        // getIsJobFinished confirms the job reported itself finished after the request.
        EnviaRotasJobService job = rodarJob(EnviaRotasJobService.class);
        assertTrue(shadowOf(job).getIsJobFinished());

        assertEquals(1, recebidos("syncMalotes20.php").size());
        java.util.Map<String, String> p = recebidos("syncMalotes20.php").get(0);
        assertEquals("301", p.get("idRoteiro"));
        assertEquals(PLACA, p.get("placaVeiculo"));
        assertEquals("15420", p.get("kmInicial"));
        assertEquals("101", p.get("idEntregador"));
        // The malotes parameter is a JSON object whose malotes array holds one entry per pouch;
        // index 1 is the second pouch, 4002.
        JSONObject malote = new JSONObject(p.get("malotes")).getJSONArray("malotes").getJSONObject(1);
        assertEquals(4002, malote.getInt("idMalote"));
        assertEquals("03062024080200", malote.getString("dtLeitura"));
        assertEquals("Dados enviados.", ultimoToast());
        // A confirmed upload deletes the route and its pouches locally.
        assertTrue(RotaModel.getRotas(app).isEmpty());
        assertTrue(MaloteRotaModel.getMaloteRotas(app, r).isEmpty());
    }

    @Test
    public void rotaRecusadaOuServidorForaDoArFicaGuardada() {
        logado();
        Rota r = rotaCarregada(0); // no courier known to the server
        rodarJob(EnviaRotasJobService.class);
        assertTrue(recebidos("syncMalotes20.php").get(0).containsKey("malotes"));
        assertEquals("Dados não enviados. Tente novamente", ultimoToast());
        // A refused route stays finished, with both pouches kept.
        assertEquals(1, RotaModel.getRotasFinalizadas(app).size());
        assertEquals(2, MaloteRotaModel.getMaloteRotas(app, r).size());
        // After 16 s of looper time the job is pending again, so a failed upload leads to a new
        // scheduling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(agendado(EnviaRotasJobService.class));

        // With the server stopped, the request cannot connect, so the route must be kept even
        // though its courier is now valid. Clearing servidor makes the @After https check return
        // early and the next @Before start a new server.
        servidor.parar();
        servidor = null; // the next test starts it again
        r.setIdEntregador(101);
        RotaModel.atualizar(app, r);
        rodarJob(EnviaRotasJobService.class);
        assertEquals("Dados não enviados. Tente novamente", ultimoToast());
        assertEquals(1, RotaModel.getRotasFinalizadas(app).size());
        assertEquals(2, MaloteRotaModel.getMaloteRotas(app, r).size());
    }
}
