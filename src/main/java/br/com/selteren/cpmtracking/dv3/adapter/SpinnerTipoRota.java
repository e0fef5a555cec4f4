/*
 * Spinner adapter whose rows show each TipoRota's getTipoRota text, while the selected item is
 * still the bean.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.dv3.bean.TipoRota;

import java.util.List;

public class SpinnerTipoRota extends SpinnerBean<TipoRota> {

	public SpinnerTipoRota(Context context, List<TipoRota> tiposRota) {
		super(context, tiposRota);
	}

	@Override
	String texto(TipoRota item) {
		return item.getTipoRota();
	}
}
