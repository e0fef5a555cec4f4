/*
 * Groups three text values for one subcategory: a label, a type and a value. It has plain
 * accessors and no checks, and unlike Ponto and Rota it is not Serializable, so it cannot be
 * written with Java serialization.
 */
package br.com.selteren.cpmtracking.dv3.bean;

public class SubCategoria {

	private String subCategoria;
	private String subCategoriaTipo;
	private String subCategoriaValue;
	
	public String getSubCategoria() {
		return subCategoria;
	}
	
	public String getSubCategoriaTipo() {
		return subCategoriaTipo;
	}
	
	public String getSubCategoriaValue() {
		return subCategoriaValue;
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
	
}
