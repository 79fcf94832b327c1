package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detalleHistorialTraspasosFragment;

import org.junit.Test;

/** History of the transfers that leave or reach Ruta Centro, and the items of one of them. */
public class HistorialTraspasosRutaTest extends RutaPruebaB {

    @Test
    public void historialDeLaQuincenaYDetalleDeUnEnvio() {
        RutaActivity activity = entrarComoRuta1();
        Fragment historial = menu(activity, R.id.navHistorialTraspasosRuta);
        historial.getView().findViewById(R.id.layoutFechas).performClick();
        elegirRango(15);

        // T-000001 and T-000002 wait to go to Ruta Norte, T-000003 came from it, T-000004 went.
        esperarRenglon(historial.getView(), R.id.rcvVentasCliente, R.id.txtvFolioPedido, "T-000004");
        View t3 = renglon(filas(historial.getView(), R.id.rcvVentasCliente), R.id.txtvFolioPedido, "T-000003");
        assertEquals("Ruta Centro", texto(t3, R.id.txtEstadoArticulo));
        t3.findViewById(R.id.cardPedidos).performClick();

        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof detalleHistorialTraspasosFragment);
        View funda = renglon(filas(detalle.getView(), R.id.rcvCatalogo, 2), R.id.txtvArticulo, "Genérica Funda uso rudo");
        assertEquals("Enviado", texto(funda, R.id.txtvEstado));
    }
}
