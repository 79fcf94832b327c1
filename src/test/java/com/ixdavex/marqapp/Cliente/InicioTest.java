package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorCatalogoFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.MenuInicialClienteFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class InicioTest extends ClientePrueba {

    @Test
    public void elMenuInicialAbrePantallasYElEncabezadoMuestraElAdeudo() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        View encabezado = activity.findViewById(R.id.nav_view);
        // El encabezado trae "$0.0" oculto hasta que llega el adeudo.
        esperar(() -> encabezado.findViewById(R.id.totalAdeudoCliente).getVisibility() == View.VISIBLE);
        // V-000006 (3,499) con 1,500 abonados; V-000013 ya liquidada
        assertEquals("$1,999", texto(encabezado, R.id.totalAdeudoCliente));
        assertEquals("Papelería El Sol", texto(encabezado, R.id.txtNombreUsuario));

        Fragment menu = pantalla(activity);
        assertTrue(menu instanceof MenuInicialClienteFragment);
        assertEquals("Menú principal", activity.getSupportActionBar().getTitle());
        // cliente2 no vende a consignacion
        assertEquals(View.GONE, menu.getView().findViewById(R.id.btnConsignacion).getVisibility());

        menu.getView().findViewById(R.id.btnCompras).performClick();
        correr();
        assertTrue(pantalla(activity) instanceof ContenedorCatalogoFragment);
    }

    @Test
    public void elClienteDeConsignacionVeSusOpciones() {
        ClienteActivity activity = entrar("cliente1", "cliente123");
        View menu = pantalla(activity).getView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnConsignacion).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnVentas).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnReportes).getVisibility());
    }
}
