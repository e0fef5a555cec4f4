/*
 * Creates the database file malotes_devolucao, which holds one table of the same name used by
 * MaloteDevolucaoModel.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaloteDevolucaoSQLHelper extends SQLiteOpenHelper{

    private static final String TABELA = "malotes_devolucao";
    private static final int VERSAO = 1;

    public MaloteDevolucaoSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // _id is a plain integer with no key or uniqueness constraint, so its values come from the
        // caller and may repeat. idMovimentacao is declared real, while the model reads it back
        // with getLong.
        String ddl = "CREATE TABLE " + TABELA + "(_id integer," +
                "idMovimentacao real," +
                "numMalote text," +
                "situacao integer," +
                "tipoEntregaColeta text," +
                "codOcorrencia integer," +
                "dtLeitura text);";

        db.execSQL(ddl);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
