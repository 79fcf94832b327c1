/*
 * Hosts the product catalog for a visitor without an account and runs the dialog chain that
 * finishes a pending registration. The "finish registration" menu item opens a code-entry dialog,
 * and buscarClienteCodigo then looks up the pre-client by that code. If the stored record is three
 * or more days older than the activity's start time, the user can get a fresh code, which re-sends
 * the pre-client data. Otherwise registroCliente creates the account, shows the credentials and
 * opens the login screen. The lookup fills shared fields that the later requests reuse, and one
 * progress dialog is shown before each request and dismissed in its callbacks.
 */
package com.ixdavex.marqapp.Cliente;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorCatalogoClienteSinFragment;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClienteSinCuentaActivity extends AppCompatActivity {

    private Dialogos dialogos = new Dialogos();
    private Vibracion vibracion = new Vibracion();
    private View vistaToast,vistaCredenciales;
    private Fragment fragment = null;
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    /**
     * code keeps the last number from generarCodigoVerificacion and is read when the "M-" code is
     * built.
     */
    private int puntoVentaID = 1, code, ciudad_id;
    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Filled by buscarClienteCodigo from the server record and read again by jsonPreCliente, so a
     * re-registration sends whatever the last lookup stored.
     */
    private String nombre,telefono,direccion,correo,ciudad,puntoVenta;
    /**
     * codigoVerificacion holds either the typed code or a generated "M-" code; nick, pass and
     * claveClienteNuevo come from a successful registroCliente response.
     */
    private String codigoVerificacion,claveClienteNuevo,nick,pass;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * fechaActual is reset in onCreate to the activity start time; fechaAnterior takes the date of
     * each looked-up record and keeps its previous value if that date fails to parse.
     */
    private Date fechaActual = new Date();
    private Date fechaAnterior = new Date();
    private AlertDialog alertDialogCredenciales;
    /**
     * The same pattern formats the start time and parses the server's "fecha" field, so both dates
     * have the same one-second precision.
     */
    SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    Calendar calendar = Calendar.getInstance();
    String fechaBase, fechaRegistro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cliente_sin_cuenta);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragment = ContenedorCatalogoClienteSinFragment.getInstance();
        // Puts the catalog fragment into the content container; the registration flow is handled
        // only through menus and dialogs.
        fragmentManager.beginTransaction().replace(R.id.content_cliente, fragment).commit();
        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(ClienteSinCuentaActivity.this);
        // The single progress dialog is dismissed here so it starts hidden and can be reused by
        // show and dismiss around every request.
        dialogoProgreso.dismiss();
        // Formatting and then parsing drops the milliseconds, so the expiry arithmetic compares
        // whole-second values on both sides.
        fechaBase = formatoFecha.format(calendar.getTime());

        try {
            fechaActual = formatoFecha.parse(fechaBase);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatoFecha.format(fechaActual);
    }

    /**
     * Each call builds a new dialog. Aceptar needs at least one character (a lone space is
     * accepted), stores it as codigoVerificacion, starts the lookup and then closes. Empty input
     * shows a field error and keeps the dialog open.
     */
    public AlertDialog dialogoTerminarRegistro() {
        final AlertDialog alertdialog;
        final EditText edtIngresarCodigo;
        Button btnAceptar, btnCancelar;
        View vistaIngresarCodigo = LayoutInflater.from(ClienteSinCuentaActivity.this).inflate(R.layout.item_alertdialog_ingresar_codigo, null);
        edtIngresarCodigo = (EditText) vistaIngresarCodigo.findViewById(R.id.edtIngresarCodigo);
        btnAceptar = (Button) vistaIngresarCodigo.findViewById(R.id.btnAceptar);
        btnCancelar = (Button) vistaIngresarCodigo.findViewById(R.id.btnCancelar);
        AlertDialog.Builder builder = new AlertDialog.Builder(ClienteSinCuentaActivity.this);
        // Not cancelable, so only the two buttons can close it.
        builder.setCancelable(false);
        builder.setView(vistaIngresarCodigo);
        alertdialog = builder.create();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtIngresarCodigo.getText().length() > 0) {
                    codigoVerificacion = edtIngresarCodigo.getText().toString();
                    buscarClienteCodigo(codigoVerificacion);
                    alertdialog.dismiss();
                } else {
                    edtIngresarCodigo.setError("Ingrese un código");
                }
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertdialog.dismiss();
            }
        });
        return alertdialog;
    }

    /**
     * Parses a reply of the form {response, message, data[]}; a response of 1 means the code
     * matched. A null reply only hides the progress dialog.
     */
    public void buscarClienteCodigo(String codigo){
        dialogoProgreso.show();
        clienteDAO.buscarClientePotencial(ClienteSinCuentaActivity.this, codigo, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String responseServer) {
                dialogoProgreso.dismiss();
                int success;
                String mensaje = "";
                if (responseServer != null) {
                    try {
                        JSONObject jsonObjectBase = new JSONObject(responseServer);
                        success = jsonObjectBase.getInt("response");
                        mensaje = jsonObjectBase.getString("message");
                        if (success == 1) {
                            JSONArray jsonDataArray = jsonObjectBase.getJSONArray("data");
                            // The check runs once per element. Each element overwrites the shared
                            // fields and can open its own dialog or start its own registration.
                            for (int i = 0; i < jsonDataArray.length(); i++) {
                                JSONObject jsonObjectDataArray = jsonDataArray.getJSONObject(i);
                                nombre = jsonObjectDataArray.getString("nombre");
                                telefono = jsonObjectDataArray.getString("telefono");
                                direccion = jsonObjectDataArray.getString("direccion");
                                correo = jsonObjectDataArray.getString("email");
                                puntoVenta = jsonObjectDataArray.getString("puntoVenta_id");
                                ciudad = jsonObjectDataArray.getString("ciudad_id");
                                fechaRegistro = jsonObjectDataArray.getString("fecha");
                                try {
                                    fechaAnterior = formatoFecha.parse(fechaRegistro);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // The verification code expires after 3 days
                                long difference = fechaActual.getTime() - fechaAnterior.getTime();
                                // Integer division truncates toward zero. A gap of 71 hours gives
                                // 71/24 = 2 days and registration goes ahead; 72 hours gives 3 and
                                // the code counts as expired. A record dated after fechaActual
                                // gives a negative value and also goes ahead.
                                long days = difference / (1000 * 60 * 60 * 24);
                                if (days >= 3) {
                                    dialogoCodigoCaducado().show();
                                } else {
                                    registroCliente(nombre,telefono,direccion,correo,puntoVenta,ciudad);
                                }
                            }
                        } else {
                            // The server message is shown with error number 73. If parsing fails
                            // before "message" is read, mensaje is still empty.
                            alertDialog.crearDialogError(ClienteSinCuentaActivity.this,73,Constantes.errorInterno,mensaje).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply ends here with whatever message was read before the
                        // failure.
                        alertDialog.crearDialogError(ClienteSinCuentaActivity.this,73,Constantes.errorInterno,mensaje).show();
                    }
                }
            }
            @Override
            public void consultaFailed(String resultado, int codigo) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(ClienteSinCuentaActivity.this,73,Constantes.errorInterno,"").show();
            }
        });
    }

    /**
     * OK draws a new number and then builds "M-" plus that number, so generarCodigoVerificacion
     * has to run first or the old code (0 before any draw) would be sent. It then re-registers
     * using the fields from the last lookup.
     */
    private AlertDialog dialogoCodigoCaducado(){
        AlertDialog.Builder codigoCaducado = new AlertDialog.Builder(ClienteSinCuentaActivity.this);
        View vistaCaducado = LayoutInflater.from(ClienteSinCuentaActivity.this).inflate(R.layout.item_alertdialog_codigo_caducado,null);
        codigoCaducado.setCancelable(false);
        codigoCaducado.setView(vistaCaducado);
        codigoCaducado.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                generarCodigoVerificacion();
                codigoVerificacion = "M-"+code;
                registrarPreCliente();
            }
        });
        codigoCaducado.setNeutralButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return codigoCaducado.create();
    }
    public int generarCodigoVerificacion() {
        // nextInt(900000) returns 0 to 899999, and adding 100000 gives a six-digit number from
        // 100000 to 999999. For example, 0 becomes "M-100000".
        code = new SecureRandom().nextInt(900000) + 100000;
        return code;
    }
    /**
     * Builds the body sent to re-register the pre-client. The name, phone, address, email, point
     * of sale and city come from the last lookup.
     */
    public String jsonPreCliente(){
        // org.json's put drops a key whose value is null, so fields that no lookup has filled are
        // left out of the body rather than sent as null.
        JSONObject msj = null;
        try {
            msj = new JSONObject();
            msj.put("nombre", nombre);
            msj.put("telefono", telefono);
            msj.put("direccion", direccion);
            msj.put("email",correo);
            msj.put("codigo", codigoVerificacion);
            msj.put("puntoVenta_id", puntoVenta);
            msj.put("ciudad_id",ciudad);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msj.toString();
    }
    /**
     * Sends the body from jsonPreCliente. When the reply's response is 1, it shows the dialog
     * telling the user a code went to the stored email; any other value shows error 39 with the
     * server message.
     */
    public void registrarPreCliente() {
        dialogoProgreso.show();
        String json = jsonPreCliente();
        clienteDAO.registrarClientePotencial(ClienteSinCuentaActivity.this, json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String responseString) {
                String mensaje = "";
                if (responseString != null) {
                    dialogoProgreso.dismiss();
                    try {
                        JSONObject jsonResponse = new JSONObject(responseString);
                        // This endpoint's flag is read as a number, while registroCliente reads
                        // its own flag as a boolean.
                        int success = jsonResponse.getInt("response");
                        mensaje = jsonResponse.getString("message");
                        if (success == 1) {
                            dialogoConfirmarIntroducirCodigo(correo).show();
                        } else {
                            alertDialog.crearDialogError(ClienteSinCuentaActivity.this, 39, Constantes.errorInterno, mensaje).show();
                        }
                    } catch (JSONException e) {
                        alertDialog.crearDialogError(ClienteSinCuentaActivity.this, 39, Constantes.errorInterno, mensaje).show();
                    }
                }
            }

            @Override
            public void consultaFailed(String responseError, int code) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(ClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();
            }
        });
    }
    /**
     * Its parameters shadow the fields of the same names, and puntoVentaID here is the string from
     * the lookup, not the int field. A true response must carry a "data" object with usuario,
     * password and clave; a missing key goes to the JSONException branch and shows error 39.
     */
    public void registroCliente(String nombre, String telefono, String direccion, String correo, String puntoVentaID, String ciudadID){
        dialogoProgreso.show();
        clienteDAO.registroCliente(ClienteSinCuentaActivity.this, nombre, telefono, direccion, correo, puntoVentaID, ciudadID, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {
                dialogoProgreso.dismiss();
                if (resultado != null) {
                    try {
                        JSONObject jsonObjectResponseServer = new JSONObject(resultado);
                        boolean response = jsonObjectResponseServer.getBoolean("response");
                        String mensaje = jsonObjectResponseServer.getString("message");
                        if (response) {
                            JSONObject jsonObjectDatosUsuario = jsonObjectResponseServer.getJSONObject("data");
                            nick = jsonObjectDatosUsuario.getString("usuario");
                            pass = jsonObjectDatosUsuario.getString("password");
                            claveClienteNuevo = jsonObjectDatosUsuario.getString("clave");
                            dialogoCredenciales(ClienteSinCuentaActivity.this,nick,pass).show();
                        } else {
                            // A false response shows the server message under error number 60.
                            alertDialog.crearDialogError(ClienteSinCuentaActivity.this,60,Constantes.errorInterno,mensaje).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(ClienteSinCuentaActivity.this,39,Constantes.errorInterno,"").show();
                    }
                }else {
                    alertDialog.crearDialogError(ClienteSinCuentaActivity.this,39,Constantes.errorInterno,"").show();
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int code) {
                dialogoProgreso.dismiss();
                // Unlike the other failure paths, this one passes the DAO's code and uses the
                // communication-error text instead of a fixed number.
                alertDialog.crearDialogError(ClienteSinCuentaActivity.this,code,Constantes.errorComunicacion,"").show();
            }
        });
    }
    /**
     * Aceptar opens a fresh code-entry dialog and the other button opens the farewell dialog. In
     * both cases the new dialog is shown before this one is dismissed.
     */
    private AlertDialog dialogoConfirmarIntroducirCodigo(String correo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ClienteSinCuentaActivity.this);
        final AlertDialog alertdialog;
        // vistaToast is overwritten by every dialog that uses it, so it always refers to the most
        // recently built view.
        vistaToast = LayoutInflater.from(ClienteSinCuentaActivity.this).inflate(R.layout.item_alertdialog_en_otro_momento, null);
        Button btnAceptar, btnOtroMomento;
        btnAceptar = (Button) vistaToast.findViewById(R.id.btnAceptar);
        btnOtroMomento = (Button) vistaToast.findViewById(R.id.btnOtroMomento);
        TextView correoIngreso = (TextView) vistaToast.findViewById(R.id.correo);
        correoIngreso.setText("Se ha enviado un codigo de verificacion al correo " + correo + " , es necesario ingresarlo para concluir con el proceso.");
        builder.setCancelable(false);
        builder.setView(vistaToast);
        alertdialog = builder.create();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoTerminarRegistro().show();
                alertdialog.dismiss();
            }
        });

        btnOtroMomento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoDespedida().show();
                alertdialog.dismiss();
            }
        });
        return alertdialog;
    }
    /**
     * Its only button closes it; nothing else happens, so the pending registration stays open.
     */
    private AlertDialog dialogoDespedida(){
        final AlertDialog alertdialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(ClienteSinCuentaActivity.this);
        vistaToast = LayoutInflater.from(ClienteSinCuentaActivity.this).inflate(R.layout.item_alertdialog_terminar_registro, null);
        Button btnAceptar;
        btnAceptar = (Button) vistaToast.findViewById(R.id.btnAceptar);
        builder.setCancelable(false);
        builder.setView(vistaToast);
        alertdialog = builder.create();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });
        return alertdialog;
    }
    /**
     * The dialog goes into a field so the close listener can dismiss it. Closing starts
     * LoginActivity without calling finish, so this activity stays in the back stack.
     */
    public AlertDialog dialogoCredenciales(Context contexto, String nickname, String pass) {
        TextView nicknameUsuario, passUsuario;
        Button btnCerrar;
        vistaCredenciales = LayoutInflater.from(contexto).inflate(R.layout.item_credenciales_cliente, null);
        nicknameUsuario = (TextView) vistaCredenciales.findViewById(R.id.txtvNicknameUsuario);
        passUsuario = (TextView) vistaCredenciales.findViewById(R.id.txtPassUsuario);
        btnCerrar = (Button) vistaCredenciales.findViewById(R.id.btnCerrarCredenciarl);
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto, R.style.StyleCredencialUsuario);
        nicknameUsuario.setText(nickname);
        passUsuario.setText(pass);
        builder.setCancelable(false);
        builder.setView(vistaCredenciales);
        // Not cancelable, so the credentials stay on screen until the user presses the close
        // button.
        alertDialogCredenciales = builder.create();
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCredenciales.dismiss();
                Intent intent = new Intent(ClienteSinCuentaActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return alertDialogCredenciales;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Three menu resources go into one menu; the IDs looked up below must exist in one of
        // them, since the results are used without a null check.
        getMenuInflater().inflate(R.menu.menu_cliente_sin_cuenta, menu);
        getMenuInflater().inflate(R.menu.menu_registrar, menu);
        getMenuInflater().inflate(R.menu.menu_busqueda, menu);
        menu.findItem(R.id.itemRegistrarCliente);
        MenuItem itemBuscarCodigo = menu.findItem(R.id.itemBuscar);
        // The code-search item stays visible and the plain product search is hidden.
        itemBuscarCodigo.setVisible(true);
        MenuItem itemBuscarProducto = menu.findItem(R.id.itemBuscarNormal);
        itemBuscarProducto.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Vibrates on every selection, including items this switch does not handle.
        vibracion.Vibrar(ClienteSinCuentaActivity.this);
        switch (item.getItemId()) {
            case R.id.actionAyuda:
                dialogos.dialogoAyudaGenerico(ClienteSinCuentaActivity.this).show();
                break;
            case R.id.itemRegistrarCliente:
                Intent iRegistroCliente = new Intent(ClienteSinCuentaActivity.this, RegistroClienteSinCuentaActivity.class);
                startActivity(iRegistroCliente);
                break;
            // Reopens the code-entry dialog; the same dialog is also reached from the confirmation
            // dialog after a new code is sent.
            case R.id.itemTerminarRegistro:
                dialogoTerminarRegistro().show();
                break;
        }
        // Handled items still pass through the superclass, and its return value is used for every
        // item.
        return super.onOptionsItemSelected(item);
    }
}
