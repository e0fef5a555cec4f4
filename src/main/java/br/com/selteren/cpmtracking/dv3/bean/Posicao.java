/*
 * Holds one position as four strings; DadosJobService fills it from the last known location and
 * stamps dtCadastro as yyyy-MM-dd HH:mm:ss.
 */
package br.com.selteren.cpmtracking.dv3.bean;

/**
 * A GPS position, kept until PosicaoJobService sends it. Coordinates are held as text.
 */
public class Posicao {

	private String dtCadastro;
	/**
	 * Built by DadosJobService as "" plus a double, so it holds Java's double text; for example,
	 * -23.56 becomes "-23.56".
	 */
	private String latitude;
	private String longitude;
	private String provider;

	public String getDtCadastro() {
		return dtCadastro;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getProvider() {
		return provider;
	}

	public void setDtCadastro(String dtCadastro) {
		this.dtCadastro = dtCadastro;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
