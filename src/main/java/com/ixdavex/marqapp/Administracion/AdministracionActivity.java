package com.ixdavex.marqapp.Administracion;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.ixdavex.marqapp.Administracion.Fragmentos.CajaFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ClientesConsignacionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorClientesAdministracionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorCreditosFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorInventarioGeneralFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorPedidosCanceladosFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ContenedorPedidosFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.CreditosAdministracionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.Estadisticas;
import com.ixdavex.marqapp.Administracion.Fragmentos.HistorialNotificacionesFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.HistorialTraspasoFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.LocalizacionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.MenuInicialAdministracionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ReporteAdministracionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ReporteLineasFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.articulosNotificacionFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LoginDAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Recursos.CerrarSesion;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnFragmentListene;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Recursos.PreferencesAdministracion;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Recursos.configuracionFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pantalla principal del administrador: menú lateral, barra superior y el contenedor
 * R.id.content_administracion donde se cambian los fragmentos del rol. El usuario llega en el extra
 * "USUARIO" (InicioSesion) o, sin extras (SplashActivity), de PreferencesAdministracion.
 */
public class AdministracionActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnListenBarraInferior, OnFragmentListene, CerrarSesion {
    private Dialogos dialogos = new Dialogos();
    private Vibracion vibracion = new Vibracion();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private LoginDAO loginDao = LoginDAO.getInstance();
    private NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();
    private BroadcastNotificacion broadcastNotificacion = new BroadcastNotificacion();
    private PreferencesAdministracion preferencesAdministracion = new PreferencesAdministracion(this);
    private PreferenciasLogin preferenciasLogin = new PreferenciasLogin(this);
    private BroadcastReceiver receptorInternet;

    private BottomSheetBehavior bottomSheetBehavior;
    private ArrayList<View> grupViewInterface;
    private int frgament;
    private NavigationView navigationView;
    private Fragment fragment = null;
    private Usuario usuario;
    private String json;

    private static final int REQUEST_CODE = 1;
    private static final String[] PERMISOS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administracion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        chequeoInternet();

