package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.ixdavex.marqapp.Consignacion.Adapters.HistorialNotificacionesAdapter;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Recursos.HistorialNotificacionesBaseFragment;

import java.util.List;

/**
 * Historial de notificaciones del personal de consignación en una columna, con recarga al
 * deslizar y el panel de errores compartido. Se abre desde el menú lateral de ConsignacionActivity.
 */
public class HistorialNotificacionesFragment extends HistorialNotificacionesBaseFragment {
    private PersonalVenta personalVenta;
    public HistorialNotificacionesFragment() {
        // Required empty public constructor
    }
    /**
     * El usuario del personal es el emisor que se consulta.
     */
    public static HistorialNotificacionesFragment getInstance(PersonalVenta personalVenta) {
        HistorialNotificacionesFragment fragment = new HistorialNotificacionesFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = (PersonalVenta)getArguments().getParcelable("PERSONALVENTA");
        }
    }

    @Override
    protected int usuarioId() {
        return personalVenta.getUsuario().getId();
    }

    @Override
    protected RecyclerView.Adapter crearAdapter(List<Notificacion> lista) {
        return new HistorialNotificacionesAdapter(lista, personalVenta);
    }
}
