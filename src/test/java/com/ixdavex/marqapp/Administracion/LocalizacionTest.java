package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.ixdavex.marqapp.Administracion.Fragmentos.LocalizacionFragment;
import com.ixdavex.marqapp.Entidades.Localizacion;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.MyFirebaseMessagingService;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalizacionTest extends AdministracionPrueba {

    @Test
    public void vendedoresEnElMapa() {
        AdministracionActivity activity = entrarComoAdmin();
        LocalizacionFragment localizacion = localizacion(activity);
        GoogleMap googleMap = mapa(localizacion);
        assertEquals(true, titulos(googleMap).contains("Juan Pérez"));

        // Elegir a un vendedor le pide su ubicacion y deja en el mapa la ultima conocida.
        elegirVendedor(localizacion, "Carlos Ruiz");
        hasta(() -> googleMap.getMarkers().size() == 1
                && "Localizacion Pendiente".equals(googleMap.getMarkers().get(0).getTitle()));
        assertEquals(19.42, googleMap.getMarkers().get(0).getPosition().latitude, 0.001);
        assertEquals("4", servidor.consultar("SELECT json FROM notificacion WHERE tiponotificacion = 'SolicitarUbicacion'")
                .get(0).get("json").replaceAll(".*\"receptor\":(\\d+).*", "$1"));
    }

    @Test
    public void laUbicacionPedidaLlegaDelVendedorAlMapa() {
        AdministracionActivity activity = entrarComoAdmin();
        LocalizacionFragment localizacion = localizacion(activity);
        GoogleMap googleMap = mapa(localizacion);
        elegirVendedor(localizacion, "Juan Pérez");
        hasta(() -> servidor.consultar("SELECT id FROM notificacion WHERE tiponotificacion = 'SolicitarUbicacion'").size() == 1);

        // Juan Pérez (ruta1) tiene abierta su pantalla en su telefono; ahora esta en otro lugar.
        Intent ruta1 = iniciarSesion("ruta1", "ruta123");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(RutaActivity.class, ruta1).setup();
        sinPeticiones();
        LocationManager ubicacion = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(19.5);
        aqui.setLongitude(-99.2);
        shadowOf(ubicacion).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);

        // El push llega al telefono del vendedor, que registra su ubicacion y avisa al administrador.
        recibir("Vendedor", "SolicitarUbicacion");
        hasta(() -> servidor.consultar("SELECT id FROM notificacion WHERE tiponotificacion = 'ActualizarUbicacion'").size() == 1);
        assertEquals(19.5, Double.parseDouble(
                servidor.consultar("SELECT latitud FROM localizacion ORDER BY id DESC").get(0).get("latitud")), 1e-6);

        // Su aviso llega al administrador, cuyo mapa dibuja al vendedor donde esta.
        recibir("Administrador", "ActualizarUbicacion");
        hasta(() -> googleMap.getMarkers().size() == 1 && "Juan Pérez".equals(googleMap.getMarkers().get(0).getTitle()));
        assertEquals(19.5, googleMap.getMarkers().get(0).getPosition().latitude, 0.001);
        assertEquals(-99.2, googleMap.getMarkers().get(0).getPosition().longitude, 0.001);
    }

    @Test
    public void laUbicacionQueLlegaPorSmsSeMarcaEnElMapa() {
        Marker remitente = marcaDelSms("lat:N19.4326,long:W99.1332");
        assertEquals("5551234567", remitente.getTitle());
        assertEquals(19.4326, remitente.getPosition().latitude, 1e-9);
        assertEquals(-99.1332, remitente.getPosition().longitude, 1e-9);
    }

    @Test
    public void laUbicacionQueLlegaEnDosPartesSeMarcaEnElMapa() {
        // A long SMS comes in parts; the first alone has no longitude.
        Marker remitente = marcaDelSms("lat:N19.4326,", "long:W99.1332");
        assertEquals(19.4326, remitente.getPosition().latitude, 1e-9);
        assertEquals(-99.1332, remitente.getPosition().longitude, 1e-9);
    }

    /**
     * Opens the admin's map, delivers one SMS from 5551234567 made of these parts (one pdu each)
     * and returns the marker it adds.
     */
    private static Marker marcaDelSms(String... partes) {
        GoogleMap googleMap = mapa(localizacion(entrarComoAdmin()));
        int antes = googleMap.getMarkers().size();
        Object[] pdus = new Object[partes.length];
        for (int i = 0; i < partes.length; i++) {
            pdus[i] = pdu("5551234567", partes[i]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus).putExtra("format", "3gpp"));
        hasta(() -> googleMap.getMarkers().size() == antes + 1);
        return googleMap.getMarkers().get(antes);
    }

    private static LocalizacionFragment localizacion(AdministracionActivity activity) {
        menu(activity, R.id.navLocalizacion);
        return pantalla(activity, LocalizacionFragment.class);
    }

    /** The map of the screen, once it shows the last known place of every seller. */
    private static GoogleMap mapa(LocalizacionFragment localizacion) {
        SupportMapFragment mapa = (SupportMapFragment) localizacion.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] googleMap = new GoogleMap[1];
        mapa.getMapAsync(listo -> googleMap[0] = listo);
        int conUbicacion = servidor.consultar("SELECT DISTINCT personalVenta_id FROM localizacion").size();
        hasta(() -> googleMap[0] != null && googleMap[0].getMarkers().size() == conUbicacion);
        sinPeticiones();
        return googleMap[0];
    }

    /**
     * Picks the seller in the spinner. setSelection(i, false) goes through the spinner's own layout,
     * which tells the screen once; Robolectric's setSelection(i) tells it a second time itself.
     */
    private static void elegirVendedor(LocalizacionFragment localizacion, String nombre) {
        Spinner personal = localizacion.getView().findViewById(R.id.spPersonal);
        for (int i = 0; i < personal.getAdapter().getCount(); i++) {
            if (nombre.equals(((Localizacion) personal.getAdapter().getItem(i)).getPersonalVenta_nombre())) {
                personal.setSelection(i, false);
            }
        }
    }

    /** The push of that type stored last by the server, handed to the app as Firebase would. */
    private static void recibir(String identificador, String tipo) {
        Map<String, String> aviso = servidor.consultar(
                "SELECT titulo, notificacion, json FROM notificacion WHERE tiponotificacion = ? ORDER BY id DESC", tipo).get(0);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(
                Map.of("identificador", identificador, "tipoNotificacion", tipo, "json", aviso.get("json")),
                aviso.get("titulo"), aviso.get("notificacion")));
    }

    private static List<String> titulos(GoogleMap mapa) {
        List<String> titulos = new ArrayList<>();
        for (Marker marcador : mapa.getMarkers()) {
            titulos.add(marcador.getTitle());
        }
        return titulos;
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
}
