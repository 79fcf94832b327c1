package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoFragment;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.RegistrarAbonoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.creditosClienteFragment;

import org.junit.Test;

/** Credits of Ruta Centro: pending and settled tabs, the client's credits, and payments (abonos). */
public class CreditosRutaTest extends RutaPruebaB {

    @Test
    public void abonoAUnCreditoPendiente() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navCreditos);
        assertEquals(2, pestanas(activity).getTabCount());

        // Papelería El Sol owes 1999 of V-000006; Abarrotes La Esperanza paid V-000007.
        Fragment liquidados = pagina(activity, contenedor, 1);
        View liquidado = renglones(filas(liquidados.getView(), R.id.rcvPedidosAdministracion, 1)).get(0);
        assertEquals("Abarrotes La Esperanza", texto(liquidado, R.id.txtvNombreUsuario));
        Fragment pendientes = pagina(activity, contenedor, 0);
        View pendiente = renglones(filas(pendientes.getView(), R.id.rcvPedidosAdministracion, 1)).get(0);
        assertEquals("Papelería El Sol", texto(pendiente, R.id.txtvNombreUsuario));
        assertEquals("$1,999", texto(pendiente, R.id.txtvAdeudoCredito));

        pendiente.findViewById(R.id.btnAgregarAbono).performClick();
        Fragment abonos = pantalla(activity);
        assertTrue(abonos instanceof RegistrarAbonoFragment);
        filas(abonos.getView(), R.id.rcvAbonos, 2);
        ((EditText) abonos.getView().findViewById(R.id.edtCantidadAbono)).setText("500");
        abonos.getView().findViewById(R.id.btnAbonar).performClick();

        filas(abonos.getView(), R.id.rcvAbonos, 3);
        assertEquals("2000.00", servidor.consultar("SELECT SUM(cantidad) AS s FROM abono WHERE orden_id = 6").get(0).get("s"));
    }

    @Test
    public void unAbonoMayorAlAdeudoNoSeEnvia() {
        RutaActivity activity = entrarComoRuta1();
        Fragment abonos = abrirAbonos(activity);
        ((EditText) abonos.getView().findViewById(R.id.edtCantidadAbono)).setText("2500");
        abonos.getView().findViewById(R.id.btnAbonar).performClick();
        cuadro();

        assertEquals("Código Interno: 19", codigoDeError());
        assertEquals("2", servidor.consultar("SELECT COUNT(*) AS n FROM abono WHERE cliente_id = 2").get(0).get("n"));
    }

    @Test
    public void liquidarElCreditoAvisaAlAdministradorYRegresa() {
        RutaActivity activity = entrarComoRuta1();
        Fragment abonos = abrirAbonos(activity);
        ((EditText) abonos.getView().findViewById(R.id.edtCantidadAbono)).setText("1999");
        abonos.getView().findViewById(R.id.btnAbonar).performClick();

        esperar(() -> !(pantalla(activity) instanceof RegistrarAbonoFragment));
        esperar(() -> !servidor.consultar(
                "SELECT id FROM notificacion WHERE tiponotificacion = 'Credito' AND tipo_usuario = 'Administrador' AND emisor = '2'").isEmpty());
        assertEquals("3499.00", servidor.consultar("SELECT SUM(cantidad) AS s FROM abono WHERE orden_id = 6").get(0).get("s"));
    }

    @Test
    public void creditosDelClienteYDetalleDeLaVenta() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navCreditos);
        Fragment pendientes = pagina(activity, contenedor, 0);
        renglones(filas(pendientes.getView(), R.id.rcvPedidosAdministracion, 1)).get(0)
                .findViewById(R.id.cardCreditos).performClick();

        Fragment creditos = pantalla(activity);
        assertTrue(creditos instanceof creditosClienteFragment);
        View credito = renglones(filas(creditos.getView(), R.id.rcvCatalogo, 1)).get(0);
        assertEquals("V-000006", texto(credito, R.id.txtvFolio));
        assertEquals("Pendiente", texto(credito, R.id.txtvestadoArticulo));

        credito.findViewById(R.id.carReportes).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, 0, 0);
        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof DetallePedidoFragment);
        RecyclerView lineas = detalle.getView().findViewById(R.id.rcvDetallePedido);
        esperar(() -> lineas.getAdapter() != null && lineas.getAdapter().getItemCount() == 1);
    }

    @Test
    public void losCreditosDelClienteSeConservanAlGirar() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navCreditos);
        Fragment pendientes = pagina(activity, contenedor, 0);
        renglones(filas(pendientes.getView(), R.id.rcvPedidosAdministracion, 1)).get(0)
                .findViewById(R.id.cardCreditos).performClick();
        filas(pantalla(activity).getView(), R.id.rcvCatalogo, 1);

        RutaActivity girada = girar();
        Fragment creditos = pantalla(girada);
        assertTrue(creditos instanceof creditosClienteFragment);
        RecyclerView lista = creditos.getView().findViewById(R.id.rcvCatalogo);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("V-000006", texto(renglones(lista).get(0), R.id.txtvFolio));
    }

    private static Fragment abrirAbonos(RutaActivity activity) {
        Fragment contenedor = menu(activity, R.id.navCreditos);
        Fragment pendientes = pagina(activity, contenedor, 0);
        renglones(filas(pendientes.getView(), R.id.rcvPedidosAdministracion, 1)).get(0)
                .findViewById(R.id.btnAgregarAbono).performClick();
        Fragment abonos = pantalla(activity);
        filas(abonos.getView(), R.id.rcvAbonos, 2);
        return abonos;
    }
}
