package com.ixdavex.marqapp.Ruta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdavex.marqapp.PruebaApp;
import com.ixdavex.marqapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the Vendedor tests (parts A and B): sign in as ruta1 (Ruta Centro, Encargado),
 * open a screen from the drawer, read its lists and tabs, answer its dialogs.
 */
public abstract class RutaPrueba extends PruebaApp {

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

    /** Picks the drawer entry as a tap on the NavigationView would, and returns the screen shown. */
    protected static Fragment menu(RutaActivity activity, int id) {
        PruebaApp.menu(activity, id);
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

    /** The dialog showing now (the app uses the support AlertDialog). */
    protected static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The code line of the error dialog showing now, e.g. "Código Interno: 52". */
    protected static String codigoDeError() {
        return ((TextView) dialogo().findViewById(R.id.txtvCodigoAlertDialog)).getText().toString();
    }

    /** Taps a button of the dialog showing now and lets the app answer. */
    protected static void pulsar(int boton) {
        dialogo().getButton(boton).performClick();
        cuadro();
    }
}
