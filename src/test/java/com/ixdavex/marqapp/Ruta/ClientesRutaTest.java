package com.ixdavex.marqapp.Ruta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.PerfilFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The seller's clients: register, list active and inactive, and the card menu of each one. */
public class ClientesRutaTest extends RutaPruebaA {

    @Test
    public void registrarUnClienteLeDaClaveYCredenciales() {
        RutaActivity activity = entrarComoRuta1();
        Fragment clientes = menu(activity, R.id.navClientes);
        assertEquals(3, pestanas(activity).getTabCount());
        View registro = pagina(activity, clientes, 0).getView();
        esperar(() -> "RC-006".equals(texto(registro, R.id.txvtClaveRegistroCliente)));

        ((EditText) registro.findViewById(R.id.txvtNombreRegistroCliente)).setText("Tienda Nueva");
        ((EditText) registro.findViewById(R.id.txvtDireccionRegistroCliente)).setText("Calle Uno 10");
        ((EditText) registro.findViewById(R.id.txvtTelefonoRegistroCliente)).setText("5559998877");
        // The cities load with the screen, apart from the key; a late list would reset the choice.
        Spinner ciudades = registro.findViewById(R.id.spinnerCiudadRegistroCliente);
        esperar(() -> ciudades.getAdapter() != null && ciudades.getAdapter().getCount() > 1);
        ciudades.setSelection(1);   // Monterrey
        cuadro();
        android.app.Dialog antes = ultimoDialogo();
        registro.findViewById(R.id.btnResgritrarCliente).performClick();

        AlertDialog credenciales = esperarDialogo(antes);
        assertEquals("RC-006", texto(credenciales.getWindow().getDecorView(), R.id.txtvClaveClienteCredencial));
        String nick = texto(credenciales.getWindow().getDecorView(), R.id.txtvNicknameUsuario);
        assertEquals("3", valor("""
                SELECT c.ciudad_id FROM cliente c JOIN usuario u ON u.id = c.usuario_id
                WHERE u.nick = ? AND u.nombre = 'Tienda Nueva' AND c.clave_cliente = '006' AND c.puntoVenta_id = 2
                """, nick));
        esperar(() -> !(ultimoDialogo() instanceof android.app.ProgressDialog) || !ultimoDialogo().isShowing());
    }

    @Test
    public void losClientesSeListanActivosEInactivos() {
        RutaActivity activity = entrarComoRuta1();
        Fragment clientes = menu(activity, R.id.navClientes);

        List<View> activos = renglones(filas(pagina(activity, clientes, 1).getView(), R.id.rcvClientes, 4));
        assertEquals("RC-002", texto(activos.get(1), R.id.txtvClaveCliente));
        assertEquals("Papelería El Sol", texto(activos.get(1), R.id.txtvNombreCliente));
        List<View> inactivos = renglones(filas(pagina(activity, clientes, 2).getView(), R.id.rcvClientes, 1));
        assertEquals("Miscelánea Lupita", texto(inactivos.get(0), R.id.txtvNombreCliente));
    }

    @Test
    public void lasCredencialesDelClienteSeMuestranDescifradas() {
        RutaActivity activity = entrarComoRuta1();
        View elSol = activos(activity).get(1);

        android.app.Dialog antes = ultimoDialogo();
        opcion(elSol, R.id.menu_item_consultar);
        AlertDialog credenciales = esperarDialogo(antes);

        assertEquals("cliente2", texto(credenciales.getWindow().getDecorView(), R.id.txtvNicknameUsuario));
        assertEquals("cliente234", texto(credenciales.getWindow().getDecorView(), R.id.txtPassUsuario));
    }

    @Test
    public void editarElClienteGuardaSusDatos() {
        RutaActivity activity = entrarComoRuta1();
        opcion(activos(activity).get(1), R.id.menu_item_actualizar);
        Fragment perfil = pantalla(activity);
        assertTrue(perfil instanceof PerfilFragment);

        perfil.getView().findViewById(R.id.fbMostrarVentanaInferior).performClick();
        ((EditText) perfil.getView().findViewById(R.id.edttxtTelefonoUsuario)).setText("5552223344");
        perfil.getView().findViewById(R.id.btnguardarDatos).performClick();

        esperar(() -> "5552223344".equals(valor("SELECT telefono FROM usuario WHERE id = 9")));
        esperar(() -> !(pantalla(activity) instanceof PerfilFragment));
    }

    @Test
    public void elBotonDeUbicacionBuscaDondeEstaElVendedor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager ubicacion = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(ubicacion).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(19.4326);
        aqui.setLongitude(-99.1332);
        shadowOf(ubicacion).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);
        RutaActivity activity = entrarComoRuta1();
        opcion(activos(activity).get(1), R.id.menu_item_actualizar);
        Fragment perfil = pantalla(activity);

        perfil.getView().findViewById(R.id.fbMostrarVentanaInferior).performClick();
        perfil.getView().findViewById(R.id.btnLocalizarUsuario).performClick();

        boolean escucha = false;
        for (LocationListener oyente : shadowOf(ubicacion).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER)) {
            escucha |= oyente instanceof PerfilFragment.Localizacion;
        }
        assertTrue(escucha);
    }

    @Test
    public void eliminarYRestaurarUnCliente() {
        RutaActivity activity = entrarComoRuta1();
        Fragment clientes = menu(activity, R.id.navClientes);
        View activos = pagina(activity, clientes, 1).getView();
        opcion(renglones(filas(activos, R.id.rcvClientes, 4)).get(1), R.id.menu_item_eliminar);
        pulsar(AlertDialog.BUTTON_POSITIVE);
        esperar(() -> "0".equals(valor("SELECT activo FROM usuario WHERE id = 9")));
        filas(activos, R.id.rcvClientes, 3);

        View inactivos = pagina(activity, clientes, 2).getView();
        android.app.Dialog antes = ultimoDialogo();
        renglones(filas(inactivos, R.id.rcvClientes, 1)).get(0).findViewById(R.id.contenedorPrincipal).performClick();
        esperarDialogo(antes);
        pulsar(AlertDialog.BUTTON_POSITIVE);
        esperar(() -> "1".equals(valor("SELECT activo FROM usuario WHERE id = 11")));
    }

    @Test
    public void habilitarLaConsignacionLeDaUnLimite() {
        RutaActivity activity = entrarComoRuta1();
        opcion(activos(activity).get(1), R.id.menu_item_consignacion);
        pulsar(AlertDialog.BUTTON_POSITIVE);                // agregar a consignacion
        escribirEnDialogo("25000");
        pulsar(AlertDialog.BUTTON_POSITIVE);                // el limite

        esperar(() -> !servidor.consultar("SELECT id FROM cliente_consignacion WHERE cliente_id = 2 AND activo = 1").isEmpty());
        assertEquals("25000.00", valor("""
                SELECT l.cantidad FROM limite l JOIN cliente_consignacion cc ON cc.id = l.clienteConsignacion_id
                WHERE cc.cliente_id = 2 AND l.activo = 1
                """));
    }

    /** The laid-out cards of the active clients' tab (RC-001, RC-002, RC-004, RC-005). */
    private static List<View> activos(RutaActivity activity) {
        Fragment clientes = menu(activity, R.id.navClientes);
        return renglones(filas(pagina(activity, clientes, 1).getView(), R.id.rcvClientes, 4));
    }
}
