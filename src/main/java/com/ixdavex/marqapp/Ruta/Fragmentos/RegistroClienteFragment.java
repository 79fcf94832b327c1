/*
 * Runs a form that registers a new client for one sales point, and lets the user add a city on the
 * way. getInstance packs the sales point id, its name and the seller into the arguments, and
 * onCreate reads them back. onViewCreated binds the views, then asks the DAOs for the city list
 * and for the next client key. The register button checks the fields before it sends the request.
 * A successful reply clears the form, reloads the cities and the key, and shows the new
 * credentials. One progress dialog is shared by the calls, while ciudad_id and regionID are set by
 * the spinner listeners and read when the user submits.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.DAO.CiudadDAO;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnFragmentListene;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.SpinnerAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RegistroClienteFragment vista que nos permite registrar un cliente
 * Contiene un {@see ClienteDAO} y un {@see CiudadDAO} para hacer las solicitudes a la API
 * */
public class RegistroClienteFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, OnNotificacionInternet {
    /**
     * claveClienteNuevo first holds the zero-padded key from consultaClave; after a successful
     * registration it is overwritten with the server's "clave", and a later consultaClave reply
     * overwrites it again.
     */
    private String puntoVentaNombre, nombre, direccion, telefono, correo, tipoUsuario, nick, pass, claveClienteNuevo;
    private PersonalVenta personalVenta;
    /**
     * ciudad_id and regionID stay 0 until a spinner reports a selection, so submitting before a
     * list has loaded sends "0".
     */
    private int puntoVentaID, regionID, ciudad_id;
    /**
     * Both DAOs come from getInstance instead of being constructed here.
     */
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private CiudadDAO ciudadDAO = CiudadDAO.getInstance();
    private EditText edtClave, edtNombre, edtDireccion, edtTelefono, edtCorreo, edtNombreCiudad;
    private Button btnRegistrar, btnAgregarCiudad, btnRegistrarCiudad;
    private Spinner spCiudad, spRegion;
    private SpinnerAdapter spAdapterCiudad, spAdapterRegion;
    private CrearProgressDialog progressDialog;
    /**
     * consultaClave, registroCliente, llenarSpinnerCiudades and ultimaCiudad show this one dialog
     * before their request and dismiss it in both callbacks, so with two requests in flight the
     * first reply to arrive closes it.
     */
    private ProgressDialog dialogoProgreso;
    private Dialogos dialogos = new Dialogos();
    private Vibracion vibracion = new Vibracion();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Kept as fields so the button listeners built inside the dialog methods can dismiss the
     * dialog after create() has returned it.
     */
    private AlertDialog alertDialogCiudad, alertDialogCredenciales;
    private View vistaToast, vistaCredenciales;
    private OnFragmentListene fragmentActivo;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;

    public RegistroClienteFragment() {
        // Constructor vacio requerido
    }

    /**
     * Crea una nueva instancia del fragment {@link RegistroClienteFragment} pasandole algunos parametros
     *
     * @param puntoVentaId              int con el identificador del {@link com.ixdavex.marqapp.Entidades.PuntoVenta}
     * @param nombreDelPuntoDeVenta     String nombre del punto de venta
     * @param personalDeVenta           Objeto de {@link PersonalVenta}
     * */
    public static RegistroClienteFragment getInstance(int puntoVentaId, String nombreDelPuntoDeVenta, PersonalVenta personalDeVenta) {
        // The keys written here are the same ones onCreate reads back, so a change to one side
        // must be made on the other.
        RegistroClienteFragment registroClienteFragment = new RegistroClienteFragment();
        Bundle args = new Bundle();
        args.putInt("PUNTOVENTAID", puntoVentaId);
        args.putString("NOMBREPV", nombreDelPuntoDeVenta);
        args.putParcelable("USUARIO", personalDeVenta);
        registroClienteFragment.setArguments(args);
        return registroClienteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built with the empty constructor and no arguments, the name, id and
        // seller keep their default values.
        if (getArguments() != null) {
            puntoVentaNombre = getArguments().getString("NOMBREPV");
            puntoVentaID = getArguments().getInt("PUNTOVENTAID");
            personalVenta = getArguments().getParcelable("USUARIO");
        }
        // The host Context must implement both OnFragmentListene and OnListenBarraInferior; if the
        // cast fails, the exception is only printed and the listener fields stay null.
        try {
            fragmentActivo = (OnFragmentListene) getContext();
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_registrar_cliente, container, false);
    }

