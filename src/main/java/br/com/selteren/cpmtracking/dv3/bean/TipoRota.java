/*
 * Pairs a route-type label with its value as two Strings, both null until set, with no validation.
 */
package br.com.selteren.cpmtracking.dv3.bean;

public class TipoRota {

	private String tipoRota;
	private String tipoRotaValue;
	
	public String getTipoRota() {
		return tipoRota;
	}
	
	public String getTipoRotaValue() {
		return tipoRotaValue;
	}
	
	public void setTipoRota(String tipoRota) {
		this.tipoRota = tipoRota;
	}
	
	public void setTipoRotaValue(String tipoRotaValue) {
		this.tipoRotaValue = tipoRotaValue;
	}
	
}
