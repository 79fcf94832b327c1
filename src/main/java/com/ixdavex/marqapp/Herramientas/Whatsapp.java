package com.ixdavex.marqapp.Herramientas;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;

/**
 * Comparte un archivo por WhatsApp (ACTION_SEND con el archivo, dirigido al paquete de WhatsApp).
 */
public class Whatsapp {

    private Context context;

    private Whatsapp(Context context) {
        this.context = context;
    }

    /**
     * Cada llamada da una instancia con el contexto recibido, para no guardar una activity ya
     * cerrada.
     */
    public static Whatsapp getInstance(Context context) {
        return new Whatsapp(context);
    }

    public void enviarArchivo(File archivo) {
        //permite compartir la ruta file:// del archivo
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(archivo));
        intent.setPackage("com.whatsapp");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No se encontro Whatsapp", Toast.LENGTH_LONG).show();
            solicitarInstalacionApp();
        }
    }

    private void solicitarInstalacionApp() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.whatsapp")));
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")));
        }
    }
}
