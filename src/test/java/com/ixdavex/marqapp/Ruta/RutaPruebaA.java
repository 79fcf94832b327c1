package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.OnTemporizador;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Shared steps of the Vendedor tests (part A): sign in as ruta1 (Ruta Centro, Encargado), open a
 * screen from the drawer, work the dialogs and lists the screens show.
 */
public abstract class RutaPruebaA extends RutaPrueba {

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

    /**
     * Recreates the activity as a rotation does, with its saved state flattened into a Parcel and
     * read back (as the system does when it keeps the state outside the process), once the
     * screen's loads are answered.
     */
    protected static RutaActivity girar() {
        sinPeticiones();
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

    /** Types into the text field of the dialog showing now (the app's item_alertdialog_carrito). */
    protected static void escribirEnDialogo(String texto) {
        ((EditText) dialogo().findViewById(R.id.edtAlertDialogCarrito)).setText(texto);
    }

    /** The first value of the first row of a query over the server's rows (null if no row). */
    protected static String valor(String sql, Object... parametros) {
        List<java.util.Map<String, String>> filas = servidor.consultar(sql, parametros);
        return filas.isEmpty() ? null : filas.get(0).values().iterator().next();
    }
}
