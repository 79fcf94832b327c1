package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorInventarioGeneralFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.util.Arrays;

public class InventarioTest extends AdministracionPrueba {

    @Test
    public void inventarioDelAlmacenYDeUnVendedor() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navInventarioAdministracion);
        Fragment contenedor = pantalla(activity, ContenedorInventarioGeneralFragment.class);

        // La tira de pestanas esta en la barra de la actividad.
        AppBarLayout barra = activity.findViewById(R.id.appBarAdministracion);
        TabLayout tabs = (TabLayout) barra.getChildAt(barra.getChildCount() - 1);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Kit", tabs.getTabAt(1).getText().toString());

        // Telefonos libres del almacen general.
        RecyclerView telefonos = filas(pestana(contenedor, 0).getView(), R.id.rcvCatalogo, 3);
        assertEquals(Arrays.asList("Samsung", "Motorola", "Xiaomi"), columna(telefonos, R.id.cardTxtMarcaProducto));

        // El filtro cambia a las existencias de un vendedor.
        contenedor.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        hasta(() -> true);
        elegirEnDialogo("Pedro Sánchez");
        RecyclerView delVendedor = filas(pestana(contenedor, 0).getView(), R.id.rcvCatalogo, 2);
        assertEquals(Arrays.asList("Samsung", "Motorola"), columna(delVendedor, R.id.cardTxtMarcaProducto));
        assertEquals("Cantidad disponible 2", texto(renglones(delVendedor).get(0), R.id.cardTxtCantidadProducto));
        // Sus chips: los activos, con lo que el tiene (12 Telcel).
        int chips = servidor.consultar("""
                SELECT p.id FROM producto p JOIN categoria_producto c ON c.id = p.categoriaProducto_id
                WHERE c.nombre = 'Chip' AND p.activo = 1
                """).size();
        RecyclerView chipsDelVendedor = filas(pestana(contenedor, 2).getView(), R.id.rcvCatalogo, chips);
        assertEquals("Cantidad disponible 12", texto(renglones(chipsDelVendedor).get(0), R.id.cardTxtCantidadProducto));
    }
}
