package com.ixdavex.marqapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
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
     * Lets the requests a test left on their way reach the server before the next test puts the
     * seed back: a late one would write into the next test's database, and its answer would run in
     * the next test's main looper (the looper is emptied between tests, so answers that arrive now
     * are dropped with the test).
     */
    @After
    public void sinPeticionesEnCurso() throws InterruptedException {
        for (int i = 0; i < 500 && peticionesEnCurso(); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the app has no request on its way and the main looper has run every answer that
     * came (answers may start new requests): the screen is in the state its requests leave it.
     */
    protected static void sinPeticiones() {
        boolean quieta = false;
        for (int i = 0; i < 1000 && !quieta; i++) {
            quieta = !peticionesEnCurso() && shadowOf(Looper.getMainLooper()).isIdle();
            if (!quieta) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertTrue("la app no termino sus peticiones", quieta);
    }

    /**
     * Whether a thread of the app's HTTP helper (named "Peticion") is alive: each request has its
     * own, started before the request call returns and ended once the answer is posted.
     */
    private static boolean peticionesEnCurso() {
        for (Thread hilo : Thread.getAllStackTraces().keySet()) {
            if (hilo.getName().equals("Peticion")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs in through LoginActivity as a user would and returns the intent that starts the role's
     * screen (a login with one role; for two roles the test answers the choice itself). A
     * permission request of the login screen (the fingerprint, once a login was saved) is skipped.
     */
    protected static Intent iniciarSesion(String nick, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsuarioLogin)).setText(nick);
        ((EditText) login.findViewById(R.id.edtPasswordLogin)).setText(pass);
        login.findViewById(R.id.btnIngresarLogin).performClick();
        Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(login).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(siguiente[0].getAction()));
        return siguiente[0];
    }

    /** Types the text into the search box of the screen's toolbar, as each keystroke would. */
    protected static void buscarEnLaBarra(Activity activity, String texto) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.itemBuscar).getActionView()).setQuery(texto, false);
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

    /** Picks a drawer entry as a tap on the NavigationView would. */
    protected static void menu(Activity actividad, int id) {
        NavigationView menu = actividad.findViewById(R.id.nav_view);
        MenuItem item = menu.getMenu().findItem(id);
        assertNotNull(item);
        ((NavigationView.OnNavigationItemSelectedListener) actividad).onNavigationItemSelected(item);
    }

    /**
     * Waits until the RecyclerView of the view has an adapter with n rows once the screen's requests
     * are answered (some screens load twice), and returns it.
     */
    protected static RecyclerView filas(View vista, int idLista, int n) {
        RecyclerView lista = vista.findViewById(idLista);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
        sinPeticiones();
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
        return lista;
    }

    protected static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
