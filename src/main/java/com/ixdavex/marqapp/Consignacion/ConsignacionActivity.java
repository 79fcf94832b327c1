package com.ixdavex.marqapp.Consignacion;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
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
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdavex.marqapp.Consignacion.Fragmentos.ArticuloFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.CaducadosFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.ClientesConsignacionFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.ContenedorCatalogoGeneralFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.ContenedorClientesFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.EnvioReporteFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.HistorialNotificacionesFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.MenuinicialConsignacionFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.PedidosConsignacionFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.ReporteFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LocalizacionDAO;
import com.ixdavex.marqapp.DAO.LoginDAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Recursos.CerrarSesion;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Recursos.PreferenciasConsignacion;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Recursos.configuracionFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorTraspasoPedidosFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pantalla principal del personal de consignación: menú lateral, barra superior y el contenedor
 * R.id.content_consignacion donde se cambian los fragmentos del rol. El personal llega en el extra
 * "PERSONALVENTA" (InicioSesion) o, sin extras (SplashActivity), de PreferenciasConsignacion.
 */
public class ConsignacionActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnListenBarraInferior, CerrarSesion {
    private Dialogos dialogos = new Dialogos();
    private Vibracion vibracion = new Vibracion();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private LoginDAO loginDao = LoginDAO.getInstance();
    private NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();
    private BroadcastNotificacion broadcastNotificacion = new BroadcastNotificacion();
    private PreferenciasConsignacion preferenciasConsignacion = new PreferenciasConsignacion(this);
    private PreferenciasLogin preferenciasLogin = new PreferenciasLogin(this);
    private BroadcastReceiver receptorInternet;

    private BottomSheetBehavior bottomSheetBehavior;
    private ArrayList<View> grupViewInterface;
    private int frgament;
    private NavigationView navigationView;
    private Fragment fragment = null;
    private PersonalVenta personalVenta;

    private static final int REQUEST_CODE = 1;
    private static final String[] PERMISOS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignacion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        chequeoInternet();

