/*
 * Stores one Vendedor as Gson JSON under the "CLIENTE" key of the default shared preferences and
 * restores it, giving null until save has run.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixdavex.marqapp.Entidades.Vendedor;

public class PreferenciasCliente {
    public static final String PERSON_KEY = "CLIENTE";
    private final Context context;

    //este es mi constructor
    public PreferenciasCliente(Context context) {this.context= context;}

    public void save(Vendedor cliente) {
        SharedPreferences.Editor editor =getSharedPreferences().edit();
        editor.putString(PERSON_KEY,new Gson().toJson(cliente));
        // commit writes the edit to disk before returning.
        editor.commit();
    }

    public Vendedor getPerson() {
        //devuelve null si no hay nada guardado
        String cliente =getSharedPreferences().getString(PERSON_KEY,null);
        if(cliente== null) return null;
        // Each call parses the stored JSON into a new Vendedor, so changes to a returned object
        // are kept only after save is called again.
        return new Gson().fromJson(cliente,Vendedor.class);
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