        // Exportaciones de reportes (almacenamiento) y mapa de vendedores (ubicación)
        for (String permiso : PERMISOS) {
            if (ActivityCompat.checkSelfPermission(this, permiso) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, PERMISOS, REQUEST_CODE);
                break;
            }
        }
        broadcastNotificacion.cerrarActividad(this);

        usuario = getIntent().getParcelableExtra("USUARIO");
        if (usuario == null) {
            usuario = preferencesAdministracion.getPerson();
        }

        // El menú inicial va sin back stack, así atrás desde él sale de la actividad
        getSupportFragmentManager().beginTransaction().replace(R.id.content_administracion, MenuInicialAdministracionFragment.getInstance(usuario)).commit();

        if (getIntent().getStringExtra("tipoNotificacion") != null) {
            json = getIntent().getStringExtra("json");
            rutaNotificacion(getIntent().getStringExtra("tipoNotificacion"), json);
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
        ImageView imagenAdministrador = header.findViewById(R.id.imgMenuAdministracion);
        String nombreUsuario;
        if (usuario != null) {
            nombreUsuario = usuario.getNombre();
            // El servidor manda el texto "null" cuando no hay imagen
            if (usuario.getImagen().getUrl().equals("null")) {
                imagenAdministrador.setImageResource(R.drawable.ic_usuario);
            } else {
                String urlCompleta = Constantes.HOST + usuario.getImagen().getUrl() + usuario.getImagen().getNombre();
                Glide.with(getApplicationContext()).load(urlCompleta).into(imagenAdministrador);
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
                case R.layout.fragment_caja:
                    // btBarra, título, y los seis totales de CajaFragment
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.GONE);
                    for (int i = 2; i < grupViewInterface.size(); i++) {
                        grupViewInterface.get(i).setVisibility(View.VISIBLE);
                    }
                    break;
                case R.layout.layout_reportes:
                    // botón, texto y total de ReporteAdministracionFragment
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.VISIBLE);
                    grupViewInterface.get(2).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.administracion, menu);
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
                fragment = MenuInicialAdministracionFragment.getInstance(usuario);
                break;
            case R.id.navClientes:
                fragment = ContenedorClientesAdministracionFragment.getInstance(usuario);
                break;
            case R.id.navInventarioAdministracion:
                fragment = new ContenedorInventarioGeneralFragment();
                break;
            case R.id.navReportes:
                fragment = new ReporteAdministracionFragment();
                break;
            case R.id.navConsignacion:
                fragment = ClientesConsignacionFragment.getInstance();
                break;
            case R.id.navCaja:
                fragment = CajaFragment.getInstance();
                break;
            case R.id.navPedidos:
                fragment = ContenedorPedidosFragment.getInstance(null);
                break;
            case R.id.navPedidosCancelados:
                fragment = new ContenedorPedidosCanceladosFragment();
                break;
            case R.id.navCreditos:
                fragment = new ContenedorCreditosFragment();
                break;
            case R.id.navCreditosPuntoVenta:
                fragment = new CreditosAdministracionFragment();
                break;
            case R.id.navreporteLineas:
                fragment = ReporteLineasFragment.getInstance(usuario.getId());
                break;
            case R.id.navEstadisticas:
                fragment = new Estadisticas();
                break;
            case R.id.navLocalizacion:
                fragment = LocalizacionFragment.getInstance(usuario);
                break;
            case R.id.navHistorialTraspasos:
                fragment = new HistorialTraspasoFragment();
                break;
            case R.id.navHistorialNotificaciones:
                fragment = HistorialNotificacionesFragment.getInstance(usuario);
                break;
            case R.id.navConfiguracion:
                fragment = configuracionFragment.getInstance(usuario, "Administrador");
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
            getSupportFragmentManager().beginTransaction().replace(R.id.content_administracion, fragment).addToBackStack(null).commit();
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
    public void fragmentFocus(Fragment fragment) {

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
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_administracion);
                if (fragment instanceof OnNotificacionInternet) {
                    ((OnNotificacionInternet) fragment).notifyInternetConnection(isNetworkAvailable);
                }
                Snackbar.make(findViewById(R.id.content_administracion), "Estado: " + status, Snackbar.LENGTH_LONG).show();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receptorInternet, filter);
    }

    /***
     * Abre el fragmento que corresponde al tipo de notificación recibida
     */
    public void rutaNotificacion(String tipoNotificacion, String json) {
        switch (tipoNotificacion) {
            case "ActualizarUbicacion":
                fragment = LocalizacionFragment.getInstance(usuario);
                break;
            case "ArticulosNuevos":
            case "Almacen":
                fragment = articulosNotificacionFragment.getInstance(tipoNotificacion, json);
                break;
            case "Credito":
            case "PedidoCompleto":
                fragment = new ReporteAdministracionFragment();
                break;
            case "Consignacion":
                fragment = ClientesConsignacionFragment.getInstance();
                break;
            default:
                fragment = MenuInicialAdministracionFragment.getInstance(usuario);
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_administracion, fragment).addToBackStack(null).commit();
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
                            AlertDialog.Builder builder = new AlertDialog.Builder(AdministracionActivity.this);
                            builder.setTitle("Actualización disponible");
                            builder.setMessage("Por favor actualice la app para un mejor funcionamiento");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    Intent intent = new Intent(AdministracionActivity.this, LoginActivity.class);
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
     * Registra el token de Firebase del usuario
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
            objeto.put("tipoUsuario", "Administrador");
            objeto.put("usuario_id", usuario.getId());
            jsonArray.put(objeto);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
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
                Intent intent = new Intent(AdministracionActivity.this, LoginActivity.class);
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
            jsonObject.put("usuario_id", usuario.getId());
            jsonObject.put("sesion_id", sesion_id);
            jsonObject.put("tipoUsuario", "Administrador");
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
            objeto.put("usuario_id", usuario.getId());
            objeto.put("activo", "false");
            objeto.put("tipo", "Administrador");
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
                    preferenciasLogin.setValues("Administrador", "false");
                    try {
                        if (respuesta.getString("response").equals("0")) {
                            alertDialog.crearDialogError(AdministracionActivity.this, 57, 1, "").show();
                        }
                        finish();
                        Intent intent = new Intent(AdministracionActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(AdministracionActivity.this, 57, 1, "").show();
                    }
                } else {
                    alertDialog.crearDialogError(AdministracionActivity.this, 57, 1, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {
                alertDialog.crearDialogError(AdministracionActivity.this, statusCode, 0, "").show();
            }
        });
    }

    public AlertDialog dialogoSalir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AdministracionActivity.this);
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
        AlertDialog.Builder builder = new AlertDialog.Builder(AdministracionActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Inicio de sesión");
        builder.setMessage("Se requiere iniciar la sesión nuevamente");
        builder.setIcon(R.drawable.ic_menu_cerrar_sesion);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(AdministracionActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }
}
