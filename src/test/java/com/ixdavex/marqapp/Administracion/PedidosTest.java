package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorPedidosFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoConsignacionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class PedidosTest extends AdministracionPrueba {

    private static Fragment pedidos(AdministracionActivity activity, int pestana) {
        menu(activity, R.id.navPedidos);
        return pestana(pantalla(activity, ContenedorPedidosFragment.class), pestana);
    }

    @Test
    public void pedidosDeVentaPendientesYSuDetalle() {
        AdministracionActivity activity = entrarComoAdmin();
        View ventas = pedidos(activity, 0).getView();
        // Al abrir, "General": los pedidos en espera de todos los puntos de venta.
        filas(ventas, R.id.rcvPedidosAdministracion,
                servidor.consultar("SELECT id FROM orden WHERE tipo = 'Pedido' AND estado = 'Espera'").size());
        elegir((Spinner) ventas.findViewById(R.id.spinnerPuntoVenta), "Ruta Centro");
        int enEspera = servidor.consultar(
                "SELECT id FROM orden WHERE tipo = 'Pedido' AND estado = 'Espera' AND puntoVenta_id = 2").size();
        RecyclerView lista = filas(ventas, R.id.rcvPedidosAdministracion, enEspera);
        int fila = columna(lista, R.id.txtvFolioPedido).indexOf("P-000001");
        assertEquals("RC-001", texto(renglones(lista).get(fila), R.id.txtvClaveClientePedido));

        renglones(lista).get(fila).findViewById(R.id.cardPedidos).performClick();
        DetallePedidoFragment detalle = pantalla(activity, DetallePedidoFragment.class);
        RecyclerView lineas = filas(detalle.getView(), R.id.rcvDetallePedido, 2);
        assertEquals("Galaxy A15", texto(renglones(lineas).get(0), R.id.txtvModeloArticuloDetallesVenta));
        assertEquals("Total: $3,648.00", texto(detalle.getView(), R.id.txtvTotalDetalle));
    }

    @Test
    public void pedidosDeConsignacionPendientesYSuDetalle() {
        AdministracionActivity activity = entrarComoAdmin();
        View consignacion = pedidos(activity, 1).getView();
        int clientes = servidor.consultar(
                "SELECT DISTINCT clienteConsignacion_id FROM pedido_consignacion WHERE estado = 'Espera'").size();
        RecyclerView lista = filas(consignacion, R.id.rcvPedidosAdministracion, clientes);
        int fila = columna(lista, R.id.texvClienteConsignacion).indexOf("RC-001");
        assertEquals("2", texto(renglones(lista).get(fila), R.id.texvArticulosConsigna));

        renglones(lista).get(fila).findViewById(R.id.cardPedido).performClick();
        DetallePedidoConsignacionFragment detalle = pantalla(activity, DetallePedidoConsignacionFragment.class);
        RecyclerView lineas = filas(detalle.getView(), R.id.rcvDetallePedido, 2);
        renglones(lineas);
        assertEquals("Total: $4,398.00", texto(detalle.getView(), R.id.txtvTotalDetalle));
    }
}
