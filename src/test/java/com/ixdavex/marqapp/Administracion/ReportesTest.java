package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallesReporteFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ReporteAdministracionFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;

public class ReportesTest extends AdministracionPrueba {

    /** The sales report of the last ten days, all points of sale. */
    private static RecyclerView ventasDeDiezDias(AdministracionActivity activity) {
        menu(activity, R.id.navReportes);
        ReporteAdministracionFragment reportes = pantalla(activity, ReporteAdministracionFragment.class);
        LocalDate hoy = LocalDate.now();
        elegirRango(reportes.getView().findViewById(R.id.layoutfechas), hoy.minusDays(10), hoy);
        int ventas = servidor.consultar("SELECT id FROM orden WHERE estado = 'Entregado' AND fecha >= ?",
                hoy.minusDays(10).atStartOfDay()).size();
        return filas(reportes.getView(), R.id.rcvReportesAdministracion, ventas);
    }

    @Test
    public void reporteDeVentasYSuDetalle() {
        AdministracionActivity activity = entrarComoAdmin();
        RecyclerView ventas = ventasDeDiezDias(activity);
        int fila = columna(ventas, R.id.txtvFolio).indexOf("V-000005");
        assertEquals("Contado", texto(renglones(ventas).get(fila), R.id.txtvTipoVenta));

        renglones(ventas).get(fila).findViewById(R.id.carReportes).performClick();
        DetallesReporteFragment detalle = pantalla(activity, DetallesReporteFragment.class);
        RecyclerView lineas = filas(detalle.getView(), R.id.rcvDetallePedido, 2);
        assertEquals("Galaxy A15", texto(renglones(lineas).get(0), R.id.txtvModeloArticuloDetallesVenta));
        assertEquals("Total: $3,599.00", texto(detalle.getView(), R.id.txtvTotalDetalle));
    }

    @Test
    public void unPeriodoSinVentasMuestraElAviso() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navReportes);
        View reportes = pantalla(activity, ReporteAdministracionFragment.class).getView();
        LocalDate antes = LocalDate.now().minusYears(3);
        elegirRango(reportes.findViewById(R.id.layoutfechas), antes, antes.plusDays(5));
        hasta(() -> reportes.findViewById(R.id.layoutErrores).getVisibility() == View.VISIBLE);
        assertEquals("16", texto(reportes, R.id.txtvCodigoError));
        assertEquals("$0", texto(reportes, R.id.textvTotalReporte));
    }

    @Test
    public void exportaElReportePorExcelWhatsappYGmail() {
        AdministracionActivity activity = entrarComoAdmin();
        RecyclerView ventas = ventasDeDiezDias(activity);
        View pantalla = pantalla(activity).getView();

        pantalla.findViewById(R.id.fabExportar).performClick();
        Intent excel = iniciada(activity);
        assertEquals(Intent.ACTION_VIEW, excel.getAction());
        assertEquals("application/vnd.ms-excel", excel.getType());
        assertTrue(new File(excel.getData().getPath()).length() > 0);

        pantalla.findViewById(R.id.fabEnviarWhats).performClick();
        Intent whatsapp = iniciada(activity);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(new File(((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        pantalla.findViewById(R.id.fabEnviarCorreo).performClick();
        hasta(() -> true);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtAlertDialogCarrito)).setText("gerencia@correo.test");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Intent correo = iniciada(activity);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertArrayEquals(new String[]{"gerencia@correo.test"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
