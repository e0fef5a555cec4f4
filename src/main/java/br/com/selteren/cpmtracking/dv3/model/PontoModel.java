/*
 * Stores, updates, reads and deletes Ponto records in the SQLite table "pontos" through static
 * methods that each open their own database from a new PontoSQLHelper and close it before
 * returning, so no connection is shared between calls. Writes copy every Ponto getter into
 * ContentValues under a column name, and reads copy each cursor row back through the matching
 * setters, so both sides depend on the same column names listed in COLS. Rows are picked either by
 * idMovimentacao, by a fixed situacao value (50 or 40), or with no filter at all. The only state
 * the class holds is those two constants.
 */
package br.com.selteren.cpmtracking.dv3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.dv3.bean.Ponto;

import java.util.ArrayList;
import java.util.List;

/**
 * @file PontoModel.java
 * @description Realiza o CRUD de {@link Ponto Ponto} por meio de um Banco de Dados 
 *              {@link SQLiteDatabase SQLLite}
 */
public class PontoModel {

	/**
	 * Table name used by every query, update, insert and delete below, so renaming the table means
	 * changing only this constant.
	 */
	private static final String TABELA = "pontos";
	/**
	 * Projection passed to every query; any column missing here cannot be read back by
	 * getColumnIndex in the readers. Its order does not have to match the ContentValues puts or
	 * the setter calls, because each value is looked up by name.
	 */
	private static final String[] COLS = { "idMovimentacao",
		"idBanco", "idAgencia", "nomeBanco", "nomeAgencia", 
		"numBanco", "numAgencia", "confVisor", "enderecoAgencia", 
		"situacao", "entrega", "coleta", "nome", "rg", "assinatura", "codOcorrencia",
		"dtChegada", "dtSaida", "fotoOcorrencia", "latitude", "longitude",
		"latitudeInicio", "longitudeInicio", "horario", "sysId"};

	/**
	 * The private constructor stops instances from being created; the class is used only through
	 * its static methods.
	 */
	private PontoModel(){}
	
	// -----------------------------------------------------------------------
	// METODOS
	// -----------------------------------------------------------------------	
	
	/**
	 * Seta os valores preenchidos para serem atualizados no Banco de Dados
	 * @param context {@link Context Context}
	 * @param ponto {@link Ponto Ponto}
	 */
	public static void atualizar(Context context, Ponto ponto) {
		// Each call builds a fresh helper and database handle, which is closed at the end of the
		// method, so nothing stays open between calls.
		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();
		ContentValues cv = new ContentValues();

		// Every column is written, including idMovimentacao itself, so the update replaces the
		// whole row with the Ponto's current values rather than only the fields that changed.
		cv.put("idMovimentacao", ponto.getIdMovimentacao());
		cv.put("nomeAgencia", ponto.getNomeAgencia());
		cv.put("nomeBanco", ponto.getNomeBanco());
		cv.put("numAgencia", ponto.getNumAgencia());
		cv.put("numBanco", ponto.getNumBanco());
		cv.put("idBanco", ponto.getIdBanco());
		cv.put("idAgencia", ponto.getIdAgencia());
		cv.put("enderecoAgencia", ponto.getEnderecoAgencia());
		cv.put("confVisor", ponto.getConfVisor());
		cv.put("situacao", ponto.getSituacao());
		cv.put("codOcorrencia", ponto.getCodOcorrencia());
		cv.put("entrega", ponto.getEntrega());
		cv.put("coleta", ponto.getColeta());
		cv.put("nome", ponto.getNome());
		cv.put("rg", ponto.getRg());
		cv.put("assinatura", ponto.getAssinatura());
		cv.put("dtChegada", ponto.getDtChegada());
		cv.put("dtSaida", ponto.getDtSaida());
		cv.put("fotoOcorrencia", ponto.getFotoOcorrencia());
		cv.put("latitude", ponto.getLatitude());
		cv.put("longitude", ponto.getLongitude());
		cv.put("latitudeInicio", ponto.getLatitudeInicio());
		cv.put("longitudeInicio", ponto.getLongitudeInicio());
		cv.put("horario", ponto.getHorario());
		cv.put("sysId", ponto.getSysId());

		// The id is joined straight into the WHERE text: an id of 123 gives "idMovimentacao =
		// 123". The update only changes rows that already exist; if no row has that id, nothing is
		// written and no row is created, and the count of changed rows that update returns is
		// ignored.
		long id = ponto.getIdMovimentacao();

		// cria condicao
		String condition = "idMovimentacao = " + id;

		// update, atualiza se existir
		db.update(TABELA, cv, condition, null);

		// The database is closed right after the update; any later call has to open it again.
		db.close();
	}

