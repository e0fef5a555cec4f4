/*
 * Adapts a list of Malote beans for a list widget. Each row shows numMalote and numLacre, plus an
 * occurrence marker that is visible only when codOcorrencia is positive. Row views are recycled
 * through a ViewHolder kept in the view's tag, and row ids come from get_id.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.Malote;

import java.util.List;

public class ListaMalotesAdapter extends BaseAdapter {
	private List<Malote> malotes;
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public ListaMalotesAdapter(Context context, List<Malote> malotes) {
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
		// A fresh row is inflated and its three views are looked up once. A recycled row reuses
		// the holder from its tag, so every field must be rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lista_malotes_adapter, null);
			holder = new ViewHolder();
			
			holder.textNumMalote = (TextView) convertView.findViewById(R.id.textNumMalote);
			holder.textOcorrencia = (TextView) convertView.findViewById(R.id.textOcorrencia);
			holder.textNumLacre = (TextView) convertView.findViewById(R.id.textNumLacre);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Malote malote = malotes.get(position);
		
		holder.textNumMalote.setText(malotes.get(position).getNumMalote());
		holder.textNumLacre.setText(malotes.get(position).getNumLacre());
		
		// Visibility is set in both branches because rows are recycled. Without the else branch, a
		// row that once showed a Malote with an occurrence would keep its marker for the next
		// item. For example, codOcorrencia 3 shows the marker and 0 hides it. INVISIBLE keeps the
		// marker's space, so the row layout does not shift.
		if (malote.getCodOcorrencia() > 0) {
			holder.textOcorrencia.setVisibility(TextView.VISIBLE);
		}
		else {
			holder.textOcorrencia.setVisibility(TextView.INVISIBLE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		private TextView textNumMalote;
		private TextView textOcorrencia;
		private TextView textNumLacre;
	}
}
