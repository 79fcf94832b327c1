package com.ixdavex.marqapp.Entidades;

/**
 * Last known position of a seller.
 */
public class Localizacion {
    private double latitud;
    private double longuitud;
    private String numero;
    private int personalVenta_id;
    private String nombre;
    private String fecha;

    /**
     * Entry without a position, such as (0, "General"); latitud and longuitud stay 0.0.
     */
    public Localizacion(int personalVenta_id, String nombre) {
        this.personalVenta_id = personalVenta_id;
        this.nombre = nombre;
    }

    public Localizacion(double latitud, double longuitud, String numero, int personalVenta_id, String nombre, String fecha) {
        this.latitud = latitud;
        this.longuitud = longuitud;
        this.numero = numero;
        this.personalVenta_id = personalVenta_id;
        this.nombre = nombre;
        this.fecha = fecha;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLonguitud() {
        return longuitud;
    }

    public int getPersonalVenta_id() {
        return personalVenta_id;
    }

    public String getPersonalVenta_nombre() {
        return nombre;
    }
}
