package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Cliente.Fragmentos.detallesPedido;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class PedidosTest extends ClientePrueba {

    @Test
    public void historialDePedidosYSuDetalle() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        Fragment pedidos = menu(activity, R.id.navPedidos);
        TabLayout pestanas = CatalogoTest.pestanas(activity);
        assertEquals("Compras", pestanas.getTabAt(0).getText().toString());
        assertEquals("Consignación", pestanas.getTabAt(1).getText().toString());

        RecyclerView compras = lista(CatalogoTest.pagina(pedidos, 0).getView(), R.id.rcvCatalogo);
        assertEquals(2, compras.getAdapter().getItemCount());     // P-000001 en espera, P-000004 cancelado
        View primero = compras.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("P-000001", texto(primero, R.id.txtvFolioPedido));

        primero.findViewById(R.id.cardPedidos).performClick();
        correr();
        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof detallesPedido);
        assertEquals(2, lista(detalle.getView(), R.id.rcvPedidosConsignacion).getAdapter().getItemCount());
        assertEquals("$3,648.00", texto(detalle.getView(), R.id.txtvTotalConsignacion));
    }

    @Test
    public void losPedidosAConsignacionMuestranSuCantidad() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        Fragment consignacion = CatalogoTest.pagina(menu(activity, R.id.navPedidos), 1);
        RecyclerView pedidos = lista(consignacion.getView(), R.id.rcvPedidosConsignacion);
        assertEquals(3, pedidos.getAdapter().getItemCount());
        View cantidad = pedidos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
        assertEquals(View.VISIBLE, cantidad.getVisibility());
        assertEquals("1", ((android.widget.TextView) cantidad).getText().toString());
    }
}
