/*
 * Builds help AlertDialogs from three layouts, each closed by an accept button inside its view,
 * and writes timestamped text records through ArchivoTxt. The builders share the btnAceptar field,
 * and every call reassigns it. Each listener captures its own dialog instance, so earlier dialogs
 * keep working after a new one is built.
 */
package com.ixdavex.marqapp.Recursos;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ixdavex.marqapp.Herramientas.ArchivoTxt;
import com.ixdavex.marqapp.R;

import java.util.Calendar;

public class Dialogos {

    Button btnAceptar;
    public AlertDialog dialogoAyuda(Context context){

        View mView = LayoutInflater.from(context).inflate(R.layout.item_mensaje_ayuda,null);
        btnAceptar = mView.findViewById(R.id.aceptarAyuda);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(mView);

        // The dialog is created before the listener is attached so the listener can capture this
        // exact instance and dismiss it.
        final AlertDialog alertDialogAyuda = builder.create();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAyuda.dismiss();
            }
        });

        return alertDialogAyuda;
    }

    public AlertDialog dialogoAyudaGenerico(Context context){

        View mView = LayoutInflater.from(context).inflate(R.layout.item_mensaje_ayuda_generico,null);
        btnAceptar = mView.findViewById(R.id.aceptarAyuda);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(mView);

        final AlertDialog alertDialogAyuda = builder.create();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAyuda.dismiss();
            }
        });

        return alertDialogAyuda;
    }

    public AlertDialog dialogoAyudaRegistro(Context context){

        View mView = LayoutInflater.from(context).inflate(R.layout.item_mensaje_ayuda_registro,null);
        btnAceptar = mView.findViewById(R.id.aceptarAyudaRegistro);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(mView);
        // Unlike the other two help dialogs, this one cannot be closed by Back or by tapping
        // outside; only its button closes it.
        builder.setCancelable(false);

        final AlertDialog alertDialogAyudaRegistro = builder.create();
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAyudaRegistro.dismiss();
            }
        });

        return alertDialogAyudaRegistro;
    }

    /**
     * With day 5, month 3, hour 9, minute 7 and second 3, fecha gets zero-padded parts such as
     * "05/03/…", while the time is written unpadded as "9:7:3", ending the record with ";".
     */
    public void generarLog(String texto, Context mContext,String accion){
        Calendar calendario = Calendar.getInstance();
        int day = calendario.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
        int month = calendario.get(Calendar.MONTH) + 1;
        int year = calendario.get(Calendar.YEAR);
        int hour = calendario.get(Calendar.HOUR_OF_DAY);
        int minuto = calendario.get(Calendar.MINUTE);
        int segundo = calendario.get(Calendar.SECOND);
        String fecha = String.format("%1$02d/%2$02d/%3$04d",day,month,year);
        String registro = texto +" |" +accion +" | " + fecha +" "+ hour + ":" +minuto + ":"+segundo+";";
        ArchivoTxt archivoTxt = new ArchivoTxt(mContext);
        // The second argument joins "Registros" with the ddMMyyyy digits, so records from
        // different days are written under different names.
        archivoTxt.generarLog("RegistroMarquesadaApp","Registros"+String.format("%1$02d%2$02d%3$04d",day,month,year),registro);

    }


}
