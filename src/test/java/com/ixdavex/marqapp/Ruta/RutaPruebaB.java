package com.ixdavex.marqapp.Ruta;


import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.R;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the Vendedor tests (part B): sign in as ruta1 (Ruta Centro, Encargado), open a
 * screen from the drawer, read what the screen shows.
 */
public abstract class RutaPruebaB extends RutaPrueba {

    /** Recreates the activity as a rotation does, once the screen's loads are answered; returns the new one. */
    protected static RutaActivity girar() {
        sinPeticiones();
        controlador.recreate();
        cuadro();
        return controlador.get();
    }

    /** Selects the page i of a tab container by tapping its tab, and returns the page shown. */
    protected static Fragment pagina(RutaActivity activity, Fragment contenedor, int i) {
        pestanas(activity).getTabAt(i).select();
        cuadro();
        ViewPager paginas = contenedor.getView().findViewById(R.id.viewPager);
        return (Fragment) paginas.getAdapter().instantiateItem(paginas, i);
    }

    /** Waits until the RecyclerView of the view shows rows (from the server), and returns it. */
    protected static RecyclerView filas(View vista, int idLista) {
        RecyclerView lista = vista.findViewById(idLista);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0);
        return lista;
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

    /**
     * Sets the date range [hoy - dias, hoy] through the two date pickers the screen opens, once the
     * loads the screen started on opening are answered (a late one would show today's rows).
     */
    protected static void elegirRango(int dias) {
        sinPeticiones();
        LocalDate desde = LocalDate.now().minusDays(dias);
        LocalDate hoy = LocalDate.now();
        elegirFecha(desde.getYear(), desde.getMonthValue(), desde.getDayOfMonth());
        elegirFecha(hoy.getYear(), hoy.getMonthValue(), hoy.getDayOfMonth());
    }

    /** Number of rows of a query over the server's data. */
    protected static int cuantos(String sql, Object... parametros) {
        return servidor.consultar(sql, parametros).size();
    }

    /** Sets the date picker that is showing and taps its OK button (month 1..12). */
    protected static void elegirFecha(int anio, int mes, int dia) {
        DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateDate(anio, mes - 1, dia);
        dialogo.onClick(dialogo, DialogInterface.BUTTON_POSITIVE);
        dialogo.dismiss();
    }
}
