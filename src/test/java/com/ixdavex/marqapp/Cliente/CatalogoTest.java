package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.Cliente.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Cliente.Fragmentos.CarritoFragment;
import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class CatalogoTest extends ClientePrueba {

    @Test
    public void elCatalogoMuestraSusPestanasYBusca() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        Fragment catalogo = menu(activity, R.id.navCompras);

        TabLayout pestanas = pestanas(activity);
        assertEquals(4, pestanas.getTabCount());
        assertEquals("Teléfonos", pestanas.getTabAt(0).getText().toString());
        assertEquals("Accesorios", pestanas.getTabAt(3).getText().toString());
        // Los dos kits Telcel; Samsung, Motorola y Xiaomi en Teléfonos
        assertEquals(2, lista(pagina(catalogo, 1).getView(), R.id.rcvCatalogo).getAdapter().getItemCount());
        RecyclerView telefonos = lista(pagina(catalogo, 0).getView(), R.id.rcvCatalogo);
        assertEquals(3, telefonos.getAdapter().getItemCount());

        buscarEnLaBarra(activity, "moto");
        assertEquals(1, telefonos.getAdapter().getItemCount());
    }

    @Test
    public void tocarUnArticuloAbreSuDetalle() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        RecyclerView telefonos = lista(pagina(menu(activity, R.id.navCompras), 0).getView(), R.id.rcvCatalogo);
        telefonos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardProducto).performClick();

        Intent detalle = iniciada(activity, DetalleArticuloActivity.class);
        DetalleArticuloActivity pantalla = Robolectric.buildActivity(DetalleArticuloActivity.class, detalle).setup().get();
        View vista = pantalla.findViewById(android.R.id.content);
        assertEquals("Samsung  Galaxy A15", texto(vista, R.id.txtvMarcaArticulo));
        assertEquals("Precio: $3,499", texto(vista, R.id.txtvPrecioArticulo));
        assertTrue(texto(vista, R.id.txtvDescripcionArticulo).contains("Cámara 50 MP"));
        // Negro y Azul
        assertEquals(2, ((RecyclerView) vista.findViewById(R.id.rcvDetallesColores)).getAdapter().getItemCount());
    }

    @Test
    public void agregarAlCarritoYHacerElPedido() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        Fragment catalogo = menu(activity, R.id.navCompras);
        RecyclerView telefonos = lista(pagina(catalogo, 0).getView(), R.id.rcvCatalogo);

        agregar(telefonos, 0, 0, "2");     // Galaxy A15 negro
        assertEquals(1, ArticuloAdapter.listaCarrito.size());

        catalogo.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        correr();
        Fragment carrito = pantalla(activity);
        assertTrue(carrito instanceof CarritoFragment);
        assertEquals(1, lista(carrito.getView(), R.id.rcvListaCarrito).getAdapter().getItemCount());

        carrito.getView().findViewById(R.id.btnTerminarCompra).performClick();
        Dialog confirmar = dialogo();
        aceptar(confirmar);
        esperar(() -> ShadowDialog.getLatestDialog() != confirmar);
        Dialog completo = dialogo();
        assertEquals("Detalles del pedido", texto(completo, R.id.txtvTituloDetallesVenta));
        aceptar(completo);

        List<Map<String, String>> pedido = servidor.consultar("""
                SELECT o.total, o.puntoVenta_id, d.producto_id, d.color_id, d.cantidad FROM orden o
                JOIN orden_detalle d ON d.orden_id = o.id
                WHERE o.cliente_id = 2 AND o.tipo = 'Pedido' AND o.estado = 'Espera' AND o.folio LIKE '2%'
                """);
        assertEquals(1, pedido.size());
        assertEquals("6998.00", pedido.get(0).get("total"));
        assertEquals("2", pedido.get(0).get("cantidad"));
        assertEquals("1", pedido.get(0).get("color_id"));
        assertTrue(ArticuloAdapter.listaCarrito.isEmpty());
        // Aviso al punto de venta del cliente (Ruta Centro)
        esperar(() -> !servidor.consultar(
                "SELECT id FROM notificacion WHERE tiponotificacion = 'PedidoNuevo' AND receptor = '2' AND emisor = '9'").isEmpty());
    }

    @Test
    public void aumentarConLaCantidadBorradaSumaUnoALaDelCarrito() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        Fragment catalogo = menu(activity, R.id.navCompras);
        agregar(lista(pagina(catalogo, 0).getView(), R.id.rcvCatalogo), 0, 0, "2");     // Galaxy A15 negro
        catalogo.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        correr();
        RecyclerView carrito = lista(pantalla(activity).getView(), R.id.rcvListaCarrito);

        View renglon = carrito.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) renglon.findViewById(R.id.edtCantidadArticulo)).setText("");
        renglon.findViewById(R.id.btnAumentarCantidad).performClick();
        assertEquals("3", texto(renglon, R.id.edtCantidadArticulo));
        assertEquals(3, ArticuloAdapter.listaCarrito.get(0).getCantidadCarrito());
    }

    @Test
    public void pedirMasDeLoQueHayMuestraElErrorYNoAgrega() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        RecyclerView telefonos = lista(pagina(menu(activity, R.id.navCompras), 0).getView(), R.id.rcvCatalogo);

        agregar(telefonos, 0, 1, "9");     // Galaxy A15 azul: hay 8
        assertEquals("Código Interno: 4", codigoError(dialogo()));
        assertTrue(ArticuloAdapter.listaCarrito.isEmpty());
    }

    /** Boton agregar del articulo, color del dialogo de colores y cantidad. */
    private static void agregar(RecyclerView lista, int articulo, int color, String cantidad) {
        lista.findViewHolderForAdapterPosition(articulo).itemView.findViewById(R.id.btnAgregarCarrito).performClick();
        elegir(dialogoDeLista(), color);
        Dialog dialogoCantidad = dialogo();
        ((EditText) dialogoCantidad.findViewById(R.id.edtAlertDialogCarrito)).setText(cantidad);
        aceptar(dialogoCantidad);
    }

    static TabLayout pestanas(ClienteActivity activity) {
        AppBarLayout barra = activity.findViewById(R.id.appBarCliente);
        for (int i = 0; i < barra.getChildCount(); i++) {
            if (barra.getChildAt(i) instanceof TabLayout && barra.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (TabLayout) barra.getChildAt(i);
            }
        }
        throw new AssertionError("La barra no tiene pestañas");
    }

    /** La pagina de un contenedor de pestañas, ya mostrada. */
    static Fragment pagina(Fragment contenedor, int posicion) {
        ViewPager paginas = contenedor.getView().findViewById(R.id.viewPager);
        paginas.setCurrentItem(posicion, false);
        acomodar(contenedor.getView());
        correr();
        return ((android.support.v4.app.FragmentStatePagerAdapter) paginas.getAdapter()).getItem(posicion);
    }
}
