/*
 * Drives a registration screen for a customer who has no account yet, in two server steps. The
 * form's name, address, phone, email and the city picked in the spinner are checked and sent to
 * clienteDAO together with a random "M-" code, which registers a pending customer. The user then
 * types the emailed code in a dialog, and buscarClienteCodigo looks up that pending record. A
 * record that has not expired is registered for good through registroCliente, and the returned
 * username and password are shown before the app moves to LoginActivity. The steps share the
 * activity's fields (nombre, correo, codigoVerificacion, ciudad_id and the others), so each step
 * reads whatever the previous one last wrote there.
 */
package com.ixdavex.marqapp.Cliente;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Cliente.Adapters.SpinnerRegistroAdapter;
import com.ixdavex.marqapp.DAO.CiudadDAO;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is its own listener for the buttons, the city spinner and connectivity notices, so onClick,
 * onItemSelected and notifyInternetConnection below are all called on this instance.
 */
public class RegistroClienteSinCuentaActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnNotificacionInternet {

    private EditText edtNombre, edtDireccion, edtTelefono, edtCorreo;
    private Button btnRegistrar, btnAyudaRegistro;
    private Spinner spCiudad;
    private SpinnerRegistroAdapter spAdapterCiudad;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private CiudadDAO ciudadDAO = CiudadDAO.getInstance();
    private View vistaToast, vistaCredenciales;
    private Dialogos dialogos = new Dialogos();
    private ArrayList<View> grupView;
    private Vibracion vibracion = new Vibracion();
    private AlertDialog alertDialogCredenciales;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private BottomSheetBehavior sheetBehavior;
    /**
     * Is sent as puntoVenta_id in every pre-registration request, and nothing in this class
     * changes it.
     */
    private int puntoVentaID = 1;
    /**
     * Holds the form values and the current verification code. After a code lookup, nombre,
     * telefono, direccion and correo are overwritten with the server's values.
     */
    private String codigoVerificacion, nombre, correo, direccion, telefono, claveClienteNuevo, nick, pass;
    private String puntoVenta, ciudad;
    /**
     * ciudad_id is written only by onItemSelected, and code only by generarCodigoVerificacion,
     * which must run before codigoVerificacion is built from it.
     */
    private int ciudad_id, code;
    /**
     * fechaActual is the reference "now" for code expiry, fixed once in onCreate. fechaAnterior
     * receives each parsed registration date.
     */
    private Date fechaActual = new Date(), fechaAnterior = new Date();
    /**
     * Is the one pattern used both to fix fechaActual and to parse the server's "fecha" field, so
     * the server dates must come in this exact layout.
     */
    SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    Calendar calendar = Calendar.getInstance();
    String fechaRegistro, fechaBase;



