/*
 * Static access to the entregadores table, in the same pattern as BancoModel: every method opens
 * its own EntregadorSQLHelper database, performs one statement and closes it. Rows map to
 * Entregador by column name. atualizar and inserir return SQLite's result, so callers can tell
 * whether anything was written, while the two lookups return null when no row matches.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.Entregador;

import java.util.ArrayList;
import java.util.List;

public class EntregadorModel {
	
	private final static String TABELA = "entregadores";
	/**
	 * All four columns are read back by name, so their order here is free.
	 */
	private final static String[] COLS = {"_id", "idExp", "senha", "nome"};
	
	private EntregadorModel() {
        
    }
	
	public static long atualizar(Context con, Entregador entregador){
		EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(con);
		SQLiteDatabase db = entregadorSQLHelper.getWritableDatabase();
		
		ContentValues valores = new ContentValues();
		valores.put("_id", entregador.get_id());
		valores.put("idExp", entregador.getIdExp());
		valores.put("senha", entregador.getSenha());
		valores.put("nome", entregador.getNome());

		// Returns the number of rows changed, which is 0 when no row has that _id; it never
		// inserts.
		long count = db.update(TABELA, valores, "_id" + " = " + entregador.get_id(), null);
		
		db.close();
		
		return count;
	}
	
	public static void deletarEntregador(Context con, Entregador entregador){
		EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(con);
		SQLiteDatabase db = entregadorSQLHelper.getWritableDatabase();
		
		// Removes every row with that _id, since _id is not a key and may repeat.
		db.delete(TABELA, "_id" + " = " + entregador.get_id(), null);
		db.close();
		
	}
	
	public static void deletarTodos(Context con){
		EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(con);
		SQLiteDatabase db = entregadorSQLHelper.getWritableDatabase();
		
		db.delete(TABELA, null, null);
		db.close();
		
	}
	
	public static Entregador getEntregador(Context con, Entregador entregador){
		EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(con);
		SQLiteDatabase db = entregadorSQLHelper.getWritableDatabase();
		// Only the _id of the argument is used. If several rows share it, the last one read is
		// returned.
		Cursor cursor = db.query(TABELA, COLS, "_id = " + entregador.get_id(), 
				null, null, null, null);
		
		Entregador entregadorAux = null;
		while (cursor.moveToNext()){
			entregadorAux = new Entregador();
			entregadorAux.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			entregadorAux.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
			entregadorAux.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			entregadorAux.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
		}
		
		cursor.close();
		db.close();
		
		return entregadorAux;
	}
	
	public static Entregador getEntregadorBySenha(Context con, String senha){
		EntregadorSQLHelper entregadorSQLHelper = new EntregadorSQLHelper(con);
		SQLiteDatabase db = entregadorSQLHelper.getWritableDatabase();
		
		// The password is bound as a parameter. The senha column has integer affinity, so SQLite
		// converts the text argument to a number before comparing: "0123" matches a stored 123. A
		// null senha becomes the text "null", matches nothing, and the method returns null.
		Cursor cursor = db.query(TABELA, COLS, "senha = ?", 
				new String[]{String.valueOf(senha)}, null, null, null);
		
		Entregador entregadorAux = null;
		while (cursor.moveToNext()){	
			entregadorAux = new Entregador();
			entregadorAux.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			entregadorAux.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
			entregadorAux.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			entregadorAux.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
		}
		
		cursor.close();
		db.close();
	
		return entregadorAux;
	}
	
	public static long inserir(Context con, Entregador entregador){
		EntregadorSQLHelper entregadoresSQLHelper = new EntregadorSQLHelper(con);
		SQLiteDatabase db = entregadoresSQLHelper.getWritableDatabase();
		
		ContentValues valores = new ContentValues();
		valores.put("_id", entregador.get_id());
		valores.put("idExp", entregador.getIdExp());
		valores.put("senha", entregador.getSenha());
		valores.put("nome", entregador.getNome());

		// Returns SQLite's rowid, or -1 on failure. Because _id is an ordinary column here, the
		// returned value need not equal entregador.get_id().
		long id = db.insert(TABELA, null, valores);
		db.close();
		
		return id;
	}
	
	public static List<Entregador> listaEntregadores(Context con){
		EntregadorSQLHelper entregadoresSQLHelper = new EntregadorSQLHelper(con);
		SQLiteDatabase db = entregadoresSQLHelper.getWritableDatabase();

		// Reads the whole table in SQLite's order; an empty table yields an empty list.
		Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);
		List<Entregador> listaEntregadores = new ArrayList<Entregador>();
		while (cursor.moveToNext()){	
			Entregador entregador = new Entregador();
			entregador.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			entregador.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
			entregador.setNome(cursor.getString(cursor.getColumnIndex("nome")));
			entregador.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
			listaEntregadores.add(entregador);
		}
		
		cursor.close();
		db.close();
		
		return listaEntregadores;
	}
	
}
