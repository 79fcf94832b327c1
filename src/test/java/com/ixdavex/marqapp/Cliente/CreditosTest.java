package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Administracion.Fragmentos.listarAbonosHistorialFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class CreditosTest extends ClientePrueba {

    @Test
    public void historialDeCreditosYSusAbonos() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        RecyclerView creditos = lista(menu(activity, R.id.navCreditos).getView(), R.id.rcvCatalogo);
        assertEquals(2, creditos.getAdapter().getItemCount());
        View pendiente = creditos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("V-000006", texto(pendiente, R.id.txtvFolio));
        assertEquals("Pendiente", texto(pendiente, R.id.txtvestadoArticulo));
        assertEquals("Pagado", texto(creditos.findViewHolderForAdapterPosition(1).itemView, R.id.txtvestadoArticulo));

        pendiente.findViewById(R.id.carReportes).performClick();
        elegir(dialogoDeLista(), 1);     // Abonos
        Fragment abonos = pantalla(activity);
        assertTrue(abonos instanceof listarAbonosHistorialFragment);
        assertEquals(2, lista(abonos.getView(), R.id.rcvCatalogo).getAdapter().getItemCount());
    }
}
