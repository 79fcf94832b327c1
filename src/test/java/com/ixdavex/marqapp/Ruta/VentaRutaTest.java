package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.MyFirebaseMessagingService;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Ruta.Fragmentos.CarritoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.contenedorHistorialCreditosFragment;
import com.ixdavex.marqapp.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Checkout of the cart: cash, and credit that the client accepts on their phone. */
public class VentaRutaTest extends RutaPruebaA {

    @Test
    public void laVentaDeContadoSeRegistraYDescuentaLasExistencias() {
        RutaActivity activity = entrarComoRuta1();
        Fragment carrito = carritoConDosCargadores(activity);

        cobrar(carrito, "2");
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // el cliente es RC-002
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // Contado
        android.app.Dialog confirmacion = ultimoDialogo();
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // los datos son correctos
        AlertDialog detalles = esperarDialogo(confirmacion);

        assertEquals("Detalles de la venta", texto(detalles.getWindow().getDecorView(), R.id.txtvTituloDetallesVenta));
        assertTrue(ArticuloAdapter.listaCarrito.isEmpty());
        Map<String, String> venta = servidor.consultar(
                "SELECT tipo_venta, total, estado FROM orden WHERE cliente_id = 2 AND tipo = 'Venta' ORDER BY id DESC").get(0);
        assertEquals("Contado", venta.get("tipo_venta"));
        assertEquals("398.00", venta.get("total"));
        assertEquals("2", valor("SELECT cantidad FROM inventario_venta WHERE id = 25"));
        assertEquals("0", valor("SELECT COUNT(*) FROM tiempo_venta WHERE personalVenta_id = 2 AND activo = 1"));
    }

    @Test
    public void unAbonoInicialDeUnaVentaCanceladaNoPasaALaSiguiente() {
        RutaActivity activity = entrarComoRuta1();
        Fragment carrito = carritoConDosCargadores(activity);
        cobrar(carrito, "2");
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // el cliente es RC-002
        pulsar(AlertDialog.BUTTON_NEGATIVE);                 // Credito
        escribirEnDialogo("100");
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // con abono inicial de $100
        pulsar(AlertDialog.BUTTON_NEGATIVE);                 // cancela en la confirmacion

        cobrar(carrito, "2");
        pulsar(AlertDialog.BUTTON_POSITIVE);
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // ahora de Contado
        assertEquals("$398.00", texto(dialogo().getWindow().getDecorView(), R.id.txvtPorPagarDetallesVenta));
    }

    @Test
    public void laVentaACreditoEsperaAlClienteYSuRespuestaLlegaComoAviso() {
        RutaActivity activity = entrarComoRuta1();
        Fragment carrito = carritoConDosCargadores(activity);

        cobrar(carrito, "4");
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // el cliente es RC-004
        pulsar(AlertDialog.BUTTON_NEGATIVE);                 // Credito
        pulsar(AlertDialog.BUTTON_NEGATIVE);                 // sin abono inicial
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // los datos son correctos
        pulsar(AlertDialog.BUTTON_POSITIVE);                 // en espera del cliente: enviar
        esperar(() -> ArticuloAdapter.listaCarrito.isEmpty());

        // La solicitud queda en el telefono del cliente, con la venta y el apartado vigente.
        List<Map<String, String>> solicitudes = servidor.consultar(
                "SELECT json FROM notificacion WHERE tiponotificacion = 'VentaCredito' AND receptor = '41'");
        assertEquals(1, solicitudes.size());
        assertEquals("1", valor("SELECT COUNT(*) FROM tiempo_venta WHERE personalVenta_id = 2 AND activo = 1"));

        // El cliente acepta: su app registra la venta con ese json.
        String[] respuesta = new String[1];
        VentaDAO.getInstance().registroOrden(activity, solicitudes.get(0).get("json"), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {
                respuesta[0] = resultado;
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                respuesta[0] = mensaje;
            }
        });
        esperar(() -> respuesta[0] != null);
        assertEquals("Credito", valor("SELECT tipo_venta FROM orden WHERE cliente_id = 41 AND tipo = 'Venta'"));

        // Y su respuesta le llega al vendedor como aviso, que abre sus creditos.
        MyFirebaseMessagingService servicio = Robolectric.setupService(MyFirebaseMessagingService.class);
        servicio.onMessageReceived(new RemoteMessage(Map.of("identificador", "Vendedor", "tipoNotificacion", "Credito",
                "json", ""), "Venta a crédito aceptada", "El cliente RC-004 aceptó la venta a crédito"));
        NotificationManager avisos = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification aviso = shadowOf(avisos).getAllNotifications().get(0);
        Intent alTocar = shadowOf(aviso.contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, alTocar).setup().get();
        Intent ruta = iniciada(splash, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(RutaActivity.class.getName()));
        RutaActivity avisada = abrir(ruta);
        assertTrue(pantalla(avisada) instanceof contenedorHistorialCreditosFragment);
    }

    @Test
    public void sinSesionDelClienteLaVentaACreditoNoSeEnvia() {
        RutaActivity activity = entrarComoRuta1();
        Fragment carrito = carritoConDosCargadores(activity);

        cobrar(carrito, "2");
        pulsar(AlertDialog.BUTTON_POSITIVE);
        pulsar(AlertDialog.BUTTON_NEGATIVE);
        pulsar(AlertDialog.BUTTON_NEGATIVE);
        pulsar(AlertDialog.BUTTON_POSITIVE);
        android.app.Dialog espera = ultimoDialogo();
        pulsar(AlertDialog.BUTTON_POSITIVE);

        esperarDialogo(espera);
        assertEquals("Código Interno: 75", codigoDeError());
        assertEquals(1, ArticuloAdapter.listaCarrito.size());
        assertEquals("0", valor("SELECT COUNT(*) FROM notificacion WHERE tiponotificacion = 'VentaCredito'"));
    }

    @Test
    public void unaClaveSinClienteNoCobra() {
        RutaActivity activity = entrarComoRuta1();
        Fragment carrito = carritoConDosCargadores(activity);

        cobrar(carrito, "9");

        assertEquals("Código Interno: 6", codigoDeError());
        assertEquals(1, ArticuloAdapter.listaCarrito.size());
    }

    /** ruta1 puts two USB-C chargers ($199) in the cart and opens it. */
    private static Fragment carritoConDosCargadores(RutaActivity activity) {
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        agregar(accesorios(activity, catalogo).get(1), "2", true);
        catalogo.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        Fragment carrito = pantalla(activity);
        assertTrue(carrito instanceof CarritoFragment);
        filas(carrito.getView(), R.id.rcvListaCarrito, 1);
        return carrito;
    }

    /** Types the client key and finishes the sale; waits for the next dialog. */
    private static void cobrar(Fragment carrito, String clave) {
        ((EditText) carrito.getView().findViewById(R.id.edtClaveusuario)).setText(clave);
        android.app.Dialog antes = ultimoDialogo();
        carrito.getView().findViewById(R.id.btnTerminarCompra).performClick();
        esperarDialogo(antes);
    }
}