	/**
	 * Deleta o Ponto do Banco de Dados
	 * @param context {@link Context Context}
	 * @param ponto {@link Ponto Ponto}
	 */
	public static void deletar(Context context, Ponto ponto) {

		// Only the idMovimentacao of the given Ponto is used; its other fields play no part in
		// choosing the row to delete.
		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();

		// The id is read as a long and put into the condition text, so for an id of 7 the WHERE
		// clause is "idMovimentacao = 7".
		long id = ponto.getIdMovimentacao();

		// cria condicao
		String condition = "idMovimentacao = " + id;

		// Deletes every row whose idMovimentacao matches; if none match, the table is left as it
		// was and the count that delete returns is ignored.
		db.delete(TABELA, condition, null);

		db.close();

	}
	
	/**
	 * Deleta o Ponto do Banco de Dados
	 * @param context {@link Context Context}
	 * @param idMovimentacao long
	 */
	public static void deletarById(Context context, long idMovimentacao) {

		// Works like deletar, but takes the id directly, so the caller does not need a Ponto
		// object.
		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();
		
		// cria condicao
		String condition = "idMovimentacao = " + idMovimentacao;

		// Deletes all rows matching the given idMovimentacao; with no match nothing changes.
		db.delete(TABELA, condition, null);

		db.close();

	}

	/**
	 * Deleta todos os pontos do Banco de Dados
	 * @param context {@link Context Context}
	 */	
	public static void deletarTodos(Context context) {

		// A write handle is needed because this method clears the table.
		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();

		// A null WHERE clause matches every row, so the table is emptied while the table itself
		// and its schema stay in place.
		db.delete(TABELA, null, null);

		db.close();

	}

	/**
	 * Retorna um ponto especificado por seu identificador
	 * @param context {@link Context Context}
	 * @param ponto {@link Ponto Ponto}
	 * @return {@link Ponto Ponto}
	 */
	public static Ponto getPonto(Context context, Ponto ponto) {
		// Stays null when no row matches, and the caller gets that null back.
		Ponto outroPonto = null;
		
		// Cria conexao e realiza a query
		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();
		// Selects rows by the idMovimentacao of the given Ponto only; the object passed in is
		// never changed, and a new one is built from the stored row.
		Cursor c = db.query(TABELA, COLS, 
				"idMovimentacao = " + ponto.getIdMovimentacao(), null, null, 
				null, null);
		
		//Cria o ponto
		if (c.moveToNext()) {
			// Only the first matching row is read, because moveToNext is called once under an if
			// rather than in a loop.
			outroPonto = new Ponto();
			// Each column index is found by name through getColumnIndex, so a name here must match
			// an entry in COLS or the lookup fails.
			outroPonto.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			outroPonto.setNomeAgencia(c.getString(c.getColumnIndex("nomeAgencia")));
			outroPonto.setNomeBanco(c.getString(c.getColumnIndex("nomeBanco")));
			outroPonto.setNumAgencia(c.getString(c.getColumnIndex("numAgencia")));
			outroPonto.setNumBanco(c.getString(c.getColumnIndex("numBanco")));
			// idAgencia, idBanco, situacao, codOcorrencia, entrega and coleta are read as int and
			// idMovimentacao as long; all the other columns are read as String, including
			// latitude, longitude and the two date fields.
			outroPonto.setIdAgencia(c.getInt(c.getColumnIndex("idAgencia")));
			outroPonto.setIdBanco(c.getInt(c.getColumnIndex("idBanco")));
			outroPonto.setConfVisor(c.getString(c.getColumnIndex("confVisor")));
			outroPonto.setEnderecoAgencia(c.getString(c.getColumnIndex("enderecoAgencia")));
			outroPonto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			outroPonto.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			outroPonto.setEntrega(c.getInt(c.getColumnIndex("entrega")));
			outroPonto.setColeta(c.getInt(c.getColumnIndex("coleta")));
			outroPonto.setNome(c.getString(c.getColumnIndex("nome")));
			outroPonto.setRg(c.getString(c.getColumnIndex("rg")));
			outroPonto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			outroPonto.setDtChegada(c.getString(c.getColumnIndex("dtChegada")));
			outroPonto.setDtSaida(c.getString(c.getColumnIndex("dtSaida")));
			outroPonto.setFotoOcorrencia(c.getString(c.getColumnIndex("fotoOcorrencia")));
			outroPonto.setLatitude(c.getString(c.getColumnIndex("latitude")));
			outroPonto.setLongitude(c.getString(c.getColumnIndex("longitude")));
			outroPonto.setLatitudeInicio(c.getString(c.getColumnIndex("latitudeInicio")));
			outroPonto.setLongitudeInicio(c.getString(c.getColumnIndex("longitudeInicio")));
			outroPonto.setHorario(c.getString(c.getColumnIndex("horario")));
			outroPonto.setSysId(c.getString(c.getColumnIndex("sysId")));
		}
		//fecha conexao
		c.close();
		// The cursor is closed before its database, and both are closed before returning, so the
		// Ponto returned holds plain values and no open cursor.
		db.close();
		// Returns null when no stored row has the requested idMovimentacao.
		return outroPonto;
	}
	
