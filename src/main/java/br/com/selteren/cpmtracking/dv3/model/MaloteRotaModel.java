/*
 * Stores and reads MaloteRota beans in the malotes_rota SQLite table that MaloteRotaSQLHelper
 * creates, using static methods only. Each method opens its own helper and writable database, runs
 * one insert, update, delete or query, and closes the database before returning. No connection or
 * cursor is kept between calls, so the calls need no particular order. Writes copy all nine bean
 * fields into ContentValues, and reads map each cursor row back into a new MaloteRota by column
 * name. Rows are selected by _id, numMalote, idRota or situacao, and the NaoLido variants add
 * situacao = 1 as a filter.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.MaloteRota;
import br.com.selteren.cpmtracking.dv3.bean.Rota;

import java.util.ArrayList;
import java.util.List;

public class MaloteRotaModel {

    /**
     * Must match the table name in MaloteRotaSQLHelper, whose database file also carries this
     * name.
     */
    private static final String TABELA = "malotes_rota";

    /**
     * Projection for every query. Reads look columns up by name with getColumnIndex, so the order
     * here does not matter, but each name must be a column of the created table or the query
     * fails.
     */
    private static final String[] COLS = {"_id",
                                          "idMovimentacao",
                                          "numMalote",
                                          "situacao",
                                          "tipoEntregaColeta",
                                          "codOcorrencia",
                                          "dtLeitura",
                                          "idRota",
                                          "numLacre"};

    /**
     * Private so the class is used only through its static methods.
     */
    private MaloteRotaModel(){}

    /**
     * Overwrites every column, _id included, of the rows whose _id equals the bean's _id. The
     * affected-row count from update is dropped, so the caller cannot tell whether any row
     * matched.
     */
    public static void atualizar(Context context, MaloteRota maloteRota){
        SQLiteDatabase setter = new MaloteRotaSQLHelper(context).getWritableDatabase();

        ContentValues maloteCon = new ContentValues();

        maloteCon.put("_id", maloteRota.get_id());
        maloteCon.put("idMovimentacao", maloteRota.getIdMovimentacao());
        maloteCon.put("numMalote", maloteRota.getNumMalote());
        maloteCon.put("situacao", maloteRota.getSituacao());
        maloteCon.put("codOcorrencia", maloteRota.getCodOcorrencia());
        maloteCon.put("tipoEntregaColeta", maloteRota.getTipoEntregaColeta());
        maloteCon.put("dtLeitura", maloteRota.getDtLeitura());
        maloteCon.put("idRota", maloteRota.getIdRota());
        maloteCon.put("numLacre", maloteRota.getNumLacre());

        // The _id is joined into the where clause as a number; for example, _id 42 gives "_id =
        // 42".
        setter.update(TABELA, maloteCon, "_id = " + maloteRota.get_id(), null);
        setter.close();
    }

    /**
     * Runs the same update as atualizar but returns the affected-row count, which is 0 when no row
     * has that _id, so the caller can detect that case.
     */
    public static long atualizarByIdMalote(Context context, MaloteRota maloteRota){
        SQLiteDatabase setter = new MaloteRotaSQLHelper(context).getWritableDatabase();

        ContentValues maloteCon = new ContentValues();

        maloteCon.put("_id", maloteRota.get_id());
        maloteCon.put("idMovimentacao", maloteRota.getIdMovimentacao());
        maloteCon.put("numMalote", maloteRota.getNumMalote());
        maloteCon.put("situacao", maloteRota.getSituacao());
        maloteCon.put("codOcorrencia", maloteRota.getCodOcorrencia());
        maloteCon.put("tipoEntregaColeta", maloteRota.getTipoEntregaColeta());
        maloteCon.put("dtLeitura", maloteRota.getDtLeitura());
        maloteCon.put("idRota", maloteRota.getIdRota());
        maloteCon.put("numLacre", maloteRota.getNumLacre());

        long r = setter.update(TABELA, maloteCon, "_id = " + maloteRota.get_id(), null);
        setter.close();
        return r;
    }

    /**
     * Matches on numMalote instead of _id and returns the affected-row count. Because _id is also
     * in the values, every row with that numMalote takes the bean's _id.
     */
    public static long atualizarByNumMalote(Context context, MaloteRota maloteRota){
        SQLiteDatabase setter = new MaloteRotaSQLHelper(context).getWritableDatabase();

        ContentValues maloteCon = new ContentValues();

        maloteCon.put("_id", maloteRota.get_id());
        maloteCon.put("idMovimentacao", maloteRota.getIdMovimentacao());
        maloteCon.put("numMalote", maloteRota.getNumMalote());
        maloteCon.put("situacao", maloteRota.getSituacao());
        maloteCon.put("codOcorrencia", maloteRota.getCodOcorrencia());
        maloteCon.put("tipoEntregaColeta", maloteRota.getTipoEntregaColeta());
        maloteCon.put("dtLeitura", maloteRota.getDtLeitura());
        maloteCon.put("idRota", maloteRota.getIdRota());
        maloteCon.put("numLacre", maloteRota.getNumLacre());

        // numMalote is passed as a bound argument rather than joined into the SQL text, so quotes
        // inside the number cannot break the statement.
        long r = setter.update(TABELA, maloteCon, "numMalote = ?", new String[]{String.valueOf(maloteRota.getNumMalote())});
        setter.close();
        return r;
    }

    /**
     * Deletes by the bean's _id only; the bean's other fields play no part.
     */
    public static void deletar(Context context, MaloteRota maloteRota){
        SQLiteDatabase deleter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        deleter.delete(TABELA, "_id = "+maloteRota.get_id(), null);
        deleter.close();
    }

    /**
     * Same delete as deletar, taking the _id directly instead of a bean.
     */
    public static void deletarById(Context context, long id){
        SQLiteDatabase deleter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        deleter.delete(TABELA, "_id = " + id, null);
        deleter.close();
    }

    /**
     * Removes every row of the route, whatever its situacao.
     */
    public static void deletarRota(Context context, Rota rota){
        SQLiteDatabase deleter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        deleter.delete(TABELA, "idRota = " + rota.getIdRota(), null);
        deleter.close();
    }

    /**
     * Removes only the route's rows with situacao 1 and keeps rows in any other situacao; for
     * example, idRota 7 builds "idRota = 7 AND situacao = 1".
     */
    public static void deletarRotaNaolidos(Context context, Rota rota){
        SQLiteDatabase deleter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        deleter.delete(TABELA, "idRota = "+rota.getIdRota()+" AND situacao = 1", null);
        deleter.close();
    }

    /**
     * A null where clause makes delete remove every row in the table, across all routes.
     */
    public static void deletarTodos(Context context){
        SQLiteDatabase deleter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        deleter.delete(TABELA,null,null);
        deleter.close();
    }

    /**
     * Returns the row whose _id equals id, or null when none matches. When several rows match,
     * each pass of the loop replaces the bean, so the last row in cursor order is returned.
     */
    public static MaloteRota getMaloteRotaByIdMalote(Context context, int id){
        MaloteRota maloteRota = null;
        // A writable handle is opened for a read. It is closed with the cursor before returning,
        // so the returned bean holds no link to the database.
        SQLiteDatabase getter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        Cursor c = getter.query(TABELA,COLS,"_id = "+id,null,null,null,null);

        while(c.moveToNext()){
            maloteRota = new MaloteRota();
            maloteRota.set_id(c.getInt(c.getColumnIndex("_id")));
            maloteRota.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
            maloteRota.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
            maloteRota.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            maloteRota.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
            maloteRota.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
            maloteRota.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            maloteRota.setIdRota(c.getInt(c.getColumnIndex("idRota")));
            maloteRota.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
        }
        c.close();
        getter.close();
        return maloteRota;
    }

    public static MaloteRota getMaloteRotaByNumMalote(Context context, String numMalote){
        MaloteRota maloteRota = null;
        SQLiteDatabase getter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        // Because numMalote is a String, String.valueOf turns a null argument into the text "null"
        // instead of throwing. The query then matches only rows holding that literal text.
        Cursor c = getter.query(TABELA,COLS,"numMalote = ?",new String[]{String.valueOf(numMalote)},null,null,null);

        while(c.moveToNext()){
            maloteRota = new MaloteRota();
            maloteRota.set_id(c.getInt(c.getColumnIndex("_id")));
            maloteRota.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
            maloteRota.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
            maloteRota.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            maloteRota.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
            maloteRota.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
            maloteRota.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            maloteRota.setIdRota(c.getInt(c.getColumnIndex("idRota")));
            maloteRota.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
        }
        c.close();
        getter.close();
        return maloteRota;
    }

    /**
     * Works like getMaloteRotaByNumMalote, but only rows with situacao 1 qualify. A number whose
     * rows are all in another situacao therefore returns null.
     */
    public static MaloteRota getMaloteRotaNaoLidoByNumMalote(Context context, String numMalote){
        MaloteRota maloteRota = null;
        SQLiteDatabase getter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        Cursor c = getter.query(TABELA,COLS,"numMalote = ? AND situacao = 1",new String[]{String.valueOf(numMalote)},null,null,null);

        while(c.moveToNext()){
            maloteRota = new MaloteRota();
            maloteRota.set_id(c.getInt(c.getColumnIndex("_id")));
            maloteRota.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
            maloteRota.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
            maloteRota.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            maloteRota.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
            maloteRota.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
            maloteRota.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            maloteRota.setIdRota(c.getInt(c.getColumnIndex("idRota")));
            maloteRota.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
        }
        c.close();
        getter.close();
        return maloteRota;
    }

    /**
     * Lists the route's rows in the given situacao, in cursor order. It returns an empty list,
     * never null, when none match; for example, situacao 2 with idRota 7 queries "situacao = 2 AND
     * idRota = 7".
     */
    public static List<MaloteRota> getMaloteRotaSituacao(Context context, Rota rota, int situacao){
        List<MaloteRota> maloteRotas = new ArrayList<>();
        SQLiteDatabase getter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        Cursor c = getter.query(TABELA,COLS,"situacao = "+situacao+" AND idRota = "+rota.getIdRota(),null,null,null,null);

        while(c.moveToNext()){
            MaloteRota maloteRota = new MaloteRota();
            maloteRota.set_id(c.getInt(c.getColumnIndex("_id")));
            maloteRota.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
            maloteRota.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
            maloteRota.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            maloteRota.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
            maloteRota.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
            maloteRota.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            maloteRota.setIdRota(c.getInt(c.getColumnIndex("idRota")));
            maloteRota.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
            maloteRotas.add(maloteRota);
        }
        c.close();
        getter.close();
        return maloteRotas;
    }

    /**
     * Lists all rows of the route in any situacao, or an empty list when the route has none.
     */
    public static List<MaloteRota> getMaloteRotas(Context context, Rota rota){
        List<MaloteRota> maloteRotas = new ArrayList<>();
        SQLiteDatabase getter = new MaloteRotaSQLHelper(context).getWritableDatabase();
        Cursor c = getter.query(TABELA,COLS,"idRota = "+rota.getIdRota(),null,null,null,null);

        while(c.moveToNext()){
            MaloteRota maloteRota = new MaloteRota();
            maloteRota.set_id(c.getInt(c.getColumnIndex("_id")));
            maloteRota.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
            maloteRota.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
            maloteRota.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            maloteRota.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
            maloteRota.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
            maloteRota.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            maloteRota.setIdRota(c.getInt(c.getColumnIndex("idRota")));
            maloteRota.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
            maloteRotas.add(maloteRota);
        }
        c.close();
        getter.close();
        return maloteRotas;
    }

    /**
     * Inserts a row with the bean's own _id. The table declares no key or unique column, so a
     * repeated _id or numMalote adds a second row. Returns the new row ID, or -1 when the insert
     * fails.
     */
    public static long insere(Context context, MaloteRota maloteRota){
        SQLiteDatabase setter = new MaloteRotaSQLHelper(context).getWritableDatabase();

        ContentValues maloteCon = new ContentValues();

        maloteCon.put("_id", maloteRota.get_id());
        maloteCon.put("idMovimentacao", maloteRota.getIdMovimentacao());
        maloteCon.put("numMalote", maloteRota.getNumMalote());
        maloteCon.put("situacao", maloteRota.getSituacao());
        maloteCon.put("codOcorrencia", maloteRota.getCodOcorrencia());
        maloteCon.put("tipoEntregaColeta", maloteRota.getTipoEntregaColeta());
        maloteCon.put("dtLeitura", maloteRota.getDtLeitura());
        maloteCon.put("idRota", maloteRota.getIdRota());
        maloteCon.put("numLacre", maloteRota.getNumLacre());

        long r = setter.insert(TABELA, null, maloteCon);
        setter.close();
        return r;
    }
}
