/*
 * Creates and opens a separate SQLite database file named malotes, holding one malotes table with
 * the same columns as malotes_rota except idRota. At version 2, onUpgrade replaces the table
 * outright rather than migrating its rows.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaloteSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "malotes";
    /**
     * Opening a file stored at version 1 triggers onUpgrade, which discards every stored row and
     * rebuilds the table empty.
     */
    private static final int VERSAO = 2;

    public MaloteSQLHelper(Context context){
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + MaloteSQLHelper.TABELA + "(_id integer," +
                                                                 "idMovimentacao real," +
                                                                 "numMalote text," +
                                                                 "situacao integer," +
                                                                 "tipoEntregaColeta text," +
                                                                 "numLacre text," +
                                                                 "codOcorrencia integer," +
                                                                 "dtLeitura text);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DROP TABLE has no IF EXISTS, so the upgrade throws when the table is absent. The CREATE
        // that follows repeats onCreate's statement, and the two must stay identical for upgraded
        // and fresh installs to get the same columns.
        db.execSQL("DROP TABLE " + TABELA + ";");
        String sql = "CREATE TABLE " + MaloteSQLHelper.TABELA + "(_id integer," +
                                                                    "idMovimentacao real," +
                                                                    "numMalote text," +
                                                                    "situacao integer," +
                                                                    "tipoEntregaColeta text," +
                                                                    "numLacre text," +
                                                                    "codOcorrencia integer," +
                                                                    "dtLeitura text);";
        db.execSQL(sql);
    }
}
