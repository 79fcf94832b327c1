package com.ixdavex.marqapp.Herramientas;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Excel sencillo: una fila de encabezados y debajo una fila por registro, guardado en la ruta
 * completa (carpeta y nombre) que recibe.
 */
public class ExcelStandard {

    private Context context;
    private URI uri;

    public ExcelStandard(Context context, URI uri) {
        this.context = context;
        this.uri = uri;
    }

    public File generarArchivo(String[] encabezados, String[][] contenido) {

        //creamos un archivo excel en la ruta recibida
        File file = new File(uri.getPath());

        //Verificamos si la carpeta existe
        File folder = file.getParentFile();
        if (!folder.exists()) {
            folder.mkdir(); //si no existe la creamos
        }

        //creamos un libro de excel con una hoja
        HSSFWorkbook libro = new HSSFWorkbook();
        HSSFSheet hoja = libro.createSheet("Reporte");

        //nombres de columnas
        HSSFRow fila = hoja.createRow(0);
        for (int j = 0; j < encabezados.length; j++) {
            fila.createCell(j).setCellValue(encabezados[j]);
        }

        //Valores, una fila por registro; una celda null queda vacía
        for (int i = 0; i < contenido.length; i++) {
            fila = hoja.createRow(i + 1);
            for (int j = 0; j < contenido[i].length; j++) {
                fila.createCell(j).setCellValue(contenido[i][j]);
            }
        }

        // Parte para crear + escribir en el fichero
        FileOutputStream fileOutputStream = null;
        boolean result = true;

        try {
            fileOutputStream = new FileOutputStream(file);
            libro.write(fileOutputStream);
        } catch (Exception e) {
            //excel fallo
            Log.e("excel", e.toString());
            result = false;
            Toast.makeText(context, "Error al crear el Excel", Toast.LENGTH_SHORT).show();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (result) {
            return file; //retornamos el archivo creado
        } else {
            return null; //si hubo un problema al guardar el excel retornamos null
        }
    }

    public void abrirExcel(File fileExcel) {

        Uri uri = Uri.fromFile(fileExcel);

        Intent intArchivo = new Intent(Intent.ACTION_VIEW);
        intArchivo.setDataAndType(uri, "application/vnd.ms-excel");
        intArchivo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            context.startActivity(intArchivo);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    context,
                    "Instale una App de lectura en el equipo por favor",
                    Toast.LENGTH_LONG).show();
            solicitarInstalacionApp();
        }
    }

    private void solicitarInstalacionApp() {
        try {
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "com.google.android.apps.docs.editors.sheets")));
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.apps.docs.editors.sheets")));
        }
    }
}
