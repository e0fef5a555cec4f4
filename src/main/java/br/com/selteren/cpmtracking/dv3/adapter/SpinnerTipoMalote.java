/*
 * Spinner adapter whose rows show each TipoMalote's getTipoMalote text, while the selected item is
 * still the bean.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;

import br.com.selteren.cpmtracking.dv3.bean.TipoMalote;

import java.util.List;

public class SpinnerTipoMalote extends SpinnerBean<TipoMalote> {

	public SpinnerTipoMalote(Context context, List<TipoMalote> tiposMalote) {
		super(context, tiposMalote);
	}

	@Override
	String texto(TipoMalote item) {
		return item.getTipoMalote();
	}
}
