package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
        renglon(filas(caducados.getView(), R.id.rcvCatalogo), R.id.texvClienteConsignacion, "RC-001")
                .findViewById(R.id.cardPedido).performClick();

        Fragment detalle = pantalla(activity);
        // Galaxy A15 negro (40 days) and Redmi 13C blanco (50 days) at Abarrotes La Esperanza.
        RecyclerView articulos = filas(detalle.getView(), R.id.rcvCatalogo, 2);
        renglon(articulos, R.id.txtvModeloArticuloDetallesVenta, "Redmi 13C").findViewById(R.id.textViewOpciones).performClick();
        PopupMenu opciones = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(opciones).getOnMenuItemClickListener().onMenuItemClick(opciones.getMenu().findItem(R.id.menu_item_devolver));
        cuadro();
        pulsar(DialogInterface.BUTTON_POSITIVE);

        renglon(filas(detalle.getView(), R.id.rcvCatalogo, 1), R.id.txtvModeloArticuloDetallesVenta, "Galaxy A15");
        assertEquals("0", servidor.consultar("SELECT cantidad FROM inventario_consignacion WHERE id = 3").get(0).get("cantidad"));
        // Juan Pérez had one Redmi 13C blanco; the two returned join it.
        assertEquals("3", servidor.consultar("SELECT cantidad FROM inventario_venta WHERE id = 19").get(0).get("cantidad"));
    }
}
