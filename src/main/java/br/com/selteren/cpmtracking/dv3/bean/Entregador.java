/*
 * Holds a courier's _id, idExp, nome and numeric password; because senha is an int, a password
 * typed as 0042 is held as 42 and its leading zeros are lost.
 */
package br.com.selteren.cpmtracking.dv3.bean;

/**
 * A courier, found by his numeric password.
 */
public class Entregador {

	private int _id;
	private int idExp;
	private String nome;
	private int senha;

	public int get_id() {
		return _id;
	}

	public int getIdExp() {
		return idExp;
	}

	public String getNome() {
		return nome;
	}

	public int getSenha() {
		return senha;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setIdExp(int idExp) {
		this.idExp = idExp;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setSenha(int senha) {
		this.senha = senha;
	}
}
