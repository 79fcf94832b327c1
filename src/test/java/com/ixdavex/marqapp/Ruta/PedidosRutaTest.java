package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallesPedidoConsignacionFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.pedidoNormalFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/** Orders of the seller's point of sale waiting for delivery: normal orders and consignment ones. */
public class PedidosRutaTest extends RutaPruebaA {

    @Test
    public void entregarUnPedidoDeContadoDescuentaLasExistencias() {
        RutaActivity activity = entrarComoRuta1();
        View pedido = pedidoDeDonPepe(activity);
        List<View> renglones = renglones(filas(pedido, R.id.rcvPedidosConsignacion, 2));
        marcar(renglones);
        assertEquals("$8,846.00", texto(pedido, R.id.txtvTotalConsignacion));

        pedido.findViewById(R.id.floatingConsignacion).performClick();
        esperarDialogo(null);
        pulsar(AlertDialog.BUTTON_POSITIVE);                // Contado
        android.app.Dialog confirmacion = ultimoDialogo();
        pulsar(AlertDialog.BUTTON_POSITIVE);                // los datos son correctos
        AlertDialog detalles = esperarDialogo(confirmacion);

        assertEquals("Detalles de la venta", texto(detalles.getWindow().getDecorView(), R.id.txtvTituloDetallesVenta));
        assertEquals("Entregado Contado 8846.00", valor(
                "SELECT CONCAT(estado, ' ', tipo_venta, ' ', total) FROM orden WHERE folio = 'P-000041'"));
        assertEquals("1", valor("SELECT cantidad FROM inventario_venta WHERE id = 18"));
        assertEquals("5", valor("SELECT cantidad FROM inventario_venta WHERE id = 24"));
    }

    @Test
    public void entregarUnPedidoACreditoEsperaAlCliente() {
        RutaActivity activity = entrarComoRuta1();
        View pedido = pedidoDeDonPepe(activity);
        marcar(renglones(filas(pedido, R.id.rcvPedidosConsignacion, 2)));

        pedido.findViewById(R.id.floatingConsignacion).performClick();
        esperarDialogo(null);
        pulsar(AlertDialog.BUTTON_NEGATIVE);                // Credito
        pulsar(AlertDialog.BUTTON_NEGATIVE);                // sin abono inicial
        pulsar(AlertDialog.BUTTON_POSITIVE);                // los datos son correctos
        pulsar(AlertDialog.BUTTON_POSITIVE);                // en espera del cliente: enviar

        esperar(() -> !(pantalla(activity) instanceof pedidoNormalFragment));
        assertTrue(valor("SELECT json FROM notificacion WHERE tiponotificacion = 'PedidoCredito' AND receptor = '41'")
                .contains("\"orden_id\":\"41\""));
        assertEquals("Espera", valor("SELECT estado FROM orden WHERE folio = 'P-000041'"));
    }

    @Test
    public void elBotonMasSoloSeOcultaAlLlegarALoPedido() {
        RutaActivity activity = entrarComoRuta1();
        View renglon = renglones(filas(pedidoDeDonPepe(activity), R.id.rcvPedidosConsignacion, 2)).get(0);
        View mas = renglon.findViewById(R.id.btnAumentarCantidad);
        View menos = renglon.findViewById(R.id.btnDisminuirCantidad);

        menos.performClick();
        menos.performClick();
        mas.performClick();
        assertEquals("2", texto(renglon, R.id.txtvCantidadArticuloDetallesVenta));
        assertEquals(View.VISIBLE, mas.getVisibility());
        mas.performClick();
        assertEquals("3", texto(renglon, R.id.txtvCantidadArticuloDetallesVenta));
        assertEquals(View.GONE, mas.getVisibility());
    }

    @Test
    public void losPedidosAConsignacionSeBuscanPorFechaYSeEntregan() {
        RutaActivity activity = entrarComoRuta1();
        Fragment pedidos = menu(activity, R.id.navPedidos);
        assertEquals(2, pestanas(activity).getTabCount());
        RecyclerView lista = filas(pagina(activity, pedidos, 1).getView(), R.id.rcvPedidos, 2);

        buscarEnLaBarra(activity, LocalDate.now().minusDays(3).toString());
        assertEquals(1, lista.getAdapter().getItemCount());
        View donPepe = renglones(lista).get(0);
        assertEquals("RC-004", texto(donPepe, R.id.texvClienteConsignacion));

        // Su linea del producto 2 ya tiene 10 dias: va primero, con el color de 8 a 15 dias.
        servidor.consultar("""
                SELECT id FROM FINAL TABLE (UPDATE pedido_consignacion SET fecha = DATEADD('DAY', -10, LOCALTIMESTAMP)
                WHERE clienteConsignacion_id = 41 AND producto_id = 2)""");
        donPepe.findViewById(R.id.cardPedido).performClick();
        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof detallesPedidoConsignacionFragment);
        List<View> renglones = renglones(filas(detalle.getView(), R.id.rcvPedidosConsignacion, 2));
        assertEquals(activity.getColor(R.color.pedidoAtiempo),
                ((ColorDrawable) renglones.get(0).findViewById(R.id.layoutDiadPedido).getBackground()).getColor());
        marcar(renglones);
        detalle.getView().findViewById(R.id.floatingConsignacion).performClick();

        esperar(() -> "0".equals(valor("""
                SELECT COUNT(*) FROM pedido_consignacion WHERE clienteConsignacion_id = 41 AND estado = 'Espera'
                """)));
        assertEquals("3", valor("SELECT SUM(cantidad) FROM inventario_consignacion WHERE clienteConsignacion_id = 41"));
        assertEquals("3", valor("SELECT cantidad FROM inventario_venta WHERE id = 18"));
    }

    /** Opens the orders tab and the order P-000041 of RC-004 (2 lines); returns its screen's view. */
    private static View pedidoDeDonPepe(RutaActivity activity) {
        Fragment pedidos = menu(activity, R.id.navPedidos);
        RecyclerView lista = filas(pagina(activity, pedidos, 0).getView(), R.id.rcvPedidos, 3);
        for (View tarjeta : renglones(lista)) {
            if ("P-000041".equals(texto(tarjeta, R.id.txtvFolioPedido))) {
                tarjeta.findViewById(R.id.cardPedidos).performClick();
            }
        }
        Fragment pedido = pantalla(activity);
        assertTrue(pedido instanceof pedidoNormalFragment);
        return pedido.getView();
    }

    private static void marcar(List<View> renglones) {
        for (View renglon : renglones) {
            ((CheckBox) renglon.findViewById(R.id.checkboxProducto)).setChecked(true);
        }
    }
}
