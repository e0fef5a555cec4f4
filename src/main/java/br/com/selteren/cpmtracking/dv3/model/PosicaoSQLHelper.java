/*
 * Creates the "posicao" database file and a table of the same name with four nullable text columns
 * and no key. PosicaoModel reads and writes this table through the helper.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PosicaoSQLHelper extends SQLiteOpenHelper {
    private static final String TABELA = "posicao";
    /**
     * While this stays at 1, files created by this helper never reach onUpgrade.
     */
    private static final int VERSAO = 1;

    public PosicaoSQLHelper(Context contexto) {
        super(contexto, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String ddl = "CREATE TABLE " +TABELA + "(" +
                "latitude text," +
                "longitude text," +
                "provider text," +
                "dt_cadastro text" +
                ");";
        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
