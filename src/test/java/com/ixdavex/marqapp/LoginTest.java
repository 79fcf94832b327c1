package com.ixdavex.marqapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.ixdavex.marqapp.Administracion.AdministracionActivity;
import com.ixdavex.marqapp.Cliente.ClienteActivity;
import com.ixdavex.marqapp.Consignacion.ConsignacionActivity;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: sign in with nick and password. */
public class LoginTest extends SesionPrueba {

    private static void entraA(String nick, String pass, Class<? extends Activity> pantalla, String rol, String nombre) {
        Activity actividad = entrar(nick, pass);
        assertEquals(pantalla, actividad.getClass());
        assertEquals(nombre, nombreEnMenu(actividad));
        assertEquals(rol, sesionGuardada().getUser());
        assertEquals("true", sesionGuardada().getActivo());
        // al abrir, la pantalla del rol compara la version y registra el token de este telefono
        esperar(() -> !servidor.consultar("""
                SELECT se.id FROM sesion se JOIN token tk ON tk.id = se.token_id JOIN usuario u ON u.id = se.usuario_id
                WHERE u.nick = ? AND tk.tipo_usuario = ? AND se.activo = 1
                """, nick, rol).isEmpty());
    }

    @Test
    public void elClienteEntraASuPantalla() {
        entraA("cliente1", "cliente123", ClienteActivity.class, "Cliente", "Abarrotes La Esperanza");
    }

    @Test
    public void elVendedorEntraASuPantalla() {
        entraA("ruta1", "ruta123", RutaActivity.class, "Vendedor", "Juan Pérez");
    }

    @Test
    public void elAdministradorEntraASuPantalla() {
        entraA("admin", "admin123", AdministracionActivity.class, "Administrador", "Administrador General");
    }

    @Test
    public void laConsignacionEntraASuPantalla() {
        entraA("consigna", "consigna123", ConsignacionActivity.class, "Consignacion", "Marta Díaz");
    }

    @Test
    public void conDosRolesSeEligeUno() {
        LoginActivity login = login("gerente", "gerente123");
        login.findViewById(R.id.btnIngresarLogin).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog eleccion = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, eleccion.getListView().getCount());
        assertEquals("Vendedor", eleccion.getListView().getItemAtPosition(0));
        eleccion.getListView().performItemClick(null, 1, 1);
        pulsar(eleccion, DialogInterface.BUTTON_POSITIVE);

        Activity admin = abrir(siguiente(login));
        assertEquals(AdministracionActivity.class, admin.getClass());
        assertEquals("Laura Gómez", nombreEnMenu(admin));
        assertEquals("Administrador", sesionGuardada().getUser());
    }

    @Test
    public void recordarGuardaLasCredencialesParaLaHuella() {
        LoginActivity login = login("ruta1", "ruta123");
        ((CheckBox) login.findViewById(R.id.chkRecordarLogin)).setChecked(true);
        login.findViewById(R.id.btnIngresarLogin).performClick();
        siguiente(login);
        assertEquals("ruta1", credencialesGuardadas().getUser());
        assertEquals("ruta123", credencialesGuardadas().getPass());
    }

    @Test
    public void sinRecordarNoSeGuardanLasCredenciales() {
        iniciarSesion("ruta1", "ruta123");
        assertNull(credencialesGuardadas().getUser());
    }

    @Test
    public void unaContrasenaEquivocadaNiegaElAcceso() {
        LoginActivity login = login("ruta1", "otra");
        login.findViewById(R.id.btnIngresarLogin).performClick();
        assertEquals("Acceso Denegado", tituloError());
        assertNull(sesionGuardada().getActivo());
    }

    @Test
    public void unCampoVacioPideCompletarlo() {
        LoginActivity login = login("ruta1", "");
        login.findViewById(R.id.btnIngresarLogin).performClick();
        assertEquals("Campos Vacios", tituloError());
    }
}
