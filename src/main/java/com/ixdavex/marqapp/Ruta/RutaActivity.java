package com.ixdavex.marqapp.Ruta;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdavex.marqapp.Cliente.Fragmentos.articulosNotificacionFragment;
import com.ixdavex.marqapp.DAO.ComisionDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LocalizacionDAO;
import com.ixdavex.marqapp.DAO.LoginDAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.TraspasoPedidoDAO;
import com.ixdavex.marqapp.Entidades.ArchivoLog;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Herramientas.Whatsapp;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Recursos.CerrarSesion;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnCalculoComision;
import com.ixdavex.marqapp.Recursos.OnFragmentListene;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Recursos.PreferencesPersonalVenta;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Recursos.configuracionFragment;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.listaArchivosAdapter;
import com.ixdavex.marqapp.Ruta.Fragmentos.CaducadosFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ConsignacionFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorCatalogoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorCatalogoPedidosFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorCatalogoGeneralFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorClienteFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorGarantiaFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorTraspasoPedidosFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.EnvioReporteFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.EstadisiticasFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.HistorialNoficacionFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.HistorialTraspasoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.MenuInicialRutaFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.RecibirTraspasoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ReporteFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ReporteLineasFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.contenedorHistorialCreditosFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.contenedorPedidosFragment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import com.ixdavex.marqapp.Recursos.Constantes;

public class RutaActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnListenBarraInferior, OnFragmentListene, OnCalculoComision, CerrarSesion, BroadcastNotificacion.SolicitudUbicacion {
    private Dialogos dialogos = new Dialogos();
    private Vibracion vibracion = new Vibracion();
    BottomSheetBehavior bottomSheetBehavior;
    private ImageView imagenRuta, imageView;
    NavigationView navigationView;
    private TextView txtTotalComision;
    private ComisionDAO comisionDAO = ComisionDAO.getInstance();
    private TraspasoPedidoDAO traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();
    private LoginDAO loginDao = LoginDAO.getInstance();
    private String json;
    // Json del push "SolicitarUbicacion" que espera el registro de la ubicación para contestarse
    private String solicitudUbicacion;
    private String nombreImagen;
    private String url;
    private String urlCompleta;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private ArrayList<View> grupViewInterface;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private int frgament;

    private Calendar calendar;
    private Date fechaActual;
    String fecha;

    //Permiso
    private static final int REQUEST_CODE = 1;
    private LocationManager locationManager;
    private Location location;
    private boolean permisoLocalizacion;
    private double latitud = 0, longitud = 0;
    private ArticuloAdapter articuloAdapter = new ArticuloAdapter();
    /**
     * ACCESS_COARSE_LOCATION appears twice in this array; the request asks for every entry in it.
     */
    private static final String[] PERMISOS = new String[]{
            WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
            CAMERA, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION,
            ACCESS_COARSE_LOCATION
    };
    private PreferencesPersonalVenta preferenciasPuntoVenta = new PreferencesPersonalVenta(this);
    private PreferenciasLogin preferenciasLogin = new PreferenciasLogin(this);
    private NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();

    private BroadcastNotificacion broadcastNotificacion = new BroadcastNotificacion();

    DecimalFormat decimalFormat = new DecimalFormat("###,###.##");

