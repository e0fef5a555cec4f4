/*
 * Shows MaloteDevolucao items as checkboxes labelled with numMalote. Ticking a box stores the new
 * state in the bean's isChecked flag and reports it to the hosting ListaMalotesBanco through
 * checkMalote. The context given to the constructor must be a ListaMalotesBanco, or the cast in
 * the click handler throws ClassCastException. Each checkbox's tag holds the item it currently
 * displays and is refreshed on every getView call. This lets one listener, attached at inflation,
 * keep acting on the right item after the row is recycled.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import br.com.selteren.cpmtracking.dv3.ListaMalotesBanco;
import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.MaloteDevolucao;

import java.util.ArrayList;
import java.util.List;

public class ListaMalotesBancoAdapter extends BaseAdapter {
	private List<MaloteDevolucao> malotes;
	private LayoutInflater inflater;
	private List<MaloteDevolucao> malotesChecked = new ArrayList<MaloteDevolucao>();
	private ViewHolder holder;
	private Context context;
	
	public ListaMalotesBancoAdapter(Context context, List<MaloteDevolucao> malotes) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.malotes = malotes;
		this.context = context;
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
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lista_malotes_banco_adapter, null);
			final ViewHolder newHolder = new ViewHolder();
			
			newHolder.checkMalote = (CheckBox) convertView.findViewById(R.id.checkMalote);
			// The listener is attached once per inflated row. It reads the item from the checkbox
			// tag at click time instead of capturing position, because a recycled row later
			// displays other positions.
			newHolder.checkMalote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MaloteDevolucao m = (MaloteDevolucao) newHolder.checkMalote.getTag();
					// The flag is written back to the bean so that the setChecked call below
					// restores the tick when this item's row is rebound after scrolling.
					m.setIsChecked(newHolder.checkMalote.isChecked());
					((ListaMalotesBanco) context).checkMalote(m.getNumMalote(), newHolder.checkMalote.isChecked());
					
					Log.d("checkMalote", "clicou: " + m.getNumMalote() + "isChecked: " + newHolder.checkMalote.isChecked());
				}
			});
			
			convertView.setTag(newHolder);
			// The first item bound to a new row is tagged here. For a recycled row, the else
			// branch retags the existing checkbox with the current item.
			newHolder.checkMalote.setTag(malotes.get(position));
		}
		else {
			((ViewHolder) convertView.getTag()).checkMalote.setTag(malotes.get(position));
		}
		
		// Text and checked state come from the bean on every bind, so a recycled checkbox never
		// keeps the previous item's tick. setChecked does not fire the OnClickListener, so
		// rebinding does not call checkMalote.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.checkMalote.setText(malotes.get(position).getNumMalote());
		viewHolder.checkMalote.setChecked(malotes.get(position).getIsChecked());
	
		return convertView;
	}
	
	static class ViewHolder {
		private CheckBox checkMalote;
	}

}
