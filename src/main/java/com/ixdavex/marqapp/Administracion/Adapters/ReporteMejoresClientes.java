/*
 * Shows a client ranking, with each row's cliente and its total order count. It reuses the
 * item_card_mas_vendidos layout, so the cliente name goes in the view meant for the article name
 * and the order count goes in the quantity view.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.ReporteVendidosEstadisticas;
import com.ixdavex.marqapp.R;

import java.util.List;

public class ReporteMejoresClientes extends RecyclerView.Adapter<ReporteMejoresClientes.ReporteMejoresClientesHolder> {
    private List<ReporteVendidosEstadisticas> lista;
    private Context context;

    public ReporteMejoresClientes(List<ReporteVendidosEstadisticas> lista) {
        this.lista = lista;
    }

    @Override
    public ReporteMejoresClientesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_mas_vendidos, parent, false);
        return new ReporteMejoresClientesHolder(view);
    }

    @Override
    public void onBindViewHolder(ReporteMejoresClientesHolder holder, int position) {
        // The order count is converted with String.valueOf so it is set as text, not read as a
        // resource id.
        holder.textvCantidad.setText(String.valueOf(lista.get(position).getTotalOrdenes()));
        holder.texvCliente.setText(lista.get(position).getCliente());
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ReporteMejoresClientesHolder extends RecyclerView.ViewHolder {

        TextView texvCliente;
        TextView textvCantidad;

        public ReporteMejoresClientesHolder(View itemView) {
            super(itemView);
            // Both IDs come from the shared most-sold card layout; the view IDs keep their
            // article-based names.
            texvCliente =(TextView)itemView.findViewById(R.id.texvArticuloMasReporte);
            textvCantidad = (TextView)itemView.findViewById(R.id.texvCantidadReporte);
        }
    }
}