	/**
	 * Retorna um ponto especificado por seu identificador
	 * @param context {@link Context Context}
	 * @param idMovimentacao long
	 * @return {@link Ponto Ponto}
	 */
	public static Ponto getPontoByIdRomaneio(Context context, long idMovimentacao) {
		// Starts as null so that a lookup that finds nothing returns null.
		Ponto outroPonto = null;
		
		// Cria conexao e realiza a query
		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();
		// Same lookup as getPonto, but keyed on a raw long: passing 42 selects rows where
		// idMovimentacao = 42, and the first one found is returned.
		Cursor c = db.query(TABELA, COLS, 
				"idMovimentacao = " + idMovimentacao, null, null, 
				null, null);
		
		//Cria o ponto
		if (c.moveToNext()) {
			outroPonto = new Ponto();
			outroPonto.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			outroPonto.setNomeAgencia(c.getString(c.getColumnIndex("nomeAgencia")));
			outroPonto.setNomeBanco(c.getString(c.getColumnIndex("nomeBanco")));
			outroPonto.setNumAgencia(c.getString(c.getColumnIndex("numAgencia")));
			outroPonto.setNumBanco(c.getString(c.getColumnIndex("numBanco")));
			outroPonto.setIdAgencia(c.getInt(c.getColumnIndex("idAgencia")));
			outroPonto.setIdBanco(c.getInt(c.getColumnIndex("idBanco")));
			outroPonto.setConfVisor(c.getString(c.getColumnIndex("confVisor")));
			outroPonto.setEnderecoAgencia(c.getString(c.getColumnIndex("enderecoAgencia")));
			outroPonto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			outroPonto.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			outroPonto.setEntrega(c.getInt(c.getColumnIndex("entrega")));
			outroPonto.setColeta(c.getInt(c.getColumnIndex("coleta")));
			outroPonto.setNome(c.getString(c.getColumnIndex("nome")));
			outroPonto.setRg(c.getString(c.getColumnIndex("rg")));
			outroPonto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			outroPonto.setDtChegada(c.getString(c.getColumnIndex("dtChegada")));
			outroPonto.setDtSaida(c.getString(c.getColumnIndex("dtSaida")));
			outroPonto.setFotoOcorrencia(c.getString(c.getColumnIndex("fotoOcorrencia")));
			outroPonto.setLatitude(c.getString(c.getColumnIndex("latitude")));
			outroPonto.setLongitude(c.getString(c.getColumnIndex("longitude")));
			outroPonto.setLatitudeInicio(c.getString(c.getColumnIndex("latitudeInicio")));
			outroPonto.setLongitudeInicio(c.getString(c.getColumnIndex("longitudeInicio")));
			outroPonto.setHorario(c.getString(c.getColumnIndex("horario")));
			outroPonto.setSysId(c.getString(c.getColumnIndex("sysId")));
		}
		//fecha conexao
		c.close();
		db.close();
		return outroPonto;
	}

