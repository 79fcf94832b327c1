package com.ixdavex.marqapp.Consignacion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.Consignacion.Fragmentos.DetallesCaducadosFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.DetallesReporteFragment;
import com.ixdavex.marqapp.R;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Overdue articles and their return, the day's sales report and its detail, and sending the report. */
public class ReportesConsignacionTest extends ConsignacionPrueba {

    @Test
    public void articulosRezagadosYDevolucion() {
        ConsignacionActivity activity = entrar();
        Fragment rezagados = menu(activity, R.id.navArticulosRezagados);
        // Oficina clients with articles over 30 days: OF-001 (Moto G24 and three cases), OF-002.
        List<View> clientes = renglones(filas(rezagados.getView(), R.id.rcvCatalogo, 2));
        assertEquals("OF-001", texto(clientes.get(0), R.id.texvClienteConsignacion));
        assertEquals("4", texto(clientes.get(0), R.id.texvArticulosConsigna));

        clientes.get(0).findViewById(R.id.cardPedido).performClick();
        Fragment detalle = pantalla(activity, DetallesCaducadosFragment.class);
        View moto = renglones(filas(detalle.getView(), R.id.rcvCatalogo, 2)).get(0);
        assertEquals("Moto G24", texto(moto, R.id.txtvModeloArticuloDetallesVenta));
        assertEquals("45", texto(moto, R.id.txtvTotalArticuloDetallesVenta));

        opcion(moto.findViewById(R.id.textViewOpciones), R.id.menu_item_devolver);
        aceptar(dialogo());
        filas(detalle.getView(), R.id.rcvCatalogo, 1);
        assertEquals("0", contar("SELECT cantidad FROM inventario_consignacion WHERE id = 61"));
        assertEquals("4", contar("SELECT cantidad FROM inventario_venta WHERE id = 39"));
    }

    @Test
    public void reporteDelDiaYDetalleDeUnaVenta() {
        ConsignacionActivity activity = entrar();
        Fragment reporte = menu(activity, R.id.navReportes);
        // Today consigna assigned a Galaxy A15 to OF-001 and five chips to OF-002.
        List<View> ventas = renglones(filas(reporte.getView(), R.id.rcvReporter, 2));
        assertEquals("V-000062", texto(ventas.get(0), R.id.txtvFolio));
        assertEquals("Total: $3,524.00", texto(reporte.getView(), R.id.txtvTotalGeneral));

        ventas.get(1).findViewById(R.id.carReportes).performClick();
        Fragment detalle = pantalla(activity, DetallesReporteFragment.class);
        View chip = renglones(filas(detalle.getView(), R.id.rcvDetallesReporte, 1)).get(0);
        assertEquals("Chip prepago", texto(chip, R.id.txtvModeloArticuloDetallesVenta));
        assertEquals("Total: $225.00", texto(detalle.getView(), R.id.txtvTotalDetalles));
    }

    @Test
    public void enviarElReporteEnExcel() throws IOException {
        ConsignacionActivity activity = entrar();
        View envio = menu(activity, R.id.navEnvio).getView();
        filas(envio, R.id.rcvReporteRuta, 2);
        // The totals are chained after the list; the progress dialog closes at the last one.
        esperar(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        envio.findViewById(R.id.btnVerExcel).performClick();
        Intent excel = compartido(activity, Intent.ACTION_VIEW);
        assertEquals("application/vnd.ms-excel", excel.getType());
        List<String> celdas = celdas(excel.getData());
        assertTrue(celdas.contains("OF-001"));
        assertTrue(celdas.contains("OF-002"));
        assertTrue(celdas.contains("TOTAL VENTAS: "));

        envio.findViewById(R.id.btnEnviarWhatsapp).performClick();
        Intent whatsapp = compartido(activity, Intent.ACTION_SEND);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(celdas((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).contains("OF-001"));

        envio.findViewById(R.id.btnEnviarGmail).performClick();
        AlertDialog correo = dialogo();
        ((EditText) correo.findViewById(R.id.edtAlertDialogCarrito)).setText("marta.diaz@marqapp.test");
        aceptar(correo);
        Intent gmail = compartido(activity, Intent.ACTION_SEND);
        assertArrayEquals(new String[]{"marta.diaz@marqapp.test"}, gmail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(celdas((Uri) gmail.getParcelableExtra(Intent.EXTRA_STREAM)).contains("OF-002"));
    }

    /** The text cells of the .xls file the intent points at. */
    private static List<String> celdas(Uri archivo) throws IOException {
        List<String> celdas = new ArrayList<>();
        try (FileInputStream entrada = new FileInputStream(archivo.getPath())) {
            HSSFSheet hoja = new HSSFWorkbook(entrada).getSheetAt(0);
            for (Row fila : hoja) {
                for (Cell celda : fila) {
                    if (celda.getCellType() == CellType.STRING) {
                        celdas.add(celda.getStringCellValue());
                    }
                }
            }
        }
        return celdas;
    }
}
