/*
 * Feeds a RecyclerView with one card per InventarioVenta, showing its quantity and a swatch for
 * its color. The holder keeps the card's text and image views from creation, and binding fills
 * them from the item at that position. The swatch is chosen by exact color name: "S/C" gets a
 * no-color drawable, "Blanco" a white drawable filtered with colorNegro, and any other name a
 * circle tinted with its parsed color code.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;

import java.util.List;

public class ColorCardArticulo extends RecyclerView.Adapter<ColorCardArticulo.ColorHolder>{

    private List<InventarioVenta> lista;
    private Context context;

    public ColorCardArticulo(List<InventarioVenta>lista){
        this.lista=lista;
    }

    public class ColorHolder extends RecyclerView.ViewHolder{
        protected TextView textView;
        protected ImageView imageView;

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
        ColorCardArticulo.ColorHolder vh = new ColorCardArticulo.ColorHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ColorCardArticulo.ColorHolder holder, final int position) {
        // The holder is kept out of the recycling pool, so its views are not reused for other
        // positions.
        holder.setIsRecyclable(false);
        holder.textView.setText(String.valueOf(lista.get(position).getCantidad()));
        // The match is exact and case-sensitive, so a name such as "blanco" falls to the last
        // branch and its code is parsed.
        if(lista.get(position).getColor().getNombre().equals("S/C")){
            holder.imageView.setImageResource(R.drawable.ic_colores_articulo_sin_color);
        }
        else if(lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imageView.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            // ContextCompat.getColor reads the color resource through the image view's own
            // context.
            holder.imageView.setColorFilter(ContextCompat.getColor(holder.imageView.getContext(), R.color.colorNegro));
        }
        else{
            holder.imageView.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // parseColor throws IllegalArgumentException if the code is not a format it
            // recognises, such as "#RRGGBB".
            holder.imageView.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
}
