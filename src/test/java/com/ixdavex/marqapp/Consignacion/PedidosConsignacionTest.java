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

    @Test
    public void pedidosPorEntregarYSuExportacion() throws IOException {
        ConsignacionActivity activity = entrar();
        View pedidos = menu(activity, R.id.navPedidos).getView();
        // RC-001 (2 articles), RN-001 (1) and RC-004 (3) have orders waiting.
        List<View> clientes = renglones(filas(pedidos, R.id.rcvPedidosAdministracion, 3));
        assertEquals("RC-001", texto(clientes.get(0), R.id.texvClienteConsignacion));
        assertEquals("3", texto(pedidos, R.id.txtvTotalPedidos));

        pedidos.findViewById(R.id.fabExportar).performClick();
        Intent excel = compartido(activity, Intent.ACTION_VIEW);
        assertEquals("application/vnd.ms-excel", excel.getType());
        HSSFSheet hoja = hoja(excel.getData());
        assertEquals(3, hoja.getLastRowNum());
        assertEquals("Cliente", hoja.getRow(0).getCell(1).getStringCellValue());
        assertEquals("RN-001", hoja.getRow(2).getCell(1).getStringCellValue());
        assertEquals("2399.0", hoja.getRow(2).getCell(3).getStringCellValue());

        pedidos.findViewById(R.id.fabEnviarWhats).performClick();
        Intent whatsapp = compartido(activity, Intent.ACTION_SEND);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(3, hoja((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getLastRowNum());

        pedidos.findViewById(R.id.fabEnviarCorreo).performClick();
        AlertDialog correo = dialogo();
        ((EditText) correo.findViewById(R.id.edtAlertDialogCarrito)).setText("marta.diaz@marqapp.test");
        aceptar(correo);
        Intent gmail = compartido(activity, Intent.ACTION_SEND);
        assertArrayEquals(new String[]{"marta.diaz@marqapp.test"}, gmail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(3, hoja((Uri) gmail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastRowNum());
    }

    @Test
    public void sinPedidosEnElPuntoDeVentaNoHayQueExportar() {
        ConsignacionActivity activity = entrar();
        PedidosConsignacionFragment pedidos = pantalla(activity, PedidosConsignacionFragment.class, R.id.navPedidos);
        filas(pedidos.getView(), R.id.rcvPedidosAdministracion, 3);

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
        View pedidos = menu(activity, R.id.navPedidos).getView();
        renglones(filas(pedidos, R.id.rcvPedidosAdministracion, 3)).get(1).findViewById(R.id.cardPedido).performClick();

        // RN-001 waits for one Redmi 13C Azul; consigna has two.
        Fragment detalle = pantalla(activity, DetallePedidoConsignacionFragment.class);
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

    /** Opens the drawer entry and waits for its screen. */
    private static <T extends Fragment> T pantalla(ConsignacionActivity activity, Class<T> clase, int entrada) {
        menu(activity, entrada);
        return pantalla(activity, clase);
    }

    /** The sheet of the .xls file the intent points at. */
    private static HSSFSheet hoja(Uri archivo) throws IOException {
        try (FileInputStream entrada = new FileInputStream(archivo.getPath())) {
            return new HSSFWorkbook(entrada).getSheetAt(0);
        }
    }
}
