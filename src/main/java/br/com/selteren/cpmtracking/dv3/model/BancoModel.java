/*
 * Static data access for the bancos table. Each method builds a new BancoSQLHelper, opens a
 * writable database, runs one insert, update, delete or query, and closes the database before
 * returning, so no connection or state is kept between calls. Reads use one column list and copy
 * each row into a new Banco. Status filters pick rows whose situacao is 70 or 100.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.Banco;

import java.util.ArrayList;
import java.util.List;

public class BancoModel {
	
	/**
	 * Must equal the table created by BancoSQLHelper, which uses the same text as its database
	 * name.
	 */
	private final static String TABELA = "bancos";
	/**
	 * Every query asks for all ten columns. Rows are read by name through getColumnIndex, so the
	 * order here need not follow the CREATE TABLE order, but a name missing from the table makes
	 * the query fail.
	 */
	private final static String[] COLS = {"idBanco", "nomeBanco", "numBanco", "idMovimentacao", "nome", "rg",
		"dtChegada","dtSaida", "situacao", "assinatura"};
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private BancoModel(){
		
	}
	
	/**
	 * Matches on idBanco and rewrites all ten columns, idBanco included, from the given Banco.
	 * When no row has that idBanco nothing changes and no row is inserted; when several rows share
	 * it, all are overwritten with the same values.
	 */
	public static void atualizar(Context con, Banco banco){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		
		ContentValues valores = new ContentValues();
		valores.put("idBanco", banco.getIdBanco());
		valores.put("nomeBanco", banco.getNomeBanco());
		valores.put("numBanco", banco.getNumBanco());
		valores.put("idMovimentacao", banco.getIdMovimentacao());
		valores.put("nome", banco.getNome());
		valores.put("rg", banco.getRg());
		valores.put("dtChegada", banco.getDtChegada());
		valores.put("dtSaida", banco.getDtSaida());
		valores.put("situacao", banco.getSituacao());
		valores.put("assinatura", banco.getAssinatura());
		
		db.update(TABELA, valores, "idBanco" + " = " + banco.getIdBanco(), null);
		db.close();
	}
	
	public static void deletar(Context con, Banco banco){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		// Deletes by idMovimentacao, not idBanco, so every row sharing the movement id is removed,
		// whatever its idBanco.
		db.delete(TABELA, "idMovimentacao" + " = " + banco.getIdMovimentacao(), null);
		db.close();
	}
	
	public static void deletar70(Context con){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		// Removes exactly the rows getBancosMovimentacao returns; rows with any other situacao,
		// such as 100, stay.
		db.delete(TABELA, "situacao = 70", null);
		db.close();
	}
	
	public static void deletarTodos(Context con){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		// A null where clause deletes every row but keeps the table.
		db.delete(TABELA, null, null);
		db.close();
	}
	
	public static Banco getBanco(Context con, Banco banco){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		// Filters on the idMovimentacao of the given Banco; no other field of the argument is
		// used.
		Cursor cursor = db.query(TABELA, COLS, "idMovimentacao = " + banco.getIdMovimentacao(), null, null, null, null);
		Banco bancoAux = null;
		
		// Each match overwrites bancoAux, so with two matching rows the one read last is returned.
		// With no match the method returns null, which callers must handle.
		while (cursor.moveToNext()){
			bancoAux = new Banco();
			bancoAux.setIdBanco(cursor.getLong(cursor.getColumnIndex("idBanco")));
			bancoAux.setNomeBanco(cursor.getString(cursor.getColumnIndex("nomeBanco")));
			bancoAux.setNumBanco(cursor.getString(cursor.getColumnIndex("numBanco")));
			bancoAux.setIdMovimentacao(cursor.getInt(cursor.getColumnIndex("idMovimentacao")));
			bancoAux.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			bancoAux.setRg(cursor.getString(cursor.getColumnIndex("rg")));
			bancoAux.setDtChegada(cursor.getString(cursor.getColumnIndex("dtChegada")));
			bancoAux.setDtSaida(cursor.getString(cursor.getColumnIndex("dtSaida")));
			bancoAux.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
			bancoAux.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
		}
		
		cursor.close();
		db.close();
		return bancoAux;
	}
	
	public static List<Banco> getBancos(Context con){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		// No filter or order, so rows come in whatever order SQLite returns them. An empty table
		// gives an empty list, never null.
		Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);
		Banco bancoAux;
		List<Banco> listaBancos = new ArrayList<Banco>();
		
		while (cursor.moveToNext()){
			bancoAux = new Banco();
			bancoAux.setIdBanco(cursor.getLong(cursor.getColumnIndex("idBanco")));
			bancoAux.setNomeBanco(cursor.getString(cursor.getColumnIndex("nomeBanco")));
			bancoAux.setNumBanco(cursor.getString(cursor.getColumnIndex("numBanco")));
			bancoAux.setIdMovimentacao(cursor.getInt(cursor.getColumnIndex("idMovimentacao")));
			bancoAux.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			bancoAux.setRg(cursor.getString(cursor.getColumnIndex("rg")));
			bancoAux.setDtChegada(cursor.getString(cursor.getColumnIndex("dtChegada")));
			bancoAux.setDtSaida(cursor.getString(cursor.getColumnIndex("dtSaida")));
			bancoAux.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
			bancoAux.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
			
			listaBancos.add(bancoAux);
		}
		
		cursor.close();
		db.close();
		return listaBancos;
	}
	
	public static List<Banco> getBancosFinalizados(Context con){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		// Same mapping as getBancos, limited to rows whose situacao is 100.
		Cursor cursor = db.query(TABELA, COLS, "situacao = 100", null, null, null, null);
		Banco bancoAux;
		List<Banco> listaBancos = new ArrayList<Banco>();
		
		while (cursor.moveToNext()){
			bancoAux = new Banco();
			bancoAux.setIdBanco(cursor.getLong(cursor.getColumnIndex("idBanco")));
			bancoAux.setNomeBanco(cursor.getString(cursor.getColumnIndex("nomeBanco")));
			bancoAux.setNumBanco(cursor.getString(cursor.getColumnIndex("numBanco")));
			bancoAux.setIdMovimentacao(cursor.getInt(cursor.getColumnIndex("idMovimentacao")));
			bancoAux.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			bancoAux.setRg(cursor.getString(cursor.getColumnIndex("rg")));
			bancoAux.setDtChegada(cursor.getString(cursor.getColumnIndex("dtChegada")));
			bancoAux.setDtSaida(cursor.getString(cursor.getColumnIndex("dtSaida")));
			bancoAux.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
			bancoAux.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
			
			listaBancos.add(bancoAux);
		}
		
		cursor.close();
		db.close();
		return listaBancos;
	}
	
	public static List<Banco> getBancosMovimentacao(Context con){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		// Same mapping, limited to situacao 70. For example, rows with situacao 70, 100 and 70
		// give a two-element list here and a one-element list from getBancosFinalizados.
		Cursor cursor = db.query(TABELA, COLS, "situacao = 70", null, null, null, null);
		Banco bancoAux;
		List<Banco> listaBancos = new ArrayList<Banco>();
		
		while (cursor.moveToNext()){
			bancoAux = new Banco();
			bancoAux.setIdBanco(cursor.getLong(cursor.getColumnIndex("idBanco")));
			bancoAux.setNomeBanco(cursor.getString(cursor.getColumnIndex("nomeBanco")));
			bancoAux.setNumBanco(cursor.getString(cursor.getColumnIndex("numBanco")));
			bancoAux.setIdMovimentacao(cursor.getInt(cursor.getColumnIndex("idMovimentacao")));
			bancoAux.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			bancoAux.setRg(cursor.getString(cursor.getColumnIndex("rg")));
			bancoAux.setDtChegada(cursor.getString(cursor.getColumnIndex("dtChegada")));
			bancoAux.setDtSaida(cursor.getString(cursor.getColumnIndex("dtSaida")));
			bancoAux.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
			bancoAux.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
			
			listaBancos.add(bancoAux);
		}
		
		cursor.close();
		db.close();
		return listaBancos;
	}
	
	public static void insere(Context con, Banco banco){
		BancoSQLHelper bancoSQLHelper = new BancoSQLHelper(con);
		SQLiteDatabase db = bancoSQLHelper.getWritableDatabase();
		
		ContentValues valores = new ContentValues();
		valores.put("idBanco", banco.getIdBanco());
		valores.put("nomeBanco", banco.getNomeBanco());
		valores.put("numBanco", banco.getNumBanco());
		valores.put("idMovimentacao", banco.getIdMovimentacao());
		valores.put("nome", banco.getNome());
		valores.put("rg", banco.getRg());
		valores.put("dtChegada", banco.getDtChegada());
		valores.put("dtSaida", banco.getDtSaida());
		valores.put("situacao", banco.getSituacao());
		valores.put("assinatura", banco.getAssinatura());

		// Adds a new row without checking for an existing one. The table has no key, so inserting
		// the same Banco twice leaves two rows, and atualizar on that idBanco then rewrites both.
		// The result of db.insert is discarded, so a failed insert is not reported.
		db.insert(TABELA, null, valores);
		db.close();
	}
}
