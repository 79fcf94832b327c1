/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), which no registry here
 * serves. Written from the app's calls in LocalizacionFragment: addMarker(MarkerOptions),
 * moveCamera(CameraUpdate) and clear(). Nothing is drawn: the map keeps the markers added, in
 * order, and the camera position last moved to (LatLng(0, 0) at zoom 0 until the first move).
 * getCameraPosition() has the library's name; getMarkers() exists only in this stand-in, so a test
 * can see what the app drew.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    private final List<Marker> marcadores = new ArrayList<>();
    private CameraPosition posicionCamara = new CameraPosition(new LatLng(0, 0), 0);

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        return marcador;
    }

    public void moveCamera(CameraUpdate actualizacion) {
        posicionCamara = new CameraPosition(actualizacion.posicion, actualizacion.zoom);
    }

    public void clear() {
        marcadores.clear();
    }

    public CameraPosition getCameraPosition() {
        return posicionCamara;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(marcadores));
    }
}
