/*
 * Shows the client's profile (name, address and phone) in fields that start out read-only, lets
 * the user switch editing on and off with the floating button, can fill the address from the
 * device's network location by reverse geocoding, and saves changes through ClienteDAO. The
 * Cliente arrives as a Parcelable argument from getInstance, is read in onCreate, and is copied
 * into the fields and into the nombreActual/direccionActual/telefonoActual snapshot in
 * onViewCreated. A save runs actualizarDatos for validation, then actualizacionDatos for the DAO
 * call. Its callback then updates the Cliente and the snapshot and pops the back stack. The host
 * activity is expected to implement OnListenBarraInferior and to be an AppCompatActivity with a
 * support action bar.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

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
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.onDatosCliente;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PerfilFragment extends Fragment implements View.OnClickListener {

    private Button btnGuardar,btnCancelar;
    private ImageView btnLocalizarUsuario;
    private EditText edtNombre, edtDireccion,edtTelefono;
    private BottomSheetBehavior sheetBehavior;
    private FloatingActionButton fabEditar;
    private ArrayList<View> grupView;
    private Context context;
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private Cliente cliente;
    /**
     * True means the next floating-button tap enters edit mode; false means the fields are
     * currently editable.
     */
    private boolean editarActivado = true;
    private RatingBar ratingCalificacionUsuario;
    private OnListenBarraInferior listenBarraInferior;
    private onDatosCliente listener;
    private boolean direccionOptenida = true;

    //ubicaciones
    private LocationManager locationManager;
    private Location location;
    /**
     * Both start at 0.0, and iniciarLocalizacion treats a zero in either coordinate as no usable
     * fix and skips geocoding.
     */
    private double latitud = 0.0, longitud = 0.0;
    /**
     * Snapshot of the last saved values, compared with the trimmed field text to detect an
     * unchanged form and refreshed after each successful save; direccionAux holds the address as
     * first loaded.
     */
    private String nombreActual,direccionActual,telefonoActual,direccionAux;
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    public PerfilFragment() {
        // Required empty public constructor
    }

    /**
     * onViewCreated dereferences cliente without a null check, so the fragment must be created
     * here with a Cliente rather than through the empty constructor.
     */
    public static PerfilFragment getInstance (Cliente cliente){
        PerfilFragment perfilFragment = new PerfilFragment ();
        Bundle args = new Bundle ();
        args.putParcelable ( "CLIENTE",cliente );
        perfilFragment.setArguments ( args );
        return perfilFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        if (getArguments () != null) {
            cliente = getArguments ().getParcelable ( "CLIENTE" );
        }
        /*
            Generación de la instancia para establecer el listener
        */
        try {
            // A host that does not implement the interface only gets a printed stack trace here
            // and leaves the field null.
            listener = (onDatosCliente) getContext ();
        } catch (ClassCastException e) {
            e.printStackTrace ();
        }
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext ();
        } catch (ClassCastException e) {
            e.printStackTrace ();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate ( R.layout.fragment_perfil_usuario, container, false );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated ( view, savedInstanceState );
        // Needed so onCreateOptionsMenu is called to hide the search items while this screen is
        // shown.
        setHasOptionsMenu ( true );

        edtNombre = (EditText) view.findViewById ( R.id.edtNombreUsuario );
        edtDireccion = (EditText) view.findViewById ( R.id.edtDireccionUsuario );
        edtTelefono = (EditText) view.findViewById ( R.id.edttxtTelefonoUsuario );
        fabEditar = (FloatingActionButton) view.findViewById ( R.id.fbMostrarVentanaInferior );
        btnGuardar = (Button) view.findViewById ( R.id.btnguardarDatos );
        btnCancelar = (Button) view.findViewById ( R.id.btnCancelarDatos );
        ratingCalificacionUsuario = (RatingBar)view.findViewById ( R.id.ratingCalificacionUsuario );
        ratingCalificacionUsuario.setVisibility ( View.INVISIBLE );
        btnLocalizarUsuario = (ImageView)view.findViewById ( R.id.btnLocalizarUsuario );

        nombreActual = cliente.getUsuario ().getNombre ();
        direccionActual = cliente.getDireccion ();
        telefonoActual = cliente.getUsuario ().getTelefono ();

        //Obtener nombre e información del usuario
        edtNombre.setSelection ( 0 );
        edtNombre.setText (nombreActual );
        edtDireccion.setText(direccionActual);
        edtTelefono.setText(telefonoActual);

        fabEditar.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnLocalizarUsuario.setOnClickListener ( this );


        grupView = new ArrayList<> ();
        context = getContext ();
        // Hands the host's bottom-bar listener the sheetBehavior field, the new, still empty
        // grupView list and mode 2; context must already be set above.
        listenBarraInferior.cambioEstadoBarra ( sheetBehavior, grupView, 2 );

        // Only the address is put back from this value when editing is cancelled, undoing a
        // geolocated address; name and phone edits stay in their fields.
        direccionAux = edtDireccion.getText ().toString ();

        ActionBar toolbar =((AppCompatActivity)getActivity ()).getSupportActionBar ();
        toolbar.setTitle ( "Perfil" );
        toolbar.setSubtitle ( "Tu información personal" );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu ( menu, inflater );
        // Both items come from the host's menu; findItem returns null if the inflated menu lacks
        // them.
        MenuItem mntmBusqueda = menu.findItem ( R.id.itemBuscar );
        MenuItem mntmBusquedaN = menu.findItem ( R.id.itemBuscarNormal );
        mntmBusqueda.setVisible ( false );
        mntmBusquedaN.setVisible ( false );

    }


    @Override
    public void onClick(View v) {
        // All four clickable views share this listener and are told apart by view id.
        switch (v.getId ()){
            case R.id.btnguardarDatos:
               actualizarDatos ();
                break;
            // Leaves edit mode, hides the action buttons and restores the address captured in
            // onViewCreated.
            case R.id.btnCancelarDatos:
                edtNombre.setSelection ( 0 );
                editarActivado = true;
                btnCancelar.setVisibility ( View.INVISIBLE );
                btnGuardar.setVisibility ( View.INVISIBLE );
                edtNombre.setEnabled ( false );
                edtTelefono.setEnabled ( false );
                edtDireccion.setEnabled ( false );
                btnLocalizarUsuario.setVisibility ( View.INVISIBLE );
                edtDireccion.setText ( direccionAux );
                break;
            case R.id.btnLocalizarUsuario:
                iniciarLocalizacion ();
                break;
            case R.id.fbMostrarVentanaInferior:

                // Enters edit mode and puts the cursor at the end of the name, e.g. after the
                // fifth character for a five-letter name.
                if (editarActivado){
                    btnGuardar.setVisibility ( View.VISIBLE );
                    btnCancelar.setVisibility ( View.VISIBLE );
                    edtNombre.setEnabled ( true );
                    edtTelefono.setEnabled ( true );
                    edtDireccion.setEnabled ( true );
                    btnLocalizarUsuario.setVisibility ( View.VISIBLE );
                    btnLocalizarUsuario.setEnabled ( true );
                    edtNombre.requestFocus ();
                    edtNombre.setSelection ( edtNombre.getText ().length () );
                    editarActivado = false;
                }
                else {
                    edtNombre.setSelection ( 0 );
                    btnGuardar.setVisibility ( View.INVISIBLE );
                    btnCancelar.setVisibility ( View.INVISIBLE );
                    btnLocalizarUsuario.setVisibility ( View.INVISIBLE );
                    edtNombre.setEnabled ( false );
                    edtTelefono.setEnabled ( false );
                    edtDireccion.setEnabled ( false );
                    btnLocalizarUsuario.setEnabled ( false );
                    editarActivado = true;
                }

                break;
        }
    }

    //region ACCIONES PARA OBTENER LA POSICION CON EL GPS

    public void iniciarLocalizacion(){

        // Does nothing unless fine or coarse location permission is already granted, since no
        // permission is requested here. Only the network provider is read. With only GPS enabled,
        // the location settings screen is opened instead. With neither provider enabled, just a
        // toast is shown.
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Localizacion local = new Localizacion();
                local.setMainActivity (this );

                if (!isGPSEnabled && !isNetworkEnabled) {
                    Toast.makeText(context,"Else", Toast.LENGTH_SHORT).show();
                } else {
                    if (isNetworkEnabled) {
                        // Registers for updates and then, right after, reads the cached last known
                        // network fix and unregisters, so the address comes from that cached fix.
                        // If no fix is cached, location is null and the resulting exception ends
                        // in the error toast of the outer catch.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0l, 0f, local);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            locationManager.removeUpdates(local);
                            latitud = location.getLatitude();
                            longitud = location.getLongitude();
                            if (latitud != 0.0 && longitud != 0.0) {
                                try {
                                    Geocoder geocoder;
                                    List<Address> direcciones;
                                    geocoder = new Geocoder(context, Locale.getDefault());
                                    // Asks for at most one address; an IOException is only logged
                                    // and the address field keeps its text.
                                    direcciones = geocoder.getFromLocation(latitud, longitud, 1);

                                    if (!direcciones.isEmpty()) {
                                        Address address = direcciones.get(0);

                                        // Multi-line mode lets the whole first address line show
                                        // instead of being cut to a single line.
                                        edtDireccion.setSingleLine(false);
                                        edtDireccion.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                                        edtDireccion.setText(address.getAddressLine(0));

                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context,"Else isNetworkEnabled", Toast.LENGTH_SHORT).show();
                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
            }
        }
        catch (Exception e) {
            Toast.makeText(context,"Error al obtener la Ubicacion " + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Every callback is empty; the instance is registered only for the brief
     * requestLocationUpdates call in iniciarLocalizacion.
     */
    public class Localizacion implements LocationListener {
        PerfilFragment mainActivity;

        public void setMainActivity(PerfilFragment mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
    //endregion
    public void  actualizarDatos(){
        // Checks run in a fixed order, each with its own error dialog. Any empty field gives code
        // 1. A phone whose length is not exactly 10 gives code 13 and marks the field. Trimmed
        // values all equal to the snapshot give code 14. Otherwise the save runs. For example, a
        // 9-digit phone stops at code 13, and retyping the same name with a trailing space counts
        // as unchanged.
        if (edtNombre.length () > 0 && edtTelefono.getText ().length () > 0 && edtDireccion.getText ().length () > 0){
            if (edtTelefono.getText ().length () == 10){
                if (!(edtNombre.getText ().toString ().trim ().equals ( nombreActual ) &&
                edtTelefono.getText ().toString ().trim ().equals ( telefonoActual ) &&
                        edtDireccion.getText ().toString ().trim ().equals ( direccionActual ))){
                    actualizacionDatos ();
                }else {
                    alertDialog.crearDialogError ( getContext (),14,1,"" ).show ();
                }
            }else {
                edtTelefono.setError ( "Teléfono no valido" );
                alertDialog.crearDialogError ( getContext (),13,1,"" ).show ();
            }
        }else {
            alertDialog.crearDialogError ( getContext (),1,1,"" ).show ();
        }
    }

    public void actualizacionDatos(){

        // The key must contain a hyphen, and only the part after the first one is sent, e.g.
        // "AB-123" gives "123"; a key without a hyphen throws ArrayIndexOutOfBoundsException.
        String claveCliente = cliente.getClaveCliente ().getClave ();
        String[] cadenaClave = claveCliente.split ( "-" );
        claveCliente = cadenaClave[1];

        // Sends the untrimmed field text with the client id, user id, point-of-sale id as a string
        // and the key part; the result comes back through the callback below.
        clienteDAO.actualizarCliente ( getContext (),edtNombre.getText ().toString (),edtTelefono.getText ().toString (),
                edtDireccion.getText ().toString (),cliente.getIdCliente (),cliente.getUsuario ().getId (),
                String.valueOf ( cliente.getClaveCliente ().getPuntoVenta ().getId ()), claveCliente, new DAO.OnResultadoConsulta<String > () {
                    @Override
                    public void consultaSuccess(String resultado) {
                        // Only a trimmed response of exactly "1" counts as success; null or any
                        // other text shows error code 15 and changes nothing.
                        if (resultado != null){
                            if (resultado.trim ().equals ( "1" )){
                                cliente.getUsuario ().setNombre ( edtNombre.getText ().toString () );
                                cliente.getUsuario ().setTelefono ( edtTelefono.getText ().toString () );
                                cliente.setDireccion ( edtDireccion.getText ().toString () );
                                // The Cliente object is already updated at this point, so a
                                // response arriving after the fragment is detached still changes
                                // the model but skips the toast, snapshot refresh and navigation.
                                if (getActivity () == null) {
                                    return;
                                }
                                PerfilFragment.this.toastRuta ().show ();
                                // Refreshing the snapshot makes a second save with the same values
                                // hit the unchanged-data error.
                                nombreActual = edtNombre.getText ().toString ().trim ();
                                telefonoActual = edtTelefono.getText ().toString ().trim ();
                                direccionActual = edtDireccion.getText ().toString ().trim ();
                                // Closes the profile by returning to the previous back-stack
                                // entry.
                                getActivity ().getSupportFragmentManager ().popBackStack ();
                            }else {
                                alertDialog.crearDialogError ( getContext (),15,1,"" ).show ();
                            }
                        }else {
                            alertDialog.crearDialogError ( getContext (),15,1,"" ).show ();
                        }
                    }

                    @Override
                    public void consultaFailed(String resultado, int codigo) {
                        // The failure code from the DAO is passed straight to the error dialog,
                        // with 0 as the second argument where the other calls pass 1.
                        alertDialog.crearDialogError ( getContext (),codigo,0,"" ).show ();
                    }
                } );
    }

    /**
     * Builds but does not show a custom toast from item_toast_ruta; the caller calls show().
     */
    public Toast toastRuta(){
        View vista = LayoutInflater.from ( getContext () ).inflate ( R.layout.item_toast_ruta, null );
        Toast toast = new Toast (getContext ());

        TextView txtTexto = (TextView) vista.findViewById ( R.id.txtTextoToast );
        ImageView imgToast = (ImageView) vista.findViewById ( R.id.ImagenToast );
        txtTexto.setText ( "Se actualizó correctamente" );
        imgToast.setImageResource ( R.drawable.ic_usuario );

        // CENTER combined with itself is just CENTER, with the toast shifted one pixel
        // horizontally.
        toast.setGravity ( Gravity.CENTER | Gravity.CENTER, 1, 0 );
        toast.setDuration ( Toast.LENGTH_SHORT );
        toast.setView ( vista );

        return toast;
    }
}
