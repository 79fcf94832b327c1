/*
 * Supplies colour choices to a list-style widget through BaseAdapter, giving each entry its name
 * and a round swatch tinted with the colour's code. Items are looked up by position in the list
 * passed in, and each item id is the colour's own id.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.R;

import java.util.List;

public class ColorGeneralAdapter extends BaseAdapter {

    private List<Color> colorLis;
    private Context context;

    /**
     * These fields only hold the views of the row being built in the current getView call, and
     * every call overwrites them.
     */
    private TextView textView;
    private ImageView imageView;

    public ColorGeneralAdapter(List<Color> colorLis, Context context){
        this.colorLis = colorLis;
        this.context = context;
    }


    @Override
    public int getCount() {
        return colorLis.size();
    }

    @Override
    public Color getItem(int position) {
        return colorLis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return colorLis.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // A row view offered for reuse is kept, so every branch below sets visibility and image
        // again to clear what the previous colour left.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_alertdialog_colores,null);
        }

        imageView = convertView.findViewById(R.id.imgColorArticulo);
        textView = convertView.findViewById(R.id.txtvNombreColor);


        textView.setText(getItem(position).getNombre());

        // "S/C" hides the swatch but keeps its space, because an INVISIBLE view still takes part
        // in layout.
        if(getItem(position).getNombre().equals("S/C")){
            imageView.setVisibility(View.INVISIBLE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            // White uses a separate drawable tinted with colorNegro instead of a tint taken from
            // its code.
            if(getItem(position).getNombre().equals("Blanco")) {

                imageView.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
                imageView.setColorFilter(ContextCompat.getColor(parent.getContext(), R.color.colorNegro));

            }else {
                imageView.setImageResource(R.drawable.ic_dialog_colores_circulo);
                // parseColor throws IllegalArgumentException unless the code is in a form it
                // accepts, such as "#RRGGBB" or "#AARRGGBB".
                imageView.setColorFilter(android.graphics.Color.parseColor( getItem(position).getCodigo()));

            }
        }

        return convertView;
    }
}
