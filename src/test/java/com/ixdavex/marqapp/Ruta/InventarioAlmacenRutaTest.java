package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.R;

import org.junit.Test;

/** Office (warehouse) stock by tab: phones, kits, chips and accessories. */
public class InventarioAlmacenRutaTest extends RutaPruebaB {

    @Test
    public void inventarioDelAlmacenPorPestana() {
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.nav_inventarioGeneral);
        assertEquals(4, pestanas(activity).getTabCount());

        // Libre phones, then the Telcel kits, filtered from the same list.
        RecyclerView telefonos = filas(pagina(activity, contenedor, 0).getView(), R.id.rcvCatalogo);
        renglon(telefonos, R.id.cardTxtModeloProducto, "Galaxy A15");
        RecyclerView kits = filas(pagina(activity, contenedor, 1).getView(), R.id.rcvCatalogo);
        renglon(kits, R.id.cardTxtModeloProducto, "Blade A35 Kit");
        assertEquals(cuantos("SELECT id FROM producto WHERE tipo = 'Telcel' AND activo = 1"), kits.getAdapter().getItemCount());
        renglon(filas(pagina(activity, contenedor, 2).getView(), R.id.rcvCatalogo), R.id.cardTxtMarcaProducto, "AT&T");
        renglon(filas(pagina(activity, contenedor, 3).getView(), R.id.rcvCatalogo), R.id.cardTxtModeloProducto, "JBL Tune 510BT");
    }

    @Test
    public void sinKitsEnElAlmacenLaPestanaLoDice() {
        // Telcel kits leave the catalogue: the filter leaves the Kit tab empty.
        servidor.consultar("SELECT id FROM FINAL TABLE (UPDATE producto SET activo = 0 WHERE tipo = 'Telcel')");
        RutaActivity activity = entrarComoRuta1();
        Fragment contenedor = menu(activity, R.id.nav_inventarioGeneral);
        Fragment kits = pagina(activity, contenedor, 1);

        View errores = kits.getView().findViewById(R.id.layoutErrores);
        esperar(() -> errores.getVisibility() == View.VISIBLE);
        assertEquals("10", texto(kits.getView(), R.id.txtvCodigoError));
    }
}
