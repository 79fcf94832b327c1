package com.ixdavex.marqapp.Consignacion;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixdavex.marqapp.PruebaApp;
import com.ixdavex.marqapp.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the Consignacion tests: sign in as consigna (Marta Díaz, Oficina), open a screen
 * from the drawer, read the rows a screen shows, answer its dialogs and card menus.
 */
public abstract class ConsignacionPrueba extends PruebaApp {

    /** ConsignacionActivity of consigna after signing in through LoginActivity, home menu shown. */
    protected static ConsignacionActivity entrar() {
        Intent intent = iniciarSesion("consigna", "consigna123");
        ConsignacionActivity activity = Robolectric.buildActivity(ConsignacionActivity.class, intent).setup().get();
        esperar(() -> pantalla(activity) != null);
        return activity;
    }

    /** Picks the drawer entry as a tap on the NavigationView would, and returns the screen shown. */
    protected static Fragment menu(ConsignacionActivity activity, int id) {
        PruebaApp.menu(activity, id);
        return pantalla(activity);
    }

    /** The fragment in content_consignacion once pending transactions ran. */
    protected static Fragment pantalla(ConsignacionActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_consignacion);
    }

    /** Waits until the screen in content_consignacion is of the given class, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T pantalla(ConsignacionActivity activity, Class<T> clase) {
        esperar(() -> clase.isInstance(pantalla(activity)));
        return (T) pantalla(activity);
    }

    /** The page of a tab container (ViewPager R.id.viewPager) at the given position. */
    protected static Fragment pagina(Fragment contenedor, int posicion) {
        ViewPager pager = contenedor.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(posicion);
        Fragment pagina = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(posicion);
        esperar(() -> pagina.getView() != null);
        return pagina;
    }

    /** Lays the list out so its rows are bound, and returns the row views. */
    protected static List<View> renglones(RecyclerView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        List<View> renglones = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            renglones.add(lista.getChildAt(i));
        }
        return renglones;
    }

    /** Runs the main looper a little, for posted work and timers. */
    protected static void correr() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The AlertDialog that shows last, once it shows. */
    protected static AlertDialog dialogo() {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a new dialog, other than the one given, and returns it. */
    protected static AlertDialog otroDialogo(Dialog anterior) {
        esperar(() -> ShadowDialog.getLatestDialog() != anterior && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void aceptar(AlertDialog dialogo) {
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at the position of a dialog's list. */
    protected static void elegir(AlertDialog dialogo, int posicion) {
        dialogo.getListView().performItemClick(null, posicion, posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Código Interno: 34" of the error dialog of ClaseAlertDialog that shows last. */
    protected static String codigoDeError(Dialog anterior) {
        esperar(() -> ShadowDialog.getLatestDialog() != anterior && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtvCodigoAlertDialog) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtvCodigoAlertDialog)).getText().toString();
    }

    /** Opens the card's popup menu (the view that shows it) and picks the item with the id. */
    protected static void opcion(View boton, int idOpcion) {
        boton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        MenuItem item = popup.getMenu().findItem(idOpcion);
        assertNotNull(item);
        assertTrue(shadowOf(popup).getOnMenuItemClickListener() != null);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity has started the given one (skipping other intents, such as permissions). */
    protected static Intent iniciada(android.app.Activity activity, Class<?> clase) {
        Intent[] intent = new Intent[1];
        esperar(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        });
        return intent[0];
    }

    /** Waits for an intent without component (a share or a view) with the given action, and returns it. */
    protected static Intent compartido(android.app.Activity activity, String accion) {
        Intent[] intent = new Intent[1];
        esperar(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
                if (accion.equals(i.getAction())) {
                    intent[0] = i;
                    return true;
                }
            }
            return false;
        });
        return intent[0];
    }

    /** Number of rows the query gives, as text. */
    protected static String contar(String sql, Object... parametros) {
        return servidor.consultar(sql, parametros).get(0).values().iterator().next();
    }
}
