package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Adapters.SeleccionarGarantiaAdapter;
import com.ixdavex.marqapp.Ruta.Fragmentos.CarritoGarantiaFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorGarantiaFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorSeleccionarGarantiaFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.listaGarantiaFragment;

import org.junit.Before;
import org.junit.Test;

/** Warranty exchange: the article, the client and the concept; with the same or other articles. */
public class GarantiasRutaTest extends RutaPruebaB {

    private static final String GARANTIAS_DE_RC001 =
            "SELECT id FROM garantia WHERE personalVenta_id = 2 AND cliente_id = 1 AND producto_id = 1 AND conceptoGarantia_id = 2";

    @Before
    public void carritoDeGarantiasVacio() {
        SeleccionarGarantiaAdapter.listaGarantias.clear();
    }

    @Test
    public void cambioPorElMismoArticulo() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navGarantias);
        assertTrue(contenedor instanceof ContenedorGarantiaFragment);
        assertEquals(3, pestanas(activity).getTabCount());
        int antes = cuantos(GARANTIAS_DE_RC001);

        datosDeLaGarantia(activity, contenedor, 0);
        // Juan Pérez leaves a black Galaxy A15 of his own (3 in stock) to RC-001.
        Spinner colores = dialogo().findViewById(R.id.spinnerColorGarantia);
        esperar(() -> colores.getAdapter() != null);
        colores.setSelection(0);
        llenarYAceptar("1");

        esperar(() -> cuantos(GARANTIAS_DE_RC001) == antes + 1);
        assertEquals("2", servidor.consultar("SELECT cantidad FROM inventario_venta WHERE id = 16").get(0).get("cantidad"));
    }

    @Test
    public void unaClaveDeClienteQueNoExisteNoRegistraLaGarantia() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navGarantias);
        int antes = cuantos("SELECT id FROM garantia");

        datosDeLaGarantia(activity, contenedor, 2);
        llenarYAceptar("99");

        esperar(() -> dialogo().findViewById(R.id.txtvCodigoAlertDialog) != null);
        assertEquals("Código Interno: 74", codigoDeError());
        assertEquals(antes, cuantos("SELECT id FROM garantia"));
    }

    @Test
    public void cambioPorOtrosArticulos() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navGarantias);
        renglon(filas(pagina(activity, contenedor, 0).getView(), R.id.rcvCatalogo), R.id.txtvTipoArticuloGarantia, "Galaxy A15")
                .findViewById(R.id.cardGarantia).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, 1, 1);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialogo().findViewById(R.id.edtAlertDialogCarrito)).setText("1");
        pulsar(DialogInterface.BUTTON_POSITIVE);

        // Pick the articles left instead: one Redmi 13C of Juan Pérez's own.
        Fragment seleccion = pantalla(activity);
        assertTrue(seleccion instanceof ContenedorSeleccionarGarantiaFragment);
        assertEquals(3, pestanas(activity).getTabCount());
        RecyclerView propios = filas(pagina(activity, seleccion, 0).getView(), R.id.rcvGarantia);
        renglon(propios, R.id.cardTxtModeloProducto, "Redmi 13C").findViewById(R.id.cardProducto).performClick();
        esperar(() -> dialogo().getListView() != null && dialogo().getListView().getAdapter() != null);
        dialogo().getListView().performItemClick(null, 0, 0);
        cuadro();
        ((EditText) dialogo().findViewById(R.id.edtAlertDialogCarrito)).setText("1");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        seleccion.getView().findViewById(R.id.fabAbrirCarrito).performClick();

        Fragment carrito = pantalla(activity);
        assertTrue(carrito instanceof CarritoGarantiaFragment);
        filas(carrito.getView(), R.id.rcvlistaGarantias, 1);
        // The bar's button opens the sheet with the client key and the concept.
        carrito.getView().findViewById(R.id.btnAccionBarraInferirorGarantias).performClick();
        BottomSheetBehavior hoja = BottomSheetBehavior.from(carrito.getView().findViewById(R.id.bottom_sheet_garantias));
        for (int i = 0; i < 20 && hoja.getState() != BottomSheetBehavior.STATE_EXPANDED; i++) {
            cuadro();
        }
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, hoja.getState());
        ((EditText) carrito.getView().findViewById(R.id.edtClaveClienteRegistoGarantia)).setText("2");
        Spinner conceptos = carrito.getView().findViewById(R.id.spConceptos);
        esperar(() -> conceptos.getAdapter() != null);
        conceptos.setSelection(3);
        cuadro();
        carrito.getView().findViewById(R.id.btnRegistrarGarantia).performClick();

        esperar(() -> cuantos("SELECT id FROM garantia WHERE cliente_id = 2 AND producto_id = 1 AND conceptoGarantia_id = 4") == 1);
        assertEquals("0", servidor.consultar("SELECT cantidad FROM inventario_venta WHERE id = 19").get(0).get("cantidad"));
        esperar(() -> pantalla(activity) instanceof ContenedorGarantiaFragment);
    }

    @Test
    public void listaDeGarantiasDelVendedor() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navGarantias);
        contenedor.getView().findViewById(R.id.fabAbrirCarrito).performClick();

        Fragment lista = pantalla(activity);
        assertTrue(lista instanceof listaGarantiaFragment);
        // Seed: a Galaxy A15 that does not turn on (RC-001) and a charger (RC-002).
        View galaxy = renglon(filas(lista.getView(), R.id.rcvCatalogo), R.id.txtvModeloProductogarantia, "Galaxy A15");
        assertEquals("No enciende", texto(galaxy, R.id.txtvConceptoProductogarantia));
    }

    @Test
    public void losArticulosDeGarantiaSeConservanAlGirar() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navGarantias);
        int articulos = filas(pagina(activity, contenedor, 0).getView(), R.id.rcvCatalogo).getAdapter().getItemCount();

        RutaActivity girada = girar();
        Fragment restaurado = pantalla(girada);
        assertTrue(restaurado instanceof ContenedorGarantiaFragment);
        View vista = pagina(girada, restaurado, 0).getView();
        RecyclerView lista = filas(vista, R.id.rcvCatalogo);
        assertEquals(articulos, lista.getAdapter().getItemCount());

        // La busqueda filtra los articulos restaurados (no muestra "sin resultados").
        buscarEnLaBarra(girada, "Galaxy");
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Galaxy A15", texto(renglones(lista).get(0), R.id.txtvTipoArticuloGarantia));
        assertEquals(View.GONE, vista.findViewById(R.id.layoutErrores).getVisibility());
    }

    @Test
    public void losArticulosParaDejarDeCambioSeConservanAlGirar() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navGarantias);
        renglon(filas(pagina(activity, contenedor, 0).getView(), R.id.rcvCatalogo), R.id.txtvTipoArticuloGarantia, "Galaxy A15")
                .findViewById(R.id.cardGarantia).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, 1, 1);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialogo().findViewById(R.id.edtAlertDialogCarrito)).setText("1");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Fragment seleccion = pantalla(activity);
        int propios = filas(pagina(activity, seleccion, 0).getView(), R.id.rcvGarantia).getAdapter().getItemCount();

        RutaActivity girada = girar();
        Fragment restaurada = pantalla(girada);
        assertTrue(restaurada instanceof ContenedorSeleccionarGarantiaFragment);
        assertEquals(propios, filas(pagina(girada, restaurada, 0).getView(), R.id.rcvGarantia).getAdapter().getItemCount());
    }

    /** Taps the Galaxy A15 of the phones tab, picks the option and reaches the warranty form. */
    private static void datosDeLaGarantia(RutaActivity activity, Fragment contenedor, int opcion) {
        renglon(filas(pagina(activity, contenedor, 0).getView(), R.id.rcvCatalogo), R.id.txtvTipoArticuloGarantia, "Galaxy A15")
                .findViewById(R.id.cardGarantia).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, opcion, opcion);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        esperar(() -> dialogo().findViewById(R.id.edtClaveClienteGarantia) != null);
    }

    /** Client key, quantity 1 and the concept "No enciende", then OK. */
    private static void llenarYAceptar(String clave) {
        ((EditText) dialogo().findViewById(R.id.edtClaveClienteGarantia)).setText(clave);
        ((EditText) dialogo().findViewById(R.id.edtCantidadGarantia)).setText("1");
        Spinner conceptos = dialogo().findViewById(R.id.spinnerConceptoGarantia);
        esperar(() -> conceptos.getAdapter() != null);
        conceptos.setSelection(1);
        cuadro();
        pulsar(DialogInterface.BUTTON_POSITIVE);
    }
}
