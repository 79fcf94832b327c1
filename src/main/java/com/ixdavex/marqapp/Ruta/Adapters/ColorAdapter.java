/*
 * Supplies one row per InventarioVenta to an AdapterView, showing the color's name beside a swatch
 * taken from the color entry. getCount, getItem and getItemId all read the same lista, so a
 * position indexes it directly and the row id is the entity's id. getView fills either a reused
 * row or a newly inflated one and picks the swatch by the exact color name.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.InventarioVendedor;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so an adapter built without this list reports zero rows instead of
     * failing on size().
     */
    private List<InventarioVenta> lista=new ArrayList<>();
    private List<InventarioVendedor> listaVendedor=new ArrayList<>();
    /**
     * Holds the views of the row that getView last filled. They are looked up again on every call,
     * so they never point at another row for longer than one call.
     */
    private ImageView imageView;
    private TextView textView;
    private Context context;

    public ColorAdapter(List<InventarioVendedor> listaVendedor) {
        this.listaVendedor = listaVendedor;
    }

    public ColorAdapter(List<InventarioVenta> lista,Context ctx){
        this.lista=lista;
        context=ctx;
    }


    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public InventarioVenta getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return lista.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alertdialog_colores, null);
        }
        // Views are found again on each call because convertView may be a row that was filled
        // earlier for a different position.
        imageView=(ImageView)convertView.findViewById(R.id.imgColorArticulo);
        textView=(TextView)convertView.findViewById(R.id.txtvNombreColor);
        textView.setText(getItem(position).getColor().getNombre());
        // "S/C" rows hide the swatch but keep its space. The other branches make it visible again.
        if(getItem(position).getColor().getNombre().equals("S/C"))
            imageView.setVisibility(View.INVISIBLE);
        else if(getItem(position).getColor().getNombre().equals("Blanco")) {
            // White gets its own drawable with the colorNegro resource as its filter, not a circle
            // tinted with the color code.
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            imageView.setColorFilter(parent.getContext().getResources().getColor(R.color.colorNegro));
        }
        else{
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // Color.parseColor expects a code such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on a code it cannot parse.
            imageView.setColorFilter(Color.parseColor(getItem(position).getColor().getCodigo()));
        }
        return convertView;
    }

}
