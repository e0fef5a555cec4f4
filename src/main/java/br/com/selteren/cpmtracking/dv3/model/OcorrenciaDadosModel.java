/*
 * Stores and reads OcorrenciaDados rows in the ocorrencia_dados table, whose schema comes from
 * OcorrenciaDadosSQLHelper. Every method builds its own helper, opens the database, runs one
 * delete, insert or query, and closes the database before returning. No connection or state is
 * kept between calls, so callers may use them in any order. The read methods copy all 17 columns
 * named in COLS into a fresh bean per row, and the insert writes columns 1 to 16 from the bean's
 * getters. The names in COLS must match the columns created by the helper, because reads and
 * writes find columns by these names.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.selteren.cpmtracking.dv3.bean.OcorrenciaDados;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaDadosModel {

    /**
     * Must equal the table name declared separately in OcorrenciaDadosSQLHelper, or every query
     * here targets a table that does not exist.
     */
    private final static String TABELA = "ocorrencia_dados";

    /**
     * Positions matter because the methods below address columns as COLS[n]. Index 0 is _id, 13 to
     * 16 are read with getInt, and the rest are read as text. Inserting or reordering a name
     * shifts every COLS[n] reference in this class.
     */
    private final static String[] COLS = { "_id", "categoria", "categoriaValue", "subCategoria", "subCategoriaValue", "subCategoriaTipo", "detalhamentoAdicional", "detalhamentoAdicionalValue", "descricaoDetalhamentoAdicional", "descricao", "origemDestino", "tipoRota", "tipoMalote", "checklist", "tipoOcorrencia", "ordem", "trasmissaoFebraban" };

    /**
     * Private, so the class is used only through its static methods.
     */
    private OcorrenciaDadosModel() {

    }

    /**
     * Deletes rows whose _id equals id. The int is concatenated into the where clause, so id 7
     * gives " _id = 7". If no row matches, the table is left unchanged and no error is raised.
     */
    public static void deletarById(Context context, int id) {

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaDadosSQLHelper(context);
        // The first getWritableDatabase call on a new or older database runs the helper's onCreate
        // or onUpgrade before the delete.
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABELA, " _id = " + id, null);
        sqLiteDatabase.close();
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row in the table.
     */
    public static void deletarTodos(Context context) {
        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaDadosSQLHelper(context);
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABELA, null, null);
        sqLiteDatabase.close();
    }

    /**
     * Returns the row whose categoriaValue equals id, or null when no row does. If several rows
     * match, each loop pass replaces the previous bean, so the one returned is the last row the
     * cursor yields. With no ORDER BY, that order is up to SQLite.
     */
    public static OcorrenciaDados getOcorrenciaByCategoriaValue(Context context, String id) {

        OcorrenciaDados ocorrenciaDados = null;

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaDadosSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        // The value is bound through the ? placeholder rather than concatenated. String.valueOf on
        // a String argument resolves to the Object overload, so a null id is bound as the text
        // "null".
        Cursor cursor = sqLiteDatabase.query( TABELA, COLS, "categoriaValue = ?", new String[]{ String.valueOf(id) }, null, null, null);

        while ( cursor.moveToNext() ) {

            // A new bean per matching row; the earlier one is discarded, not merged.
            ocorrenciaDados = new OcorrenciaDados();

            // Each column is located by name through getColumnIndex, so the column order in the
            // cursor does not matter. Text columns use getString and the four integer columns use
            // getInt.
            ocorrenciaDados.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            ocorrenciaDados.setCategoria(cursor.getString(cursor.getColumnIndex(COLS[1])));
            ocorrenciaDados.setCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[2])));
            ocorrenciaDados.setSubCategoria(cursor.getString(cursor.getColumnIndex(COLS[3])));
            ocorrenciaDados.setSubCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[4])));
            ocorrenciaDados.setSubCategoriaTipo(cursor.getString(cursor.getColumnIndex(COLS[5])));
            ocorrenciaDados.setDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[6])));
            ocorrenciaDados.setDetalhamentoAdicionalValue(cursor.getString(cursor.getColumnIndex(COLS[7])));
            ocorrenciaDados.setDescricaoDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[8])));
            ocorrenciaDados.setDescricao(cursor.getString(cursor.getColumnIndex(COLS[9])));
            ocorrenciaDados.setOrigemDestino(cursor.getString(cursor.getColumnIndex(COLS[10])));
            ocorrenciaDados.setTipoRota(cursor.getString(cursor.getColumnIndex(COLS[11])));
            ocorrenciaDados.setTipoMalote(cursor.getString(cursor.getColumnIndex(COLS[12])));
            ocorrenciaDados.setChecklist(cursor.getInt(cursor.getColumnIndex(COLS[13])));
            ocorrenciaDados.setTipoOcorrencia(cursor.getInt(cursor.getColumnIndex(COLS[14])));
            ocorrenciaDados.setOrdem(cursor.getInt(cursor.getColumnIndex(COLS[15])));
            ocorrenciaDados.setTrasmissaoFebraban(cursor.getInt(cursor.getColumnIndex(COLS[16])));

        }

        // The cursor is closed before the database it reads from.
        cursor.close();
        sqLiteDatabase.close();

        return ocorrenciaDados;
    }

    /**
     * Same lookup as getOcorrenciaByCategoriaValue, but filtered on subCategoriaValue. It returns
     * null when nothing matches and the last matching row when several do.
     */
    public static OcorrenciaDados getOcorrenciaBySubCategoriaValue(Context context, String id) {

        OcorrenciaDados ocorrenciaDados = null;

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaDadosSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query( TABELA, COLS, "subCategoriaValue = ?", new String[]{ String.valueOf(id) }, null, null, null);

        while ( cursor.moveToNext() ) {

            ocorrenciaDados = new OcorrenciaDados();

            ocorrenciaDados.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            ocorrenciaDados.setCategoria(cursor.getString(cursor.getColumnIndex(COLS[1])));
            ocorrenciaDados.setCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[2])));
            ocorrenciaDados.setSubCategoria(cursor.getString(cursor.getColumnIndex(COLS[3])));
            ocorrenciaDados.setSubCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[4])));
            ocorrenciaDados.setSubCategoriaTipo(cursor.getString(cursor.getColumnIndex(COLS[5])));
            ocorrenciaDados.setDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[6])));
            ocorrenciaDados.setDetalhamentoAdicionalValue(cursor.getString(cursor.getColumnIndex(COLS[7])));
            ocorrenciaDados.setDescricaoDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[8])));
            ocorrenciaDados.setDescricao(cursor.getString(cursor.getColumnIndex(COLS[9])));
            ocorrenciaDados.setOrigemDestino(cursor.getString(cursor.getColumnIndex(COLS[10])));
            ocorrenciaDados.setTipoRota(cursor.getString(cursor.getColumnIndex(COLS[11])));
            ocorrenciaDados.setTipoMalote(cursor.getString(cursor.getColumnIndex(COLS[12])));
            ocorrenciaDados.setChecklist(cursor.getInt(cursor.getColumnIndex(COLS[13])));
            ocorrenciaDados.setTipoOcorrencia(cursor.getInt(cursor.getColumnIndex(COLS[14])));
            ocorrenciaDados.setOrdem(cursor.getInt(cursor.getColumnIndex(COLS[15])));
            ocorrenciaDados.setTrasmissaoFebraban(cursor.getInt(cursor.getColumnIndex(COLS[16])));

        }

        cursor.close();
        sqLiteDatabase.close();

        return ocorrenciaDados;
    }

    /**
     * Inserts one row built from the bean and returns the rowid from SQLiteDatabase.insert, or -1
     * if the insert fails. COLS[0] (_id) is not put, so that column gets no value from this call.
     */
    public static long inserir(Context context, OcorrenciaDados ocorrenciaDados) {

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaDadosSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COLS[1], ocorrenciaDados.getCategoria());
        contentValues.put(COLS[2], ocorrenciaDados.getCategoriaValue());
        contentValues.put(COLS[3], ocorrenciaDados.getSubCategoria());
        contentValues.put(COLS[4], ocorrenciaDados.getSubCategoriaValue());
        contentValues.put(COLS[5], ocorrenciaDados.getSubCategoriaTipo());
        contentValues.put(COLS[6], ocorrenciaDados.getDetalhamentoAdicional());
        contentValues.put(COLS[7], ocorrenciaDados.getDetalhamentoAdicionalValue());
        contentValues.put(COLS[8], ocorrenciaDados.getDescricaoDetalhamentoAdicional());
        contentValues.put(COLS[9], ocorrenciaDados.getDescricao());
        contentValues.put(COLS[10], ocorrenciaDados.getOrigemDestino());
        contentValues.put(COLS[11], ocorrenciaDados.getTipoRota());
        contentValues.put(COLS[12], ocorrenciaDados.getTipoMalote());
        contentValues.put(COLS[13], ocorrenciaDados.getChecklist());
        contentValues.put(COLS[14], ocorrenciaDados.getTipoOcorrencia());
        contentValues.put(COLS[15], ocorrenciaDados.getOrdem());
        contentValues.put(COLS[16], ocorrenciaDados.getTrasmissaoFebraban());

        // The null second argument only matters for empty ContentValues. Here all 16 keys are
        // always present, even when a getter returns null.
        long registro_id = sqLiteDatabase.insert(TABELA, null, contentValues);
        sqLiteDatabase.close();

        return registro_id;
    }


    /**
     * Returns every row as a new bean, in the order the unordered query yields them. An empty
     * table gives an empty list, never null.
     */
    public static List<OcorrenciaDados> listaOCorrencias(Context context) {

        List<OcorrenciaDados> ocorrenciaDadosList = new ArrayList<>();

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaDadosSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query( TABELA, COLS, null, null, null, null, null);

        while ( cursor.moveToNext() ) {

            // A fresh bean per row, so list entries never share an instance.
            OcorrenciaDados ocorrenciaDados = new OcorrenciaDados();

            ocorrenciaDados.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            ocorrenciaDados.setCategoria(cursor.getString(cursor.getColumnIndex(COLS[1])));
            ocorrenciaDados.setCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[2])));
            ocorrenciaDados.setSubCategoria(cursor.getString(cursor.getColumnIndex(COLS[3])));
            ocorrenciaDados.setSubCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[4])));
            ocorrenciaDados.setSubCategoriaTipo(cursor.getString(cursor.getColumnIndex(COLS[5])));
            ocorrenciaDados.setDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[6])));
            ocorrenciaDados.setDetalhamentoAdicionalValue(cursor.getString(cursor.getColumnIndex(COLS[7])));
            ocorrenciaDados.setDescricaoDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[8])));
            ocorrenciaDados.setDescricao(cursor.getString(cursor.getColumnIndex(COLS[9])));
            ocorrenciaDados.setOrigemDestino(cursor.getString(cursor.getColumnIndex(COLS[10])));
            ocorrenciaDados.setTipoRota(cursor.getString(cursor.getColumnIndex(COLS[11])));
            ocorrenciaDados.setTipoMalote(cursor.getString(cursor.getColumnIndex(COLS[12])));
            ocorrenciaDados.setChecklist(cursor.getInt(cursor.getColumnIndex(COLS[13])));
            ocorrenciaDados.setTipoOcorrencia(cursor.getInt(cursor.getColumnIndex(COLS[14])));
            ocorrenciaDados.setOrdem(cursor.getInt(cursor.getColumnIndex(COLS[15])));
            ocorrenciaDados.setTrasmissaoFebraban(cursor.getInt(cursor.getColumnIndex(COLS[16])));

            ocorrenciaDadosList.add(ocorrenciaDados);
        }

        cursor.close();
        sqLiteDatabase.close();

        return ocorrenciaDadosList;
    }

    /**
     * Returns the rows whose tipoOcorrencia equals the given int, or an empty list. The int is
     * concatenated into the where clause, so 3 gives "tipoOcorrencia = 3" and matches rows that
     * inserir stored with getTipoOcorrencia() equal to 3.
     */
    public static List<OcorrenciaDados> listaOcorrenciasByTipoOcorrencia(Context context, int tipoOcorrencia) {

        List<OcorrenciaDados> ocorrenciaDadosList = new ArrayList<>();

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaDadosSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query( TABELA, COLS, "tipoOcorrencia = " + tipoOcorrencia, null, null, null, null);

        while ( cursor.moveToNext() ) {

            OcorrenciaDados ocorrenciaDados = new OcorrenciaDados();

            ocorrenciaDados.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            ocorrenciaDados.setCategoria(cursor.getString(cursor.getColumnIndex(COLS[1])));
            ocorrenciaDados.setCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[2])));
            ocorrenciaDados.setSubCategoria(cursor.getString(cursor.getColumnIndex(COLS[3])));
            ocorrenciaDados.setSubCategoriaValue(cursor.getString(cursor.getColumnIndex(COLS[4])));
            ocorrenciaDados.setSubCategoriaTipo(cursor.getString(cursor.getColumnIndex(COLS[5])));
            ocorrenciaDados.setDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[6])));
            ocorrenciaDados.setDetalhamentoAdicionalValue(cursor.getString(cursor.getColumnIndex(COLS[7])));
            ocorrenciaDados.setDescricaoDetalhamentoAdicional(cursor.getString(cursor.getColumnIndex(COLS[8])));
            ocorrenciaDados.setDescricao(cursor.getString(cursor.getColumnIndex(COLS[9])));
            ocorrenciaDados.setOrigemDestino(cursor.getString(cursor.getColumnIndex(COLS[10])));
            ocorrenciaDados.setTipoRota(cursor.getString(cursor.getColumnIndex(COLS[11])));
            ocorrenciaDados.setTipoMalote(cursor.getString(cursor.getColumnIndex(COLS[12])));
            ocorrenciaDados.setChecklist(cursor.getInt(cursor.getColumnIndex(COLS[13])));
            ocorrenciaDados.setTipoOcorrencia(cursor.getInt(cursor.getColumnIndex(COLS[14])));
            ocorrenciaDados.setOrdem(cursor.getInt(cursor.getColumnIndex(COLS[15])));
            ocorrenciaDados.setTrasmissaoFebraban(cursor.getInt(cursor.getColumnIndex(COLS[16])));

            ocorrenciaDadosList.add(ocorrenciaDados);
        }

        cursor.close();
        sqLiteDatabase.close();

        return ocorrenciaDadosList;
    }
}
