package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavex.marqapp.PruebaApp;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.OnTemporizador;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the Vendedor tests (part A): sign in as ruta1 (Ruta Centro, Encargado), open a
 * screen from the drawer, work the dialogs and lists the screens show.
 */
public abstract class RutaPruebaA extends PruebaApp {

    /** Controller of the last RutaActivity started here. */
    protected static ActivityController<RutaActivity> controlador;

    /** The sale in progress is static in the app: each test starts with an empty cart and no timer. */
    @Before
    public void sinVentaEnCurso() {
        ArticuloAdapter.listaCarrito.clear();
        ArticuloAdapter.Temporizador(new OnTemporizador() {
            @Override
            public void TemporizadorVenta(String tiempo, boolean visible) {
            }
        });
        new ArticuloAdapter().iniciarConteo(false, false);
    }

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

    /**
     * Recreates the activity as a rotation does, with its saved state flattened into a Parcel and
     * read back (as the system does when it keeps the state outside the process).
     */
    protected static RutaActivity girar() {
        android.os.Bundle estado = new android.os.Bundle();
        controlador.pause().saveInstanceState(estado);
        android.os.Parcel paquete = android.os.Parcel.obtain();
        estado.writeToParcel(paquete, 0);
        paquete.setDataPosition(0);
        android.os.Bundle leido = paquete.readBundle(RutaActivity.class.getClassLoader());
        paquete.recycle();
        Intent intent = controlador.getIntent();
        controlador.stop().destroy();
        controlador = Robolectric.buildActivity(RutaActivity.class, intent).setup(leido);
        cuadro();
        return controlador.get();
    }

    /** Picks the drawer entry as a tap on the NavigationView would, and returns the screen shown. */
    protected static Fragment menu(RutaActivity activity, int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        MenuItem item = navigationView.getMenu().findItem(id);
        assertNotNull(item);
        activity.onNavigationItemSelected(item);
        return pantalla(activity);
    }

    /** The fragment in content_ruta once the transactions and a frame ran. */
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

    /** Taps tab i of the container's strip and returns that page once it has a view. */
    protected static Fragment pagina(RutaActivity activity, Fragment contenedor, int i) {
        pestanas(activity).getTabAt(i).select();
        cuadro();
        ViewPager paginas = contenedor.getView().findViewById(R.id.viewPager);
        Fragment pagina = (Fragment) ((FragmentStatePagerAdapter) paginas.getAdapter())
                .instantiateItem(paginas, i);
        esperar(() -> pagina.getView() != null);
        return pagina;
    }

    /** Waits until the RecyclerView of the view has an adapter with n rows, and returns it. */
    protected static RecyclerView filas(View vista, int idLista, int n) {
        RecyclerView lista = vista.findViewById(idLista);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
        return lista;
    }

    /** Lays the list out so its rows are bound, and returns the row views. */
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

    /** Waits for the activity to start one matching the check (others started before are skipped). */
    protected static Intent iniciada(android.app.Activity activity, java.util.function.Predicate<Intent> cual) {
        Intent[] encontrada = new Intent[1];
        esperar(() -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (cual.test(i)) {
                    encontrada[0] = i;
                    return true;
                }
            }
            return false;
        });
        return encontrada[0];
    }

    /** Opens the card's menu (its "textViewOptions") and picks the option. */
    protected static void opcion(View tarjeta, int id) {
        tarjeta.findViewById(R.id.textViewOptions).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        cuadro();
    }

    /** The dialog showing now (the app uses the support AlertDialog). */
    protected static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a new dialog (not the given one) to show, and returns it. */
    protected static AlertDialog nuevoDialogo(AlertDialog anterior) {
        esperar(() -> ShadowDialog.getLatestDialog() != anterior && ShadowDialog.getLatestDialog().isShowing());
        return dialogo();
    }

    /** Waits until a support AlertDialog other than the given one shows, and returns it. */
    protected static AlertDialog esperarDialogo(android.app.Dialog anterior) {
        esperar(() -> ShadowDialog.getLatestDialog() != anterior && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return dialogo();
    }

    /** The last dialog shown (of any kind), or null. */
    protected static android.app.Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    /** The catalogue's accessories tab (Funda, Cargador USB-C, JBL of ruta1) as laid-out cards. */
    protected static List<View> accesorios(RutaActivity activity, Fragment catalogo) {
        return renglones(filas(pagina(activity, catalogo, 3).getView(), R.id.rcvCatalogo, 3));
    }

    /**
     * Adds an accessory of the card to the cart through the app's dialogs: its only colour, the
     * quantity and its list price. The first add of a test meets the stock lock that ruta1 already
     * has (the seed's credit sale waiting for the client) and restarts it with "Si".
     */
    protected static void agregar(View tarjeta, String cantidad, boolean primero) {
        android.app.Dialog antes = ultimoDialogo();
        tarjeta.findViewById(R.id.btnAgregarCarrito).performClick();
        AlertDialog d = esperarDialogo(antes);
        if (primero) {
            assertEquals("El inventario ya se encuentra bloqueado", texto(d.getWindow().getDecorView(), R.id.txtvTituloAlertDialogCarrito));
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            d = esperarDialogo(d);
        }
        android.widget.ListView colores = d.getListView();
        colores.performItemClick(colores.getAdapter().getView(0, null, colores), 0, colores.getItemIdAtPosition(0));
        d = esperarDialogo(d);
        ((EditText) d.findViewById(R.id.edtAlertDialogCarrito)).setText(cantidad);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d = esperarDialogo(d);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        cuadro();
    }

    /** Taps a button of the given dialog and lets the app answer. */
    protected static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        cuadro();
    }

    /** Taps a button of the dialog showing now and lets the app answer. */
    protected static void pulsar(int boton) {
        dialogo().getButton(boton).performClick();
        cuadro();
    }

    /** Types into the text field of the dialog showing now (the app's item_alertdialog_carrito). */
    protected static void escribirEnDialogo(String texto) {
        ((EditText) dialogo().findViewById(R.id.edtAlertDialogCarrito)).setText(texto);
    }

    /** The code line of the error dialog showing now, e.g. "Código Interno: 52". */
    protected static String codigoDeError() {
        return ((TextView) dialogo().findViewById(R.id.txtvCodigoAlertDialog)).getText().toString();
    }

    protected static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** The first value of the first row of a query over the server's rows (null if no row). */
    protected static String valor(String sql, Object... parametros) {
        List<java.util.Map<String, String>> filas = servidor.consultar(sql, parametros);
        return filas.isEmpty() ? null : filas.get(0).values().iterator().next();
    }
}
