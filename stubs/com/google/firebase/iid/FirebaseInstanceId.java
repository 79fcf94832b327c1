/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), which no registry here
 * serves. Written from the app's calls: FirebaseInstanceId.getInstance().getToken()
 * (RutaActivity, ClienteActivity, MyFirebaseInstanceIDService). There is no Firebase server: the
 * token is a random UUID made on the first call for this install and kept in the app's
 * SharedPreferences ("firebase_instance_id", key "token"), so later calls return the same one.
 * The Context is the application from android.app.AppGlobals.getInitialApplication(), the
 * framework's own holder of the process' first Application (a hidden API that android-all
 * carries; under Robolectric it answers through ShadowActivityThread.currentApplication()). It is
 * read on every call and not cached, so a new Application (a new Robolectric test) gets its own
 * stored token.
 */
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCIAS = "firebase_instance_id";
    private static final String LLAVE_TOKEN = "token";

    private static FirebaseInstanceId instancia;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instancia == null) {
            instancia = new FirebaseInstanceId();
        }
        return instancia;
    }

    public synchronized String getToken() {
        SharedPreferences preferencias = AppGlobals.getInitialApplication()
                .getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        String token = preferencias.getString(LLAVE_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferencias.edit().putString(LLAVE_TOKEN, token).commit();
        }
        return token;
    }
}
