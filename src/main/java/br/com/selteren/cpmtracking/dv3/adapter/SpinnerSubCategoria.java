/*
 * Spinner adapter whose rows show each OcorrenciaDados's getSubCategoria text, while the selected
 * item is still the bean.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.dv3.bean.OcorrenciaDados;

import java.util.List;

public class SpinnerSubCategoria extends SpinnerBean<OcorrenciaDados> {

	public SpinnerSubCategoria(Context context, List<OcorrenciaDados> subCategorias) {
		super(context, subCategorias);
	}

	@Override
	String texto(OcorrenciaDados item) {
		return item.getSubCategoria();
	}
}
