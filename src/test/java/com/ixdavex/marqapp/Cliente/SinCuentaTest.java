package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** El cliente sin cuenta entra desde LoginActivity ("No tengo cuenta"). */
public class SinCuentaTest extends ClientePrueba {

    private static ClienteSinCuentaActivity sinCuenta() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtSinCuentaLogin).performClick();
        return Robolectric.buildActivity(ClienteSinCuentaActivity.class,
                iniciada(login, ClienteSinCuentaActivity.class)).setup().get();
    }

    private static Fragment catalogo(ClienteSinCuentaActivity activity) {
        correr();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_cliente);
    }

    /** Menu "Terminar registro" con el codigo que llego al correo. */
    private static void terminarRegistro(ClienteSinCuentaActivity activity, String codigo) {
        shadowOf(activity).clickMenuItem(R.id.itemTerminarRegistro);
        Dialog dialogoCodigo = dialogo();
        ((EditText) dialogoCodigo.findViewById(R.id.edtIngresarCodigo)).setText(codigo);
        dialogoCodigo.findViewById(R.id.btnAceptar).performClick();
    }

    @Test
    public void verElCatalogoSinCuenta() {
        ClienteSinCuentaActivity activity = sinCuenta();
        Fragment catalogo = catalogo(activity);
        RecyclerView telefonos = lista(CatalogoTest.pagina(catalogo, 0).getView(), R.id.rcvCatalogo);
        assertEquals(3, telefonos.getAdapter().getItemCount());
        RecyclerView accesorios = lista(CatalogoTest.pagina(catalogo, 3).getView(), R.id.rcvCatalogo);
        assertEquals(3, accesorios.getAdapter().getItemCount());
    }

    @Test
    public void buscarEnTelefonosNoMuestraLosKits() {
        ClienteSinCuentaActivity activity = sinCuenta();
        View telefonos = CatalogoTest.pagina(catalogo(activity), 0).getView();
        RecyclerView lista = filas(telefonos, R.id.rcvCatalogo, 3);

        buscarEnLaBarra(activity, "kit");
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, telefonos.findViewById(R.id.layoutErrores).getVisibility());
        assertEquals("11", texto(telefonos, R.id.txtvCodigoError));
    }

    @Test
    public void registrarseConElFormularioEnviaElCodigoAlCorreo() {
        ClienteSinCuentaActivity activity = sinCuenta();
        catalogo(activity).getView().findViewById(R.id.fabAbrirCarrito).performClick();
        RegistroClienteSinCuentaActivity registro = Robolectric.buildActivity(RegistroClienteSinCuentaActivity.class,
                iniciada(activity, RegistroClienteSinCuentaActivity.class)).setup().get();
        dialogoCon(R.id.aceptarAyudaRegistro).findViewById(R.id.aceptarAyudaRegistro).performClick();     // la ayuda al abrir

        Spinner ciudades = registro.findViewById(R.id.spinnerCiudadRegistro);
        esperar(() -> ciudades.getAdapter() != null);
        ciudades.setSelection(1);     // Monterrey (3)
        correr();
        ((EditText) registro.findViewById(R.id.edtNombreRegistro)).setText("Juan Carlos Ortega");
        ((EditText) registro.findViewById(R.id.edtDireccionRegistro)).setText("Av. Juárez 10, Centro");
        ((EditText) registro.findViewById(R.id.edtTelefonoRegistro)).setText("8112223344");
        ((EditText) registro.findViewById(R.id.edtCorreoRegistro)).setText("jcortega@correo.test");
        registro.findViewById(R.id.btnResgritrar).performClick();

        esperar(() -> !servidor.consultar("SELECT id FROM cliente_potencial WHERE email = 'jcortega@correo.test'").isEmpty());
        Map<String, String> preRegistro = servidor.consultar(
                "SELECT nombre, ciudad_id, codigo FROM cliente_potencial WHERE email = 'jcortega@correo.test'").get(0);
        assertEquals("3", preRegistro.get("ciudad_id"));
        assertTrue(preRegistro.get("codigo").matches("M-\\d{6}"));
        assertEquals(1, servidor.consultar("SELECT id FROM correo WHERE correo = 'jcortega@correo.test' AND mensaje LIKE ?",
                "%" + preRegistro.get("codigo")).size());
        esperar(() -> dialogoCon(R.id.correo) != null);
        assertTrue(texto(dialogoCon(R.id.correo), R.id.correo).contains("jcortega@correo.test"));
    }

    @Test
    public void terminarElRegistroConElCodigoDaLasCredenciales() {
        ClienteSinCuentaActivity activity = sinCuenta();
        terminarRegistro(activity, "M-123456");

        esperar(() -> dialogoCon(R.id.txtvNicknameUsuario) != null);
        Dialog credenciales = dialogoCon(R.id.txtvNicknameUsuario);
        String nick = texto(credenciales, R.id.txtvNicknameUsuario);
        String pass = texto(credenciales, R.id.txtPassUsuario);
        List<Map<String, String>> cuenta = servidor.consultar("""
                SELECT u.nick, c.puntoVenta_id, c.ciudad_id FROM usuario u JOIN cliente c ON c.usuario_id = u.id
                WHERE u.email = 'tiendanueva@correo.test'
                """);
        assertEquals(nick, cuenta.get(0).get("nick"));
        assertEquals("1", cuenta.get(0).get("ciudad_id"));

        credenciales.findViewById(R.id.btnCerrarCredenciarl).performClick();
        iniciada(activity, LoginActivity.class);
        assertEquals(ClienteActivity.class.getName(), iniciarSesion(nick, pass).getComponent().getClassName());
    }

    @Test
    public void unCodigoCaducadoSeReenviaConLaCiudadYElPuntoDeVentaDelPreRegistro() {
        ClienteSinCuentaActivity activity = sinCuenta();
        terminarRegistro(activity, "M-654321");
        aceptar(aviso());

        esperar(() -> !servidor.consultar(
                "SELECT id FROM cliente_potencial WHERE email = 'atrasada@correo.test' AND codigo <> 'M-654321'").isEmpty());
        Map<String, String> nuevo = servidor.consultar(
                "SELECT ciudad_id, puntoVenta_id FROM cliente_potencial WHERE email = 'atrasada@correo.test'").get(0);
        assertEquals("2", nuevo.get("ciudad_id"));     // Toluca, como en el pre-registro
        assertEquals("1", nuevo.get("puntoVenta_id"));
        esperar(() -> dialogoCon(R.id.correo) != null);
        assertTrue(texto(dialogoCon(R.id.correo), R.id.correo).contains("atrasada@correo.test"));
    }

    @Test
    public void unCodigoQueNoExisteMuestraElError() {
        ClienteSinCuentaActivity activity = sinCuenta();
        terminarRegistro(activity, "M-000000");
        esperar(() -> dialogoCon(R.id.txtvCodigoAlertDialog) != null);
        assertEquals("Código Interno: 73", codigoError(dialogoCon(R.id.txtvCodigoAlertDialog)));
        assertNotEquals(0, servidor.consultar("SELECT id FROM cliente_potencial WHERE registrado = 0").size());
    }
}
