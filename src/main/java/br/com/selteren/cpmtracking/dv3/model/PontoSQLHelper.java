/*
 * Owns the SQLite database file named "pontos" and its single table of the same name, which has 25
 * columns. The table is created on first open and dropped and recreated with the same columns
 * whenever the stored schema version is below VERSAO. Callers open it through getWritableDatabase
 * or getReadableDatabase, and these calls trigger onCreate or onUpgrade as needed.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PontoSQLHelper extends SQLiteOpenHelper {
    private static final String TABELA = "pontos";
    /**
     * Raising this number makes the framework call onUpgrade on devices that hold an older file,
     * and here that discards every stored row.
     */
    private static final int VERSAO = 3;

    public PontoSQLHelper(Context contexto) {
        // TABELA doubles as the database file name, so the file and its table are both called
        // "pontos"; the null factory selects the default cursor.
        super(contexto, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a primary key or declared NOT NULL, so duplicate or partly empty rows are
        // accepted; idMovimentacao is stored with REAL affinity.
        String ddl = "CREATE TABLE " +TABELA + "(" +
                "idMovimentacao real," +
                "nomeAgencia text," +
                "nomeBanco text," +
                "numAgencia text," +
                "numBanco text," +
                "enderecoAgencia text," +
                "confVisor text," +
                "idBanco integer," +
                "idAgencia integer," +
                "situacao integer," +
                "entrega integer," +
                "coleta integer," +
                "nome text," +
                "rg text," +
                "horario text," +
                "codOcorrencia integer," +
                "dtChegada text," +
                "dtSaida text," +
                "fotoOcorrencia text," +
                "latitude text," +
                "longitude text," +
                "latitudeInicio text," +
                "longitudeInicio text," +
                "sysId text," +
                "assinatura text" +
                ");";
        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade drops the table with all its rows before recreating it, and no data is
        // carried over from the old version.
        String ddl = "DROP TABLE "+TABELA+";";
        db.execSQL(ddl);
        // This statement must stay identical to the one in onCreate; otherwise fresh installs and
        // upgraded devices end up with different columns.
        ddl = "CREATE TABLE " +TABELA + "(" +
                "idMovimentacao real," +
                "nomeAgencia text," +
                "nomeBanco text," +
                "numAgencia text," +
                "numBanco text," +
                "enderecoAgencia text," +
                "confVisor text," +
                "idBanco integer," +
                "idAgencia integer," +
                "situacao integer," +
                "entrega integer," +
                "coleta integer," +
                "nome text," +
                "rg text," +
                "horario text," +
                "codOcorrencia integer," +
                "dtChegada text," +
                "dtSaida text," +
                "fotoOcorrencia text," +
                "latitude text," +
                "longitude text," +
                "latitudeInicio text," +
                "longitudeInicio text," +
                "sysId text," +
                "assinatura text" +
                ");";
        db.execSQL(ddl);
    }
}
