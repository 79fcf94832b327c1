package com.ixdavex.marqapp.Consignacion;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Fragmentos.ContenedorVentasClienteFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.DetalleVentasPagadasFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.VentasClienteConsignacionFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Consignment clients: the list and its point-of-sale filter, a client's stock and returns,
 * collecting its pending sales, its paid sales, and the company's client portfolio.
 */
public class ClientesConsignacionTest extends ConsignacionPrueba {

    private static final String CONSIGNACION_ACTIVA = "SELECT COUNT(*) FROM cliente_consignacion cc "
            + "JOIN cliente c ON c.id = cc.cliente_id JOIN usuario u ON u.id = c.usuario_id WHERE cc.activo = 1 AND u.activo = 1";

    @Test
    public void clientesEnConsignacionYFiltroPorPuntoDeVenta() {
        ConsignacionActivity activity = entrar();
        Fragment clientes = menu(activity, R.id.navClientesConsignacion);
        int activos = Integer.parseInt(contar(CONSIGNACION_ACTIVA));
        View primero = renglones(filas(clientes.getView(), R.id.rcvPedidosConsignacion, activos)).get(0);
        assertEquals("Distribuidora Juárez", texto(primero, R.id.texvNombreCliente));
        assertEquals(String.valueOf(activos), texto(clientes.getView(), R.id.txtTotal));

        // Ruta Norte: only Farmacia San José (RN-001), 10,495 of its 15,000 taken, 2,399 to deliver.
        // The rows above were waited for with every request of the screen answered, the points of
        // sale of the chooser among them.
        clientes.getView().findViewById(R.id.floatingConsignacion).performClick();
        elegir(dialogo(), 3);
        View farmacia = renglones(filas(clientes.getView(), R.id.rcvPedidosConsignacion, 1)).get(0);
        assertEquals("Farmacia San José", texto(farmacia, R.id.texvNombreCliente));
        assertEquals("$15,000.00", texto(farmacia, R.id.texvCreditoConsignacion));
        assertEquals("$10,495.00", texto(farmacia, R.id.texvCreditoActual));
        assertEquals("$2,399.00", texto(farmacia, R.id.texTotalPendiente));
    }

    @Test
    public void inventarioDelClienteYDevolucion() {
        ConsignacionActivity activity = entrar();
        opcionDeRC001(activity, R.id.menu_item_inventario);
        Fragment inventario = pantalla(activity, VentasClienteConsignacionFragment.class);
        // RC-001 holds Galaxy A15 (2), Moto G24 (1) and Redmi 13C (2).
        View samsung = renglones(filas(inventario.getView(), R.id.rcvCatalogo, 3)).get(0);
        assertEquals("Cantidad Disponible 2", texto(samsung, R.id.cardTxtCantidadProducto));

        opcion(samsung.findViewById(R.id.textViewCompartir), R.id.menu_item_devolver);
        AlertDialog colores = dialogo();
        elegir(colores, 0);
        AlertDialog cantidad = otroDialogo(colores);
        ((EditText) cantidad.findViewById(R.id.edtAlertDialogCarrito)).setText("1");
        aceptar(cantidad);

        esperar(() -> "1".equals(contar("SELECT cantidad FROM inventario_consignacion WHERE id = 1")));
        assertEquals("5", contar("SELECT cantidad FROM inventario_venta WHERE id = 38"));
        esperar(() -> "Cantidad Disponible 1".equals(
                texto(renglones(filas(inventario.getView(), R.id.rcvCatalogo, 3)).get(0), R.id.cardTxtCantidadProducto)));
    }

