/*
 * Plain holder for a record made of folio, numero, monto, carrier, claveCliente, fechaRegistro and
 * dias, with no parceling or serialization. Both dias and fechaRegistro are kept as Strings, so
 * any arithmetic or date comparison on them has to parse them first.
 */
package com.ixdavex.marqapp.Entidades;

public class LineasCaducadas  {
    private String folio;
    private double monto;
    private String claveCliente;
    private String fechaRegistro;
    /**
     * Held as text, whereas Credito keeps its dias as an int.
     */
    private String dias;
    private String numero;
    private String carrier;


    /**
     * Leaves every String null and monto at 0.0; the setters are the only way to fill such an
     * instance.
     */
    public LineasCaducadas() {
    }

    /**
     * Puts carrier between monto and claveCliente. The two filled constructors differ only by this
     * carrier argument, so the six-argument form leaves carrier null.
     */
    public LineasCaducadas(String folio, String numero, double monto, String carrier, String claveCliente, String fechaRegistro, String dias) {
        this.folio = folio;
        this.numero = numero;
        this.monto = monto;
        this.carrier = carrier;
        this.claveCliente = claveCliente;
        this.fechaRegistro = fechaRegistro;
        this.dias = dias;
    }

    public LineasCaducadas(String folio,String numero, double monto, String claveCliente, String fechaRegistro, String dias) {
        this.folio = folio;
        this.numero = numero;
        this.monto = monto;
        this.claveCliente = claveCliente;
        this.fechaRegistro = fechaRegistro;
        this.dias = dias;
    }



    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getClaveCliente() {
        return claveCliente;
    }

    public void setClaveCliente(String claveCliente) {
        this.claveCliente = claveCliente;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(String fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public String getDias() {
        return dias;
    }

    public void setDias(String dias) {
        this.dias = dias;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }
}
