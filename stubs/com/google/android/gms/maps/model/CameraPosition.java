/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model), which no registry
 * here serves. The app does not read it; GoogleMap.getCameraPosition() returns one so a test can
 * see where LocalizacionFragment moved the camera: the library's public fields target and zoom.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
