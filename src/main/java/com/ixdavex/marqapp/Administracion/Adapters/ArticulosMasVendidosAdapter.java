/*
 * Shows best-selling item report rows in a RecyclerView, one card per entry, with the count in one
 * text view and category, brand and model in the other. The list given to the constructor is kept
 * as the same reference and read on every bind, so a caller that edits it must notify the adapter
 * itself.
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

public class ArticulosMasVendidosAdapter extends RecyclerView.Adapter<ArticulosMasVendidosAdapter.ArticulosMasVendisoHolder>{

    private List<ReporteVendidosEstadisticas> lista;
    private Context context;

    public ArticulosMasVendidosAdapter(List<ReporteVendidosEstadisticas> lista){
        this.lista = lista;
    }


    @Override
    public ArticulosMasVendisoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        // Inflating against the parent with attachToRoot false gives the card layout params from
        // the RecyclerView and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_mas_vendidos, parent, false);
        return new ArticulosMasVendisoHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticulosMasVendisoHolder holder, int position) {

        // Rows with a quantity of zero or less are shown blank, so a recycled card does not keep
        // the text of an earlier row.
        if (lista.get(position).getCantidad() > 0) {

            // The description is category, brand and model joined by single spaces; a null part
            // shows as the text "null" because string concatenation prints null that way.
            String fecha = lista.get(position).getCategoria() + " " + lista.get(position).getMarca() +  " " + lista.get(position).getModelo();
            holder.textvCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            holder.texvTipoArticulo.setText(fecha);

        } else {
            holder.textvCantidad.setText("");
            holder.texvTipoArticulo.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Finds the two text views once per inflated card, so binding only has to set their text.
     */
    public class ArticulosMasVendisoHolder extends RecyclerView.ViewHolder {

        TextView texvTipoArticulo;
        TextView textvCantidad;

        public ArticulosMasVendisoHolder(View itemView) {
            super(itemView);

            texvTipoArticulo = itemView.findViewById(R.id.texvArticuloMasReporte);
            textvCantidad = itemView.findViewById(R.id.texvCantidadReporte);

        }

    }

}
