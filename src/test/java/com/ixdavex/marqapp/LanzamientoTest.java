package com.ixdavex.marqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.ixdavex.marqapp.Cliente.ClienteActivity;
import com.ixdavex.marqapp.Consignacion.ConsignacionActivity;
import com.ixdavex.marqapp.Consignacion.Fragmentos.PedidosConsignacionFragment;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launch, with a saved session or from a push's extras. */
public class LanzamientoTest extends SesionPrueba {

    private static Intent lanzar(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void conUnaSesionActivaAbreLaPantallaDelRol() {
        iniciarSesion("cliente1", "cliente123");
        Intent siguiente = lanzar(new Intent(Intent.ACTION_MAIN));
        assertEquals(ClienteActivity.class.getName(), siguiente.getComponent().getClassName());
        Activity cliente = abrir(siguiente);
        assertEquals("Abarrotes La Esperanza", nombreEnMenu(cliente));
    }

    @Test
    public void elAvisoAbreLaPantallaQueNombra() {
        iniciarSesion("consigna", "consigna123");
        Intent aviso = new Intent(Intent.ACTION_MAIN)
                .putExtra("identificador", "Consignacion")
                .putExtra("tipoNotificacion", "PedidoNuevo");
        Intent siguiente = lanzar(aviso);
        assertEquals(ConsignacionActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("PedidoNuevo", siguiente.getStringExtra("tipoNotificacion"));
        AppCompatActivity consignacion = abrir(siguiente);
        consignacion.getSupportFragmentManager().executePendingTransactions();
        assertTrue(consignacion.getSupportFragmentManager().findFragmentById(R.id.content_consignacion)
                instanceof PedidosConsignacionFragment);
    }

    @Test
    public void elAvisoDeOtroRolAbreLaSesionGuardada() {
        iniciarSesion("ruta1", "ruta123");
        Intent aviso = new Intent(Intent.ACTION_MAIN)
                .putExtra("identificador", "Administrador")
                .putExtra("tipoNotificacion", "Credito");
        Intent siguiente = lanzar(aviso);
        assertEquals(RutaActivity.class.getName(), siguiente.getComponent().getClassName());
        assertNull(siguiente.getStringExtra("tipoNotificacion"));
    }
}
