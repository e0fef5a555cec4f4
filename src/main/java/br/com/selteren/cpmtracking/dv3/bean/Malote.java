/*
 * Holds one pouch reading as plain fields: numMalote, numLacre, dtLeitura, codOcorrencia,
 * situacao, tipoEntregaColeta and the ids. Among the three pouch classes here, only this one is
 * Serializable.
 */
package br.com.selteren.cpmtracking.dv3.bean;

import java.io.Serializable;

/**
 * A pouch delivered ("E") or collected ("C") at a ponto. Serializable like Ponto.
 */
public class Malote implements Serializable {

	/**
	 * Fixed at 1, so adding a field keeps older serialized copies readable, with the new field at
	 * its default.
	 */
	private static final long serialVersionUID = 1L;
	private int _id;
	private int codOcorrencia;
	private String dtLeitura;
	private long idMovimentacao;
	private String numLacre;
	private String numMalote;
	private int situacao;
	private String tipoEntregaColeta;

	public Malote(){
		// tipoEntregaColeta starts as "", so equals checks on a fresh Malote never meet null; the
		// other strings start null and the numbers start at 0.
		this.setTipoEntregaColeta("");
	}

	public int get_id() {
		return _id;
	}

	public int getCodOcorrencia() {
		return codOcorrencia;
	}

	public String getDtLeitura() {
		return dtLeitura;
	}

	public long getIdMovimentacao() {
		return idMovimentacao;
	}

	public String getNumLacre() {
		return numLacre;
	}

	public String getNumMalote() {
		return numMalote;
	}

	public int getSituacao() {
		return situacao;
	}

	public String getTipoEntregaColeta() {
		return tipoEntregaColeta;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setCodOcorrencia(int codOcorrencia) {
		this.codOcorrencia = codOcorrencia;
	}

	public void setDtLeitura(String dtLeitura) {
		this.dtLeitura = dtLeitura;
	}

	public void setIdMovimentacao(long idMovimentacao) {
		this.idMovimentacao = idMovimentacao;
	}

	public void setNumLacre(String numLacre) {
		this.numLacre = numLacre;
	}

	public void setNumMalote(String numMalote) {
		this.numMalote = numMalote;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public void setTipoEntregaColeta(String tipoEntregaColeta) {
		this.tipoEntregaColeta = tipoEntregaColeta;
	}
}
