/*
 * Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps), which no registry
 * here serves. Written from the app's calls: newLatLngZoom(LatLng, float) in LocalizacionFragment.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
