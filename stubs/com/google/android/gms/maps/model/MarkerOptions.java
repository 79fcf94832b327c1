/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which no registry
 * here serves. Written from the app's calls in LocalizacionFragment: the chained setters
 * position, title, snippet, draggable and icon. The getters (library names) let GoogleMap.addMarker
 * build the Marker.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng posicion;
    private String titulo;
    private String fragmento;
    private boolean arrastrable;
    private BitmapDescriptor icono;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        this.posicion = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.titulo = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.fragmento = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.arrastrable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icono = icon;
        return this;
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

    public BitmapDescriptor getIcon() {
        return icono;
    }
}
