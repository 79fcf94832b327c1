/*
 * Receives fingerprint results from the platform's FingerprintManager and, on a match, logs the
 * user in with the credentials given at construction. startAuth must run first: it creates the
 * CancellationSignal that getSignal returns and that onAuthenticationSucceeded cancels. A
 * non-matching finger only shows a short toast, while help and error callbacks just defer to the
 * base class.
 */
package com.ixdavex.marqapp.Recursos;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class Handler extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal signal;
    private Context context;
    private boolean guardar;
    private String nick;
    private String pass;

    /**
     * This constructor leaves nick and pass null and guardar false, and those are the values
     * onAuthenticationSucceeded would pass to InicioSesion.
     */
    public Handler(Context context) {
        this.context = context;
    }

    public Handler(Context context, String nick, String pass, boolean guardar) {
        this.context = context;
        this.guardar = guardar;
        this.nick = nick;
        this.pass = pass;
    }

    //Permisos de reconocimiento
    public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject){
        // The signal is created before the permission check, so getSignal returns a fresh signal
        // even when scanning never starts because USE_FINGERPRINT is not granted.
        signal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This object is registered as the callback, so the results arrive in the overrides below.
        fingerprintManager.authenticate(cryptoObject, signal,0,this,null);
    }

    //Autenticacion Correcta
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        //El mismo inicio de sesión que el botón Ingresar de LoginActivity
        new InicioSesion(context, nick, pass, guardar).iniciarSesion();
        // Cancelling after login stops the sensor from listening for further touches.
        signal.cancel();
    }

    //Mensaje de ayuda
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
    }

    //Autenticacion Erronea
    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        // Scanning continues after a failed match, so the user can try again with another finger.
        Toast.makeText(context,"Huella no registrada",Toast.LENGTH_SHORT).show();
    }

    //Error de autenticación
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
    }

    public CancellationSignal getSignal() {
        return signal;
    }
}
