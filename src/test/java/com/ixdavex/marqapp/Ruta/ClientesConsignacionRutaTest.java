package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorVentasFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.VentasConsignacion;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.PreferencesPersonalVenta;
import com.ixdavex.marqapp.Ruta.Adapters.ClienteAdapter;
import com.ixdavex.marqapp.Ruta.Fragmentos.ReporteVentasClienteFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.VentasPendientesClienteFragment;

import org.junit.Test;

import java.util.List;

/** The seller's consignment clients: their sales, their stock, their credit limit, withdrawing it. */
public class ClientesConsignacionRutaTest extends RutaPruebaA {

    @Test
    public void lasVentasDelClienteSeCobran() {
        RutaActivity activity = entrarComoRuta1();
        opcion(consignacion(activity).get(0), R.id.menu_item_ventas);
        Fragment ventas = pantalla(activity);
        assertTrue(ventas instanceof ContenedorVentasFragment);
        View pendientes = pagina(ventas, 0).getView();
        filas(pendientes, R.id.rcvPedidosConsignacion, 2);

        pendientes.findViewById(R.id.floatingConsignacion).performClick();
        esperarDialogo(null);
        pulsar(AlertDialog.BUTTON_POSITIVE);

        esperar(() -> "0".equals(valor(
                "SELECT COUNT(*) FROM venta_consignacion WHERE clienteConsignacion_id = 1 AND estado = 'Pendiente'")));
    }

    @Test
    public void salirAntesDeQueLlegueElCobroNoCierraLaApp() {
        RutaActivity activity = entrarComoRuta1();
        opcion(consignacion(activity).get(0), R.id.menu_item_ventas);
        View pendientes = pagina(pantalla(activity), 0).getView();
        filas(pendientes, R.id.rcvPedidosConsignacion, 2);
        pendientes.findViewById(R.id.floatingConsignacion).performClick();
        esperarDialogo(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The seller goes back right after confirming, before the server's answer is handled.
        new Handler(Looper.getMainLooper()).post(() -> activity.getSupportFragmentManager().popBackStackImmediate());

        esperar(() -> "0".equals(valor(
                "SELECT COUNT(*) FROM venta_consignacion WHERE clienteConsignacion_id = 1 AND estado = 'Pendiente'")));
        sinPeticiones();
    }

    @Test
    public void laMercanciaDelClienteSeMuestra() {
        RutaActivity activity = entrarComoRuta1();
        opcion(consignacion(activity).get(0), R.id.menu_item_inventario);
        Fragment mercancia = pantalla(activity);
        assertTrue(mercancia instanceof VentasConsignacion);

        filas(mercancia.getView(), R.id.rcvCatalogo, 3);
    }

    @Test
    public void elLimiteDeCreditoSeActualiza() {
        RutaActivity activity = entrarComoRuta1();
        opcion(consignacion(activity).get(0), R.id.menu_item_credito);
        escribirEnDialogo("35000");
        pulsar(AlertDialog.BUTTON_POSITIVE);

        esperar(() -> "35000.00".equals(valor("SELECT cantidad FROM limite WHERE clienteConsignacion_id = 1 AND activo = 1")));
        assertEquals("1", valor("SELECT COUNT(*) FROM limite WHERE clienteConsignacion_id = 1 AND activo = 1"));
    }

    @Test
    public void elLimiteNoBajaDeLoQueDebeElCliente() {
        RutaActivity activity = entrarComoRuta1();
        // RC-001's goods (14,095), unpaid sales (5,998) and orders (4,398) take 24,491 of its 30,000.
        View rc001 = consignacion(activity).get(0);
        assertEquals("$24,491.00", texto(rc001, R.id.texvCreditoActual));
        opcion(rc001, R.id.menu_item_credito);
        escribirEnDialogo("9000");
        pulsar(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Código Interno: 70", codigoDeError());
        assertEquals("30000.00", valor("SELECT cantidad FROM limite WHERE clienteConsignacion_id = 1 AND activo = 1"));
    }

    @Test
    public void unClienteQueNoOcupaSuLimiteSeRetira() {
        RutaActivity activity = entrarComoRuta1();
        List<View> clientes = consignacion(activity);
        assertEquals("Novedades Lulú", texto(clientes.get(2), R.id.texvNombreCliente));
        assertEquals("$0.00", texto(clientes.get(2), R.id.texvCreditoActual));
        opcion(clientes.get(2), R.id.menu_item_eliminar);
        pulsar(AlertDialog.BUTTON_POSITIVE);

        esperar(() -> "0".equals(valor("SELECT activo FROM cliente_consignacion WHERE id = 42")));
        assertEquals("0", valor("SELECT COUNT(*) FROM limite WHERE clienteConsignacion_id = 42 AND activo = 1"));
    }

    @Test
    public void conVentasPorCobrarNoSeRetiraLaMercancia() {
        RutaActivity activity = entrarComoRuta1();
        opcion(consignacion(activity).get(0), R.id.menu_item_eliminar);

        assertEquals("Código Interno: 52", codigoDeError());
        assertEquals("1", valor("SELECT activo FROM cliente_consignacion WHERE id = 1"));
    }

    @Test
    public void lasPantallasDeVentasDeUnClienteAbrenConSuOpcion() {
        RutaActivity activity = entrarComoRuta1();
        Fragment clientes = menu(activity, R.id.navClientes);
        RecyclerView activos = filas(pagina(activity, clientes, 1).getView(), R.id.rcvClientes, 4);
        Cliente esperanza = ((ClienteAdapter) activos.getAdapter()).lista.get(0).getCliente();
        PersonalVenta ruta1 = new PreferencesPersonalVenta(activity).getPerson();

        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_ruta, VentasPendientesClienteFragment.getInstance(esperanza, ruta1)).commit();
        filas(pantalla(activity).getView(), R.id.rcvPedidosConsignacion, 2);

        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_ruta, ReporteVentasClienteFragment.getInstance(esperanza, ruta1)).commit();
        filas(pagina(pantalla(activity), 0).getView(), R.id.rcvPedidosConsignacion, 2);
    }

    /** The laid-out cards of the consignment clients of Ruta Centro (RC-001, RC-004, RC-005). */
    private static List<View> consignacion(RutaActivity activity) {
        return renglones(filas(menu(activity, R.id.navConsignacion).getView(), R.id.rcvCatalogo, 3));
    }

    /** Page i of a Cliente tab container, reached by swiping its pager. */
    private static Fragment pagina(Fragment contenedor, int i) {
        ViewPager paginas = contenedor.getView().findViewById(R.id.viewPager);
        paginas.setCurrentItem(i);
        cuadro();
        Fragment pagina = (Fragment) ((FragmentStatePagerAdapter) paginas.getAdapter()).instantiateItem(paginas, i);
        esperar(() -> pagina.getView() != null);
        return pagina;
    }
}
