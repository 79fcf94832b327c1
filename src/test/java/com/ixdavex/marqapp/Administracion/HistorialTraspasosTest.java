package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.ixdavex.marqapp.Administracion.Fragmentos.HistorialTraspasoFragment;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detalleHistorialTraspasosFragment;

import org.junit.Test;

import java.time.LocalDate;

public class HistorialTraspasosTest extends AdministracionPrueba {

    @Test
    public void historialDeTraspasosYSuDetalle() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navHistorialTraspasos);
        View pantalla = pantalla(activity, HistorialTraspasoFragment.class).getView();
        LocalDate hoy = LocalDate.now();
        elegirRango(pantalla.findViewById(R.id.layoutfechas), hoy.minusDays(10), hoy);
        // Con "General" (el de inicio), los envios de todos los puntos de venta.
        filas(pantalla, R.id.rcvHistorialTraspasos, servidor.consultar("""
                SELECT DISTINCT folio FROM traspaso_pedido WHERE COALESCE(fecha_envio, fecha_pedido) >= ?
                """, hoy.minusDays(10).atStartOfDay()).size());
        elegir((Spinner) pantalla.findViewById(R.id.spinnerPuntoVentaHistorial), "Ruta Norte");
        int envios = servidor.consultar("""
                SELECT DISTINCT folio FROM traspaso_pedido WHERE (puntoVenta_origen = 3 OR puntoVenta_destino = 3)
                AND COALESCE(fecha_envio, fecha_pedido) >= ?
                """, hoy.minusDays(10).atStartOfDay()).size();
        RecyclerView lista = filas(pantalla, R.id.rcvHistorialTraspasos, envios);
        int fila = columna(lista, R.id.txtvFolioPedido).indexOf("T-000003");

        renglones(lista).get(fila).findViewById(R.id.cardPedidos).performClick();
        detalleHistorialTraspasosFragment detalle = pantalla(activity, detalleHistorialTraspasosFragment.class);
        RecyclerView articulos = filas(detalle.getView(), R.id.rcvCatalogo, 2);
        assertEquals(2, articulos.getAdapter().getItemCount());
    }
}
