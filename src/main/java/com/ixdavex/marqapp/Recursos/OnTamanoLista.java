package com.ixdavex.marqapp.Recursos;

/**
 * Reports a new list size; the implementer decides how to react.
 */
public interface OnTamanoLista {
    /**
     * @param tamanio es el tamaño de la nueva lista;
     */
    void tamanoLista(int tamanio);
}
