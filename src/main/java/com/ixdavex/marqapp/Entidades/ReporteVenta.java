package com.ixdavex.marqapp.Entidades;

/**
 * One line of the sales report; color is the color name.
 */
public class ReporteVenta {
    private String cliente;
    private int cantidad;
    private String descripcion;
    private String color;
    private double precio;
    private double total;
    private double comision;
    private String tipo;

    public ReporteVenta(String cliente, int cantidad, String descripcion, String color, double precio, double total, double comision, String tipo) {
        this.cliente = cliente;
        this.cantidad = cantidad;
        this.descripcion = descripcion;
        this.color = color;
        this.precio = precio;
        this.total = total;
        this.comision = comision;
        this.tipo = tipo;
    }

    public String getCliente() {
        return cliente;
    }

    public int getCantidad() {
        return cantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getColor() {
        return color;
    }

    public double getPrecio() {
        return precio;
    }

    public double getTotal() {
        return total;
    }

    public double getComision() {
        return comision;
    }

    public String getTipo() {
        return tipo;
    }
}
