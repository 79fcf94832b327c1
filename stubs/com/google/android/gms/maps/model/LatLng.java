/*
 * Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model), which no registry here
 * serves. Written from the app's calls: new LatLng(latitude, longitude) in LocalizacionFragment.
 * The two values are kept in the library's public fields latitude and longitude.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
