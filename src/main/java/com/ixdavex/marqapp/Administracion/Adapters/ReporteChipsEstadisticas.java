/*
 * Shows ReporteVendidosEstadisticas rows as small cards from item_card_mas_vendidos, with each
 * row's quantity and its ruta text. onCreateViewHolder inflates the card and the holder finds both
 * TextViews once, so binding only sets text.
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

public class ReporteChipsEstadisticas extends RecyclerView.Adapter<ReporteChipsEstadisticas.ReporteChipsEstadisticasHolder> {

    private List<ReporteVendidosEstadisticas> lista;
    private Context context;

    public ReporteChipsEstadisticas(List<ReporteVendidosEstadisticas> lista) {
        this.lista = lista;
    }

    @Override
    public ReporteChipsEstadisticasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent so the inflater uses the hosting screen's Context.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_mas_vendidos, parent, false);
        return new ReporteChipsEstadisticasHolder(view);
    }

    @Override
    public void onBindViewHolder(ReporteChipsEstadisticasHolder holder, int position) {
        // Rows with zero or negative quantity are shown blank, so a recycled holder does not
        // keep the text of whatever row it showed before.
        if(lista.get(position).getCantidad() > 0){
            holder.textvCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            // The article label is filled from getRuta, while the quantity goes in the count view.
            holder.texvTipoArticulo.setText(lista.get(position).getRuta());
        } else {
            holder.textvCantidad.setText("");
            holder.texvTipoArticulo.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ReporteChipsEstadisticasHolder extends RecyclerView.ViewHolder {

        protected TextView texvTipoArticulo;
        protected TextView textvCantidad;


        /**
         * Both views are looked up once per card and reused each time the holder is rebound.
         */
        public ReporteChipsEstadisticasHolder(View itemView) {
            super(itemView);

            texvTipoArticulo = (TextView)itemView.findViewById(R.id.texvArticuloMasReporte);
            textvCantidad = (TextView)itemView.findViewById(R.id.texvCantidadReporte);

        }
    }
}
