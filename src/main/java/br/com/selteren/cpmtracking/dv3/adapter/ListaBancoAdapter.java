/*
 * Adapts a list of Banco beans for an Android list widget, showing one row per bank with its
 * number and name joined by " - ". The list is kept by reference, so the widget only shows changes
 * to it after notifyDataSetChanged is called. Rows are recycled, and each row's ViewHolder is
 * stored as the view's tag.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.Banco;

import java.util.List;

public class ListaBancoAdapter extends BaseAdapter {
	private List<Banco> bancos;
	private LayoutInflater inflater;
	private ViewHolder holder;
	
	public ListaBancoAdapter(Context context, List<Banco> bancos) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bancos = bancos;
	}

	@Override
	public int getCount() {
		return bancos.size();
	}

	@Override
	public Object getItem(int position) {
		return bancos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the bank's idBanco rather than its position, so an id follows its bank if
		// the list is reordered.
		return(bancos.get(position).getIdBanco());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its TextView looked up once. A recycled row gets the holder
		// back from its tag, which avoids a findViewById on every scroll.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lista_banco_adapter, null);
			holder = new ViewHolder();
			
			holder.nomeBanco = (TextView) convertView.findViewById(R.id.strNomeBanco);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For example, a bank numbered 237 and named "Central" shows "237 - Central".
		holder.nomeBanco.setText(bancos.get(position).getNumBanco() + " - " + bancos.get(position).getNomeBanco());
		
		return convertView;
	}
	
	static class ViewHolder {
		private TextView nomeBanco;
	}
}
