package com.ixdavex.marqapp.Recursos;

/**
 * One listener covers both the running total and the list size of orders or returns.
 */
public interface OnTotalListener {
    /**
     * Actualiza el valor del total de venta o devolución
     *
     * @param total valor total de venta o de devolución
     */
    void regresarTotal(double total);

    /**
     * Devuelve el tamaño de la lista de pedidos/devolución
     *
     * @param tamanoLista tamaño de la lista que cambió
     */
    void regresarTamanoLista(int tamanoLista);
}
