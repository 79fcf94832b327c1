/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which no registry here
 * serves. Made only by CameraUpdateFactory.newLatLngZoom (the app's one call) and read by
 * GoogleMap.moveCamera: a target point and a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng posicion;
    final float zoom;

    CameraUpdate(LatLng posicion, float zoom) {
        this.posicion = posicion;
        this.zoom = zoom;
    }
}
