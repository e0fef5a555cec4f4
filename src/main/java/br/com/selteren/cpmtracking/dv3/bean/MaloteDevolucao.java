/*
 * Holds one pouch being returned to a bank: Malote's fields without numLacre, plus isChecked.
 * EnviaMalotesDevolucaoJobService sends only _id, numMalote and situacao of each, as idMalote,
 * numMalote and situacao.
 */
package br.com.selteren.cpmtracking.dv3.bean;

/**
 * A pouch returned to a bank. isChecked is only kept in memory, for the list of pouches.
 */
public class MaloteDevolucao {

	private int _id;
	private int codOcorrencia;
	private String dtLeitura;
	/**
	 * A long, while Banco.idMovimentacao is an int, so a value above Integer.MAX_VALUE fits here
	 * but not in Banco.
	 */
	private long idMovimentacao;
	private boolean isChecked;
	private String numMalote;
	private int situacao;
	/**
	 * No constructor default, unlike Malote: tipoEntregaColeta starts null here, and it is not
	 * part of the JSON sent for the bank.
	 */
	private String tipoEntregaColeta;

	/**
	 * Every pouch starts checked.
	 */
	public MaloteDevolucao(){
		this.setIsChecked(true);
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

	public boolean getIsChecked() {
		return isChecked;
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

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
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
