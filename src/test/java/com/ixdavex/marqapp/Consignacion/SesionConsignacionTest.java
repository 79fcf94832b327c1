package com.ixdavex.marqapp.Consignacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.Consignacion.Fragmentos.MenuinicialConsignacionFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.PedidosConsignacionFragment;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.DialogoActualizarCredenciales;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;
import com.ixdavex.marqapp.Ruta.Fragmentos.CaducadosFragment;

import org.junit.Test;

import java.util.List;

/** Home menu, notification history, settings (credentials) and logout of the Consignacion role. */
public class SesionConsignacionTest extends ConsignacionPrueba {

    @Test
    public void elMenuInicialAbreLasPantallasDelRol() {
        ConsignacionActivity activity = entrar();
        Fragment menu = pantalla(activity);
        assertTrue(menu instanceof MenuinicialConsignacionFragment);
        assertEquals("Menú principal", activity.getSupportActionBar().getTitle());

        menu.getView().findViewById(R.id.btnPedidos).performClick();
        PedidosConsignacionFragment pedidos = pantalla(activity, PedidosConsignacionFragment.class);
        // RC-001, RN-001 and RC-004 have consignment orders waiting.
        filas(pedidos.getView(), R.id.rcvPedidosAdministracion, 3);

        activity.onBackPressed();
        pantalla(activity, MenuinicialConsignacionFragment.class);
    }

    @Test
    public void historialDeNotificacionesLlevaALosRezagados() {
        ConsignacionActivity activity = entrar();
        Fragment historial = menu(activity, R.id.navHistorialNotificaciones);
        List<View> avisos = renglones(filas(historial.getView(), R.id.rcvHistotialNotificaciones, 2));
        assertEquals("Pedido Nuevo", texto(avisos.get(0), R.id.tipoNotificacion));
        assertEquals("Artículos rezagados", texto(avisos.get(1), R.id.tipoNotificacion));

        avisos.get(1).performClick();
        pantalla(activity, CaducadosFragment.class);
        esperar(() -> "0".equals(contar(
                "SELECT activo FROM notificacion WHERE tipo_usuario = 'Consignacion' AND tiponotificacion = 'Caducados'")));
    }

    @Test
    public void cambiarLaContrasenaDesdeConfiguracion() {
        ConsignacionActivity activity = entrar();
        Fragment configuracion = menu(activity, R.id.navConfiguracion);
        configuracion.getView().findViewById(R.id.lnSeguridad).performClick();
        View dialogo = pantalla(activity, DialogoActualizarCredenciales.class).getView();
        assertEquals("consigna", ((EditText) dialogo.findViewById(R.id.edtUserActual)).getText().toString());

        ((EditText) dialogo.findViewById(R.id.edtPassActual)).setText("consigna123");
        ((EditText) dialogo.findViewById(R.id.edtPassNuevo)).setText("marta2024");
        ((EditText) dialogo.findViewById(R.id.edtRepetirPass)).setText("marta2024");
        ((EditText) dialogo.findViewById(R.id.edtTelefono)).setText("5550000066");
        dialogo.findViewById(R.id.btGuardar).performClick();

        iniciada(activity, LoginActivity.class);
        assertEquals("marta2024", contar("SELECT pass FROM usuario WHERE nick = 'consigna'"));
        assertEquals("5550000066", contar("SELECT telefono FROM usuario WHERE nick = 'consigna'"));
    }

    @Test
    public void cerrarSesionDesactivaElTokenYVuelveAlLogin() {
        ConsignacionActivity activity = entrar();
        // The session's token was registered when the screen opened.
        esperar(() -> "1".equals(contar(
                "SELECT COUNT(*) FROM token WHERE usuario_id = 6 AND tipo_usuario = 'Consignacion' AND activo = 1")));

        menu(activity, R.id.cerraSesion);
        aceptar(dialogo());

        esperar(activity::isFinishing);
        iniciada(activity, LoginActivity.class);
        assertEquals("0", contar("SELECT COUNT(*) FROM token WHERE usuario_id = 6 AND activo = 1"));
        PreferenciasLogin sesion = new PreferenciasLogin(activity);
        assertEquals("false", sesion.getActivo());
    }
}
