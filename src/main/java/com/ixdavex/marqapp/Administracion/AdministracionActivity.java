package com.ixdavex.marqapp.Administracion;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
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
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.OnFragmentListene;
import com.ixdavex.marqapp.Recursos.PreferencesAdministracion;
import com.ixdavex.marqapp.Recursos.RolActivity;
import com.ixdavex.marqapp.Recursos.configuracionFragment;

import java.util.ArrayList;

/**
 * Pantalla principal del administrador: menú lateral, barra superior y el contenedor
 * R.id.content_administracion donde se cambian los fragmentos del rol. El usuario llega en el extra
 * "USUARIO" (InicioSesion) o, sin extras (SplashActivity), de PreferencesAdministracion.
 */
public class AdministracionActivity extends RolActivity implements NavigationView.OnNavigationItemSelectedListener, OnFragmentListene {
    private BroadcastNotificacion broadcastNotificacion = new BroadcastNotificacion();
    private PreferencesAdministracion preferencesAdministracion = new PreferencesAdministracion(this);

    private NavigationView navigationView;
    private Fragment fragment = null;
    private Usuario usuario;
    private String json;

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
        chequeoInternet(R.id.content_administracion);

        // Exportaciones de reportes (almacenamiento) y mapa de vendedores (ubicación)
        pedirPermisos(PERMISOS);
        broadcastNotificacion.cerrarActividad(this);

        usuario = getIntent().getParcelableExtra("USUARIO");
        if (usuario == null) {
            usuario = preferencesAdministracion.getPerson();
        }

        // El menú inicial va sin back stack, así atrás desde él sale de la actividad
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_administracion, MenuInicialAdministracionFragment.getInstance(usuario)).commit();
        }

        if (savedInstanceState == null && getIntent().getStringExtra("tipoNotificacion") != null) {
            json = getIntent().getStringExtra("json");
            rutaNotificacion(getIntent().getStringExtra("tipoNotificacion"), json);
        }

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menuLateral(toolbar);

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
    protected String tipoUsuario() {
        return "Administrador";
    }

    @Override
    protected int usuarioId() {
        return usuario.getId();
    }

    @Override
    protected void barraCerrada(int frgament, ArrayList<View> grupViewInterface) {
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

    @Override
    public void fragmentFocus(Fragment fragment) {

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
}
