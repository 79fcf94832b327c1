package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorPedidosCanceladosFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidosConsignacionCanceladosFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.DetallesPedidosCanceladosFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.time.LocalDate;

public class PedidosCanceladosTest extends AdministracionPrueba {

    /** The tab of the cancelled orders screen, with the last ten days chosen. */
    private static View cancelados(AdministracionActivity activity, int pestana) {
        menu(activity, R.id.navPedidosCancelados);
        Fragment pagina = pestana(pantalla(activity, ContenedorPedidosCanceladosFragment.class), pestana);
        LocalDate hoy = LocalDate.now();
        elegirRango(pagina.getView().findViewById(R.id.layoutFechasRuta), hoy.minusDays(10), hoy);
        return pagina.getView();
    }

    @Test
    public void ventasCanceladasYSuDetalle() {
        AdministracionActivity activity = entrarComoAdmin();
        int canceladas = servidor.consultar("SELECT id FROM orden WHERE estado = 'Cancelado' AND fecha >= ?",
                LocalDate.now().minusDays(10).atStartOfDay()).size();
        RecyclerView lista = filas(cancelados(activity, 0), R.id.rcvPedidos, canceladas);
        int fila = columna(lista, R.id.txtvFolioPedido).indexOf("P-000004");
        assertEquals("Sin existencia en la ruta", texto(renglones(lista).get(fila), R.id.txvMotivoCancelacion));

        renglones(lista).get(fila).findViewById(R.id.cardPedidosCancelados).performClick();
        DetallesPedidosCanceladosFragment detalle = pantalla(activity, DetallesPedidosCanceladosFragment.class);
        RecyclerView lineas = filas(detalle.getView(), R.id.rcvDetallePedido, 1);
        assertEquals("Blade A35 Kit", texto(renglones(lineas).get(0), R.id.txtvModeloArticuloDetallesVenta));
        assertEquals("Total: $1,699.00", texto(detalle.getView(), R.id.txtvTotalDetalle));
    }

    @Test
    public void pedidosDeConsignacionCanceladosYSuDetalle() {
        AdministracionActivity activity = entrarComoAdmin();
        int grupos = servidor.consultar("""
                SELECT DISTINCT clienteConsignacion_id, CAST(fecha AS DATE) FROM pedido_consignacion
                WHERE estado = 'Cancelado' AND fecha >= ?
                """, LocalDate.now().minusDays(10).atStartOfDay()).size();
        RecyclerView lista = filas(cancelados(activity, 1), R.id.rcvPedidosCanceladosConsignacion, grupos);
        int fila = columna(lista, R.id.txtvClaveClientePedido).indexOf("RN-001");

        renglones(lista).get(fila).findViewById(R.id.cardPedidosCancelados).performClick();
        DetallePedidosConsignacionCanceladosFragment detalle =
                pantalla(activity, DetallePedidosConsignacionCanceladosFragment.class);
        RecyclerView lineas = filas(detalle.getView(), R.id.rcvDetallePedido, 1);
        assertEquals("Sin existencia en almacén", texto(renglones(lineas).get(0), R.id.txtvJustificacion));
        assertEquals("Total: $358.00", texto(detalle.getView(), R.id.txtvTotalDetalle));
    }
}
