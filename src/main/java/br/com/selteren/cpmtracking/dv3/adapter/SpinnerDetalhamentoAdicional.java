package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.bean.DetalhamentoAdicional;

import java.util.List;

/**
 * Spinner entries, one per DetalhamentoAdicional, showing its label. getItem returns the bean itself, so the
 * caller can cast getSelectedItem().
 */
public class SpinnerDetalhamentoAdicional extends BaseAdapter {
	private List<DetalhamentoAdicional> detalhamentos;
	private LayoutInflater inflater;

	public SpinnerDetalhamentoAdicional(Context context, List<DetalhamentoAdicional> detalhamentos) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detalhamentos = detalhamentos;
	}

	@Override
	public int getCount() {
		return detalhamentos.size();
	}

	@Override
	public Object getItem(int position) {
		return detalhamentos.get(position);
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
		((TextView) convertView.findViewById(android.R.id.text1)).setText(detalhamentos.get(position).getDetalhamentoAdicional());
		return convertView;
	}
}
