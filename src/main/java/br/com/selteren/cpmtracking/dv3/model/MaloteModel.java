/*
 * Stores and reads Malote records in the SQLite table "malotes" as static calls. Each call opens
 * its own database through MaloteSQLHelper and closes it before returning, so no connection or
 * state is shared between calls and they can run in any order. Writes copy every field of a Malote
 * into a ContentValues row. Reads turn each cursor row back into a Malote, and lookups are keyed
 * by _id, numMalote, dtLeitura, idMovimentacao, situacao or tipoEntregaColeta.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.Malote;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;

import java.util.ArrayList;
import java.util.List;

public class MaloteModel {
	
	/**
	 * Table name used by every query, update and delete below.
	 */
	private static final String TABELA = "malotes";
	/**
	 * Columns read by every query. Each cursor getter looks up its column by name, so the order
	 * here does not affect how rows are mapped.
	 */
	private static final String[] COLS = {"_id","idMovimentacao","numMalote","situacao","tipoEntregaColeta","codOcorrencia","dtLeitura","numLacre"};
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private MaloteModel() {
	}
	
	/**
	 * Overwrites every column, _id included, on the row whose _id equals the Malote's id. The
	 * number of rows changed is discarded, so a missing row goes unnoticed by the caller.
	 */
	public static void atualizar(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", malote.get_id());
		values.put("idMovimentacao", malote.getIdMovimentacao());
		values.put("numMalote", malote.getNumMalote());
		values.put("situacao", malote.getSituacao());
		values.put("codOcorrencia", malote.getCodOcorrencia());
		values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
		values.put("dtLeitura", malote.getDtLeitura());
		values.put("numLacre", malote.getNumLacre());
		db.update(TABELA, values, "_id = " + malote.get_id(), null);
		db.close();
	}

	/**
	 * Same write as atualizar, but the id is compared as a quoted literal and the count of updated
	 * rows is returned: 0 when no row has that _id, 1 when one does.
	 */
	public static long atualizarByIdMalote(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", malote.get_id());
		values.put("idMovimentacao", malote.getIdMovimentacao());
		values.put("numMalote", malote.getNumMalote());
		values.put("situacao", malote.getSituacao());
		values.put("codOcorrencia", malote.getCodOcorrencia());
		values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
		values.put("dtLeitura", malote.getDtLeitura());
		values.put("numLacre", malote.getNumLacre());
		long count = db.update(TABELA, values, "_id = '" + malote.get_id() + "'", null);
		db.close();
		return count;
	}

	/**
	 * Matches on numMalote alone, so every row sharing that number receives the same values, and
	 * the return value is how many rows were hit.
	 */
	public static long atualizarByNumMalote(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", malote.get_id());
		values.put("idMovimentacao", malote.getIdMovimentacao());
		values.put("numMalote", malote.getNumMalote());
		values.put("situacao", malote.getSituacao());
		values.put("codOcorrencia", malote.getCodOcorrencia());
		values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
		values.put("dtLeitura", malote.getDtLeitura());
		values.put("numLacre", malote.getNumLacre());
		long count = db.update(TABELA, values, "numMalote = ?", new String[]{String.valueOf(malote.getNumMalote())});
		db.close();
		return count;
	}

	/**
	 * Narrows the numMalote match to the row read at a given dtLeitura. For example, two rows with
	 * numMalote "A1" but different dtLeitura values give a count of 1 here, where
	 * atualizarByNumMalote would give 2.
	 */
	public static long atualizarByNumMaloteDtLeitura(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", malote.get_id());
		values.put("idMovimentacao", malote.getIdMovimentacao());
		values.put("numMalote", malote.getNumMalote());
		values.put("situacao", malote.getSituacao());
		values.put("codOcorrencia", malote.getCodOcorrencia());
		values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
		values.put("dtLeitura", malote.getDtLeitura());
		values.put("numLacre", malote.getNumLacre());
		long count = db.update(TABELA, values, "numMalote = ? AND dtLeitura = ?", new String[]{String.valueOf(malote.getNumMalote()), String.valueOf(malote.getDtLeitura())});
		db.close();
		return count;
	}
	
	/**
	 * Removes the single row with this Malote's _id; nothing happens if no such row exists.
	 */
	public static void deletar(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		db.delete(TABELA, "_id = " + malote.get_id(), null);
		db.close();
	}

	/**
	 * Removes every row whose idMovimentacao equals the given value.
	 */
	public static void deletarByIdRomaneio(Context context, long idRomaneio) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		db.delete(TABELA, "idMovimentacao = " + idRomaneio, null);
		db.close();
	}
	
	/**
	 * Same deletion as deletarByIdRomaneio, with the key taken from the Ponto's idMovimentacao.
	 */
	public static void deletarByPonto(Context context, Ponto ponto) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		db.delete(TABELA, "idMovimentacao = " + ponto.getIdMovimentacao(), null);
		db.close();
	}

	/**
	 * Removes every row with this numMalote whose tipoEntregaColeta is 'C'. Rows with the same
	 * number and any other type are kept.
	 */
	public static void deletarColeta(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		db.delete(TABELA, "numMalote = ? AND tipoEntregaColeta = 'C'", new String[]{String.valueOf(malote.getNumMalote())});
		db.close();
	}

	/**
	 * Like deletarColeta, but also requires dtLeitura to match, so only the collection read at
	 * that moment is removed.
	 */
	public static void deletarColetaUnica(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		db.delete(TABELA, "numMalote = ? AND tipoEntregaColeta = 'C' AND dtLeitura = ?", new String[]{String.valueOf(malote.getNumMalote()), String.valueOf(malote.getDtLeitura())});
		db.close();
	}

	/**
	 * Empties the whole table, since a null where clause matches all rows.
	 */
	public static void deletarTodos(Context context) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		db.delete(TABELA, null, null);
		db.close();
	}
	
	/**
	 * Returns null when no row matches. When several rows match, each loop pass replaces the
	 * previous object, so the Malote returned is the last row the cursor yields. The query sets no
	 * ordering, so which row that is depends on SQLite.
	 */
	public static Malote getMaloteByNumMalote(Context context, String numMalote){
		Malote malote = null;
		// Reads also open the database through getWritableDatabase.
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "numMalote = ?", new String[]{String.valueOf(numMalote)}, null, null, null);
		while(c.moveToNext()) {
			malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
		}
		c.close();
		db.close();
		return malote;
	}

	/**
	 * Matches number, movement id and type together. Rows come in descending _id order and each
	 * pass overwrites the result, so the lowest matching _id wins. For example, matches with _id 9
	 * and 5 arrive as 9 then 5, and the Malote with _id 5 is returned. Returns null when nothing
	 * matches.
	 */
	public static Malote getMaloteCriterio(Context context, String numMalote, long idRomaneio, String tipoEntrega){
		Malote malote = null;
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		// numMalote and tipoEntrega are bound as arguments, while idRomaneio is joined into the
		// clause as a number.
		Cursor c = db.query(TABELA, COLS, "numMalote = ? AND idMovimentacao = " + idRomaneio + " AND tipoEntregaColeta = ?", new String[]{String.valueOf(numMalote), String.valueOf(tipoEntrega)}, null, null, "_id DESC");
		while(c.moveToNext()) {
			malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
		}
		c.close();
		db.close();
		return malote;
	}
	
	/**
	 * Only rows with situacao equal to 1 under the Ponto's idMovimentacao are considered. As in
	 * getMaloteByNumMalote, the last matching row wins and null means no match.
	 */
	public static Malote getMaloteNaoLidoByNumMalote(Context context, Ponto ponto, String numMalote){
		Malote malote = null;
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "numMalote = ? AND situacao = 1 AND idMovimentacao = " + ponto.getIdMovimentacao(), new String[]{String.valueOf(numMalote)}, null, null, null);
		while(c.moveToNext()) {
			malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
		}
		c.close();
		db.close();
		return malote;
	}
	
	/**
	 * Returns every row in the table. The list is empty, not null, when the table holds no rows.
	 */
	public static List<Malote> getMalotes(Context context) {
		List<Malote> malotes = new ArrayList<Malote>();
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, null, null, null, null, null);
		while(c.moveToNext()) {
			Malote malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
			malotes.add(malote);
		}
		c.close();
		db.close();
		return malotes;
	}
	
	/**
	 * Returns all rows for the Ponto's idMovimentacao, or an empty list when there are none.
	 */
	public static List<Malote> getMalotesPonto(Context context, Ponto ponto){
		List<Malote> malotes = new ArrayList<Malote>();
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "idMovimentacao = " + ponto.getIdMovimentacao(), null, null, null, null);
		while(c.moveToNext()) {
			Malote malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
			malotes.add(malote);
		}
		c.close();
		db.close();
		return malotes;
	}
	
	/**
	 * Filters by the Ponto's idMovimentacao and the exact situacao code passed in. Both values are
	 * joined into the clause as numbers.
	 */
	public static List<Malote> getMalotesPontoSituacao(Context context, Ponto ponto, int situacao){
		List<Malote> malotes = new ArrayList<Malote>();
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "idMovimentacao = " + ponto.getIdMovimentacao() + " AND situacao = " + situacao, null, null, null, null);
		while(c.moveToNext()) {
			Malote malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
			malotes.add(malote);
		}
		c.close();
		db.close();
		return malotes;
	}
	
	/**
	 * Filters by the Ponto's idMovimentacao and a tipoEntregaColeta value such as 'C'. The type is
	 * bound as an argument, so the match is exact and case-sensitive under SQLite's default text
	 * comparison.
	 */
	public static List<Malote> getMalotesPontoTipo(Context context, Ponto ponto, String tipoEntrega){
		List<Malote> malotes = new ArrayList<Malote>();
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "idMovimentacao = " + ponto.getIdMovimentacao() + " AND tipoEntregaColeta = ?", new String[]{String.valueOf(tipoEntrega)}, null, null, null);
		while(c.moveToNext()) {
			Malote malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
			malotes.add(malote);
		}
		c.close();
		db.close();
		return malotes;
	}
	
	/**
	 * Combines the Ponto, situacao and type filters, and a row must match all three to be
	 * returned.
	 */
	public static List<Malote> getMalotesTipoSituacao(Context context, Ponto ponto, String tipoEntrega, int situacao){
		List<Malote> malotes = new ArrayList<Malote>();
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "idMovimentacao = " + ponto.getIdMovimentacao() + " AND situacao = " + situacao + " AND tipoEntregaColeta = ?", new String[]{String.valueOf(tipoEntrega)}, null, null, null);
		while(c.moveToNext()) {
			Malote malote = new Malote();
			malote.set_id(c.getInt(c.getColumnIndex("_id")));
			malote.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			malote.setNumMalote(c.getString(c.getColumnIndex("numMalote")));
			malote.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			malote.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			malote.setTipoEntregaColeta(c.getString(c.getColumnIndex("tipoEntregaColeta")));
			malote.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
			malote.setNumLacre(c.getString(c.getColumnIndex("numLacre")));
			malotes.add(malote);
		}
		c.close();
		db.close();
		return malotes;
	}
	
	/**
	 * Writes a new row with every field, _id included. It returns the new row id from
	 * SQLiteDatabase.insert, which is -1 when the insert fails, for example when a row with that
	 * _id already exists.
	 */
	public static long insere(Context context, Malote malote) {
		SQLiteDatabase db = new MaloteSQLHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", malote.get_id());
		values.put("idMovimentacao", malote.getIdMovimentacao());
		values.put("numMalote", malote.getNumMalote());
		values.put("situacao", malote.getSituacao());
		values.put("codOcorrencia", malote.getCodOcorrencia());
		values.put("tipoEntregaColeta", malote.getTipoEntregaColeta());
		values.put("dtLeitura", malote.getDtLeitura());
		values.put("numLacre", malote.getNumLacre());
		long id = db.insert(TABELA, null, values);
		db.close();
		return id;
	}
	
}
