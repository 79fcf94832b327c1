package com.ixdavex.marqapp.Consignacion;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Consignacion.Fragmentos.CarritoConsignacionfragment;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.DetallesArticuloActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Own stock assigned to a consignment client through the cart, and the warehouse stock. */
public class InventarioConsignacionTest extends ConsignacionPrueba {

    @Before
    public void carritoVacio() {
        ArticuloAdapter.listaCarrito.clear();
    }

    @Test
    public void asignarMiInventarioAUnClienteDeOtroPuntoDeVenta() {
        ConsignacionActivity activity = entrar();
        CarritoConsignacionfragment carrito = carritoCon(activity, 1);

        // The client is looked up in the point of sale chosen in the spinner, not in the Oficina,
        // by its key padded to three digits.
        AlertDialog confirmacion = pedirCliente(carrito, 1, "1");
        assertEquals("El cliente selecionado es: Ruta Centro-001\n ¿Es correcto?",
                texto(confirmacion.findViewById(R.id.txtvDescripcionAlertDialogCarrito)));
        aceptar(confirmacion);

        AlertDialog asignacion = otroDialogo(confirmacion);
        assertEquals("Ruta Centro-001", texto(asignacion.findViewById(R.id.txvtClaveClienteDetallesVenta)));
        assertEquals("1", contar("SELECT COUNT(*) FROM inventario_consignacion "
                + "WHERE clienteConsignacion_id = 1 AND personalVenta_id = 5 AND producto_id = 1 AND cantidad = 1"));
        assertEquals("3", contar("SELECT cantidad FROM inventario_venta WHERE id = 38"));
        aceptar(asignacion);
        assertEquals(0, ArticuloAdapter.listaCarrito.size());
    }

    @Test
    public void unaAsignacionQueRebasaElLimiteNoSeEnvia() {
        ConsignacionActivity activity = entrar();
        // RC-001 has 24,491 of its 30,000 limit taken; two Galaxy A15 (6,598) do not fit.
        CarritoConsignacionfragment carrito = carritoCon(activity, 2);
        AlertDialog colores = (AlertDialog) ShadowDialog.getLatestDialog();
        pedir(carrito, 1, "001");

        assertEquals("Código Interno: 37", codigoDeError(colores));
        assertEquals("0", contar("SELECT COUNT(*) FROM inventario_consignacion WHERE personalVenta_id = 5 AND clienteConsignacion_id = 1"));
        assertEquals("4", contar("SELECT cantidad FROM inventario_venta WHERE id = 38"));
    }

    @Test
    public void inventarioDelAlmacenPorTipo() {
        ConsignacionActivity activity = entrar();
        Fragment contenedor = menu(activity, R.id.nav_inventarioGeneral);
        assertEquals("Inventario General", activity.getSupportActionBar().getTitle());

        Fragment telefonos = pagina(contenedor, 0);
        View samsung = renglones(filas(telefonos.getView(), R.id.rcvCatalogo, 5)).get(0);
        assertEquals("Galaxy A15", texto(samsung, R.id.cardTxtModeloProducto));
        // A card opens the article's detail with its characteristics.
        com.ixdavex.marqapp.Ruta.Adapters.ArticuloGeneralAdapter.caracteristicas = new ArrayList<>();
        samsung.findViewById(R.id.cardProducto).performClick();
        View detalle = Robolectric.buildActivity(DetallesArticuloActivity.class,
                iniciada(activity, DetallesArticuloActivity.class)).setup().get().getWindow().getDecorView();
        assertEquals("Samsung  Galaxy A15", texto(detalle, R.id.txtvMarcaArticulo));
        Fragment chips = pagina(contenedor, 1);
        filas(chips.getView(), R.id.rcvCatalogo, 2);
    }

    /**
     * Opens "Mi inventario", puts n units of the first article (Galaxy A15, Negro) in the cart and
     * opens the cart.
     */
    private static CarritoConsignacionfragment carritoCon(ConsignacionActivity activity, int n) {
        Fragment inventario = menu(activity, R.id.navArticulosConsignacion);
        // consigna has four phones: Galaxy A15, Moto G24, Redmi 13C and Blade A35 Kit.
        View samsung = renglones(filas(inventario.getView(), R.id.rcvPedidosConsignacion, 4)).get(0);
        assertEquals("Galaxy A15", texto(samsung, R.id.cardTxtModeloProducto));
        assertEquals("$3,299", texto(samsung, R.id.cardTxtPrecioProducto));

        samsung.findViewById(R.id.btnAgregarCarrito).performClick();
        AlertDialog colores = dialogo();
        elegir(colores, 0);
        AlertDialog cantidad = otroDialogo(colores);
        ((EditText) cantidad.findViewById(R.id.edtAlertDialogCarrito)).setText(String.valueOf(n));
        aceptar(cantidad);
        assertEquals(1, ArticuloAdapter.listaCarrito.size());

        inventario.getView().findViewById(R.id.floatingConsignacion).performClick();
        return pantalla(activity, CarritoConsignacionfragment.class);
    }

    /** Chooses the point of sale in the cart's spinner, types the client key and finishes. */
    private static void pedir(CarritoConsignacionfragment carrito, int puntoVenta, String clave) {
        View vista = carrito.getView();
        Spinner puntosVenta = vista.findViewById(R.id.spipv);
        // Oficina, Ruta Centro, Ruta Norte, Tienda Lázaro, Tienda Juárez ("General" is taken out).
        esperar(() -> puntosVenta.getAdapter() != null && puntosVenta.getAdapter().getCount() == 5);
        puntosVenta.setSelection(puntoVenta);
        correr();
        ((EditText) vista.findViewById(R.id.edtClaveusuario)).setText(clave);
        vista.findViewById(R.id.btnTerminarCompra).performClick();
    }

    /** As pedir, and returns the confirmation that names the client found. */
    private static AlertDialog pedirCliente(CarritoConsignacionfragment carrito, int puntoVenta, String clave) {
        AlertDialog anterior = (AlertDialog) ShadowDialog.getLatestDialog();
        pedir(carrito, puntoVenta, clave);
        AlertDialog confirmacion = otroDialogo(anterior);
        esperar(() -> confirmacion.findViewById(R.id.txtvDescripcionAlertDialogCarrito) != null);
        return confirmacion;
    }

    private static String texto(View vista) {
        return ((TextView) vista).getText().toString();
    }
}
