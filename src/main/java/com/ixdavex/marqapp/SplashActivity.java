/*
 * Chooses which screen to open on launch and hands over to it. When the launch carries extras, as
 * a notification does, it reads tipoNotificacion and json first, then asks notificacionPermitida
 * whether the identificador may open its role screen; if so, it routes by identificador and
 * forwards the notification data. Otherwise it falls back to the login saved in PreferenciasLogin.
 * An active saved user with one of the four role names goes straight to that role's screen; in the
 * other cases iniciarAapp plays the zoom animation and then opens LoginActivity. Every route
 * starts its target with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
 */
package com.ixdavex.marqapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixdavex.marqapp.Administracion.AdministracionActivity;
import com.ixdavex.marqapp.Cliente.ClienteActivity;
import com.ixdavex.marqapp.Consignacion.ConsignacionActivity;
import com.ixdavex.marqapp.Recursos.PreferenciasLogin;
import com.ixdavex.marqapp.Ruta.RutaActivity;

public class SplashActivity extends AppCompatActivity
{
    /**
     * The animation, image and handler fields are set only inside iniciarAapp.
     */
    private Animation animacionZoom;
    private ImageView imgZoom;
    private Handler handler;
    private String tipoNotificacion;
    /**
     * Built in a field initializer with this activity as argument; its getters are first called in
     * onCreate.
     */
    private PreferenciasLogin preferenciasLogin = new PreferenciasLogin(this);
    /**
     * Reused by every branch of onCreate; the delayed Runnable in iniciarAapp builds its own local
     * Intent instead.
     */
    private Intent intent = null;
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Null when the activity is started without any extras, which sends control to the
        // saved-login branch at the bottom.
        Bundle extras = getIntent().getExtras();

