package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.util.Calendar;

public class ComprasTest extends ClientePrueba {

    @Test
    public void comprasEntreDosFechasYSuDetalle() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        Fragment compras = menu(activity, R.id.navVentasCliente);
        // La ultima semana: V-000010 y el pedido entregado P-000011
        RecyclerView lista = lista(compras.getView(), R.id.rcvVentasCliente);
        assertEquals(2, lista.getAdapter().getItemCount());

        compras.getView().findViewById(R.id.layoutfechas).performClick();
        DatePickerDialog inicio = (DatePickerDialog) dialogo();
        Calendar hace45Dias = Calendar.getInstance();
        hace45Dias.add(Calendar.DAY_OF_MONTH, -45);
        inicio.updateDate(hace45Dias.get(Calendar.YEAR), hace45Dias.get(Calendar.MONTH), hace45Dias.get(Calendar.DAY_OF_MONTH));
        inicio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((DatePickerDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tambien los creditos V-000006 y V-000013
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 4);

        acomodar(lista);
        assertEquals("Folio: V-000010", texto(lista.findViewHolderForAdapterPosition(0).itemView, R.id.txtvFolio));
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.carReportes).performClick();
        correr();
        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof DetallePedidoFragment);
        assertEquals(1, lista(detalle.getView(), R.id.rcvDetallePedido).getAdapter().getItemCount());
        assertEquals("Total: $398.00", texto(detalle.getView(), R.id.txtvTotalDetalle));
    }
}
