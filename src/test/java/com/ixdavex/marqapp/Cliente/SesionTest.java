package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.DialogoActualizarCredenciales;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;

import org.junit.Test;

public class SesionTest extends ClientePrueba {

    @Test
    public void enAjustesSeCambiaLaContrasenaYSeVuelveAEntrar() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        View ajustes = menu(activity, R.id.navConfiguracion).getView();
        ajustes.findViewById(R.id.lnNotificacion).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        ajustes.findViewById(R.id.lnSeguridad).performClick();
        correr();
        Fragment credenciales = pantalla(activity);
        assertTrue(credenciales instanceof DialogoActualizarCredenciales);
        View vista = credenciales.getView();
        assertEquals("cliente2", texto(vista, R.id.edtUserActual));
        ((EditText) vista.findViewById(R.id.edtPassActual)).setText("cliente234");
        ((EditText) vista.findViewById(R.id.edtPassNuevo)).setText("sol2024");
        ((EditText) vista.findViewById(R.id.edtRepetirPass)).setText("sol2024");
        ((EditText) vista.findViewById(R.id.edtTelefono)).setText("5551000002");
        vista.findViewById(R.id.btGuardar).performClick();

        iniciada(activity, LoginActivity.class);
        assertEquals("sol2024", servidor.consultar("SELECT pass FROM usuario WHERE id = 9").get(0).get("pass"));
        assertEquals("false", new PreferenciasLogin(activity).getActivo());
        // la nueva contrasena sirve para entrar
        assertEquals(ClienteActivity.class.getName(), iniciarSesion("cliente2", "sol2024").getComponent().getClassName());
    }

    @Test
    public void laAyudaSeAbreDesdeElMenu() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        menu(activity, R.id.ayuda);
        Dialog ayuda = dialogo();
        assertTrue(ayuda.isShowing());
        ayuda.findViewById(R.id.aceptarAyuda).performClick();
        assertFalse(ayuda.isShowing());
    }

    @Test
    public void cerrarSesionDesactivaElTokenYVuelveAlInicio() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        // al abrir se registro el token de este telefono
        esperar(() -> !servidor.consultar(
                "SELECT id FROM token WHERE usuario_id = 9 AND tipo_usuario = 'Cliente' AND activo = 1").isEmpty());

        menu(activity, R.id.cerraSesion);
        aceptar(dialogo());

        iniciada(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("false", new PreferenciasLogin(activity).getActivo());
        assertTrue(servidor.consultar(
                "SELECT id FROM token WHERE usuario_id = 9 AND tipo_usuario = 'Cliente' AND activo = 1").isEmpty());
    }
}
