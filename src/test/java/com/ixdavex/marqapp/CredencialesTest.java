package com.ixdavex.marqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.Recursos.DialogoActualizarCredenciales;
import com.ixdavex.marqapp.Recursos.configuracionFragment;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Job 4: forgot password (DialogoCorreo) and changing one's own credentials (configuracionFragment). */
public class CredencialesTest extends SesionPrueba {

    @Test
    public void olvideMiContrasenaLaEnviaAlCorreo() {
        iniciarSesion("ruta1", "ruta123");
        LoginActivity login = login("", "");
        login.findViewById(R.id.txtOlvidePasswordLogin).performClick();
        pedirCredenciales(login, "ruta1", "juan.perez@marqapp.test");

        assertTrue(aceptarEnvioDeCredenciales().contains("juan.perez@marqapp.test"));
        List<Map<String, String>> correos = servidor.consultar(
                "SELECT correo, mensaje FROM correo WHERE usuario_id = 3");
        assertEquals(1, correos.size());
        assertTrue(correos.get(0).get("mensaje").contains("ruta123"));
        assertEquals("false", sesionGuardada().getActivo());
    }

    @Test
    public void unCorreoQueNoEsDelUsuarioDaError() {
        LoginActivity login = login("", "");
        login.findViewById(R.id.txtOlvidePasswordLogin).performClick();
        pedirCredenciales(login, "ruta1", "otro@marqapp.test");
        assertEquals("Código Interno: 61", codigoError());
        assertTrue(servidor.consultar("SELECT id FROM correo").isEmpty());
    }

    /** The settings screen of ruta1, then its "change credentials" form. */
    private static View formularioCredenciales(RutaActivity ruta) {
        menu(ruta, R.id.navConfiguracion);
        ruta.getSupportFragmentManager().executePendingTransactions();
        Fragment configuracion = ruta.getSupportFragmentManager().findFragmentById(R.id.content_ruta);
        assertTrue(configuracion instanceof configuracionFragment);
        configuracion.getView().findViewById(R.id.lnSeguridad).performClick();
        ruta.getSupportFragmentManager().executePendingTransactions();
        Fragment formulario = ruta.getSupportFragmentManager().findFragmentById(R.id.content_ruta);
        assertTrue(formulario instanceof DialogoActualizarCredenciales);
        return formulario.getView();
    }

    private static void escribir(View formulario, int id, String texto) {
        ((EditText) formulario.findViewById(id)).setText(texto);
    }

    @Test
    public void cambiarMiContrasenaPideEntrarConLaNueva() {
        RutaActivity ruta = entrar("ruta1", "ruta123");
        View formulario = formularioCredenciales(ruta);
        assertEquals("ruta1", ((EditText) formulario.findViewById(R.id.edtUserActual)).getText().toString());
        escribir(formulario, R.id.edtPassActual, "ruta123");
        escribir(formulario, R.id.edtPassNuevo, "nueva456");
        escribir(formulario, R.id.edtRepetirPass, "nueva456");
        escribir(formulario, R.id.edtTelefono, "5559998877");
        formulario.findViewById(R.id.btGuardar).performClick();

        Intent siguiente = siguiente(ruta);
        assertEquals(LoginActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("nueva456", servidor.consultar("SELECT pass FROM usuario WHERE id = 3").get(0).get("pass"));
        assertEquals("5559998877", servidor.consultar("SELECT telefono FROM usuario WHERE id = 3").get(0).get("telefono"));
        assertEquals("false", sesionGuardada().getActivo());
        assertEquals(RutaActivity.class.getName(), iniciarSesion("ruta1", "nueva456").getComponent().getClassName());
    }

    @Test
    public void conLaContrasenaActualEquivocadaNoSeCambia() {
        RutaActivity ruta = entrar("ruta1", "ruta123");
        View formulario = formularioCredenciales(ruta);
        escribir(formulario, R.id.edtPassActual, "otra");
        escribir(formulario, R.id.edtPassNuevo, "nueva456");
        escribir(formulario, R.id.edtRepetirPass, "nueva456");
        escribir(formulario, R.id.edtTelefono, "5559998877");
        formulario.findViewById(R.id.btGuardar).performClick();

        assertEquals("Código Interno: 58", codigoError());
        assertEquals("ruta123", servidor.consultar("SELECT pass FROM usuario WHERE id = 3").get(0).get("pass"));
    }

    @Test
    public void cambiarNickYContrasenaTambienPideLaContrasenaActual() {
        RutaActivity ruta = entrar("ruta1", "ruta123");
        View formulario = formularioCredenciales(ruta);
        formulario.findViewById(R.id.btnEditar).performClick();
        escribir(formulario, R.id.edtUserActual, "juanp");
        escribir(formulario, R.id.edtPassActual, "otra");
        escribir(formulario, R.id.edtPassNuevo, "nueva456");
        escribir(formulario, R.id.edtRepetirPass, "nueva456");
        escribir(formulario, R.id.edtTelefono, "5559998877");
        formulario.findViewById(R.id.btGuardar).performClick();

        sinPeticiones();
        Map<String, String> credenciales = servidor.consultar("SELECT nick, pass FROM usuario WHERE id = 3").get(0);
        assertEquals("ruta1/ruta123", credenciales.get("nick") + "/" + credenciales.get("pass"));
        assertEquals("Código Interno: 58", codigoError());
    }
}