    /**
     * Los controles y las configuraciones iniciales las hacemos en este metodo
     * */

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be bound before the requests below start, because their callbacks write
        // into edtClave and spCiudad.
        super.onViewCreated(view, savedInstanceState);

        edtClave = view.findViewById(R.id.txvtClaveRegistroCliente);
        edtNombre = view.findViewById(R.id.txvtNombreRegistroCliente);
        edtDireccion = view.findViewById(R.id.txvtDireccionRegistroCliente);
        edtTelefono = view.findViewById(R.id.txvtTelefonoRegistroCliente);

        edtCorreo = view.findViewById(R.id.txvtCorreoRegistroCliente);

        btnRegistrar = view.findViewById(R.id.btnResgritrarCliente);
        btnAgregarCiudad = view.findViewById(R.id.btnAgregarCiudad);

        spCiudad = view.findViewById(R.id.spinnerCiudadRegistroCliente);

        btnRegistrar.setOnClickListener(this);
        btnAgregarCiudad.setOnClickListener(this);

        spCiudad.setOnItemSelectedListener(this);

        grupView = new ArrayList<>();


        // Hands sheetBehavior, the empty grupView list and the value 2 to the host through
        // cambioEstadoBarra.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

        progressDialog = new CrearProgressDialog();
        // The dialog must exist before llenarSpinnerCiudades and consultaClave run, since both
        // call show() on it right away.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        llenarSpinnerCiudades();
        consultaClave();
        // Needed so that onCreateOptionsMenu is called and can hide the search items.
        setHasOptionsMenu(true);
        // Tells the host that this fragment now has focus.
        fragmentActivo.fragmentFocus(this);
    }

    /**
     * Solicitamos al servidor que nos dé la proxima clave
     * */

    public void consultaClave() {
        dialogoProgreso.show();
        clienteDAO.consultarClave(getContext(), puntoVentaID, new DAO.OnResultadoConsulta<String>() {

            @Override
            public void consultaSuccess(String resultado) {
                dialogoProgreso.dismiss();
                if (resultado != null) {
                    claveClienteNuevo = resultado;
                    // Pads the server's number to three digits: "7" becomes "007" and "123" stays
                    // as it is, while "1234" keeps all four digits.
                    claveClienteNuevo = String.format("%03d", Integer.parseInt(claveClienteNuevo));
                    // Shows the key as the sales point name, a hyphen and the padded number, for
                    // example NAME-007.
                    edtClave.setText(puntoVentaNombre + "-" + claveClienteNuevo);
                } else {
                    // A null reply is treated as the first client, so the key starts at "001".
                    claveClienteNuevo = "001";
                    edtClave.setText(puntoVentaNombre + "-" + claveClienteNuevo);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoId) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoId, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Metodo necesario para implementar los eventos Onclic
     *
     * @param v View con el objeto al que se le realizo el clic
     *
     * */

    @Override
    public void onClick(View v) {
        // Vibrates on every click before it checks which view was pressed.
        vibracion.Vibrar(getContext());
        switch (v.getId()) {
            case R.id.btnResgritrarCliente:
                // Name, address and phone are required, while email is optional and is sent as it
                // stands.
                if (edtNombre.getText().length() > 0 && edtDireccion.getText().length() > 0 && edtTelefono.getText().length() > 0) {
                    // Only the length is checked here, so the phone must be exactly 10 characters
                    // long.
                    if (edtTelefono.getText().length() == 10) {
                        // Splits on single spaces. "Ana Lopez" gives ["Ana","Lopez"] and passes
                        // the 3 and 4 minimums, "Jo Lopez" fails on the first part, and "Ana
                        // Lopez" (two spaces) gives an empty second part and fails.
                        String[] parteNombre = edtNombre.getText().toString().split(" ");
                        if (parteNombre.length >= 2) {
                            String primerNombre = parteNombre[0];
                            String apellido = parteNombre[1];
                            if (primerNombre.length() >= 3 && apellido.length() >= 4) {
                                // Only the name is stripped of accents; the address, phone and
                                // email are sent as typed.
                                nombre = cleanString(edtNombre.getText().toString());
                                telefono = edtTelefono.getText().toString();
                                direccion = edtDireccion.getText().toString();
                                // The city sent is whatever the city spinner last reported through
                                // onItemSelected.
                                registroCliente(nombre, telefono, direccion, edtCorreo.getText().toString(), String.valueOf(puntoVentaID), String.valueOf(ciudad_id));
                            } else {
                                edtNombre.setError("El nombre no es correcto");
                                alertDialog.crearDialogError(getContext(), 13, Constantes.errorInterno, "").show();
                            }
                        } else {
                            edtNombre.setError("El nombre no es correcto");
                            alertDialog.crearDialogError(getContext(), 13, Constantes.errorInterno, "").show();
                        }
                    } else {
                        edtTelefono.setError("El teléfono debe contener 10 digitos");
                        alertDialog.crearDialogError(getContext(), 13, Constantes.errorInterno, "").show();
                    }

                } else {
                    // Reached when any of the three required fields is empty.
                    alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
                }
                break;
            case R.id.btnAgregarCiudad:
                dialogoAgregarCiudad().show();
                break;
        }
    }

    /**
     * Metodo que nos ayuda a quitar cualquier acento de un string
     * @param texto String con el texto
     *
     * @return String
     * */
    public static String cleanString(String texto) {
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // then deletes the marks, so "José Peña" becomes "Jose Pena".
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    /**
     * Metodo que se ejecuta al momento de solicitar registrar un {@link com.ixdavex.marqapp.Entidades.Cliente}
     *
     * @param nombre     String con el nombre
     * @param telefono   String con el telefono
     * @param direccion  String con la direccion
     * @param correo     String con el correo
     * @param puntoVenta String con el id del {@link com.ixdavex.marqapp.Entidades.PuntoVenta}
     * @param ciudadId   String con el id de la ciudad
     *
     * */
    public void registroCliente(String nombre, String telefono, String direccion, String correo, String puntoVenta, String ciudadId) {


        // The log records the seller's id and the key that is current before the request, which is
        // the padded number without the name prefix.
        dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(),
                "Registro cliente. Cliente: " + claveClienteNuevo);

        dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Registro cliente. Cliente: " + claveClienteNuevo);
        dialogoProgreso.show();
        clienteDAO.registroCliente(getContext(), nombre, telefono, direccion, correo, puntoVenta, ciudadId, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {
                dialogoProgreso.dismiss();
                if (resultado != null) {
                    try {
                        // The reply must be JSON with a boolean "response" and a string "message".
                        // A missing key makes getBoolean or getString throw JSONException, which
                        // the catch below shows as an error dialog.
                        JSONObject resposeJson = new JSONObject(resultado);
                        boolean result = resposeJson.getBoolean("response");
                        String message;
                        message = resposeJson.getString("message");
                        if (result) {
                            // Clears the form for the next client. The email field is set to the
                            // literal "S/R" instead of left empty, so that text is sent next time
                            // unless the user edits it.
                            edtNombre.setText("");
                            edtDireccion.setText("");
                            edtTelefono.setText("");
                            edtCorreo.setText("S/R");
                            edtNombre.requestFocus();
                            // Both reloads are asynchronous and each shows the progress dialog
                            // again; a new city adapter brings the selection back to its first
                            // item.
                            llenarSpinnerCiudades();
                            consultaClave();

                            // On success the "data" object must hold "usuario", "password" and
                            // "clave", or the catch below handles the JSONException.
                            JSONObject jsonObject = resposeJson.getJSONObject("data");
                            nick = jsonObject.getString("usuario");
                            pass = jsonObject.getString("password");
                            claveClienteNuevo = jsonObject.getString("clave");
                            dialogoCredenciales(getContext(), nick, pass, claveClienteNuevo).show();
                        } else {
                            // When "response" is false, the server's own message is passed on to
                            // the error dialog.
                            alertDialog.crearDialogError(getContext(), 60, Constantes.errorInterno, message).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                    }
                } else {
                    // A null reply gets the same dialog as a reply that cannot be parsed.
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoId) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoId, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Metodo que se ejecuta para llenar el Spinner con las ciudades que hay
     * */
    public void llenarSpinnerCiudades() {
        // Swaps in a new adapter only for a non-empty list; a null or empty reply leaves whatever
        // the spinner already showed.
        dialogoProgreso.show();
        ciudadDAO.listarCiudad(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> ciudades) {
                dialogoProgreso.dismiss();
                if (ciudades != null) {
                    if (ciudades.size() > 0) {
                        spAdapterCiudad = new SpinnerAdapter(ciudades);
                        spCiudad.setAdapter(spAdapterCiudad);
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoId) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoId, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Metodo que se ejecuta para obtener la ultima ciudad registrada y colocarla en el Spinner
     * */

    public void ultimaCiudad() {
        // Replaces the whole city list with only what listarUltimaCiudad returns, so the spinner
        // holds just those entries until llenarSpinnerCiudades runs again after the next
        // successful registration.
        dialogoProgreso.show();
        ciudadDAO.listarUltimaCiudad(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> ciudad) {
                dialogoProgreso.dismiss();
                if (ciudad != null) {
                    if (ciudad.size() > 0) {
                        spAdapterCiudad = new SpinnerAdapter(ciudad);
                        spCiudad.setAdapter(spAdapterCiudad);
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoId) {
                // A failure here only closes the progress dialog and shows no error.
                dialogoProgreso.dismiss();
            }
        });
    }

    /**
     * Genera un Toast que indica que el registro se realizo correctamente
     *
     * @return Toast
     * */
    public Toast toastRuta() {
        // Inflates a new view on each call and overwrites vistaToast, so each returned Toast owns
        // its own layout.
        vistaToast = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView nombreUsuario = vistaToast.findViewById(R.id.txtTextoToast);
        ImageView iconUsuario = vistaToast.findViewById(R.id.ImagenToast);
        nombreUsuario.setText("Se registró correctamente");
        iconUsuario.setImageResource(R.drawable.ic_usuario);
        // The toast is centred, with a horizontal offset of 1 pixel.
        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }
    /**
     * Este metodo genera un dialogo con las credenciales del {@link com.ixdavex.marqapp.Entidades.Cliente}
     * nuevo
     * */
    public AlertDialog dialogoCredenciales(Context context, String nick, String pass, String clave) {
            // Uses the context passed in rather than getContext(), and stores the result in
            // alertDialogCredenciales so the close button can reach it.
            vistaCredenciales = LayoutInflater.from(context).inflate(R.layout.item_credenciales_usuario, null);
            TextView txvNickname = vistaCredenciales.findViewById(R.id.txtvNicknameUsuario);
            TextView txvPass = vistaCredenciales.findViewById(R.id.txtPassUsuario);
            TextView txvClave = vistaCredenciales.findViewById(R.id.txtvClaveClienteCredencial);
            Button btnCerrar = vistaCredenciales.findViewById(R.id.btnCerrarCredenciarl);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.StyleCredencialUsuario);
            txvClave.setText(clave);
            txvNickname.setText(nick);
            txvPass.setText(pass);
            // Not cancelable, so back or an outside tap cannot close it and the success toast only
            // appears after the close button is pressed.
            builder.setCancelable(false);
            builder.setView(vistaCredenciales);
            alertDialogCredenciales = builder.create();
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogCredenciales.dismiss();
                    toastRuta().show();
                }
            });
            return alertDialogCredenciales;

    }
    /**
     * Metodo se ejecuta cuando se seleciona un item en el Spinner
     *
     * @param parent AdapterView
     * @param view View
     * @param position int
     * @param id long
     *
     * */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the id that the city adapter reports for the chosen position, cast from long to
        // int.
        ciudad_id = (int) spAdapterCiudad.getItemId(position);
    }

    /**
     * Metodo que se ejecuta cuando no hay seleccion en el Spinner
     *
     * @param parent AdapterView
     * */

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Oculta los items de busqueda del menu
     *
     * @param menu Menu
     * @param inflater MenuInflater
     *
     * */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search items while this form is on screen; setHasOptionsMenu(true) is what
        // makes this method run.
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    /**
     * Metodo que nos genera un dialogo para agregar una nueva ciudad
     *
     * @return Alert dialog
     * */
    public AlertDialog dialogoAgregarCiudad() {
        // Builds a new dialog on every click and points edtNombreCiudad and spRegion at its fresh
        // views, so registrarCiudad always reads the latest dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View vistaDialogo = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_agregar_ciudad, null);
        edtNombreCiudad = vistaDialogo.findViewById(R.id.edtNombreCiudad);
        spRegion = vistaDialogo.findViewById(R.id.spRegionCiudad);
        // The region list starts loading before the dialog is shown and fills the spinner whenever
        // its reply arrives.
        llenarSpinnerregion();
        // An AlertDialog closes itself after a button click, so registrarCiudad runs with the
        // dialog already dismissed, including when its own validation fails.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                registrarCiudad();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);

        spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // regionID is read by registrarCiudad, so a city saved before any region is
                // selected is sent with region 0.
                regionID = (int) spAdapterRegion.getItemId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        builder.setView(vistaDialogo);
        alertDialogCiudad = builder.create();
        return alertDialogCiudad;
    }

    /**
     * Metodo para llenar el Spinner de la region
     * */

    public void llenarSpinnerregion() {
        // Unlike the city requests, this call uses no progress dialog and ignores failures; an
        // empty but non-null list still replaces the adapter.
        ciudadDAO.listarRegion(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> regiones) {
                if (regiones != null) {
                    spAdapterRegion = new SpinnerAdapter(regiones);
                    spRegion.setAdapter(spAdapterRegion);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoId) {

            }
        });
    }

    /**
     * Metodo que se ejecuta cuando registramo una nueva ciudad
     * */

    public void registrarCiudad() {
        // Only the city name is checked; the region comes from the region spinner's last
        // selection.
        if (edtNombreCiudad.getText().length() > 0) {
            ciudadDAO.registrarCiudad(getContext(), edtNombreCiudad.getText().toString(), regionID, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String resultado) {
                    if (resultado != null) {
                        // Success is decided only by the reply being exactly one character long;
                        // any other length shows an error, and a null reply does nothing at all.
                        if (resultado.length() == 1) {
                            toastRuta().show();
                            // After the dialog closes, ultimaCiudad refills the city spinner so
                            // that the newly added city can be chosen.
                            alertDialogCiudad.dismiss();
                            ultimaCiudad();
                        } else {
                            alertDialog.crearDialogError(getContext(), 17, Constantes.errorInterno, "").show();
                        }
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int codigoId) {
                    // Failures here are shown under Constantes.errorInterno, while the other
                    // requests use errorComunicacion.
                    alertDialog.crearDialogError(getContext(), codigoId, Constantes.errorInterno, "").show();
                }
            });
        } else {
            alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
        }
    }

    /**
     * Metodo necesario para cuando se detecta un cambio en la conexion a internet
     * @param conectado boolean
     *
     * */
    @Override
    public void notifyInternetConnection(boolean conectado) {
        // Buttons are disabled when the connection drops and enabled again when it returns.
        if (!conectado) {
            btnRegistrar.setEnabled(false);
            btnAgregarCiudad.setEnabled(false);
        } else {
            btnRegistrar.setEnabled(true);
            btnAgregarCiudad.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A LimpiarMemoria task is started in both onStop and onDestroy, so a fragment that stops
        // and is then destroyed starts it twice.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
