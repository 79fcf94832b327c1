package com.ixdavex.marqapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Cliente.ClienteSinCuentaActivity;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.DialogoCorreo;
import com.ixdavex.marqapp.Recursos.HuellaDactilar;
import com.ixdavex.marqapp.Recursos.InicioSesion;
import com.ixdavex.marqapp.Recursos.PreferenciasIniciales;
import com.ixdavex.marqapp.Recursos.Vibracion;

/**
 * Inicio de sesión de los cuatro roles con nick y contraseña o con la huella (con los datos que se
 * guardaron al marcar "Recordar"). El inicio de sesión, la elección del rol y el guardado de la
 * sesión los hace InicioSesion, el mismo que usa la huella a través de Handler.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int CODIGO_PERMISO_HUELLA = 1;
    private static final int CODIGO_AJUSTES_SEGURIDAD = 0;

    private EditText edtUsuario, edtPassword;
    private CheckBox chkRecordar;
    private Button btnIngresar, btnHuella;
    private TextView txtOlvidePassword, txtSinCuenta;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private Vibracion vibracion = new Vibracion();
    private PreferenciasIniciales preferenciasIniciales;
    private CancellationSignal signal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferenciasIniciales = new PreferenciasIniciales(this);

        edtUsuario = findViewById(R.id.edtUsuarioLogin);
        edtPassword = findViewById(R.id.edtPasswordLogin);
        chkRecordar = findViewById(R.id.chkRecordarLogin);
        btnIngresar = findViewById(R.id.btnIngresarLogin);
        btnHuella = findViewById(R.id.btnHuellaLogin);
        txtOlvidePassword = findViewById(R.id.txtOlvidePasswordLogin);
        txtSinCuenta = findViewById(R.id.txtSinCuentaLogin);

        btnIngresar.setOnClickListener(this);
        btnHuella.setOnClickListener(this);
        txtOlvidePassword.setOnClickListener(this);
        txtSinCuenta.setOnClickListener(this);

        // El lector de huella (FingerprintManager) existe desde Android 6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            btnHuella.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        vibracion.Vibrar(this);
        switch (v.getId()) {
            case R.id.btnIngresarLogin:
                ingresar();
                break;
            case R.id.btnHuellaLogin:
                ingresarHuella();
                break;
            case R.id.txtOlvidePasswordLogin:
                DialogoCorreo dialogoCorreo = DialogoCorreo.getInstance("Login");
                dialogoCorreo.show(getSupportFragmentManager(), "CORREO");
                dialogoCorreo.setCancelable(false);
                break;
            case R.id.txtSinCuentaLogin:
                startActivity(new Intent(this, ClienteSinCuentaActivity.class));
                break;
        }
    }

    /**
     * Con los dos campos llenos prueba el acceso; InicioSesion muestra el error si no hay acceso.
     */
    private void ingresar() {
        String nick = edtUsuario.getText().toString().trim();
        String pass = edtPassword.getText().toString();
        if (nick.isEmpty() || pass.isEmpty()) {
            alertDialog.crearDialogError(this, 1, Constantes.errorInterno, "").show();
        } else {
            new InicioSesion(this, nick, pass, chkRecordar.isChecked()).iniciarSesion();
        }
    }

    /**
     * La huella entra con el nick y la contraseña guardados al iniciar sesión con "Recordar".
     */
    private void ingresarHuella() {
        String nick = preferenciasIniciales.getUser();
        String pass = preferenciasIniciales.getPass();
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(pass)) {
            alertDialog.crearDialogError(this, 1, Constantes.errorInterno, "Ingrese una vez con su usuario y contraseña marcando \"Recordar\"").show();
        } else {
            signal = HuellaDactilar.getInstance(this, nick, pass, chkRecordar.isChecked()).reconocimientoDactilar();
            if (signal != null) {
                Toast.makeText(this, "Coloque su dedo en el lector", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // HuellaDactilar pide el permiso de la huella con el código 1
        if (requestCode == CODIGO_PERMISO_HUELLA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ingresarHuella();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Regreso de los ajustes de seguridad que abre HuellaDactilar (registrar huella o bloqueo)
        if (requestCode == CODIGO_AJUSTES_SEGURIDAD) {
            ingresarHuella();
        }
    }
}
