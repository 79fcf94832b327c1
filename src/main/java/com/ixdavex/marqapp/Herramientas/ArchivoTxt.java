package com.ixdavex.marqapp.Herramientas;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Writes text logs into a folder at the root of external storage; archivoLog holds the file chosen
 * by the last call.
 */
public class ArchivoTxt {

    private Context context;
    private File archivoLog;

    public ArchivoTxt(Context context){
        this.context = context;
    }

    public void generarLog(String nombreCarpeta,String nombreArchivo, String texto){

        File carpeta = generarCarpeta(nombreCarpeta);

        // listFiles() returns null when the folder could not be created or read, and in that case
        // nothing is written.
        if (carpeta.listFiles()!=null){

            if (carpeta.listFiles().length>0){

                // archivoLog is set here either to the matching file or to a newly created one,
                // and grabar then writes to it.
                existsFile(carpeta.listFiles(), nombreArchivo,carpeta);
                grabar(archivoLog,texto);

            } else {

                generarArchivo(nombreArchivo,carpeta);
                grabar(archivoLog,texto);
            }
        }
    }

    public File generarCarpeta(String nombreCarpeta){

        //ruta de la carpeta en el almacenamiento externo
        File carpeta = new File(Environment.getExternalStorageDirectory(), nombreCarpeta);

        //Verificamos si la carpeta existe
        if (!carpeta.exists()) {
            carpeta.mkdir(); //si no existe la creamos
        }

        return carpeta;
    }

    public void existsFile(File[] files, String nombreArchivo, File carpeta){

        for (int i = 0; i < files.length; i++) {
            // The name is compared without ".txt", while generarArchivo appends ".txt", so a file
            // created here will not match on later runs.
            if (!files[i].getName().equals(nombreArchivo)) {

                //procedemos a crear el archivo si no encontramos el nombre del archivo que necesitamos.
                generarArchivo(nombreArchivo, carpeta);
            }else {
                archivoLog = files[i];
            }
        }
    }



    public boolean generarArchivo(String nombreArchivo, File carpeta){

        try {

            File archivo = new File(carpeta, nombreArchivo + ".txt");
            // createNewFile leaves an existing file untouched, so calling it again does not erase
            // earlier log content.
            archivo.createNewFile();
            archivoLog = archivo;

            return true;

        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }
    }

    /**
     * Lee el contenido actual del archivo, lo une en una sola línea y vuelve a
     * escribirlo agregando el texto nuevo al final.
     * @param archivo archivo de texto donde se escribe
     * @param texto texto que se agrega
     * */
    public void grabar(File archivo, String texto){

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(archivo)));

            String lectura = "";

            // ready() stops the loop once no buffered input remains; each line is joined with a
            // single space, so line breaks in the file are lost.
            while (reader.ready()){
                lectura += reader.readLine() + " ";
            }
            reader.close();

            // Opening FileOutputStream without append truncates the file, which is why the old
            // content was read into memory first.
            OutputStreamWriter osw = new OutputStreamWriter(
                    new FileOutputStream(archivo));

            osw.flush();

            // The new text goes after two spaces, so a file holding "a" with texto "b" ends up as
            // "a   b" on one line.
            osw.write(lectura += "  " + texto);

            osw.close();

        }catch (IOException e){
        }
    }
}
