/*
 * Creates the single-table database that LogCelularModel uses, with both the database file and its
 * table named log_celular.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogCelularSQLHelper extends SQLiteOpenHelper{

    private static final String TABELA = "log_celular";
    /**
     * SQLiteOpenHelper runs onCreate only when the database does not exist yet; raising this
     * number makes it call onUpgrade on existing databases instead.
     */
    private static final int VERSAO = 1;

    public LogCelularSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String ddl = "CREATE TABLE " + TABELA + "(_id integer PRIMARY KEY AUTOINCREMENT," +
                "tipoLog integer," +
                "dtLog text);";

        db.execSQL(ddl);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