        if(extras != null)//si hay datos extras
        {
            // Must be read before notificacionPermitida runs, because that method's default case
            // checks this field.
            tipoNotificacion = getIntent().getStringExtra("tipoNotificacion");
            json = getIntent().getStringExtra("json");

            // A missing identificador, or one that fails the role check, skips all notification
            // routing and uses the saved login instead.
            if (getIntent().getStringExtra("identificador") != null
                    && notificacionPermitida(getIntent().getStringExtra("identificador")))// si viene identificador en la notificacion y corresponde al usuario guardado
            {
                String id = getIntent().getStringExtra("identificador");

                // Cliente and Administrador forward json only when it is present. Vendedor always
                // puts json, even as null, and also forwards mensaje. Consignacion forwards only
                // tipoNotificacion.
                switch (id)
                {
                    case "Cliente":
                        intent = new Intent(this,ClienteActivity.class);
                        intent.putExtra("tipoNotificacion",tipoNotificacion);
                        if(json != null){ intent.putExtra("json",json);}
                        // With CLEAR_TOP, if the target is already in the task, the activities
                        // above it are removed. finish then drops the splash so Back never returns
                        // here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;

                    case "Vendedor":
                        intent = new Intent(this,RutaActivity.class);
                        intent.putExtra("json",json);
                        intent.putExtra("tipoNotificacion",tipoNotificacion);
                        intent.putExtra("mensaje",getIntent().getStringExtra("mensaje"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;

                    case "Administrador":
                        intent = new Intent(this,AdministracionActivity.class);
                        intent.putExtra("tipoNotificacion",tipoNotificacion);
                        if(json != null){ intent.putExtra("json",json);}
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;

                    case "Consignacion":
                        intent = new Intent(this,ConsignacionActivity.class);
                        intent.putExtra("tipoNotificacion",tipoNotificacion);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;

                    // Reached only when notificacionPermitida allowed a non-role identificador.
                    // SolicitarUbicacion needs an active Vendedor and ActualizarUbicacion an
                    // active Administrador; any other type passes unchecked and lands on
                    // LoginActivity.
                    default:
                        if ("SolicitarUbicacion".equals(tipoNotificacion))
                        {
                            intent = new Intent(this,RutaActivity.class);
                            intent.putExtra("json",json);
                            intent.putExtra("tipoNotificacion",tipoNotificacion);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        else if("ActualizarUbicacion".equals(tipoNotificacion))
                        {
                            intent = new Intent(this,AdministracionActivity.class);
                            intent.putExtra("tipoNotificacion",tipoNotificacion);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            intent = new Intent(this,LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
            }
            else
            {
                // Both values are checked for null before equals and the switch, since a switch on
                // a null String throws NullPointerException.
                if (preferenciasLogin.getUser() != null && preferenciasLogin.getActivo() != null)// si hay usuario guardado
                {
                    // The active flag is stored as text, so only the exact string "true" counts.
                    // Any other value, such as "false", takes the animated path to login.
                    if (preferenciasLogin.getActivo().equals("true"))//si esta activo iniciar segun sus privilegios
                    {
                        String user = preferenciasLogin.getUser();

                        // Maps each role to the same screen as the notification switch, but passes
                        // no extras.
                        switch (user)
                        {
                            case "Cliente":
                                intent = new Intent(this,ClienteActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;

                            case "Vendedor":
                                intent = new Intent(this,RutaActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;

                            case "Administrador":
                                intent = new Intent(this,AdministracionActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;

                            case "Consignacion":
                                intent = new Intent(this,ConsignacionActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                    else// si no esta activo iniciar aapp normal
                    {
                        iniciarAapp();

                    }
                }
                else// si no hay usuario guardado iniciar aap normal
                {
                    iniciarAapp();
                }
            }
        }
        else
        {
            // Same saved-login logic as the branch above, used when the launch carried no extras.
            if (preferenciasLogin.getUser() != null && preferenciasLogin.getActivo() != null)// si hay usuario guardado
            {
                if (preferenciasLogin.getActivo().equals("true"))//si esta activo iniciar segun sus privilegios
                {
                    String user = preferenciasLogin.getUser();

                    switch (user)
                    {
                        case "Cliente":
                            intent = new Intent(this,ClienteActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            break;

                        case "Vendedor":
                            intent = new Intent(this,RutaActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            break;

                        case "Administrador":
                            intent = new Intent(this,AdministracionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            break;

                        case "Consignacion":
                            intent = new Intent(this,ConsignacionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
                else// si no esta activo iniciar aapp normal
                {
                    iniciarAapp();

                }
            }
            else// si no hay usuario guardado iniciar aap normal
            {
                iniciarAapp();
            }
        }
    }

    // la notificacion solo abre la pantalla de un rol si el usuario guardado esta activo con ese rol
    private boolean notificacionPermitida(String id)
    {
        String rol;
        switch (id)
        {
            case "Cliente":
            case "Vendedor":
            case "Administrador":
            case "Consignacion":
                rol = id;
                break;
            default:
                if ("SolicitarUbicacion".equals(tipoNotificacion)) { rol = "Vendedor"; }
                else if ("ActualizarUbicacion".equals(tipoNotificacion)) { rol = "Administrador"; }
                else { return true; }
                break;
        }
        // Putting the literals and rol first keeps a null activo or user from throwing; either one
        // being null just gives false. rol is never null here, because every path that reaches
        // this line assigns it.
        return "true".equals(preferenciasLogin.getActivo()) && rol.equals(preferenciasLogin.getUser());
    }

    public void iniciarAapp()
    {
        // Sets the navigation bar colour only on this path; the direct-routing paths never show
        // the splash styling.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorLogoAzulMarquesada));

        imgZoom = (ImageView) findViewById(R.id.imgSplasScreen);
        animacionZoom = AnimationUtils.loadAnimation(this, R.anim.animacion_escala);
        // The zoom animation runs while the delayed hand-off below is pending.
        imgZoom.startAnimation(animacionZoom);

        // tras la animacion pasar al login
        handler = new Handler();
        // new Handler() binds to the main thread's looper, because onCreate runs there, so run
        // executes on the UI thread after 4000 ms.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // SplashActivity.this is needed because inside the anonymous Runnable, this would
                // refer to the Runnable.
                Intent intent = new Intent(SplashActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        },4000);
    }
}