    @Test
    public void cobrarLasVentasPendientesDelCliente() {
        ConsignacionActivity activity = entrar();
        opcionDeRC001(activity, R.id.menu_item_ventas);
        Fragment contenedor = pantalla(activity, ContenedorVentasClienteFragment.class);
        Fragment pendientes = pagina(contenedor, 0);
        // Moto G24 and Galaxy A15 sold by RC-001 and not yet collected.
        renglones(filas(pendientes.getView(), R.id.rcvPedidosConsignacion, 2));

        pendientes.getView().findViewById(R.id.floatingConsignacion).performClick();
        aceptar(dialogo());

        esperar(() -> "0".equals(contar("SELECT COUNT(*) FROM venta_consignacion WHERE clienteConsignacion_id = 1 AND estado = 'Pendiente'")));
        assertEquals("2", contar("SELECT COUNT(*) FROM venta_consignacion WHERE clienteConsignacion_id = 1 "
                + "AND estado = 'Pagado' AND personalVenta_id = 5 AND usuario_id = 6"));
        esperar(() -> !(pantalla(activity) instanceof ContenedorVentasClienteFragment));
    }

    @Test
    public void ventasPagadasDelClienteYSuDetalle() {
        ConsignacionActivity activity = entrar();
        opcionDeRC001(activity, R.id.menu_item_ventas);
        Fragment contenedor = pantalla(activity, ContenedorVentasClienteFragment.class);
        Fragment pagadas = pagina(contenedor, 1);
        // Two collections: VC-000003 (Moto G24, 6 days ago) and VC-000001 (two articles).
        List<View> cobros = renglones(filas(pagadas.getView(), R.id.rcvCatalogo, 2));
        assertEquals("$2,699.00", texto(cobros.get(0), R.id.texvTotalConsigna));
        assertEquals("2", texto(cobros.get(1), R.id.texvArticulosConsigna));

        cobros.get(1).findViewById(R.id.cardPedido).performClick();
        Fragment detalle = pantalla(activity, DetalleVentasPagadasFragment.class);
        View articulo = renglones(filas(detalle.getView(), R.id.rcvPedidosConsignacion, 2)).get(0);
        assertEquals("Redmi 13C", texto(articulo, R.id.txtvModeloArticuloDetallesVenta));
    }

    @Test
    public void carteraDeClientesYSusCredenciales() {
        ConsignacionActivity activity = entrar();
        Fragment contenedor = menu(activity, R.id.navClientes);
        Fragment activos = pagina(contenedor, 0);
        int clientes = Integer.parseInt(contar(
                "SELECT COUNT(*) FROM cliente c JOIN usuario u ON u.id = c.usuario_id WHERE u.activo = 1"));
        View primero = renglones(filas(activos.getView(), R.id.rcvClientes, clientes)).get(0);
        assertEquals(String.valueOf(clientes), texto(activos.getView(), R.id.textvTotalCliente));
        assertEquals("Distribuidora Juárez", texto(primero, R.id.txtvNombreCliente));

        opcion(primero.findViewById(R.id.textViewOptions), R.id.menu_item_consultar);
        AlertDialog credenciales = dialogo();
        esperar(() -> credenciales.findViewById(R.id.txtPassUsuario) != null);
        assertEquals("oficina1", texto(credenciales.findViewById(R.id.txtvNicknameUsuario)));
        assertEquals("oficina123", texto(credenciales.findViewById(R.id.txtPassUsuario)));

        // Searching "u" keeps only the active clients with a u in the name.
        buscarEnLaBarra(activity, "u");
        List<String> nombres = new ArrayList<>();
        for (View cliente : renglones(activos.getView().findViewById(R.id.rcvClientes))) {
            nombres.add(texto(cliente, R.id.txtvNombreCliente));
        }
        assertEquals(Arrays.asList("Distribuidora Juárez", "Celulares del Centro", "Novedades Lulú"), nombres);
    }

    /** Opens the consignment clients and picks an option of RC-001's card menu. */
    private static void opcionDeRC001(ConsignacionActivity activity, int idOpcion) {
        Fragment clientes = menu(activity, R.id.navClientesConsignacion);
        int activos = Integer.parseInt(contar(CONSIGNACION_ACTIVA));
        for (View cliente : renglones(filas(clientes.getView(), R.id.rcvPedidosConsignacion, activos))) {
            if (texto(cliente, R.id.texvNombreCliente).equals("Abarrotes La Esperanza")) {
                opcion(cliente.findViewById(R.id.textViewOptions), idOpcion);
                return;
            }
        }
        throw new AssertionError("RC-001 no aparece");
    }

    private static String texto(View vista) {
        return ((TextView) vista).getText().toString();
    }
}
