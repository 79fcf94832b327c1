package com.ixdavex.marqapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;

import com.ixdavex.marqapp.Ruta.RutaActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Job 3: fingerprint sign-in with the credentials remembered at a password sign-in. */
public class HuellaTest extends SesionPrueba {

    private ShadowFingerprintManager lector;

    @Before
    public void dispositivoConHuella() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        lector = Shadow.extract(app.getSystemService(FingerprintManager.class));
        lector.setIsHardwareDetected(true);
        lector.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        AndroidKeyStoreDePrueba.instalar();
    }

    /** Signs in with nick and pass and "Recordar" checked. */
    private static void entrarRecordando(String nick, String pass) {
        LoginActivity login = login(nick, pass);
        ((CheckBox) login.findViewById(R.id.chkRecordarLogin)).setChecked(true);
        login.findViewById(R.id.btnIngresarLogin).performClick();
        siguiente(login);
    }

    /** On a fresh login screen, the fingerprint button and a recognised finger. */
    private Intent entrarConHuella() {
        LoginActivity login = login("", "");
        login.findViewById(R.id.btnHuellaLogin).performClick();
        assertEquals("Coloque su dedo en el lector", ShadowToast.getTextOfLatestToast());
        lector.authenticationSucceeds();
        return siguiente(login);
    }

    @Test
    public void laHuellaEntraConLasCredencialesRecordadas() {
        entrarRecordando("ruta1", "ruta123");
        Activity ruta = abrir(entrarConHuella());
        assertEquals(RutaActivity.class, ruta.getClass());
        assertEquals("Juan Pérez", nombreEnMenu(ruta));
    }

    @Test
    public void trasBorrarLasCredencialesLaHuellaVuelveAServirAlRecordarlas() {
        entrarRecordando("ruta1", "ruta123");
        LoginActivity login = login("", "");
        login.findViewById(R.id.txtOlvidePasswordLogin).performClick();
        pedirCredenciales(login, "ruta1", "juan.perez@marqapp.test");
        aceptarEnvioDeCredenciales();
        assertEquals("", credencialesGuardadas().getUser());
        login.findViewById(R.id.btnHuellaLogin).performClick();
        assertEquals("Campos Vacios", tituloError());

        entrarRecordando("admin", "admin123");
        Activity admin = abrir(entrarConHuella());
        assertEquals("Administrador General", nombreEnMenu(admin));
    }

    @Test
    public void laHuellaEntraOtraVezDesdeUnLoginNuevo() {
        entrarRecordando("consigna", "consigna123");
        entrarConHuella();
        Activity consignacion = abrir(entrarConHuella());
        assertEquals("Marta Díaz", nombreEnMenu(consignacion));
    }
}
