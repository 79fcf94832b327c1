/*
 * Shows and edits the client's profile: name, address and phone. The floating button toggles an
 * edit mode that enables the three fields and shows the Save, Cancel and locate controls. Save
 * validates the input, sends it through ClienteDAO and, on a reply of "1", updates the Cliente
 * object, the comparison baselines and the host through onDatosCliente. The locate button
 * registers a network location listener, reads the last known fix and reverse-geocodes it into the
 * address field. The view keeps one registered listener at a time, and onDestroyView removes it.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.onDatosCliente;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class perfilFragment extends Fragment implements View.OnClickListener {
    private EditText edtNombre;
    private EditText edtDireccion;
    private EditText edtTelefono;
    private onDatosCliente listener;
    private FloatingActionButton fabEditar;
    private Button btnGuardar;
    private Button btnCancelar;
    private RatingBar ratingCalificacionUsuario;
    /**
     * Shared ClienteDAO singleton; actualizacionDatos sends the update through it.
     */
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();

    private Cliente cliente;
    /**
     * When true, the next floating button tap enters edit mode; when false, it leaves edit mode.
     */
    private boolean editarActivado = true;
    private boolean direccionOptenida = true;
    private ImageView btnLocalizarUsuario;
    /**
     * Trimmed baselines that actualizarDatos compares against to reject a save that changes
     * nothing. They are replaced after each successful update.
     */
    private String nombreActual;
    private String direccionActual;
    private String telefonoActual;
    /**
     * A latitude and longitude of 0.0 on both counts as no usable fix, and geocoding is skipped.
     */
    private double latitud = 0.0;
    private double longitud = 0.0;
    //Localizacion
    private LocationManager locationManager;
    private Location location;
    /**
     * Holds the listener currently registered with locationManager so it can be removed before
     * re-registering and when the view is destroyed.
     */
    private Localizacion localizacion;
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private Context context;
    private String direccionAux;
    private ArrayList<View> grupView;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;

    public perfilFragment() {
    }

    /**
     * Use this factory: onCreate and onViewCreated need the Cliente stored under the "CLIENTE"
     * key.
     */
    public static perfilFragment getInstance(Cliente cliente) {
        perfilFragment fragment = new perfilFragment();
        Bundle args = new Bundle();
        args.putParcelable("CLIENTE", cliente);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente = getArguments().getParcelable("CLIENTE");
        }
        try {
            // The host is expected to implement onDatosCliente, which receives the new name after
            // a successful save. A failed cast is only logged.
            listener = (onDatosCliente) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        //bottomSheet
        try {
            listenBarraInferior =
                    (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_perfil_usuario, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        edtNombre = (EditText) view.findViewById(R.id.edtNombreUsuario);
        edtDireccion = (EditText) view.findViewById(R.id.edtDireccionUsuario);
        edtTelefono = (EditText) view.findViewById(R.id.edttxtTelefonoUsuario);
        fabEditar = (FloatingActionButton) view.findViewById(R.id.fbMostrarVentanaInferior);
        btnGuardar = (Button) view.findViewById(R.id.btnguardarDatos);
        btnCancelar = (Button) view.findViewById(R.id.btnCancelarDatos);
        ratingCalificacionUsuario = (RatingBar) view.findViewById(R.id.ratingCalificacionUsuario);
        // The rating bar in the shared layout is hidden on this profile screen.
        ratingCalificacionUsuario.setVisibility(RatingBar.INVISIBLE);

        btnLocalizarUsuario = (ImageView) view.findViewById(R.id.btnLocalizarUsuario);
        //establecer datos del cliente
        nombreActual = cliente.getUsuario().getNombre();
        // These baselines, and the name above, come from the Cliente argument. onViewCreated
        // therefore depends on the fragment having been built with getInstance.
        direccionActual = cliente.getDireccion();
        telefonoActual = cliente.getUsuario().getTelefono();
        edtNombre.setSelection(0);
        edtNombre.setText(nombreActual);
        edtDireccion.setText(direccionActual);
        edtTelefono.setText(telefonoActual);

        fabEditar.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnLocalizarUsuario.setOnClickListener(this);

        grupView = new ArrayList<View>();

        context = getContext();
        //bottomSheet
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
        // Snapshot of the address last shown or saved; Cancel restores only the address field from
        // it, while name and phone keep any edits.
        direccionAux = edtDireccion.getText().toString();
        // This assumes the host is an AppCompatActivity with a support action bar, because the
        // result is used without a null check.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setTitle("Perfil");
        ab.setSubtitle("Tu información personal");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The host's menu is expected to contain both search items. They are hidden because this
        // screen has nothing to search.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        MenuItem busc = menu.findItem(R.id.itemBuscarNormal);
        item.setVisible(false);
        busc.setVisible(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbMostrarVentanaInferior:
                // Toggle: the first tap enables the fields and shows the controls, and the second
                // tap hides and disables them again.
                if (editarActivado) {
                    btnGuardar.setVisibility(Button.VISIBLE);
                    btnCancelar.setVisibility(Button.VISIBLE);
                    edtNombre.setEnabled(true);
                    edtTelefono.setEnabled(true);
                    edtDireccion.setEnabled(true);
                    btnLocalizarUsuario.setVisibility(Button.VISIBLE);
                    btnLocalizarUsuario.setEnabled(true);
                    edtNombre.requestFocus();
                    edtNombre.setSelection(edtNombre.getText().length());
                    editarActivado = false;
                } else {
                    // Leaving edit mode through the floating button keeps whatever text was typed,
                    // unlike Cancel, which restores the address.
                    edtNombre.setSelection(0);
                    btnGuardar.setVisibility(Button.INVISIBLE);
                    btnCancelar.setVisibility(Button.INVISIBLE);
                    btnLocalizarUsuario.setVisibility(Button.INVISIBLE);

                    edtNombre.setEnabled(false);
                    edtTelefono.setEnabled(false);
                    edtDireccion.setEnabled(false);
                    btnLocalizarUsuario.setEnabled(false);
                    editarActivado = true;
                }
                break;
            // Cancel returns to view mode and rewrites only the address from direccionAux. The
            // locate button is hidden but not disabled here.
            case R.id.btnCancelarDatos:
                edtNombre.setSelection(0);
                editarActivado = true;
                btnCancelar.setVisibility(Button.INVISIBLE);
                btnGuardar.setVisibility(Button.INVISIBLE);
                edtNombre.setEnabled(false);
                edtTelefono.setEnabled(false);
                edtDireccion.setEnabled(false);
                btnLocalizarUsuario.setVisibility(Button.INVISIBLE);
                edtDireccion.setText(direccionAux);
                break;
            case R.id.btnguardarDatos:
                actualizarDatos();
                break;
            case R.id.btnLocalizarUsuario:
                iniciarLocalizacion();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // This stops location updates registered by iniciarLocalizacion so the listener does not
        // outlive the view. Clearing the field prevents a second removal.
        if (locationManager != null && localizacion != null) {
            locationManager.removeUpdates(localizacion);
            localizacion = null;
        }
        super.onDestroyView();
    }

    //obtener Ubicacion
    public class Localizacion implements LocationListener {
        perfilFragment mainActivity;

        public void setMainActivity(perfilFragment mainActivity) {
            this.mainActivity = mainActivity;
        }

        /**
         * All four callbacks are empty. The listener exists only to keep the provider active, and
         * the address comes from the last known fix read in iniciarLocalizacion.
         */
        @Override
        public void onLocationChanged(Location loc) {
            // Este método se ejecuta cada vez que el GPS recibe nuevas coordenadas
            // debido a la detección de un cambio de ubicacion
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Este método se ejecuta cuando el GPS es desactivado
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Este método se ejecuta cuando el GPS es activado
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * This does nothing without fine or coarse location permission, and it never requests that
     * permission. Only the network provider is used. If both providers are off, a toast appears.
     * If GPS is on but network is off, the system location settings open instead.
     */
    public void iniciarLocalizacion() {
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Localizacion Local = new Localizacion();
                Local.setMainActivity(this);

                if (!isGPSEnabled && !isNetworkEnabled) {
                    Toast.makeText(context, "Else", Toast.LENGTH_SHORT).show();

                } else {

                    if (isNetworkEnabled) {

                        // Registering for updates with a 0 ms and 0 m threshold makes the provider
                        // active; the previous listener is removed first and the last is removed
                        // with the view.
                        if (localizacion != null) {
                            locationManager.removeUpdates(localizacion);
                        }
                        localizacion = Local;
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
                        if (locationManager != null) {
                            // This reads the cached network fix straight away instead of waiting
                            // for the listener just registered.
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            latitud = location.getLatitude();
                            longitud = location.getLongitude();
                            // Geocoding runs unless both coordinates are exactly zero. For
                            // example, (19.4, 0.0) still runs.
                            if (latitud != 0.0 && longitud != 0.0) {
                                try {
                                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                                    // At most one match is requested, and only its first address
                                    // line is written into the field.
                                    List<Address> list = geocoder.getFromLocation(latitud, longitud, 1);
                                    if (!list.isEmpty()) {
                                        Address dirCalle = list.get(0);
                                        // The field is switched to multi-line so a long geocoded
                                        // address wraps.
                                        edtDireccion.setSingleLine(false);
                                        edtDireccion.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                        edtDireccion.setText(dirCalle.getAddressLine(0));
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    } else {
                        Toast.makeText(context, "Else isNetworkEnabled", Toast.LENGTH_SHORT).show();
                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
                //fin de if permisos
            }
            //fin de try
        } catch (Exception e) {
            // Any exception in the lookup is reported with its text, except geocoder I/O errors,
            // which the inner catch only logs.
            Toast.makeText(context, "Error al obtener la Ubicacion " + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    public void actualizarDatos() {
        // Rules checked in order. All three raw fields must be non-empty (error 1). The phone must
        // be exactly 10 characters (error 13). At least one trimmed value must differ from its
        // baseline (error 14). For example, phone "55512345" has length 8 and yields error 13.
        if (edtNombre.length() > 0 && edtTelefono.getText().length() > 0 && edtDireccion.getText().length() > 0) {
            if (edtTelefono.getText().length() == 10) {
                // Inputs are trimmed before comparing, so "Ana " against a baseline of "Ana"
                // counts as unchanged.
                if (edtNombre.getText().toString().trim().equals(nombreActual) && edtTelefono.getText().toString().trim().equals(telefonoActual) && edtDireccion.getText().toString().trim().equals(direccionActual)) {
                    alertDialog.crearDialogError(getContext(), 14, Constantes.errorInterno, "").show();
                } else {
                    actualizacionDatos();
                }
            } else {
                edtTelefono.setError("Teléfono no valido");
                alertDialog.crearDialogError(getContext(), 13, Constantes.errorInterno, "").show();

            }
        } else {
            alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
        }
    }

    public void actualizacionDatos() {
        // The untrimmed field texts are sent together with the client id, user id, point-of-sale
        // id as a string, and the client key.
        String clav = cliente.getClaveCliente().getClave();
        clienteDAO.actualizarCliente(getContext(), edtNombre.getText().toString(), edtTelefono.getText().toString(), edtDireccion.getText().toString(), cliente.getIdCliente(), cliente.getUsuario().getId(), String.valueOf(cliente.getClaveCliente().getPuntoVenta().getId()), clav, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {
                if (resultado != null) {
                    // Only a reply of "1", after trimming, counts as success. Any other reply, or
                    // null, shows internal error 15.
                    if (resultado.trim().equals("1")) {
                        // The Cliente object is updated before the detach check, so the model
                        // changes even if the fragment has left its activity.
                        cliente.getUsuario().setNombre(edtNombre.getText().toString());
                        cliente.getUsuario().setTelefono(edtTelefono.getText().toString());
                        cliente.setDireccion(edtDireccion.getText().toString());
                        if (getActivity() == null) {
                            return;
                        }
                        toastRuta().show();
                        // The new baselines are trimmed, while direccionAux keeps the raw address
                        // that Cancel will restore.
                        nombreActual = edtNombre.getText().toString().trim();
                        telefonoActual = edtTelefono.getText().toString().trim();
                        direccionActual = edtDireccion.getText().toString().trim();
                        direccionAux = edtDireccion.getText().toString();
                        edtNombre.setSelection(0);
                        listener.datosCliente(nombreActual);
                        edtNombre.setEnabled(false);
                        edtTelefono.setEnabled(false);
                        edtDireccion.setEnabled(false);
                        // Save hides the buttons with GONE. editarActivado stays false, so the
                        // next floating button tap takes the leave-edit branch.
                        btnCancelar.setVisibility(Button.GONE);
                        btnGuardar.setVisibility(Button.GONE);

                    } else {
                        alertDialog.crearDialogError(getContext(), 15, Constantes.errorInterno, "").show();
                    }
                } else {
                    alertDialog.crearDialogError(getContext(), 15, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // Transport or server failures are shown as communication errors using the DAO's
                // code.
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Builds a toast from a custom layout with a fixed success text and user icon. The caller must
     * call show().
     */
    public Toast toastRuta() {
        //Vista
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        //Cargando vistas
        TextView textoToast = (TextView) view.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = (ImageView) view.findViewById(R.id.ImagenToast);
        //Agregando valores a las vistas
        textoToast.setText("Se actualizó correctamente");
        imagenToast.setImageResource(R.drawable.ic_usuario);
        // Centered, shifted one pixel horizontally.
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setView(view);
        return toast;
    }

}
