/*
 * Checks that the device can do fingerprint login, meaning a sensor is present, a finger is
 * enrolled and the lock screen is secure. It then creates an AES key in the keystore named by
 * Constantes.DACTILAR_KEY that requires user authentication. An encrypt-mode Cipher on that key is
 * wrapped in a CryptoObject and passed to Handler to start scanning. reconocimientoDactilar calls
 * generateKey before cipherInit because cipherInit reads the keyStore field that generateKey sets.
 * When no finger is enrolled or the lock screen is not secure, a dialog offers to open security
 * settings.
 */
package com.ixdavex.marqapp.Recursos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class HuellaDactilar {
    /**
     * Only the latest instance is kept here; getInstance builds and stores a new object on every
     * call.
     */
    private static HuellaDactilar huellaDactilar;
    private Context context;
    private AppCompatActivity activity;
    private KeyStore keyStore;
    private Cipher cipher;
    private boolean guardar;
    private String nick;
    private String pass;

    private HuellaDactilar(Context context, String nick, String pass, boolean guardar) {
        this.context = context;
        this.nick = nick;
        this.pass = pass;
        this.guardar = guardar;
        // The context must be an AppCompatActivity or this cast throws ClassCastException; the
        // activity is needed to request the permission and to open the settings screen.
        this.activity = (AppCompatActivity) context;
    }

    public static HuellaDactilar getInstance(Context context, String nick, String pass, boolean guardar){
        huellaDactilar = new HuellaDactilar(context, nick,pass,guardar);
        return huellaDactilar;
    }

    //Inicia el proceso de clase huella de Android.
    public CancellationSignal reconocimientoDactilar(){
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        //Permisos
        if(fingerprintManager.isHardwareDetected()){
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){
                // The permission request does not block, so the code continues right away; if the
                // permission is still missing, Handler.startAuth returns without scanning, but a
                // signal is still returned.
                ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.USE_FINGERPRINT},1);
            }
            //Verificacion de que exista una huella registrada
            if(!fingerprintManager.hasEnrolledFingerprints()){
                dialogoConfiguracionSeguridad("Registra una huella en Ajustes");
            }else{
                //Validamos que exista un bloqueo de pantalla seguro
                if(!keyguardManager.isKeyguardSecure()){
                    dialogoConfiguracionSeguridad("No está habilitado Lock Screen en Ajustes");
                }else{
                    // A key is generated on each attempt, always under the same
                    // Constantes.KEY_NAME alias that cipherInit reads.
                    generateKey();
                    // False means the key was permanently invalidated, for example after a new
                    // fingerprint is enrolled or the lock screen is removed; the method then falls
                    // through to return null.
                    if(cipherInit()){
                        Log.i("vendedor", "Lega aqui");
                        FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                        Log.i("DatosHuella", nick);
                        Handler handler = new Handler(context,nick,pass,guardar);
                        handler.startAuth(fingerprintManager,cryptoObject);
                        return handler.getSignal();
                    }
                }
            }
        }
        return null;
    }

    //Inicia el cifrado
    private boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES+"/"
                    +KeyProperties.BLOCK_MODE_CBC+"/"
                    +KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }catch (NoSuchAlgorithmException | NoSuchPaddingException e){
            throw new RuntimeException("Fracaso al ordenar Cipher", e);
        }

        try{
            // The keystore must be loaded before getKey can read it; passing null means no input
            // stream or password is used.
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(Constantes.KEY_NAME,null);
            cipher.init(Cipher.ENCRYPT_MODE,secretKey);
            return true;
        }catch (KeyPermanentlyInvalidatedException e){
            return false;
        }catch (IOException | NoSuchAlgorithmException | CertificateException |
                KeyStoreException | UnrecoverableKeyException | InvalidKeyException e){
            throw new RuntimeException("Fracaso al iniciar Cipher");
        }
    }

    //Dialogo para verificar la configuración de seguridad
    private void dialogoConfiguracionSeguridad(String mensaje){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Huella Dactilar");
        builder.setMessage(mensaje);
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.startActivityForResult((new Intent(Settings.ACTION_SECURITY_SETTINGS)),0);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //Genera una clave para el cifrado de la misma segun el tipo de algotimo usado
    private void generateKey(){
        try{
            keyStore = KeyStore.getInstance(Constantes.DACTILAR_KEY);
        }catch (KeyStoreException e){
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,Constantes.DACTILAR_KEY);
        }
        catch (NoSuchAlgorithmException | NoSuchProviderException e){
            throw new RuntimeException("Fracaso al generar la instancia KeyGenerator",e);
        }
        try{
            keyStore.load(null);
            // The key may both encrypt and decrypt, and it is limited to CBC with PKCS7 padding so
            // it matches cipherInit. Requiring user authentication means the key can only be used
            // through an authenticated CryptoObject, which is what ties the cipher to a
            // fingerprint scan.
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(Constantes.KEY_NAME,KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        }catch (NoSuchAlgorithmException | CertificateException | IOException | InvalidAlgorithmParameterException e ){
            throw  new RuntimeException(e);
        }
    }
}
