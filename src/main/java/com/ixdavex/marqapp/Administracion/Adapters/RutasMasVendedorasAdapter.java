/*
 * Shows sales statistics per route as cards in a RecyclerView, one ReporteVendidosEstadisticas per
 * row. Each card shows the route name plus its sales, orders and combined totals as currency text.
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

import java.text.DecimalFormat;
import java.util.List;

public class RutasMasVendedorasAdapter extends RecyclerView.Adapter<RutasMasVendedorasAdapter.RutasMasVendedorasAdapterHolder> {

    private List<ReporteVendidosEstadisticas> lista;
    private Context context;
    /**
     * Up to two decimals are shown and trailing zeros are dropped, so 1234.5 shows as "1,234.5"
     * and 1000 as "1,000"; amounts are not padded to cents.
     */
    private DecimalFormat decimal = new DecimalFormat("###,###.##");


    public RutasMasVendedorasAdapter(List<ReporteVendidosEstadisticas> lista) {
        this.lista = lista;
    }

    @Override
    public RutasMasVendedorasAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_ruta_mas_vendedora, parent, false);
        RutasMasVendedorasAdapterHolder rutasMasVendedorasAdapterHolder = new RutasMasVendedorasAdapterHolder(view);
        return rutasMasVendedorasAdapterHolder;
    }

    @Override
    public void onBindViewHolder(RutasMasVendedorasAdapterHolder holder, int position) {

        // getItemCount returns the list size, so an empty list produces no rows and this bind is
        // never reached for it.
        if (lista.size() > 0) {

            holder.txvtRuta.setText(lista.get(position).getRuta());
            holder.txvtVentas.setText("$" + decimal.format(lista.get(position).getTotalVentas()));
            // The order total gets the same "$" prefix and formatting as the sales figure.
            holder.txvPedidos.setText("$" + decimal.format(lista.get(position).getTotalPedidos()));
            holder.txvTotal.setText("$" + decimal.format(lista.get(position).getTotalRutasVendedoras()));
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Package-visible fields hold the four text views found once per inflated card.
     */
    public class RutasMasVendedorasAdapterHolder extends RecyclerView.ViewHolder {

        TextView txvTotal, txvtVentas, txvPedidos, txvtRuta;

        public RutasMasVendedorasAdapterHolder(View itemView) {
            super(itemView);
            txvPedidos = (TextView) itemView.findViewById(R.id.texvPedidosRuta);
            txvTotal = (TextView) itemView.findViewById(R.id.texvTotalReporte);
            txvtRuta = (TextView) itemView.findViewById(R.id.texvRuta);
            txvtVentas = (TextView) itemView.findViewById(R.id.texvVentasRuta);

        }
    }
}
