package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.ixdavex.marqapp.Cliente.Adapters.HistorialNotificacionesAdapter;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.Recursos.HistorialNotificacionesBaseFragment;

import java.util.List;

/**
 * Historial de notificaciones del cliente en una columna, con recarga al deslizar y el panel de
 * errores compartido.
 */
public class HistorialNoficacionFragment extends HistorialNotificacionesBaseFragment {
    private Vendedor vendedor;
    public HistorialNoficacionFragment() {
        // Required empty public constructor
    }
    /**
     * El usuario del cliente del vendedor es el emisor que se consulta.
     */
    public static HistorialNoficacionFragment getInstance(Vendedor vendedor) {
        HistorialNoficacionFragment fragment = new HistorialNoficacionFragment();
        Bundle args = new Bundle();
        args.putParcelable("VENDEDOR", vendedor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vendedor = (Vendedor)getArguments().getParcelable("VENDEDOR");
        }
    }

    @Override
    protected int usuarioId() {
        return vendedor.getCliente().getUsuario().getId();
    }

    @Override
    protected RecyclerView.Adapter crearAdapter(List<Notificacion> lista) {
        return new HistorialNotificacionesAdapter(lista, vendedor);
    }
}
