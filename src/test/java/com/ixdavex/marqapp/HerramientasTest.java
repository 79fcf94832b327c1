package com.ixdavex.marqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: sending the log file and the help (drawer). */
public class HerramientasTest extends SesionPrueba {

    @Test
    public void elRegistroSeEnviaPorWhatsapp() {
        RutaActivity ruta = entrar("ruta1", "ruta123");
        new Dialogos().generarLog("2", ruta, "Recibir venta");
        menu(ruta, R.id.enviarLog);

        AlertDialog archivos = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView lista = archivos.findViewById(R.id.rcvMostrarArchivos);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        assertEquals(1, lista.getAdapter().getItemCount());
        lista.getChildAt(0).findViewById(R.id.contenedorArchivos).performClick();
        pulsar(archivos, DialogInterface.BUTTON_POSITIVE);

        Intent envio = shadowOf(ruta).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("com.whatsapp", envio.getPackage());
        Uri archivo = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(archivo.getPath().contains("/RegistroMarquesadaApp/Registros"));
    }

    @Test
    public void laAyudaSeAbreDesdeElMenu() {
        RutaActivity ruta = entrar("ruta1", "ruta123");
        menu(ruta, R.id.ayuda);
        android.app.Dialog ayuda = ShadowDialog.getLatestDialog();
        assertTrue(ayuda.isShowing());
        ayuda.findViewById(R.id.aceptarAyuda).performClick();
        assertFalse(ayuda.isShowing());
    }
}
