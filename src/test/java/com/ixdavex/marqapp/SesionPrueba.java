package com.ixdavex.marqapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavex.marqapp.Recursos.DialogoCorreo;
import com.ixdavex.marqapp.Recursos.PreferenciasIniciales;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the session tests: the login screen, the activity the app starts next, the
 * error dialog's title, the drawer and the saved session.
 */
public abstract class SesionPrueba extends PruebaApp {

    /** The user has given the app the permissions the role screens ask for when they open. */
    @Before
    public void permisosConcedidos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** The login screen with nick and pass typed in. */
    protected static LoginActivity login(String nick, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUsuarioLogin)).setText(nick);
        ((EditText) login.findViewById(R.id.edtPasswordLogin)).setText(pass);
        return login;
    }

    /** Waits for the activity the given one starts, and returns its intent. */
    protected static Intent siguiente(Activity actividad) {
        Intent[] siguiente = new Intent[1];
        esperar(() -> (siguiente[0] = shadowOf(actividad).getNextStartedActivity()) != null);
        return siguiente[0];
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrir(Intent intent) {
        try {
            Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clase, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through the login screen and opens the role's screen. */
    protected static <T extends Activity> T entrar(String nick, String pass) {
        return abrir(iniciarSesion(nick, pass));
    }

    /** The user's name in the drawer header of a role's screen. */
    protected static String nombreEnMenu(Activity actividad) {
        NavigationView menu = actividad.findViewById(R.id.nav_view);
        return ((TextView) menu.getHeaderView(0).findViewById(R.id.txtNombreUsuario)).getText().toString();
    }

    /** Title of the error dialog that shows (ClaseAlertDialog), once it shows. */
    protected static String tituloError() {
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtvTituloAlertDialog) != null);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return ((TextView) dialogo.findViewById(R.id.txtvTituloAlertDialog)).getText().toString();
    }

    /** Code line of the error dialog that shows ("Código Interno: 61"), once it shows. */
    protected static String codigoError() {
        tituloError();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtvCodigoAlertDialog)).getText().toString();
    }

    /**
     * In the "forgot password" dialog (DialogoCorreo, tag "CORREO") that the screen just opened,
     * types the user and the email and sends them.
     */
    protected static void pedirCredenciales(AppCompatActivity actividad, String usuario, String correo) {
        FragmentManager fragmentos = actividad.getSupportFragmentManager();
        fragmentos.executePendingTransactions();
        Dialog dialogo = ((DialogoCorreo) fragmentos.findFragmentByTag("CORREO")).getDialog();
        ((EditText) dialogo.findViewById(R.id.edtusuario)).setText(usuario);
        ((EditText) dialogo.findViewById(R.id.edtCorreoCreden)).setText(correo);
        dialogo.findViewById(R.id.btContinuar).performClick();
    }

    /** The confirmation "Envío de credenciales" once it shows; returns its text and taps OK. */
    protected static String aceptarEnvioDeCredenciales() {
        esperar(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtvDescripcionAlertDialogCarrito) != null);
        AlertDialog confirmacion = (AlertDialog) ShadowDialog.getLatestDialog();
        String texto = ((TextView) confirmacion.findViewById(R.id.txtvDescripcionAlertDialogCarrito)).getText().toString();
        pulsar(confirmacion, DialogInterface.BUTTON_POSITIVE);
        return texto;
    }

    /** The AlertDialog with that title, once it shows. */
    protected static AlertDialog dialogoTitulado(String titulo) {
        esperar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            TextView vista = dialogo == null || !dialogo.isShowing() ? null : dialogo.findViewById(R.id.alertTitle);
            return vista != null && titulo.equals(vista.getText().toString());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog; its listener runs on the main looper. */
    protected static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static PreferenciasLogin sesionGuardada() {
        return new PreferenciasLogin(RuntimeEnvironment.getApplication());
    }

    protected static PreferenciasIniciales credencialesGuardadas() {
        return new PreferenciasIniciales(RuntimeEnvironment.getApplication());
    }
}
