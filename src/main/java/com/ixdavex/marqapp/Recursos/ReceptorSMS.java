package com.ixdavex.marqapp.Recursos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class ReceptorSMS extends BroadcastReceiver
{

    private String contenido="";
    private int cantMensajes;
    private String coordenadas;
    private double latitud;
    private double longitud;
    private String[] latLon;

    @Override
    public void onReceive(Context context, Intent intent){

        Log.i("respuesta","Esta Aqui");

        //---Obtener el parametro---//
        Bundle extras = intent.getExtras();

        // A PDU is a "protocol data unit". This is the industrial standard for SMS message.
        // So you have to parse the messages according to this format.

        // Parsear informacion
        if (extras != null){

            try{

                // retrieve the SMS message received
                Object[] pdus = (Object[])extras.get("pdus");
                String format = extras.getString("format");

                // Get the SMS message.
                SmsMessage[] msgs= new SmsMessage[pdus.length];

                // Join the bodies of all message parts
                for (int i=0; i<pdus.length; i++){
                    cantMensajes=msgs.length;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        msgs[i]=SmsMessage.createFromPdu((byte[])pdus[i], format);
                    }
                    else{
                        msgs[i]=SmsMessage.createFromPdu((byte[])pdus[i]);
                    }

                    contenido+=msgs[i].getMessageBody();

                }
                generarCoordenadas();
                String address=msgs[0].getDisplayOriginatingAddress();
                mensajeListener.messageReceived(address, latitud, longitud);
                Log.i("mensaje",String.valueOf(latitud));

            }
            catch(Exception e){
                e.getStackTrace();
            }
        }

    }

    private static ReceptorSMS receptorSMS;
    private static MensajeListener mensajeListener;

    public static void bindListener(MensajeListener listener)
    {
        mensajeListener = listener;
    }

    // Lee "N<latitud>,...W<longitud>" del contenido; la longitud oeste se guarda en negativo
    public void generarCoordenadas(){
        coordenadas=contenido.substring(contenido.indexOf("N")+1);
        latLon=coordenadas.split(",");
        latitud=Double.parseDouble(latLon[0]);
        longitud=Double.parseDouble(latLon[1].substring(latLon[1].indexOf("W")+1));
        longitud=-(longitud);
    }
}
