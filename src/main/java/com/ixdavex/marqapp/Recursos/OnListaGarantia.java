package com.ixdavex.marqapp.Recursos;

/**
 * Reports only the guarantee list size, without any total.
 */
public interface OnListaGarantia {
    /**
     * Devuelve el tamaño de la lista de garantias.
     *
     * @param tamanoLista tamaño de la lista que cambio .
     */
    void regresarTamanoLista(int tamanoLista);
}
