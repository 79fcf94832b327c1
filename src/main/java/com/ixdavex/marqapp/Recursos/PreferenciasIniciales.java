/*
 * Keeps a user and pass string pair in the private "HMPrefs" preferences file, which
 * PreferenciasLogin also uses under its own keys.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenciasIniciales{

    //inicialización de las variables
    private Context context;
    private final String USER="user";
    private final String PASS="pass";


    //constructor
    public PreferenciasIniciales(Context context){
        this.context=context;
    }

    private SharedPreferences getSettings(){
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("HMPrefs",0);
    }

    /**
     * Both getters return null until setValues has run.
     */
    public String getUser(){return getSettings().getString(USER,null);}

    public String getPass(){return getSettings().getString(PASS,null);}

    public void setValues(String user,String pass){
        SharedPreferences.Editor edit= getSettings().edit();
        edit.putString(USER,user);
        edit.putString(PASS,pass);
        // apply updates the in-memory values at once and writes both to disk in the background.
        edit.apply();
    }

}
