/*
 * Holds one bank stop for pouch returns as plain fields with getters and setters and no checks.
 * EnviaMalotesDevolucaoJobService posts idMovimentacao, idBanco, nome, rg, dtChegada, dtSaida and
 * assinatura from it; numBanco, nomeBanco and situacao are not sent there.
 */
package br.com.selteren.cpmtracking.dv3.bean;

import java.io.Serializable;

/**
 * A bank to which pouches are returned. Serializable so it can be passed in an Intent.
 */
public class Banco implements Serializable {

	/**
	 * Set explicitly, so Java serialization does not derive a UID from the class shape; an added
	 * field then reads back at its default from older serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String assinatura;
	private String dtChegada;
	private String dtSaida;
	private long idBanco;
	/**
	 * An int here, while Malote and MaloteDevolucao use long for idMovimentacao; syncBanco sends
	 * it as idMov.
	 */
	private int idMovimentacao;
	private String nome;
	private String nomeBanco;
	private String numBanco;
	private String rg;
	private int situacao;

	/**
	 * dtChegada starts as "", so a banco fresh from the server reads back as not yet reached.
	 */
	public Banco(){
		this.setDtChegada("");
	}

	public String getAssinatura() {
		return assinatura;
	}

	public String getDtChegada() {
		return dtChegada;
	}

	public String getDtSaida() {
		return dtSaida;
	}

	public long getIdBanco() {
		return idBanco;
	}

	public int getIdMovimentacao() {
		return idMovimentacao;
	}

	public String getNome() {
		return nome;
	}

	public String getNomeBanco() {
		return nomeBanco;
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

	public void setAssinatura(String assinatura) {
		this.assinatura = assinatura;
	}

	public void setDtChegada(String dtChegada) {
		this.dtChegada = dtChegada;
	}

	public void setDtSaida(String dtSaida) {
		this.dtSaida = dtSaida;
	}

	public void setIdBanco(long idBanco) {
		this.idBanco = idBanco;
	}

	public void setIdMovimentacao(int idMovimentacao) {
		this.idMovimentacao = idMovimentacao;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setNomeBanco(String nomeBanco) {
		this.nomeBanco = nomeBanco;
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
}
