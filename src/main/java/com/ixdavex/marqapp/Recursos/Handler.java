package com.ixdavex.marqapp.Recursos;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.ixdavex.marqapp.Administracion.AdministracionActivity;
import com.ixdavex.marqapp.Cliente.ClienteActivity;
import com.ixdavex.marqapp.Consignacion.ConsignacionActivity;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LoginDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.Ruta.RutaActivity;

import java.util.ArrayList;
import java.util.List;

public class Handler extends FingerprintManager.AuthenticationCallback {

    private List<Integer> logeos = new ArrayList<>();
    private CancellationSignal signal;
    private Context context;
    private PreferenciasIniciales preferenciasIniciales;
    private boolean guardar;
    private String nick;
    private String pass;
    private PersonalVenta personalVentaG;
    private Vendedor vendedorG;
    private Usuario usuarioG;
    private int opcionLogin;
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();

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
        signal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fingerprintManager.authenticate(cryptoObject, signal,0,this,null);
    }

    //Autenticacion Correcta
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        preferenciasIniciales = new PreferenciasIniciales(context);
        this.logeos.clear();
        loginCliente();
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

    //Login de los diferentes tipos de usuario
    private void loginCliente(){
        LoginDAO.getInstance().accesoLoginCliente(context, nick, pass, new DAO.OnResultadoConsulta<Vendedor>() {
            @Override
            public void consultaSuccess(Vendedor resultado) {
                if(resultado != null){
                    if(guardar){
                        if(preferenciasIniciales.getUser() == null && preferenciasIniciales.getPass() == null){
                            preferenciasIniciales.setValues(nick,pass);
                        }
                    }
                    vendedorG = resultado;
                    logeos.add(0);
                    ejecutarEntrada();
                }else{
                    loginPuntoVenta();
                }

            }
            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                Toast.makeText(context,"Es del cliente",Toast.LENGTH_SHORT).show();
                alertDialog.crearDialogError(context,codigoError,0,"").show();
            }
        });
    }


    private void loginPuntoVenta(){
        LoginDAO.getInstance().accesoLoginPV(context, nick, pass, new DAO.OnResultadoConsulta<PersonalVenta>() {
            @Override
            public void consultaSuccess(PersonalVenta resultado) {
                if(resultado != null){
                    if(guardar){
                        if(preferenciasIniciales.getUser() == null && preferenciasIniciales.getPass() == null){
                            preferenciasIniciales.setValues(nick,pass);
                        }
                    }
                    if(resultado.getUsuario().getPermiso().getNombre().equals("Consignacion")){
                        logeos.add(3);
                        usuarioG = resultado.getUsuario();
                        personalVentaG = new PersonalVenta(resultado.getId(),resultado.getUsuario(),resultado.getPuntoVenta(),resultado.getAsignacion());
                        ejecutarEntrada();
                    }else{
                        logeos.add(1);
                        if(resultado.getUsuario().getPermiso().getNombre().equals("Administrador")){
                            logeos.add(2);
                            usuarioG = resultado.getUsuario();
                        }
                        personalVentaG = new PersonalVenta(resultado.getId(),resultado.getUsuario(),resultado.getPuntoVenta(),resultado.getAsignacion());
                        ejecutarEntrada();
                    }

                }else{
                    loginAdmin();
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                Toast.makeText(context,"Es del vendedor",Toast.LENGTH_SHORT).show();
                alertDialog.crearDialogError(context,codigoError,0,"").show();
            }
        });
    }

    private void loginAdmin(){
        LoginDAO.getInstance().accesoAdministracion(context, nick, pass, new DAO.OnResultadoConsulta<Usuario>() {
            @Override
            public void consultaSuccess(Usuario resultado) {
                if(resultado != null){
                    if(guardar){
                        if(preferenciasIniciales.getUser() == null && preferenciasIniciales.getPass() == null){
                            preferenciasIniciales.setValues(nick,pass);
                        }
                    }
                    usuarioG = resultado;
                    logeos.add(2);
                    ejecutarEntrada();

                }else{
                    alertDialog.crearDialogError(context,2,1,"").show();
                }

            }
            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                Toast.makeText(context,"Es del admin",Toast.LENGTH_SHORT).show();
                alertDialog.crearDialogError(context,codigoError,0,"").show();
            }
        });
    }


    //Control para el lanzamiento de las diferentes aplicaciones desde un mismo login
    private void ejecutarEntrada(){
        final String[] opciones;
        if(this.logeos.size() > 1) {
            opciones = new String[this.logeos.size()];
            for (int tipo = 0; tipo < opciones.length; tipo++) {
                opciones[tipo] = Constantes.TIPO[this.logeos.get(tipo)];
            }
            opcionLogin = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Elija una opción:");
            builder.setCancelable(false);
            builder.setSingleChoiceItems(opciones, 0,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    opcionLogin = which;
                }
            });
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    arrancarAPP(opciones[opcionLogin]);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            arrancarAPP(Constantes.TIPO[this.logeos.get(0)]);
        }
    }

    private void arrancarAPP(String tipo){
        this.signal.cancel();
        switch (tipo) {
            //Si quiere ingresar al cliente
            case "Cliente":
                Intent intentCliente = new Intent(context, ClienteActivity.class);
                intentCliente.putExtra("VENDEDOR", this.vendedorG);
                context.startActivity(intentCliente);
                break;
            // Si quiere ingresar a la aplicacion de Administracion
            case "Administrador":
                Intent intentAdmin = new Intent(context, AdministracionActivity.class);
                intentAdmin.putExtra("USUARIO",this.usuarioG);
                context.startActivity(intentAdmin);
                break;
            // Si quiere ingresar a la aplicacion de Consignacion
            case "Consignacion":
                Intent intentConsignacion = new Intent(context, ConsignacionActivity.class);
                intentConsignacion.putExtra("PERSONALVENTA", this.personalVentaG);
                context.startActivity(intentConsignacion);
                break;
            // Si quiere ingresar a la aplicacion de personal de ventas
            case "Vendedor":
                Intent intentVendedor = new Intent(context, RutaActivity.class);
                intentVendedor.putExtra("PERSONALVENTA", this.personalVentaG);
                context.startActivity(intentVendedor);
                break;
        }

        if(this.signal != null){
            this.signal.cancel();
        }
    }
}
