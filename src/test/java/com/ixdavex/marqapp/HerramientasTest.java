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
import com.ixdavex.marqapp.Recursos.ReceptorSMS;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** Job 8: sending the log file and the help (drawer), and the SMS receiver. */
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

    /** An SMS-DELIVER PDU (GSM 7-bit) from the sender with the text. */
    private static byte[] pdu(String remitente, String texto) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                  // sin datos del SMSC
        pdu.write(0x04);                                  // SMS-DELIVER
        pdu.write(remitente.length());
        pdu.write(0x81);
        for (int i = 0; i < remitente.length(); i += 2) {
            int alto = i + 1 < remitente.length() ? remitente.charAt(i + 1) - '0' : 0xF;
            pdu.write((alto << 4) | (remitente.charAt(i) - '0'));
        }
        pdu.write(0x00);                                  // PID
        pdu.write(0x00);                                  // DCS: 7 bits
        pdu.writeBytes(new byte[]{0x42, 0x10, 0x11, 0x21, 0x43, 0x65, 0x00});
        pdu.write(texto.length());
        int bits = 0;
        int acumulado = 0;
        for (char c : texto.toCharArray()) {
            acumulado |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acumulado & 0xFF);
                acumulado >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acumulado & 0xFF);
        }
        return pdu.toByteArray();
    }

    @Test
    public void elSmsDeUbicacionLlegaAQuienLoEspera() {
        Object[] recibido = new Object[3];
        ReceptorSMS.bindListener((proveedor, latitud, longitud) -> {
            recibido[0] = proveedor;
            recibido[1] = latitud;
            recibido[2] = longitud;
        });
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("5551234567", "lat:N19.4326,long:W99.1332")})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        esperar(() -> recibido[0] != null);
        assertEquals("5551234567", recibido[0]);
        assertEquals(19.4326, (double) recibido[1], 1e-9);
        assertEquals(-99.1332, (double) recibido[2], 1e-9);
    }
}
