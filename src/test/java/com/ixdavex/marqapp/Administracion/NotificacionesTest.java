package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.ixdavex.marqapp.Administracion.Fragmentos.HistorialNotificacionesFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ReporteAdministracionFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class NotificacionesTest extends AdministracionPrueba {

    @Test
    public void historialDeNotificaciones() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navHistorialNotificaciones);
        HistorialNotificacionesFragment historial = pantalla(activity, HistorialNotificacionesFragment.class);
        int delAdministrador = servidor.consultar(
                "SELECT id FROM notificacion WHERE tipo_usuario = 'Administrador' AND receptor IN ('1', '0')").size();
        RecyclerView lista = filas(historial.getView(), R.id.rcvHistotialNotificaciones, delAdministrador);
        int fila = columna(lista, R.id.mensajeNotificacion).indexOf("Se registró un abono de $1,000.00 de RC-002");

        // Abrirla la marca como leida y lleva al reporte de ventas.
        renglones(lista).get(fila).performClick();
        pantalla(activity, ReporteAdministracionFragment.class);
        hasta(() -> "0".equals(servidor.consultar(
                "SELECT activo FROM notificacion WHERE tiponotificacion = 'Credito' AND receptor = '1'").get(0).get("activo")));
        assertEquals("Reportes", activity.getSupportActionBar().getTitle());
    }
}
