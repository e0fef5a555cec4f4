package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.bean.TipoRota;

import java.util.List;

/**
 * Spinner entries, one per TipoRota, showing its label. getItem returns the bean itself, so the
 * caller can cast getSelectedItem().
 */
public class SpinnerTipoRota extends BaseAdapter {
	private List<TipoRota> tiposRota;
	private LayoutInflater inflater;

	public SpinnerTipoRota(Context context, List<TipoRota> tiposRota) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.tiposRota = tiposRota;
	}

	@Override
	public int getCount() {
		return tiposRota.size();
	}

	@Override
	public Object getItem(int position) {
		return tiposRota.get(position);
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
		((TextView) convertView.findViewById(android.R.id.text1)).setText(tiposRota.get(position).getTipoRota());
		return convertView;
	}
}
