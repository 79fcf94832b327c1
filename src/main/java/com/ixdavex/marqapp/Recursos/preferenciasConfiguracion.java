/*
 * Stores and reads one configuration string in the private "HMPrefs" preferences file, the same
 * file PreferenciasIniciales and PreferenciasLogin use. getCONFIGURACION returns null until
 * setValues has run.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.content.SharedPreferences;

public class preferenciasConfiguracion {

    //inicialización de las variables
    private Context context;
    private final String CONFIGURACION = "";


    //constructor
    public preferenciasConfiguracion(Context context){
        this.context=context;
    }

    private SharedPreferences getSettings(){
        return context.getSharedPreferences("HMPrefs",0);
    }

    public String getCONFIGURACION(){return getSettings().getString(CONFIGURACION,null);}

    public void setValues(String configuracion){
        SharedPreferences.Editor edit= getSettings().edit();
        edit.putString(CONFIGURACION,configuracion);
        // apply updates the in-memory value at once and writes to disk in the background.
        edit.apply();
    }

}
