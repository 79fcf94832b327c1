/*
 * Fills a list of InventarioVendedor items with each item's colour name and a swatch, reusing
 * convertView when the list supplies one. The item id is the inventory record's id. The swatch
 * depends on the colour name: "S/C" hides the image but keeps its space, "Blanco" uses a white
 * drawable tinted black, and any other name tints a circle with the colour's codigo.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.InventarioVendedor;
import com.ixdavex.marqapp.R;

import java.util.List;

public class ColorConsignacionAdapter extends BaseAdapter {

    private Context context;
    private ImageView imageView;
    private TextView textView;
    private List<InventarioVendedor> lista;

    public ColorConsignacionAdapter(List<InventarioVendedor> lista) {
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public InventarioVendedor getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return lista.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        if (convertView == null) {

            // Inflated without a parent, so layout parameters in the root of the item layout are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.item_alertdialog_colores, null);

        }

        imageView = convertView.findViewById(R.id.imgColorArticulo);
        textView = convertView.findViewById(R.id.txtvNombreColor);

        textView.setText(getItem(position).getColor().getNombre());

        // A recycled view may still be hidden from an "S/C" row
        imageView.setVisibility(View.VISIBLE);

        if (getItem(position).getColor().getNombre().equals("S/C")){

            imageView.setVisibility(View.INVISIBLE);

        }else if (getItem(position).getColor().getNombre().equals("Blanco")){
            imageView.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            imageView.setColorFilter(parent.getContext().getResources().getColor(R.color.colorNegro));

        }else {
            imageView.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // Color.parseColor throws IllegalArgumentException if codigo is not a colour string it
            // accepts, such as "#RRGGBB".
            imageView.setColorFilter(Color.parseColor(getItem(position).getColor().getCodigo()));
        }

        return convertView;
    }
}
