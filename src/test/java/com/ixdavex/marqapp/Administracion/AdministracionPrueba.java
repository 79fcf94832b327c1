package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.PruebaApp;
import com.ixdavex.marqapp.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the Administrador tests: sign in as admin, open a screen from the drawer, pick
 * in its spinners, dialogs and date pickers, and read what it shows.
 */
public abstract class AdministracionPrueba extends PruebaApp {

    /** AdministracionActivity of admin after signing in through LoginActivity, home menu shown. */
    protected static AdministracionActivity entrarComoAdmin() {
        Intent intent = iniciarSesion("admin", "admin123");
        AdministracionActivity activity = Robolectric.buildActivity(AdministracionActivity.class, intent).setup().get();
        esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_administracion) != null);
        return activity;
    }

    /** Picks the drawer entry as a tap on the NavigationView would, and returns the screen shown. */
    protected static Fragment menu(AdministracionActivity activity, int id) {
        PruebaApp.menu(activity, id);
        return pantalla(activity);
    }

    /** The fragment in content_administracion once pending transactions ran. */
    protected static Fragment pantalla(AdministracionActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_administracion);
    }

    /** Waits, letting the views lay out, until the screen in content_administracion is of that class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T pantalla(AdministracionActivity activity, Class<T> clase) {
        hasta(() -> clase.isInstance(pantalla(activity)) && pantalla(activity).getView() != null);
        return (T) pantalla(activity);
    }

    /** Like esperar, but the clock moves too, so layout passes and posted selections run. */
    protected static void hasta(BooleanSupplier condicion) {
        esperar(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condicion.getAsBoolean();
        });
    }

    /** The page at that position of the ViewPager R.id.viewPager of a tab container, once shown. */
    protected static Fragment pestana(Fragment contenedor, int posicion) {
        ViewPager pager = contenedor.getView().findViewById(R.id.viewPager);
        hasta(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > posicion);
        pager.setCurrentItem(posicion);
        Fragment pagina = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(posicion);
        hasta(() -> pagina.getView() != null);
        return pagina;
    }

    /**
     * Waits until the RecyclerView of the view has an adapter with n rows once the screen's requests
     * are answered (the lists of its choosers among them), and returns it.
     */
    protected static RecyclerView filas(View vista, int idLista, int n) {
        RecyclerView lista = vista.findViewById(idLista);
        hasta(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
        sinPeticiones();
        hasta(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
        return lista;
    }

    /** Lays the list out so its rows are bound, and returns the row views. */
    protected static List<View> renglones(RecyclerView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 5000);
        List<View> renglones = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            renglones.add(lista.getChildAt(i));
        }
        return renglones;
    }

    /** The texts of one view id in every bound row of the list. */
    protected static List<String> columna(RecyclerView lista, int id) {
        List<String> textos = new ArrayList<>();
        for (View renglon : renglones(lista)) {
            textos.add(texto(renglon, id));
        }
        return textos;
    }

    /**
     * Selects in a spinner the item with that name (a spinnerModelo's name), once it is loaded and
     * the loads its first selection started are answered (a late answer would show their rows).
     */
    protected static void elegir(Spinner spinner, String nombre) {
        hasta(() -> posicion(spinner.getAdapter(), nombre) >= 0);
        sinPeticiones();
        spinner.setSelection(posicion(spinner.getAdapter(), nombre));
        hasta(() -> true);
    }

    /** Taps the row with that text (or spinnerModelo name) in the list of the dialog that is showing. */
    protected static void elegirEnDialogo(String nombre) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ListView lista = dialogo instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialogo).getListView()
                : ((android.app.AlertDialog) dialogo).getListView();
        int posicion = posicion(lista.getAdapter(), nombre);
        assertTrue(nombre + " no esta en el dialogo", posicion >= 0);
        lista.performItemClick(null, posicion, lista.getAdapter().getItemId(posicion));
    }

    private static int posicion(Adapter adapter, String nombre) {
        if (adapter == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String texto = item instanceof spinnerModelo ? ((spinnerModelo) item).getNombre() : String.valueOf(item);
            if (nombre.equals(texto)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks an item of the popup menu that is showing, as a tap would. */
    protected static void elegirEnMenu(int id) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
    }

    /** Sets the date picker that is showing to the day and taps its OK button. */
    protected static void elegirFecha(LocalDate fecha) {
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(fecha.getYear(), fecha.getMonthValue() - 1, fecha.getDayOfMonth());
        dialogo.onClick(dialogo, DialogInterface.BUTTON_POSITIVE);
        dialogo.dismiss();
    }

    /**
     * Once the screen's loads are done, taps the view that opens the range pickers and picks both
     * days.
     */
    protected static void elegirRango(View abreFechas, LocalDate inicio, LocalDate fin) {
        sinPeticiones();
        abreFechas.performClick();
        elegirFecha(inicio);
        elegirFecha(fin);
    }

    /** The code line ("Código Interno: 1") of the last error dialog shown, or null if none. */
    protected static String errorMostrado() {
        String codigo = null;
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            TextView linea = dialogo.findViewById(R.id.txtvCodigoAlertDialog);
            if (linea != null) {
                codigo = linea.getText().toString();
            }
        }
        return codigo;
    }

    /**
     * The next activity the screen started (an export, a share, the login), once it was started;
     * the permission request of the activity's start is skipped.
     */
    protected static Intent iniciada(AdministracionActivity activity) {
        Intent[] siguiente = new Intent[1];
        hasta(() -> (siguiente[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(siguiente[0].getAction()));
        return siguiente[0];
    }

    /** Taps a button of the alert dialog that is showing. */
    protected static void pulsar(int boton) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialogo).getButton(boton).performClick();
        } else {
            ((android.app.AlertDialog) dialogo).getButton(boton).performClick();
        }
        hasta(() -> true);
    }
}
