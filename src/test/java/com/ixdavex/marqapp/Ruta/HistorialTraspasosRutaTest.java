package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detalleHistorialTraspasosFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

/** History of the transfers that leave or reach Ruta Centro, and the items of one of them. */
public class HistorialTraspasosRutaTest extends RutaPruebaB {

    @Test
    public void historialDeLaSemanaYDetalleDeUnEnvio() {
        RutaActivity activity = entrarComoRuta1();
        Fragment historial = menu(activity, R.id.navHistorialTraspasosRuta);
        LocalDate hoy = LocalDate.now();
        historial.getView().findViewById(R.id.layoutFechas).performClick();
        elegirFecha(hoy.minusDays(7).getYear(), hoy.minusDays(7).getMonthValue(), hoy.minusDays(7).getDayOfMonth());
        elegirFecha(hoy.getYear(), hoy.getMonthValue(), hoy.getDayOfMonth());

        // T-000001 and T-000002 wait to go to Ruta Norte, T-000003 came from it, T-000004 went.
        List<View> envios = renglones(filas(historial.getView(), R.id.rcvVentasCliente, 4));
        View t3 = null;
        for (View envio : envios) {
            if (texto(envio, R.id.txtvFolioPedido).equals("T-000003")) {
                t3 = envio;
            }
        }
        assertEquals("Ruta Centro", texto(t3, R.id.txtEstadoArticulo));
        t3.findViewById(R.id.cardPedidos).performClick();

        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof detalleHistorialTraspasosFragment);
        List<View> articulos = renglones(filas(detalle.getView(), R.id.rcvCatalogo, 2));
        assertEquals("Enviado", texto(articulos.get(0), R.id.txtvEstado));
    }
}
