package com.ixdavex.marqapp.Consignacion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdavex.marqapp.Consignacion.Fragmentos.DetallePedidoConsignacionFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.PedidosConsignacionFragment;
import com.ixdavex.marqapp.R;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/** Consignment orders to deliver: the list, its export (Excel, WhatsApp, Gmail) and the delivery. */
public class PedidosConsignacionTest extends ConsignacionPrueba {

    /** Clients with consignment orders waiting, one row each (RC-001, RN-001 and RC-004 in the seed). */
    private static final String CLIENTES_CON_PEDIDOS = "SELECT COUNT(DISTINCT cc.cliente_id) FROM pedido_consignacion pc "
            + "JOIN cliente_consignacion cc ON cc.id = pc.clienteConsignacion_id WHERE pc.estado = 'Espera'";

    @Test
    public void pedidosPorEntregarYSuExportacion() throws IOException {
        ConsignacionActivity activity = entrar();
        View pedidos = menu(activity, R.id.navPedidos).getView();
        int conPedidos = Integer.parseInt(contar(CLIENTES_CON_PEDIDOS));
        List<View> clientes = renglones(filas(pedidos, R.id.rcvPedidosAdministracion, conPedidos));
        assertEquals("RC-001", texto(clientes.get(0), R.id.texvClienteConsignacion));
        assertEquals(String.valueOf(conPedidos), texto(pedidos, R.id.txtvTotalPedidos));

        pedidos.findViewById(R.id.fabExportar).performClick();
        Intent excel = compartido(activity, Intent.ACTION_VIEW);
        assertEquals("application/vnd.ms-excel", excel.getType());
        HSSFSheet hoja = hoja(excel.getData());
        assertEquals(conPedidos, hoja.getLastRowNum());
        assertEquals("Cliente", hoja.getRow(0).getCell(1).getStringCellValue());
        // RN-001 waits for one Redmi 13C.
        assertEquals("2399.0", hoja.getRow(fila(hoja, "RN-001")).getCell(3).getStringCellValue());

        pedidos.findViewById(R.id.fabEnviarWhats).performClick();
        Intent whatsapp = compartido(activity, Intent.ACTION_SEND);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(conPedidos, hoja((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getLastRowNum());

        pedidos.findViewById(R.id.fabEnviarCorreo).performClick();
        AlertDialog correo = dialogo();
        ((EditText) correo.findViewById(R.id.edtAlertDialogCarrito)).setText("marta.diaz@marqapp.test");
        aceptar(correo);
        Intent gmail = compartido(activity, Intent.ACTION_SEND);
        assertArrayEquals(new String[]{"marta.diaz@marqapp.test"}, gmail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(conPedidos, hoja((Uri) gmail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastRowNum());
    }

    @Test
    public void sinPedidosEnElPuntoDeVentaNoHayQueExportar() {
        ConsignacionActivity activity = entrar();
        PedidosConsignacionFragment pedidos = pantalla(activity, PedidosConsignacionFragment.class, R.id.navPedidos);
        filas(pedidos.getView(), R.id.rcvPedidosAdministracion, Integer.parseInt(contar(CLIENTES_CON_PEDIDOS)));

        // The Oficina (second in the spinner, after "General") has no consignment orders.
        Spinner puntosVenta = pedidos.getView().findViewById(R.id.spinnerPuntoVenta);
        puntosVenta.setSelection(1);
        esperar(() -> "0".equals(texto(pedidos.getView(), R.id.txtvTotalPedidos)));

        pedidos.getView().findViewById(R.id.fabExportar).performClick();
        assertEquals("Código Interno: 34", codigoDeError(null));
    }

    @Test
    public void entregarElPedidoDeUnCliente() {
        ConsignacionActivity activity = entrar();
        // RN-001 waits for one Redmi 13C Azul; consigna has two.
        Fragment detalle = pedidoDeRN001(activity);
        View redmi = renglones(filas(detalle.getView(), R.id.rcvPedidosConsignacion, 1)).get(0);
        assertEquals("Redmi 13C", texto(redmi, R.id.txtvModeloArticuloDetallesVenta));
        redmi.findViewById(R.id.checkboxProducto).performClick();
        assertEquals("$2,399.00", texto(detalle.getView(), R.id.txtTotal));
        detalle.getView().findViewById(R.id.floatingConsignacion).performClick();

        esperar(() -> "Entregado".equals(contar(
                "SELECT estado FROM pedido_consignacion WHERE clienteConsignacion_id = 2 AND producto_id = 3 AND color_id = 3")));
        assertEquals("1", contar("SELECT cantidad FROM inventario_venta WHERE id = 40"));
        assertEquals("1", contar("SELECT COUNT(*) FROM inventario_consignacion "
                + "WHERE clienteConsignacion_id = 2 AND producto_id = 3 AND color_id = 3 AND personalVenta_id = 5"));
        esperar(() -> pantalla(activity) instanceof PedidosConsignacionFragment);
    }

    @Test
    public void unArticuloMarcadoYEliminadoSoloSeRetira() {
        ConsignacionActivity activity = entrar();
        Fragment detalle = pedidoDeRN001(activity);
        View redmi = renglones(filas(detalle.getView(), R.id.rcvPedidosConsignacion, 1)).get(0);
        redmi.findViewById(R.id.checkboxProducto).performClick();
        redmi.findViewById(R.id.btnEliminarProducto).performClick();
        aceptar(dialogo());
        assertEquals("$0.00", texto(detalle.getView(), R.id.txtTotal));
        detalle.getView().findViewById(R.id.floatingConsignacion).performClick();

        esperar(() -> pantalla(activity) instanceof PedidosConsignacionFragment);
        assertEquals("Cancelado", contar(
                "SELECT estado FROM pedido_consignacion WHERE clienteConsignacion_id = 2 AND producto_id = 3 AND color_id = 3"));
        assertEquals("2", contar("SELECT cantidad FROM inventario_venta WHERE id = 40"));
        assertEquals("0", contar("SELECT COUNT(*) FROM inventario_consignacion WHERE clienteConsignacion_id = 2 AND producto_id = 3"));
    }

    /** Opens the drawer entry and waits for its screen. */
    private static <T extends Fragment> T pantalla(ConsignacionActivity activity, Class<T> clase, int entrada) {
        menu(activity, entrada);
        return pantalla(activity, clase);
    }

    /** Opens the orders entry and the order detail of client RN-001. */
    private static Fragment pedidoDeRN001(ConsignacionActivity activity) {
        View pedidos = menu(activity, R.id.navPedidos).getView();
        List<View> clientes = renglones(filas(pedidos, R.id.rcvPedidosAdministracion, Integer.parseInt(contar(CLIENTES_CON_PEDIDOS))));
        renglon(clientes, "RN-001").findViewById(R.id.cardPedido).performClick();
        return pantalla(activity, DetallePedidoConsignacionFragment.class);
    }

    /** The card of the client with that key. */
    private static View renglon(List<View> clientes, String clave) {
        for (View cliente : clientes) {
            if (texto(cliente, R.id.texvClienteConsignacion).equals(clave)) {
                return cliente;
            }
        }
        throw new AssertionError(clave + " no aparece");
    }

    /** The row of the sheet whose client column holds that key. */
    private static int fila(HSSFSheet hoja, String clave) {
        for (int i = 1; i <= hoja.getLastRowNum(); i++) {
            if (clave.equals(hoja.getRow(i).getCell(1).getStringCellValue())) {
                return i;
            }
        }
        throw new AssertionError(clave + " no esta en la hoja");
    }

    /** The sheet of the .xls file the intent points at. */
    private static HSSFSheet hoja(Uri archivo) throws IOException {
        try (FileInputStream entrada = new FileInputStream(archivo.getPath())) {
            return new HSSFWorkbook(entrada).getSheetAt(0);
        }
    }
}
