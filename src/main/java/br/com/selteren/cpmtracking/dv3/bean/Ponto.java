/*
 * A mutable, serializable value holder whose only logic is the constructor's defaults. Every other
 * member reads or writes one field without checks or conversion. Dates, coordinates, identifiers
 * held as text and the signature are all kept as String, so any format rule lives with the code
 * that fills them. Ten of its field names (idBanco, nomeBanco, numBanco, idMovimentacao, nome, rg,
 * dtChegada, dtSaida, situacao, assinatura) are the same as the columns of the bancos table that
 * BancoModel reads and writes.
 */
package br.com.selteren.cpmtracking.dv3.bean;

import java.io.Serializable;

public class Ponto implements Serializable {
	
	/**
	 * Fixed at 1, so Java serialization accepts streams written before fields are added or
	 * removed, and leaves any absent field at its default instead of failing.
	 */
	private static final long serialVersionUID = 1L;
	private String assinatura;
	private int codOcorrencia;
	private int coleta;
	private String confVisor;
	private String dtChegada;
	private String dtSaida;
	private String enderecoAgencia;
	private int entrega;
	private String fotoOcorrencia;
	private String horario;
	private int idAgencia;
	private int idBanco;
	/**
	 * Held as long, unlike the int identifiers beside it, so values beyond the int range fit.
	 */
	private long idMovimentacao;
	/**
	 * Coordinates are text, not numbers. The constructor sets the latitude and longitude pair to
	 * an empty string, while the Inicio pair stays null until it is set.
	 */
	private String latitude;
	private String latitudeInicio;
	private String longitude;
	private String longitudeInicio;
	private String nome;
	private String nomeAgencia;
	private String nomeBanco;
	private String nomeRoteiro;
	private String numAgencia;
	private String numBanco;
	private String rg;
	/**
	 * Plain int with no range check here; BancoModel filters its own situacao column on the values
	 * 70 and 100.
	 */
	private int situacao;
	private String sysId;

	/**
	 * Sets entrega and coleta to 0 and the photo, latitude and longitude to an empty string, so a
	 * new Ponto reports those three as "" rather than null. Every other String field starts null,
	 * and every other int or long starts at 0.
	 */
	public Ponto(){
		this.setEntrega(0);
		this.setColeta(0);
		this.setFotoOcorrencia("");
		this.setLatitude("");
		this.setLongitude("");
	}
	
	public String getAssinatura() {
		return assinatura;
	}

	public int getCodOcorrencia() {
		return codOcorrencia;
	}

	public int getColeta() {
		return coleta;
	}

	public String getConfVisor() {
		return confVisor;
	}

	public String getDtChegada() {
		return dtChegada;
	}

	public String getDtSaida() {
		return dtSaida;
	}

	public String getEnderecoAgencia() {
		return enderecoAgencia;
	}

	public int getEntrega() {
		return entrega;
	}
	
	public String getFotoOcorrencia() {
		return fotoOcorrencia;
	}

	public String getHorario() {
		return horario;
	}

	public int getIdAgencia() {
		return idAgencia;
	}

	public int getIdBanco() {
		return idBanco;
	}

	public long getIdMovimentacao() {
		return idMovimentacao;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLatitudeInicio() {
		return latitudeInicio;
	}

	public String getLongitude() {
		return longitude;
	}
	
	public String getLongitudeInicio() {
		return longitudeInicio;
	}

	public String getNome() {
		return nome;
	}

	public String getNomeAgencia() {
		return nomeAgencia;
	}

	public String getNomeBanco() {
		return nomeBanco;
	}

	public String getNomeRoteiro() {
		return nomeRoteiro;
	}

	public String getNumAgencia() {
		return numAgencia;
	}

	public String getNumBanco() {
		return numBanco;
	}

	public String getRg() {
		return rg;
	}

	public int getSituacao() {
		return situacao;
	}

	public String getSysId() {
		return sysId;
	}

	public void setAssinatura(String assinatura) {
		this.assinatura = assinatura;
	}

	public void setCodOcorrencia(int codOcorrencia) {
		this.codOcorrencia = codOcorrencia;
	}

	public void setColeta(int coleta) {
		this.coleta = coleta;
	}

	public void setConfVisor(String confVisor) {
		this.confVisor = confVisor;
	}

	public void setDtChegada(String dtChegada) {
		this.dtChegada = dtChegada;
	}

	public void setDtSaida(String dtSaida) {
		this.dtSaida = dtSaida;
	}

	public void setEnderecoAgencia(String enderecoAgencia) {
		this.enderecoAgencia = enderecoAgencia;
	}

	public void setEntrega(int entrega) {
		this.entrega = entrega;
	}

	public void setFotoOcorrencia(String fotoOcorrencia) {
		this.fotoOcorrencia = fotoOcorrencia;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	public void setIdAgencia(int idAgencia) {
		this.idAgencia = idAgencia;
	}

	public void setIdBanco(int idBanco) {
		this.idBanco = idBanco;
	}

	public void setIdMovimentacao(long idMovimentacao) {
		this.idMovimentacao = idMovimentacao;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLatitudeInicio(String latitudeInicio) {
		this.latitudeInicio = latitudeInicio;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLongitudeInicio(String longitudeInicio) {
		this.longitudeInicio = longitudeInicio;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setNomeAgencia(String nomeAgencia) {
		this.nomeAgencia = nomeAgencia;
	}

	public void setNomeBanco(String nomeBanco) {
		this.nomeBanco = nomeBanco;
	}

	public void setNomeRoteiro(String nomeRoteiro) {
		this.nomeRoteiro = nomeRoteiro;
	}

	public void setNumAgencia(String numAgencia) {
		this.numAgencia = numAgencia;
	}

	public void setNumBanco(String numBanco) {
		this.numBanco = numBanco;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
}
