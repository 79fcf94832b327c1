package com.ixdavex.marqapp.Recursos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.BottomSheetBehavior;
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.LoginDAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lo común de las pantallas principales de Administracion y Consignacion: sesión (versión, token
 * de Firebase, sesión activa en otro dispositivo, salir), menú lateral, aviso de red, permisos,
 * ayuda y atrás con la barra inferior abierta. Cada rol da su tipo de usuario y el id de su
 * usuario.
 */
public abstract class RolActivity extends AppCompatActivity implements OnListenBarraInferior, CerrarSesion {
    protected Dialogos dialogos = new Dialogos();
    protected Vibracion vibracion = new Vibracion();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private LoginDAO loginDao = LoginDAO.getInstance();
    private NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();
    private PreferenciasLogin preferenciasLogin = new PreferenciasLogin(this);
    private BroadcastReceiver receptorInternet;

    protected BottomSheetBehavior bottomSheetBehavior;
    private ArrayList<View> grupViewInterface;
    private int frgament;

    private static final int REQUEST_CODE = 1;

    /**
     * "Administrador" o "Consignacion": el tipo que se manda con el token y se guarda al salir
     */
    protected abstract String tipoUsuario();

    /**
     * Id del usuario de la sesión (se lee cada vez que se arma un JSON)
     */
    protected abstract int usuarioId();

    /**
     * Deja las vistas de la barra inferior del fragmento como se ven con la barra cerrada
     */
    protected abstract void barraCerrada(int frgament, ArrayList<View> grupViewInterface);

    /**
     * Después de registrar el token (sin error al leer la respuesta)
     */
    protected void tokenRegistrado() {
    }

    /**
     * Pide los permisos si falta alguno
     */
    protected void pedirPermisos(String[] permisos) {
        for (String permiso : permisos) {
            if (ActivityCompat.checkSelfPermission(this, permiso) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, permisos, REQUEST_CODE);
                break;
            }
        }
    }

    /**
     * Enlaza el menú lateral con la barra superior; abrirlo o cerrarlo oculta el teclado
     */
    protected void menuLateral(Toolbar toolbar) {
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
            barraCerrada(frgament, grupViewInterface);
        }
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
     * Avisa el cambio de red al fragmento visible en el contenedor si implementa
     * OnNotificacionInternet
     */
    protected void chequeoInternet(final int contenedor) {
        IntentFilter filter = new IntentFilter("com.example.morpheus.reconectarinternet.NetworkAvailable");
        receptorInternet = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isNetworkAvailable = intent.getBooleanExtra("isNetworkAvailable", false);
                String status = isNetworkAvailable ? "Conectado" : "Desconectado";
                Fragment fragment = getSupportFragmentManager().findFragmentById(contenedor);
                if (fragment instanceof OnNotificacionInternet) {
                    ((OnNotificacionInternet) fragment).notifyInternetConnection(isNetworkAvailable);
                }
                Snackbar.make(findViewById(contenedor), "Estado: " + status, Snackbar.LENGTH_LONG).show();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receptorInternet, filter);
    }

    /**
     * Solo con la versión publicada igual a la instalada se registra el token
     */
    protected void verificarVersion() {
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
                            AlertDialog.Builder builder = new AlertDialog.Builder(RolActivity.this);
                            builder.setTitle("Actualización disponible");
                            builder.setMessage("Por favor actualice la app para un mejor funcionamiento");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    Intent intent = new Intent(RolActivity.this, LoginActivity.class);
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
                        tokenRegistrado();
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
            objeto.put("tipoUsuario", tipoUsuario());
            objeto.put("usuario_id", usuarioId());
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
                Intent intent = new Intent(RolActivity.this, LoginActivity.class);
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
            jsonObject.put("usuario_id", usuarioId());
            jsonObject.put("sesion_id", sesion_id);
            jsonObject.put("tipoUsuario", tipoUsuario());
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
            objeto.put("usuario_id", usuarioId());
            objeto.put("activo", "false");
            objeto.put("tipo", tipoUsuario());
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
                    preferenciasLogin.setValues(tipoUsuario(), "false");
                    try {
                        if (respuesta.getString("response").equals("0")) {
                            alertDialog.crearDialogError(RolActivity.this, 57, Constantes.errorInterno, "").show();
                        }
                        finish();
                        Intent intent = new Intent(RolActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(RolActivity.this, 57, Constantes.errorInterno, "").show();
                    }
                } else {
                    alertDialog.crearDialogError(RolActivity.this, 57, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int statusCode) {
                alertDialog.crearDialogError(RolActivity.this, statusCode, Constantes.errorComunicacion, "").show();
            }
        });
    }

    public AlertDialog dialogoSalir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RolActivity.this);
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
        AlertDialog.Builder builder = new AlertDialog.Builder(RolActivity.this);
        builder.setCancelable(false);
        builder.setTitle("Inicio de sesión");
        builder.setMessage("Se requiere iniciar la sesión nuevamente");
        builder.setIcon(R.drawable.ic_menu_cerrar_sesion);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(RolActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        return builder.create();
    }
}
