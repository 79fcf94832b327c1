/*
 * Fragment screen that registers a new client for one point of sale and can add a new city on the
 * way. The point-of-sale id and name come from the arguments written by getInstance, and the host
 * context is cast to two listener interfaces in onCreate before onViewCreated relies on them. Once
 * the view exists it wires the buttons and city spinner, creates the shared progress dialog, loads
 * the city list and asks the server for the next client key. The register button validates the
 * form and sends it through ClienteDAO; on success the form is reset, a fresh key is fetched and
 * the returned credentials are shown. The add-city dialog loads regions, registers the city
 * through CiudadDAO and then reloads the spinner, while spinner callbacks keep ciudad_id and
 * regionID current for these requests.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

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

import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.DAO.CiudadDAO;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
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

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for both buttons, selection listener for the city spinner only,
 * and receiver of connectivity changes that toggle those buttons.
 */
public class RegistroClienteFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnNotificacionInternet {
    private EditText edtClave, edtNombre, edtDireccion, edtTelefono, edtCorreo, edtNombreCiudad;
    private Spinner spCiudad, spRegion;
    private SpinnerAdapter spAdapterCiudad, spAdapterRegion;
    private Button btnRegistrar, btnAgregarCiudad;
    /**
     * ciudad_id and regionID hold the adapter item id of the last selected spinner row and stay 0
     * until a selection event fires; puntoVentaID is read from the arguments.
     */
    private int ciudad_id, puntoVentaID, regionID;
    /**
     * claveClienteNuevo holds the zero-padded key from consultaClave and is overwritten with the
     * server's key when a registration succeeds.
     */
    private String nombre, telefono, direccion, correo, claveClienteNuevo, puntoVentaNombre;
    private String nick, pass;
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private CiudadDAO ciudadDAO = CiudadDAO.getInstance();
    /**
     * Created once in onViewCreated and shared by every request that shows progress, so none of
     * those requests may start before the view is created.
     */
    private ProgressDialog dialogoProgreso;
    private View vistaToast, vistaCredenciales;
    /**
     * alertDialogCiudad is kept so the callback in registrarCiudad can dismiss the dialog built by
     * dialogoAgregarCiudad.
     */
    private AlertDialog alertDialogCredenciales, alertDialogCiudad;
    private Dialogos dialogos = new Dialogos();
    private Vibracion vibracion = new Vibracion();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private OnFragmentListene fragmentActivo;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    private CrearProgressDialog progressDialog;

