/*
 * Static create, read, update and delete helpers for the "rotas" table, mapping Rota beans to and
 * from seven named columns. Each method builds its own RotaSQLHelper, opens the writable database,
 * runs one statement and closes it, so no connection is shared between calls. Rows are matched by
 * idRota, which has no key constraint in the table. As a result, insere adds a row even when that
 * id already exists, and atualizar or deletar then affect every row with that id.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.Rota;

import java.util.ArrayList;
import java.util.List;

public class RotaModel {
    private static final String TABELA = "rotas";
    /**
     * Values are read by name through getColumnIndex, so each entry must match a column created by
     * RotaSQLHelper.
     */
    private static final String[] COLS = {"idRota","nomeRota","placaVeiculo","situacao","kmVeiculo","nomeEntregador","idEntregador"};

    private RotaModel() {}

    /**
     * Only updates: if no row has this idRota, nothing is written and no row is created, so insere
     * must have run first.
     */
    public static void atualizar(Context contexto, Rota rota){
        RotaSQLHelper sqlHelper = new RotaSQLHelper(contexto);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("idRota",rota.getIdRota());
        valores.put("nomeRota",rota.getNomeRota());
        valores.put("placaVeiculo",rota.getPlacaVeiculo());
        valores.put("situacao",rota.getSituacao());
        valores.put("kmVeiculo",rota.getKmVeiculo());
        valores.put("nomeEntregador",rota.getNomeEntregador());
        valores.put("idEntregador",rota.getIdEntregador());
        // The where clause is built from the id, so an idRota of 42 gives the clause idRota = 42;
        // every column listed in valores is overwritten.
        db.update(TABELA,valores,"idRota = "+rota.getIdRota(),null);
        db.close();
    }

    /**
     * Removes every row whose idRota equals the bean's id; the bean's other fields are ignored.
     */
    public static void deletar(Context contexto, Rota rota){
        RotaSQLHelper sqlHelper = new RotaSQLHelper(contexto);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.delete(TABELA,"idRota = "+rota.getIdRota(),null);
        db.close();
    }

    /**
     * A null where clause clears the whole table.
     */
    public static void deletarTodos(Context contexto){
        RotaSQLHelper sqlHelper = new RotaSQLHelper(contexto);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        db.delete(TABELA,null,null);
        db.close();
    }

    /**
     * Returns all rows in whatever order SQLite yields them, since no orderBy is given; an empty
     * table gives an empty list.
     */
    public static List<Rota> getRotas(Context contexto){
        List<Rota> items = new ArrayList<>();
        RotaSQLHelper sqlHelper = new RotaSQLHelper(contexto);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        Cursor cursor = db.query(TABELA,COLS,null,null,null,null,null);
        while (cursor.moveToNext()){
            Rota m = new Rota();
            // idRota is read as a long, situacao and idEntregador as ints, and kmVeiculo stays a
            // string.
            m.setIdRota(cursor.getLong(cursor.getColumnIndex("idRota")));
            m.setNomeRota(cursor.getString(cursor.getColumnIndex("nomeRota")));
            m.setPlacaVeiculo(cursor.getString(cursor.getColumnIndex("placaVeiculo")));
            m.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            m.setKmVeiculo(cursor.getString(cursor.getColumnIndex("kmVeiculo")));
            m.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            m.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            items.add(m);
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * Uses the same mapping as getRotas but keeps only rows whose situacao equals 10.
     */
    public static List<Rota> getRotasFinalizadas(Context contexto){
        List<Rota> items = new ArrayList<>();
        RotaSQLHelper sqlHelper = new RotaSQLHelper(contexto);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        Cursor cursor = db.query(TABELA,COLS,"situacao = 10",null,null,null,null);
        // This loop repeats the mapping in getRotas, so any column added there must be added here
        // too.
        while (cursor.moveToNext()){
            Rota m = new Rota();
            m.setIdRota(cursor.getLong(cursor.getColumnIndex("idRota")));
            m.setNomeRota(cursor.getString(cursor.getColumnIndex("nomeRota")));
            m.setPlacaVeiculo(cursor.getString(cursor.getColumnIndex("placaVeiculo")));
            m.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            m.setKmVeiculo(cursor.getString(cursor.getColumnIndex("kmVeiculo")));
            m.setNomeEntregador(cursor.getString(cursor.getColumnIndex("nomeEntregador")));
            m.setIdEntregador(cursor.getInt(cursor.getColumnIndex("idEntregador")));
            items.add(m);
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * No existence check is made, so calling this twice with the same Rota stores two rows.
     */
    public static void insere(Context contexto, Rota rota){
        RotaSQLHelper sqlHelper = new RotaSQLHelper(contexto);
        SQLiteDatabase db = sqlHelper.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("idRota",rota.getIdRota());
        valores.put("nomeRota",rota.getNomeRota());
        valores.put("placaVeiculo",rota.getPlacaVeiculo());
        valores.put("situacao",rota.getSituacao());
        valores.put("kmVeiculo",rota.getKmVeiculo());
        valores.put("nomeEntregador",rota.getNomeEntregador());
        valores.put("idEntregador",rota.getIdEntregador());
        db.insert(TABELA,null,valores);
        db.close();
    }
}
