/*
 * The start command's device part (README "Start"): Robolectric plays the phone. It starts the
 * backend stand-in, launches SplashActivity as the launcher does, lets the splash run out and
 * prints the screen that shows (activity and visible texts). Given a seed login
 * (-Dnick=... -Dpass=...), it signs in through LoginActivity and prints the role's first screen.
 * Run on its own:  mvn -q test -Dtest=Arranque [-Dnick=ruta1 -Dpass=ruta123]
 */
package arranque;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import servidor.ServidorMarqapp;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() {
        ServidorMarqapp servidor = ServidorMarqapp.iniciar(0);
        System.setProperty("marqapp.host", servidor.getHost());
        System.setProperty("marqapp.hostPuerto", servidor.getHostPuerto());

        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, lanzador).setup().get();
        mostrar(splash);
        Activity pantalla = siguiente(splash);
        mostrar(pantalla);

        String nick = System.getProperty("nick");
        if (nick != null && pantalla instanceof LoginActivity) {
            ((EditText) pantalla.findViewById(R.id.edtUsuarioLogin)).setText(nick);
            ((EditText) pantalla.findViewById(R.id.edtPasswordLogin)).setText(System.getProperty("pass", ""));
            pantalla.findViewById(R.id.btnIngresarLogin).performClick();
            Activity rol = siguiente(pantalla);
            if (rol == pantalla) {
                // No new screen: the login shows a dialog, the sign-in error or, for a login with
                // two roles, the role choice, whose preselected role is accepted.
                AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
                System.out.println("Diálogo:");
                textos(dialogo.getWindow().getDecorView());
                System.out.println();
                Button aceptar = dialogo.getButton(DialogInterface.BUTTON_POSITIVE);
                if (aceptar.isShown()) {
                    aceptar.performClick();
                    rol = siguiente(pantalla);
                }
            }
            if (rol != pantalla) {
                mostrar(rol);
            }
        }
        servidor.detener();
    }

    // Runs the main looper (up to 10 s of app time, answers included) until an activity starts or
    // a dialog shows.
    private static Activity siguiente(Activity actual) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent intent = shadowOf(actual).getNextStartedActivity();
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (intent == null && dialogo != null && dialogo.isShowing()) {
                return actual;
            }
            if (intent != null) {
                Class<? extends Activity> clase;
                try {
                    clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                Activity nueva = Robolectric.buildActivity(clase, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                return nueva;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return actual;
    }

    private static void mostrar(Activity actividad) {
        System.out.println("Pantalla: " + actividad.getClass().getName());
        textos(actividad.getWindow().getDecorView());
        System.out.println();
    }

    private static void textos(View vista) {
        if (!vista.isShown()) {
            return;
        }
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) vista;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                textos(grupo.getChildAt(i));
            }
        }
    }
}
