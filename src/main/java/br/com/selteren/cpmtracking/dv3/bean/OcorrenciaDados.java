/*
 * Holds one catalogue row an occurrence is chosen from. It has categoria and subCategoria, each
 * with a Value string, plus descricao, subCategoriaTipo, the ints checklist, ordem, tipoOcorrencia
 * and trasmissaoFebraban, and the option fields. No method parses the option text; it is stored
 * and returned as given.
 */
package br.com.selteren.cpmtracking.dv3.bean;

/**
 * One row of the occurrence catalogue. The option fields (detalhamentoAdicional, origemDestino,
 * tipoMalote, tipoRota) hold the text of a JSON array, or "" when the row has none.
 */
public class OcorrenciaDados {

	private int _id;
	private String categoria;
	private String categoriaValue;
	private int checklist;
	private String descricao;
	private String descricaoDetalhamentoAdicional;
	private String detalhamentoAdicional;
	/**
	 * descricaoDetalhamentoAdicional, detalhamentoAdicional and detalhamentoAdicionalValue share
	 * their names with DetalhamentoAdicional's three fields. Here detalhamentoAdicional starts ""
	 * and the description starts null, the reverse of that class.
	 */
	private String detalhamentoAdicionalValue;
	private int ordem;
	private String origemDestino;
	private String subCategoria;
	/**
	 * Starts null here, while Ocorrencia's constructor sets its subCategoriaTipo to "".
	 */
	private String subCategoriaTipo;
	private String subCategoriaValue;
	private String tipoMalote;
	/**
	 * tipoOcorrencia, checklist and ordem are ints that read 0 until set; nothing in this class
	 * orders rows by ordem.
	 */
	private int tipoOcorrencia;
	private String tipoRota;
	/**
	 * Same int name as in Ocorrencia, read and written as a plain number with default 0.
	 */
	private int trasmissaoFebraban;

	/**
	 * descricao and the four option fields start as "", so a field never set reads as empty rather
	 * than null. categoria, subCategoria, subCategoriaTipo and the three Value fields still start
	 * null, so code testing them for emptiness must also allow null.
	 */
	public OcorrenciaDados(){
		this.setDescricao("");
		this.setDetalhamentoAdicional("");
		this.setOrigemDestino("");
		this.setTipoMalote("");
		this.setTipoRota("");
	}

	public String getCategoria() {
		return categoria;
	}

	public String getCategoriaValue() {
		return categoriaValue;
	}

	public int getChecklist() {
		return checklist;
	}

	public String getDescricao() {
		return descricao;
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

	public int getOrdem() {
		return ordem;
	}

	public String getOrigemDestino() {
		return origemDestino;
	}

	public String getSubCategoria() {
		return subCategoria;
	}

	public String getSubCategoriaTipo() {
		return subCategoriaTipo;
	}

	public String getSubCategoriaValue() {
		return subCategoriaValue;
	}

	public String getTipoMalote() {
		return tipoMalote;
	}

	public int getTipoOcorrencia() {
		return tipoOcorrencia;
	}

	public String getTipoRota() {
		return tipoRota;
	}

	public int getTrasmissaoFebraban() {
		return trasmissaoFebraban;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public void setCategoriaValue(String categoriaValue) {
		this.categoriaValue = categoriaValue;
	}

	public void setChecklist(int checklist) {
		this.checklist = checklist;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public void setOrigemDestino(String origemDestino) {
		this.origemDestino = origemDestino;
	}

	public void setSubCategoria(String subCategoria) {
		this.subCategoria = subCategoria;
	}

	public void setSubCategoriaTipo(String subCategoriaTipo) {
		this.subCategoriaTipo = subCategoriaTipo;
	}

	public void setSubCategoriaValue(String subCategoriaValue) {
		this.subCategoriaValue = subCategoriaValue;
	}

	public void setTipoMalote(String tipoMalote) {
		this.tipoMalote = tipoMalote;
	}

	public void setTipoOcorrencia(int tipoOcorrencia) {
		this.tipoOcorrencia = tipoOcorrencia;
	}

	public void setTipoRota(String tipoRota) {
		this.tipoRota = tipoRota;
	}

	public void setTrasmissaoFebraban(int trasmissaoFebraban) {
		this.trasmissaoFebraban = trasmissaoFebraban;
	}
}
