/*
 * Shows best-selling items from ReporteVendidosEstadisticas records as item_card_mas_vendidos_ruta
 * cards with brand, model, quantity, invoice price and a picture. onCreateViewHolder stores the
 * parent's context, and onBindViewHolder later hands it to Glide to load images from
 * Constantes.HOST. Rows whose quantity is not positive are blanked instead of removed, so they
 * still take a place in the list.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.ReporteVendidosEstadisticas;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ReporteVendidosEstadisticaAdapter extends RecyclerView.Adapter<ReporteVendidosEstadisticaAdapter.ReporteVendidosHolder> {

    private List<ReporteVendidosEstadisticas>lista;
    private Context context;
    private DecimalFormat decimalFormat=new DecimalFormat("###,##0.00");
    /**
     * Scratch values rewritten on every bind; they hold only the image address of the row bound
     * last.
     */
    private String url,nombreImagen,urlCompleta;

    public ReporteVendidosEstadisticaAdapter(List<ReporteVendidosEstadisticas> lista) {
        this.lista=lista;
    }

    @NonNull
    @Override
    public ReporteVendidosEstadisticaAdapter.ReporteVendidosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored here because onBindViewHolder needs it for Glide. RecyclerView creates a holder
        // before binding it, so the field is set by the time it is used.
        context=parent.getContext();
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_card_mas_vendidos_ruta,parent,false);
        return new ReporteVendidosEstadisticaAdapter.ReporteVendidosHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReporteVendidosEstadisticaAdapter.ReporteVendidosHolder holder, int position) {
        // Rows with a quantity of zero or less are shown with empty texts and no image.
        if(lista.get(position).getCantidad()>0){
            holder.textMarca.setText(lista.get(position).getMarca());
            holder.textModelo.setText(lista.get(position).getModelo());
            holder.textCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            // The invoice price is appended unformatted, as the string form of the value the
            // getter returns.
            holder.textPrecio.setText("$"+lista.get(position).getPrecioFactura());
            url=lista.get(position).getUrl();
            // The literal text "null" marks a product with no picture, which gets the default cart
            // drawable instead of a network load.
            if(url.equals("null")){
                holder.imgArticulo.setImageResource(R.drawable.ic_carrito_imagen_default);
            }else {
                nombreImagen=lista.get(position).getImagen();
                // Host, path and file name are joined as they are, with no separator added between
                // them.
                urlCompleta=Constantes.HOST+url+nombreImagen;
                Glide.with(context)
                        .load(urlCompleta)
                        .into(holder.imgArticulo);
            }
        }else {
            // Holders are recycled, so every view is cleared here. Without this, a blanked row
            // would keep the texts and image of the row last bound to it.
            holder.textMarca.setText("");
            holder.textModelo.setText("");
            holder.textCantidad.setText("");
            holder.textPrecio.setText("");
            holder.imgArticulo.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ReporteVendidosHolder extends RecyclerView.ViewHolder {

        ImageView imgArticulo;
        TextView textMarca,textTipoArticulo;
        TextView textModelo,textCantidad,textPrecio;

        public ReporteVendidosHolder(@NonNull View itemView) {
            super(itemView);

            imgArticulo=itemView.findViewById(R.id.imgArticuloReporteVendidos);
            textTipoArticulo=itemView.findViewById(R.id.textTipoArticuloReporteVendidos);
            textMarca= itemView.findViewById(R.id.txtvMarcaReporteVendidos);
            textModelo = itemView.findViewById(R.id.txtvModeloReporteVendidos);
            textCantidad=itemView.findViewById(R.id.txtvCantidadReporteVendidos);
            textPrecio=itemView.findViewById(R.id.txtvPrecioReporteVendidos);


        }
    }

}
