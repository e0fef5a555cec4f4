package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.bean.OcorrenciaDados;

import java.util.List;

/**
 * Spinner entries, one per OcorrenciaDados row, showing its subCategoria. getItem returns the bean itself, so the
 * caller can cast getSelectedItem().
 */
public class SpinnerSubCategoria extends BaseAdapter {
	private List<OcorrenciaDados> subCategorias;
	private LayoutInflater inflater;

	public SpinnerSubCategoria(Context context, List<OcorrenciaDados> subCategorias) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subCategorias = subCategorias;
	}

	@Override
	public int getCount() {
		return subCategorias.size();
	}

	@Override
	public Object getItem(int position) {
		return subCategorias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return linha(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return linha(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View linha(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(subCategorias.get(position).getSubCategoria());
		return convertView;
	}
}
