/*
 * Holds one occurrence recorded at a ponto as plain fields: category and subcategory, each as an
 * int id plus text; int ids for subCategoriaInfo, origemDestino, tipoMalote and tipoRota; a
 * description, a read time and trasmissaoFebraban. Where OcorrenciaDados keeps origemDestino,
 * tipoMalote and tipoRota as strings, this class keeps the chosen item as an int id.
 */
package br.com.selteren.cpmtracking.dv3.bean;

/**
 * An occurrence recorded at a ponto.
 */
public class Ocorrencia {

	private int _id;
	private String categoria;
	private String descricao;
	/**
	 * The text shown for idSubCategoriaInfo; the two are set separately, so nothing keeps them in
	 * step.
	 */
	private String descricaoSubCategoriaInfo;
	/**
	 * Held as text, with no format checked here.
	 */
	private String dtLeitura;
	private int idCategoria;
	/**
	 * Int ids default to 0, so an occurrence where no origemDestino, tipoMalote, tipoRota or
	 * subCategoriaInfo was set reads 0 for it.
	 */
	private int idOrigemDestino;
	/**
	 * idPonto links the occurrence to its ponto by id only; no Ponto object is held.
	 */
	private int idPonto;
	private int idSubCategoria;
	private int idSubCategoriaInfo;
	private int idTipoMalote;
	private int idTipoRota;
	private String subCategoria;
	/**
	 * Starts "" here but null in OcorrenciaDados, so copying it from a catalogue row can bring a
	 * null back in.
	 */
	private String subCategoriaTipo;
	private int trasmissaoFebraban;

	/**
	 * subCategoriaTipo starts as "", so an occurrence without a type is stored and read back as "".
	 */
	public Ocorrencia(){
		this.setSubCategoriaTipo("");
	}

	public int get_id() {
		return _id;
	}

	public String getCategoria() {
		return categoria;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getDescricaoSubCategoriaInfo() {
		return descricaoSubCategoriaInfo;
	}

	public String getDtLeitura() {
		return dtLeitura;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public int getIdOrigemDestino() {
		return idOrigemDestino;
	}

	public int getIdPonto() {
		return idPonto;
	}

	public int getIdSubCategoria() {
		return idSubCategoria;
	}

	public int getIdSubCategoriaInfo() {
		return idSubCategoriaInfo;
	}

	public int getIdTipoMalote() {
		return idTipoMalote;
	}

	public int getIdTipoRota() {
		return idTipoRota;
	}

	public String getSubCategoria() {
		return subCategoria;
	}

	public String getSubCategoriaTipo() {
		return subCategoriaTipo;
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

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setDescricaoSubCategoriaInfo(String descricaoSubCategoriaInfo) {
		this.descricaoSubCategoriaInfo = descricaoSubCategoriaInfo;
	}

	public void setDtLeitura(String dtLeitura) {
		this.dtLeitura = dtLeitura;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public void setIdOrigemDestino(int idOrigemDestino) {
		this.idOrigemDestino = idOrigemDestino;
	}

	public void setIdPonto(int idPonto) {
		this.idPonto = idPonto;
	}

	public void setIdSubCategoria(int idSubCategoria) {
		this.idSubCategoria = idSubCategoria;
	}

	public void setIdSubCategoriaInfo(int idSubCategoriaInfo) {
		this.idSubCategoriaInfo = idSubCategoriaInfo;
	}

	public void setIdTipoMalote(int idTipoMalote) {
		this.idTipoMalote = idTipoMalote;
	}

	public void setIdTipoRota(int idTipoRota) {
		this.idTipoRota = idTipoRota;
	}

	public void setSubCategoria(String subCategoria) {
		this.subCategoria = subCategoria;
	}

	public void setSubCategoriaTipo(String subCategoriaTipo) {
		this.subCategoriaTipo = subCategoriaTipo;
	}

	public void setTrasmissaoFebraban(int trasmissaoFebraban) {
		this.trasmissaoFebraban = trasmissaoFebraban;
	}
}
