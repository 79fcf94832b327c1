package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.ixdavex.marqapp.R;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** The seller's sales report as an Excel file: open it, send it by WhatsApp or by mail. */
public class EnvioReporteRutaTest extends RutaPruebaB {

    @Test
    public void reporteDelMesEnExcelAbiertoYEnviado() throws IOException {
        RutaActivity activity = entrarComoRuta1();
        Fragment envio = menu(activity, R.id.navEnvio);
        envio.getView().findViewById(R.id.linearFecha).performClick();
        elegirRango(30);
        // V-000007 (20 days ago) sold a Moto G24.
        esperarRenglon(envio.getView(), R.id.rcvReporteRuta, R.id.txtvArticuloReporteRuta, "Motorola Moto G24");
        esperarSinProgreso();

        envio.getView().findViewById(R.id.btnVerExcel).performClick();
        Intent ver = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/vnd.ms-excel", ver.getType());
        assertTrue(new File(ver.getData().getPath()).length() > 0);

        envio.getView().findViewById(R.id.btnEnviarWhatsapp).performClick();
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(new File(((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        envio.getView().findViewById(R.id.btnEnviarGmail).performClick();
        cuadro();
        ((EditText) dialogo().findViewById(R.id.edtAlertDialogCarrito)).setText("juan.perez@marqapp.test");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Intent correo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("juan.perez@marqapp.test", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mailed file carries the consignment sum of the days too, as the opened one does.
        assertEquals(8397.0, total(((Uri) correo.getParcelableExtra(Intent.EXTRA_STREAM)).getPath(), "CONSIGNACION: "), 0.001);
    }

    /** The amount beside a label of the totals at the foot of the .xls file. */
    private static double total(String archivo, String etiqueta) throws IOException {
        try (FileInputStream entrada = new FileInputStream(archivo)) {
            for (Row fila : new HSSFWorkbook(entrada).getSheetAt(0)) {
                if (fila.getCell(4) != null && etiqueta.equals(fila.getCell(4).toString())) {
                    return fila.getCell(5).getNumericCellValue();
                }
            }
        }
        throw new AssertionError("sin " + etiqueta);
    }
}