    public RegistroClienteFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the id and name under "PUNTOVENTAID" and "NOMBREPV", the same keys onCreate reads
     * back, so the values travel with the fragment's arguments.
     */
    public static RegistroClienteFragment getInstance(int idPuntoVenta, String nombrePv) {
        RegistroClienteFragment registroClienteFragment = new RegistroClienteFragment();
        Bundle parametros = new Bundle();
        parametros.putInt("PUNTOVENTAID", idPuntoVenta);
        parametros.putString("NOMBREPV", nombrePv);
        registroClienteFragment.setArguments(parametros);
        return registroClienteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments puntoVentaID stays 0 and puntoVentaNombre stays null, so the key field
        // would read "null-001".
        if (getArguments() != null) {
            puntoVentaNombre = getArguments().getString("NOMBREPV");
            puntoVentaID = getArguments().getInt("PUNTOVENTAID");
        }
        // The host must implement OnFragmentListene and OnListenBarraInferior; a failed cast only
        // prints the trace and leaves the field null, which onViewCreated then dereferences.
        try {
            fragmentActivo = (OnFragmentListene) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registrar_cliente, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtClave = (EditText) view.findViewById(R.id.txvtClaveRegistroCliente);
        edtNombre = (EditText) view.findViewById(R.id.txvtNombreRegistroCliente);
        edtDireccion = (EditText) view.findViewById(R.id.txvtDireccionRegistroCliente);
        edtTelefono = (EditText) view.findViewById(R.id.txvtTelefonoRegistroCliente);
        edtCorreo = (EditText) view.findViewById(R.id.txvtCorreoRegistroCliente);
        btnRegistrar = (Button) view.findViewById(R.id.btnResgritrarCliente);
        btnAgregarCiudad = (Button) view.findViewById(R.id.btnAgregarCiudad);
        spCiudad = (Spinner) view.findViewById(R.id.spinnerCiudadRegistroCliente);
        btnRegistrar.setOnClickListener(this);
        btnAgregarCiudad.setOnClickListener(this);
        spCiudad.setOnItemSelectedListener(this);
        // lista de la vista para el control de la barra inferior
        grupView = new ArrayList<>();
        // cambio en la bsb
        listenBarraInferior.cambioEstadoBarra(this.sheetBehavior, this.grupView, 2);
        // progress dialog
        progressDialog = new CrearProgressDialog();
        // The progress dialog has to exist before the two loads below, because
        // llenarSpinnerCiudades and consultaClave both call show on it.
        dialogoProgreso = progressDialog.CargarProgressDialog(this.getContext());
        // Llenar spiner
        llenarSpinnerCiudades();
        // The city load and the key query are separate asynchronous requests started back to back;
        // nothing here orders their callbacks.
        consultaClave();
        //Menu option
        setHasOptionsMenu(true);
        // Fragmento Activo
        fragmentActivo.fragmentFocus(this);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Requests the next client key for puntoVentaID and writes it into edtClave as the
     * point-of-sale name, a dash and the key.
     */
    public void consultaClave() {
        dialogoProgreso.show();
        clienteDAO.consultarClave(this.getContext(), puntoVentaID, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {
                progressDialog.CargarProgressDialog(getContext()).dismiss();
                if (resultado != null) {
                    // Example: a result of "7" is padded by %03d to "007", giving "<name>-007"; a
                    // value of 1000 or more keeps all its digits.
                    claveClienteNuevo = resultado;
                    //Formateamos la clave para que aparezca dentro de un rango de 00x
                    claveClienteNuevo = String.format("%03d", Integer.parseInt(claveClienteNuevo));
                    //se pone la clave generada en el EditText
                    edtClave.setText(puntoVentaNombre + "-" + claveClienteNuevo);
                } else {
                    // A null result means there is no key to continue from, so the first key "001"
                    // is used.
                    claveClienteNuevo = "001";
                    edtClave.setText(puntoVentaNombre + "-" + claveClienteNuevo);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // On failure the progress dialog is closed and the code returned by the request is
                // shown as a communication error.
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click vibrates before the button is identified.
        vibracion.Vibrar(this.getContext());
        switch (view.getId()) {
            case R.id.btnResgritrarCliente:
                //validar que los campos tenga datos
                if (edtNombre.getText().length() > 0 && edtDireccion.getText().length() > 0 && edtTelefono.getText().length() > 0) {
                    //validar de forma correcta el telefono de 10 digitos
                    if (edtTelefono.getText().length() != 10) {
                        // Only the length is checked, so exactly 10 characters passes; the error
                        // is set on the field and the method returns before any request is sent.
                        edtTelefono.setError("El teléfono debe contener 10 digitos");
                        alertDialog.crearDialogError(getContext(), 13, Constantes.errorInterno, "").show();
                        return;
                    }
                    // Only the name is stripped of accents; phone and address go as typed, the
                    // email is read directly, and the city is whatever ciudad_id the spinner last
                    // set.
                    nombre = cleanString(edtNombre.getText().toString());
                    telefono = edtTelefono.getText().toString();
                    direccion = edtDireccion.getText().toString();
                    registroCliente(nombre, telefono, direccion, edtCorreo.getText().toString(), String.valueOf(puntoVentaID), String.valueOf(ciudad_id));
                } else {
                    // Name, address and phone are required, while the email field may be empty.
                    alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
                }
                break;

            case R.id.btnAgregarCiudad:
                dialogoAgregarCiudad().show();
                break;
        }
    }

    /**
     * NFD splits each accented letter into its base letter plus combining marks, and the regex
     * removes the marks, so "José Núñez" becomes "Jose Nunez". It is static and uses no fragment
     * state.
     */
    public static String cleanString(String input) {
        String original = input;
        // Quita los acentos y demás marcas diacríticas
        String cleanString = Normalizer.normalize(original, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return cleanString;
    }

    /**
     * Sends the client data through ClienteDAO and interprets the reply as JSON with the keys read
     * below.
     */
    public void registroCliente(String nombre, String telefono, String direccion, String correo, String puntoventaId, String ciudadId) {
        dialogoProgreso.show();
        clienteDAO.registroCliente(getContext(), nombre, telefono, direccion, correo, puntoventaId, ciudadId, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
                dialogoProgreso.dismiss();
                if (respuesta != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(respuesta);
                        // getBoolean and getString throw JSONException when a key is missing or of
                        // the wrong type, which lands in the catch block.
                        boolean response = jsonObject.getBoolean("response");
                        String message = jsonObject.getString("message");
                        // On success the form is reset with the email prefilled as "S/R", focus
                        // returns to the name field, and the city list and next key are requested
                        // again while the credentials dialog opens.
                        if (response) {
                            //Limpiar los datos de los edittext
                            edtNombre.setText("");
                            edtDireccion.setText("");
                            edtTelefono.setText("");
                            edtCorreo.setText("S/R");
                            ////Foco en el edittext
                            edtNombre.requestFocus();
                            llenarSpinnerCiudades();
                            //Genera una nueva clave y la pone en el edittext
                            consultaClave();

                            //Mostrar los datos de acceso
                            JSONObject arrayDatos = jsonObject.getJSONObject("data");
                            nick = arrayDatos.getString("usuario");
                            pass = arrayDatos.getString("password");
                            // The key shown in the dialog comes from the response; the
                            // consultaClave just started may overwrite this field again when its
                            // callback runs.
                            claveClienteNuevo = arrayDatos.getString("clave");
                            dialogoCredenciales(getContext(), nick, pass, claveClienteNuevo).show();
                        } else {
                            // A false response shows the server's message text in the error
                            // dialog.
                            alertDialog.crearDialogError(getContext(), 60, Constantes.errorInterno, message).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, missing keys and a null reply all end in the same
                        // internal error dialog.
                        e.printStackTrace();
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                    }
                } else {
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Replaces the city spinner's adapter with the full list; a null or empty list leaves the
     * previous adapter in place.
     */
    public void llenarSpinnerCiudades() {
        dialogoProgreso.show();
        ciudadDAO.listarCiudad(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                dialogoProgreso.dismiss();
                if (lista != null && lista.size() > 0) {
                    spAdapterCiudad = new SpinnerAdapter(lista);
                    spCiudad.setAdapter(spAdapterCiudad);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Used after a city is added, this replaces the spinner's contents with the list
     * listarUltimaCiudad returns. A failure only closes the progress dialog and shows no error.
     */
    public void ultimaCiudad() {
        dialogoProgreso.show();
        ciudadDAO.listarUltimaCiudad(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                dialogoProgreso.dismiss();
                if (lista != null && lista.size() > 0) {
                    spAdapterCiudad = new SpinnerAdapter(lista);
                    spCiudad.setAdapter(spAdapterCiudad);
                }

            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                dialogoProgreso.dismiss();
            }
        });
    }

    public Toast toastRuta() {
        // A new view is inflated on every call, so each toast gets its own layout with the fixed
        // success text and icon, centred on screen.
        vistaToast = LayoutInflater.from(this.getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(this.getContext());
        TextView txtTexto = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imgToast = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        txtTexto.setText("Se registró correctamente");
        imgToast.setImageResource(R.drawable.ic_usuario);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }

    /**
     * Fills the credentials layout with the user, password and client key. Because the dialog is
     * not cancelable, only btnCerrar closes it, and closing shows the success toast.
     */
    public AlertDialog dialogoCredenciales(Context context, String nick, String pass, String claveCredenciall) {
        vistaCredenciales = LayoutInflater.from(context).inflate(R.layout.item_credenciales_usuario, null);
        TextView txtNick = (TextView) vistaCredenciales.findViewById(R.id.txtvNicknameUsuario);
        TextView txtPass = (TextView) vistaCredenciales.findViewById(R.id.txtPassUsuario);
        TextView txtClaveCl = (TextView) vistaCredenciales.findViewById(R.id.txtvClaveClienteCredencial);
        Button btnCerrar = (Button) vistaCredenciales.findViewById(R.id.btnCerrarCredenciarl);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.StyleCredencialUsuario);
        txtClaveCl.setText(claveCredenciall);
        txtNick.setText(nick);
        txtPass.setText(pass);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(vistaCredenciales);
        // Stored in the field because the close listener reads alertDialogCredenciales when it is
        // clicked.
        alertDialogCredenciales = dialogBuilder.create();
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCredenciales.dismiss();
                toastRuta().show();
            }
        });
        return alertDialogCredenciales;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter's long item id is narrowed to int and becomes the city sent with the next
        // registration.
        ciudad_id = (int) spAdapterCiudad.getItemId(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Both search items must exist in the menu inflated by the host, since findItem's result
        // is used without a null check.
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }
    //ALERT DIALOG

    public AlertDialog dialogoAgregarCiudad() {
        // Builds the add-city dialog: a name field and a region spinner, with OK sending
        // registrarCiudad and Cancel closing the dialog.
        AlertDialog.Builder dialogoBuilder = new AlertDialog.Builder(getContext());
        View vistaAlertDialogAgregarCourier = LayoutInflater.
                from(getContext()).inflate(R.layout.item_alertdialog_agregar_ciudad, null);
        edtNombreCiudad = (EditText) vistaAlertDialogAgregarCourier.findViewById(R.id.edtNombreCiudad);
        spRegion = (Spinner) vistaAlertDialogAgregarCourier.findViewById(R.id.spRegionCiudad);
        // Regions load asynchronously, so the spinner may still be empty when the dialog first
        // appears.
        llenarSpinnerregion();

//Botones de acción
        dialogoBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo, int codigoEvento) {

                registrarCiudad();
            }
        });
        dialogoBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogo, int codigoEvento) {
                dialogo.dismiss();
            }
        });
        // With cancelable off, the dialog can only be closed through its buttons.
        dialogoBuilder.setCancelable(false);

        // regionID keeps its earlier value, 0 at first, until this listener reports a selection.
        spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                regionID = (int) spAdapterRegion.getItemId(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dialogoBuilder.setView(vistaAlertDialogAgregarCourier);
        alertDialogCiudad = dialogoBuilder.create();
        return alertDialogCiudad;
    }

    /**
     * Loads regions without the progress dialog and ignores failures; unlike the city loaders, a
     * non-null empty list still replaces the adapter.
     */
    public void llenarSpinnerregion() {
        ciudadDAO.listarRegion(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista != null) {
                    spAdapterRegion = new SpinnerAdapter(lista);
                    spRegion.setAdapter(spAdapterRegion);
                }

            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
            }
        });
    }

