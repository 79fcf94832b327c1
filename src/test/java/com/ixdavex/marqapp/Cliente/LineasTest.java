package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.io.File;

public class LineasTest extends ClientePrueba {

    @Test
    public void reporteDeLineasRezagadasYSuExportacion() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        Fragment reporte = menu(activity, R.id.navLineasRezagadas);
        RecyclerView lineas = lista(reporte.getView(), R.id.rcvReporteLineas);
        // Rezagadas de RC-001: L-000001 (35 dias) y L-000006 (45 dias)
        esperar(() -> lineas.getAdapter() != null && lineas.getAdapter().getItemCount() == 2);
        assertEquals("Total: 2", texto(reporte.getView(), R.id.txtvTotalGeneral));

        reporte.getView().findViewById(R.id.btnTipoReporte).performClick();
        elegir(dialogoDeLista(), 2);     // Todas
        esperar(() -> lineas.getAdapter() != null && lineas.getAdapter().getItemCount() == 3);

        reporte.getView().findViewById(R.id.fabExportar).performClick();
        Intent excel = siguiente(activity, Intent.ACTION_VIEW);
        assertEquals("application/vnd.ms-excel", excel.getType());
        assertTrue(new File(excel.getData().getPath()).length() > 0);
        assertTrue(excel.getData().getPath().contains("Todas"));

        reporte.getView().findViewById(R.id.fabEnviarWhats).performClick();
        Intent whatsapp = siguiente(activity, Intent.ACTION_SEND);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(new File(((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    private static Intent siguiente(ClienteActivity activity, String accion) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (accion.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("No se abrio " + accion);
    }
}
