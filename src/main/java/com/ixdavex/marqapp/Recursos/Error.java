package com.ixdavex.marqapp.Recursos;

/**
 * Datos de un error para mostrarlo: código, título, descripción, solución e icono.
 * Dentro del paquete Recursos este nombre tapa a java.lang.Error.
 */
public class Error {

    private int codigoError;
    private String titulo;
    private String descripcion;
    private String solucion;
    private int iconoError;

    public Error() {
    }

    public Error(int codigoError, String titulo, String descripcion, String solucion, int iconoError) {
        this.codigoError = codigoError;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.solucion = solucion;
        this.iconoError = iconoError;
    }

    public int getCodigoError() {
        return codigoError;
    }

    public void setCodigoError(int codigoError) {
        this.codigoError = codigoError;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getSolucion() {
        return solucion;
    }

    public void setSolucion(String solucion) {
        this.solucion = solucion;
    }

    /**
     * @return id del drawable del icono del error.
     */
    public int getIconoError() {
        return iconoError;
    }

    public void setIconoError(int iconoError) {
        this.iconoError = iconoError;
    }
}
