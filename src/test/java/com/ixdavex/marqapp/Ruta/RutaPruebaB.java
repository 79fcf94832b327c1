package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ixdavex.marqapp.PruebaApp;
import com.ixdavex.marqapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the Vendedor tests (part B): sign in as ruta1 (Ruta Centro, Encargado), open a
 * screen from the drawer, read what the screen shows.
 */
public abstract class RutaPruebaB extends PruebaApp {

    /** Controller of the last RutaActivity started here (to recreate it as a rotation does). */
    protected static ActivityController<RutaActivity> controlador;

    /** RutaActivity of ruta1 after signing in through LoginActivity, with its home menu shown. */
    protected static RutaActivity entrarComoRuta1() {
        return abrir(iniciarSesion("ruta1", "ruta123"));
    }

    /** Starts RutaActivity with the given intent and waits for its first screen. */
    protected static RutaActivity abrir(Intent intent) {
        controlador = Robolectric.buildActivity(RutaActivity.class, intent).setup();
        RutaActivity activity = controlador.get();
        esperar(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_ruta) != null);
        cuadro();
        return activity;
    }

    /** Recreates the activity as a rotation does; returns the new one. */
    protected static RutaActivity girar() {
        controlador.recreate();
        cuadro();
        return controlador.get();
    }

    /** The dialog showing now (the app uses the support AlertDialog). */
    protected static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The code line of the error dialog showing now, e.g. "Código Interno: 53". */
    protected static String codigoDeError() {
        return ((TextView) dialogo().findViewById(R.id.txtvCodigoAlertDialog)).getText().toString();
    }

    /** The tab strip a tab container put in the app bar, or null. */
    protected static TabLayout pestanas(RutaActivity activity) {
        AppBarLayout appBar = activity.findViewById(R.id.appBarRuta);
        for (int i = 0; i < appBar.getChildCount(); i++) {
            if (appBar.getChildAt(i) instanceof TabLayout) {
                return (TabLayout) appBar.getChildAt(i);
            }
        }
        return null;
    }

    /** Selects the page i of a tab container by tapping its tab, and returns the page shown. */
    protected static Fragment pagina(RutaActivity activity, Fragment contenedor, int i) {
        pestanas(activity).getTabAt(i).select();
        cuadro();
        ViewPager paginas = contenedor.getView().findViewById(R.id.viewPager);
        return (Fragment) paginas.getAdapter().instantiateItem(paginas, i);
    }

    /** Taps a button of the dialog showing now. */
    protected static void pulsar(int boton) {
        dialogo().getButton(boton).performClick();
        cuadro();
    }

    /** Picks the drawer entry as a tap on the NavigationView would, and returns the screen shown. */
    protected static Fragment menu(RutaActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        MenuItem item = navigationView.getMenu().findItem(id);
        assertNotNull(item);
        activity.onNavigationItemSelected(item);
        return pantalla(activity);
    }

    /** The fragment in content_ruta once the transactions and a frame (layout pass) ran. */
    protected static Fragment pantalla(RutaActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        cuadro();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_ruta);
    }

    /** Lets the main looper run a frame: layout passes, ViewPager pages, posted work. */
    protected static void cuadro() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the RecyclerView of the view shows rows (from the server), and returns it. */
    protected static RecyclerView filas(View vista, int idLista) {
        RecyclerView lista = vista.findViewById(idLista);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        return lista;
    }

    /** Waits until the RecyclerView of the view shows n rows, and returns it. */
    protected static RecyclerView filas(View vista, int idLista, int n) {
        RecyclerView lista = vista.findViewById(idLista);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
        return lista;
    }

    /** Lays the list out tall enough for every row to be bound, and returns the row views. */
    protected static List<View> renglones(RecyclerView lista) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 20000);
        List<View> renglones = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            renglones.add(lista.getChildAt(i));
        }
        return renglones;
    }

    /** Waits until the list shows a row whose text view idTexto reads valor, and returns the row. */
    protected static View esperarRenglon(View vista, int idLista, int idTexto, String valor) {
        RecyclerView lista = vista.findViewById(idLista);
        View[] hallado = new View[1];
        esperar(() -> lista.getAdapter() != null && (hallado[0] = buscar(lista, idTexto, valor)) != null);
        return hallado[0];
    }

    /** The row whose text view idTexto reads valor, or null. */
    protected static View buscar(RecyclerView lista, int idTexto, String valor) {
        for (View renglon : renglones(lista)) {
            if (texto(renglon, idTexto).equals(valor)) {
                return renglon;
            }
        }
        return null;
    }

    /** The row of the list whose text view idTexto reads valor. */
    protected static View renglon(RecyclerView lista, int idTexto, String valor) {
        List<String> vistos = new ArrayList<>();
        for (View renglon : renglones(lista)) {
            String texto = texto(renglon, idTexto);
            if (texto.equals(valor)) {
                return renglon;
            }
            vistos.add(texto);
        }
        throw new AssertionError("sin renglon " + valor + " en " + vistos);
    }

    /** Waits until no progress dialog shows (a chain of server queries ended). */
    protected static void esperarSinProgreso() {
        esperar(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Sets the date range [hoy - dias, hoy] through the two date pickers the screen opens. */
    protected static void elegirRango(int dias) {
        LocalDate desde = LocalDate.now().minusDays(dias);
        LocalDate hoy = LocalDate.now();
        elegirFecha(desde.getYear(), desde.getMonthValue(), desde.getDayOfMonth());
        elegirFecha(hoy.getYear(), hoy.getMonthValue(), hoy.getDayOfMonth());
    }

    /** Number of rows of a query over the server's data. */
    protected static int cuantos(String sql, Object... parametros) {
        return servidor.consultar(sql, parametros).size();
    }

    protected static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** Sets the date picker that is showing and taps its OK button (month 1..12). */
    protected static void elegirFecha(int anio, int mes, int dia) {
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(anio, mes - 1, dia);
        dialogo.onClick(dialogo, DialogInterface.BUTTON_POSITIVE);
        dialogo.dismiss();
    }
}
