package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;

import com.ixdavex.marqapp.Administracion.Adapters.DetalleReporteAdapter;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;

import java.util.List;

/**
 * Read-only lines of one sale of the sales reports, with their total. It is added on top of the
 * report (the layout root is opaque and takes the touches).
 */
public class DetallesReporteFragment extends DetalleListaFragment {

    private String orden_id;
    private String detalles;

    private ReporteDAO reporteDAO = ReporteDAO.getInstance();

    public DetallesReporteFragment() {
        super(false);
    }

    /**
     * detalles names the server script of the report type: "detallesVentas" or
     * "detallesComisiones".
     */
    public static DetallesReporteFragment getInstance(String orden_id, String detalles) {
        DetallesReporteFragment fragment = new DetallesReporteFragment();
        Bundle args = new Bundle();
        args.putString("ORDEN", orden_id);
        args.putString("DETALLES", detalles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orden_id = getArguments().getString("ORDEN");
            detalles = getArguments().getString("DETALLES");
        }
    }

    @Override
    protected void consultarDetalles() {
        reporteDAO.listarDetalleReporte(getContext(), orden_id, detalles, resultado());
    }

    @Override
    protected void mostrarDetalles(List<detalleReporte> lista) {
        DetalleReporteAdapter adapter = new DetalleReporteAdapter(lista);
        recyclerView.setAdapter(adapter);
        mostrarTotal(adapter.total());
    }
}
