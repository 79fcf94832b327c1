/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), which no
 * registry here serves. Made by BitmapDescriptorFactory.fromResource; it only keeps the drawable
 * resource id, since nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int recurso;

    BitmapDescriptor(int recurso) {
        this.recurso = recurso;
    }
}