    private Fragment fragment = null;
    private PersonalVenta personalVenta;
    private String nombreUsuario;
    private String mensajeNotificacion;
    private View vistaToast;
    private List<ArchivoLog> item = new ArrayList<>();
    private listaArchivosAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruta);
        chequeoInternet();
        int requestStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int grantedStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int resquestCamera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resquestLocationRough = ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION);
        int resquestLocationFine = ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);

        // Requests the whole PERMISOS set if any one of the five permissions is denied; the result
        // comes back under REQUEST_CODE.
        if (requestStorage == PackageManager.PERMISSION_DENIED || grantedStorage == PackageManager.PERMISSION_DENIED
                || resquestCamera == PackageManager.PERMISSION_DENIED || resquestLocationFine == PackageManager.PERMISSION_DENIED
                || resquestLocationRough == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, PERMISOS, REQUEST_CODE);
        }
        // Hooks this activity into BroadcastNotificacion before any fragment is shown.
        broadcastNotificacion.cerrarActividad(RutaActivity.this);
        BroadcastNotificacion.ubicacionListener(RutaActivity.this);
        personalVenta = preferenciasPuntoVenta.getPerson();

        // The initial menu fragment is added without the back stack, so back from it exits the
        // activity instead of leaving an empty container. A recreated activity (a rotation) keeps
        // the screens the fragment manager restored.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.content_ruta, MenuInicialRutaFragment.getIntance(personalVenta)).commit();

        // When the activity is launched from a notification, it goes straight to the matching
        // screen; the "json" extra is kept in the field because traspasoEstado reads it later.
        if (getIntent().getStringExtra("tipoNotificacion") != null) {
            json = getIntent().getStringExtra("json");
            mensajeNotificacion = getIntent().getStringExtra("mensaje");
            rutaNotificacion(getIntent().getStringExtra("tipoNotificacion"), json);
            Log.i("TIPONOTIi", String.valueOf(getIntent().getStringExtra("tipoNotificacion")));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        View view = navigationView.getHeaderView(0);
        //creación de Drawer
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            public void onDrawerOpened(View drawerView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
            }


        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        TextView txtNombreUsuario = (TextView) view.findViewById(R.id.txtNombreUsuario);
        txtTotalComision = (TextView) view.findViewById(R.id.totalComicionesRuta);
        imageView = (ImageView) view.findViewById(R.id.imagenDinero);
        imagenRuta = (ImageView) view.findViewById(R.id.imgMenuRuta);

        if (personalVenta != null) {

            if (personalVenta.getUsuario() != null) {
                nombreUsuario = personalVenta.getUsuario().getNombre();
                // Only users whose assignment is named "Encargado" see the commission total; for
                // everyone else the amount and its icon are hidden.
                if (personalVenta.getAsignacion().getNombre().equals("Encargado")){
                    calculoComision();
                }else {
                    imageView.setVisibility(View.GONE);
                    txtTotalComision.setVisibility(View.GONE);
                }
                url = personalVenta.getUsuario().getImagen().getUrl();
                // The server sends the literal text "null" when there is no image, so a string
                // comparison is used here rather than a null check.
                if (url.equals("null")) {
                    imagenRuta.setImageResource(R.drawable.ic_usuario);
                } else {
                    nombreImagen = personalVenta.getUsuario().getImagen().getNombre();
                    // The full image URL is the fixed host followed by the relative path and then
                    // the file name, joined with no separator.
                    urlCompleta = Constantes.HOST + url + nombreImagen;
                    Glide.with(getApplicationContext()).load(urlCompleta).into(imagenRuta);
                }
                // The version check, and through it token registration and location, starts only
                // when a user is present.
                verificarVersion();
            } else {
                nombreUsuario = "Sin datos";
                mostrarDialogoError().show();
            }
        } else {
            nombreUsuario = "Sin datos";
            mostrarDialogoError().show();

        }
        txtNombreUsuario.setText(nombreUsuario);


    }

    /**
     * Reads the deprecated LOCATION_PROVIDERS_ALLOWED setting; location counts as on when the
     * provider list mentions gps or network.
     */
    private boolean checkIfLocationOpened() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        System.out.println("Provider contains=> " + provider);
        if (provider.contains("gps") || provider.contains("network")) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //Si el panel no está colapsado
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            //Se cambia el panel al estado collapsed
            switch (frgament) {
                case R.layout.layout_reportes:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.GONE);
                    grupViewInterface.get(2).setVisibility(View.VISIBLE);
                    grupViewInterface.get(3).setVisibility(View.VISIBLE);
                    grupViewInterface.get(4).setVisibility(View.VISIBLE);
                    grupViewInterface.get(5).setVisibility(View.VISIBLE);
                    break;
                case R.layout.fragment_reportes:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.VISIBLE);
                    grupViewInterface.get(2).setVisibility(View.VISIBLE);
                    break;
                case R.layout.fragment_reporte_ruta:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    break;
                case R.layout.fragment_lineas_rezagadas:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.VISIBLE);
                    grupViewInterface.get(2).setVisibility(View.VISIBLE);
                    break;
            }
        } else {

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ruta, menu);
        getMenuInflater().inflate(R.menu.menu_busqueda, menu);
        // Hides the lines-report menu entry for points of sale with abbreviation "LJ" or "LZ".
        if (personalVenta != null && (personalVenta.getPuntoVenta().getAbreviatura().equals("LJ") || personalVenta.getPuntoVenta().getAbreviatura().equals("LZ"))) {
            navigationView.getMenu().findItem(R.id.navreporteLineas).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        vibracion.Vibrar(this);
        switch (item.getItemId()) {
            case R.id.actionCerrarSesion:
                dialogoSalir().show();
                // The current sale is canceled as soon as the logout dialog is shown, before the
                // user confirms.
                articuloAdapter.CancelarVenta(RutaActivity.this);
                break;
            case R.id.actionAyuda:
                dialogos.dialogoAyuda(this).show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        vibracion.Vibrar(this);
        fragment = null;
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.navInicio:
                fragment = MenuInicialRutaFragment.getIntance(personalVenta);
                break;
            case R.id.navClientes:
                fragment = ContenedorClienteFragment.getInstance(personalVenta);
                break;
            case R.id.navPedidos:
                fragment = contenedorPedidosFragment.getInstance(personalVenta);
                break;
            case R.id.navCatalogo:
                fragment = ContenedorCatalogoFragment.getInstance(personalVenta);
                break;
            case R.id.navCatalogoPedidos:
                fragment = ContenedorCatalogoPedidosFragment.getInstance(personalVenta);
                break;
            case R.id.nav_inventarioGeneral:
                fragment = ContenedorCatalogoGeneralFragment.getInstance(personalVenta);
                break;
            case R.id.navArticulosRezagados:
                fragment = CaducadosFragment.getInstance(personalVenta);
                break;
            case R.id.navTrapasos:
                fragment = ContenedorTraspasoPedidosFragment.getInstance(personalVenta, "Ruta","DETALLE");
                break;
            case R.id.navHistorialTraspasosRuta:
                fragment = HistorialTraspasoFragment.getInstance(personalVenta);
                break;
            case R.id.navGarantias:
                fragment = ContenedorGarantiaFragment.getInstance(personalVenta);
                break;
            case R.id.navCreditos:
                fragment = contenedorHistorialCreditosFragment.getInstance(personalVenta);
                break;
            case R.id.navEstadisticas:
                fragment = EstadisiticasFragment.getInstance(personalVenta);
                break;
            case R.id.navHistorial:
                fragment = HistorialNoficacionFragment.getInstance(personalVenta);
                break;
            case R.id.navReportes:
                fragment = ReporteFragment.getInstance(personalVenta);
                break;
            case R.id.navConsignacion:
                fragment = ConsignacionFragment.getInstance(personalVenta);
                break;
            case R.id.navConfiguracion:
                fragment = configuracionFragment.getInstance(personalVenta.getUsuario(), "Vendedor");
                break;
            case R.id.navreporteLineas:
                if (personalVenta != null && personalVenta.getPuntoVenta() != null) {
                    fragment = ReporteLineasFragment.getInstance(personalVenta.getPuntoVenta().getId(), personalVenta.getPuntoVenta().getAbreviatura(), "");
                }
                break;
            case R.id.navEnvio:
                fragment = EnvioReporteFragment.getInstance(personalVenta);
                break;
            case R.id.enviarLog:
                enviarLog();
                break;
            case R.id.ayuda:
                dialogos.dialogoAyuda(this).show();
                break;
            case R.id.cerraSesion:
                dialogoSalir().show();
                break;
        }
        // Every navigation replacement goes on the back stack, so back steps through earlier
        // screens.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_ruta, fragment).addToBackStack(null).commit();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void calculoComision(){
        // Any commission the server returns that does not parse as a number is shown as "$0.0";
        // decimalFormat keeps at most two decimals with grouping, for example 12345.678 becomes
        // "$12,345.68".
        comisionDAO.comisionVendedor(this,String.valueOf(personalVenta.getId()),new DAO.OnResultadoConsulta<String>() {

            @Override
            public void consultaSuccess(String respuesta) {

                if (respuesta != null) {
                    try {
                        Double comision = Double.parseDouble(respuesta);
                        txtTotalComision.setText("$" + decimalFormat.format(comision));
                    } catch (Exception e) {

                        txtTotalComision.setText("$0.0");

                    }
                } else {

                    txtTotalComision.setText("$0.0");
                }
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {

            }
        });
    }

    /***
     * Recibe la barra inferior y sus vistas desde el fragmento activo
     *
     * @param frgament, barra
     */
    @Override
    public void cambioEstadoBarra(BottomSheetBehavior barra, ArrayList<View> viewInterfaz, int frgament) {
        bottomSheetBehavior = barra;
        grupViewInterface = viewInterfaz;
        this.frgament = frgament;

    }


    /**
     * Listens for the app's local network-state broadcast; the current fragment gets notified only
     * if it implements OnNotificacionInternet, and a Snackbar always shows the new state.
     */
    private void chequeoInternet() {
        IntentFilter filter = new IntentFilter("com.example.morpheus.reconectarinternet.NetworkAvailable");
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra is read as disconnected.
                boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                String status = isNetworkAvailable ? "Conectado" : "Desconectado";
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_ruta);

                if (fragment instanceof OnNotificacionInternet) {
                    ((OnNotificacionInternet) fragment).notifyInternetConnection(isNetworkAvailable);
                }
                Snackbar.make(findViewById(R.id.content_ruta), "Estado: " + status, Snackbar.LENGTH_LONG).show();

            }
        }, filter);
    }

    /***
     * Abre el fragmento que corresponde al tipo de notificación recibida
     *
     * @param tipoNotificacion
     */
    public void rutaNotificacion(String tipoNotificacion,String json) {
        switch (tipoNotificacion) {
            case "Caducados":
                fragment = CaducadosFragment.getInstance(personalVenta);
                break;
            case "PedidoNuevo":
                fragment = contenedorPedidosFragment.getInstance(personalVenta);
                break;
            case "AvisoCredito":
            case "Credito":
                fragment = contenedorHistorialCreditosFragment.getInstance(personalVenta);
                break;
            case "ArticulosNuevos":
            case "Almacen":
                fragment = articulosNotificacionFragment.getInstance(tipoNotificacion,json);
                break;
            case "Traspaso":
                dialogoTraspaso(mensajeNotificacion,json).show();
                break;
            case "TraspasoPedido":
                fragment = ContenedorTraspasoPedidosFragment.getInstance(personalVenta,"Ruta","DETALLE");
                break;
            default:
                fragment = MenuInicialRutaFragment.getIntance(personalVenta);
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_ruta, fragment).addToBackStack(null).commit();
        }
    }

    /***
     * Registra el token de Firebase del usuario
     */
    public void registroToken() {
        // Startup chain is verificarVersion → registroToken → obtenerUbicacion, so location is
        // only read and sent after the version check and token registration succeed.
        String token = FirebaseInstanceId.getInstance().getToken();
        String tokenJSON = generarJSON(token);
        NotificacionDAO.getInstance().registroToken(this, tokenJSON, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject respuesta) {

                if (respuesta != null) {
                    obtenerNombreDeDispositivo();
                    obtenerNombreDeDispositivo();
                    try {
                        // A "response" of "2" means the server reports another open session; the
                        // returned sesion_id and token_id identify it for the close-session
                        // notification.
                        if (respuesta.getString("response").equals("2")) {
                            JSONObject objetoJson = respuesta.getJSONObject("data");
                            int sesion_id = objetoJson.getInt("sesion_id");
                            int token_id = objetoJson.getInt("token_id");
                            dialogoSesionActiva(sesion_id, token_id).show();
                        }
                        // Runs whether or not another session was reported, so the location is
                        // registered in both cases.
                        obtenerUbicacion();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {

            }
        });
    }

    /***
     * Lista los archivos de registro almacenados para elegir cuál enviar
     */
    public void enviarLog() {
        // Lists every file in the RegistroMarquesadaApp folder on external storage; an empty
        // folder shows error 18, and a missing folder (null list) falls into the catch block and
        // shows error 63.
        try {
            File carpeta = new File(Environment.getExternalStorageDirectory().getPath() + "/RegistroMarquesadaApp/");
            File[] fileList = carpeta.listFiles();
            item.clear();
            if (fileList.length > 0) {

                for (int x = 0; x < fileList.length; x++) {
                    File toro = fileList[x];
                    // A "/" is appended to each file name for display, and each entry starts
                    // unselected.
                    ArchivoLog torito = new ArchivoLog(toro.getName() + "/", false);
                    item.add(torito);
                }
                mostrarDialogoArchivos(item, fileList).show();
            } else {
                alertDialog.crearDialogError(this, 18, Constantes.errorInterno,"").show();
            }
        } catch (Exception e) {
            alertDialog.crearDialogError(this, 63, Constantes.errorInterno,"").show();
        }
    }


    /**
     * Muestra un recycler view para selecionar el archivo
     */
    public AlertDialog mostrarDialogoArchivos(final List<ArchivoLog> item, final File[] fileList) {
        adapter = null;
        final View view = LayoutInflater.from(this).inflate(R.layout.dialogo_mostrar_archivos, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcvMostrarArchivos);
        adapter = new listaArchivosAdapter(item, fileList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(RutaActivity.this, 2));
        AlertDialog.Builder builder = new AlertDialog.Builder(RutaActivity.this);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a selected file the send call throws; the dialog is then rebuilt and
                // shown again with a hint.
                try {
                    File seleccion = adapter.fileSeleccionado;
                    Whatsapp.getInstance(RutaActivity.this).enviarArchivo(seleccion);
                } catch (Exception e) {
                    mostrarDialogoArchivos(item, fileList).show();
                    Toast.makeText(RutaActivity.this, "Seleccione un archivo", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Pide iniciar sesión de nuevo cuando no hay datos del usuario
     */
    public AlertDialog mostrarDialogoError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RutaActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Inicio de sesión");
        builder.setMessage("Se requiere iniciar la sesión nuevamente");
        builder.setIcon(R.drawable.ic_menu_cerrar_sesion);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(RutaActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // When the result for REQUEST_CODE arrives with location switched off, the activity
            // closes and returns to login.
            case REQUEST_CODE:
                boolean locationPermission = checkIfLocationOpened();
                permisoLocalizacion = locationPermission;
                if (!permisoLocalizacion) {
                    finish();
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void fragmentFocus(Fragment fragment) {

    }

    @Override
    public void calcularComision() {
        calculoComision();
    }

    /**
     * Genera el JSON para el registro de token
     *
     * @param token
     */
    public String generarJSON(String token) {
        JSONArray jsonArray = new JSONArray();
        JSONObject objeto = new JSONObject();
        try {
            objeto.put("token", token);
            objeto.put("tipoUsuario", "Vendedor");
            objeto.put("usuario_id", personalVenta.getUsuario().getId());
            jsonArray.put(objeto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    private AlertDialog dialogoTraspaso(String mensajeSolicitud, String json) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_traspasos);
        builder.setTitle("Artículos de Traspaso");
        builder.setMessage(mensajeSolicitud);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogos.generarLog(String.valueOf(personalVenta.getId()),getApplicationContext(),"Aceptar Traspaso");
                traspasoEstado();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#000'>Detalles</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fragment = RecibirTraspasoFragment.getInstance(personalVenta, "Notificacion",json);
                dialog.dismiss();
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_ruta, fragment).addToBackStack(null).commit();
                }
            }
        });

        return builder.create();
    }

    /***
     * Activa el traspaso recibido por notificación
     */

    public void traspasoEstado() {
        traspasoPedidoDAO.activarTraspasos(this, json, new DAO.OnResultadoConsulta<JSONObject>() {

            @Override
            public void consultaSuccess(JSONObject respuesta) {
                if (respuesta != null) {
                    try {
                        // A "response" of "1" means the transfer was activated; any other value
                        // shows error 1.
                        if (respuesta.getString("response").equals("1")) {
                            toastRuta().show();
                        } else {
                            alertDialog.crearDialogError(RutaActivity.this, 1, Constantes.errorInterno,"").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {

            }
        });
    }

    /***
     * Hace un Toast Personalizado y muestra un mensaje del resultado de realizar el traspaso
     *
     */
    public Toast toastRuta() {
        vistaToast = LayoutInflater.from(this).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(this);
        TextView txtTextoToast = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        txtTextoToast.setText("Se realizó el traspaso correctamente");
        imagenToast.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }

    /**
     * Genera el JSON para desactivar el token
     */
    public String generarJSONActualizacionToken() {
        JSONArray jsonArray = new JSONArray();
        JSONObject objeto = new JSONObject();
        try {
            objeto.put("usuario_id", personalVenta.getUsuario().getId());
            objeto.put("activo", "false");
            objeto.put("tipo", "Vendedor");
            jsonArray.put(objeto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


    /**
     * Actualiza el token para que este inactivo cuando se cierre la Sesión
     */
    private void actualizarToken() {
        String tokenJSON = generarJSONActualizacionToken();
        notificacionDAO.actualizarToken(this, tokenJSON, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject respuesta) {
                // The local login flag is cleared whenever the server answers, even when it
                // reports failure ("0"); the activity then returns to login, and only a JSON error
                // keeps the user here.
                if (respuesta != null) {
                    preferenciasLogin.setValues("Vendedor", "false");
                    try {
                        if (respuesta.getString("response").equals("0")) {
                            alertDialog.crearDialogError(RutaActivity.this, 57, Constantes.errorInterno,"").show();
                        }
                        finish();
                        Intent intent = new Intent(RutaActivity.this, LoginActivity.class);
                        startActivity(intent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(RutaActivity.this, 57, Constantes.errorInterno,"").show();
                    }
                } else {
                    alertDialog.crearDialogError(RutaActivity.this, 57, Constantes.errorInterno,"").show();
                }

            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {
                alertDialog.crearDialogError(RutaActivity.this, statusCode, Constantes.errorComunicacion,"").show();
            }

        });
    }

    /**
     * Dialogo que muestra una alerta al salir
     */
    public AlertDialog dialogoSalir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RutaActivity.this);
        builder.setTitle("¿Seguro que desea salir?");
        builder.setIcon(R.drawable.ic_alerta_salir);
        builder.setCancelable(false);
        builder.setPositiveButton(Html.fromHtml("<font color='#0000'>Sí, salir</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actualizarToken();
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#008e4b'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        return builder.create();
    }

    /**
     * Si el Usuario trata de loguearse en otro dispositivo se mostrará una Alerta
     *
     * @param id_sesion
     */
    private AlertDialog dialogoSesionActiva(final int id_sesion, final int token_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_usuario_login_blanco);
        builder.setTitle("Existe una sesión activa");
        builder.setMessage("¿Desea cerrar la sesión en los otros dispositivos?");
        // OK only sends the close notification to the other devices and keeps this session; Cancel
        // leaves and goes back to login.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enviarNotificacionCerrar(id_sesion, token_id);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(RutaActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }

    /**
     * Genera el JSON para enviar sesión a todos los dispositivos
     *
     * @param id_sesion
     */
    private String jsonCerrar(int id_sesion, int token_id) {
        // Refreshes the fecha field first, because the message text below reads it.
        obtenerHora();
        String notificacion = null, direccion = null;
        if (latitud != 0 && longitud != 0) {
            notificacion = getCurrentLocation();
        } else {
            notificacion = "Sin dirección";
        }
        // Calls the geocoder a second time; a null here overrides any address found above with
        // "Sin dirección".
        if (getCurrentLocation() == null) {
            direccion = "Sin dirección";
        } else {
            direccion = notificacion;
        }

        String notificacionLogin = "Se ha iniciado sesión en un dispositivo " + obtenerNombreDeDispositivo() + " cerca de " + direccion + " a las " + fecha;
        int id = personalVenta.getUsuario().getId();
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("titulo", "Tienda Ejemplo");
            object.put("mensaje", notificacionLogin);
            object.put("tipoNotificacion", "CerrarSesion");
            object.put("usuario_id", id);
            object.put("sesion_id", id_sesion);
            object.put("tipoUsuario", "Vendedor");
            object.put("token_id", token_id);

        } catch (JSONException e) {

        }
        return object.toString();
    }

    /**
     * Envia json con sesion del Usuario
     *
     * @param id_sesion
     */
    private void enviarNotificacionCerrar(int id_sesion, int token_id) {
        String jsonLogin = jsonCerrar(id_sesion, token_id);
        notificacionDAO.NotificacionCerrarSesion(getApplicationContext(), jsonLogin, new DAO.OnResultadoConsulta<String>() {

            @Override
            public void consultaSuccess(String respuesta) {
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {

            }
        });
    }

    /**
     * Obtiene la ubicación Actual del Usuario
     */
    public void obtenerUbicacion() {
        try {
            if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //Esta bandera recibe un valor Boobleano y verificar si el Proveedor de ubicación está disponible
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Localizacion local = new Localizacion();
                local.setMainActivity(this);
                if (networkProvider) {
                    // Zero interval and zero distance ask for every update, but the Localizacion
                    // listener ignores all callbacks; only the last known location read below is
                    // used.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            0L,
                            0f,
                            local);
                    // locationManager was just assigned from getSystemService above, so this check
                    // follows that call.
                    if (locationManager != null) {

                        // getLastKnownLocation can return null when the provider has no fix yet;
                        // the resulting exception is caught below and no location is registered.
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        latitud = location.getLatitude();
                        longitud = location.getLongitude();
                        Log.i("latitud",String.valueOf(latitud));
                        // A coordinate of exactly 0 is treated as "no location" and is not sent.
                        if (latitud != 0 && longitud != 0) {
                            registrarUbicacion(personalVenta.getId(), latitud, longitud);
                        }
                    }

                }
            }
        } catch (Exception e) {

            e.getStackTrace();
        }

    }

    /**
     * Listener de ubicación usado al solicitar actualizaciones
     */
    public class Localizacion implements LocationListener {
        RutaActivity mainActivity;

        public void setMainActivity(RutaActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String proveedor) {
        }

        @Override
        public void onProviderEnabled(String proveedor) {
        }

        @Override
        public void onStatusChanged(String proveedor, int status, Bundle extras) {
        }
    }

    /**
     * Se registra la localización del usuario
     *
     * @param id  del usuario
     * @param lat latitud
     * @param lon longitud
     */
    public void registrarUbicacion(int id, double lat, double lon) {

        LocalizacionDAO.getInstance().registrarLocalizacion(this, id, lat, lon, new DAO.OnResultadoConsulta<String>(){

            @Override
            public void consultaSuccess(String respuesta) {
                if (respuesta != null){
                    try {
                        JSONObject jsonObject = new JSONObject(respuesta);
                        // The parsed value is not used; only a malformed reply is caught here.
                        jsonObject.getBoolean("response");
                        // Registrada la ubicación que pidió el administrador, se le avisa
                        if (solicitudUbicacion != null) {
                            enviarActualizarUbicacion(solicitudUbicacion);
                            solicitudUbicacion = null;
                        }
                    }catch (Exception e){
                        e.getStackTrace();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {

            }
        });
    }

    /**
     * Asks the server for the published version of this package; only when both versionName and
     * versionCode match does it go on to register the push token, otherwise it blocks with a
     * non-cancelable dialog that returns to login.
     */
    private void verificarVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String packageName = pInfo.packageName;
            final String version = pInfo.versionName;
            final int numeroVersion = pInfo.versionCode;

            loginDao.compararVersion(this, packageName, new DAO.OnResultadoConsulta<JSONObject>() {
                @Override
                public void consultaSuccess(JSONObject respuesta) {
                    try {
                        JSONObject version_nueva = respuesta.getJSONObject("data");
                        // Both the version string and the numeric code must match exactly; a newer
                        // local build also counts as a mismatch and is sent back to login.
                        if (version.equals(version_nueva.getString("version")) &&
                                numeroVersion == version_nueva.getInt("numeroVersion")) {
                            registroToken();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RutaActivity.this);
                            builder.setTitle("Actualización disponible");
                            builder.setMessage("Por favor actualice la app para un mejor funcionamiento");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    Intent intent = new Intent(RutaActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void consultaFailed(String mensaje, int statusCode) {

                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cerrarActivity() {
        finish();
    }

    /** Push "SolicitarUbicacion": registra la ubicación como al iniciar y luego avisa al administrador. */
    @Override
    public void solicitarUbicacion(String json) {
        solicitudUbicacion = json;
        obtenerUbicacion();
    }

    /**
     * Avisa al administrador que pidió la ubicación (emisor de la solicitud) que ya está registrada;
     * su mapa la dibuja con el id del personal de venta que va como emisor.
     */
    private void enviarActualizarUbicacion(String solicitud) {
        try {
            JSONObject aviso = new JSONObject();
            aviso.put("titulo", personalVenta.getUsuario().getNombre());
            aviso.put("mensaje", "Ubicación actualizada");
            aviso.put("tipoNotificacion", "ActualizarUbicacion");
            aviso.put("emisor", personalVenta.getId());
            aviso.put("receptor", new JSONObject(solicitud).getInt("emisor"));
            NotificacionDAO.getInstance().enviarActualizarUbicacion(this, aviso.toString(), new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String respuesta) {
                }

                @Override
                public void consultaFailed(String mensaje, int statusCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the model already begins with the manufacturer (case-sensitive) only the model is used,
     * to avoid repeating the brand; otherwise the result is "Manufacturer model".
     */
    public String obtenerNombreDeDispositivo() {
        String fabricante = Build.MANUFACTURER;
        String modelo = Build.MODEL;
        if (modelo.startsWith(fabricante)) {
            Log.i("fabricante", modelo);
            return primeraLetraMayuscula(modelo);
        } else {
            Log.i("fabricanteC", fabricante + " " + modelo);
            return primeraLetraMayuscula(fabricante) + " " + modelo;

        }
    }

    /**
     * Upper-cases only the first character; null or empty input gives "", and a string already
     * starting with an uppercase letter is returned unchanged. Example: "samsung" becomes
     * "Samsung".
     */
    private String primeraLetraMayuscula(String cadena) {
        if (cadena == null || cadena.length() == 0) {
            return "";
        }
        char primeraLetra = cadena.charAt(0);
        if (Character.isUpperCase(primeraLetra)) {
            return cadena;
        } else {
            return Character.toUpperCase(primeraLetra) + cadena.substring(1);
        }
    }

    /**
     * Returns the first address line for the stored coordinates, or null when the geocoder gives
     * no result or throws IOException.
     */
    private String getCurrentLocation() {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitud, longitud, 1);
            if (!addresses.isEmpty()) {

                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats the current time as HH:mm:ss only, without a date, and stores it in fecha as well as
     * returning it.
     */
    String obtenerHora() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        fechaActual = calendar.getTime();
        fecha = dateFormat.format(fechaActual);
        return fecha;
    }
}
