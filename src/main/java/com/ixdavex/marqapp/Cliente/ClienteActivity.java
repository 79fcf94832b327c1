/*
 * Runs the client's main screen: a navigation drawer whose items swap fragments into the
 * content_cliente container, with a header showing the client's name and current credit debt.
 * onCreate loads the stored Vendedor from PreferenciasCliente; when it carries a Cliente, it
 * fetches the debt and checks the app version, and only a matching version goes on to register the
 * push token, which may offer to close sessions on other devices. An intent carrying a
 * notification type is routed either to a fragment or to a credit confirmation dialog whose
 * buttons send the same notification JSON to the server. Logging out deactivates the token before
 * returning to LoginActivity.
 */
package com.ixdavex.marqapp.Cliente;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorCatalogoFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorConsignacionFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorPedidoFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorVentasFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.HistorialNoficacionFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.MenuInicialClienteFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.ReporteLineasFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.VentasConsignacion;
import com.ixdavex.marqapp.Cliente.Fragmentos.articulosNotificacionFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.detallesVentaCreditoFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.historialComprasFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.historialCreditoFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.pedidoFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.perfilFragment;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LoginDAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BroadcastNotificacion;
import com.ixdavex.marqapp.Recursos.CerrarSesion;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnCalculoComision;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.PreferenciasCliente;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Recursos.configuracionFragment;
import com.ixdavex.marqapp.Recursos.onDatosCliente;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClienteActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, OnListenBarraInferior,onDatosCliente, CerrarSesion, OnCalculoComision {
    //MENSAJES Y DIALOGOS
    private Dialogos dialogos;              //CREADOR DE DIALOGOS
    /**
     * Spinner shown while registrarOrden or terminarPedido waits for the server; each callback
     * dismisses it on success and on failure.
     */
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private Vibracion vibracion;
    private  PreferenciasCliente preferenciasCliente;
    /**
     * Set through cambioEstadoBarra by whoever implements a bottom sheet; while it stays null,
     * onBackPressed behaves as if no sheet were open.
     */
    private BottomSheetBehavior bottomSheetBehavior;    //BOTTOM SHEETS
    /**
     * onBackPressed uses indexes 0, 1 and 2 of this list, so any caller of cambioEstadoBarra that
     * reports a report layout must pass at least three views.
     */
    private ArrayList<View> grupViewInterface;
    private NavigationView navigationView;              //MENU NAVIGATION DRAWOR
    private TextView totalAdeudoCliente, txtNombreUsuario;          //TOTAL DE LO ADEUDADO DE UN CLIENTE AL PRINCIPIO DEL MENU NATIGATION
    private ImageView imagenDinero;
    private Cliente cliente;
    /**
     * Shared by rutaNotificacion and the detail button of dialogoCredito; onNavigationItemSelected
     * uses its own local variable instead.
     */
    private Fragment fragment;                    //CREA LOS NUEVOS FRAGMENTOS
    /**
     * json holds the notification payload from the intent and is later sent as-is by
     * registrarOrden and terminarPedido, and handed to the detail fragment.
     */
    private String nombreUsuario, json;                 //VALORES DE INICIO DE SESION
    private Vendedor vendedor;
    private PreferenciasLogin preferenciasLogin;
    /**
     * Holds a layout resource id reported by cambioEstadoBarra, which onBackPressed compares
     * against known fragment layouts.
     */
    private int frgament;                   //VALOR PARA SABER QUE FRAGMENTO SE ESTA MOSTRANDO ACTUALMENTE EN EL CONTENEDOR
    /**
     * Stays at the int default of 0 when no Cliente was loaded, and is then what the AvisoCredito
     * route passes on.
     */
    int cliente_id;
    private ClaseAlertDialog alertDialog;
    private NotificacionDAO notificacionDAO;
    /**
     * Kept as a field because the button listeners and the server callbacks must dismiss the very
     * dialog that rutaNotificacion showed.
     */
    private Dialog dialogocredito;
    private final static int REQUEST_CODE = 1;
    private BroadcastNotificacion broadcastNotificacion;
    /**
     * Requested together in onCreate whenever any one of them is denied, using REQUEST_CODE as the
     * request id.
     */
    private final static String[] PERMISOS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private LoginDAO loginDao;
    private VentaDAO ventaDAO;
    /**
     * Formats the debt in the drawer header with grouping and at most two decimals.
     */
    private DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usuario);
        dialogos = new Dialogos();
        vibracion = new Vibracion();
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferenciasCliente = new PreferenciasCliente(this);
        preferenciasLogin = new PreferenciasLogin(this);
        // DecimalFormat built from a pattern uses the default locale's symbols, so in a locale
        // with comma grouping 12345.678 prints as 12,345.68 and 1500.0 as 1,500.
        decimalFormat = new DecimalFormat("###,###.##");
        loginDao = LoginDAO.getInstance();
        ventaDAO = VentaDAO.getInstance();
        /*///////////////////////////////////////////////////////*
         *               MENU NAVIGATION DRAWOR                  *
         *///////////////////////////////////////////////////////
        final DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        // Both drawer callbacks hide the soft keyboard so that a field focused in the current
        // fragment does not leave it covering the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            @Override
            public void onDrawerOpened(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        vendedor = preferenciasCliente.getPerson();
        FragmentManager fragmentManager = getSupportFragmentManager();
        MenuInicialClienteFragment menuInicialClienteFragment = MenuInicialClienteFragment.getInstance(vendedor);
        // On recreation the fragment manager restores the fragment that was showing, so the
        // initial menu is added only on a fresh start.
        if(savedInstanceState == null){
            fragmentManager.beginTransaction().replace(R.id.content_cliente,menuInicialClienteFragment).commit();
        }
        alertDialog = new ClaseAlertDialog();
        notificacionDAO = NotificacionDAO.getInstance();
        broadcastNotificacion = new BroadcastNotificacion();
        // The activity passes itself to the broadcast helper, which gives it the CerrarSesion
        // target whose cerrarActivity finishes this screen.
        broadcastNotificacion.cerrarActividad(this);

        int permisoGaleria = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permisoEscribir = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoCamara = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int permisoCoarse = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int permisofine = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // A single denied permission is enough to request the whole PERMISOS array again; the ones
        // already granted are simply granted again.
        if(permisoGaleria == PackageManager.PERMISSION_DENIED || permisoEscribir == PackageManager.PERMISSION_DENIED ||
                permisoCamara == PackageManager.PERMISSION_DENIED || permisoCoarse == PackageManager.PERMISSION_DENIED || permisofine == PackageManager.PERMISSION_DENIED){
            ActivityCompat.requestPermissions(this, PERMISOS, REQUEST_CODE);
        }

        /*////////////////////////////////////////////////
         *          RECUPERAR EL HEADER DEL USUARIO    /
         *///////////////////////////////////////////////
        View navigationHeader = navigationView.getHeaderView(0);
        txtNombreUsuario =  navigationHeader.findViewById(R.id.txtNombreUsuario);
        imagenDinero =  navigationHeader.findViewById(R.id.imagenDinero);
        totalAdeudoCliente = navigationHeader.findViewById(R.id.totalAdeudoCliente);
        // The debt query and the version check run only when both the Vendedor and its Cliente
        // exist; either missing leaves the header without a name and forces the user back to login
        // through a dialog that cannot be cancelled.
        if(vendedor != null){
            if(vendedor.getCliente() != null){
                cliente = vendedor.getCliente();
                nombreUsuario = cliente.getUsuario().getNombre();
                cliente_id = cliente.getIdCliente();
                txtNombreUsuario.setText(nombreUsuario);
                //CONSULTAMOS EL CREDITO QUE LE DEBE EL CLIENTE//
                obtenerCredito();
                // verificarVersion is the only path to registroToken, so the token is registered
                // only after the version check succeeds.
                verificarVersion();
            }else {
                nombreUsuario = "Sin datos";
                mostrarDialogoError().show();
            }
        }else {
            nombreUsuario = "Sin datos";
            mostrarDialogoError().show();
        }
        // The json extra is read only when a notification type arrives, so json stays null on a
        // normal launch.
        if(getIntent().getStringExtra("tipoNotificacion") != null){
            json =getIntent().getStringExtra("json");
            rutaNotificacion(getIntent().getStringExtra("tipoNotificacion"),json);
        }
        // Created after the notification routing; the credit dialog only uses it later, from a
        // button click.
        progressDialog = new CrearProgressDialog();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With no sheet, or a collapsed one, back closes an open drawer first and only then falls
        // back to the default behaviour of popping the fragment back stack or leaving.
        if(bottomSheetBehavior == null || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }else {
            // With the sheet expanded, back on the initial menu closes every activity in the task
            // through finishAffinity. On either report layout it collapses the sheet, restores the
            // expand icon on view 0 and shows views 1 and 2 again. Any other layout id makes back
            // do nothing.
            switch (frgament){
                case R.layout.fragment_menu_inicial_cliente:
                    finishAffinity();
                    break;
                case R.layout.fragment_lineas_rezagadas:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.VISIBLE);
                    grupViewInterface.get(2).setVisibility(View.VISIBLE);
                    break;
                case R.layout.fragment_reportes:
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    grupViewInterface.get(0).setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    grupViewInterface.get(1).setVisibility(View.VISIBLE);
                    grupViewInterface.get(2).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.usuario, menu);
        // Both search items come from a shared menu and stay hidden on this screen.
        getMenuInflater().inflate(R.menu.menu_busqueda,menu);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscar.setVisible(false);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscarNormal.setVisible(false);
        if(vendedor != null){
            // An id of 0 or an inactive vendedor hides consignment, reports and sales in the
            // drawer; because this runs when the options menu is built, those items stay visible
            // until then.
            if(vendedor.getId() == 0 || !vendedor.isActivo()){
                navigationView.getMenu().findItem(R.id.navConsignacion).setVisible(false);
                navigationView.getMenu().findItem(R.id.navReportes).setVisible(false);
                navigationView.getMenu().findItem(R.id.navVentas).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every toolbar item vibrates, including ones not handled below, which go on to the
        // default handling.
        vibracion.Vibrar(this);
        switch (item.getItemId()){
            case R.id.actionAyuda:
                dialogos.dialogoAyuda(this).show();
                break;
            case R.id.actionCerrarSesion:
                dialogoSalir().show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        vibracion.Vibrar(this);
        // Stays null for the logout and help items, so those open a dialog without replacing the
        // current fragment.
        Fragment fragment = null;
        // Handle navigation view item clicks here.
        switch (item.getItemId()){
            case R.id.navReportes:
                fragment = ContenedorVentasFragment.getInstance(cliente,"Cliente",null);
                break;
            case R.id.navVentas:
                fragment = VentasConsignacion.getInstance(vendedor,"Cliente",null);
                break;
            case R.id.navConfiguracion:
                fragment = configuracionFragment.getInstance(cliente.getUsuario(),"Cliente");
                break;
            case R.id.navInicio:
                fragment = MenuInicialClienteFragment.getInstance(vendedor);
                break;
            case R.id.navCreditos:
                fragment = historialCreditoFragment.getInstance(cliente.getIdCliente());
                break;
            case R.id.navVentasCliente:
                fragment = historialComprasFragment.getInstance(cliente.getIdCliente());
                break;
            case R.id.navLineasRezagadas:
                // Needs the client's key together with its point of sale; a Cliente without a
                // ClaveCliente or PuntoVenta would throw here.
                fragment = ReporteLineasFragment.getInstance(cliente.getIdCliente(),
                        cliente.getClaveCliente().getPuntoVenta().getAbreviatura(),
                        cliente.getClaveCliente().getClave());
                break;
            case R.id.navCompras:
                fragment = ContenedorCatalogoFragment.getInstance(vendedor);
                break;
            case R.id.navHistorial:
                fragment = HistorialNoficacionFragment.getInstance(vendedor);
                break;
            case R.id.navPedidos:
                // A vendedor id of 0 appears to mark a client with no seller attached; such
                // clients get the single order screen for their own Cliente, others get the order
                // container.
                if(vendedor.getId()!=0){
                    fragment=ContenedorPedidoFragment.getInstance(vendedor);
                }else{
                    fragment = pedidoFragment.getInstance(vendedor.getCliente());
                }
                break;
            case R.id.navPerfil:
                fragment = perfilFragment.getInstance(vendedor.getCliente());
                break;
            case R.id.navConsignacion:
                fragment = ContenedorConsignacionFragment.getInstance(vendedor);
                break;
            case R.id.cerraSesion:
                dialogoSalir().show();
                break;
            case R.id.ayuda:
                dialogos.dialogoAyuda(this).show();
                break;
        }
        if(fragment != null){
            // addToBackStack lets back return to the previous fragment instead of leaving the
            // activity.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_cliente,fragment).addToBackStack(null).commit();
        }
        // The drawer is closed for every item, including the ones that only open a dialog.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /*____________________________________________________________________________________________*
     *________________________        INTERFACE CAMBIO DE FRAGMENTO       ________________________*
     *____________________________________________________________________________________________*/

    @Override
    public void cambioEstadoBarra(BottomSheetBehavior bottomSheetBehavior, ArrayList<View> grupoView, int frgament) {
        // Stores what the current fragment reports so that onBackPressed can later collapse its
        // sheet and restore its views.
        this.bottomSheetBehavior = bottomSheetBehavior;
        grupViewInterface = grupoView;
        this.frgament = frgament;
    }

    /**
     * METODO PARA MOSTRAR LA RUTA DENTRO DE LA NOTIFICACIÓN RECIBIDA POR FIREBASE
     * @param tipoNotificacion: RECIBE EL TIPO DE NOTIFICACIÓN PARA SABER QUE PANTALLA MOSTRAR
     * @param json: RECIBE EL JSON DEL CONTENIDO DE LA NOTIFICACIÓN
     */
    public void rutaNotificacion(String tipoNotificacion, String json){
        switch (tipoNotificacion){
            // The key of the stock reservation is read from the first object of the JSON array; if
            // parsing fails the exception is only printed and the dialog still opens without a
            // readable key.
            case "VentaCredito":
                String key = "";
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    key = jsonObject.getString("key");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The credit dialog cannot be cancelled, so it only closes through its own buttons
                // or their server callbacks.
                dialogocredito = dialogoCredito(tipoNotificacion,key);
                dialogocredito.setCancelable(false);
                dialogocredito.show();
                break;
            case "PedidoCredito":
                // An order on credit has no reservation to release, so no key is passed.
                dialogocredito = dialogoCredito(tipoNotificacion,null);
                dialogocredito.setCancelable(false);
                dialogocredito.show();
                break;
            case "ArticulosNuevos":
            case "Almacen":
                // Both stock notifications open the same fragment, which receives the type to tell
                // them apart.
                fragment = articulosNotificacionFragment.getInstance(tipoNotificacion,json);
                break;
            case "AvisoCredito":
                // Uses cliente_id, which stays 0 when onCreate found no Cliente.
                fragment = historialCreditoFragment.getInstance(cliente_id);
                break;
            default:
                // An unknown type falls back to the initial menu, so every path outside the two
                // dialog cases puts a fragment on screen.
                fragment = MenuInicialClienteFragment.getInstance(vendedor);
        }

        if(fragment != null){
            getSupportFragmentManager().beginTransaction().replace(R.id.content_cliente,fragment).addToBackStack(null).commit();
        }
    }
    /**
     * MÉTODO QUE MANDA LLAMAR EL DAO PARA REGISTRO DE TOKEN AL SERVIDOR
     */
    public void registroToken(){
        String json = generarJSONToken();
        NotificacionDAO.getInstance().registroToken(this, json, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject respuesta) {
                try {
                    if(respuesta != null){
                        String response = respuesta.getString("response");
                        // Response "2" means another session is open; data then carries the
                        // session and token ids needed to notify those devices. Any other
                        // response, and a failed request, are ignored without telling the user.
                        if(response.equals("2")){
                            JSONObject data = respuesta.getJSONObject("data");
                            int sesion_id = data.getInt("sesion_id");
                            int token_id = data.getInt("token_id");
                            dialogoSesionActiva(sesion_id, token_id).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void consultaFailed(String tipoError, int codigo){
            }
        });
    }
    public String generarJSONToken(){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends a one-element array such as
            // [{"token":"…","tipoUsuario":"Cliente","usuario_id":7}]; requires vendedor and its
            // Cliente to be non-null.
            jsonObject.put("token", FirebaseInstanceId.getInstance().getToken());
            jsonObject.put("tipoUsuario","Cliente");
            jsonObject.put("usuario_id",vendedor.getCliente().getUsuario().getId());
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
    /**
     * METODO PARA ACTUALIZAR EL ESTADO DEL TOKEN PUES SE CIERRA LA SESION
     */
    public String generarJSONActualizacionToken(){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("usuario_id",vendedor.getCliente().getUsuario().getId());
            // The active flag is sent as the string "false", not as a JSON boolean.
            jsonObject.put("activo","false");
            jsonObject.put("tipo","Cliente");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
    /**
     * MÉTODO INTERFACE PARA LA ACTUALIZACIÓN DE LA INFORMACIÓN DEL CLIENTE
     * @param mensaje VALOR DEL NOMBRE CLIENTE
     */
   @Override
    public void datosCliente(String mensaje) {
        txtNombreUsuario.setText(mensaje);
    }
    /**
     * MÉTODO PARA ELIMINAR O DESACTIVAR EL TOKEN EN CASO DE CERRACIÓN DE SESIÓN
     */
    private void actualizarToken(){
        String jsonToken = generarJSONActualizacionToken();
        NotificacionDAO.getInstance().actualizarToken(this, jsonToken, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject respuesta) {
                if(respuesta != null){
                    // The local login flag is cleared as soon as any response arrives, before the
                    // body is checked, so even an error response leaves the stored session marked
                    // closed.
                    preferenciasLogin.setValues("Cliente", "false");
                    String error = "";
                    try {
                        error = respuesta.getString("response");
                        // A body without a message key throws here; the catch then shows the error
                        // and the activity stays open instead of going to login.
                        respuesta.getString("message");
                        // Response "0" shows an error dialog, but the code below still finishes
                        // the activity and opens login in that case.
                        if(error.equals("0")){
                            alertDialog.crearDialogError(ClienteActivity.this,57,Constantes.errorInterno,"").show();
                        }
                        finish();
                        Intent intent = new Intent(ClienteActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(ClienteActivity.this,57,Constantes.errorInterno,"").show();
                    }
                }else {
                    alertDialog.crearDialogError(ClienteActivity.this,57,Constantes.errorInterno,"").show();
                }
            }

            @Override
            public void consultaFailed(String tipoError, int codigo) {
                alertDialog.crearDialogError(ClienteActivity.this,codigo,Constantes.errorComunicacion,"").show();
            }
        });
    }

    public AlertDialog dialogoSalir() {
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.item_alertdialog_carrito,null);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("¿Seguro que desea salir?");
        ad.setIcon(R.drawable.ic_alerta_salir);
        // Not cancellable: only the two buttons close it, and both dismiss the dialog as standard
        // AlertDialog buttons.
        ad.setCancelable(false);

        ad.setPositiveButton(Html.fromHtml("<font color='#0000'>Sí, salir</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Logout goes through the server first; leaving the screen happens in the callback
                // of actualizarToken.
                actualizarToken();
            }
        });

        ad.setNegativeButton(Html.fromHtml("<font color='#008e4b'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return ad.create();
    }

    /**
     * tipoNotificacion decides what the buttons do. "VentaCredito" accepts by registering the
     * order and cancels by unfreezing stock using key. Any other type accepts by finishing the
     * order, and its cancel button closes the dialog, leaving the order as it is.
     */
    public AlertDialog dialogoCredito(String tipoNotificacion,String key) {

        // These buttons live in a custom view, so unlike builder buttons they never dismiss the
        // dialog by themselves; every path below dismisses it explicitly or leaves it open.
        View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_confirmar_credito, null);
        Button btnCancelar = view.findViewById(R.id.btnCancelar);
        Button btnAceptar = view.findViewById(R.id.btnAceptar);
        Button btnDetalles = view.findViewById(R.id.btnDetalles);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setView(view);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // For a sale, the dialog closes only from the callbacks of descongelarInventario,
               // so it stays up while the release request runs.
               if(tipoNotificacion.equals("VentaCredito")){
                  descongelarInventario(key);
               }else{
                  dialogocredito.dismiss();
               }
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tipoNotificacion.equals("VentaCredito")){
                    registrarOrden();
                }else{
                    terminarPedido();
                }
            }
        });
        btnDetalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and the detail fragment receives the same notification JSON,
                // so the confirmation must then be reached from that fragment.
                dialogocredito.dismiss();
                fragment = detallesVentaCreditoFragment.getInstance(json, tipoNotificacion);
                if(fragment != null){
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_cliente,fragment).addToBackStack(null).commit();
                }
            }
        });
        return ad.create();
    }

    /**
     * MÉTODO PARA REGISTRAR UNA ORDEN EN LA NOTIFICACIÓN
     */
    public void registrarOrden(){
        // Shows the spinner while json, the intent payload, is sent to register the order.
        dialogoProgreso = progressDialog.CargarProgressDialog(this);
        ventaDAO.registroOrden(this, json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
                dialogoProgreso.dismiss();
                try {
                    int response = new JSONObject(respuesta).getInt("response");
                    // Only response 1 counts as success: it shows the confirmation toast,
                    // refreshes the header debt and closes the credit dialog. Any other value or
                    // an unreadable body keeps the dialog open with an error, so the user can try
                    // again or cancel.
                    if (response == 1) {
                        toastRuta().show();
                        obtenerCredito();
                            dialogocredito.dismiss();
                    } else {
                        alertDialog.crearDialogError(ClienteActivity.this,39,Constantes.errorInterno, "").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertDialog.crearDialogError(ClienteActivity.this,39,Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String tipoError, int codigo) {
                dialogoProgreso.dismiss();
                // On a communication failure the code reported by the DAO is shown in the error
                // dialog, and the credit dialog stays open.
                alertDialog.crearDialogError(ClienteActivity.this,codigo,Constantes.errorComunicacion, "").show();

            }
        });
    }
    /**
     * MÉTODO PARA TERMINAR UN PEDIIO MEDOANTE LA NOTIFICACIÓN
     * @//return SI SE RECIBE LA RESPUESTA "1" SIGNIFICA QUE SE PUDO TERMINAR EL PEDIDO
     */
    public void terminarPedido(){
        dialogoProgreso = progressDialog.CargarProgressDialog(this);
        PedidoDAO pedidoDAO = PedidoDAO.getInstance();
        pedidoDAO.terminarPedido(this, json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
                dialogoProgreso.dismiss();
                String message = " ";
                // A null body skips parsing and shows the error directly.
                if(respuesta != null)
                    try {
                        JSONObject jsonObject = new JSONObject(respuesta);
                        int response = jsonObject.getInt("response");
                        message = jsonObject.getString("message");
                        // As in registrarOrden, only response 1 closes the credit dialog and
                        // refreshes the debt; otherwise the dialog stays open behind the error.
                        if (response == 1) {
                            toastRuta().show();
                            obtenerCredito();
                            dialogocredito.dismiss();
                        } else {
                            alertDialog.crearDialogError(ClienteActivity.this, 39, Constantes.errorInterno, "").show();
                        }
                    } catch (JSONException e) {
                        alertDialog.crearDialogError(ClienteActivity.this, 39, Constantes.errorInterno,message).show();
                        e.printStackTrace();
                    }else {
                    alertDialog.crearDialogError(ClienteActivity.this, 39, Constantes.errorInterno," ").show();
                }
            }

            @Override
            public void consultaFailed(String tipoError, int codigo) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(ClienteActivity.this, codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }
    /**
     * METODO PARA DESCONGELAR EL INVENTARIO DE UNA NOTIFICACIÓN
     */
    public void descongelarInventario(String key){
        ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
        articuloDAO.cancelarTiempoVenta(this, key, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
                // A null body leaves the credit dialog open without any message.
                if(respuesta != null){
                    Toast.makeText(ClienteActivity.this, "Se descongelo el inventario", Toast.LENGTH_SHORT).show();
                    dialogocredito.dismiss();
                }
            }

            @Override
            public void consultaFailed(String tipoError, int codigo) {
                // A failed request still closes the dialog, without telling the user whether the
                // stock was released.
                dialogocredito.dismiss();
            }
        });
    }

    public Toast toastRuta() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(this);
        TextView txtTexto=(TextView)view.findViewById(R.id.txtTextoToast);
        ImageView imagen=(ImageView)view.findViewById(R.id.ImagenToast);
        String ruta="Se registro correctamente";
        txtTexto.setText(ruta);
        imagen.setImageResource(R.drawable.ic_check_blanco);
        // Centred horizontally and vertically with a one-pixel horizontal offset.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }
    /**
     * MÉTODO PARA CREAR UN ALERTDIALOG SI YA EXISTE UNA SESIÓN ABIERTA
     */
    private AlertDialog dialogoSesionActiva(final int sesion_id, final int token_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_usuario_login_blanco);
        builder.setTitle("Existe una sesión activa");
        builder.setMessage("¿Desea cerra la sesión en los otros dispositivos?");
        // OK sends the close request to the other devices and dismisses this dialog as a standard
        // button, keeping this session. Cancel gives up this session by finishing the activity and
        // opening login.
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
                Intent intent = new Intent(ClienteActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }

    private String jsonCerrar(final int sesion_id, final int token_id){
        // Needs cliente to be set; this holds because the only path here starts from
        // verificarVersion, which onCreate calls only after it assigned cliente.
        int usuario_id = cliente.getUsuario().getId();
        JSONObject jsonObject = null;
        try {
            // Unlike the token payloads this is a single object, not an array; a put that fails is
            // ignored and the object is sent with the fields added so far.
            jsonObject = new JSONObject();
            jsonObject.put("titulo","Tienda Ejemplo");
            jsonObject.put("mensaje","Se ha iniciado sesión en otro dispositivo");
            jsonObject.put("tipoNotificacion","CerrarSesion");
            jsonObject.put("usuario_id",usuario_id);
            jsonObject.put("sesion_id",sesion_id);
            jsonObject.put("tipoUsuario","Cliente");
            jsonObject.put("token_id",token_id);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }
    /**
     * MÉTODO PARA NOTIFICAR A OTRO DISPOSITIVO EN CASO DE INICIO DE SESIÓN EN OTRO TELÉFONO
     */
    private void enviarNotificacionCerrar(final int sesion_id, final int token_id){

        String json = jsonCerrar(sesion_id, token_id);
        // Sent with the application context, and both results are ignored, so the user gets no
        // feedback either way.
        notificacionDAO.NotificacionCerrarSesion(getApplicationContext(), json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuesta) {
            }

            @Override
            public void consultaFailed(String tipoError, int codigo) {
            }
        });
    }

    @Override
    public void cerrarActivity() {
        // Called through the CerrarSesion interface, the target this activity gave to the
        // broadcast helper in onCreate.
        finish();
    }
    /**
     * VERIFICAR A QUE VERSIÓN SE DEBE OBLIGAR AL USUARIO
     */
    private void verificarVersion(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            final String paquete = info.packageName;
            final String version = info.versionName;
            final int numeroVersion = info.versionCode;
            loginDao.compararVersion(this, paquete, new DAO.OnResultadoConsulta<JSONObject>() {
                @Override
                public void consultaSuccess(JSONObject respuesta) {
                    try {
                        JSONObject jsonObject = respuesta.getJSONObject("data");
                        // Any difference in either the version name or the version code forces the
                        // update dialog; for example a local "1.2" with code 5 against a server
                        // "1.2" with code 6 still blocks. Only a full match registers the token.
                        if (!version.equals(jsonObject.getString("version")) ||
                                numeroVersion != jsonObject.getInt("numeroVersion")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(ClienteActivity.this);
                            builder.setTitle("Actualización disponible");
                            builder.setMessage("Por favor actualice la app para un mejor funcionamiento");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The only button returns to login, and the dialog cannot be
                                    // cancelled, so an outdated app cannot stay on this screen.
                                    finish();
                                    Intent intent = new Intent(ClienteActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }else {
                            registroToken();
                        }

                    } catch (Exception e) {

                    }
                }

                @Override
                public void consultaFailed(String tipoError, int codigo) {
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * MÉTODO PARA INFORMAR AL USUARIO SOBRE UN ERROR EN EL INICIO DE SESIÓN Y DIRIGIRSE HACIA ESA ACTIVIDAD
     * @return ALERTDIALOG PARA VOLVER A INICIAR SESIÓN CUANDO NO HAY DATOS DEL CLIENTE
     */
    public AlertDialog mostrarDialogoError() {
        //Usamos la clase Builder para crear el AlertDialog
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        // Not cancellable, so OK is the only way out, and it always leads back to login.
        ad.setCancelable(false);
        ad.setTitle("Inicio de sesión");
        ad.setMessage("Se requiere iniciar la sesión nuevamente");
        ad.setIcon(R.drawable.ic_menu_cerrar_sesion);
        ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            // MÉTODO EN CASO DE DAR CLICK EN EL BOTON OK
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(ClienteActivity.this,LoginActivity.class);
                startActivity(intent);
            }
            // FINAL DEL MÉTODO EN CASO DE DAR CLICK EN EL BOTON OK
        });
        return ad.create();
    }
    /**
     * MÉTODO QUE MANDA LLAMAR EL DAO PARA OBTENERR EL CRÉDITO DE UN CLIENTE
     */
    public void obtenerCredito(){
        ClienteDAO clienteDAO = ClienteDAO.getInstance();
        // Requires vendedor and its Cliente; onCreate calls this only after checking both, and the
        // later callers run after that.
        clienteDAO.adeudoClienteCredito(getApplicationContext(),vendedor.getCliente().getIdCliente(), new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double respuesta) {
                // A null amount is shown as "$0.0", which is not run through decimalFormat; a real
                // amount of 0 would print as "$0".
                if(respuesta != null){
                    totalAdeudoCliente.setVisibility(View.VISIBLE);
                    imagenDinero.setVisibility(View.VISIBLE);
                    totalAdeudoCliente.setText("$"+decimalFormat.format(respuesta));
                }else {
                    totalAdeudoCliente.setVisibility(View.VISIBLE);
                    imagenDinero.setVisibility(View.VISIBLE);
                    totalAdeudoCliente.setText("$0.0");
                }
            }

            @Override
            public void consultaFailed(String tipoError, int codigo) {

            }
        });
    }

    @Override
    public void calcularComision() {
        // A fragment that changes the client's balance reports it through OnCalculoComision, and
        // the header debt is fetched again from the server.
        obtenerCredito();
    }

}
