/*
 * Callback that reports a location as a provider name with its latitude and longitude.
 */
package com.ixdavex.marqapp.Recursos;

public interface MensajeListener {
    void messageReceived(String proveedor, double latitud, double longitud);
}