    /**
     * Builds the form, shows the help dialog straight away, starts loading the cities and records
     * the time used later for expiry checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_cliente_sin_cuenta);

        // Gives the system navigation bar the registration screen's blue colour.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorAzulRegistro));

        dialogos.dialogoAyudaRegistro(this).show();

        edtNombre = findViewById(R.id.edtNombreRegistro);
        edtDireccion = findViewById(R.id.edtDireccionRegistro);
        // Places the cursor after any text the layout pre-fills, so typing appends to it.
        edtDireccion.setSelection(edtDireccion.getText().length());
        edtTelefono = findViewById(R.id.edtTelefonoRegistro);
        edtTelefono.setSelection(edtTelefono.getText().length());
        edtCorreo = findViewById(R.id.edtCorreoRegistro);
        edtCorreo.setSelection(edtCorreo.getText().length());
        btnRegistrar = findViewById(R.id.btnResgritrar);
        btnAyudaRegistro = findViewById(R.id.btnAyudaRegistro);
        spCiudad = findViewById(R.id.spinnerCiudadRegistro);

        btnRegistrar.setOnClickListener(this);
        btnAyudaRegistro.setOnClickListener(this);
        spCiudad.setOnItemSelectedListener(this);
        grupView = new ArrayList<>();
        progressDialog = new CrearProgressDialog();
        // A single progress dialog is created here and is shown and dismissed around every server
        // call in this class.
        dialogoProgreso = progressDialog.CargarProgressDialog(this);

        // Fills the city spinner from the server. Until that finishes spAdapterCiudad is null, and
        // onItemSelected relies on it.
        llenarSpinnerCiudades();

        //fecha registro

        fechaBase = formatoFecha.format(calendar.getTime());
        // The time is formatted and then parsed back so that fechaActual loses its milliseconds,
        // the same precision as the server's dates. For example, a time of 10:15:30.742 is stored
        // as 10:15:30.000.
        try {
            fechaActual = formatoFecha.parse(fechaBase);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatoFecha.format(fechaActual);



        //accion para el boton de regresar en el toolbar
        Toolbar toolbar = findViewById(R.id.toolbarRegistro);
        // The toolbar becomes the action bar with its title hidden and an up arrow shown. The
        // arrow's click closes the screen through the listener below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }//fin on create

    @Override
    public void onClick(View v) {
        // Vibrates on every click, before the button is told apart.
        vibracion.Vibrar(this);

        switch (v.getId()) {
            case R.id.btnAyudaRegistro:
                dialogos.dialogoAyudaRegistro(this).show();
                break;

            case R.id.btnResgritrar:
                // The checks run in a fixed order and only the first one that fails is reported:
                // all four fields filled, a phone of exactly 10 characters, a valid email, then
                // the name rules.
                if (edtNombre.getText().length() > 0 && edtDireccion.getText().length() > 0 &&
                        edtTelefono.getText().length() > 0 && edtCorreo.getText().length() > 0) {
                    if (edtTelefono.getText().length() == 10) {

                        // Checks the whole email against the platform's address pattern, as done
                        // in validarEmail.
                        if(validarEmail(edtCorreo.getText().toString())){
                            // Splits on single spaces, so the first two pieces must be a name of
                            // at least 3 characters and a surname of at least 4. "Ana Lopez"
                            // passes. "Jo Perez" fails, and so does "Ana  Lopez" with two spaces,
                            // because palabras[1] is then empty.
                            String[] palabras = edtNombre.getText().toString().split(" ");
                            if (palabras.length >= 2) {
                                String primerNombre = palabras[0];
                                String apellido = palabras[1];
                                if(primerNombre.length()>=3 && apellido.length()>=4){
                                    nombre = edtNombre.getText().toString();
                                    // Strips accents from the stored name before it is sent, so
                                    // "José Núñez" goes out as "Jose Nunez".
                                    nombre = cleanString(nombre);
                                    telefono = edtTelefono.getText().toString();
                                    direccion = edtDireccion.getText().toString();
                                    correo = edtCorreo.getText().toString();

                                    //generar código verificación
                                    generarCodigoVerificacion();
                                    // generarCodigoVerificacion has just set the field code, so
                                    // the code sent to the server looks like "M-482913".
                                    // registrarPreCliente then reads all of these fields when it
                                    // builds its JSON.
                                    codigoVerificacion = "M-"+code;
                                    //consumir servicio para registrar pre-cliente
                                    registrarPreCliente();
                                }else{
                                    edtNombre.setError("El nombre no es valido");
                                }
                            } else {
                                edtNombre.setError("El nombre no es valido");
                            }
                        }else{
                            edtCorreo.setError("Ingrese un correo valido");
                        }


                    } else {
                        edtTelefono.setError("El teléfono debe contener 10 digitos");
                        // Marks the phone field and also opens the shared error dialog, passing
                        // error code 13.
                        alertDialog.crearDialogError(this, 13, Constantes.errorInterno, "").show();
                    }

                } else {
                    // Is reached when any of the four fields is empty, and passes error code 1.
                    alertDialog.crearDialogError(this, 1, Constantes.errorInterno, "").show();
                }

                break;
        }
    }

    /**
     * NFD decomposition splits an accented letter into its base letter plus a combining mark, and
     * the regex then deletes those marks. For example, "ñ" becomes "n" and "é" becomes "e".
     */
    public static String cleanString(String texto) {
        texto = Normalizer.normalize(texto, Normalizer.Form.NFD);
        texto = texto.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return texto;
    }

    /**
     * nextInt(900000) gives 0 to 899999, so adding 100000 always gives a six-digit code from
     * 100000 to 999999. The result is stored in the field code as well as returned.
     */
    public int generarCodigoVerificacion() {
        // código de 6 dígitos entre 100000 y 999999
        code = new SecureRandom().nextInt(900000) + 100000;
        return code;
    }

