/*
 * Shows sales staff locations on a Google Map for an administrator and asks a chosen person's
 * device to report its position. After the view is created, the map loads asynchronously while
 * listarPersonal fills the spinner and a list of coordinates kept in step with it. Selecting the
 * item with id 0 plots the stored points; any other id clears the map, sends a location-request
 * push and redraws that person from a fresh query. Positions also arrive from two listeners: the
 * broadcast receiver calls dibujarMarcador and the SMS receiver calls messageReceived, the latter
 * only between onStart and onStop. All drawing goes through the shared googleMap field, so it
 * depends on onMapReady having run.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixdavex.marqapp.Administracion.Adapters.LocalizacionAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LocalizacionDAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Localizacion;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.GoogleMaps;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.MensajeListener;
import com.ixdavex.marqapp.Recursos.ReceptorSMS;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map, click, broadcast-marker and SMS listener, so callbacks from all of these
 * land on the same fields and draw on the same googleMap.
 */
public class LocalizacionFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, GoogleMaps, MensajeListener {

    //Objeetos de la vista
    private View vistaToast;
    private View vistaAlert,vistaCredenciales;
    private Spinner spPersonal;
    private FloatingActionButton fabActualizarUbicacion;
    private EditText edtAlert;
    private ImageView imageView;
    private TextView txtMensajeAlert, txtTituloAlert;

    //Objeetos del mapa
    private SupportMapFragment supportMapFragment;
    private GoogleMap googleMap;
    /**
     * Holds only the most recently added marker; each addMarker call overwrites it.
     */
    private Marker rutaMarker;

    //Variables globales
    private Usuario usuario;
    //Bundles
    private final static String BUNDLE_USUARIO = "USUARIO";

    //Inicializadores
    private String mensajeGps = "C";
    /**
     * latitudDir and longitudDir are written by dibujarPuntosPersonal just before
     * getCurrentLocation reads them. latitudGps and longitudGps are written by messageReceived.
     */
    private double latitudDir, longitudDir, latitudGps, longitudGps;
    private Date fechaActual = new Date();
    private String numeroTelefono;
    /**
     * personal_id is the item id of the current spinner selection; 0 selects the general view, and
     * the refresh button reuses it.
     */
    private int posNumeros, personal_id, ultpos,posNum;
    SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    //DAO
    private LocalizacionDAO localizacionDAO = LocalizacionDAO.getInstance();
    private NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();

    //Listas de localizacions
    private List<LatLng> puntosGPSGeneral = new ArrayList<>();
    private List<LatLng> puntosGPS = new ArrayList<>();
    private List<Localizacion> personalList = new ArrayList<>();
    //ADAPTERS
    private LocalizacionAdapter localizacionAdapter;

    //PROGRESS DIALOG
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;

    //LISTEN BROADCAST
    BroadcastNotificacion broadcastNotificacion = new BroadcastNotificacion();
    /**
     * Candidate bodies for the location-request push, loaded from resources in onViewCreated; one
     * is chosen at random per request.
     */
    private String []rutaMensaje;

    public LocalizacionFragment() {
    }

    /**
     * Passes the user through the arguments bundle so it survives fragment recreation; onCreate
     * reads it back, and jsonUbicacion needs it for the sender id.
     */
    public static LocalizacionFragment getInstance(Usuario usuario) {
        LocalizacionFragment fragment = new LocalizacionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_USUARIO, usuario);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            usuario = getArguments().getParcelable(BUNDLE_USUARIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.localizacion_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        spPersonal = view.findViewById(R.id.spPersonal);
        fabActualizarUbicacion = view.findViewById(R.id.fab_actualizarUbicacion);

        supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then googleMap is null and no drawing
        // method can run.
        supportMapFragment.getMapAsync(this);
        listarPersonal();

        rutaMensaje = getResources().getStringArray(R.array.mensaje_notificacion_ubicacion);

        // Registers this fragment so the broadcast receiver can call dibujarMarcador.
        broadcastNotificacion.marcadorListener(this);
        fabActualizarUbicacion.setOnClickListener(this);
        progressDialog = new CrearProgressDialog();

        spPersonal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: selecting an item with id 7 clears the map, shows the refresh button
                // and requests a location for 7. An item with id 0 hides the button and plots the
                // general points instead.
                personal_id = (int) localizacionAdapter.getItemId(position);
                ultpos = position;
                if (personal_id != 0) {
                    limpiarMap();
                    fabActualizarUbicacion.setVisibility(View.VISIBLE);
                    enviarNotificacionUbicacion(personal_id);
                } else {
                    fabActualizarUbicacion.setVisibility(View.GONE);
                    dibujarPuntosGeneral();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*TITULO DE LA ACTIVITY*/
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Localización");
        actionBar.setSubtitle("Ubicación GPS del personal venta");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_actualizarUbicacion:
                // Repeats the location request for whoever is currently selected in the spinner.
                enviarNotificacionUbicacion(personal_id);
                break;
        }
    }

