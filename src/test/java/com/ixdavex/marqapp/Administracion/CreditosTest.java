package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorCreditosFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.CreditosAdministracionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.creditosClienteFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.listarAbonosHistorialFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.util.List;

public class CreditosTest extends AdministracionPrueba {

    @Test
    public void historialDeCreditosYSusAbonos() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navCreditos);
        View pendientes = pestana(pantalla(activity, ContenedorCreditosFragment.class), 0).getView();
        RecyclerView clientes = pendientes.findViewById(R.id.rcvPedidosAdministracion);
        // Al abrir, "General": los adeudos de todos los puntos de venta (Ruta Centro y Ruta Norte).
        hasta(() -> clientes.getAdapter() != null
                && columna(clientes, R.id.txtvNombreUsuario).containsAll(List.of("Papelería El Sol", "Farmacia San José")));
        elegir((Spinner) pendientes.findViewById(R.id.spinnerPuntoVenta), "Ruta Centro");
        hasta(() -> clientes.getAdapter() != null && columna(clientes, R.id.txtvNombreUsuario).contains("Papelería El Sol"));
        int fila = columna(clientes, R.id.txtvNombreUsuario).indexOf("Papelería El Sol");
        assertEquals("$1,999", texto(renglones(clientes).get(fila), R.id.txtvAdeudoCredito));

        renglones(clientes).get(fila).findViewById(R.id.cardCreditos).performClick();
        creditosClienteFragment creditos = pantalla(activity, creditosClienteFragment.class);
        int ventas = servidor.consultar(
                "SELECT id FROM orden WHERE cliente_id = 2 AND tipo_venta = 'Credito' AND estado = 'Entregado'").size();
        RecyclerView notas = filas(creditos.getView(), R.id.rcvCatalogo, ventas);
        int nota = columna(notas, R.id.txtvFolio).indexOf("V-000006");

        renglones(notas).get(nota).findViewById(R.id.carReportes).performClick();
        hasta(() -> true);
        elegirEnDialogo("Abonos");
        listarAbonosHistorialFragment abonos = pantalla(activity, listarAbonosHistorialFragment.class);
        RecyclerView lista = filas(abonos.getView(), R.id.rcvCatalogo, 2);
        assertEquals("$500.00", texto(renglones(lista).get(0), R.id.totalAbono));
    }

    @Test
    public void creditosPorPuntoDeVenta() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navCreditosPuntoVenta);
        View pantalla = pantalla(activity, CreditosAdministracionFragment.class).getView();
        elegir((Spinner) pantalla.findViewById(R.id.spinnerPuntoVenta), "Ruta Norte");
        int clientes = servidor.consultar("""
                SELECT DISTINCT cliente_id FROM orden WHERE tipo_venta = 'Credito' AND estado = 'Entregado'
                AND puntoVenta_id = 3
                """).size();
        RecyclerView lista = filas(pantalla, R.id.rcvCreditos, clientes);
        assertTrue(texto(renglones(lista).get(0), R.id.txtvFolioCredito).startsWith("RN-001"));
        assertEquals("$1,399.00", texto(renglones(lista).get(0), R.id.txtvAdeudoCredito));
    }
}