    /**
     * Requires a non-empty city name and registers it under the current regionID.
     */
    public void registrarCiudad() {
        if (edtNombreCiudad.getText().length() > 0) {
            ciudadDAO.registrarCiudad(getContext(), edtNombreCiudad.getText().toString(), regionID, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String respuesta) {
                    if (respuesta != null) {
                        // A reply exactly one character long counts as success; a longer reply
                        // shows an error and a null reply does nothing.
                        if (respuesta.length() == 1) {
                            toastRuta().show();
                            alertDialogCiudad.dismiss();
                            // After success the spinner is reloaded through ultimaCiudad rather
                            // than the full list.
                            ultimaCiudad();
                        } else {
                            alertDialog.crearDialogError(getContext(), 17, Constantes.errorInterno, "").show();
                        }

                    }
                }

                @Override
                public void consultaFailed(String mensaje, int codigo) {
                    alertDialog.crearDialogError(getContext(), codigo, Constantes.errorInterno, "").show();
                }
            });
        } else {
            // An empty city name shows the same internal error code used for missing client
            // fields.
            alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
        }
    }

    @Override
    public void notifyInternetConnection(boolean isConnected) {
        // The buttons are disabled on loss of connection and are enabled again here when the
        // connection comes back.
        if (!isConnected) {
            btnRegistrar.setEnabled(false);
            btnAgregarCiudad.setEnabled(false);
        } else {
            btnRegistrar.setEnabled(true);
            btnAgregarCiudad.setEnabled(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // LimpiarMemoria is started here and again in onDestroy, so a fragment that stops and is
        // then destroyed starts it twice.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
