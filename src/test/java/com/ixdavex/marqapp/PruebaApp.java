package com.ixdavex.marqapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import servidor.ServidorMarqapp;

/**
 * Base of the app's tests: one backend stand-in per Robolectric sandbox (the app reads its host
 * once, from marqapp.host), its database back at the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

    protected static ServidorMarqapp servidor;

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

    /**
     * Signs in through LoginActivity as a user would and returns the intent that starts the role's
     * screen (a login with one role; for two roles the test answers the choice itself).
     */
    protected static Intent iniciarSesion(String nick, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsuarioLogin)).setText(nick);
        ((EditText) login.findViewById(R.id.edtPasswordLogin)).setText(pass);
        login.findViewById(R.id.btnIngresarLogin).performClick();
        Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(login).getNextStartedActivity()) != null);
        return siguiente[0];
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void esperar(BooleanSupplier condicion) {
        boolean cumplida = condicion.getAsBoolean();
        for (int i = 0; i < 1000 && !cumplida; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            cumplida = condicion.getAsBoolean();
        }
        assertTrue("no se cumplio a tiempo", cumplida);
    }
}
