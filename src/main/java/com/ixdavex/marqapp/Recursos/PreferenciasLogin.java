/*
 * Keeps a user type and an active flag, both as strings, in the private "HMPrefs" file shared with
 * PreferenciasIniciales, under the keys "tipo" and "activo".
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenciasLogin {

    //inicialización de las variables
    private Context context;
    private final String TIPO_USUARIO="tipo";
    private final String ACTIVO="activo";


    //constructor
    public PreferenciasLogin(Context context){
        this.context=context;
    }

    private SharedPreferences getSettings(){
        return context.getSharedPreferences("HMPrefs",0);
    }

    /**
     * Returns the stored type, or null if setValues has not run.
     */
    public String getUser(){return getSettings().getString(TIPO_USUARIO,null);}

    public String getActivo(){return getSettings().getString(ACTIVO,null);}

    public void setValues(String tipo,String activo){
        SharedPreferences.Editor edit= getSettings().edit();
        edit.putString(TIPO_USUARIO,tipo);
        edit.putString(ACTIVO,activo);
        // Both values are written in one edit, saved to disk in the background.
        edit.apply();
    }
}
