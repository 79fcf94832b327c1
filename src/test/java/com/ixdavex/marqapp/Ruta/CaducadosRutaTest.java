package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupMenu;

import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

/** Consignment items older than 30 days (caducados) and taking one back from the client. */
public class CaducadosRutaTest extends RutaPruebaB {

    @Test
    public void devolverUnArticuloCaducado() {
        RutaActivity activity = entrarComoRuta1();
        Fragment caducados = menu(activity, R.id.navArticulosRezagados);
        View cliente = renglones(filas(caducados.getView(), R.id.rcvCatalogo, 1)).get(0);
        assertEquals("RC-001", texto(cliente, R.id.texvClienteConsignacion));
        cliente.findViewById(R.id.cardPedido).performClick();

        Fragment detalle = pantalla(activity);
        // Galaxy A15 negro (40 days) and Redmi 13C blanco (50 days) at Abarrotes La Esperanza.
        List<View> articulos = renglones(filas(detalle.getView(), R.id.rcvCatalogo, 2));
        assertEquals("Redmi 13C", texto(articulos.get(0), R.id.txtvModeloArticuloDetallesVenta));
        articulos.get(0).findViewById(R.id.textViewOpciones).performClick();
        PopupMenu opciones = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(opciones).getOnMenuItemClickListener().onMenuItemClick(opciones.getMenu().findItem(R.id.menu_item_devolver));
        cuadro();
        pulsar(DialogInterface.BUTTON_POSITIVE);

        filas(detalle.getView(), R.id.rcvCatalogo, 1);
        assertEquals("0", servidor.consultar("SELECT cantidad FROM inventario_consignacion WHERE id = 3").get(0).get("cantidad"));
        // Juan Pérez had one Redmi 13C blanco; the two returned join it.
        assertEquals("3", servidor.consultar("SELECT cantidad FROM inventario_venta WHERE id = 19").get(0).get("cantidad"));
    }
}
