/*
 * Pairs a label with its value as two unchecked Strings, both null until set; it is not
 * Serializable.
 */
package br.com.selteren.cpmtracking.dv3.bean;

public class TipoMalote {

	private String tipoMalote;
	private String tipoMaloteValue;
	
	public String getTipoMalote() {
		return tipoMalote;
	}
	
	public String getTipoMaloteValue() {
		return tipoMaloteValue;
	}
	
	public void setTipoMalote(String tipoMalote) {
		this.tipoMalote = tipoMalote;
	}
	
	public void setTipoMaloteValue(String tipoMaloteValue) {
		this.tipoMaloteValue = tipoMaloteValue;
	}
	
}
