/*
 * Feeds a ListView from the Rota list passed in, one text row per route. Row views are recycled
 * through a ViewHolder kept in each row's tag. The list reference is stored as given and read on
 * every call.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.Rota;

import java.util.List;

/**
 * One row per Rota in the list given at construction, showing its nomeRota.
 */
public class ListaRotaAdapter extends BaseAdapter {
	private List<Rota> rotas;
	private LayoutInflater inflater;
	/**
	 * A scratch reference that getView reassigns on each call; it keeps no state between rows.
	 */
	private ViewHolder holder;

	public ListaRotaAdapter(Context context, List<Rota> rotas) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rotas = rotas;
	}

	@Override
	public int getCount() {
		return rotas.size();
	}

	@Override
	public Object getItem(int position) {
		return rotas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the route's idRota, so ListView click callbacks receive that id rather
		// than the position.
		return(rotas.get(position).getIdRota());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters on the row's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.lista_rota_adapter, null);
			holder = new ViewHolder();

			holder.nomeRota = (TextView) convertView.findViewById(R.id.strNomeRota);

			convertView.setTag(holder);
		}
		else {
			// A recycled row already carries its holder, so the findViewById lookup is skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nomeRota.setText(rotas.get(position).getNomeRota());

		return convertView;
	}

	static class ViewHolder {
		private TextView nomeRota;
	}
}
