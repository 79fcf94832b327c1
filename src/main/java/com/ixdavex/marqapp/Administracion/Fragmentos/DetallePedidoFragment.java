package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;

import com.ixdavex.marqapp.Administracion.Adapters.DetallePedidoAdapter;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;

import java.util.List;

/**
 * Read-only lines of one order (image, colour, category, state) with the order total. Opened from
 * the pending orders and the credits of Administracion, and from the Ruta and Cliente credit and
 * purchase lists, so it does not depend on its host.
 */
public class DetallePedidoFragment extends DetalleListaFragment {

    private int orden_id;

    private ReporteDAO reporteDAO = ReporteDAO.getInstance();

    public DetallePedidoFragment() {
        super(false);
    }

    /**
     * The order id comes as text (callers pass String.valueOf of the id) and is kept in the
     * arguments.
     */
    public static DetallePedidoFragment getInstance(String orden_id) {
        DetallePedidoFragment fragment = new DetallePedidoFragment();
        Bundle args = new Bundle();
        args.putString("ORDEN", orden_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orden_id = Integer.parseInt(getArguments().getString("ORDEN"));
        }
    }

    @Override
    protected void consultarDetalles() {
        reporteDAO.listarDetalleReporteAdmin(getContext(), orden_id, resultado());
    }

    @Override
    protected void mostrarDetalles(List<detalleReporte> lista) {
        DetallePedidoAdapter adapter = new DetallePedidoAdapter(lista);
        recyclerView.setAdapter(adapter);
        mostrarTotal(adapter.total());
    }
}
