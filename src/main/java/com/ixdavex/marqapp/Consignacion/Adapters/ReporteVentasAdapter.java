/*
 * Shows ReporteVenta rows in a RecyclerView, with client, item description, quantity, unit price
 * and total, and no click handling. Each bind reads its row straight from the list given to the
 * constructor, so the item count follows that list's size.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.ReporteVenta;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class ReporteVentasAdapter extends RecyclerView.Adapter<ReporteVentasAdapter.ReporteVentasHolder> {

    private List<ReporteVenta> lista;
    /**
     * Static, so all instances share one formatter; it prints two decimals with grouping, for
     * example 1500 as "1,500.00".
     */
    private final static DecimalFormat format = new DecimalFormat("###,##0.00");

    public ReporteVentasAdapter(List<ReporteVenta> lista) {
        this.lista = lista;
    }

    @Override
    public ReporteVentasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_reporte_ruta,parent,false);
        return new ReporteVentasHolder(view);
    }

    @Override
    public void onBindViewHolder(ReporteVentasHolder holder, int position) {
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtArticulo.setText(lista.get(position).getDescripcion());
        // String.valueOf is needed because setText with a plain int would be read as a string
        // resource id.
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtPrecio.setText("$ "+format.format(lista.get(position).getPrecio()));
        holder.txtTotal.setText("$ "+format.format(lista.get(position).getTotal()));
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Static because it needs nothing from the adapter; it only keeps the row's TextViews found
     * once per inflated view.
     */
    public static class ReporteVentasHolder extends RecyclerView.ViewHolder{

        protected TextView txtCliente;
        protected TextView txtArticulo;
        protected TextView txtCantidad;
        protected TextView txtPrecio;
        protected TextView txtTotal;

        public ReporteVentasHolder(View itemView) {
            super(itemView);

            txtCliente = itemView.findViewById(R.id.txtvClienteReporteRuta);
            txtArticulo = itemView.findViewById(R.id.txtvArticuloReporteRuta);
            txtCantidad = itemView.findViewById(R.id.txtvCantidadReporteRuta);
            txtPrecio = itemView.findViewById(R.id.txtvPrecioReporteRuta);
            txtTotal = itemView.findViewById(R.id.txtvTotalReporteRuta);

        }
    }
}
