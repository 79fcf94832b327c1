package com.ixdavex.marqapp.Entidades;

/**
 * Credit limit of a consignment seller.
 */
public class Limite {
    private double cantidad;

    public Limite(double cantidad) {
        this.cantidad = cantidad;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }
}
