package com.ixdavex.marqapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import servidor.ServidorMarqapp;

/**
 * Base of the app's tests: one backend stand-in per Robolectric sandbox (the app reads its host
 * once, from marqapp.host), its database back at the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    private static ServidorMarqapp servidor;

    @Before
    public void servidorDePrueba() {
        if (servidor == null) {
            servidor = ServidorMarqapp.iniciar(0);
            System.setProperty("marqapp.host", servidor.getHost());
            System.setProperty("marqapp.hostPuerto", servidor.getHostPuerto());
        } else {
            servidor.reiniciar();
        }
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("no se cumplio a tiempo", condicion.getAsBoolean());
    }
}
