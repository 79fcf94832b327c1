package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorTraspasoPedidosFragment;

import org.junit.Test;

/** Notification history of the route, and opening the screen of one notification. */
public class NotificacionesRutaTest extends RutaPruebaB {

    @Test
    public void historialDeAvisosYAbrirElDeTraspaso() {
        RutaActivity activity = entrarComoRuta1();
        Fragment historial = menu(activity, R.id.navHistorial);
        // Received by Ruta Centro: a new order, a transfer and lagging items.
        renglon(filas(historial.getView(), R.id.rcvHistotialNotificaciones), R.id.mensajeNotificacion,
                "Tiene un traspaso de Ruta Norte por recibir").performClick();

        assertTrue(pantalla(activity) instanceof ContenedorTraspasoPedidosFragment);
        esperar(() -> "0".equals(servidor.consultar(
                "SELECT activo FROM notificacion WHERE notificacion = 'Tiene un traspaso de Ruta Norte por recibir'").get(0).get("activo")));
        assertEquals(2, pestanas(activity).getTabCount());
    }
}