	/**
	 * Procura e retorna um ponto com situação finalizado
	 * @param context {@link Context Context}
	 * @return {@link Ponto Ponto}
	 */
	public static Ponto getPontoFinalizado(Context context) {

		// Stays null when no row has situacao 50.
		Ponto ponto = null;

		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();

		// The filter on situacao is a fixed value of 50 written into the WHERE text.
		Cursor c = db.query(TABELA, COLS, "situacao = 50", null, null, null,
				null);

		// The loop builds a new Ponto for each matching row and overwrites the previous one, so
		// the method returns the last row the cursor visits. With three matching rows, the first
		// two are built and then dropped.
		while (c.moveToNext()) {
			ponto = new Ponto();
			ponto.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			ponto.setNomeAgencia(c.getString(c.getColumnIndex("nomeAgencia")));
			ponto.setNomeBanco(c.getString(c.getColumnIndex("nomeBanco")));
			ponto.setNumAgencia(c.getString(c.getColumnIndex("numAgencia")));
			ponto.setNumBanco(c.getString(c.getColumnIndex("numBanco")));
			ponto.setIdAgencia(c.getInt(c.getColumnIndex("idAgencia")));
			ponto.setIdBanco(c.getInt(c.getColumnIndex("idBanco")));
			ponto.setConfVisor(c.getString(c.getColumnIndex("confVisor")));
			ponto.setEnderecoAgencia(c.getString(c.getColumnIndex("enderecoAgencia")));
			ponto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			ponto.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			ponto.setEntrega(c.getInt(c.getColumnIndex("entrega")));
			ponto.setColeta(c.getInt(c.getColumnIndex("coleta")));
			ponto.setNome(c.getString(c.getColumnIndex("nome")));
			ponto.setRg(c.getString(c.getColumnIndex("rg")));
			ponto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			ponto.setDtChegada(c.getString(c.getColumnIndex("dtChegada")));
			ponto.setDtSaida(c.getString(c.getColumnIndex("dtSaida")));
			ponto.setFotoOcorrencia(c.getString(c.getColumnIndex("fotoOcorrencia")));
			ponto.setLatitude(c.getString(c.getColumnIndex("latitude")));
			ponto.setLongitude(c.getString(c.getColumnIndex("longitude")));
			ponto.setLatitudeInicio(c.getString(c.getColumnIndex("latitudeInicio")));
			ponto.setLongitudeInicio(c.getString(c.getColumnIndex("longitudeInicio")));
			ponto.setHorario(c.getString(c.getColumnIndex("horario")));
			ponto.setSysId(c.getString(c.getColumnIndex("sysId")));
		}

		c.close();
		db.close();
		// Returns null when the cursor had no rows, or otherwise the Ponto from the last row read.
		return ponto;
	}
	
	/**
	 * Retorna uma lista de pontos com situação finalizado
	 * @param context {@link Context Context}
	 * @return {@link List List}
	 */
	public static List<Ponto> getPontoFinalizados(Context context) {

		// The list is created empty before the query, so when no rows match the caller gets an
		// empty list, never null.
		List<Ponto> ponto = new ArrayList<Ponto>();

		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();

		// Uses the same situacao = 50 filter as getPontoFinalizado but keeps every matching row
		// and does not drop any.
		Cursor c = db.query(TABELA, COLS, "situacao = 50", null, null, null,
				null);

		while (c.moveToNext()) {
			Ponto p = new Ponto();
			p.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			p.setNomeAgencia(c.getString(c.getColumnIndex("nomeAgencia")));
			p.setNomeBanco(c.getString(c.getColumnIndex("nomeBanco")));
			p.setNumAgencia(c.getString(c.getColumnIndex("numAgencia")));
			p.setNumBanco(c.getString(c.getColumnIndex("numBanco")));
			p.setIdAgencia(c.getInt(c.getColumnIndex("idAgencia")));
			p.setIdBanco(c.getInt(c.getColumnIndex("idBanco")));
			p.setConfVisor(c.getString(c.getColumnIndex("confVisor")));
			p.setEnderecoAgencia(c.getString(c.getColumnIndex("enderecoAgencia")));
			p.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			p.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			p.setEntrega(c.getInt(c.getColumnIndex("entrega")));
			p.setColeta(c.getInt(c.getColumnIndex("coleta")));
			p.setNome(c.getString(c.getColumnIndex("nome")));
			p.setRg(c.getString(c.getColumnIndex("rg")));
			p.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			p.setDtChegada(c.getString(c.getColumnIndex("dtChegada")));
			p.setDtSaida(c.getString(c.getColumnIndex("dtSaida")));
			p.setFotoOcorrencia(c.getString(c.getColumnIndex("fotoOcorrencia")));
			p.setLatitude(c.getString(c.getColumnIndex("latitude")));
			p.setLongitude(c.getString(c.getColumnIndex("longitude")));
			p.setLatitudeInicio(c.getString(c.getColumnIndex("latitudeInicio")));
			p.setLongitudeInicio(c.getString(c.getColumnIndex("longitudeInicio")));
			p.setHorario(c.getString(c.getColumnIndex("horario")));
			p.setSysId(c.getString(c.getColumnIndex("sysId")));
			// A new Ponto is added for each row, so the list size equals the number of matching
			// rows, in the order the cursor returns them.
			ponto.add(p);
		}

		c.close();
		db.close();
		return ponto;
	}
	
