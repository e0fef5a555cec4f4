/*
 * Holds the text and value of one origemDestino option, in the same name-plus-Value shape as
 * DetalhamentoAdicional, with no constructor and no checks.
 */
package br.com.selteren.cpmtracking.dv3.bean;

/**
 * A pair of strings, null until set.
 */
public class OrigemDestino {

	private String origemDestino;
	private String origemDestinoValue;

	public String getOrigemDestino() {
		return origemDestino;
	}

	public String getOrigemDestinoValue() {
		return origemDestinoValue;
	}

	public void setOrigemDestino(String origemDestino) {
		this.origemDestino = origemDestino;
	}

	public void setOrigemDestinoValue(String origemDestinoValue) {
		this.origemDestinoValue = origemDestinoValue;
	}
}
