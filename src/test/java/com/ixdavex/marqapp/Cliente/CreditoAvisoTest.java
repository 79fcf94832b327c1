package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixdavex.marqapp.Cliente.Fragmentos.detallesVentaCreditoFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * La venta o el pedido a credito que manda el vendedor llega como notificacion; al tocarla,
 * SplashActivity abre ClienteActivity con tipoNotificacion y json, que muestra el dialogo.
 */
public class CreditoAvisoTest extends ClientePrueba {

    /** Venta a credito de ruta1 a RC-002 (un Galaxy A15 negro con $500 de enganche) apartada con su key. */
    private static final String VENTA = """
            [{"cliente_id":2,"folio":"2-credito","credito":1,"abono":500,"usuario":3,"key":"apartado-credito-rc002"},
             [{"producto_id":1,"cantidad":1,"precioFinal":3499,"tipoProducto":1,"categoriaProducto":"Teléfono",
               "personalVenta_id":2,"tipo":"Credito","producto_modelo":101,"color_id":1,"inventarioVenta_id":16,
               "categoriaProducto_id":1,"imagen":"telefono.png","url":"imagenes/","color":"Negro",
               "hexadecimal":"#000000","marca":"Samsung","modelo":"Galaxy A15","tipoTelefono":"Libre"}]]
            """;

    /** Entrega a credito del pedido P-000002 de RC-002 (2 cargadores) con $100 de abono. */
    private static final String PEDIDO = """
            {"orden_id":2,"personalVenta_id":2,"usuario_id":3,"credito":1,"abono":100,"descripcion":"0",
             "json":"[{\\"producto_id\\":9,\\"color_id\\":2,\\"precioFinal\\":199,\\"cantidad\\":2,\\"inventarioVenta_id\\":25}]"}
            """;

    private static ClienteActivity aviso(String tipo, String json) {
        Intent intent = iniciarSesion("cliente2", "cliente234");
        intent.putExtra("tipoNotificacion", tipo);
        intent.putExtra("json", json);
        return abrir(intent);
    }

    @Test
    public void aceptarLaVentaACreditoLaRegistraYActualizaElAdeudo() {
        ClienteActivity activity = aviso("VentaCredito", VENTA);
        Dialog credito = dialogo();
        assertFalse(shadowOf(credito).isCancelable());
        credito.findViewById(R.id.btnAceptar).performClick();

        esperar(() -> !credito.isShowing());
        List<Map<String, String>> venta = servidor.consultar(
                "SELECT tipo_venta, total FROM orden WHERE folio = '2-credito' AND cliente_id = 2");
        assertEquals("Credito", venta.get(0).get("tipo_venta"));
        // 1,999 que ya debia mas 3,499 - 500 de enganche
        View encabezado = activity.findViewById(R.id.nav_view);
        esperar(() -> texto(encabezado, R.id.totalAdeudoCliente).equals("$4,998"));
    }

    @Test
    public void rechazarLaVentaTerminaElApartadoDelVendedor() {
        aviso("VentaCredito", VENTA);
        Dialog credito = dialogo();
        credito.findViewById(R.id.btnCancelar).performClick();

        esperar(() -> !credito.isShowing());
        assertEquals("Se descongelo el inventario", ShadowToast.getTextOfLatestToast());
        assertEquals("0", servidor.consultar(
                "SELECT activo FROM tiempo_venta WHERE llave = 'apartado-credito-rc002'").get(0).get("activo"));
        assertTrue(servidor.consultar("SELECT id FROM orden WHERE folio = '2-credito'").isEmpty());
    }

    @Test
    public void verLosDetallesDelPedidoACreditoYAceptarlo() {
        ClienteActivity activity = aviso("PedidoCredito", PEDIDO);
        dialogo().findViewById(R.id.btnDetalles).performClick();
        correr();
        Fragment detalles = pantalla(activity);
        assertTrue(detalles instanceof detallesVentaCreditoFragment);
        assertEquals(1, lista(detalles.getView(), R.id.rcvDetallesCredito).getAdapter().getItemCount());
        assertEquals("$398", texto(detalles.getView(), R.id.txvTotalCredito));
        assertEquals("$100", texto(detalles.getView(), R.id.txvAbono));
        assertEquals("$298", texto(detalles.getView(), R.id.txvCreditoPendiente));

        detalles.getView().findViewById(R.id.btnAceptarCredito).performClick();
        esperar(() -> "Entregado".equals(servidor.consultar("SELECT estado FROM orden WHERE id = 2").get(0).get("estado")));
        assertEquals("Credito", servidor.consultar("SELECT tipo_venta FROM orden WHERE id = 2").get(0).get("tipo_venta"));
        esperar(() -> !(pantalla(activity) instanceof detallesVentaCreditoFragment));
    }

    @Test
    public void volverALosDetallesDeLaVentaACreditoNoDuplicaElTotal() {
        ClienteActivity activity = aviso("VentaCredito", VENTA);
        dialogo().findViewById(R.id.btnDetalles).performClick();
        correr();
        Fragment detalles = pantalla(activity);
        sinPeticiones();
        assertEquals("$3,499", texto(detalles.getView(), R.id.txvTotalCredito));

        menu(activity, R.id.navPerfil);
        sinPeticiones();
        activity.getSupportFragmentManager().popBackStackImmediate();
        sinPeticiones();
        assertEquals("$3,499", texto(detalles.getView(), R.id.txvTotalCredito));
        assertEquals("$2,999", texto(detalles.getView(), R.id.txvCreditoPendiente));
    }

    @Test
    public void cancelarElPedidoACreditoCierraElAvisoYLoDejaEnEspera() {
        aviso("PedidoCredito", PEDIDO);
        Dialog credito = dialogo();
        credito.findViewById(R.id.btnCancelar).performClick();

        esperar(() -> !credito.isShowing());
        assertEquals("Espera", servidor.consultar("SELECT estado FROM orden WHERE id = 2").get(0).get("estado"));
    }

    @Test
    public void unaVentaQueYaNoEstaEnEsperaNoMuestraDetalles() {
        ClienteActivity activity = aviso("VentaCredito", VENTA.replace("apartado-credito-rc002", "apartado-vencido"));
        dialogo().findViewById(R.id.btnDetalles).performClick();
        correr();
        View detalles = pantalla(activity).getView();
        esperar(() -> detalles.findViewById(R.id.layoutErrores).getVisibility() == View.VISIBLE);
        assertEquals("18", texto(detalles, R.id.txtvCodigoError));
    }
}
