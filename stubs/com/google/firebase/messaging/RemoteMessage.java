/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging), which no
 * registry here serves. Written from what MyFirebaseMessagingService reads: getData() (a map of
 * string keys to string values) and getNotification() with getTitle() and getBody(). The library
 * builds its messages itself; here the public constructors let a test or the start command build
 * one: from the data alone (a data-only message, so getNotification() is null) or from the data
 * plus the notification's title and body.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> datos;
    private final Notification notificacion;

    public RemoteMessage(Map<String, String> datos) {
        this.datos = new HashMap<>(datos);
        this.notificacion = null;
    }

    public RemoteMessage(Map<String, String> datos, String titulo, String cuerpo) {
        this.datos = new HashMap<>(datos);
        this.notificacion = new Notification(titulo, cuerpo);
    }

    public Map<String, String> getData() {
        return datos;
    }

    public Notification getNotification() {
        return notificacion;
    }

    public static class Notification {

        private final String titulo;
        private final String cuerpo;

        Notification(String titulo, String cuerpo) {
            this.titulo = titulo;
            this.cuerpo = cuerpo;
        }

        public String getTitle() {
            return titulo;
        }

        public String getBody() {
            return cuerpo;
        }
    }
}
