/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), which no registry here
 * serves. GoogleMap.addMarker returns one (LocalizacionFragment keeps it in rutaMarker and calls
 * nothing on it). It keeps what its MarkerOptions said; the getters (library names) let a test
 * read a marker the app drew.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng posicion;
    private final String titulo;
    private final String fragmento;
    private final boolean arrastrable;

    public Marker(MarkerOptions opciones) {
        this.posicion = opciones.getPosition();
        this.titulo = opciones.getTitle();
        this.fragmento = opciones.getSnippet();
        this.arrastrable = opciones.isDraggable();
    }

    public LatLng getPosition() {
        return posicion;
    }

    public String getTitle() {
        return titulo;
    }

    public String getSnippet() {
        return fragmento;
    }

    public boolean isDraggable() {
        return arrastrable;
    }
}
