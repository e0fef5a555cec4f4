/*
 * Opens a database file named entregadores with one four-column table at version 1. Its _id is a
 * plain integer column, not a primary key.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EntregadorSQLHelper extends SQLiteOpenHelper {
	
	private static final String TABELA = "entregadores";
	private static final int VERSAO = 1;
	
	public EntregadorSQLHelper(Context con) {
		super(con, TABELA, null, VERSAO);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlCriaTabela = "CREATE TABLE " + TABELA +
				"(_id integer," +
				"idExp integer," +
				"senha integer," +
				"nome text);";

		db.execSQL(sqlCriaTabela);
	}
	
	/**
	 * Does nothing, so raising VERSAO would keep the old table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
