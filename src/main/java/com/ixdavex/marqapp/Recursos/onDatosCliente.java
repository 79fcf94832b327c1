/*
 * Callback that hands a client id string to its implementer.
 */
package com.ixdavex.marqapp.Recursos;

public interface onDatosCliente {
    void datosCliente(String idCliente);
}
