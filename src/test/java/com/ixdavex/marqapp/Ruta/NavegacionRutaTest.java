package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.Fragment;

import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorCatalogoFragment;

import org.junit.Test;

/** The drawer and the answer to the permissions RutaActivity asks for when it starts. */
public class NavegacionRutaTest extends RutaPruebaA {

    private static final String[] PERMISOS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void laAyudaDelMenuNoVuelveAPonerLaPantallaAnterior() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        int pantallas = activity.getSupportFragmentManager().getBackStackEntryCount();
        android.app.Dialog antes = ultimoDialogo();

        menu(activity, R.id.ayuda);

        assertNotSame(antes, ultimoDialogo());
        assertTrue(ultimoDialogo().isShowing());
        assertEquals(pantallas, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertSame(catalogo, pantalla(activity));
        assertTrue(catalogo instanceof ContenedorCatalogoFragment);
    }

    @Test
    public void sinUbicacionEncendidaLaRespuestaALosPermisosVuelveAlLogin() {
        RutaActivity activity = entrarComoRuta1();
        LocationManager ubicacion = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        activity.onRequestPermissionsResult(1, PERMISOS, concedidos());

        assertTrue(activity.isFinishing());
        iniciada(activity, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(LoginActivity.class.getName()));
    }

    @Test
    public void conUbicacionEncendidaLaRespuestaALosPermisosSigueEnLaRuta() {
        RutaActivity activity = entrarComoRuta1();
        LocationManager ubicacion = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        activity.onRequestPermissionsResult(1, PERMISOS, concedidos());

        assertFalse(activity.isFinishing());
    }

    private static int[] concedidos() {
        int[] resultados = new int[PERMISOS.length];
        java.util.Arrays.fill(resultados, PackageManager.PERMISSION_GRANTED);
        return resultados;
    }
}
