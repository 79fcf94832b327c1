package com.ixdavex.marqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.ixdavex.marqapp.Consignacion.ConsignacionActivity;
import com.ixdavex.marqapp.Consignacion.Fragmentos.CaducadosFragment;
import com.ixdavex.marqapp.Recursos.MyFirebaseMessagingService;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Job 6: a push reaches MyFirebaseMessagingService, shows its notification and opens its screen. */
public class NotificacionTest extends SesionPrueba {

    private static void recibir(Map<String, String> datos, String titulo, String cuerpo) {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(datos, titulo, cuerpo));
    }

    @Test
    public void elAvisoSeMuestraYAlTocarloAbreSuPantalla() {
        iniciarSesion("consigna", "consigna123");
        recibir(Map.of("identificador", "Consignacion", "tipoNotificacion", "Caducados"),
                "Artículos rezagados", "Hay artículos caducados en consignación");

        NotificationManager avisos = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification aviso = shadowOf(avisos).getNotification(1);
        assertEquals("Artículos rezagados", shadowOf(aviso).getContentTitle().toString());
        assertEquals("Hay artículos caducados en consignación", shadowOf(aviso).getContentText().toString());

        Intent toque = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), toque.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toque).setup().get();
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConsignacionActivity.class.getName(), siguiente.getComponent().getClassName());
        AppCompatActivity consignacion = abrir(siguiente);
        consignacion.getSupportFragmentManager().executePendingTransactions();
        assertTrue(consignacion.getSupportFragmentManager().findFragmentById(R.id.content_consignacion)
                instanceof CaducadosFragment);
    }

    @Test
    public void elAvisoDeCerrarSesionCierraLaPantallaAbierta() {
        RutaActivity ruta = entrar("ruta1", "ruta123");
        recibir(Map.of("identificador", "Vendedor", "tipoNotificacion", "CerrarSesion"),
                "Tienda Ejemplo", "Se ha iniciado sesión en otro dispositivo");
        esperar(ruta::isFinishing);
    }
}
