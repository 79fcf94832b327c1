package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.DetallesArticuloActivity;
import com.ixdavex.marqapp.Ruta.Adapters.CatalogoPedidosRutaAdapter;
import com.ixdavex.marqapp.Ruta.Fragmentos.CarritoPedidos;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** The route's order to the warehouse: its catalogue, its cart and the order placed. */
public class PedidoAlmacenRutaTest extends RutaPruebaA {

    @Before
    public void carritoVacio() {
        CatalogoPedidosRutaAdapter.listaCarrito.clear();
    }

    @Test
    public void elPedidoDeDosArticulosQuedaRegistrado() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogoPedidos);
        assertEquals(2, pestanas(activity).getTabCount());

        // Two Galaxy A15 and three USB-C chargers of the warehouse, at their list price.
        View galaxy = renglones(filas(pagina(activity, catalogo, 0).getView(), R.id.rcvCatalogo, 5)).get(0);
        assertEquals("Galaxy A15", texto(galaxy, R.id.cardTxtModeloProducto));
        android.app.Dialog antes = ultimoDialogo();
        galaxy.findViewById(R.id.btnAgregarCarrito).performClick();
        AlertDialog tipo = esperarDialogo(antes);
        pulsar(tipo, AlertDialog.BUTTON_POSITIVE);     // venta, no consignacion
        pedir(tipo, "2");
        View cargador = renglones(filas(pagina(activity, catalogo, 1).getView(), R.id.rcvCatalogo, 3)).get(1);
        assertEquals("Genérica Cargador USB-C 20W", texto(cargador, R.id.cardTxtModeloProducto));
        antes = ultimoDialogo();
        cargador.findViewById(R.id.btnAgregarCarrito).performClick();
        pedir(antes, "3");

        catalogo.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        Fragment carrito = pantalla(activity);
        assertEquals(CarritoPedidos.class, carrito.getClass());
        filas(carrito.getView(), R.id.rcvListaCarrito, 2);
        renglones(carrito.getView().findViewById(R.id.rcvListaCarrito));
        assertEquals("$7,595.00", texto(carrito.getView(), R.id.txtvTotal));

        carrito.getView().findViewById(R.id.btnTerminarCompra).performClick();
        AlertDialog confirmacion = esperarDialogo(null);
        String folio = texto(confirmacion.getWindow().getDecorView(), R.id.txtvDescripcionAlertDialogCarrito).substring("Folio: ".length());
        pulsar(confirmacion, AlertDialog.BUTTON_POSITIVE);

        View completo = esperarDialogo(confirmacion).getWindow().getDecorView();
        assertEquals(folio, texto(completo, R.id.txvtFolioDetallesVenta));
        assertEquals("$7,595.00", texto(completo, R.id.txvtPorPagarDetallesVenta));
        Map<String, String> orden = servidor.consultar("SELECT * FROM orden WHERE folio = ?", folio).get(0);
        assertEquals("2", orden.get("puntoVenta_id"));
        assertNull(orden.get("cliente_id"));
        assertEquals("Espera", orden.get("estado"));
        List<Map<String, String>> renglones = servidor.consultar(
                "SELECT producto_id, color_id, cantidad FROM orden_detalle WHERE orden_id = ? ORDER BY producto_id", orden.get("id"));
        assertEquals(2, renglones.size());
        assertEquals("1", renglones.get(0).get("producto_id"));
        assertEquals("2", renglones.get(0).get("cantidad"));
        assertEquals("9", renglones.get(1).get("producto_id"));
        assertEquals("3", renglones.get(1).get("cantidad"));
        assertEquals("1", valor("SELECT COUNT(*) FROM notificacion WHERE tiponotificacion = 'PedidoNuevo' AND emisor = '3'"));
    }

    @Test
    public void elDetalleDeUnArticuloMuestraSusCaracteristicas() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogoPedidos);
        View jbl = renglones(filas(pagina(activity, catalogo, 1).getView(), R.id.rcvCatalogo, 3)).get(2);
        jbl.findViewById(R.id.cardProducto).performClick();
        Intent intent = iniciada(activity, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(DetallesArticuloActivity.class.getName()));
        View detalle = Robolectric.buildActivity(DetallesArticuloActivity.class, intent).setup().get().getWindow().getDecorView();

        assertEquals("JBL  Tune 510BT", texto(detalle, R.id.txtvMarcaArticulo));
        assertTrue(texto(detalle, R.id.txtvDescripcionArticulo).contains("Autonomía 40 horas"));
    }

    /** Picks the first colour, types the quantity and keeps the list price. */
    private static void pedir(android.app.Dialog anterior, String cantidad) {
        AlertDialog colores = esperarDialogo(anterior);
        ListView lista = colores.getListView();
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, lista.getItemIdAtPosition(0));
        AlertDialog cuanto = esperarDialogo(colores);
        ((EditText) cuanto.findViewById(R.id.edtAlertDialogCarrito)).setText(cantidad);
        pulsar(cuanto, AlertDialog.BUTTON_POSITIVE);
        pulsar(esperarDialogo(cuanto), AlertDialog.BUTTON_POSITIVE);
    }
}
