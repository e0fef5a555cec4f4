/*
 * Creates and versions the separate SQLite database, named after the ocorrencias table, that
 * OcorrenciaModel reads and writes. onCreate builds the table on first open, and onUpgrade
 * rebuilds it when VERSAO exceeds the stored version.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OcorrenciaSQLHelper extends SQLiteOpenHelper {

    private final static String TABELA = "ocorrencias";
    /**
     * A database stored with any lower version goes through onUpgrade on its next open and loses
     * its rows.
     */
    private final static int VERSAO = 5;

    public OcorrenciaSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring _id as integer PRIMARY KEY AUTOINCREMENT makes SQLite assign it on insert and
        // never reuse the value of a deleted row.
        db.execSQL(
                "CREATE TABLE " + TABELA +
                "(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idPonto integer," +
                "idCategoria integer," +
                "idSubCategoria integer," +
                "idSubCategoriaInfo integer," +
                "subCategoriaInfo text," +
                "subCategoriaTipo text," +
                "idOrigemDestino integer," +
                "idTipoMalote integer," +
                "idTipoRota integer," +
                "dtLeitura text," +
                "categoria text," +
                "subCategoria text," +
                "trasmissaoFebraban integer," +
                "descricao text" +
				");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion. It drops the table and recreates it with the same
        // definition as onCreate, so both statements must be changed together and existing rows
        // are discarded.
        db.execSQL("DROP TABLE " + TABELA + ";");
        db.execSQL(
                "CREATE TABLE " + TABELA +
                "(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idPonto integer," +
                "idCategoria integer," +
                "idSubCategoria integer," +
                "idSubCategoriaInfo integer," +
                "subCategoriaInfo text," +
                "subCategoriaTipo text," +
                "idOrigemDestino integer," +
                "idTipoMalote integer," +
                "idTipoRota integer," +
                "dtLeitura text," +
                "categoria text," +
                "subCategoria text," +
                "trasmissaoFebraban integer," +
                "descricao text" +
                ");"
        );
    }
}
