package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ixdavex.marqapp.Administracion.Fragmentos.CajaFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.MenuInicialAdministracionFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class MenuInicialTest extends AdministracionPrueba {

    @Test
    public void elMenuInicialAbreLaCaja() {
        AdministracionActivity activity = entrarComoAdmin();
        Fragment inicio = pantalla(activity);
        assertTrue(inicio instanceof MenuInicialAdministracionFragment);
        assertEquals("Menú principal", activity.getSupportActionBar().getTitle());
        inicio.getView().findViewById(R.id.btnCajaAdmin).performClick();
        assertTrue(pantalla(activity) instanceof CajaFragment);
    }
}
