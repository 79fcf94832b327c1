package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        renglon(filas(liquidados.getView(), R.id.rcvPedidosAdministracion), R.id.txtvNombreUsuario, "Abarrotes La Esperanza");
        Fragment pendientes = pagina(activity, contenedor, 0);
        View pendiente = renglon(filas(pendientes.getView(), R.id.rcvPedidosAdministracion), R.id.txtvNombreUsuario, "Papelería El Sol");
        assertEquals("$1,999", texto(pendiente, R.id.txtvAdeudoCredito));

        pendiente.findViewById(R.id.btnAgregarAbono).performClick();
        Fragment abonos = pantalla(activity);
        assertTrue(abonos instanceof RegistrarAbonoFragment);
        int antes = filas(abonos.getView(), R.id.rcvAbonos).getAdapter().getItemCount();
        ((EditText) abonos.getView().findViewById(R.id.edtCantidadAbono)).setText("500");
        abonos.getView().findViewById(R.id.btnAbonar).performClick();

        filas(abonos.getView(), R.id.rcvAbonos, antes + 1);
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
        assertEquals("1500.00", servidor.consultar("SELECT SUM(cantidad) AS s FROM abono WHERE orden_id = 6").get(0).get("s"));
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
    public void elRestoExactoTrasAbonosConCentavosLiquidaElCredito() {
        RutaActivity activity = entrarComoRuta1();
        Fragment abonos = abrirAbonos(activity);
        EditText cantidad = abonos.getView().findViewById(R.id.edtCantidadAbono);
        // De los 1999 quedan 9, luego 7.94 (9 - 1.06 en double es 7.9399999...).
        for (String abono : new String[] {"1990", "1.06", "7.94"}) {
            cantidad.setText(abono);
            abonos.getView().findViewById(R.id.btnAbonar).performClick();
            sinPeticiones();
        }

        assertEquals("3499.00", servidor.consultar("SELECT SUM(cantidad) AS s FROM abono WHERE orden_id = 6").get(0).get("s"));
        assertFalse(pantalla(activity) instanceof RegistrarAbonoFragment);
    }

    @Test
    public void creditosDelClienteYDetalleDeLaVenta() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navCreditos);
        Fragment pendientes = pagina(activity, contenedor, 0);
        renglon(filas(pendientes.getView(), R.id.rcvPedidosAdministracion), R.id.txtvNombreUsuario, "Papelería El Sol")
                .findViewById(R.id.cardCreditos).performClick();

        Fragment creditos = pantalla(activity);
        assertTrue(creditos instanceof creditosClienteFragment);
        View credito = renglon(filas(creditos.getView(), R.id.rcvCatalogo), R.id.txtvFolio, "V-000006");
        assertEquals("Pendiente", texto(credito, R.id.txtvestadoArticulo));

        credito.findViewById(R.id.carReportes).performClick();
        cuadro();
        dialogo().getListView().performItemClick(null, 0, 0);
        Fragment detalle = pantalla(activity);
        assertTrue(detalle instanceof DetallePedidoFragment);
        // V-000006: one Galaxy A15.
        renglon(filas(detalle.getView(), R.id.rcvDetallePedido, 1), R.id.txtvModeloArticuloDetallesVenta, "Galaxy A15");
    }

    @Test
    public void losCreditosDelClienteSeConservanAlGirar() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.navCreditos);
        Fragment pendientes = pagina(activity, contenedor, 0);
        renglon(filas(pendientes.getView(), R.id.rcvPedidosAdministracion), R.id.txtvNombreUsuario, "Papelería El Sol")
                .findViewById(R.id.cardCreditos).performClick();
        int creditos = filas(pantalla(activity).getView(), R.id.rcvCatalogo).getAdapter().getItemCount();

        RutaActivity girada = girar();
        Fragment restaurada = pantalla(girada);
        assertTrue(restaurada instanceof creditosClienteFragment);
        RecyclerView lista = restaurada.getView().findViewById(R.id.rcvCatalogo);
        assertEquals(creditos, lista.getAdapter().getItemCount());
        renglon(lista, R.id.txtvFolio, "V-000006");
    }

    private static Fragment abrirAbonos(RutaActivity activity) {
        Fragment contenedor = menu(activity, R.id.navCreditos);
        Fragment pendientes = pagina(activity, contenedor, 0);
        renglon(filas(pendientes.getView(), R.id.rcvPedidosAdministracion), R.id.txtvNombreUsuario, "Papelería El Sol")
                .findViewById(R.id.btnAgregarAbono).performClick();
        Fragment abonos = pantalla(activity);
        filas(abonos.getView(), R.id.rcvAbonos);
        return abonos;
    }
}
