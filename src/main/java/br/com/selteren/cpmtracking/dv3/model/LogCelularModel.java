/*
 * Stores and reads phone log entries in the log_celular table through static methods. Each method
 * opens its own LogCelularSQLHelper connection, does one operation and closes the database before
 * returning. insereLog adds an entry, listaLogs maps every row back into LogCelular beans, and
 * deletaLog empties the table. No call order is needed, since the helper creates the table on
 * first open.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.LogCelular;

import java.util.ArrayList;
import java.util.List;

public class LogCelularModel {

    private static final String TABELA = "log_celular";
    /**
     * Each value is looked up by name with getColumnIndex, so the order of this array does not
     * affect the mapping.
     */
    private static final String COLS[] = {"_id", "tipoLog", "dtLog"};

    private LogCelularModel() {}

    public static void deletaLog(Context context){
        LogCelularSQLHelper helper = new LogCelularSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        // A null where clause deletes every row, and AUTOINCREMENT stops later inserts from
        // reusing the removed ids.
        db.delete(TABELA, null, null);

        db.close();
    }

    public static void insereLog(Context context, LogCelular log){
        LogCelularSQLHelper helper = new LogCelularSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // _id is left out so that SQLite assigns it from the AUTOINCREMENT sequence.
        values.put("tipoLog", log.getTipoLog());
        values.put("dtLog", log.getDtLog());

        db.insert(TABELA, null, values);

        db.close();
    }

    public static List<LogCelular> listaLogs(Context context){

        List<LogCelular> logs = new ArrayList<LogCelular>();

        LogCelularSQLHelper helper = new LogCelularSQLHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();

        // There is no selection or ordering, so every row comes back in whatever order SQLite
        // returns it; an empty table yields an empty list, never null.
        Cursor c = db.query(TABELA, COLS, null, null, null, null, null);

        while (c.moveToNext()) {

            LogCelular log = new LogCelular();
            int idxId = c.getColumnIndex("_id");
            log.setIdLog(c.getInt(idxId));
            int idxTipoLog = c.getColumnIndex("tipoLog");
            log.setTipoLog(c.getInt(idxTipoLog));
            int idxDtLog = c.getColumnIndex("dtLog");
            log.setDtLog(c.getString(idxDtLog));

            logs.add(log);

        }

        c.close();
        db.close();
        return logs;

    }


}
