/*
 * Creates the "rotas" database file and a table of the same name with seven columns. On any
 * version increase it drops and recreates the table, which discards all stored routes.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RotaSQLHelper extends SQLiteOpenHelper {
    private static final String TABELA = "rotas";
    /**
     * Raising VERSAO triggers onUpgrade, which empties the table.
     */
    private static final int VERSAO = 1;

    public RotaSQLHelper(Context contexto) {
        super(contexto, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order differs from RotaModel.COLS, which works because reads go by column name;
        // no column is a key.
        String ddl = "CREATE TABLE " +TABELA + "(" +
                "idRota real," +
                "placaVeiculo text," +
                "kmVeiculo text," +
                "situacao integer," +
                "nomeEntregador text," +
                "idEntregador integer," +
                "nomeRota text" +
                ");";
        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first because a plain CREATE TABLE fails when the table already
        // exists.
        String ddl = "DROP TABLE "+TABELA+";";
        db.execSQL(ddl);

        // Must match onCreate so that upgraded devices and new installs share one schema.
        ddl = "CREATE TABLE " +TABELA + "(" +
                "idRota real," +
                "placaVeiculo text," +
                "kmVeiculo text," +
                "situacao integer," +
                "nomeEntregador text," +
                "idEntregador integer," +
                "nomeRota text" +
                ");";
        db.execSQL(ddl);
    }
}