    /**
     * Builds the request body entirely from the activity's fields, so it sends whatever the last
     * validation or code lookup left there.
     */
    public String jsonPreCliente() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("nombre", nombre);
            jsonObject.put("telefono", telefono);
            jsonObject.put("direccion", direccion);
            jsonObject.put("email", correo);
            jsonObject.put("codigo", codigoVerificacion);
            jsonObject.put("puntoVenta_id", puntoVentaID);
            // ciudad_id comes from the spinner selection, not from the server data loaded by a
            // code lookup.
            jsonObject.put("ciudad_id", ciudad_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //metodou para registrar el prelciente

    public void registrarPreCliente() {
        // Sends the pending-customer JSON. A reply whose "response" is 1 means success. Any other
        // value, a malformed reply or a null result each show the error dialog with code 39.
        dialogoProgreso.show();
        String jsonPreCliente = jsonPreCliente();
        clienteDAO.registrarClientePotencial(this, jsonPreCliente,
                new DAO.OnResultadoConsulta<String>() {
                    @Override
                    public void consultaSuccess(String result) {

                        if (result != null) {
                            dialogoProgreso.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int response = jsonObject.getInt("response");
                                String mensaje = jsonObject.getString("message");
                                if (response == 1) {
                                    // The email is read from the field before the lines below
                                    // clear it, so the confirmation text names the address the
                                    // code went to.
                                    dialogoConfirmarIntroducirCodigo(edtCorreo.getText().toString()).show();
                                    // Reloads the cities and clears every field, leaving the form
                                    // ready for another registration and the focus on the name.
                                    llenarSpinnerCiudades();
                                    edtNombre.setText("");
                                    edtDireccion.setText("");
                                    edtTelefono.setText("");
                                    edtCorreo.setText("");
                                    edtNombre.requestFocus();
                                } else {
                                    alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();
                                }

                            } catch (JSONException e) {
                                alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();
                            }
                        } else {
                            alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();
                        }
                    }

                    @Override
                    public void consultaFailed(String result, int error) {

                        dialogoProgreso.dismiss();

                        alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, error, Constantes.errorComunicacion, "").show();
                    }
                });
    }

//metodo para consumir fservicio con el codigo que se le pide al usuario

    public void buscarClienteCodigo(String codigo) {
        // Looks up the pending customer by the code the user typed. Each record that comes back is
        // either registered for good or reported as expired.
        dialogoProgreso.show();

        clienteDAO.buscarClientePotencial(this, codigo,
                new DAO.OnResultadoConsulta<String>() {
                    @Override
                    public void consultaSuccess(String result) {
                        dialogoProgreso.dismiss();
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int response = jsonObject.getInt("response");
                                String mensaje = jsonObject.getString("message");

                                if (response == 1) {


                                    // Each element of "data" overwrites the same activity fields.
                                    // With several records, every one gets its own expiry check
                                    // and its own dialog or registration call.
                                    JSONArray dataArray = jsonObject.getJSONArray("data");

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject obj = dataArray.getJSONObject(i);

                                        nombre = obj.getString("nombre");
                                        telefono = obj.getString("telefono");
                                        direccion = obj.getString("direccion");
                                        correo = obj.getString("email");
                                        puntoVenta = obj.getString("puntoVenta_id");
                                        ciudad = obj.getString("ciudad_id");
                                        fechaRegistro = obj.getString("fecha");

                                        // If the date cannot be parsed, fechaAnterior keeps its
                                        // previous value, which at first is the moment the
                                        // activity was created.
                                        try {
                                            fechaAnterior = formatoFecha.parse(fechaRegistro);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // Is the age of the pending record in milliseconds,
                                        // measured from the time fixed in onCreate rather than
                                        // from when the code is entered.
                                        long diferencia = fechaActual.getTime() - fechaAnterior.getTime();

                                        // Integer division by 86,400,000 ms drops partial days. A
                                        // record 2 days and 23 hours old counts as 2, while one
                                        // exactly 72 hours old counts as 3.
                                        long dias = diferencia / (1000 * 60 * 60 * 24);

                                        // A record 3 or more whole days old is treated as expired,
                                        // and the user is offered a new code instead of being
                                        // registered.
                                        if (dias >= 3) {
                                            dialogoCodigoCaducado().show();
                                        } else {
                                            // Passes the server's puntoVenta_id and ciudad_id
                                            // strings, not the local puntoVentaID and ciudad_id
                                            // fields.
                                            registroCliente(nombre, telefono, direccion, correo, puntoVenta, ciudad);
                                        }
                                    }


                                } else {
                                    // For a lookup that is not successful, the server's own
                                    // message is passed to the error dialog with code 73.
                                    alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 73, Constantes.errorInterno, mensaje).show();

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();
                            }
                        } else {

                            alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();

                        }

                    }


                    @Override
                    public void consultaFailed(String result, int error) {
                        dialogoProgreso.dismiss();
                        alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, error, Constantes.errorComunicacion, "").show();
                    }
                });

    }

