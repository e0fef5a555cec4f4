/*
 * Holds one additional-detail option as three strings with the same names OcorrenciaDados uses for
 * its additional-detail fields.
 */
package br.com.selteren.cpmtracking.dv3.bean;

/**
 * One option of an occurrence's additional detail, parsed from its JSON array text.
 */
public class DetalhamentoAdicional {

	private String descricaoDetalhamentoAdicional;
	private String detalhamentoAdicional;
	private String detalhamentoAdicionalValue;

	/**
	 * Only the description starts as ""; detalhamentoAdicional and its Value stay null until set.
	 * This is the reverse of OcorrenciaDados, where detalhamentoAdicional starts "", so code
	 * reading either class must allow for null.
	 */
	public DetalhamentoAdicional(){
		this.setDescricaoDetalhamentoAdicional("");
	}

	public String getDescricaoDetalhamentoAdicional() {
		return descricaoDetalhamentoAdicional;
	}

	public String getDetalhamentoAdicional() {
		return detalhamentoAdicional;
	}

	public String getDetalhamentoAdicionalValue() {
		return detalhamentoAdicionalValue;
	}

	public void setDescricaoDetalhamentoAdicional(String descricaoDetalhamentoAdicional) {
		this.descricaoDetalhamentoAdicional = descricaoDetalhamentoAdicional;
	}

	public void setDetalhamentoAdicional(String detalhamentoAdicional) {
		this.detalhamentoAdicional = detalhamentoAdicional;
	}

	public void setDetalhamentoAdicionalValue(String detalhamentoAdicionalValue) {
		this.detalhamentoAdicionalValue = detalhamentoAdicionalValue;
	}
}
