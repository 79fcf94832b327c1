package com.ixdavex.marqapp.Recursos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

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

/**
 * Inicio de sesión con nick y pass, común al botón Ingresar de LoginActivity y a la huella (Handler):
 * prueba cliente, personal de venta y administrador, deja elegir el rol si hay varios, guarda la
 * sesión en las preferencias que leen SplashActivity y la actividad del rol, abre esa actividad y
 * cierra el login.
 */
public class InicioSesion {

    private List<Integer> logeos = new ArrayList<>();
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

    public InicioSesion(Context context, String nick, String pass, boolean guardar) {
        this.context = context;
        this.guardar = guardar;
        this.nick = nick;
        this.pass = pass;
    }

    public void iniciarSesion(){
        preferenciasIniciales = new PreferenciasIniciales(context);
        this.logeos.clear();
        loginCliente();
    }

    //Login de los diferentes tipos de usuario
    private void loginCliente(){
        LoginDAO.getInstance().accesoLoginCliente(context, nick, pass, new DAO.OnResultadoConsulta<Vendedor>() {
            @Override
            public void consultaSuccess(Vendedor resultado) {
                if(resultado != null){
                    guardarCredenciales();
                    vendedorG = resultado;
                    logeos.add(0);
                    ejecutarEntrada();
                }else{
                    loginPuntoVenta();
                }

            }
            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                alertDialog.crearDialogError(context,codigoError,Constantes.errorComunicacion,"").show();
            }
        });
    }


    private void loginPuntoVenta(){
        LoginDAO.getInstance().accesoLoginPV(context, nick, pass, new DAO.OnResultadoConsulta<PersonalVenta>() {
            @Override
            public void consultaSuccess(PersonalVenta resultado) {
                if(resultado != null){
                    guardarCredenciales();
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
                alertDialog.crearDialogError(context,codigoError,Constantes.errorComunicacion,"").show();
            }
        });
    }

    private void loginAdmin(){
        LoginDAO.getInstance().accesoAdministracion(context, nick, pass, new DAO.OnResultadoConsulta<Usuario>() {
            @Override
            public void consultaSuccess(Usuario resultado) {
                if(resultado != null){
                    guardarCredenciales();
                    usuarioG = resultado;
                    logeos.add(2);
                    ejecutarEntrada();

                }else{
                    alertDialog.crearDialogError(context,2,Constantes.errorInterno,"").show();
                }

            }
            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                alertDialog.crearDialogError(context,codigoError,Constantes.errorComunicacion,"").show();
            }
        });
    }

    //Si se pidió recordar, guarda nick y pass para la huella cuando no hay otros guardados
    //("" es lo que dejan DialogoCorreo y DialogoActualizarCredenciales al borrarlos)
    private void guardarCredenciales(){
        if(guardar){
            if(TextUtils.isEmpty(preferenciasIniciales.getUser()) && TextUtils.isEmpty(preferenciasIniciales.getPass())){
                preferenciasIniciales.setValues(nick,pass);
            }
        }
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

    //Guarda la sesión del rol elegido y abre su actividad; solo se guarda el objeto del rol elegido,
    //porque Vendedor, Consignacion y Administrador comparten la clave PERSON_KEY
    private void arrancarAPP(String tipo){
        new PreferenciasLogin(context).setValues(tipo, "true");
        switch (tipo) {
            //Si quiere ingresar al cliente
            case "Cliente":
                new PreferenciasCliente(context).save(this.vendedorG);
                Intent intentCliente = new Intent(context, ClienteActivity.class);
                intentCliente.putExtra("VENDEDOR", this.vendedorG);
                context.startActivity(intentCliente);
                break;
            // Si quiere ingresar a la aplicacion de Administracion
            case "Administrador":
                new PreferencesAdministracion(context).save(this.usuarioG);
                Intent intentAdmin = new Intent(context, AdministracionActivity.class);
                intentAdmin.putExtra("USUARIO",this.usuarioG);
                context.startActivity(intentAdmin);
                break;
            // Si quiere ingresar a la aplicacion de Consignacion
            case "Consignacion":
                new PreferenciasConsignacion(context).save(this.personalVentaG);
                Intent intentConsignacion = new Intent(context, ConsignacionActivity.class);
                intentConsignacion.putExtra("PERSONALVENTA", this.personalVentaG);
                context.startActivity(intentConsignacion);
                break;
            // Si quiere ingresar a la aplicacion de personal de ventas
            case "Vendedor":
                new PreferencesPersonalVenta(context).save(this.personalVentaG);
                Intent intentVendedor = new Intent(context, RutaActivity.class);
                intentVendedor.putExtra("PERSONALVENTA", this.personalVentaG);
                context.startActivity(intentVendedor);
                break;
        }

        //Se cierra el login
        if(context instanceof Activity){
            ((Activity) context).finish();
        }
    }
}
