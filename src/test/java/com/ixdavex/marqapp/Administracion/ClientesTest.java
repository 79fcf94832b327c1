package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorClientesAdministracionFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class ClientesTest extends AdministracionPrueba {

    private static Fragment clientes(AdministracionActivity activity) {
        menu(activity, R.id.navClientes);
        return pantalla(activity, ContenedorClientesAdministracionFragment.class);
    }

    private static int clientesActivos(int activo) {
        return servidor.consultar("""
                SELECT c.id FROM cliente c JOIN usuario u ON u.id = c.usuario_id WHERE u.activo = ?
                """, activo).size();
    }

    @Test
    public void registraUnCliente() {
        Fragment registro = pestana(clientes(entrarComoAdmin()), 0);
        EditText clave = registro.getView().findViewById(R.id.txvtClaveRegistroCliente);
        hasta(() -> clave.getText().length() > 0);
        ((EditText) registro.getView().findViewById(R.id.txvtNombreRegistroCliente)).setText("Tienda Ñandú");
        ((EditText) registro.getView().findViewById(R.id.txvtTelefonoRegistroCliente)).setText("5559876543");
        ((EditText) registro.getView().findViewById(R.id.txvtDireccionRegistroCliente)).setText("Av. Central 5");
        ((EditText) registro.getView().findViewById(R.id.txvtCorreoRegistroCliente)).setText("nandu@correo.test");
        // The cities load with the screen, apart from the key: pick one as the user does.
        elegir((Spinner) registro.getView().findViewById(R.id.spinnerCiudadRegistroCliente), "Monterrey");
        registro.getView().findViewById(R.id.btnResgritrarCliente).performClick();

        hasta(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtvNicknameUsuario) != null);
        String nick = texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txtvNicknameUsuario);
        List<Map<String, String>> nuevo = servidor.consultar("""
                SELECT u.nombre, c.puntoVenta_id, c.ciudad_id FROM usuario u JOIN cliente c ON c.usuario_id = u.id WHERE u.nick = ?
                """, nick);
        assertEquals("Tienda Nandu", nuevo.get(0).get("nombre"));
        assertEquals("1", nuevo.get(0).get("puntoVenta_id"));
        assertEquals("3", nuevo.get(0).get("ciudad_id"));
    }

    @Test
    public void unTelefonoSinDiezDigitosNoSeRegistra() {
        Fragment registro = pestana(clientes(entrarComoAdmin()), 0);
        ((EditText) registro.getView().findViewById(R.id.txvtNombreRegistroCliente)).setText("Tienda Corta");
        ((EditText) registro.getView().findViewById(R.id.txvtTelefonoRegistroCliente)).setText("555123");
        ((EditText) registro.getView().findViewById(R.id.txvtDireccionRegistroCliente)).setText("Av. Central 6");
        registro.getView().findViewById(R.id.btnResgritrarCliente).performClick();
        hasta(() -> true);
        assertEquals("Código Interno: 13", errorMostrado());
        assertTrue(servidor.consultar("SELECT id FROM usuario WHERE nombre = 'Tienda Corta'").isEmpty());
    }

    @Test
    public void clientesActivosEInactivos() {
        Fragment contenedor = clientes(entrarComoAdmin());
        RecyclerView activos = filas(pestana(contenedor, 1).getView(), R.id.rcvClientes, clientesActivos(1));
        assertTrue(columna(activos, R.id.txtvNombreCliente).contains("Abarrotes La Esperanza"));
        RecyclerView inactivos = filas(pestana(contenedor, 2).getView(), R.id.rcvClientes, clientesActivos(0));
        assertTrue(columna(inactivos, R.id.txtvNombreCliente).contains("Papelería Cerrada"));

        // Filtro por punto de venta: los activos de Ruta Norte.
        contenedor.getView().findViewById(R.id.fabAbrirCarrito).performClick();
        hasta(() -> true);
        elegirEnDialogo("Ruta Norte");
        RecyclerView norte = filas(pestana(contenedor, 1).getView(), R.id.rcvClientes, 2);
        assertEquals(List.of("Farmacia San José", "Ferretería Norte"), columna(norte, R.id.txtvNombreCliente));
    }

    @Test
    public void reactivaUnClienteInactivo() {
        Fragment inactivos = pestana(clientes(entrarComoAdmin()), 2);
        int antes = clientesActivos(0);
        RecyclerView lista = filas(inactivos.getView(), R.id.rcvClientes, antes);
        int fila = columna(lista, R.id.txtvNombreCliente).indexOf("Papelería Cerrada");
        renglones(lista).get(fila).findViewById(R.id.contenedorPrincipal).performClick();
        pulsar(DialogInterface.BUTTON_POSITIVE);

        // The reply comes on another thread: wait for the write, then for the row to leave the list.
        hasta(() -> "1".equals(servidor.consultar("SELECT activo FROM usuario WHERE nick = 'cliente8'").get(0).get("activo")));
        hasta(() -> lista.getAdapter().getItemCount() == antes - 1);
        assertEquals(antes - 1, clientesActivos(0));
    }
}
