/*
 * Lists Ocorrencia beans, showing categoria and subCategoria in two text views, with row ids from
 * get_id. getCategoria and getSubCategoria look up an OcorrenciaDados through OcorrenciaDadosModel
 * by a stored value and return its label. getView shows the bean's own categoria and subCategoria
 * fields directly rather than calling these lookups.
 */
package br.com.selteren.cpmtracking.dv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.selteren.cpmtracking.dv3.R;
import br.com.selteren.cpmtracking.dv3.bean.Ocorrencia;
import br.com.selteren.cpmtracking.dv3.bean.OcorrenciaDados;
import br.com.selteren.cpmtracking.dv3.model.OcorrenciaDadosModel;

import java.util.List;

public class ListaOcorrenciaAdapter extends BaseAdapter {
	private List<Ocorrencia> ocorrencias;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	
	public ListaOcorrenciaAdapter(Context context, List<Ocorrencia> ocorrencias) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ocorrencias = ocorrencias;
		this.context = context;
	}

	/**
	 * Starts from "" and replaces it only when the model finds a match. A value with no matching
	 * record therefore yields an empty label, never null. Each call makes a fresh lookup through
	 * the stored context.
	 */
	public String getCategoria(String categoriaValue) {
		String categoria = "";
		
		OcorrenciaDados ocorrencia = OcorrenciaDadosModel.getOcorrenciaByCategoriaValue(context, categoriaValue);
		if (ocorrencia != null) {
			categoria = ocorrencia.getCategoria();
		}
		
		return(categoria);
	}

	@Override
	public int getCount() {
		return ocorrencias.size();
	}

	@Override
	public Object getItem(int position) {
		return ocorrencias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return(ocorrencias.get(position).get_id());
	}

	/**
	 * Works like getCategoria but matches on the subcategory value and returns the subCategoria
	 * label, or "" when nothing matches.
	 */
	public String getSubCategoria(String subCategoriaValue) {
		String subCategoria = "";
		
		OcorrenciaDados ocorrencia = OcorrenciaDadosModel.getOcorrenciaBySubCategoriaValue(context, subCategoriaValue);
		
		if (ocorrencia != null) {
			subCategoria = ocorrencia.getSubCategoria();
		}
		
		return(subCategoria);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its two views are cached in a holder on its tag. A recycled
		// row reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lista_ocorrencia_adapter, null);
			holder = new ViewHolder();
			
			holder.textCategoria = (TextView) convertView.findViewById(R.id.textCategoria);
			holder.textSubCategoria = (TextView) convertView.findViewById(R.id.textSubCategoria);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both fields are set on every bind, so recycled rows never keep text from an earlier
		// item.
		holder.textCategoria.setText(ocorrencias.get(position).getCategoria());
		holder.textSubCategoria.setText(ocorrencias.get(position).getSubCategoria());
		
		return convertView;
	}
	
	static class ViewHolder {
		private TextView textCategoria;
		private TextView textSubCategoria;
	}
}
