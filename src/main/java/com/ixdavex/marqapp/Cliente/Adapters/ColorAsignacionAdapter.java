/*
 * Binds a list of InventarioVendedor entries to RecyclerView rows, each showing the entry's
 * quantity and a color swatch picked from the color's name. onCreateViewHolder inflates the row
 * and stores the parent's Context in a field. onBindViewHolder needs that Context for the black
 * tint, so it relies on RecyclerView creating a holder before binding it.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.InventarioVendedor;
import com.ixdavex.marqapp.R;

import java.util.List;

public class ColorAsignacionAdapter extends RecyclerView.Adapter<ColorAsignacionAdapter.ColorHolder> {
    /**
     * Set only in onCreateViewHolder from the parent view, so it stays null until the first holder
     * is created.
     */
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list show up only after the adapter
     * is notified.
     */
    private List<InventarioVendedor> lista;

    public ColorAsignacionAdapter(List<InventarioVendedor> lista) {
        this.lista = lista;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_colores_card_catalogo,viewGroup,false);
        return new ColorHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder colorHolder, int i) {
        // The holder is kept out of the recycled pool. Because of that, a tint applied here is
        // never carried into a different position's row.
        colorHolder.setIsRecyclable(false);
        // The quantity is wrapped in String.valueOf because setText(int) would treat the number as
        // a string resource id.
        colorHolder.textView.setText(String.valueOf(lista.get(i).getCantidad()));
        //Se muestra el cuadro acuerdo al color
        if (lista.get(i).getColor().getNombre().equals("S/C")) {
            // "S/C" gets its own drawable, and no tint is applied in this branch.
            colorHolder.imageView.setImageResource(R.drawable.ic_colores_articulo_sin_color);
        } else if (lista.get(i).getColor().getNombre().equals("Blanco")) {
            colorHolder.imageView.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            // Blanco uses the white drawable tinted with colorNegro.
            colorHolder.imageView.setColorFilter(context.getResources().getColor(R.color.colorNegro));
        } else {
            colorHolder.imageView.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // Any other color tints the circle with its getCodigo value. Color.parseColor accepts
            // forms like "#FF0000" and throws IllegalArgumentException on text it cannot parse.
            colorHolder.imageView.setColorFilter(Color.parseColor(lista.get(i).getColor().getCodigo()));
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView textView;

        public ColorHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgColorArticulo);
            textView = itemView.findViewById(R.id.txtvNombreColor);

        }
    }
}
