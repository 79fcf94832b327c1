/*
 * Shows one card per Utilidades entry with its route and three money amounts: ganancia, utilidad
 * and subsidio. The holder finds the four text views once, and each bind fills all of them.
 * Because every field is rewritten, a reused card carries nothing over from an earlier row.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Utilidades;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class EstadisticasAdapter extends RecyclerView.Adapter<EstadisticasAdapter.EstadisticasAdapterHolder> {

    /**
     * Saved on view creation and used here only to get the inflater.
     */
    private Context context;
    private List<Utilidades> lista;
    /**
     * Amounts always show two decimals, so 1500 becomes 1,500.00 where grouping uses a comma.
     */
    private DecimalFormat decimal = new DecimalFormat("###,##0.00");

    public EstadisticasAdapter(List<Utilidades> lista) {
        this.lista = lista;
    }

    @Override
    public EstadisticasAdapter.EstadisticasAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_utilidades, parent, false);
        return new EstadisticasAdapter.EstadisticasAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(EstadisticasAdapter.EstadisticasAdapterHolder holder, int position) {

        holder.texvRuta.setText(lista.get(position).getRuta());
        // Unlike the order-detail cards, the dollar sign is joined with no space, so a value of
        // 12.5 shows as $12.50.
        holder.texvGanancia.setText("$"+decimal.format(lista.get(position).getGanancia()));
        holder.textUtilidad.setText("$"+decimal.format(lista.get(position).getUtilidad()));
        holder.texvSubsidio.setText("$"+decimal.format(lista.get(position).getSubsidio()));

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class EstadisticasAdapterHolder extends RecyclerView.ViewHolder{

        protected TextView texvRuta, texvGanancia, textUtilidad, texvSubsidio;

        public EstadisticasAdapterHolder(View itemView) {
            super(itemView);

            texvRuta = (TextView) itemView.findViewById(R.id.texvRuta);
            texvGanancia = (TextView) itemView.findViewById(R.id.texvGanancia);
            textUtilidad = (TextView) itemView.findViewById(R.id.texvUtilidad);
            texvSubsidio = (TextView) itemView.findViewById(R.id.texvSubsidio);
        }
    }
}
