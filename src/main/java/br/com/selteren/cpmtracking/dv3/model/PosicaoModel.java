/*
 * Static helpers that store, read and clear location fixes in the "posicao" table. Each call
 * builds its own PosicaoSQLHelper, opens the writable database and closes it before returning, so
 * no connection is shared between calls. A Posicao is written as four fields and read back in the
 * same shape, ordered by dt_cadastro descending.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.Posicao;

import java.util.ArrayList;
import java.util.List;

public class PosicaoModel {
    private static final String TABELA = "posicao";
    /**
     * Column order here only sets the projection, because rows are read back by name; each name
     * must still exist in the table.
     */
    private static final String[] COLS = {"latitude","longitude","provider","dt_cadastro"};

    private PosicaoModel() {}

    /**
     * The row id that insert returns, which is -1 on failure, is discarded, so the caller gets no
     * result.
     */
    public static void inserePosicao(Context contexto, Posicao posicao) {
        PosicaoSQLHelper posicaoSQLHelper = new PosicaoSQLHelper(contexto);
        SQLiteDatabase db = posicaoSQLHelper.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("latitude",posicao.getLatitude());
        valores.put("longitude",posicao.getLongitude());
        valores.put("provider",posicao.getProvider());
        valores.put("dt_cadastro",posicao.getDtCadastro());
        db.insert(TABELA,null,valores);
        db.close();
    }

    /**
     * Returns an empty list when the table has no rows.
     */
    public static List<Posicao> listaPosicao(Context contexto) {
        List<Posicao> items = new ArrayList<>();
        PosicaoSQLHelper posicaoSQLHelper = new PosicaoSQLHelper(contexto);
        SQLiteDatabase db = posicaoSQLHelper.getWritableDatabase();
        // dt_cadastro is a text column, so DESC sorts the strings lexicographically; this puts the
        // newest first only when the stored format sorts in date order.
        Cursor cursor = db.query(TABELA,COLS,null,null,null,null,"dt_cadastro DESC");
        while (cursor.moveToNext()) {
            Posicao p = new Posicao();
            p.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            p.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            p.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
            p.setDtCadastro(cursor.getString(cursor.getColumnIndex("dt_cadastro")));
            items.add(p);
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public static void deletaPosicao(Context contexto) {
        PosicaoSQLHelper posicaoSQLHelper = new PosicaoSQLHelper(contexto);
        SQLiteDatabase db = posicaoSQLHelper.getWritableDatabase();
        db.delete(TABELA,null,null);
        db.close();
    }
}
