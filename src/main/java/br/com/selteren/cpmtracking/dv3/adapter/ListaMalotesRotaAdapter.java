/*
 * Adapts a list of MaloteRota beans, one row each, showing numMalote and numLacre, with row ids
 * from get_id. It inflates the same lista_malotes_adapter layout as the Malote list but binds only
 * the number and seal views. textOcorrencia is therefore left as the layout defines it.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.MaloteRota;

import java.util.List;

public class ListaMalotesRotaAdapter extends BaseAdapter {
	private List<MaloteRota> malotes;
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public ListaMalotesRotaAdapter(Context context, List<MaloteRota> malotes) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.malotes = malotes;
	}

	@Override
	public int getCount() {
		return malotes.size();
	}

	@Override
	public Object getItem(int position) {
		return malotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return(malotes.get(position).get_id());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its two text views are cached in a holder on its tag. A
		// recycled row takes the holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lista_malotes_adapter, null);
			holder = new ViewHolder();
			
			holder.textNumMalote = (TextView) convertView.findViewById(R.id.textNumMalote);
			holder.textNumLacre = (TextView) convertView.findViewById(R.id.textNumLacre);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both texts are set on every bind, so a recycled row never shows the previous item's
		// values.
		holder.textNumMalote.setText(malotes.get(position).getNumMalote());
		holder.textNumLacre.setText(malotes.get(position).getNumLacre());
		
		return convertView;
	}
	
	static class ViewHolder {
		private TextView textNumMalote;
		private TextView textNumLacre;
	}
}
