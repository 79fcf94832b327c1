package com.ixdavex.marqapp.Entidades;

/**
 * Payment made on a credit.
 */
public class Abono {
    private double cantidad;
    private String fecha;

    public Abono(double cantidad, String fecha) {
        this.cantidad = cantidad;
        this.fecha = fecha;
    }

    public double getCantidad() {
        return cantidad;
    }

    public String getFecha() {
        return fecha;
    }
}
