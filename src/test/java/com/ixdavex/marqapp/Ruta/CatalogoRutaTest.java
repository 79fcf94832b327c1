package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SearchView;

import com.ixdavex.marqapp.DetalleArticuloActivity;
import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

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
    public void laBusquedaFiltraSoloLosArticulosDeLaPestana() {
        RutaActivity activity = entrarComoRuta1();
        Fragment catalogo = menu(activity, R.id.navCatalogo);
        RecyclerView lista = filas(pagina(activity, catalogo, 0).getView(), R.id.rcvCatalogo, 3);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView buscador = (SearchView) toolbar.getMenu().findItem(R.id.itemBuscar).getActionView();
        buscador.setQuery("moto", false);
        assertEquals(1, lista.getAdapter().getItemCount());
        // El ZTE Blade es de la pestana de kits.
        buscador.setQuery("Blade", false);
        assertEquals(0, lista.getAdapter().getItemCount());
    }
}
