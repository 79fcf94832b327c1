/*
 * Vibrates the device through the system vibrator service, with a 50 ms pulse for normal feedback
 * and a 500 ms pulse for errors. The service is looked up again from the given context on each
 * call.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.os.Vibrator;

public class Vibracion {

    private Vibrator vibrator;
    private long tiempo;

    public void Vibrar(Context context){
        vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        tiempo=50;
        vibrator.vibrate(tiempo);
    }

    public void VibrarError(Context context){
        vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        tiempo=500;
        vibrator.vibrate(tiempo);
    }
}
