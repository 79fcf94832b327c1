package com.ixdavex.marqapp.Recursos;

/**
 * Reports the client list size after it changes, so the host can update.
 */
public interface OnListaCliente {
    /**
     * @param tamanio tamaño de la lista de clientes.
     */
    void regresarListaCliente(int tamanio);
}
