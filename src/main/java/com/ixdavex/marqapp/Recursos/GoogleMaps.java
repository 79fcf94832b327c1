/*
 * Single-method contract for drawing a map marker from two counts and a flag.
 */
package com.ixdavex.marqapp.Recursos;

public interface GoogleMaps {

     void dibujarMarcador(int numeroTarjetas, int tarjetasDisponibles,  boolean tipo);
}
