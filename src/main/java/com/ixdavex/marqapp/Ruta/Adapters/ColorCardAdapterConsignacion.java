/*
 * Feeds a RecyclerView with one card per InventarioConsignacion and shows that entry's quantity as
 * text. onCreateViewHolder inflates the card and keeps its views in a ColorHolder, and
 * onBindViewHolder writes the quantity for that position.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.InventarioConsignacion;
import com.ixdavex.marqapp.R;

import java.util.List;

public class ColorCardAdapterConsignacion extends RecyclerView.Adapter<ColorCardAdapterConsignacion.ColorHolder>{

    private List<InventarioConsignacion> lista;
    private Context context;

    public ColorCardAdapterConsignacion(List<InventarioConsignacion>lista){
        this.lista=lista;
    }

    public class ColorHolder extends RecyclerView.ViewHolder{
        protected TextView textView;
        protected ImageView imageView;

        /**
         * Looks up the card's views once, when the holder is created, so binding only has to set
         * values.
         */
        public ColorHolder(View itemView){
            super(itemView);
            imageView= (ImageView)itemView.findViewById(R.id.imgColorArticulo);
            textView = (TextView)itemView.findViewById(R.id.txtvNombreColor);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view =  LayoutInflater.from(context).inflate(R.layout.item_colores_card_catalogo, parent, false);
        ColorCardAdapterConsignacion.ColorHolder vh = new ColorCardAdapterConsignacion.ColorHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ColorCardAdapterConsignacion.ColorHolder holder, final int position) {
        // With the holder marked not recyclable, RecyclerView builds new holders instead of
        // reusing this one for other positions.
        holder.setIsRecyclable(false);
        // String.valueOf turns the quantity into text, so setText gets text whatever numeric type
        // getCantidad returns.
        holder.textView.setText(String.valueOf(lista.get(position).getCantidad()));

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
}
