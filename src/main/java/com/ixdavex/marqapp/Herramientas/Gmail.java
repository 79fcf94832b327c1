package com.ixdavex.marqapp.Herramientas;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;

/**
 * Envía un archivo por correo (ACTION_SEND con el archivo adjunto y el correo destino).
 */
public class Gmail {

    private Context context;
    private String correo;

    private Gmail(Context context, String correo) {
        this.context = context;
        this.correo = correo;
    }

    /**
     * Cada llamada da una instancia con el contexto y el correo recibidos.
     */
    public static Gmail getInstance(Context context, String correo) {
        return new Gmail(context, correo);
    }

    /**
     * Envía el archivo al correo de getInstance, con el nombre del archivo como asunto.
     */
    public void enviarArchivo(File archivo) {
        enviarArchivo(archivo, archivo.getName(), "Archivo adjunto", correo);
    }

    public void enviarArchivo(File archivo, String asunto, String cuerpo, String correo) {
        //permite compartir la ruta file:// del archivo
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{correo});
        intent.putExtra(Intent.EXTRA_SUBJECT, asunto);
        intent.putExtra(Intent.EXTRA_TEXT, cuerpo);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(archivo));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No se encontro una App de correo", Toast.LENGTH_LONG).show();
        }
    }
}
