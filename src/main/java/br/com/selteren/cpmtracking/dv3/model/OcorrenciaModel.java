/*
 * Stores and reads Ocorrencia rows in the ocorrencias table created by OcorrenciaSQLHelper,
 * linking each row to a Ponto through the idPonto column. Every method opens the database through
 * a new helper, performs one delete, insert or query, and closes it, so calls share no state. Rows
 * written by inserir can be read all at once or per Ponto, and removed by _id, by Ponto or all
 * together. Columns are addressed by COLS index and found by name, not by their position in the
 * CREATE statement.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaModel {

    private final static String TABELA = "ocorrencias";

    /**
     * The methods below use indexes 0 to 14 as COLS[n]. This order differs from the table
     * definition, which is harmless because columns are looked up by name. Reordering the array
     * changes which getter feeds which column.
     */
    private final static String[] COLS = {
            "_id", "idPonto", "idCategoria",
            "idSubCategoria", "idOrigemDestino",
            "idTipoMalote", "idTipoRota",
            "descricao", "dtLeitura", "idSubCategoriaInfo",
            "subCategoriaInfo", "subCategoriaTipo",
            "trasmissaoFebraban", "categoria", "subCategoria"
    };


    private OcorrenciaModel() {

    }

    /**
     * Removes the row with this _id. The int is concatenated, so 12 gives " _id = 12".
     */
    public static void deletarById(Context context, int id) {

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaSQLHelper(context);
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABELA, " _id = " + id, null);
        sqLiteDatabase.close();
    }

    /**
     * Removes every row whose idPonto equals the Ponto's getIdMovimentacao value. Rows match only
     * if inserir was given an Ocorrencia whose getIdPonto held that same value. The value is
     * concatenated into the where clause.
     */
    public static void deletarByPonto(Context context, Ponto ponto) {

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaSQLHelper(context);
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABELA, " idPonto = " + ponto.getIdMovimentacao(), null);
        sqLiteDatabase.close();
    }

    /**
     * A null where clause removes every row in the table.
     */
    public static void deletarTodos(Context context) {

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaSQLHelper(context);
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        sqLiteDatabase.delete(TABELA, null, null);
        sqLiteDatabase.close();
    }

    /**
     * Inserts one row and returns the id from insert, or -1 on failure. _id is left out, so
     * AUTOINCREMENT assigns it. Because _id is the integer primary key, it is the rowid, and the
     * returned value is the new row's _id. The puts run in a different order from COLS, but each
     * key is a column name, so the order has no effect.
     */
    public static long inserir(Context context, Ocorrencia bean) {

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(COLS[1], bean.getIdPonto());
        contentValues.put(COLS[2], bean.getIdCategoria());
        contentValues.put(COLS[3], bean.getIdSubCategoria());
        contentValues.put(COLS[9], bean.getIdSubCategoriaInfo());
        contentValues.put(COLS[10], bean.getDescricaoSubCategoriaInfo());
        contentValues.put(COLS[11], bean.getSubCategoriaTipo());
        contentValues.put(COLS[4], bean.getIdOrigemDestino());
        contentValues.put(COLS[5], bean.getIdTipoMalote());
        contentValues.put(COLS[6], bean.getIdTipoRota());
        contentValues.put(COLS[7], bean.getDescricao());
        contentValues.put(COLS[8], bean.getDtLeitura());
        contentValues.put(COLS[13], bean.getCategoria());
        contentValues.put(COLS[14], bean.getSubCategoria());
        contentValues.put(COLS[12], bean.getTrasmissaoFebraban());

        long registro_id = sqLiteDatabase.insert(TABELA, null, contentValues);

        sqLiteDatabase.close();

        return registro_id;
    }

    /**
     * Returns all rows as new beans, or an empty list when the table is empty. The
     * subCategoriaInfo column is copied into the bean's descricaoSubCategoriaInfo, and the id
     * columns and trasmissaoFebraban are read with getInt.
     */
    public static List<Ocorrencia> listaOCorrencias(Context context) {

        List<Ocorrencia> lista = new ArrayList<>();

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query( TABELA, COLS, null, null, null, null, null);

        while ( cursor.moveToNext() ) {

            Ocorrencia bean = new Ocorrencia();

            bean.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            bean.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            bean.setIdCategoria(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            bean.setIdSubCategoria(cursor.getInt(cursor.getColumnIndex(COLS[3])));
            bean.setIdSubCategoriaInfo(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            bean.setSubCategoriaTipo(cursor.getString(cursor.getColumnIndex(COLS[11])));
            bean.setDescricaoSubCategoriaInfo(cursor.getString(cursor.getColumnIndex(COLS[10])));
            bean.setIdOrigemDestino(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            bean.setIdTipoMalote(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            bean.setIdTipoRota(cursor.getInt(cursor.getColumnIndex(COLS[6])));
            bean.setDescricao(cursor.getString(cursor.getColumnIndex(COLS[7])));
            bean.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[8])));
            bean.setCategoria(cursor.getString(cursor.getColumnIndex(COLS[13])));
            bean.setSubCategoria(cursor.getString(cursor.getColumnIndex(COLS[14])));
            bean.setTrasmissaoFebraban(cursor.getInt(cursor.getColumnIndex(COLS[12])));

            lista.add(bean);
        }

        cursor.close();
        sqLiteDatabase.close();

        return lista;
    }

    /**
     * Uses the same mapping as listaOCorrencias, limited to rows whose idPonto equals
     * ponto.getIdMovimentacao(). This is the same key deletarByPonto uses, so an id of 40 gives
     * the clause "idPonto = 40".
     */
    public static List<Ocorrencia> listaOCorrenciasByPonto(Context context, Ponto ponto) {

        List<Ocorrencia> lista = new ArrayList<>();

        SQLiteOpenHelper sqLiteOpenHelper = new OcorrenciaSQLHelper( context );
        SQLiteDatabase sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.query( TABELA, COLS, "idPonto = " + ponto.getIdMovimentacao(), null, null, null, null);

        while ( cursor.moveToNext() ) {

            Ocorrencia bean = new Ocorrencia();

            bean.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            bean.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            bean.setIdCategoria(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            bean.setIdSubCategoria(cursor.getInt(cursor.getColumnIndex(COLS[3])));
            bean.setIdSubCategoriaInfo(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            bean.setSubCategoriaTipo(cursor.getString(cursor.getColumnIndex(COLS[11])));
            bean.setDescricaoSubCategoriaInfo(cursor.getString(cursor.getColumnIndex(COLS[10])));
            bean.setIdOrigemDestino(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            bean.setIdTipoMalote(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            bean.setIdTipoRota(cursor.getInt(cursor.getColumnIndex(COLS[6])));
            bean.setDescricao(cursor.getString(cursor.getColumnIndex(COLS[7])));
            bean.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[8])));
            bean.setCategoria(cursor.getString(cursor.getColumnIndex(COLS[13])));
            bean.setSubCategoria(cursor.getString(cursor.getColumnIndex(COLS[14])));
            bean.setTrasmissaoFebraban(cursor.getInt(cursor.getColumnIndex(COLS[12])));

            lista.add(bean);
        }

        cursor.close();
        sqLiteDatabase.close();

        return lista;
    }
}
