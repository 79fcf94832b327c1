package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;

import com.ixdavex.marqapp.Administracion.Adapters.DetallesPedidosCanceladosAdapter;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;

import java.util.List;

/**
 * Read-only lines of one cancelled sale order with their total, opened from the "Ventas" tab of
 * the cancelled orders.
 */
public class DetallesPedidosCanceladosFragment extends DetalleListaFragment {

    private int orden_id;

    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();

    public DetallesPedidosCanceladosFragment() {
        super(false);
    }

    public static DetallesPedidosCanceladosFragment getInstance(int orden_id) {
        DetallesPedidosCanceladosFragment fragment = new DetallesPedidosCanceladosFragment();
        Bundle args = new Bundle();
        args.putInt("ORDEN", orden_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orden_id = getArguments().getInt("ORDEN");
        }
    }

    @Override
    protected void consultarDetalles() {
        pedidoDAO.listarDetallesPedidoCancelado(getContext(), orden_id, resultado());
    }

    @Override
    protected void mostrarDetalles(List<detalleReporte> lista) {
        DetallesPedidosCanceladosAdapter adapter = new DetallesPedidosCanceladosAdapter(lista);
        recyclerView.setAdapter(adapter);
        mostrarTotal(adapter.calcularTotal());
    }
}
