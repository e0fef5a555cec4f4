/*
 * Opens a database file named bancos, which holds one table of the same name at schema version 2.
 * BancoModel relies on its ten column names.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BancoSQLHelper extends SQLiteOpenHelper {
	
	private final static String TABELA = "bancos";
	private static final int VERSAO = 2;
	
	public BancoSQLHelper(Context con) {
		super(con, TABELA, null, VERSAO);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key or uniqueness constraint, so duplicate idBanco or idMovimentacao values
		// are accepted.
		String sqlCriaTabela = "CREATE TABLE " + TABELA +
				"(idBanco real," +
				"nomeBanco text," +
				"numBanco text," +
				"assinatura text," +
				"nome text," +
				"rg text," +
				"dtChegada text," +
				"dtSaida text," +
				"situacao integer," +
				"idMovimentacao integer);";
		db.execSQL(sqlCriaTabela);
	}
	
	/**
	 * Any version change drops the table and recreates it empty, so all stored rows are lost when
	 * VERSAO rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sqlExcluiTabela = "DROP TABLE " + TABELA + ";";
		db.execSQL(sqlExcluiTabela);
		String sqlCriaTabela = "CREATE TABLE " + TABELA +
				"(idBanco real," +
				"nomeBanco text," +
				"numBanco text," +
				"assinatura text," +
				"nome text," +
				"rg text," +
				"dtChegada text," +
				"dtSaida text," +
				"situacao integer," +
				"idMovimentacao integer);";
		db.execSQL(sqlCriaTabela);
	}
	
}
