/*
 * Shows a client's profile and lets the user edit the name, phone and address. The client arrives
 * in the fragment arguments and fills the fields; the floating button toggles edit mode. Saving
 * validates the input, sends it through ClienteDAO.actualizarCliente and, when the reply is "1",
 * updates the client object, shows a toast and pops the back stack. The locate button fills the
 * address by reverse-geocoding the last known network location.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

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

public class PerfilFragment extends Fragment implements View.OnClickListener {

    private EditText edtNombre,edtDireccion,edtTelefono;
    private RatingBar ratingCalificacionUsuario;
    private ImageView btnLocalizarUsuario;
    private FloatingActionButton fabEditar;
    private Button btnGuardar,btnCancelar;
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    private ArrayList<View> grupView;

    private ClienteDAO clienteDAO=ClienteDAO.getInstance();

    private Cliente cliente;
    /**
     * The nombreActual, direccionActual and telefonoActual fields hold the last saved values and
     * let actualizarDatos reject a save that changes nothing. direccionAux is the address shown
     * when the view was built, and Cancel restores it.
     */
    private String nombreActual,direccionActual,telefonoActual,direccionAux;
    private onDatosCliente listener;
    /**
     * editarActivado true means the fields are read-only and the next fab click will enable
     * editing; false means editing is on.
     */
    private boolean editarActivado=true,direccionOptenida=true;

    private LocationManager locationManager;
    private Location location;
    /**
     * The listener currently registered with the location manager. It is replaced on each locate
     * click and removed in onDestroyView.
     */
    private Localizacion localizacion;
    private Context context;
    /**
     * Zero means no position; geocoding is skipped whenever either coordinate is exactly 0.0.
     */
    private double latitud=0,longitud=0;

    /**
     * Builds the error dialogs from a numeric code; this screen uses codes 1, 13, 14 and 15, plus
     * the server codes passed to consultaFailed.
     */
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();


    public PerfilFragment(){

    }

    /**
     * Stores the client under "CLIENTE"; onViewCreated needs a non-null client with a user, so the
     * fragment should be created here.
     */
    public static PerfilFragment getInstance(Cliente cliente){
        PerfilFragment perfilFragment = new PerfilFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CLIENTE", cliente);
        perfilFragment.setArguments(bundle);
        return perfilFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            this.cliente =  getArguments().getParcelable("CLIENTE");
        }
        try {
            // A failed cast is only printed and leaves listener null; the same applies to
            // listenBarraInferior below.
            listener = (onDatosCliente) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        try {
            listenBarraInferior= (OnListenBarraInferior) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_perfil_usuario, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The fields start with the client's saved values, and editarActivado starts true, so the
        // first fab click turns editing on.
        edtNombre=view.findViewById(R.id.edtNombreUsuario);
        edtDireccion=view.findViewById(R.id.edtDireccionUsuario);
        edtTelefono=view.findViewById(R.id.edttxtTelefonoUsuario);

        fabEditar=view.findViewById(R.id.fbMostrarVentanaInferior);
        btnGuardar=view.findViewById(R.id.btnguardarDatos);
        btnCancelar=view.findViewById(R.id.btnCancelarDatos);
        ratingCalificacionUsuario=view.findViewById(R.id.ratingCalificacionUsuario);
        ratingCalificacionUsuario.setVisibility(View.INVISIBLE);
        btnLocalizarUsuario=view.findViewById(R.id.btnLocalizarUsuario);


        //datos del cliente recibidos en los argumentos del fragmento
        nombreActual=cliente.getUsuario().getNombre();
        direccionActual=cliente.getDireccion();
        telefonoActual=cliente.getUsuario().getTelefono();

        edtNombre.setSelection(0);
        edtNombre.setText(nombreActual);
        edtDireccion.setText(direccionActual);
        edtTelefono.setText(telefonoActual);
        fabEditar.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnLocalizarUsuario.setOnClickListener(this);
        grupView=new ArrayList<>();
        context=getContext();
        // State 2 is the bottom bar state this profile screen asks the host for.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);
        // Read after setText, so this snapshot is the address Cancel restores, not whatever the
        // user types later.
        direccionAux=edtDireccion.getText().toString();


        //Establece el titulo y el Subtitulo de la actividad
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Perfil");
        actionBar.setSubtitle("Tu información personal");
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem buscarItem = menu.findItem(R.id.itemBuscar);
        MenuItem buscarItemNormal=menu.findItem(R.id.itemBuscarNormal);
        buscarItem.setVisible(false);
        buscarItemNormal.setVisible(false);
    }

    //metodo onclik
    @Override
    public void onClick(View view) {
        // The fab toggles edit mode; Cancel forces it back to read-only. The location button is
        // shown and enabled on open, and hidden and disabled on close.
        switch (view.getId()) {
            case R.id.fbMostrarVentanaInferior:
                if(editarActivado){
                    btnGuardar.setVisibility(View.VISIBLE);
                    btnCancelar.setVisibility(View.VISIBLE);

                    edtNombre.setEnabled(true);
                    edtTelefono.setEnabled(true);
                    edtDireccion.setEnabled(true);
                    btnLocalizarUsuario.setVisibility(View.VISIBLE);
                    btnLocalizarUsuario.setEnabled(true);

                    edtNombre.requestFocus();
                    // Puts the cursor at the end of the name so typing continues it.
                    edtNombre.setSelection(edtNombre.getText().length());
                    editarActivado=false;
                }else {
                    edtNombre.setSelection(0);
                    btnGuardar.setVisibility(View.INVISIBLE);
                    btnCancelar.setVisibility(View.INVISIBLE);
                    btnLocalizarUsuario.setVisibility(View.INVISIBLE);


                    edtNombre.setEnabled(false);
                    edtTelefono.setEnabled(false);
                    edtDireccion.setEnabled(false);
                    btnLocalizarUsuario.setEnabled(false);


                    editarActivado=true;
                }

                break;

            case R.id.btnguardarDatos:
                actualizarDatos();
                break;
            // Cancel restores only the address from direccionAux; edited name and phone text stays
            // in the now disabled fields until the next save or reload.
            case R.id.btnCancelarDatos:

                edtNombre.setSelection(0);
                editarActivado=true;
                btnCancelar.setVisibility(View.INVISIBLE);
                btnGuardar.setVisibility(View.INVISIBLE);

                edtNombre.setEnabled(false);
                edtTelefono.setEnabled(false);
                edtDireccion.setEnabled(false);

                btnLocalizarUsuario.setVisibility(View.INVISIBLE);
                edtDireccion.setText(direccionAux);
                break;
            case R.id.btnLocalizarUsuario:
                iniciarLocalizacion();
                break;

        }
    }



    /**
     * Runs only when fine or coarse location permission is already granted, and silently does
     * nothing otherwise. With both providers off it shows a toast. With only GPS on, it opens the
     * location settings. With network on, it reads the last known network position and writes the
     * first address line into the address field. If no last known position exists, the resulting
     * exception lands in the outer catch and appears as an error toast.
     */
    public void iniciarLocalizacion(){
        try {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled, isNetworkEnabled;
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Localizacion local = new Localizacion();
                local.setMainActivity(this);
                if (!isGPSEnabled && !isNetworkEnabled) {
                    Toast.makeText(context, "Else", Toast.LENGTH_SHORT).show();
                } else {
                    if (isNetworkEnabled) {
                        // Registers a listener with no callbacks and zero interval and distance;
                        // the previous one is removed first and the last is removed with the view,
                        // and only the last known location is used.
                        if (localizacion != null) {
                            locationManager.removeUpdates(localizacion);
                        }
                        localizacion = local;
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, local);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            latitud = location.getLatitude();
                            longitud = location.getLongitude();
                            // A position of exactly 0.0 in either coordinate is treated as
                            // missing, so the address field is left unchanged.
                            if (latitud != 0.0 && longitud != 0.0) {
                                try {
                                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                                    // Asks for at most one result; an empty list leaves the field
                                    // as it was, and an IOException from the geocoder is only
                                    // printed.
                                    List<Address> list = geocoder.getFromLocation(latitud, longitud, 1);


                                    if (!list.isEmpty()) {
                                        Address DirCalle = list.get(0);
                                        // Allows the address to wrap over several lines, because a
                                        // full address line can be long.
                                        edtDireccion.setSingleLine(false);
                                        edtDireccion.setImeOptions(1073741824);
                                        edtDireccion.setText(DirCalle.getAddressLine(0));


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
            }
        }catch (Exception e) {
            Toast.makeText(context,"Error al obtener la Ubicacion "+e.toString() , Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listener together with the view, so the location manager does not keep a
        // reference after the screen is gone.
        if (locationManager != null && localizacion != null) {
            locationManager.removeUpdates(localizacion);
            localizacion = null;
        }
        super.onDestroyView();
    }

    /**
     * Every callback is empty, so updates delivered to this listener change nothing; the position
     * is read only through getLastKnownLocation.
     */
    public class Localizacion implements LocationListener {
        PerfilFragment mainActivity;

        public void setMainActivity(PerfilFragment mainActivity) {
            this.mainActivity = mainActivity;
        }
        @Override
        public void onLocationChanged(Location loc) {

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



    /**
     * The checks run in this order: any empty field shows error 1; a phone whose length is not
     * exactly 10 characters shows error 13; values that match the saved ones after trimming show
     * error 14. For example, "5512345" fails with 13, and a name of "Ana " compared to a saved
     * "Ana" counts as unchanged.
     */
    public void actualizarDatos(){
        if(edtNombre.length()>0 &&edtTelefono.getText().length()>0 && edtDireccion.getText().length()>0){
            if(edtTelefono.getText().length()==10){
                if(edtNombre.getText().toString().trim().equals(nombreActual)
                        &&edtTelefono.getText().toString().trim().equals(telefonoActual)
                        &&edtDireccion.getText().toString().trim().equals(direccionActual)){
                    alertDialog.crearDialogError(getContext(), 14, Constantes.errorInterno,"").show();

                }else {

                    actualizacionDatos();
                }
            }else {
                edtTelefono.setError("Teléfono no valido");
                alertDialog.crearDialogError(getContext(), 13, Constantes.errorInterno,"").show();
            }
        }else {
            alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno,"").show();

        }
    }




    public void actualizacionDatos(){
        // The client key is split on "-" and its second part is sent; for example, "PV1-0042"
        // sends "0042". A key without "-" throws at datos[1].
        String[] datos=cliente.getClaveCliente().getClave().split("-");
        String claveCliente=datos[1];

        // Sends the untrimmed field text along with the client, user and point of sale ids; the
        // point of sale id is sent as a string.
        clienteDAO.actualizarCliente(getContext(), edtNombre.getText().toString(), edtTelefono.getText().toString(),
                edtDireccion.getText().toString(), cliente.getIdCliente(),cliente.getUsuario().getId(),
                String.valueOf(cliente.getClaveCliente().getPuntoVenta().getId()), claveCliente, new DAO.OnResultadoConsulta<String>() {
                    @Override
                    public void consultaSuccess(String resultado) {
                       // Only a reply that trims to "1" counts as success; a null reply or any
                       // other text shows error 15 and leaves the fields for another try.
                       if(resultado!=null){
                           if (resultado.trim().equals("1")){
                               cliente.getUsuario().setNombre(edtNombre.getText().toString());
                               cliente.getUsuario().setTelefono(edtTelefono.getText().toString());
                               cliente.setDireccion(edtDireccion.getText().toString());

                               // The client object is updated even when the reply arrives after
                               // the fragment has detached; in that case the toast, the saved
                               // values and the navigation are skipped.
                               if (getActivity() == null) {
                                   return;
                               }
                               toastRuta().show();
                               nombreActual = edtNombre.getText().toString().trim();
                               telefonoActual=edtTelefono.getText().toString().trim();
                               direccionActual=edtDireccion.getText().toString().trim();

                               // Leaves this screen after a successful save; the fragment was
                               // checked above to still be attached.
                               getActivity().getSupportFragmentManager().popBackStack();
                           }else {
                               alertDialog.crearDialogError(getContext(), 15, Constantes.errorInterno,"").show();
                           }
                       }else {
                           alertDialog.crearDialogError(getContext(), 15, Constantes.errorInterno,"").show();
                       }

                    }

                    @Override
                    public void consultaFailed(String mensaje, int codigo) {
                        // The failure code from the DAO is passed straight to the dialog, tagged
                        // as a communication error.
                        alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion,"").show();

                    }
        });


    }

    /**
     * Builds a short centered toast from the item_toast_ruta layout with a fixed success text and
     * the user icon; the caller must call show().
     */
    public Toast toastRuta(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View layout = inflater.inflate(R.layout.item_toast_ruta,null);
        final Toast toast = new Toast(getContext());


        TextView txtTexto = layout.findViewById(R.id.txtTextoToast);
        ImageView imgToast = layout.findViewById(R.id.ImagenToast);

        txtTexto.setText("Se actualizó correctamente");
        imgToast.setImageResource(R.drawable.ic_usuario);
        toast.setGravity(Gravity.CENTER,1,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        return toast;
    }

}
