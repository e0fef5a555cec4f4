/*
 * Spinner adapter whose rows show each OrigemDestino's getOrigemDestino text, while the selected
 * item is still the bean.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.dv3.bean.OrigemDestino;

import java.util.List;

public class SpinnerOrigemDestino extends SpinnerBean<OrigemDestino> {

	public SpinnerOrigemDestino(Context context, List<OrigemDestino> origensDestinos) {
		super(context, origensDestinos);
	}

	@Override
	String texto(OrigemDestino item) {
		return item.getOrigemDestino();
	}
}
