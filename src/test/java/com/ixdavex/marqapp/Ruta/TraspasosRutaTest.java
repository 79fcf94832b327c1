package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.RecibirTraspasoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.TraspasoPedidosFragment;
import com.ixdavex.marqapp.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Transfers between routes: hand items over to another route, and receive them (tab and push). */
public class TraspasosRutaTest extends RutaPruebaB {

    /** The push of T-000003 (Ruta Norte to Ruta Centro) as the server sends it. */
    private static final String JSON_AVISO = "[{\"id\":3,\"personalVenta_id\":3},{\"id\":4,\"personalVenta_id\":3}]";

    @Test
    public void entregarArticulosAOtraRuta() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navTrapasos);
        assertEquals(2, pestanas(activity).getTabCount());
        Fragment porEntregar = pagina(activity, contenedor, 0);
        View destino = renglon(filas(porEntregar.getView(), R.id.rcvPedidos), R.id.texvClienteConsignacion, "Punto venta: Ruta Norte");
        destino.findViewById(R.id.cardPedido).performClick();

        Fragment articulos = pantalla(activity);
        assertTrue(articulos instanceof TraspasoPedidosFragment);
        // T-000001 (Moto G24 for RN-001) and T-000002 (cargador for RN-002).
        for (View renglon : renglones(filas(articulos.getView(), R.id.rcvPedidoConsigna, 2))) {
            ((CheckBox) renglon.findViewById(R.id.checkboxProducto)).setChecked(true);
        }
        articulos.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        cuadro();
        pulsar(DialogInterface.BUTTON_POSITIVE);

        esperar(() -> "Traspaso en Espera".equals(textoDelDialogo(R.id.txtvTituloAlertDialogCarrito)));
        assertEquals(2, servidor.consultar("SELECT id FROM traspaso_pedido WHERE folio IN ('T-000001', 'T-000002') AND estado = 'Enviado'").size());
        assertEquals(1, servidor.consultar("SELECT id FROM notificacion WHERE tiponotificacion = 'Traspaso' AND receptor = '3' AND json LIKE '%\"id\":1%'").size());
    }

    @Test
    public void sinArticulosMarcadosNoSeEntrega() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navTrapasos);
        Fragment porEntregar = pagina(activity, contenedor, 0);
        renglon(filas(porEntregar.getView(), R.id.rcvPedidos), R.id.texvClienteConsignacion, "Punto venta: Ruta Norte")
                .findViewById(R.id.cardPedido).performClick();
        Fragment articulos = pantalla(activity);
        filas(articulos.getView(), R.id.rcvPedidoConsigna, 2);

        articulos.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        cuadro();

        assertEquals("Código Interno: 53", codigoDeError());
        assertEquals(0, servidor.consultar("SELECT id FROM traspaso_pedido WHERE estado = 'Enviado' AND personalVenta_id = 2").size());
    }

    @Test
    public void laPestanaPorRecibirMuestraLoEnviadoALaRuta() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navTrapasos);
        Fragment porRecibir = pagina(activity, contenedor, 1);

        // T-000003: Funda uso rudo and Galaxy A15 sent by Ruta Norte.
        View galaxy = renglon(filas(porRecibir.getView(), R.id.rcvPedidoConsigna), R.id.txtvModeloArticuloDetallesVenta, "Galaxy A15");
        assertEquals("Ruta Norte", texto(galaxy, R.id.txtvPuntoventaDestino));
        int enviados = cuantos("SELECT id FROM traspaso_pedido WHERE puntoVenta_destino = 2 AND estado = 'Enviado'");
        assertEquals(String.valueOf(enviados), texto(porRecibir.getView(), R.id.texvtCreditoConsignacion));
    }

    @Test
    public void elAvisoDeTraspasoMuestraSuMensajeYAlAceptarSeRecibe() {
        iniciarSesion("ruta1", "ruta123");
        // The push opens SplashActivity, which passes its message on to RutaActivity.
        Intent push = new Intent().putExtra("identificador", "Vendedor").putExtra("tipoNotificacion", "Traspaso")
                .putExtra("json", JSON_AVISO).putExtra("mensaje", "Se hará un traspaso de artículos de RN");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(RutaActivity.class.getName(), siguiente.getComponent().getClassName());

        abrir(siguiente);
        assertEquals("Se hará un traspaso de artículos de RN",
                ((TextView) dialogo().findViewById(android.R.id.message)).getText().toString());
        pulsar(DialogInterface.BUTTON_POSITIVE);

        esperar(() -> servidor.consultar("SELECT id FROM traspaso_pedido WHERE folio = 'T-000003' AND estado = 'Recibido'").size() == 2);
        // Funda uso rudo azul and Galaxy A15 negro pass from Laura Gómez (RN) to Juan Pérez (RC).
        assertEquals("4", servidor.consultar("SELECT cantidad FROM inventario_venta WHERE id = 32").get(0).get("cantidad"));
        assertEquals("4", servidor.consultar("SELECT cantidad FROM inventario_venta WHERE id = 16").get(0).get("cantidad"));
        assertEquals("1", servidor.consultar(
                "SELECT cantidad FROM inventario_venta WHERE usuario_id = 3 AND producto_id = 8 AND color_id = 3").get(0).get("cantidad"));
    }

    @Test
    public void losDetallesDelAvisoMuestranLosArticulosYSeAceptanDesdeAhi() {
        Intent intent = iniciarSesion("ruta1", "ruta123").putExtra("tipoNotificacion", "Traspaso")
                .putExtra("json", JSON_AVISO).putExtra("mensaje", "Traspaso de RN");
        RutaActivity activity = abrir(intent);
        pulsar(DialogInterface.BUTTON_NEGATIVE);

        Fragment detalles = pantalla(activity);
        assertTrue(detalles instanceof RecibirTraspasoFragment);
        renglon(filas(detalles.getView(), R.id.rcvPedidoConsigna, 2), R.id.txtvModeloArticuloDetallesVenta, "Funda uso rudo");
        detalles.getView().findViewById(R.id.fabAbrirCarrito).performClick();

        esperar(() -> servidor.consultar("SELECT id FROM traspaso_pedido WHERE folio = 'T-000003' AND estado = 'Recibido'").size() == 2);
    }

    @Test
    public void unTraspasoYaRecibidoNoSeRecibeDosVeces() {
        Intent intent = iniciarSesion("ruta1", "ruta123").putExtra("tipoNotificacion", "Traspaso")
                .putExtra("json", "[{\"id\":5,\"personalVenta_id\":2}]").putExtra("mensaje", "Traspaso");
        abrir(intent);
        pulsar(DialogInterface.BUTTON_POSITIVE);

        esperar(() -> dialogo().findViewById(R.id.txtvCodigoAlertDialog) != null);
        assertEquals("Código Interno: 1", codigoDeError());
    }

    private static String textoDelDialogo(int id) {
        TextView texto = dialogo().findViewById(id);
        return texto == null ? null : texto.getText().toString();
    }
}
