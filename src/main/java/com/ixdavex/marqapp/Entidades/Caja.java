package com.ixdavex.marqapp.Entidades;

/**
 * Cash movement; personalVenta holds the name of the seller who made it.
 */
public class Caja {
    private double cantidad;
    private String fecha;
    private String personalVenta;
    private String descripcion;
    private String tipoMovimiento;

    public Caja(double cantidad, String fecha, String personalVenta, String descripcion, String tipoMovimiento) {
        this.cantidad = cantidad;
        this.fecha = fecha;
        this.personalVenta = personalVenta;
        this.descripcion = descripcion;
        this.tipoMovimiento = tipoMovimiento;
    }

    public double getCantidad() {
        return cantidad;
    }

    public String getFecha() {
        return fecha;
    }

    public String getPersonalVenta() {
        return personalVenta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getTipoMovimiento() {
        return tipoMovimiento;
    }
}