	/**
	 * Retorna uma lista de pontos
	 * @param context {@link Context Context}
	 * @return {@link List List}
	 */
	public static List<Ponto> getPontos(Context context) {

		// Starts empty, so an empty table gives an empty list rather than null.
		List<Ponto> pontos = new ArrayList<Ponto>();

		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();

		// With no selection, every row in the table is read into the list.
		Cursor c = db.query(TABELA, COLS, null, null, null, null, null);

		while (c.moveToNext()) {
			Ponto p = new Ponto();
			p.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			p.setNomeAgencia(c.getString(c.getColumnIndex("nomeAgencia")));
			p.setNomeBanco(c.getString(c.getColumnIndex("nomeBanco")));
			p.setNumAgencia(c.getString(c.getColumnIndex("numAgencia")));
			p.setNumBanco(c.getString(c.getColumnIndex("numBanco")));
			p.setIdAgencia(c.getInt(c.getColumnIndex("idAgencia")));
			p.setIdBanco(c.getInt(c.getColumnIndex("idBanco")));
			p.setConfVisor(c.getString(c.getColumnIndex("confVisor")));
			p.setEnderecoAgencia(c.getString(c.getColumnIndex("enderecoAgencia")));
			p.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			p.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			p.setEntrega(c.getInt(c.getColumnIndex("entrega")));
			p.setColeta(c.getInt(c.getColumnIndex("coleta")));
			p.setNome(c.getString(c.getColumnIndex("nome")));
			p.setRg(c.getString(c.getColumnIndex("rg")));
			p.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			p.setDtChegada(c.getString(c.getColumnIndex("dtChegada")));
			p.setDtSaida(c.getString(c.getColumnIndex("dtSaida")));
			p.setFotoOcorrencia(c.getString(c.getColumnIndex("fotoOcorrencia")));
			p.setLatitude(c.getString(c.getColumnIndex("latitude")));
			p.setLongitude(c.getString(c.getColumnIndex("longitude")));
			p.setLatitudeInicio(c.getString(c.getColumnIndex("latitudeInicio")));
			p.setLongitudeInicio(c.getString(c.getColumnIndex("longitudeInicio")));
			p.setHorario(c.getString(c.getColumnIndex("horario")));
			p.setSysId(c.getString(c.getColumnIndex("sysId")));
			pontos.add(p);
		}

		c.close();
		db.close();

		return pontos;

	}
	
