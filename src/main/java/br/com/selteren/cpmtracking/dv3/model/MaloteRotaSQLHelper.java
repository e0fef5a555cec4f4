/*
 * Creates and opens the SQLite database that MaloteRotaModel reads and writes, which holds the
 * single malotes_rota table. SQLiteOpenHelper runs onCreate the first time the file is opened, and
 * onUpgrade only when VERSAO exceeds the stored version.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaloteRotaSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "malotes_rota";
    /**
     * Since onUpgrade is empty, raising this number alone changes neither the table nor its rows.
     */
    private static final int VERSAO = 1;

    public MaloteRotaSQLHelper(Context context){
        // TABELA is passed as the database file name, so the file and its table share the name
        // malotes_rota.
        super(context,TABELA,null,VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a primary key or unique, so _id and numMalote may repeat. idRota is the
        // column MaloteRotaModel filters on to group rows by route.
        String sql = "CREATE TABLE " + MaloteRotaSQLHelper.TABELA + "(_id integer," +
                                                                    "idMovimentacao real," +
                                                                    "numMalote text," +
                                                                    "situacao integer," +
                                                                    "idRota integer," +
                                                                    "numLacre text," +
                                                                    "tipoEntregaColeta text," +
                                                                    "codOcorrencia integer," +
                                                                    "dtLeitura text);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
