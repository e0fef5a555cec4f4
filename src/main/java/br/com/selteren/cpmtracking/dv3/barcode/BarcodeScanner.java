/*
 * Opens the back camera, shows its preview on a SurfaceView, and tries to decode each preview
 * frame until one yields text. The camera opens in onResume or after the permission is granted,
 * and is released in onPause. The preview starts only once the camera is open and the surface
 * exists, whichever happens last. A frame that fails is retried after a 90-degree rotation. If the
 * permission is denied or the camera cannot be opened, the screen closes without a result.
 */
package br.com.selteren.cpmtracking.dv3.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import br.com.selteren.cpmtracking.dv3.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * Le um codigo de barras pela camera traseira: cada quadro da previa (NV21) e decodificado com o
 * zxing e o primeiro texto lido volta em "scanResult", junto com a "origem" recebida.
 */
public class BarcodeScanner extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code checked in onRequestPermissionsResult.
     */
    private static final int PERMISSAO_CAMERA = 10;

    private SurfaceView surfaceCamera;
    private Camera camera;
    /**
     * Set and cleared by the surface callbacks; tells abrirCamera whether it may start the preview
     * itself.
     */
    private boolean superficiePronta = false;
    /**
     * Stops later frames from being decoded or sending a second result while finish takes effect.
     */
    private boolean lido = false;
    /**
     * Preview size in pixels, read after the focus mode is set; both frame decoding and the
     * rotated buffer depend on it.
     */
    private int largura, altura;
    private int origem;
    /**
     * One reader reused for every frame and reset after each attempt.
     */
    private MultiFormatReader leitor = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_scanner);

        // Used here only to echo it back in the result; it is 0 when the caller sends none.
        origem = getIntent().getIntExtra("origem", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("titulo"));
        setSupportActionBar(toolbar);

        surfaceCamera = (SurfaceView) findViewById(R.id.surfaceCamera);
        surfaceCamera.getHolder().addCallback(this);

        // Only asks for the permission; the camera itself is opened in onResume or in the
        // permission callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSAO_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera == null check avoids opening the camera twice, for example when the
        // permission callback has already opened it.
        if (camera == null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            abrirCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // liberarCamera sets camera back to null, so the next onResume opens it again.
        liberarCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSAO_CAMERA) {
            // An empty result array means the request was interrupted, and it is handled like a
            // denial. Finishing without setResult hands the caller RESULT_CANCELED.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (camera == null) {
                    abrirCamera();
                }
            } else {
                Toast.makeText(this, "É necessário permitir o uso da câmera para fazer a leitura.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void abrirCamera() {
        try {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera cannot be opened; both cases lead to the same toast and finish below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "Não foi possível abrir a câmera.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Camera.Parameters parametros = camera.getParameters();
        List<String> modosFoco = parametros.getSupportedFocusModes();
        // Continuous focus is set only when the device lists it as supported.
        if (modosFoco != null && modosFoco.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parametros.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parametros);
        }
        Camera.Size tamanho = camera.getParameters().getPreviewSize();
        largura = tamanho.width;
        altura = tamanho.height;

        // A camera traseira fica montada a 90 graus da tela em pe
        int graus = getWindowManager().getDefaultDisplay().getRotation() * 90;
        // getRotation is 0 to 3, so graus is 0, 90, 180 or 270. For example, 0 gives 90, 90 gives
        // 0, and 270 gives (90 - 270 + 360) % 360 = 180.
        camera.setDisplayOrientation((90 - graus + 360) % 360);

        camera.setPreviewCallback(this);
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (superficiePronta) {
            iniciarPrevia();
        }
    }

    private void iniciarPrevia() {
        try {
            camera.setPreviewDisplay(surfaceCamera.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.d("BarcodeScanner", "Falha ao iniciar a prévia: " + e.getMessage());
        }
    }

    private void liberarCamera() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame is delivered after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] dados, Camera camera) {
        if (lido) {
            return;
        }
        // decodificar reads only the luminance plane, which is the first largura * altura bytes of
        // the NV21 frame.
        String texto = decodificar(dados, largura, altura);
        if (texto == null) {
            // Codigos de barras lineares precisam estar na horizontal do sensor: tenta o quadro girado
            byte[] girado = new byte[largura * altura];
            for (int y = 0; y < altura; y++) {
                for (int x = 0; x < largura; x++) {
                    girado[x * altura + altura - y - 1] = dados[x + y * largura];
                }
            }
            // Width and height are swapped to match the rotated buffer.
            texto = decodificar(girado, altura, largura);
        }
        if (texto != null) {
            // Set before finish so frames already queued are skipped.
            lido = true;
            Intent intent = new Intent();
            intent.putExtra("scanResult", texto);
            intent.putExtra("origem", origem);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private String decodificar(byte[] dados, int largura, int altura) {
        // The crop covers the whole frame, and false means no horizontal mirroring.
        PlanarYUVLuminanceSource fonte = new PlanarYUVLuminanceSource(dados, largura, altura, 0, 0, largura, altura, false);
        try {
            Result resultado = leitor.decodeWithState(new BinaryBitmap(new HybridBinarizer(fonte)));
            return resultado.getText();
        } catch (ReaderException e) {
            // A frame with no readable code gives null, which onPreviewFrame treats as a miss.
            return null;
        } finally {
            // Runs after every attempt, whether a code was found or not, so one frame's reader
            // state is not carried to the next.
            leitor.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera opened first, the preview starts now; otherwise abrirCamera starts it.
        superficiePronta = true;
        if (camera != null) {
            iniciarPrevia();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a camera opened before the next surfaceCreated does not start the
        // preview on a destroyed surface.
        superficiePronta = false;
    }
}
