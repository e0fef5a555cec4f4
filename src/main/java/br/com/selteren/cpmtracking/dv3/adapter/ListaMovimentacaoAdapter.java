/*
 * Lists Ponto stops for a list widget, showing bank, agency, address and time. Each row also shows
 * a count of that stop's Malotes of type "E", fetched from MaloteModel, and its background shade
 * shows whether dtChegada is filled. Row ids are idMovimentacao. The context is kept only for the
 * MaloteModel query made on each bind.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.Ponto;
import br.com.selteren.cpmtracking.dv3.model.MaloteModel;

import java.util.List;

public class ListaMovimentacaoAdapter extends BaseAdapter {
	private List<Ponto> pontos;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	
	public ListaMovimentacaoAdapter(Context context, List<Ponto> pontos) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pontos = pontos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pontos.size();
	}

	@Override
	public Object getItem(int position) {
		return pontos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return(pontos.get(position).getIdMovimentacao());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its six views are cached in a holder on its tag. A recycled
		// row reuses them, so every view is rebound below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lista_movimentacao_adapter, null);
			holder = new ViewHolder();
			
			holder.strBanco = (TextView) convertView.findViewById(R.id.strBanco);
			holder.strAgencia = (TextView) convertView.findViewById(R.id.strAgencia);
			holder.strEndereco = (TextView) convertView.findViewById(R.id.strEndereco);
			holder.strQtdeEntrega = (TextView) convertView.findViewById(R.id.strQtdeEntrega);
			holder.linearMain = (LinearLayout) convertView.findViewById(R.id.linearMain);
			holder.strHorario = (TextView) convertView.findViewById(R.id.strHorario);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Number and name are joined with " - ", so bank 237 named "Central" shows "237 -
		// Central". The agency line is built the same way.
		holder.strBanco.setText(pontos.get(position).getNumBanco() + " - " + pontos.get(position).getNomeBanco());
		holder.strAgencia.setText(pontos.get(position).getNumAgencia() + " - " + pontos.get(position).getNomeAgencia());
		holder.strEndereco.setText(pontos.get(position).getEnderecoAgencia());
		holder.strHorario.setText(pontos.get(position).getHorario());
		
		// This query runs on every getView call, including each rebind while scrolling. Only the
		// size of the returned list is used.
		List malotes = MaloteModel.getMalotesPontoTipo(context, pontos.get(position), "E");
		// Appending "" turns the count into a String. Passing a bare int to setText would be read
		// as a string resource id.
		holder.strQtdeEntrega.setText(malotes.size() + "");
		
		// getDtChegada must not return null, or equals throws. An empty string gives the lighter
		// background (250) and any other value the darker one (224). Both branches set a colour,
		// so recycled rows are reset.
		if (pontos.get(position).getDtChegada().equals("")) {
			holder.linearMain.setBackgroundColor(Color.rgb(250, 250, 250));
		}
		else {
			holder.linearMain.setBackgroundColor(Color.rgb(224, 224, 224));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		private TextView strBanco;
		private TextView strAgencia;
		private TextView strEndereco;
		private TextView strQtdeEntrega;
		private LinearLayout linearMain;
		private TextView strHorario;
	}
}
