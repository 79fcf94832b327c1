package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.text.DecimalFormat;

/** Statistics of Ruta Centro for the last week: best sellers, and sales per day. */
public class EstadisticasRutaTest extends RutaPruebaB {

    @Test
    public void masVendidosDeLaSemanaYVentasPorDia() {
        RutaActivity activity = entrarComoRuta1();
        Fragment estadisticas = menu(activity, R.id.navEstadisticas);
        View vista = estadisticas.getView();
        esperarSinProgreso();
        // Phones sold and delivered this week: the Galaxy A15 of V-000005, the Redmi 13C of P-000011.
        renglon(filas(vista, R.id.rcvMasVendidos), R.id.txtCampo1, "Teléfono Samsung Galaxy A15");
        ViewPager graficas = vista.findViewById(R.id.viewPagerGraficas);
        assertEquals(3, graficas.getAdapter().getCount());

        vista.findViewById(R.id.layoutTipoReporte).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, 2, 2);
        esperarSinProgreso();

        String ventas = servidor.consultar("SELECT SUM(total) AS t FROM orden WHERE puntoVenta_id = 2 AND estado = 'Entregado'"
                + " AND tipo = 'Venta' AND fecha >= DATEADD('DAY', -7, CURRENT_DATE)").get(0).get("t");
        esperar(() -> texto(vista, R.id.txttotalVentas).equals(
                "Ventas: $" + new DecimalFormat("###,###.##").format(Double.parseDouble(ventas))));
        filas(vista, R.id.rcvMasVendidos);
    }
}
