/*
 * Saves one PersonalVenta as Jackson JSON under "myObject" in its own "PERSONALVENTA" preferences
 * file and reads it back. The file and the ObjectMapper are set up once in the constructor and
 * reused by both methods. Errors on either side are logged under "APPERROR" instead of thrown.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixdavex.marqapp.Entidades.PersonalVenta;

public class PreferenciasPuntoVenta {

    private Context context;
    private final String USER_PREFS  = "PERSONALVENTA";
    private SharedPreferences prefs=null;
    private ObjectMapper objectMapper;

    //constructor
    public PreferenciasPuntoVenta(Context context) {
        this.context = context;
        objectMapper = new ObjectMapper();
        prefs = context.getSharedPreferences(USER_PREFS, 0);
    }

    //metodo para guardara el objeto
    public void saveMyObject(PersonalVenta myObject) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        try {
            prefsEditor.putString("myObject",objectMapper.writeValueAsString(myObject));
        } catch (JsonProcessingException e) {
            Log.e("APPERROR",e.getMessage());
        }
        // Runs even after a serialization error, committing an edit with no change, so the
        // previous value stays.
        prefsEditor.commit();
    }

    //metodo para obtener el objeto de las preferencias
    public PersonalVenta getMyObject() {
        try {
            // With nothing saved or with unreadable JSON, the exception is caught here and the
            // method falls through to return null.
            return objectMapper.readValue(prefs.getString("myObject",null), PersonalVenta.class);
        } catch (Exception e) {
            Log.e("APPERROR",e.getMessage());
        }
        return null;
    }

}
