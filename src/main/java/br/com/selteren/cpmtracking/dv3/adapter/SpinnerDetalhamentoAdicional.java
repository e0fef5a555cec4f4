/*
 * Spinner adapter whose rows show each DetalhamentoAdicional's getDetalhamentoAdicional text,
 * while the selected item is still the bean itself.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.dv3.bean.DetalhamentoAdicional;

import java.util.List;

public class SpinnerDetalhamentoAdicional extends SpinnerBean<DetalhamentoAdicional> {

	public SpinnerDetalhamentoAdicional(Context context, List<DetalhamentoAdicional> detalhamentos) {
		super(context, detalhamentos);
	}

	@Override
	String texto(DetalhamentoAdicional item) {
		return item.getDetalhamentoAdicional();
	}
}
