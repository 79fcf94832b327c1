package com.ixdavex.marqapp.Recursos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recibe las notificaciones push que MyFirebaseMessagingService reenvía con la acción
 * {@link #ACCION_NOTIFICACION} (extras "tipoNotificacion" y "json") y las pasa a quien se enganchó:
 * - "CerrarSesion": cierra la activity enganchada con {@link #cerrarActividad(CerrarSesion)}.
 * - "ActualizarUbicacion": dibuja en el mapa enganchado con {@link #marcadorListener(GoogleMaps)}
 *   la ubicación del personal de venta cuyo id viene en "emisor" del json.
 * - "SolicitarUbicacion": pasa el json del administrador a la pantalla del vendedor enganchada con
 *   {@link #ubicacionListener(SolicitudUbicacion)}, que registra su ubicación y le avisa.
 * Los oyentes son estáticos: el receptor declarado en el manifiesto es una instancia nueva en cada
 * aviso.
 */
public class BroadcastNotificacion extends BroadcastReceiver {

    public static final String ACCION_NOTIFICACION = "com.ixdavex.marqapp.NOTIFICACION";

    private static CerrarSesion cerrarSesion;
    private static GoogleMaps googleMaps;
    private static SolicitudUbicacion solicitudUbicacion;

    /** La pantalla del vendedor a la que el administrador le pide su ubicación. */
    public interface SolicitudUbicacion {
        void solicitarUbicacion(String json);
    }

    public BroadcastNotificacion() {
    }

    public static void cerrarActividad(CerrarSesion listener) {
        cerrarSesion = listener;
    }

    public static void marcadorListener(GoogleMaps listener) {
        googleMaps = listener;
    }

    public static void ubicacionListener(SolicitudUbicacion listener) {
        solicitudUbicacion = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // DetallesArticuloActivity también registra este receptor para otras acciones.
        if (!ACCION_NOTIFICACION.equals(intent.getAction())) {
            return;
        }
        String tipoNotificacion = String.valueOf(intent.getStringExtra("tipoNotificacion"));
        switch (tipoNotificacion) {
            case "CerrarSesion":
                if (cerrarSesion != null) {
                    cerrarSesion.cerrarActivity();
                }
                break;
            case "ActualizarUbicacion":
                if (googleMaps != null) {
                    try {
                        JSONObject json = new JSONObject(intent.getStringExtra("json"));
                        // El tiempo no lo usa el mapa; true dibuja el marcador con la ubicación recibida.
                        googleMaps.dibujarMarcador(json.getInt("emisor"), 0, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "SolicitarUbicacion":
                if (solicitudUbicacion != null) {
                    solicitudUbicacion.solicitarUbicacion(intent.getStringExtra("json"));
                }
                break;
        }
    }
}