	/**
	 * Retorna uma lista de pontos com situação de leitura
	 * @param context {@link Context Context}
	 * @return {@link List List}
	 */
	public static List<Ponto> getPontosLeitura(Context context) {

		// Starts empty, so when no row has situacao 40 the result is an empty list.
		List<Ponto> pontos = new ArrayList<Ponto>();

		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();

		// Same mapping as getPontos, but only rows whose situacao equals 40 are kept.
		Cursor c = db.query(TABELA, COLS, "situacao = 40", null, null, null,
				null);

		while (c.moveToNext()) {
			Ponto ponto = new Ponto();
			ponto.setIdMovimentacao(c.getLong(c.getColumnIndex("idMovimentacao")));
			ponto.setNomeAgencia(c.getString(c.getColumnIndex("nomeAgencia")));
			ponto.setNomeBanco(c.getString(c.getColumnIndex("nomeBanco")));
			ponto.setNumAgencia(c.getString(c.getColumnIndex("numAgencia")));
			ponto.setNumBanco(c.getString(c.getColumnIndex("numBanco")));
			ponto.setIdAgencia(c.getInt(c.getColumnIndex("idAgencia")));
			ponto.setIdBanco(c.getInt(c.getColumnIndex("idBanco")));
			ponto.setConfVisor(c.getString(c.getColumnIndex("confVisor")));
			ponto.setEnderecoAgencia(c.getString(c.getColumnIndex("enderecoAgencia")));
			ponto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
			ponto.setCodOcorrencia(c.getInt(c.getColumnIndex("codOcorrencia")));
			ponto.setEntrega(c.getInt(c.getColumnIndex("entrega")));
			ponto.setColeta(c.getInt(c.getColumnIndex("coleta")));
			ponto.setNome(c.getString(c.getColumnIndex("nome")));
			ponto.setRg(c.getString(c.getColumnIndex("rg")));
			ponto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
			ponto.setDtChegada(c.getString(c.getColumnIndex("dtChegada")));
			ponto.setDtSaida(c.getString(c.getColumnIndex("dtSaida")));
			ponto.setFotoOcorrencia(c.getString(c.getColumnIndex("fotoOcorrencia")));
			ponto.setLatitude(c.getString(c.getColumnIndex("latitude")));
			ponto.setLongitude(c.getString(c.getColumnIndex("longitude")));
			ponto.setLatitudeInicio(c.getString(c.getColumnIndex("latitudeInicio")));
			ponto.setLongitudeInicio(c.getString(c.getColumnIndex("longitudeInicio")));
			ponto.setHorario(c.getString(c.getColumnIndex("horario")));
			ponto.setSysId(c.getString(c.getColumnIndex("sysId")));
			pontos.add(ponto);
		}

		c.close();
		db.close();

		return pontos;

	}
	
	/**
	 * Insere um Ponto ao SQLite
	 * @param context {@link Context Context}
	 * @param ponto {@link Ponto Ponto}
	 */
	public static void insere(Context context, Ponto ponto) {

		// Opens a write handle; like every other method here it closes the handle before
		// returning.
		SQLiteDatabase db = new PontoSQLHelper(context).getWritableDatabase();
		ContentValues cv = new ContentValues();

		// idMovimentacao is written with the rest of the columns, so the stored row keeps the id
		// the Ponto already carries rather than one made by the database; the other methods later
		// find the row by this value.
		cv.put("idMovimentacao", ponto.getIdMovimentacao());
		cv.put("nomeAgencia", ponto.getNomeAgencia());
		cv.put("nomeBanco", ponto.getNomeBanco());
		cv.put("numAgencia", ponto.getNumAgencia());
		cv.put("numBanco", ponto.getNumBanco());
		cv.put("idBanco", ponto.getIdBanco());
		cv.put("idAgencia", ponto.getIdAgencia());
		cv.put("enderecoAgencia", ponto.getEnderecoAgencia());
		cv.put("confVisor", ponto.getConfVisor());
		cv.put("situacao", ponto.getSituacao());
		cv.put("codOcorrencia", ponto.getCodOcorrencia());
		cv.put("entrega", ponto.getEntrega());
		cv.put("coleta", ponto.getColeta());
		cv.put("nome", ponto.getNome());
		cv.put("rg", ponto.getRg());
		cv.put("assinatura", ponto.getAssinatura());
		cv.put("dtChegada", ponto.getDtChegada());
		cv.put("dtSaida", ponto.getDtSaida());
		cv.put("fotoOcorrencia", ponto.getFotoOcorrencia());
		cv.put("latitude", ponto.getLatitude());
		cv.put("longitude", ponto.getLongitude());
		cv.put("latitudeInicio", ponto.getLatitudeInicio());
		cv.put("longitudeInicio", ponto.getLongitudeInicio());
		cv.put("horario", ponto.getHorario());
		cv.put("sysId", ponto.getSysId());

		// The row id that insert returns, or -1 if the insert fails, is discarded, so the caller
		// cannot tell whether a row was added.
		db.insert(TABELA, null, cv);
		// Closed right after the insert; reading the new row back means opening a new handle
		// through one of the get methods.
		db.close();

	}
}
