package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;

import com.ixdavex.marqapp.Administracion.Adapters.DetallePedidoConsignacionAdapter;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.util.List;

/**
 * Read-only list of a client's pending consignment lines, opened from the consignment tab of the
 * pending orders. The adapter reports the total through OnTotalListener.
 */
public class DetallePedidoConsignacionFragment extends DetalleListaFragment implements OnTotalListener {

    private int cliente_id;

    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();

    public DetallePedidoConsignacionFragment() {
        super(true);
    }

    /**
     * fecha is not used: the list is requested by client only, and the orders of that tab carry no
     * date (it comes null).
     */
    public static DetallePedidoConsignacionFragment getInstance(int cliente_id, String fecha) {
        DetallePedidoConsignacionFragment fragment = new DetallePedidoConsignacionFragment();
        Bundle args = new Bundle();
        args.putInt("CLIENTE", cliente_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente_id = getArguments().getInt("CLIENTE");
        }
    }

    @Override
    protected void consultarDetalles() {
        pedidoDAO.listarDetallePedidoConsignacion(getContext(), String.valueOf(cliente_id), resultado());
    }

    @Override
    protected void mostrarDetalles(List<detalleReporte> lista) {
        recyclerView.setAdapter(new DetallePedidoConsignacionAdapter(lista, this));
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
