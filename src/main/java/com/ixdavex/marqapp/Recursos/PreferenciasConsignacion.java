/*
 * Persists one PersonalVenta as Gson JSON in the default shared preferences and reads it back,
 * giving null until the first save. It uses the same "PERSON_KEY" entry as
 * PreferencesPersonalVenta, so both classes read and overwrite one shared value.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixdavex.marqapp.Entidades.PersonalVenta;

public class PreferenciasConsignacion {

    public static final String PERSON_KEY = "PERSON_KEY";
    private final Context context;

    //este es mi constructor
    public PreferenciasConsignacion(Context context) {this.context= context;}

    public void save(PersonalVenta person) {
        SharedPreferences.Editor editor =getSharedPreferences().edit();
        editor.putString(PERSON_KEY,new Gson().toJson(person));
        editor.commit();
    }

    public PersonalVenta getPerson() {
        //devuelve null si no hay nada guardado
        String person =getSharedPreferences().getString(PERSON_KEY,null);
        if(person== null) return null;
        // Each call parses the stored JSON into a new PersonalVenta instance.
        return new Gson().fromJson(person,PersonalVenta.class);
    }

    private SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
