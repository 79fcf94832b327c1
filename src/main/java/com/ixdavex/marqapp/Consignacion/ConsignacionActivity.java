package com.ixdavex.marqapp.Consignacion;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.PreferenciasConsignacion;
import com.ixdavex.marqapp.Recursos.RolActivity;
import com.ixdavex.marqapp.Recursos.configuracionFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorTraspasoPedidosFragment;

import java.util.ArrayList;

/**
 * Pantalla principal del personal de consignación: menú lateral, barra superior y el contenedor
 * R.id.content_consignacion donde se cambian los fragmentos del rol. El personal llega en el extra
 * "PERSONALVENTA" (InicioSesion) o, sin extras (SplashActivity), de PreferenciasConsignacion.
 */
public class ConsignacionActivity extends RolActivity implements NavigationView.OnNavigationItemSelectedListener {
    private BroadcastNotificacion broadcastNotificacion = new BroadcastNotificacion();
    private PreferenciasConsignacion preferenciasConsignacion = new PreferenciasConsignacion(this);

    private NavigationView navigationView;
    private Fragment fragment = null;
    private PersonalVenta personalVenta;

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
        chequeoInternet(R.id.content_consignacion);

        pedirPermisos(PERMISOS);
        broadcastNotificacion.cerrarActividad(this);

        personalVenta = getIntent().getParcelableExtra("PERSONALVENTA");
        if (personalVenta == null) {
            personalVenta = preferenciasConsignacion.getPerson();
        }

        // El menú inicial va sin back stack, así atrás desde él sale de la actividad
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_consignacion, MenuinicialConsignacionFragment.getInstance(personalVenta)).commit();
        }

        // SplashActivity solo manda el tipo de notificación a este rol
        if (savedInstanceState == null && getIntent().getStringExtra("tipoNotificacion") != null) {
            rutaNotificacion(getIntent().getStringExtra("tipoNotificacion"));
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menuLateral(toolbar);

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
    protected String tipoUsuario() {
        return "Consignacion";
    }

    @Override
    protected int usuarioId() {
        return personalVenta.getUsuario().getId();
    }

    @Override
    protected void barraCerrada(int frgament, ArrayList<View> grupViewInterface) {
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
     * Con el token registrado se registra la ubicación
     */
    @Override
    protected void tokenRegistrado() {
        obtenerUbicacion();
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
}