    //Retorna un Toast personalizado
    public Toast toastRuta() {
        // Inflated without a parent because the view becomes the toast's own content.
        // Gravity.CENTER with an x offset of 1 places it in the middle of the screen.
        vistaToast = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView txtTextoToast = vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = vistaToast.findViewById(R.id.ImagenToast);

        txtTextoToast.setText("Se solicito la ubicación con éxito");
        imagenToast.setImageResource(R.drawable.ic_marcker_ruta);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }

    //Cuando el mapa este listo, inicializar el googleMap
    @Override
    public void onMapReady(GoogleMap mapGPS) {
        googleMap = mapGPS;
    }

    //Metodo para listar todo el personal de venta dado de alta en el sistema
    public void listarPersonal() {
        // On the first call from onViewCreated, personal_id still has its default of 0.
        localizacionDAO.listarpersonal(getContext(), personal_id, new DAO.OnResultadoListaConsulta<Localizacion>() {
            @Override
            public void consultaSuccess(List<Localizacion> resultado) {
                if (resultado != null) {
                    try {
                        localizacionAdapter = new LocalizacionAdapter(getContext(), resultado);
                        spPersonal.setAdapter(localizacionAdapter);
                        spPersonal.setPrompt("Sin Resultados Para Mostrar");
                        personalList = resultado;
                        // Cleared before refilling so repeated loads don't append duplicates and
                        // shift the pairing with the adapter.
                        puntosGPSGeneral.clear();
                        for (int i = 0; i < resultado.size(); i++) {
                            // The list is cleared before each load, so index i pairs with the
                            // adapter item at the same position.
                            puntosGPSGeneral.add(new LatLng(resultado.get(i).getLatitud(), resultado.get(i).getLonguitud()));
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigo) {
                Toast.makeText(getContext(), "No hay información", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Este metodo dibuja en el mapa la ubicación de todo el personal
    public void dibujarPuntosGeneral() {
        // Requires listarPersonal to have succeeded, because localizacionAdapter is null until
        // then.
        if (localizacionAdapter.getCount() > 0) {
            // Starts at index 1, so adapter item 0 never gets a marker.
            for (int i = 1; i < localizacionAdapter.getCount(); i++) {
                rutaMarker = googleMap.addMarker(new MarkerOptions()
                        .position(puntosGPSGeneral.get(i))
                        .title(localizacionAdapter.getItem(i).getPersonalVenta_nombre())
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marcker_ruta)));
                // The camera goes to the same fixed point at zoom 8 on every pass, so the final
                // view doesn't depend on the markers drawn.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.212186, -100.875574), 8));
            }
        }
    }

    //Este metodo dibuja en el mapa la ubicación del personal solicitado
    public void dibujarPuntosPersonal(final int idPersonal, final boolean conectado) {
        // Re-queries rather than reusing personalList, then keeps only entries whose id equals
        // idPersonal. If several match, each gets a marker and the camera ends on the last one.
        localizacionDAO.listarpersonal(getContext(), idPersonal, new DAO.OnResultadoListaConsulta<Localizacion>() {
            @Override
            public void consultaSuccess(List<Localizacion> resultado) {
                if (resultado != null) {
                    try {
                        // Clears earlier markers, including SMS ones, so only the requested person
                        // remains.
                        limpiarMap();
                        for (int i = 0; i < resultado.size(); i++) {
                            if (resultado.get(i).getPersonalVenta_id() == idPersonal) {
                                latitudDir = resultado.get(i).getLatitud();
                                longitudDir = resultado.get(i).getLonguitud();
                                LatLng ruta = new LatLng(latitudDir, longitudDir);
                                // A connected person gets their name and a geocoded address as
                                // snippet; otherwise the marker is titled "Localizacion Pendiente"
                                // at the stored coordinates.
                                if (conectado) {
                                    // getCurrentLocation reads latitudDir and longitudDir, so they
                                    // must be assigned before this call, as they are just above.
                                    rutaMarker = googleMap.addMarker(new MarkerOptions()
                                            .position(ruta)
                                            .title(resultado.get(i).getPersonalVenta_nombre())
                                            .snippet(getCurrentLocation())
                                            .draggable(true)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marcker_ruta)));
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ruta, 17));
                                } else {
                                    rutaMarker = googleMap.addMarker(new MarkerOptions()
                                            .position(ruta)
                                            .title("Localizacion Pendiente")
                                            .draggable(true)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marcker_ruta)));
                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ruta, 17));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigo) {
                Toast.makeText(getContext(), "No hay información", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Limpia todo lo dibujado en el mapa
    public void limpiarMap() {
        googleMap.clear();
    }

    //Devuelve la direccion actual
    private String getCurrentLocation() {
        // Asks for at most one result and returns its first address line. It returns null when
        // there is no result or an IOException occurs, which leaves the marker snippet empty.
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        String addressLine = null;
        try {
            List<Address> addresses = geocoder.getFromLocation(latitudDir, longitudDir, 1);
            if (!addresses.isEmpty()) {
                addressLine = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addressLine;
    }

    /**
     * Builds the push payload. Example: user id 3 and receptor 7 give titulo "Excelente día", a
     * random mensaje, tipoNotificacion "SolicitarUbicacion", emisor 3, receptor 7.
     */
    public String jsonUbicacion(int idReceptor) {
        int idEmisor = usuario.getId();
        JSONObject jsonObject = null;
        String mensaje=generarMensajeRandom(rutaMensaje);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("titulo", "Excelente día");
            jsonObject.put("mensaje", mensaje);
            jsonObject.put("tipoNotificacion", "SolicitarUbicacion");
            jsonObject.put("emisor", idEmisor);
            jsonObject.put("receptor", idReceptor);
        } catch (JSONException e) {
        }
        // The object is created before any put, so after a JSONException this still returns
        // whatever fields were added.
        return jsonObject.toString();
    }

    //Envia push para es solicitar la ubicacion al personal de venta
    public void enviarNotificacionUbicacion(int idReceptor) {
        String json = jsonUbicacion(idReceptor);
        notificacionDAO.NotificacionUbicacion(getContext(), json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {
                try {
                    JSONObject jsonObject = new JSONObject(resultado);
                    // "1" means the request went out: a pending marker is drawn and a success
                    // toast shown. "2" means the user is offline: a pending marker is still drawn.
                    // Any other value only shows a failure toast.
                    switch (jsonObject.getString("response")) {
                        case "1":
                            // Draws for personal_id, not idReceptor; both callers pass
                            // personal_id, so the two match.
                            dibujarPuntosPersonal(personal_id, false);
                            toastRuta().show();
                            break;
                        case "2":
                            Toast.makeText(getContext(), "El usuario se encuentra desconectado", Toast.LENGTH_SHORT).show();
                            dibujarPuntosPersonal(personal_id, false);
                            break;
                        default:
                            Toast.makeText(getContext(), "No se pudo completar la acción", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                    // Also reached when the reply is not JSON or lacks a "response" key.
                    Toast.makeText(getContext(), "El formato de respuesta es incorrecto", Toast.LENGTH_SHORT).show();
                }
            }

            // Failures from the notification call show no message.
            @Override
            public void consultaFailed(String mensajeError, int codigo) {

            }
        });
    }//Fin del metodo de enviar Push Notification

    /**
     * Picks an index uniformly in [0, length). With 4 messages the result is one of indices 0 to
     * 3; an empty array makes nextInt throw IllegalArgumentException.
     */
    public String generarMensajeRandom(String [] mensaje){
        String mensajeAleatorio;

        Random random = new Random();
        int numero = random.nextInt(mensaje.length);
        mensajeAleatorio= mensaje[numero];

        return  mensajeAleatorio;
    }

    //METODOS DE LA INTERFACE GOOGLE MAPS
    @Override
    public void dibujarMarcador(int idPersonal, int tiempo, boolean estado) {
        // The tiempo value is not used; estado decides between the connected marker and the
        // pending marker.
        dibujarPuntosPersonal(idPersonal, estado);
    }

    //Ubicación que llega por SMS: un marcador para quien la envió
    @Override
    public void messageReceived(String proveedor, double latitud, double longitud) {
        latitudGps = latitud;
        longitudGps = longitud;
        LatLng posicion = new LatLng(latitudGps, longitudGps);
        // Adds without clearing, so SMS markers pile up on top of existing ones until the next
        // limpiarMap.
        rutaMarker = googleMap.addMarker(new MarkerOptions()
                .position(posicion)
                .title(proveedor)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marcker_ruta)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(posicion, 17));
    }

    //Mientras el mapa se muestra recibe las ubicaciones que llegan por SMS
    @Override
    public void onStart() {
        super.onStart();
        ReceptorSMS.bindListener(this);
    }

    //METODOS ON DESTROY
    @Override
    public void onStop() {
        super.onStop();
        // Unbinding here pairs with the binding in onStart, so SMS positions no longer reach this
        // fragment once it is stopped.
        ReceptorSMS.bindListener(null);
        // The same cleanup task also runs in onDestroy, so it executes at both stages.
        new LimpiarMemoria(getContext()).execute(getContext());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

}//Fin de la clase LocalizacionFragment
