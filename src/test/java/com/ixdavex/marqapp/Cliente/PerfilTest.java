package com.ixdavex.marqapp.Cliente;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.util.Map;

public class PerfilTest extends ClientePrueba {

    @Test
    public void editarElPerfilLoGuardaYCambiaElNombreDelMenu() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        View perfil = menu(activity, R.id.navPerfil).getView();
        assertEquals("Papelería El Sol", texto(perfil, R.id.edtNombreUsuario));

        perfil.findViewById(R.id.fbMostrarVentanaInferior).performClick();
        ((EditText) perfil.findViewById(R.id.edtNombreUsuario)).setText("Papelería Sol Naciente");
        ((EditText) perfil.findViewById(R.id.edtDireccionUsuario)).setText("Calle Durango 47, Col. Condesa");
        ((EditText) perfil.findViewById(R.id.edttxtTelefonoUsuario)).setText("5551000099");
        perfil.findViewById(R.id.btnguardarDatos).performClick();

        View encabezado = activity.findViewById(R.id.nav_view);
        esperar(() -> texto(encabezado, R.id.txtNombreUsuario).equals("Papelería Sol Naciente"));
        Map<String, String> guardado = servidor.consultar("""
                SELECT u.nombre, u.telefono, c.direccion FROM usuario u JOIN cliente c ON c.usuario_id = u.id WHERE c.id = 2
                """).get(0);
        assertEquals("Papelería Sol Naciente", guardado.get("nombre"));
        assertEquals("5551000099", guardado.get("telefono"));
        assertEquals("Calle Durango 47, Col. Condesa", guardado.get("direccion"));

        // Cancelar vuelve a la direccion guardada, no a la que habia al abrir la pantalla. Tras
        // guardar, el primer toque del lapiz cierra la edicion y el segundo la abre.
        perfil.findViewById(R.id.fbMostrarVentanaInferior).performClick();
        perfil.findViewById(R.id.fbMostrarVentanaInferior).performClick();
        ((EditText) perfil.findViewById(R.id.edtDireccionUsuario)).setText("Otra calle 1");
        perfil.findViewById(R.id.btnCancelarDatos).performClick();
        assertEquals("Calle Durango 47, Col. Condesa", texto(perfil, R.id.edtDireccionUsuario));
    }

    @Test
    public void unTelefonoIncompletoNoSeGuarda() {
        ClienteActivity activity = entrar("cliente2", "cliente234");
        View perfil = menu(activity, R.id.navPerfil).getView();
        perfil.findViewById(R.id.fbMostrarVentanaInferior).performClick();
        ((EditText) perfil.findViewById(R.id.edttxtTelefonoUsuario)).setText("55510");
        perfil.findViewById(R.id.btnguardarDatos).performClick();

        assertEquals("Código Interno: 13", codigoError(dialogo()));
        assertEquals("5551000002", servidor.consultar("SELECT telefono FROM usuario WHERE id = 9").get(0).get("telefono"));
    }
}
