package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;

import org.junit.Test;

import java.time.Duration;

/** Adding to the cart: the stock lock the server gives the sale and the sale timer. */
public class CarritoRutaTest extends RutaPruebaA {

    private static final String APARTADOS_VIGENTES = "SELECT COUNT(*) FROM tiempo_venta WHERE personalVenta_id = 2 AND activo = 1";

    @Test
    public void agregarAlCarritoApartaLasExistenciasYCorreElTiempo() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);

        agregar(accesorios(activity, catalogo).get(1), "2", true);

        assertEquals(1, ArticuloAdapter.listaCarrito.size());
        assertEquals("Cargador USB-C 20W", ArticuloAdapter.listaCarrito.get(0).getArticulo().getModelo());
        assertEquals(2, ArticuloAdapter.listaCarrito.get(0).getCantidadCarrito());
        // El apartado de la venta a credito que esperaba al cliente se termino; hay uno nuevo.
        assertEquals("0", valor("SELECT activo FROM tiempo_venta WHERE llave = 'apartado-credito-rc002'"));
        assertEquals("1", valor(APARTADOS_VIGENTES));
        TextView reloj = catalogo.getView().findViewById(R.id.txvTemporizador);
        assertEquals(View.VISIBLE, reloj.getVisibility());
        assertTrue(reloj.getText().toString(), reloj.getText().toString().startsWith("4:"));
    }

    @Test
    public void cancelarLaVentaLiberaElApartadoYYaNoHayVentaQueCancelar() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        agregar(accesorios(activity, catalogo).get(1), "1", true);
        TextView reloj = catalogo.getView().findViewById(R.id.txvTemporizador);

        android.app.Dialog previo = ultimoDialogo();
        reloj.performClick();
        esperarDialogo(previo);
        pulsar(AlertDialog.BUTTON_POSITIVE);
        esperar(() -> ArticuloAdapter.listaCarrito.isEmpty());
        esperar(() -> "0".equals(valor(APARTADOS_VIGENTES)));
        assertEquals(View.GONE, reloj.getVisibility());

        android.app.Dialog antes = ultimoDialogo();
        reloj.performClick();
        cuadro();
        assertSame(antes, ultimoDialogo());
    }

    @Test
    public void alTerminarElTiempoSeVaciaElCarritoYSeLiberaElApartado() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        agregar(accesorios(activity, catalogo).get(1), "1", true);
        android.app.Dialog antes = ultimoDialogo();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AlertDialog aviso = esperarDialogo(antes);
        assertEquals("El tiempo de venta ha expirado",
                texto(aviso.getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        assertTrue(ArticuloAdapter.listaCarrito.isEmpty());
        assertEquals("0", valor(APARTADOS_VIGENTES));

        TextView reloj = catalogo.getView().findViewById(R.id.txvTemporizador);
        reloj.performClick();
        cuadro();
        assertSame(aviso, ultimoDialogo());
    }

    @Test
    public void laClaveDelClienteSeBuscaEnElPuntoDeVentaElegido() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        agregar(accesorios(activity, catalogo).get(1), "1", true);
        catalogo.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        View carrito = pantalla(activity).getView();
        filas(carrito, R.id.rcvListaCarrito, 1);

        // ruta1 es de Ruta Centro: elige Ruta Norte (Oficina, Ruta Centro, Ruta Norte...) y cobra a RN-001 (id 3).
        ((Spinner) carrito.findViewById(R.id.spipv)).setSelection(2, false);
        cuadro();
        ((EditText) carrito.findViewById(R.id.edtClaveusuario)).setText("1");
        android.app.Dialog antes = ultimoDialogo();
        carrito.findViewById(R.id.btnTerminarCompra).performClick();
        AlertDialog cliente = esperarDialogo(antes);
        assertTrue(texto(cliente.getWindow().getDecorView(), R.id.txtvDescripcionAlertDialogCarrito).contains("Ruta Norte-001"));
        pulsar(cliente, AlertDialog.BUTTON_POSITIVE);
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // Contado
        android.app.Dialog confirmacion = ultimoDialogo();
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // los datos son correctos
        esperarDialogo(confirmacion);
        assertEquals("3", valor("SELECT cliente_id FROM orden WHERE tipo = 'Venta' ORDER BY id DESC"));
    }
}
