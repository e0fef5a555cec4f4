/*
 * Base for spinner adapters over beans. Subclasses supply only the label through texto. Both the
 * closed view and each drop-down row replace the default toString text with that label.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner entries, one per bean, showing its label. getItem returns the bean itself, so the
 * caller can cast getSelectedItem().
 */
abstract class SpinnerBean<T> extends ArrayAdapter<T> {

	SpinnerBean(Context context, List<T> itens) {
		super(context, android.R.layout.simple_spinner_item, itens);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Label for one item; called every time the closed view or a drop-down row is bound.
	 */
	abstract String texto(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because both platform layouts set in the constructor are TextView-based;
		// super has already set toString, which this overwrites.
		TextView linha = (TextView) super.getView(position, convertView, parent);
		linha.setText(texto(getItem(position)));
		return linha;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView linha = (TextView) super.getDropDownView(position, convertView, parent);
		linha.setText(texto(getItem(position)));
		return linha;
	}
}
