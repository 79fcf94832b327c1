package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallesReporteFragment;

import org.junit.Test;

/** The seller's reports (sales, commissions, cash, credits, payments) and the detail of a sale. */
public class ReportesRutaTest extends RutaPruebaB {

    @Test
    public void ventasDelMesYDetalleDeUnaVenta() {
        RutaActivity activity = entrarComoRuta1();
        Fragment reportes = menu(activity, R.id.navReportes);
        reportes.getView().findViewById(R.id.btnSeleccionarFecha).performClick();
        elegirRango(30);

        esperarRenglon(reportes.getView(), R.id.rcvReporter, R.id.txtvFolio, "V-000007");
        View venta = renglon(filas(reportes.getView(), R.id.rcvReporter), R.id.txtvFolio, "V-000005");
        assertEquals("Contado", texto(venta, R.id.txtvTipoVenta));
        venta.findViewById(R.id.carReportes).performClick();

        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof detallesReporteFragment);
        // V-000005: a Galaxy A15 and two Telcel chips.
        filas(detalle.getView(), R.id.rcvDetallesReporte, 2);
    }

    @Test
    public void cadaTipoDeReporteListaLoSuyo() {
        RutaActivity activity = entrarComoRuta1();
        Fragment reportes = menu(activity, R.id.navReportes);
        View vista = reportes.getView();
        vista.findViewById(R.id.btnSeleccionarFecha).performClick();
        elegirRango(30);
        esperarRenglon(vista, R.id.rcvReporter, R.id.txtvFolio, "V-000007");
        RecyclerView lista = vista.findViewById(R.id.rcvReporter);

        tipo(vista, 1);
        // Commission of V-000005: 175 + 5.
        esperar(() -> "$  180.00".equals(campo(lista, "V-000005", R.id.txtvTotalOrdenCompleta)));
        tipo(vista, 2);
        esperarRenglon(vista, R.id.rcvReporter, R.id.txtvFolio, "Gasolina Ruta Centro");
        // Cash in (1,000 + 3,599) less the petrol paid out (450).
        assertEquals("$  -450.00", campo(lista, "Gasolina Ruta Centro", R.id.txtvTotalOrdenCompleta));
        assertEquals("Total: $4,149.00", texto(vista, R.id.txtvTotalGeneral));
        String desde = texto(vista, R.id.txtvFechaInicial);

        // A rotation keeps the report, its type and its days.
        View girada = pantalla(girar()).getView();
        RecyclerView listaGirada = girada.findViewById(R.id.rcvReporter);
        assertEquals("Caja", texto(girada, R.id.txtvTipoReporte));
        assertEquals(desde, texto(girada, R.id.txtvFechaInicial));
        assertEquals("Total: $4,149.00", texto(girada, R.id.txtvTotalGeneral));
        assertEquals("$  -450.00", campo(listaGirada, "Gasolina Ruta Centro", R.id.txtvTotalOrdenCompleta));

        tipo(girada, 3);
        esperar(() -> "1,999.00".equals(campo(listaGirada, "V-000006", R.id.txtvTipoVenta)));
        tipo(girada, 4);
        esperar(() -> "Abono".equals(campo(listaGirada, "V-000006", R.id.txtvTipoVenta)));
    }

    /** A field of the row of a folio, or null while that row is not shown. */
    private static String campo(RecyclerView lista, String folio, int idCampo) {
        View renglon = lista.getAdapter() == null ? null : buscar(lista, R.id.txtvFolio, folio);
        return renglon == null ? null : texto(renglon, idCampo);
    }

    /** Picks a report type in the dialog. */
    private static void tipo(View vista, int opcion) {
        vista.findViewById(R.id.btnTipoReporte).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, opcion, opcion);
        cuadro();
    }
}
