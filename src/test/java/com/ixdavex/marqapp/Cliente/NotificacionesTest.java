package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Cliente.Fragmentos.articulosNotificacionFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.historialCreditoFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class NotificacionesTest extends ClientePrueba {

    private static ClienteActivity aviso(String tipo, String json) {
        Intent intent = iniciarSesion("cliente1", "cliente123");
        intent.putExtra("tipoNotificacion", tipo);
        intent.putExtra("json", json);
        return abrir(intent);
    }

    @Test
    public void laPromocionMuestraLosArticulosNuevosYSeRecorre() {
        // El JBL (renglones 2 y 3) sin caracteristicas: se muestra despues del Redmi, que si las tiene
        servidor.consultar("SELECT producto_id FROM OLD TABLE (DELETE FROM caracteristica WHERE producto_id = 10)");
        ClienteActivity activity = aviso("ArticulosNuevos", "");
        Fragment promocion = pantalla(activity);
        assertTrue(promocion instanceof articulosNotificacionFragment);
        assertEquals("¡Promocion!", activity.getSupportActionBar().getTitle());
        // Los colores en existencia del Almacen de lo nuevo (Redmi 13C, JBL) y lo que esta en oferta
        RecyclerView articulos = lista(promocion.getView(), R.id.rcvBasico);
        assertEquals(7, articulos.getAdapter().getItemCount());

        View siguiente = promocion.getView().findViewById(R.id.fabSiguieteArticulo);
        assertEquals(View.VISIBLE, siguiente.getVisibility());
        siguiente.performClick();
        assertEquals(View.VISIBLE, promocion.getView().findViewById(R.id.fabAnteriorArticulo).getVisibility());
        correr();
        siguiente.performClick();
        correr();
        View jbl = articulos.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("JBL Tune 510BT", texto(jbl, R.id.txtvNombreProducto));
        assertEquals("", texto(jbl, R.id.txtvDescripcionArticulo));
    }

    @Test
    public void elAvisoDelAlmacenMuestraElArticuloQueLlego() {
        ClienteActivity activity = aviso("Almacen", "{\"InventarioVenta_id\":\"5\"}");
        RecyclerView articulos = lista(pantalla(activity).getView(), R.id.rcvBasico);
        assertEquals("¡Articulos Nuevos!", activity.getSupportActionBar().getTitle());
        assertEquals(1, articulos.getAdapter().getItemCount());
        assertEquals("Xiaomi Redmi 13C", texto(articulos.findViewHolderForAdapterPosition(0).itemView, R.id.txtvNombreProducto));
    }

    @Test
    public void elHistorialMarcaLeidaLaNotificacionYAbreSuPantalla() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        RecyclerView historial = lista(menu(activity, R.id.navHistorial).getView(), R.id.rcvHistotialNotificaciones);
        assertEquals(2, historial.getAdapter().getItemCount());
        View aviso = historial.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Aviso de crédito", texto(aviso, R.id.tipoNotificacion));
        CardView tarjeta = aviso.findViewById(R.id.cardnotificacion);
        assertEquals(Color.parseColor("#c8e6c9"), tarjeta.getCardBackgroundColor().getDefaultColor());

        aviso.performClick();
        correr();
        // Read: painted as the read ones are.
        assertEquals(Color.parseColor("#E4E4E4"), tarjeta.getCardBackgroundColor().getDefaultColor());
        assertTrue(pantalla(activity) instanceof historialCreditoFragment);
        esperar(() -> "0".equals(servidor.consultar(
                "SELECT activo FROM notificacion WHERE tiponotificacion = 'AvisoCredito' AND receptor = '9'").get(0).get("activo")));
    }
}
