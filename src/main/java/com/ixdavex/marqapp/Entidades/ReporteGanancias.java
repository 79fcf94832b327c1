package com.ixdavex.marqapp.Entidades;

/**
 * Amount of one route (point of sale) in the earnings report: a money total or an
 * item count, depending on the constructor.
 */
public class ReporteGanancias {
    private String ruta;
    private double total;
    private int cantidad;

    /**
     * Leaves cantidad at 0.
     */
    public ReporteGanancias(String ruta, double total) {
        this.ruta = ruta;
        this.total = total;
    }

    /**
     * Leaves total at 0.0.
     */
    public ReporteGanancias(String ruta, int cantidad) {
        this.ruta = ruta;
        this.cantidad = cantidad;
    }

    public String getRuta() {
        return ruta;
    }

    public double getTotal() {
        return total;
    }

    public int getCantidad() {
        return cantidad;
    }
}
