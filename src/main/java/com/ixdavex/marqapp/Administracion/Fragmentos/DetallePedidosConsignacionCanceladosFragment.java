package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;

import com.ixdavex.marqapp.Administracion.Adapters.DetallesPedidosConsignacionCanceladosAdapter;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Read-only lines of the consignment lines cancelled for one client on one date, each with its
 * justification, and their total. Opened from the "Consignacion" tab of the cancelled orders.
 */
public class DetallePedidosConsignacionCanceladosFragment extends DetalleListaFragment {

    private String fecha;
    private int vendedor_id;

    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();

    public DetallePedidosConsignacionCanceladosFragment() {
        super(false);
    }

    /**
     * The date comes first: fecha is the server's "yyyy-MM-dd" date of the row (a time after it is
     * ignored) and id the client whose lines were cancelled.
     */
    public static DetallePedidosConsignacionCanceladosFragment getInstance(String fecha, int id) {
        DetallePedidosConsignacionCanceladosFragment fragment = new DetallePedidosConsignacionCanceladosFragment();
        Bundle args = new Bundle();
        args.putString("FECHA", fecha);
        args.putInt("VENDEDOR", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fecha = getArguments().getString("FECHA");
            vendedor_id = getArguments().getInt("VENDEDOR");
        }
    }

    @Override
    protected void consultarDetalles() {
        // The DAO takes the date as a Calendar and sends it back as year-month-day.
        Calendar calendario = Calendar.getInstance();
        try {
            calendario.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(fecha));
        } catch (ParseException e) {
            e.printStackTrace();
            sinDetalles(18);
            return;
        }
        pedidoDAO.listarDetallesPedidosConsignacionCancelados(getContext(), calendario, vendedor_id, resultado());
    }

    @Override
    protected void mostrarDetalles(List<detalleReporte> lista) {
        DetallesPedidosConsignacionCanceladosAdapter adapter = new DetallesPedidosConsignacionCanceladosAdapter(lista);
        recyclerView.setAdapter(adapter);
        mostrarTotal(adapter.calcularTotal());
    }
}
