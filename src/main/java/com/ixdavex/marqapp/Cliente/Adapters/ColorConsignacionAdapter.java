/*
 * Feeds a BaseAdapter-backed list with one row per InventarioVendedor, showing the color's name
 * next to a swatch. getView reuses the row it is handed or inflates a new one, then looks up the
 * two child views into shared fields and fills them from getItem. getItemId returns the entry's
 * own id instead of the position.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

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

/**
 * Adaptador para la lista de colores que tiene el ArrayList de InventarioVendedor
 */
public class ColorConsignacionAdapter extends BaseAdapter {
    private List<InventarioVendedor> lista;
    /**
     * This field and textView hold the views of whichever row getView last bound. They are
     * reassigned on every call, so they only refer to the current row during that call.
     */
    private ImageView imageView;//imagen de recursos, el color de cada articulo
    private TextView textView;//texto que muestra el nombre del color
    private Context context;

    public ColorConsignacionAdapter(List<InventarioVendedor> lista, Context context){
        this.lista = lista;
        this.context = context;
    }

    public ColorConsignacionAdapter(List<InventarioVendedor> lista){
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public InventarioVendedor getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the entity id, widened to long, so the ids come from the data and not from the
        // row position.
        return lista.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // A recycled row is reused as it is. A new one is inflated with a null root, so the
        // layout's root attributes are not matched to the parent.
        if (view == null){
            view = layoutInflater.inflate(R.layout.item_alertdialog_colores,null);
        }

        imageView = view.findViewById(R.id.imgColorArticulo);
        textView = view.findViewById(R.id.txtvNombreColor);
        //Se muestra el nombre
        textView.setText(getItem(i).getColor().getNombre());
        //Se muestra el cuadro de acuerdo al color correspondiente
        imageView.setVisibility(View.VISIBLE);
        // Visibility is forced back to VISIBLE just before this test. Without that, a reused row
        // once hidden for "S/C" would stay hidden when it later shows a real color.
        if (getItem(i).getColor().getNombre().equals("S/C")){
            imageView.setVisibility(View.INVISIBLE);
        }else if (getItem(i).getColor().getNombre().equals("Blanco")){
            imageView.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            // The Context comes from the parent view rather than the field, so this works with
            // either constructor.
            imageView.setColorFilter(viewGroup.getContext().getResources().getColor(R.color.colorNegro));
        }else {
            imageView.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // The swatch is tinted with the parsed getCodigo value; an unparseable code makes
            // Color.parseColor throw.
            imageView.setColorFilter(Color.parseColor(getItem(i).getColor().getCodigo()));
        }

        return view;
    }
}
