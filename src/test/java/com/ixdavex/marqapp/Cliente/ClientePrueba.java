package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdavex.marqapp.Cliente.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Cliente.Adapters.ArticuloConsignacionAdapter;
import com.ixdavex.marqapp.PruebaApp;
import com.ixdavex.marqapp.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Pasos comunes de las pruebas del Cliente: entrar como un cliente de la semilla, abrir una
 * pantalla desde el menu lateral y leer lo que muestra.
 */
public abstract class ClientePrueba extends PruebaApp {

    /** Entra con LoginActivity y abre ClienteActivity como lo hace la app, con el carrito vacio. */
    protected static ClienteActivity entrar(String nick, String pass) {
        ArticuloAdapter.listaCarrito.clear();
        ArticuloConsignacionAdapter.listaCarrito.clear();
        return abrir(iniciarSesion(nick, pass));
    }

    protected static ClienteActivity abrir(Intent intent) {
        ClienteActivity activity = Robolectric.buildActivity(ClienteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Elige una opcion del menu lateral y devuelve la pantalla que queda en content_cliente. */
    protected static Fragment menu(ClienteActivity activity, int opcion) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(opcion));
        shadowOf(Looper.getMainLooper()).idle();
        return pantalla(activity);
    }

    protected static Fragment pantalla(ClienteActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_cliente);
    }

    /** Espera a que la lista tenga adaptador (la respuesta del servidor) y le da un pase de layout. */
    protected static RecyclerView lista(View vista, int id) {
        RecyclerView rv = vista.findViewById(id);
        esperar(() -> rv.getAdapter() != null);
        acomodar(rv);
        return rv;
    }

    protected static void acomodar(View vista) {
        vista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        vista.layout(0, 0, 1080, 1920);
    }

    /** Espera a que la pantalla abra la actividad dada (salta las demas, como la de permisos). */
    protected static Intent iniciada(Activity activity, Class<?> clase) {
        Intent[] intent = new Intent[1];
        esperar(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        });
        return intent[0];
    }

    /** Deja correr lo que quedo pendiente en el hilo principal. */
    protected static void correr() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    /** "Código Interno: 4" del dialogo de error de ClaseAlertDialog. */
    protected static String codigoError(Dialog dialogo) {
        return texto(dialogo, R.id.txtvCodigoAlertDialog);
    }

    /** El ultimo dialogo abierto, despues de dejar correr lo pendiente. */
    protected static Dialog dialogo() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertNotNull(dialogo);
        return dialogo;
    }

    /**
     * El ultimo dialogo de lista que se muestra, una vez que se muestra: el de progreso de una
     * consulta puede abrirse despues de el y no es el que se quiere elegir.
     */
    protected static AlertDialog dialogoDeLista() {
        AlertDialog[] lista = new AlertDialog[1];
        esperar(() -> {
            List<Dialog> dialogos = ShadowDialog.getShownDialogs();
            for (int i = dialogos.size() - 1; i >= 0; i--) {
                if (dialogos.get(i) instanceof AlertDialog && dialogos.get(i).isShowing()
                        && ((AlertDialog) dialogos.get(i)).getListView() != null) {
                    lista[0] = (AlertDialog) dialogos.get(i);
                    return true;
                }
            }
            return false;
        });
        return lista[0];
    }

    /**
     * El ultimo AlertDialog con boton de aceptar que se muestra, una vez que se muestra (no el de
     * progreso, que tambien tiene botones y puede abrirse despues).
     */
    protected static AlertDialog aviso() {
        AlertDialog[] aviso = new AlertDialog[1];
        esperar(() -> {
            List<Dialog> dialogos = ShadowDialog.getShownDialogs();
            for (int i = dialogos.size() - 1; i >= 0; i--) {
                if (dialogos.get(i) instanceof AlertDialog && dialogos.get(i).isShowing()
                        && ((AlertDialog) dialogos.get(i)).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
                    aviso[0] = (AlertDialog) dialogos.get(i);
                    return true;
                }
            }
            return false;
        });
        return aviso[0];
    }

    /** El ultimo dialogo mostrado que tiene la vista dada, o null. */
    protected static Dialog dialogoCon(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i).isShowing() && dialogos.get(i).findViewById(id) != null) {
                return dialogos.get(i);
            }
        }
        return null;
    }

    protected static void aceptar(Dialog dialogo) {
        ((AlertDialog) dialogo).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void cancelar(Dialog dialogo) {
        ((AlertDialog) dialogo).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Elige un renglon de un dialogo de lista (colores, opciones). */
    protected static void elegir(Dialog dialogo, int posicion) {
        ((AlertDialog) dialogo).getListView().performItemClick(null, posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
