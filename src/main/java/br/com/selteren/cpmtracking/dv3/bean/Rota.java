/*
 * A serializable holder for one route's identity, courier, vehicle plate, odometer text and
 * status, with no logic. It has no explicit constructor, so a new Rota has every String null and
 * every number 0 until set.
 */
package br.com.selteren.cpmtracking.dv3.bean;

import java.io.Serializable;

public class Rota implements Serializable {

	/**
	 * Fixed at 1, so serialized Rota data stays loadable after fields are added or removed, with
	 * absent fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private int idEntregador;
	private long idRota;
	private String kmVeiculo;
	private String nomeEntregador;
	private String nomeRota;
	private String placaVeiculo;
	private int situacao;

	public int getIdEntregador() {
		return idEntregador;
	}

	public long getIdRota() {
		return idRota;
	}

	public String getKmVeiculo() {
		return kmVeiculo;
	}

	public String getNomeEntregador() {
		return nomeEntregador;
	}

	public String getNomeRota() {
		return nomeRota;
	}

	public String getPlacaVeiculo() {
		return placaVeiculo;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setIdEntregador(int idEntregador) {
		this.idEntregador = idEntregador;
	}

	public void setIdRota(long idRota) {
		this.idRota = idRota;
	}

	public void setKmVeiculo(String kmVeiculo) {
		this.kmVeiculo = kmVeiculo;
	}

	public void setNomeEntregador(String nomeEntregador) {
		this.nomeEntregador = nomeEntregador;
	}

	public void setNomeRota(String nomeRota) {
		this.nomeRota = nomeRota;
	}

	public void setPlacaVeiculo(String placaVeiculo) {
		this.placaVeiculo = placaVeiculo;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}
}
