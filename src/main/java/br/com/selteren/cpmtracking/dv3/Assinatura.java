/*
 * Shows a full-screen panel where the user signs with a finger, then saves the signature as a PNG.
 * PainelAssinatura collects the touch points into a single Path, and onDraw repaints that Path
 * after each invalidate. Limpar empties the Path. Confirmar renders it onto a new white bitmap
 * through getBitmap and writes it to the file named by the path and file extras before returning
 * to the caller.
 */
package br.com.selteren.cpmtracking.dv3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Coleta a assinatura desenhada com o dedo e a grava como PNG em path + file. Devolve RESULT_OK
 * com "arquivo" = caminho completo; voltar devolve RESULT_CANCELED.
 */
public class Assinatura extends AppCompatActivity {

    /**
     * Created in onCreate and shared by both button listeners: Limpar clears it and Confirmar
     * reads its bitmap.
     */
    private PainelAssinatura painel;
    private Button btnLimpar;
    private Button btnConfirmar;
    private String path;
    private String file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assinatura);

        // Read once here and used only when Confirmar is pressed. path is joined to file with no
        // separator, so it must already end with one; for example, "/x/" and "a.png" give
        // "/x/a.png".
        path = getIntent().getStringExtra("path");
        file = getIntent().getStringExtra("file");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Assinatura");
        setSupportActionBar(toolbar);

        painel = new PainelAssinatura(this);
        FrameLayout layoutAssinatura = (FrameLayout) findViewById(R.id.layoutAssinatura);
        // MATCH_PARENT in both directions makes the panel fill the frame, so getBitmap normally
        // gets the frame's measured size.
        layoutAssinatura.addView(painel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        btnLimpar = (Button) findViewById(R.id.btnLimpar);
        btnConfirmar = (Button) findViewById(R.id.btnConfirmar);

        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                painel.limpar();
            }
        });

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String arquivo = path + file;
                try {
                    FileOutputStream out = new FileOutputStream(arquivo);
                    painel.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    // The method returns before setResult, so the screen stays open and the user
                    // can press Confirmar again.
                    Toast.makeText(Assinatura.this, "Não foi possível salvar a assinatura, tente novamente.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when writing raised no IOException, so the caller gets "arquivo"
                // only after the write went through.
                setResult(RESULT_OK, new Intent().putExtra("arquivo", arquivo));
                finish();
            }
        });
    }

    /**
     * Area branca onde o traco do dedo e desenhado em preto.
     */
    static class PainelAssinatura extends View {

        /**
         * Holds every stroke since creation or the last limpar; each ACTION_DOWN starts a new
         * sub-path in this same object.
         */
        private final Path traco = new Path();
        private final Paint caneta = new Paint();

        PainelAssinatura(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            caneta.setAntiAlias(true);
            caneta.setColor(Color.BLACK);
            caneta.setStyle(Paint.Style.STROKE);
            caneta.setStrokeJoin(Paint.Join.ROUND);
            caneta.setStrokeCap(Paint.Cap.ROUND);
            caneta.setStrokeWidth(5f);
        }

        /**
         * Drops all strokes; invalidate makes the view redraw without them.
         */
        void limpar() {
            traco.reset();
            invalidate();
        }

        /**
         * Draws onto a new bitmap instead of capturing the view, so the white comes from drawColor
         * and not from the view background. When the view has width or height 0, for example 0 by
         * 0, the fallback gives 400 by 200.
         */
        Bitmap getBitmap() {
            // Antes da primeira medida da tela usa um tamanho padrao
            Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 400, getHeight() > 0 ? getHeight() : 200, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(traco, caneta);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The View draws the white background itself; this call only adds the strokes on top.
            canvas.drawPath(traco, caneta);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getAction is not masked, so the pointer actions of a second finger carry an index in
            // the high bits and fall to default.
            switch (event.getAction()) {
                // Returning true for ACTION_DOWN is what lets the view receive the MOVE and UP
                // events that follow.
                case MotionEvent.ACTION_DOWN:
                    traco.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    traco.lineTo(event.getX(), event.getY());
                    break;
                default:
                    // Other actions, such as ACTION_CANCEL, are not consumed and cause no redraw.
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
