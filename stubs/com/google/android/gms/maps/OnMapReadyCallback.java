/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps), which no registry
 * here serves. Written from the app's calls: LocalizacionFragment implements onMapReady(GoogleMap)
 * and hands itself to SupportMapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
