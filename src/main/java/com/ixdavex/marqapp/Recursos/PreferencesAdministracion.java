/*
 * Stores one Usuario as JSON under PERSON_KEY in the app's default SharedPreferences and reads it
 * back with Gson; each save overwrites the earlier user.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixdavex.marqapp.Entidades.Usuario;

public class PreferencesAdministracion {
    public final static String PERSON_KEY = "PERSON_KEY";
    private final Context context;

    public PreferencesAdministracion(Context context) {
        this.context = context;
    }

    public void save(Usuario usuario){
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(usuario);
        editor.putString(PERSON_KEY, json);
        // commit writes synchronously and blocks the calling thread until the value is stored, so
        // a getPerson call right after sees it.
        editor.commit();
    }

    public Usuario getPerson(){
        String json = getSharedPreferences().getString(PERSON_KEY,null);
        // Null means no user has been saved yet.
        if(json == null){
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, Usuario.class);
    }

    private SharedPreferences getSharedPreferences(){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
