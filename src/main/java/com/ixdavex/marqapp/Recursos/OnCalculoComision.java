package com.ixdavex.marqapp.Recursos;

/**
 * Implementers recompute the commission each time an order with commission changes.
 */
public interface OnCalculoComision {

    /**
     * Esta escuchador se usa cuando existan cambios en un pedido con comisión.
     */
    void calcularComision();
}
