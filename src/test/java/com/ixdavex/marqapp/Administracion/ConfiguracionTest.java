package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.DialogoActualizarCredenciales;
import com.ixdavex.marqapp.Recursos.configuracionFragment;

import org.junit.Test;

public class ConfiguracionTest extends AdministracionPrueba {

    @Test
    public void cambiaSusCredenciales() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navConfiguracion);
        pantalla(activity, configuracionFragment.class).getView().findViewById(R.id.lnSeguridad).performClick();
        View credenciales = pantalla(activity, DialogoActualizarCredenciales.class).getView();
        assertEquals("admin", ((EditText) credenciales.findViewById(R.id.edtUserActual)).getText().toString());
        ((EditText) credenciales.findViewById(R.id.edtPassActual)).setText("admin123");
        ((EditText) credenciales.findViewById(R.id.edtPassNuevo)).setText("nueva456");
        ((EditText) credenciales.findViewById(R.id.edtRepetirPass)).setText("nueva456");
        ((EditText) credenciales.findViewById(R.id.edtTelefono)).setText("5550001111");
        credenciales.findViewById(R.id.btGuardar).performClick();

        assertEquals(LoginActivity.class.getName(), iniciada(activity).getComponent().getClassName());
        assertEquals("nueva456", servidor.consultar("SELECT pass FROM usuario WHERE nick = 'admin'").get(0).get("pass"));
    }
}
