package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;

import com.ixdavex.marqapp.Administracion.Adapters.DetalleReporteVentasEntregadasAdapter;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.util.List;

/**
 * Read-only lines of a consignment client's paid sales of one date, opened from the "Pagado" tab
 * of the client's sales. The adapter reports the total through OnTotalListener.
 */
public class DetalleReporteVentaEntregadaFragment extends DetalleListaFragment implements OnTotalListener {

    private int cliente_id;
    private String fecha;

    public DetalleReporteVentaEntregadaFragment() {
        super(true);
    }

    /**
     * fecha is the sale date of the row tapped, sent as it came from the server.
     */
    public static DetalleReporteVentaEntregadaFragment getInstance(int cliente_id, String fecha) {
        DetalleReporteVentaEntregadaFragment fragment = new DetalleReporteVentaEntregadaFragment();
        Bundle args = new Bundle();
        args.putInt("CLIENTE", cliente_id);
        args.putString("FECHA", fecha);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente_id = getArguments().getInt("CLIENTE");
            fecha = getArguments().getString("FECHA");
        }
    }

    @Override
    protected void consultarDetalles() {
        VendedorDAO.getInstance().detallesVentasEntregado(getContext(), String.valueOf(cliente_id), fecha, resultado());
    }

    @Override
    protected void mostrarDetalles(List<detalleReporte> lista) {
        recyclerView.setAdapter(new DetalleReporteVentasEntregadasAdapter(lista, this));
    }

    @Override
    public void regresarTotal(double total) {
        mostrarTotal(total);
    }

    /**
     * The list is read-only here, so its size does not change.
     */
    @Override
    public void regresarTamanoLista(int tamanoLista) {
    }
}
