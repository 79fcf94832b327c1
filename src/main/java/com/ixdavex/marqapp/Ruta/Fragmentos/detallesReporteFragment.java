package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.Recursos.DetallesReporteBaseFragment;
import com.ixdavex.marqapp.Ruta.Adapters.detalleReporteAdapter;

import java.util.List;

/**
 * Artículos de una venta del reporte de ruta. "detalles" es el script del servidor que da las
 * líneas ("detallesVentas" o "detallesComisiones", según el tipo de reporte).
 */
public class detallesReporteFragment extends DetallesReporteBaseFragment<detalleReporteAdapter> {

    private String folio;

    public detallesReporteFragment() {
        // Required empty public constructor
    }

    public static detallesReporteFragment getIntance(String id, String detalles, String folio){
        detallesReporteFragment fragment = new detallesReporteFragment();
        Bundle args = new Bundle();
        args.putString("ID", id);
        args.putString("DETALLES", detalles);
        args.putString("FOLIO", folio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            folio = getArguments().getString("FOLIO");
        }
    }

    @Override
    protected detalleReporteAdapter crearAdapter(List<detalleReporte> lista) {
        return new detalleReporteAdapter(lista);
    }

    @Override
    protected double total(detalleReporteAdapter adapter) {
        return adapter.total();
    }

    @Override
    protected void mostrarFolio(TextView txtFolio) {
        txtFolio.setText("Folio: " + folio);
    }
}
