package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;

import org.junit.Test;

/** Report of the route's phone lines (chips): lagging lines by default, export and sharing. */
public class LineasRutaTest extends RutaPruebaB {

    @Test
    public void lineasRezagadasDeLaRutaExportadasYEnviadas() {
        RutaActivity activity = entrarComoRuta1();
        Fragment lineas = menu(activity, R.id.navreporteLineas);
        esperarSinProgreso();
        RecyclerView lista = filas(lineas.getView(), R.id.rcvReporteLineas);
        // L-000001 (35 days without a top-up) and L-000005 (70 days); L-000002 was topped up.
        renglon(lista, R.id.txtFolio, "L-000001");
        renglon(lista, R.id.txtFolio, "L-000005");
        for (View renglon : renglones(lista)) {
            assertFalse("L-000002".equals(texto(renglon, R.id.txtFolio)));
        }

        lineas.getView().findViewById(R.id.fabExportar).performClick();
        Intent ver = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertTrue(ver.getData().getPath().endsWith(".xls"));
        lineas.getView().findViewById(R.id.fabEnviarWhats).performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void sinLineasQueMostrarNoSeExporta() {
        RutaActivity activity = entrarComoRuta1();
        Fragment lineas = menu(activity, R.id.navreporteLineas);
        esperarSinProgreso();
        filas(lineas.getView(), R.id.rcvReporteLineas);
        // Papelería El Sol (RC-002) topped up none of its lines in the last 30 days.
        Spinner clientes = lineas.getView().findViewById(R.id.spinnerCliente);
        for (int i = 0; i < clientes.getCount(); i++) {
            if ("RC-002".equals(((spinnerModelo) clientes.getItemAtPosition(i)).getNombre())) {
                clientes.setSelection(i);
            }
        }
        cuadro();
        lineas.getView().findViewById(R.id.layoutTipoReporte).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, 1, 1);
        esperarSinProgreso();
        esperar(() -> lineas.getView().findViewById(R.id.layoutErrores).getVisibility() == View.VISIBLE);

        lineas.getView().findViewById(R.id.fabExportar).performClick();
        cuadro();
        assertEquals("Código Interno: 34", codigoDeError());
    }

    @Test
    public void tiendaLazaroNoTieneReporteDeLineas() {
        RutaActivity activity = abrir(iniciarSesion("tienda", "tienda123"));
        NavigationView menu = activity.findViewById(R.id.nav_view);
        assertFalse(menu.getMenu().findItem(R.id.navreporteLineas).isVisible());
    }
}
