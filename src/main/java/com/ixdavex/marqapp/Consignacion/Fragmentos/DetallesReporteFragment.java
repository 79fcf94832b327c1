package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Adapters.DetalleReporteAdapter;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.Recursos.DetallesReporteBaseFragment;

import java.util.List;

/**
 * Artículos de una venta del reporte de consignación. "detalles" es el script del servidor que da
 * las líneas ("detallesVentas").
 */
public class DetallesReporteFragment extends DetallesReporteBaseFragment<DetalleReporteAdapter> {

    public DetallesReporteFragment() {
        // Required empty public constructor
    }

    public static DetallesReporteFragment getIntance(String ordenId, String detalles){
        DetallesReporteFragment fragment = new DetallesReporteFragment();
        Bundle args = new Bundle();
        args.putString("ID", ordenId);
        args.putString("DETALLES", detalles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DetalleReporteAdapter crearAdapter(List<detalleReporte> lista) {
        return new DetalleReporteAdapter(lista);
    }

    @Override
    protected double total(DetalleReporteAdapter adapter) {
        return adapter.total();
    }

    @Override
    protected void mostrarFolio(TextView txtFolio) {
        // El reporte de consignación no pasa folio
        txtFolio.setVisibility(View.GONE);
    }
}
