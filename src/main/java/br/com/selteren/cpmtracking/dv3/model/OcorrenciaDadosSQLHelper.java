/*
 * Creates and versions the SQLite database holding the ocorrencia_dados table used by
 * OcorrenciaDadosModel. The table name is also passed to SQLiteOpenHelper as the database name, so
 * this table lives in its own database file, apart from ocorrencias. onCreate runs when the
 * database is first opened, and onUpgrade runs when VERSAO is higher than the stored version.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OcorrenciaDadosSQLHelper extends SQLiteOpenHelper {

    private final static String TABELA = "ocorrencia_dados";
    /**
     * Raising this number makes the next open call onUpgrade, which discards all stored rows.
     */
    private final static int VERSAO = 1;

    public OcorrenciaDadosSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is a plain integer column, declared without PRIMARY KEY or AUTOINCREMENT. Column
        // types line up with how the model reads them: text columns through getString and integer
        // columns through getInt.
        db.execSQL(
                "CREATE TABLE " + TABELA +
                "(" +
                "_id integer," +
                "categoria text," +
                "categoriaValue text," +
                "subCategoria text," +
                "subCategoriaValue text," +
                "subCategoriaTipo text," +
                "detalhamentoAdicional text," +
                "detalhamentoAdicionalValue text," +
                "descricaoDetalhamentoAdicional text," +
                "descricao text," +
                "origemDestino text," +
                "tipoRota text," +
                "tipoMalote text," +
                "checklist integer," +
                "tipoOcorrencia integer," +
                "ordem integer," +
                "trasmissaoFebraban integer" +
				");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores oldVersion and newVersion. It drops the table and recreates it with the same
        // definition as onCreate, so every row is lost and both CREATE statements must be changed
        // together.
        db.execSQL("DROP TABLE " + TABELA + ";");
        db.execSQL(
                "CREATE TABLE " + TABELA +
                "(" +
                "_id integer," +
                "categoria text," +
                "categoriaValue text," +
                "subCategoria text," +
                "subCategoriaValue text," +
                "subCategoriaTipo text," +
                "detalhamentoAdicional text," +
                "detalhamentoAdicionalValue text," +
                "descricaoDetalhamentoAdicional text," +
                "descricao text," +
                "origemDestino text," +
                "tipoRota text," +
                "tipoMalote text," +
                "checklist integer," +
                "tipoOcorrencia integer," +
                "ordem integer," +
                "trasmissaoFebraban integer" +
                ");"
        );
    }
}
