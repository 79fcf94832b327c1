package com.ixdavex.marqapp.Administracion.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;

import java.util.List;

/**
 * Spinner adapter over id/name pairs. Each row shows the name; getItemId gives the model's id, not
 * the position, so a selection hands the id the requests use (0 is the "General" entry).
 * The other spinner adapters (SpinnerNegroAdapter, SpinnerTitulosAdapter and the ones of the
 * Ruta and Cliente packages) are this class with other row layouts.
 */
public class SpinnerAdapter extends BaseAdapter {

    private List<spinnerModelo> lista;
    private int layoutItem;
    private int layoutDesplegable;

    public SpinnerAdapter(List<spinnerModelo> lista) {
        this(lista, R.layout.item_spinner, R.layout.item_spinner_desplegable);
    }

    /**
     * For the subclasses: the row shown in the closed spinner and the row of the open list. Both
     * layouts hold the TextView R.id.txtvSpinner.
     */
    protected SpinnerAdapter(List<spinnerModelo> lista, int layoutItem, int layoutDesplegable) {
        this.lista = lista;
        this.layoutItem = layoutItem;
        this.layoutDesplegable = layoutDesplegable;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public spinnerModelo getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id of the model, not the position.
        return lista.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return vista(position, convertView, parent, layoutItem);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return vista(position, convertView, parent, layoutDesplegable);
    }

    private View vista(int position, View convertView, ViewGroup parent, int layout) {
        // The closed spinner and the open list recycle their own rows, so a recycled view
        // always comes from the same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        TextView txtNombre = (TextView) convertView.findViewById(R.id.txtvSpinner);
        txtNombre.setText(getItem(position).getNombre());
        return convertView;
    }
}
