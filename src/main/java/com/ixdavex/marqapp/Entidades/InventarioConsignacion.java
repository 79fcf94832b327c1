package com.ixdavex.marqapp.Entidades;

/**
 * Consignment stock of one color.
 */
public class InventarioConsignacion {
    private int cantidad;

    public int getCantidad() {
        return cantidad;
    }
}
