package br.com.selteren.cpmtracking.dv3.bean;

/**
 * A device event (tipoLog) with its date, kept until LogService sends it.
 */
public class LogCelular {

	private String dtLog;
	private int idLog;
	private int tipoLog;

	public String getDtLog() {
		return dtLog;
	}

	public int getTipoLog() {
		return tipoLog;
	}

	public void setDtLog(String dtLog) {
		this.dtLog = dtLog;
	}

	public void setIdLog(int idLog) {
		this.idLog = idLog;
	}

	public void setTipoLog(int tipoLog) {
		this.tipoLog = tipoLog;
	}
}
