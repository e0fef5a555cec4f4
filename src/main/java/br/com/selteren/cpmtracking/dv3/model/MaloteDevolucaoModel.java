/*
 * Persists MaloteDevolucao records in the malotes_devolucao table through static methods. Each
 * method opens a MaloteDevolucaoSQLHelper connection, runs one insert, update, delete or query,
 * and closes the database before returning. Rows are selected by the caller-supplied _id, by
 * numMalote, or by the idMovimentacao of a Banco, and all reads rebuild beans column by column
 * through getColumnIndex. Because _id carries no uniqueness constraint, every update or delete
 * keyed on it touches all rows sharing that value. Rows whose situacao is 70 get their own delete
 * and query methods.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.Banco;
import br.com.selteren.cpmtracking.dv3.bean.MaloteDevolucao;

import java.util.ArrayList;
import java.util.List;

public class MaloteDevolucaoModel {

    private static final String TABELA = "malotes_devolucao";

    /**
     * This is the projection for every query; the mapping code looks each column up by name, so
     * the order here is free.
     */
    private static final String COLS[] = {"_id", "idMovimentacao", "numMalote", "situacao",
        "tipoEntregaColeta","codOcorrencia", "dtLeitura"};

    private MaloteDevolucaoModel() {
    }

    /**
     * Overwrites every column of each row whose _id matches the bean's; when no row matches,
     * nothing is written and no row is added.
     */
    public static void atualizar(Context context, MaloteDevolucao malote) {
        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // _id is written back unchanged, because the where clause already pins rows to this same
        // value.
        values.put("_id", malote.get_id());
        values.put("idMovimentacao", malote.getIdMovimentacao());
        values.put("numMalote", malote.getNumMalote());
        values.put("situacao", malote.getSituacao());
        values.put("codOcorrencia", malote.getCodOcorrencia());
        values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
        values.put("dtLeitura", malote.getDtLeitura());

        String whereClause = "_id = " + malote.get_id();

        // update returns the changed-row count, but this method drops it; a caller that needs the
        // count uses atualizarByNumMalote.
        db.update(TABELA, values, whereClause, null);

        db.close();
    }

    /**
     * Writes the same values as atualizar but matches on numMalote, so every matching row also
     * receives the bean's _id. Returns how many rows changed, for example 0 when no row has that
     * number, so a caller can tell a miss from a hit.
     */
    public static long atualizarByNumMalote(Context context, MaloteDevolucao malote) {
        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id", malote.get_id());
        values.put("idMovimentacao", malote.getIdMovimentacao());
        values.put("numMalote", malote.getNumMalote());
        values.put("situacao", malote.getSituacao());
        values.put("codOcorrencia", malote.getCodOcorrencia());
        values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
        values.put("dtLeitura", malote.getDtLeitura());

        String whereClause = "numMalote = ?";

        // String.valueOf returns a String argument unchanged; for null it returns the text "null",
        // which is then matched literally.
        long count = db.update(TABELA, values, whereClause,
                new String[]{String.valueOf(malote.getNumMalote())});

        db.close();

        return count;
    }

    /**
     * Removes every row carrying the bean's _id; the bean's other fields are not read.
     */
    public static void deletar(Context context, MaloteDevolucao malote) {
        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "_id = " + malote.get_id();

        db.delete(TABELA, whereClause, null);

        db.close();
    }

    /**
     * Removes every row whose situacao is 70, whatever its idMovimentacao.
     */
    public static void deletar70(Context context){
        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "situacao = 70";

        db.delete(TABELA, whereClause, null);

        db.close();
    }

    /**
     * Removes every row tied to the Banco's idMovimentacao; no other field of the Banco is read.
     */
    public static void deletarByBanco(Context context, Banco banco) {
        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "idMovimentacao = " + banco.getIdMovimentacao();

        db.delete(TABELA, whereClause, null);

        db.close();
    }

    /**
     * Empties the table with no filter, unlike deletar70 and deletarByBanco.
     */
    public static void deletarTodos(Context context) {
        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        db.delete(TABELA, null, null);

        db.close();
    }

    /**
     * Returns all rows as new beans in no specified order; an empty table gives an empty list,
     * never null.
     */
    public static List<MaloteDevolucao> getMaloteDevolucao(Context context) {

        List<MaloteDevolucao> maloteDevolucao = new ArrayList<MaloteDevolucao>();

        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, null, null, null, null, null);

        while (c.moveToNext()) {

            MaloteDevolucao malote = new MaloteDevolucao();
            int idxId = c.getColumnIndex("_id");
            malote.set_id(c.getInt(idxId));
            int idxIdMovimentacao = c.getColumnIndex("idMovimentacao");
            // idMovimentacao is stored in a column declared real, and getLong converts the stored
            // value to a long.
            malote.setIdMovimentacao(c.getLong(idxIdMovimentacao));
            int idxNumMalote = c.getColumnIndex("numMalote");
            malote.setNumMalote(c.getString(idxNumMalote));
            int idxSituacao = c.getColumnIndex("situacao");
            malote.setSituacao(c.getInt(idxSituacao));
            int idxCodOcorrencia = c.getColumnIndex("codOcorrencia");
            malote.setCodOcorrencia(c.getInt(idxCodOcorrencia));
            int idxTipoEntrega = c.getColumnIndex("tipoEntregaColeta");
            malote.setTipoEntregaColeta(c.getString(idxTipoEntrega));
            int idxDtLeitura = c.getColumnIndex("dtLeitura");
            // dtLeitura comes back as the stored text, with no date parsing here.
            malote.setDtLeitura(c.getString(idxDtLeitura));

            maloteDevolucao.add(malote);

        }

        c.close();
        db.close();
        return maloteDevolucao;

    }

    /**
     * Same mapping as getMaloteDevolucao, restricted to rows whose idMovimentacao equals the
     * Banco's.
     */
    public static List<MaloteDevolucao> getMaloteDevolucaoBanco(Context context, Banco banco) {

        List<MaloteDevolucao> maloteDevolucao = new ArrayList<MaloteDevolucao>();

        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "idMovimentacao = " + banco.getIdMovimentacao();

        Cursor c = db.query(TABELA, COLS, whereClause, null, null, null, null);

        while (c.moveToNext()) {

            MaloteDevolucao malote = new MaloteDevolucao();
            int idxId = c.getColumnIndex("_id");
            malote.set_id(c.getInt(idxId));
            int idxIdMovimentacao = c.getColumnIndex("idMovimentacao");
            malote.setIdMovimentacao(c.getLong(idxIdMovimentacao));
            int idxNumMalote = c.getColumnIndex("numMalote");
            malote.setNumMalote(c.getString(idxNumMalote));
            int idxSituacao = c.getColumnIndex("situacao");
            malote.setSituacao(c.getInt(idxSituacao));
            int idxCodOcorrencia = c.getColumnIndex("codOcorrencia");
            malote.setCodOcorrencia(c.getInt(idxCodOcorrencia));
            int idxTipoEntrega = c.getColumnIndex("tipoEntregaColeta");
            malote.setTipoEntregaColeta(c.getString(idxTipoEntrega));
            int idxDtLeitura = c.getColumnIndex("dtLeitura");
            malote.setDtLeitura(c.getString(idxDtLeitura));


            maloteDevolucao.add(malote);

        }

        c.close();
        db.close();
        return maloteDevolucao;

    }

    /**
     * Returns one bean for the given numMalote, or null when no row matches.
     */
    public static MaloteDevolucao getMaloteDevolucaoByNumMalote(Context context, String numMalote) {

        MaloteDevolucao maloteDevolucao = null;

        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "numMalote = ?";

        // numMalote is passed as a bound argument, so its text is compared literally against the
        // column.
        Cursor c = db.query(TABELA, COLS, whereClause, new String[]{String.valueOf(numMalote)},
                null, null, null);

        // The loop reassigns the same variable, so when several rows share the number, the last
        // row the cursor yields is the one returned.
        while (c.moveToNext()) {

            maloteDevolucao = new MaloteDevolucao();
            int idxId = c.getColumnIndex("_id");
            maloteDevolucao.set_id(c.getInt(idxId));
            int idxIdMovimentacao = c.getColumnIndex("idMovimentacao");
            maloteDevolucao.setIdMovimentacao(c.getLong(idxIdMovimentacao));
            int idxNumMalote = c.getColumnIndex("numMalote");
            maloteDevolucao.setNumMalote(c.getString(idxNumMalote));
            int idxSituacao = c.getColumnIndex("situacao");
            maloteDevolucao.setSituacao(c.getInt(idxSituacao));
            int idxCodOcorrencia = c.getColumnIndex("codOcorrencia");
            maloteDevolucao.setCodOcorrencia(c.getInt(idxCodOcorrencia));
            int idxTipoEntrega = c.getColumnIndex("tipoEntregaColeta");
            maloteDevolucao.setTipoEntregaColeta(c.getString(idxTipoEntrega));
            int idxDtLeitura = c.getColumnIndex("dtLeitura");
            maloteDevolucao.setDtLeitura(c.getString(idxDtLeitura));
        }

        c.close();
        // The cursor and the database are both closed before returning, so the bean keeps only the
        // values already read.
        db.close();
        return maloteDevolucao;

    }

    /**
     * Returns the rows of one Banco's idMovimentacao that also have situacao 70; both conditions
     * must hold.
     */
    public static List<MaloteDevolucao> getMaloteDevolucaoFinalizadosBanco(Context context, Banco banco) {

        List<MaloteDevolucao> maloteDevolucao = new ArrayList<MaloteDevolucao>();

        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        String whereClause = "situacao = 70 AND idMovimentacao = " + banco.getIdMovimentacao();

        Cursor c = db.query(TABELA, COLS, whereClause, null, null, null, null);

        while (c.moveToNext()) {

            MaloteDevolucao malote = new MaloteDevolucao();
            int idxId = c.getColumnIndex("_id");
            malote.set_id(c.getInt(idxId));
            int idxIdMovimentacao = c.getColumnIndex("idMovimentacao");
            malote.setIdMovimentacao(c.getLong(idxIdMovimentacao));
            int idxNumMalote = c.getColumnIndex("numMalote");
            malote.setNumMalote(c.getString(idxNumMalote));
            int idxSituacao = c.getColumnIndex("situacao");
            malote.setSituacao(c.getInt(idxSituacao));
            int idxCodOcorrencia = c.getColumnIndex("codOcorrencia");
            malote.setCodOcorrencia(c.getInt(idxCodOcorrencia));
            int idxTipoEntrega = c.getColumnIndex("tipoEntregaColeta");
            malote.setTipoEntregaColeta(c.getString(idxTipoEntrega));
            int idxDtLeitura = c.getColumnIndex("dtLeitura");
            malote.setDtLeitura(c.getString(idxDtLeitura));
            maloteDevolucao.add(malote);

        }

        c.close();
        db.close();
        return maloteDevolucao;

    }

    /**
     * Adds a row with the bean's own _id, so repeating an _id adds a second row instead of
     * failing.
     */
    public static long insere(Context context, MaloteDevolucao malote) {
        MaloteDevolucaoSQLHelper helper = new MaloteDevolucaoSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id", malote.get_id());
        values.put("idMovimentacao", malote.getIdMovimentacao());
        values.put("numMalote", malote.getNumMalote());
        values.put("situacao", malote.getSituacao());
        values.put("codOcorrencia", malote.getCodOcorrencia());
        values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
        values.put("dtLeitura", malote.getDtLeitura());

        // insert returns SQLite's internal row id, not the _id column, because _id is not declared
        // as the primary key; the value is -1 when the insert fails.
        long id = db.insert(TABELA, null, values);

        db.close();

        return id;
    }



}
