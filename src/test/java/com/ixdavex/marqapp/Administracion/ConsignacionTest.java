package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Administracion.Fragmentos.ClientesConsignacionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorVentasClienteFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.DetalleReporteVentaEntregadaFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.VentasClientesConsignacionFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class ConsignacionTest extends AdministracionPrueba {

    /** The consignment clients list, and on it the card of Abarrotes La Esperanza (RC-001). */
    private static View tarjetaDeLaEsperanza(AdministracionActivity activity) {
        menu(activity, R.id.navConsignacion);
        ClientesConsignacionFragment clientes = pantalla(activity, ClientesConsignacionFragment.class);
        int activos = servidor.consultar("""
                SELECT cc.id FROM cliente_consignacion cc JOIN cliente c ON c.id = cc.cliente_id
                JOIN usuario u ON u.id = c.usuario_id WHERE cc.activo = 1 AND u.activo = 1
                """).size();
        RecyclerView lista = filas(clientes.getView(), R.id.rcvPedidosConsignacion, activos);
        return renglones(lista).get(columna(lista, R.id.texvNombreCliente).indexOf("Abarrotes La Esperanza"));
    }

    /** Opens the sales tabs of RC-001 from its card menu. */
    private static Fragment ventasDeLaEsperanza(AdministracionActivity activity) {
        tarjetaDeLaEsperanza(activity).findViewById(R.id.textViewOptions).performClick();
        elegirEnMenu(R.id.menu_item_ventas);
        return pantalla(activity, ContenedorVentasClienteFragment.class);
    }

    @Test
    public void clientesDeConsignacionSuMercanciaYSusVentas() {
        AdministracionActivity activity = entrarComoAdmin();
        View tarjeta = tarjetaDeLaEsperanza(activity);
        assertEquals("$30,000.00", texto(tarjeta, R.id.texvCreditoConsignacion));

        tarjeta.findViewById(R.id.textViewOptions).performClick();
        elegirEnMenu(R.id.menu_item_inventario);
        VentasClientesConsignacionFragment mercancia = pantalla(activity, VentasClientesConsignacionFragment.class);
        RecyclerView articulos = filas(mercancia.getView(), R.id.rcvCatalogo, 3);
        assertEquals("Galaxy A15", texto(renglones(articulos).get(0), R.id.cardTxtModeloProducto));

        activity.getSupportFragmentManager().popBackStackImmediate();
        Fragment ventas = ventasDeLaEsperanza(activity);
        RecyclerView pendientes = filas(pestana(ventas, 0).getView(), R.id.rcvPedidosConsignacion, 2);
        assertEquals("Galaxy A15", texto(renglones(pendientes).get(0), R.id.txtvModeloArticuloDetallesVenta));
    }

    @Test
    public void ventasEntregadasYSuDetalle() {
        AdministracionActivity activity = entrarComoAdmin();
        Fragment pagadas = pestana(ventasDeLaEsperanza(activity), 1);
        RecyclerView cobros = filas(pagadas.getView(), R.id.rcvCatalogo, 2);
        assertEquals("$2,699.00", texto(renglones(cobros).get(0), R.id.texvTotalConsigna));

        renglones(cobros).get(1).findViewById(R.id.cardPedido).performClick();
        DetalleReporteVentaEntregadaFragment detalle = pantalla(activity, DetalleReporteVentaEntregadaFragment.class);
        RecyclerView lineas = filas(detalle.getView(), R.id.rcvDetallePedido, 2);
        renglones(lineas);
        assertEquals("Total: $5,698.00", texto(detalle.getView(), R.id.txtvTotalDetalle));
    }
}
