package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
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
        Fragment telefonos = pagina(activity, contenedor, 0);
        assertEquals("Galaxy A15", texto(renglones(filas(telefonos.getView(), R.id.rcvCatalogo, 3)).get(0), R.id.cardTxtModeloProducto));
        Fragment kits = pagina(activity, contenedor, 1);
        assertEquals("Blade A35 Kit", texto(renglones(filas(kits.getView(), R.id.rcvCatalogo, 2)).get(0), R.id.cardTxtModeloProducto));
        filas(pagina(activity, contenedor, 2).getView(), R.id.rcvCatalogo, 2);
        filas(pagina(activity, contenedor, 3).getView(), R.id.rcvCatalogo, 3);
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
