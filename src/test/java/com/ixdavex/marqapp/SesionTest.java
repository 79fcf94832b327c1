package com.ixdavex.marqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Jobs 5 and 7: what a role's screen does when the session starts, and the logout. */
public class SesionTest extends SesionPrueba {

    /** The Vendedor's screen on a phone whose network location is at those coordinates. */
    private static RutaActivity entrarConUbicacion(String nick, String pass, double latitud, double longitud) {
        ActivityController<RutaActivity> controlador = Robolectric.buildActivity(RutaActivity.class, iniciarSesion(nick, pass));
        LocationManager ubicacion = controlador.get().getSystemService(LocationManager.class);
        Location punto = new Location(LocationManager.NETWORK_PROVIDER);
        punto.setLatitude(latitud);
        punto.setLongitude(longitud);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(ubicacion).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, punto);
        return controlador.setup().get();
    }

    @Test
    public void alEntrarSeRegistranElTokenLaUbicacionYSeVeLaComision() {
        RutaActivity ruta = entrarConUbicacion("ruta1", "ruta123", 19.4285, -99.1277);

        String token = FirebaseInstanceId.getInstance().getToken();
        esperar(() -> !servidor.consultar("SELECT id FROM localizacion WHERE personalVenta_id = 2 AND latitud = 19.4285").isEmpty());
        List<Map<String, String>> sesiones = servidor.consultar("""
                SELECT se.activo FROM sesion se JOIN token tk ON tk.id = se.token_id
                WHERE se.usuario_id = 3 AND tk.token = ? AND tk.tipo_usuario = 'Vendedor'
                """, token);
        assertEquals(1, sesiones.size());
        assertEquals("1", sesiones.get(0).get("activo"));

        String bolsa = servidor.consultar("""
                SELECT COALESCE(SUM(d.comision), 0) AS total FROM orden_detalle d JOIN orden o ON o.id = d.orden_id
                WHERE o.personalVenta_id = 2 AND o.tipo = 'Venta' AND o.estado = 'Entregado' AND o.comision_pagada = 0
                """).get(0).get("total");
        TextView comision = ((NavigationView) ruta.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.totalComicionesRuta);
        esperar(() -> comision.getText().toString().equals(
                "$" + new DecimalFormat("###,###.##").format(Double.parseDouble(bolsa))));
    }

    @Test
    public void conOtraVersionPublicadaPideActualizarYNoAbreSesion() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        RutaActivity ruta = entrar("ruta1", "ruta123");
        pulsar(dialogoTitulado("Actualización disponible"), DialogInterface.BUTTON_POSITIVE);

        assertEquals(LoginActivity.class.getName(), siguiente(ruta).getComponent().getClassName());
        assertTrue(servidor.consultar("SELECT id FROM sesion WHERE usuario_id = 3").isEmpty());
    }

    @Test
    public void conUnaSesionEnOtroDispositivoPuedeCerrarla() {
        RutaActivity ruta = entrar("ruta2", "ruta234");
        pulsar(dialogoTitulado("Existe una sesión activa"), DialogInterface.BUTTON_POSITIVE);

        esperar(() -> servidor.consultar("SELECT activo FROM sesion WHERE id = 1").get(0).get("activo").equals("0"));
        assertEquals("0", servidor.consultar("SELECT activo FROM token WHERE id = 1").get(0).get("activo"));
        assertEquals(1, servidor.consultar(
                "SELECT id FROM notificacion WHERE tiponotificacion = 'CerrarSesion' AND emisor = '5'").size());
        assertFalse(ruta.isFinishing());
    }

    @Test
    public void sinCerrarLaSesionDelOtroDispositivoVuelveAlLogin() {
        RutaActivity ruta = entrar("ruta2", "ruta234");
        pulsar(dialogoTitulado("Existe una sesión activa"), DialogInterface.BUTTON_NEGATIVE);

        assertEquals(LoginActivity.class.getName(), siguiente(ruta).getComponent().getClassName());
        assertTrue(ruta.isFinishing());
        assertEquals("1", servidor.consultar("SELECT activo FROM sesion WHERE id = 1").get(0).get("activo"));
    }

    @Test
    public void cerrarSesionVuelveAlLoginYLaSesionQuedaInactiva() {
        RutaActivity ruta = entrar("ruta1", "ruta123");
        esperar(() -> !servidor.consultar("SELECT id FROM sesion WHERE usuario_id = 3 AND activo = 1").isEmpty());
        menu(ruta, R.id.cerraSesion);
        pulsar(dialogoTitulado("¿Seguro que desea salir?"), DialogInterface.BUTTON_POSITIVE);

        assertEquals(LoginActivity.class.getName(), siguiente(ruta).getComponent().getClassName());
        assertEquals("false", sesionGuardada().getActivo());
        assertTrue(servidor.consultar("SELECT id FROM sesion WHERE usuario_id = 3 AND activo = 1").isEmpty());
        assertTrue(servidor.consultar("SELECT id FROM token WHERE usuario_id = 3 AND activo = 1").isEmpty());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent despues = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), despues.getComponent().getClassName());
    }
}
