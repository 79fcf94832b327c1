/*
 * Holds up to twelve values in one Serializable object, so it travels by Java serialization rather
 * than Parcelable: the ids credito_id, orden_id and cliente_id, the texts folio, claveCliente,
 * fecha, estado and nombreCliente, the int dias, and the amounts total, adeudo and totalcredito.
 * Six constructors fill different subsets of these fields. Any field a constructor skips keeps its
 * Java default of 0, 0.0 or null, so a reader must know which constructor built an instance before
 * trusting a getter. Getters and setters return and store values as given, with no checks or
 * derived amounts.
 */
package com.ixdavex.marqapp.Entidades;

public class Credito implements java.io.Serializable {
    private int credito_id;
    private int orden_id;
    private String folio;
    private String claveCliente;
    private String fecha;
    private double total;
    private double adeudo;
    private int cliente_id;
    private double totalcredito;
    private String estado;
    private int dias;
    private String nombreCliente;

    /**
     * Only constructor that sets credito_id; every other one leaves it at 0. Here cliente_id,
     * totalcredito, estado, dias and nombreCliente stay at their defaults.
     */
    public Credito(int credito_id, int orden_id, String folio, String claveCliente, String fecha, double total, double adeudo) {
        this.credito_id = credito_id;
        this.orden_id = orden_id;
        this.folio = folio;
        this.claveCliente = claveCliente;
        this.fecha = fecha;
        this.total = total;
        this.adeudo = adeudo;
    }

    /**
     * The third parameter is a String, and that is what separates this overload from the next one,
     * whose third parameter is the double totalcredito.
     */
    public Credito(int cliente_id, String claveCliente, String nombreCliente, double total, double adeudo) {
        this.cliente_id = cliente_id;
        this.claveCliente = claveCliente;
        this.nombreCliente = nombreCliente;
        this.total = total;
        this.adeudo = adeudo;
    }

    /**
     * totalcredito comes before total and adeudo. A call such as (5, "C1", 1000.0, 800.0, 200.0)
     * stores totalcredito 1000.0, total 800.0 and adeudo 200.0, and leaves nombreCliente null.
     */
    public Credito(int cliente_id, String claveCliente, double totalcredito, double total, double adeudo) {
        this.cliente_id = cliente_id;
        this.claveCliente = claveCliente;
        this.total = total;
        this.adeudo = adeudo;
        this.totalcredito = totalcredito;
    }

    /**
     * Only constructor that sets both totalcredito and nombreCliente, along with dias.
     */
    public Credito(int cliente_id, String claveCliente, double totalcredito, double total, double adeudo, int dias, String nombreCliente) {
        this.cliente_id = cliente_id;
        this.claveCliente = claveCliente;
        this.total = total;
        this.adeudo = adeudo;
        this.totalcredito = totalcredito;
        this.dias = dias;
        this.nombreCliente = nombreCliente;
    }

    /**
     * Sets estado and dias but not cliente_id or credito_id, which both stay 0.
     */
    public Credito(int orden_id, String folio, String claveCliente, String fecha, double totalcredito, double total, double adeudo, String estado, int dias) {
        this.orden_id = orden_id;
        this.folio = folio;
        this.claveCliente = claveCliente;
        this.fecha = fecha;
        this.total = total;
        this.adeudo = adeudo;
        this.totalcredito = totalcredito;
        this.estado = estado;
        this.dias = dias;
    }
    /**
     * Identical to the previous overload minus the trailing dias, which then stays 0; leaving off
     * that last int argument picks this one instead.
     */
    public Credito(int orden_id, String folio, String claveCliente, String fecha, double totalcredito, double total, double adeudo, String estado) {
        this.orden_id = orden_id;
        this.folio = folio;
        this.claveCliente = claveCliente;
        this.fecha = fecha;
        this.total = total;
        this.adeudo = adeudo;
        this.totalcredito = totalcredito;
        this.estado = estado;
    }

    public double getTotalcredito() {
        return totalcredito;
    }

    public void setTotalcredito(double totalcredito) {
        this.totalcredito = totalcredito;
    }

    public int getCredito_id() {
        return credito_id;
    }

    public void setCredito_id(int credito_id) {
        this.credito_id = credito_id;
    }

    public int getOrden_id() {
        return orden_id;
    }

    public void setOrden_id(int orden_id) {
        this.orden_id = orden_id;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getClaveCliente() {
        return claveCliente;
    }

    public void setClaveCliente(String claveCliente) {
        this.claveCliente = claveCliente;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getAdeudo() {
        return adeudo;
    }

    public void setAdeudo(double adeudo) {
        this.adeudo = adeudo;
    }

    public int getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(int cliente_id) {
        this.cliente_id = cliente_id;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getDias() {
        return dias;
    }

    public void setDias(int dias) {
        this.dias = dias;
    }
}
