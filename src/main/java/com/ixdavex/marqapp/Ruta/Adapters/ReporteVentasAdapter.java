/*
 * Lists sales report rows from ReporteVenta as item_card_reporte_ruta cards showing client,
 * article description, quantity, unit price and total. The holder finds its five text views once
 * when a card is inflated. onBindViewHolder fills them for each position and formats both money
 * values with one shared pattern.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.support.annotation.NonNull;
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
     * Static, so one formatter serves every adapter instance. It always shows two decimals, so 25
     * prints as 25.00 and 1200.5 as 1,200.50 in a locale using comma grouping.
     */
    private static final DecimalFormat format=new DecimalFormat("###,##0.00");

    public ReporteVentasAdapter(List<ReporteVenta> lista) {
        this.lista=lista;
    }

    @NonNull
    @Override
    public ReporteVentasAdapter.ReporteVentasHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_reporte_ruta,parent,false);
        return new ReporteVentasAdapter.ReporteVentasHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReporteVentasAdapter.ReporteVentasHolder holder, int position) {
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtArticulo.setText(lista.get(position).getDescripcion());
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        // Money shows with a dollar sign and a space, e.g. "$ 1,200.50".
        holder.txtPrecio.setText("$ "+format.format(lista.get(position).getPrecio()));
        holder.txtTotal.setText("$ "+format.format(lista.get(position).getTotal()));
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Static because it uses nothing from the adapter instance.
     */
    public static class ReporteVentasHolder extends RecyclerView.ViewHolder {
        protected TextView txtCliente;
        protected TextView txtArticulo;
        protected TextView txtCantidad;
        protected TextView txtPrecio;
        protected TextView txtTotal;

        public ReporteVentasHolder(@NonNull View itemView) {
            super(itemView);
            txtCliente=itemView.findViewById(R.id.txtvClienteReporteRuta);
            txtArticulo=itemView.findViewById(R.id.txtvArticuloReporteRuta);
            txtCantidad=itemView.findViewById(R.id.txtvCantidadReporteRuta);
            txtPrecio=itemView.findViewById(R.id.txtvPrecioReporteRuta);
            txtTotal=itemView.findViewById(R.id.txtvTotalReporteRuta);
        }
    }
}
