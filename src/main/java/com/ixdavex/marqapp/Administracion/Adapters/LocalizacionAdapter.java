package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Localizacion;
import com.ixdavex.marqapp.R;

import java.util.List;

/**
 * Spinner of sales staff on the location map. Each row shows the person's name; getItemId gives
 * the personalVenta id (0 is the "General" entry that draws everyone).
 */
public class LocalizacionAdapter extends BaseAdapter {

    private Context context;
    private List<Localizacion> lista;

    public LocalizacionAdapter(Context context, List<Localizacion> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Localizacion getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id of the person, not the position.
        return lista.get(position).getPersonalVenta_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return vista(position, convertView, parent, R.layout.item_spinner);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return vista(position, convertView, parent, R.layout.item_spinner_desplegable);
    }

    private View vista(int position, View convertView, ViewGroup parent, int layout) {
        // The closed spinner and the open list recycle their own rows, so a recycled view
        // always comes from the same layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView txtNombre = (TextView) convertView.findViewById(R.id.txtvSpinner);
        txtNombre.setText(getItem(position).getPersonalVenta_nombre());
        return convertView;
    }
}