//metodo para el dialogo de confirmacion


    private AlertDialog dialogoConfirmarIntroducirCodigo(String correo) {
        // Is shown after a successful pre-registration. It names the email address and offers
        // either to enter the code now or to leave it for later.
        View view = LayoutInflater.from(this).inflate(R.layout.item_alertdialog_en_otro_momento, null);
        Button btnAceptar = view.findViewById(R.id.btnAceptar);
        Button btnCancelar = view.findViewById(R.id.btnOtroMomento);
        TextView txtCodigo = view.findViewById(R.id.correo);

        txtCodigo.setText("Se ha enviado un codigo de verificacion al correo " + correo + " , es necesario ingresarlo para concluir con el proceso.");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be closed by tapping outside or pressing back, so the user has to
        // choose one of its two buttons.
        builder.setCancelable(false);
        builder.setView(view);

        //definimos el Alert dialog//

        final AlertDialog alertdialog = builder.create();

        // Opens the code-entry dialog before closing this one. The "later" button does the same
        // with the farewell dialog.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoTerminarRegistro().show();
                alertdialog.dismiss();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoDespedida().show();
                alertdialog.dismiss();
            }
        });

        return alertdialog;

    }
//metodo para el dialogo que pide el codigo

    public AlertDialog dialogoTerminarRegistro() {
        // Asks for the code and starts the lookup. It is reached both from the confirmation dialog
        // and from the menu item, so a code can be entered later without registering again.
        View view = LayoutInflater.from(this).inflate(R.layout.item_alertdialog_ingresar_codigo, null);
        final EditText edtIngresarCodigo = view.findViewById(R.id.edtIngresarCodigo);
        Button btnAceptar = view.findViewById(R.id.btnAceptar);
        Button btnCancelar = view.findViewById(R.id.btnCancelar);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);

        //definimos el Alert dialog//

        final AlertDialog alertdialog = builder.create();

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry only marks the field, and the dialog stays open.
                if (edtIngresarCodigo.getText().length() > 0) {
                    // The typed text replaces codigoVerificacion and is sent as it is, with no
                    // format check.
                    codigoVerificacion = edtIngresarCodigo.getText().toString();
                    buscarClienteCodigo(codigoVerificacion);
                    alertdialog.dismiss();
                } else {
                    edtIngresarCodigo.setError("Ingrese un código");
                }
            }
        });

        // Cancelling just closes the dialog. The pending record on the server is left as it was.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertdialog.dismiss();

            }
        });
        return alertdialog;
    }


    //metodo para la despedida
    private AlertDialog dialogoDespedida() {
        // Is a closing message for a user who chose to enter the code another time. Its only
        // button dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_alertdialog_terminar_registro, null);
        Button btnAceptar = view.findViewById(R.id.btnAceptar);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(view);

        //definimos el Alert dialog//

        final AlertDialog alertdialog = builder.create();

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
            }
        });

        return alertdialog;

    }

    /**
     * Offers to restart pre-registration when a code has expired.
     */
    private AlertDialog dialogoCodigoCaducado() {
        View vista = LayoutInflater.from(this).inflate(R.layout.item_alertdialog_codigo_caducado, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(vista);
        // Makes a fresh code and calls registrarPreCliente again. The JSON then carries the name,
        // phone, address and email last loaded by the lookup, together with the current spinner
        // city.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //generar código verificación
                generarCodigoVerificacion();
                codigoVerificacion = "M-"+code;
                Toast.makeText(RegistroClienteSinCuentaActivity.this, "se va a registrar pre cliente", Toast.LENGTH_SHORT).show();
                //consumir servicio para registrar pre-cliente
                registrarPreCliente();
            }
        });
        // The neutral "Cancelar" button is tinted red with an HTML font tag and only closes the
        // dialog.
        builder.setNeutralButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    //metodo que registra al cliente definitivamente

    public void registroCliente(String nombre, String telefono, final String direccion, String correo, String puntoVenta, final String ciudad) {
        // Is the final registration. It runs only for a record found by code and not yet expired.
        dialogoProgreso.show();
        clienteDAO.registroCliente(this, nombre, telefono, direccion, correo, puntoVenta, ciudad, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String result) {
                dialogoProgreso.dismiss();

                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Unlike the other two replies, whose "response" is read as an int, this
                        // one is read as a boolean.
                        boolean response = jsonObject.getBoolean("response");
                        String mensaje = jsonObject.getString("message");

                        if (response) {
                            // The "data" object gives the new username, password and key. The key
                            // is kept in claveClienteNuevo, while only the username and password
                            // are shown.
                            JSONObject jsonObj = jsonObject.getJSONObject("data");
                            nick = jsonObj.getString("usuario");
                            pass = jsonObj.getString("password");
                            claveClienteNuevo = jsonObj.getString("clave");

                            // Shows the login credentials in a dialog that cannot be cancelled, so
                            // the user sees them before going on.
                            dialogoCredenciales(RegistroClienteSinCuentaActivity.this, nick, pass).show();
                        } else {
                            alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 60, Constantes.errorInterno, mensaje).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();
                    }

                } else {
                    alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, 39, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String result, int error) {
                dialogoProgreso.dismiss();

                alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, error, Constantes.errorComunicacion, "").show();
            }
        });
    }

    //metod apara llenar el spinner de ciudades

    public void llenarSpinnerCiudades() {
        // Asks the server for the city list. It is called in onCreate and again after each
        // successful pre-registration.
        dialogoProgreso.show();
        ciudadDAO.listarCiudad(this, new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> listaResutaldo) {
                dialogoProgreso.dismiss();
                // A null or empty list leaves the spinner's current adapter in place.
                if (listaResutaldo != null && listaResutaldo.size() > 0) {
                    spAdapterCiudad = new SpinnerRegistroAdapter(listaResutaldo);
                    spCiudad.setAdapter(spAdapterCiudad);

                }
            }

            @Override
            public void consultaFailed(String result, int error) {
                dialogoProgreso.dismiss();

                alertDialog.crearDialogError(RegistroClienteSinCuentaActivity.this, error, Constantes.errorComunicacion, "").show();
            }
        });
    }

    //metodo para el toast

    public Toast toastRuta() {
        // Builds a centred custom toast carrying a success text and a user icon. The caller must
        // still call show().
        vistaToast = LayoutInflater.from(this).inflate(R.layout.item_toast_ruta, null);

        Toast toast = new Toast(this);
        TextView txtTexto = vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imgToast = vistaToast.findViewById(R.id.ImagenToast);

        txtTexto.setText("Se registró correctamente");
        imgToast.setImageResource(R.drawable.ic_usuario);

        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);

        return toast;
    }

    //dialogo para msotrar credenciales
    public AlertDialog dialogoCredenciales(Context context, String nickname, String pass) {
        // Inflates with the given context but starts the login screen from this activity. The
        // dialog is kept in alertDialogCredenciales so the close button's listener can dismiss it.
        vistaCredenciales = LayoutInflater.from(context).inflate(R.layout.item_credenciales_cliente, null);
        TextView txtNickname = vistaCredenciales.findViewById(R.id.txtvNicknameUsuario);
        TextView txtPass = vistaCredenciales.findViewById(R.id.txtPassUsuario);
        Button btnCerrar = vistaCredenciales.findViewById(R.id.btnCerrarCredenciarl);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StyleCredencialUsuario);

        txtNickname.setText(nickname);
        txtPass.setText(pass);

        builder.setCancelable(false);
        builder.setView(vistaCredenciales);
        alertDialogCredenciales = builder.create();

        // Closing the credentials dialog is the only path shown here that goes on to
        // LoginActivity.
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCredenciales.dismiss();
                Intent intent = new Intent(RegistroClienteSinCuentaActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        return alertDialogCredenciales;
    }

    private boolean validarEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long idGenero) {

        // The adapter's item id, cast to int, becomes the city sent in the pre-registration JSON.
        ciudad_id = (int) spAdapterCiudad.getItemId(position);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates two menus into the same bar and then hides itemRegistrarCliente, which is one
        // of the items they add.
        getMenuInflater().inflate(R.menu.menu_cliente_sin_cuenta, menu);
        getMenuInflater().inflate(R.menu.menu_registrar, menu);
        MenuItem itemTerminarRegistro = menu.findItem(R.id.itemRegistrarCliente);
        itemTerminarRegistro.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        vibracion.Vibrar(this);

        switch (item.getItemId()) {
            // Lets a user who already has a code reach the code-entry dialog without filling in
            // the form.
            case R.id.itemTerminarRegistro:
                dialogoTerminarRegistro().show();
                break;
            case R.id.actionAyuda:
                dialogos.dialogoAyudaGenerico(this).show();
                break;

        }

        // Every item, whether handled or not, still goes through the superclass, and each
        // selection vibrates first.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notifyInternetConnection(boolean conexion) {
        // Only the false case is handled here. The register button is disabled, and nothing in
        // this class enables it again.
        if (!conexion) {
            btnRegistrar.setEnabled(false);
        }
    }

    //limpar memoria

    @Override
    public void onStop() {
        super.onStop();
        // Runs LimpiarMemoria with this activity. onDestroy does the same, so both stopping and
        // destroying the screen trigger it.
        new LimpiarMemoria(this).execute(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(this).execute(this);
    }
}
