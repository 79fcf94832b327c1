package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.Cliente.Adapters.ArticuloConsignacionAdapter;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallePedidoConsignacion;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** cliente1 vende a consignacion: le quedan $5,509 de su limite de $30,000. */
public class ConsignacionTest extends ClientePrueba {

    private static final String PEDIDOS_NUEVOS =
            "SELECT producto_id, cantidad, precio FROM pedido_consignacion WHERE clienteConsignacion_id = 1 AND id > 5";

    @Test
    public void pedirAConsignacionBajaElCreditoQueQueda() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        Fragment telefonos = CatalogoTest.pagina(menu(activity, R.id.navConsignacion), 0);
        TabLayout pestanas = CatalogoTest.pestanas(activity);
        assertEquals("Kit", pestanas.getTabAt(1).getText().toString());
        RecyclerView articulos = lista(telefonos.getView(), R.id.rcvPedidoConsigna);
        assertEquals("$5,509.00", texto(telefonos.getView(), R.id.texvtCreditoConsignacion));
        assertEquals(3, articulos.getAdapter().getItemCount());

        aceptar(pedir(articulos, 1, "2"));     // dos Moto G24 a $2,699
        esperar(() -> texto(telefonos.getView(), R.id.texvtCreditoConsignacion).equals("$111.00"));
        List<Map<String, String>> pedido = servidor.consultar(PEDIDOS_NUEVOS);
        assertEquals(1, pedido.size());
        assertEquals("2", pedido.get(0).get("producto_id"));
        assertEquals("2", pedido.get(0).get("cantidad"));
        assertEquals("2699.00", pedido.get(0).get("precio"));
    }

    @Test
    public void cancelarLaConfirmacionNoDejaElArticuloEnElPedido() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        Fragment telefonos = CatalogoTest.pagina(menu(activity, R.id.navConsignacion), 0);
        RecyclerView articulos = lista(telefonos.getView(), R.id.rcvPedidoConsigna);

        Dialog confirmacion = pedir(articulos, 0, "1");     // un Galaxy A15, y se cancela
        cancelar(confirmacion);
        assertTrue(ArticuloConsignacionAdapter.listaCarrito.isEmpty());

        aceptar(pedir(articulos, 1, "2"));     // dos Moto G24: con lo cancelado no alcanzaria
        esperar(() -> texto(telefonos.getView(), R.id.texvtCreditoConsignacion).equals("$111.00"));
        List<Map<String, String>> pedido = servidor.consultar(PEDIDOS_NUEVOS);
        assertEquals(1, pedido.size());
        assertEquals("2", pedido.get(0).get("producto_id"));
    }

    @Test
    public void venderDeLaMercanciaEnConsignacion() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        Fragment inventario = menu(activity, R.id.navVentas);
        RecyclerView articulos = lista(inventario.getView(), R.id.rcvCatalogo);
        assertEquals(3, articulos.getAdapter().getItemCount());     // Galaxy A15, Moto G24, Redmi 13C
        View galaxy = articulos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cantidad Disponible 2", texto(galaxy, R.id.cardTxtCantidadProducto));

        galaxy.findViewById(R.id.btnAgregarCarrito).performClick();
        elegir(dialogoDeLista(), 0);
        Dialog cantidad = dialogo();
        ((EditText) cantidad.findViewById(R.id.edtAlertDialogCarrito)).setText("1");
        aceptar(cantidad);
        Dialog registrar = dialogo();
        assertEquals("Registrar Venta", texto(registrar, R.id.txtvTituloDetallesVenta));
        aceptar(registrar);

        esperar(() -> "1".equals(servidor.consultar("SELECT cantidad FROM inventario_consignacion WHERE id = 1")
                .get(0).get("cantidad")));
        // la que ya estaba pendiente y la nueva
        assertEquals(2, servidor.consultar(
                "SELECT id FROM venta_consignacion WHERE inventarioConsignacion_id = 1 AND estado = 'Pendiente'").size());
        esperar(() -> "Cantidad Disponible 1".equals(texto(
                articulos.findViewHolderForAdapterPosition(0).itemView, R.id.cardTxtCantidadProducto)));
    }

    @Test
    public void ventasPendientesYPagadasConSuDetalle() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        Fragment reportes = menu(activity, R.id.navReportes);
        TabLayout pestanas = CatalogoTest.pestanas(activity);
        assertEquals("Pendiente", pestanas.getTabAt(0).getText().toString());
        assertEquals("Pagado", pestanas.getTabAt(1).getText().toString());

        Fragment pendiente = CatalogoTest.pagina(reportes, 0);
        assertEquals(2, lista(pendiente.getView(), R.id.rcvPedidosConsignacion).getAdapter().getItemCount());
        assertEquals("$5,998.00", texto(pendiente.getView(), R.id.txtvTotalConsignacion));
        assertEquals(View.GONE, pendiente.getView().findViewById(R.id.floatingConsignacion).getVisibility());

        RecyclerView pagadas = lista(CatalogoTest.pagina(reportes, 1).getView(), R.id.rcvCatalogo);
        assertEquals(2, pagadas.getAdapter().getItemCount());     // los cobros VC-000003 y VC-000001
        View cobro = pagadas.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("", texto(cobro, R.id.txtEstadoArticulo));     // pagada: no se lee "Pendiente"
        cobro.findViewById(R.id.cardPedido).performClick();
        correr();
        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof detallePedidoConsignacion);
        assertEquals(2, lista(detalle.getView(), R.id.rcvPedidosConsignacion).getAdapter().getItemCount());
        assertEquals("$5,698.00", texto(detalle.getView(), R.id.txtvTotalConsignacion));
    }

    /** Agregar del articulo, primer color y cantidad: devuelve el dialogo de confirmacion. */
    private static Dialog pedir(RecyclerView articulos, int articulo, String cantidad) {
        articulos.findViewHolderForAdapterPosition(articulo).itemView.findViewById(R.id.btnAgregarCarrito).performClick();
        elegir(dialogoDeLista(), 0);
        Dialog dialogoCantidad = dialogo();
        ((EditText) dialogoCantidad.findViewById(R.id.edtAlertDialogCarrito)).setText(cantidad);
        aceptar(dialogoCantidad);
        Dialog confirmacion = dialogo();
        assertEquals("Registrar Pedido", texto(confirmacion, R.id.txtvTituloDetallesVenta));
        return confirmacion;
    }
}
