/*
 * Supplies one row per Color entity to an AdapterView, showing the color's name and a swatch. Name
 * and code come straight from the Color entity, and the row id is the entity's id. getView reuses
 * convertView when it is given, looks up its views again and picks the swatch by the exact name.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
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
    private ImageView imageView;
    private TextView textView;
    private Context context;

    public ColorGeneralAdapter(List<Color> colorLis, Context ctx){
        this.colorLis=colorLis;
        context=ctx;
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
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());

        if(convertView==null)
            convertView=inflater.inflate(R.layout.item_alertdialog_colores,null);

        // Views are looked up on each call because convertView may be a row that was filled for a
        // different position.
        imageView=(ImageView)convertView.findViewById(R.id.imgColorArticulo);
        textView=(TextView)convertView.findViewById(R.id.txtvNombreColor);

        textView.setText(getItem(position).getNombre());
        // The exact name "S/C" hides the swatch. Every other name shows it, also on a reused view.
        imageView.setVisibility(View.VISIBLE);
        if(getItem(position).getNombre().equals("S/C"))
            imageView.setVisibility(View.INVISIBLE);
        else if(getItem(position).getNombre().equals("Blanco")) {
            // "Blanco" uses the white drawable with colorNegro as its filter instead of a tinted
            // circle.
            imageView.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            imageView.setColorFilter(parent.getContext().getResources().getColor(R.color.colorNegro));
        }
        else{
            imageView.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // The full class name is needed because the Color imported here is the entity.
            // parseColor throws IllegalArgumentException on a code it cannot parse.
            imageView.setColorFilter(android.graphics.Color.parseColor(getItem(position).getCodigo()));
        }
        return convertView;
    }
}
