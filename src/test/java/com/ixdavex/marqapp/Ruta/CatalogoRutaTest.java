package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorCatalogoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import java.util.List;

public class CatalogoRutaTest extends RutaPruebaA {

    @Test
    public void elCatalogoMuestraLasPestanasYElDetalleDeUnArticulo() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);

        assertEquals(4, pestanas(activity).getTabCount());
        Fragment telefonos = pagina(activity, catalogo, 0);
        RecyclerView lista = filas(telefonos.getView(), R.id.rcvCatalogo, 3);
        assertEquals(2, filas(pagina(activity, catalogo, 1).getView(), R.id.rcvCatalogo, 2).getAdapter().getItemCount());
        // Chips: the active ones, with Juan Pérez's stock (Telcel 25, AT&T 10).
        int chips = servidor.consultar("""
                SELECT p.id FROM producto p JOIN categoria_producto c ON c.id = p.categoriaProducto_id
                WHERE c.nombre = 'Chip' AND p.activo = 1
                """).size();
        RecyclerView listaChips = filas(pagina(activity, catalogo, 2).getView(), R.id.rcvCatalogo, chips);
        assertEquals("Telcel", texto(renglones(listaChips).get(0), R.id.cardTxtMarcaProducto));
        assertEquals(3, filas(pagina(activity, catalogo, 3).getView(), R.id.rcvCatalogo, 3).getAdapter().getItemCount());

        pagina(activity, catalogo, 0);
        List<View> tarjetas = renglones(lista);
        assertEquals("Samsung", texto(tarjetas.get(0), R.id.cardTxtMarcaProducto));
        tarjetas.get(0).findViewById(R.id.cardProducto).performClick();
        Intent detalle = iniciada(activity, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(DetalleArticuloActivity.class.getName()));
        DetalleArticuloActivity pantalla = Robolectric.buildActivity(DetalleArticuloActivity.class, detalle).setup().get();
        assertEquals("Samsung  Galaxy A15", texto(pantalla.getWindow().getDecorView(), R.id.txtvMarcaArticulo));
        assertTrue(texto(pantalla.getWindow().getDecorView(), R.id.txtvDescripcionArticulo)
                .contains("Memoria 128 GB, 4 GB RAM"));
    }

    @Test
    public void compartirUnArticuloLoMandaPorWhatsappConSusCaracteristicas() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        View samsung = renglones(filas(pagina(activity, catalogo, 0).getView(), R.id.rcvCatalogo, 3)).get(0);

        samsung.findViewById(R.id.textViewCompartir).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_item_compartir));

        Intent compartir = iniciada(activity, i -> Intent.ACTION_SEND.equals(i.getAction()));
        assertEquals("com.whatsapp", compartir.getPackage());
        String texto = compartir.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.startsWith("*Samsung*\n*Galaxy A15*\n"));
        assertTrue(texto, texto.contains("Cámara50 MP"));
        assertTrue(new File(((Uri) compartir.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    @Test
    public void elBlancoDeLaListaDeColoresSeDibujaEnNegro() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        android.app.Dialog antes = ultimoDialogo();
        accesorios(activity, catalogo).get(1).findViewById(R.id.btnAgregarCarrito).performClick();
        pulsar(esperarDialogo(antes), AlertDialog.BUTTON_POSITIVE);     // reiniciar el apartado
        AlertDialog colores = esperarDialogo(antes);

        ListView lista = colores.getListView();
        View blanco = lista.getAdapter().getView(0, null, lista);
        assertEquals("Blanco", texto(blanco, R.id.txtvNombreColor));
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.colorNegro), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) blanco.findViewById(R.id.imgColorArticulo)).getColorFilter());
    }

    @Test
    public void losChipsDelCarritoSeDescuentanUnaSolaVezDeLoDisponible() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        RecyclerView chips = filas(pagina(activity, catalogo, 2).getView(), R.id.rcvCatalogo, 2);
        android.app.Dialog antes = ultimoDialogo();
        renglones(chips).get(0).findViewById(R.id.btnAgregarCarrito).performClick();
        AlertDialog bloqueo = esperarDialogo(antes);
        pulsar(bloqueo, AlertDialog.BUTTON_POSITIVE);                   // reiniciar el apartado
        AlertDialog cantidad = esperarDialogo(bloqueo);
        assertEquals("Telcel Chip prepago\n Cantidad disponible 25",
                texto(cantidad.getWindow().getDecorView(), R.id.txtvDescripcionAlertDialogCarrito));
        ((EditText) cantidad.findViewById(R.id.edtAlertDialogCarrito)).setText("3");
        pulsar(cantidad, AlertDialog.BUTTON_POSITIVE);
        pulsar(esperarDialogo(cantidad), AlertDialog.BUTTON_POSITIVE);  // su precio de lista

        android.app.Dialog precio = ultimoDialogo();
        renglones(chips).get(0).findViewById(R.id.btnAgregarCarrito).performClick();
        // Los 3 del carrito ya se restaron al agregarlos: quedan 22.
        assertEquals("Telcel Chip prepago\n Cantidad disponible 22",
                texto(esperarDialogo(precio).getWindow().getDecorView(), R.id.txtvDescripcionAlertDialogCarrito));
    }

    @Test
    public void alGirarLaPestanaConservaSusArticulos() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        filas(pagina(activity, catalogo, 0).getView(), R.id.rcvCatalogo, 3);

        RutaActivity girada = girar();
        Fragment restaurado = pantalla(girada);
        assertTrue(restaurado instanceof ContenedorCatalogoFragment);
        assertEquals(3, filas(pagina(girada, restaurado, 0).getView(), R.id.rcvCatalogo, 3).getAdapter().getItemCount());
    }

    @Test
    public void laBusquedaFiltraSoloLosArticulosDeLaPestana() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        RecyclerView lista = filas(pagina(activity, catalogo, 0).getView(), R.id.rcvCatalogo, 3);

        buscarEnLaBarra(activity, "moto");
        assertEquals(1, lista.getAdapter().getItemCount());
        // El ZTE Blade es de la pestana de kits.
        buscarEnLaBarra(activity, "Blade");
        assertEquals(0, lista.getAdapter().getItemCount());
    }
}