        for (String permiso : PERMISOS) {
            if (ActivityCompat.checkSelfPermission(this, permiso) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, PERMISOS, REQUEST_CODE);
                break;
            }
        }
        broadcastNotificacion.cerrarActividad(this);

        personalVenta = getIntent().getParcelableExtra("PERSONALVENTA");
        if (personalVenta == null) {
            personalVenta = preferenciasConsignacion.getPerson();
        }

        // El menú inicial va sin back stack, así atrás desde él sale de la actividad
        getSupportFragmentManager().beginTransaction().replace(R.id.content_consignacion, MenuinicialConsignacionFragment.getInstance(personalVenta)).commit();

        // SplashActivity solo manda el tipo de notificación a este rol
        if (getIntent().getStringExtra("tipoNotificacion") != null) {
            rutaNotificacion(getIntent().getStringExtra("tipoNotificacion"));
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        View header = navigationView.getHeaderView(0);
        TextView txtNombreUsuario = header.findViewById(R.id.txtNombreUsuario);
        ImageView imagenConsignacion = header.findViewById(R.id.imgMenuConsignacion);
        String nombreUsuario;
        if (personalVenta != null && personalVenta.getUsuario() != null) {
            nombreUsuario = personalVenta.getUsuario().getNombre();
            String url = personalVenta.getUsuario().getImagen().getUrl();
            // El servidor manda el texto "null" cuando no hay imagen
            if (url.equals("null")) {
                imagenConsignacion.setImageResource(R.drawable.ic_usuario);
            } else {
                String urlCompleta = Constantes.HOST + url + personalVenta.getUsuario().getImagen().getNombre();
                Glide.with(getApplicationContext()).load(urlCompleta).into(imagenConsignacion);
            }
            verificarVersion();
        } else {
            nombreUsuario = "Sin datos";
            mostrarDialogoError().show();
        }
        txtNombreUsuario.setText(nombreUsuario);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receptorInternet);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Con la barra inferior abierta, atrás primero la cierra
        if (bottomSheetBehavior == null || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            switch (frgament) {
                case R.layout.layout_reportes:
                    // botón, título y los cuatro totales de ReporteFragment
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.GONE);
                    grupViewInterface.get(2).setVisibility(View.VISIBLE);
                    grupViewInterface.get(3).setVisibility(View.VISIBLE);
                    grupViewInterface.get(4).setVisibility(View.VISIBLE);
                    grupViewInterface.get(5).setVisibility(View.VISIBLE);
                    break;
                case R.layout.fragment_reporte_ruta:
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.consignacion, menu);
        getMenuInflater().inflate(R.menu.menu_busqueda, menu);
        // Los fragmentos que buscan muestran estos elementos
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        vibracion.Vibrar(this);
        switch (item.getItemId()) {
            case R.id.actionCerrarSesion:
                dialogoSalir().show();
                break;
            case R.id.actionAyuda:
                dialogos.dialogoAyuda(this).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        vibracion.Vibrar(this);
        Fragment fragment = null;
        switch (item.getItemId()) {
            case R.id.navInicio:
                fragment = MenuinicialConsignacionFragment.getInstance(personalVenta);
                break;
            case R.id.navArticulosConsignacion:
                fragment = ArticuloFragment.getInstance(personalVenta);
                break;
            case R.id.nav_inventarioGeneral:
                fragment = ContenedorCatalogoGeneralFragment.getInstance(personalVenta);
                break;
            case R.id.navClientesConsignacion:
                fragment = ClientesConsignacionFragment.getInstance(personalVenta);
                break;
            case R.id.navClientes:
                fragment = ContenedorClientesFragment.getInstance();
                break;
            case R.id.navPedidos:
                fragment = PedidosConsignacionFragment.getInstance(personalVenta);
                break;
            case R.id.navArticulosRezagados:
                fragment = CaducadosFragment.getInstance(personalVenta);
                break;
            case R.id.navTrapasos:
                fragment = ContenedorTraspasoPedidosFragment.getInstance(personalVenta, "Consignacion", "DETALLE");
                break;
            case R.id.navReportes:
                fragment = ReporteFragment.getInstance(personalVenta);
                break;
            case R.id.navEnvio:
                fragment = EnvioReporteFragment.getInstance(personalVenta);
                break;
            case R.id.navHistorialNotificaciones:
                fragment = HistorialNotificacionesFragment.getInstance(personalVenta);
                break;
            case R.id.navConfiguracion:
                fragment = configuracionFragment.getInstance(personalVenta.getUsuario(), "Consignacion");
                break;
            case R.id.ayuda:
                dialogos.dialogoAyuda(this).show();
                break;
            case R.id.cerraSesion:
                dialogoSalir().show();
                break;
        }
        if (fragment != null) {
            // La barra inferior del fragmento anterior ya no está en pantalla
            bottomSheetBehavior = null;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_consignacion, fragment).addToBackStack(null).commit();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /***
     * Recibe la barra inferior y sus vistas desde el fragmento activo
     */
    @Override
    public void cambioEstadoBarra(BottomSheetBehavior barra, ArrayList<View> viewInterfaz, int frgament) {
        bottomSheetBehavior = barra;
        grupViewInterface = viewInterfaz;
        this.frgament = frgament;
    }

    @Override
    public void cerrarActivity() {
        finish();
    }

    /**
     * Avisa el cambio de red al fragmento visible si implementa OnNotificacionInternet
     */
    private void chequeoInternet() {
        IntentFilter filter = new IntentFilter("com.example.morpheus.reconectarinternet.NetworkAvailable");
        receptorInternet = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                String status = isNetworkAvailable ? "Conectado" : "Desconectado";
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_consignacion);
                if (fragment instanceof OnNotificacionInternet) {
                    ((OnNotificacionInternet) fragment).notifyInternetConnection(isNetworkAvailable);
                }
                Snackbar.make(findViewById(R.id.content_consignacion), "Estado: " + status, Snackbar.LENGTH_LONG).show();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receptorInternet, filter);
    }

    /***
     * Abre el fragmento que corresponde al tipo de notificación recibida
     */
    public void rutaNotificacion(String tipoNotificacion) {
        switch (tipoNotificacion) {
            case "PedidoNuevo":
                fragment = PedidosConsignacionFragment.getInstance(personalVenta);
                break;
            case "Caducados":
                fragment = CaducadosFragment.getInstance(personalVenta);
                break;
            default:
                fragment = MenuinicialConsignacionFragment.getInstance(personalVenta);
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_consignacion, fragment).addToBackStack(null).commit();
        }
    }

    /**
     * Solo con la versión publicada igual a la instalada se registra el token
     */
    private void verificarVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String version = pInfo.versionName;
            final int numeroVersion = pInfo.versionCode;
            loginDao.compararVersion(this, pInfo.packageName, new DAO.OnResultadoConsulta<JSONObject>() {
                @Override
                public void consultaSuccess(JSONObject respuesta) {
                    try {
                        JSONObject version_nueva = respuesta.getJSONObject("data");
                        if (version.equals(version_nueva.getString("version")) &&
                                numeroVersion == version_nueva.getInt("numeroVersion")) {
                            registroToken();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ConsignacionActivity.this);
                            builder.setTitle("Actualización disponible");
                            builder.setMessage("Por favor actualice la app para un mejor funcionamiento");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    Intent intent = new Intent(ConsignacionActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();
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

    /***
     * Registra el token de Firebase del usuario y después su ubicación
     */
    public void registroToken() {
        notificacionDAO.registroToken(this, generarJSON(FirebaseInstanceId.getInstance().getToken()), new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject respuesta) {
                if (respuesta != null) {
                    try {
                        // "2": el usuario tiene otra sesión abierta
                        if (respuesta.getString("response").equals("2")) {
                            JSONObject data = respuesta.getJSONObject("data");
                            dialogoSesionActiva(data.getInt("sesion_id"), data.getInt("token_id")).show();
                        }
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

    public String generarJSON(String token) {
        JSONArray jsonArray = new JSONArray();
        JSONObject objeto = new JSONObject();
        try {
            objeto.put("token", token);
            objeto.put("tipoUsuario", "Consignacion");
            objeto.put("usuario_id", personalVenta.getUsuario().getId());
            jsonArray.put(objeto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Registra la última ubicación conocida del personal
     */
    public void obtenerUbicacion() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Sin ubicación conocida getLastKnownLocation da null y no se registra nada
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    double latitud = location.getLatitude();
                    double longitud = location.getLongitude();
                    if (latitud != 0 && longitud != 0) {
                        registrarUbicacion(personalVenta.getId(), latitud, longitud);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registrarUbicacion(int id, double lat, double lon) {
        LocalizacionDAO.getInstance().registrarLocalizacion(this, id, lat, lon, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {
            }
        });
    }

    private AlertDialog dialogoSesionActiva(final int sesion_id, final int token_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_usuario_login_blanco);
        builder.setTitle("Existe una sesión activa");
        builder.setMessage("¿Desea cerrar la sesión en los otros dispositivos?");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enviarNotificacionCerrar(sesion_id, token_id);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent(ConsignacionActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }

    private String jsonCerrar(int sesion_id, int token_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("titulo", "Tienda Ejemplo");
            jsonObject.put("mensaje", "Se ha iniciado sesión en otro dispositivo");
            jsonObject.put("tipoNotificacion", "CerrarSesion");
            jsonObject.put("usuario_id", personalVenta.getUsuario().getId());
            jsonObject.put("sesion_id", sesion_id);
            jsonObject.put("tipoUsuario", "Consignacion");
            jsonObject.put("token_id", token_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void enviarNotificacionCerrar(int sesion_id, int token_id) {
        notificacionDAO.NotificacionCerrarSesion(getApplicationContext(), jsonCerrar(sesion_id, token_id), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {
            }
        });
    }

    public String generarJSONActualizacionToken() {
        JSONArray jsonArray = new JSONArray();
        JSONObject objeto = new JSONObject();
        try {
            objeto.put("usuario_id", personalVenta.getUsuario().getId());
            objeto.put("activo", "false");
            objeto.put("tipo", "Consignacion");
            jsonArray.put(objeto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Desactiva el token, cierra la sesión guardada y vuelve al login
     */
    private void actualizarToken() {
        notificacionDAO.actualizarToken(this, generarJSONActualizacionToken(), new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject respuesta) {
                if (respuesta != null) {
                    preferenciasLogin.setValues("Consignacion", "false");
                    try {
                        if (respuesta.getString("response").equals("0")) {
                            alertDialog.crearDialogError(ConsignacionActivity.this, 57, 1, "").show();
                        }
                        finish();
                        Intent intent = new Intent(ConsignacionActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(ConsignacionActivity.this, 57, 1, "").show();
                    }
                } else {
                    alertDialog.crearDialogError(ConsignacionActivity.this, 57, 1, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {
                alertDialog.crearDialogError(ConsignacionActivity.this, statusCode, 0, "").show();
            }
        });
    }

    public AlertDialog dialogoSalir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConsignacionActivity.this);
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
     * Pide iniciar sesión de nuevo cuando no hay datos del usuario
     */
    public AlertDialog mostrarDialogoError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ConsignacionActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Inicio de sesión");
        builder.setMessage("Se requiere iniciar la sesión nuevamente");
        builder.setIcon(R.drawable.ic_menu_cerrar_sesion);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(ConsignacionActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }
}
