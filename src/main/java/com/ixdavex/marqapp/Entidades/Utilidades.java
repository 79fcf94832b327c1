/*
 * Bundles profit-report figures in one of two shapes. One shape is totals for a single ruta
 * (ganancia, utilidad, subsidio, cantidadArticulos, ventas). The other is five lists of
 * ReporteGanancias, one per figure. No constructor sets both shapes: a list-built object reads 0
 * for the totals and null for ruta, and a totals-built object has null lists until their setters
 * are called. It only stores values and computes nothing from them.
 */
package com.ixdavex.marqapp.Entidades;

import java.util.List;

public class Utilidades {
    private String ruta;
    private double ganancia;
    private double utilidad;
    private double subsidio;
    private int cantidadArticulos;
    private double ventas;
    private List<ReporteGanancias> listaGanancias;
    private List<ReporteGanancias> listaArticulos;
    private List<ReporteGanancias> listaVentas;
    private List<ReporteGanancias> listaSubsidio;
    private List<ReporteGanancias> listaUtilidades;

    /**
     * Keeps the five list references as passed, without copying. Later changes to a caller's list
     * show through the getters, and a null argument stays null.
     */
    public Utilidades(List<ReporteGanancias> listaGanancias, List<ReporteGanancias> listaArticulos, List<ReporteGanancias> listaVentas, List<ReporteGanancias> listaSubsidio, List<ReporteGanancias> listaUtilidades) {
        this.listaGanancias = listaGanancias;
        this.listaArticulos = listaArticulos;
        this.listaVentas = listaVentas;
        this.listaSubsidio = listaSubsidio;
        this.listaUtilidades = listaUtilidades;
    }

    /**
     * Arguments are stored as given; no relation among ganancia, utilidad, subsidio and ventas is
     * checked or computed here.
     */
    public Utilidades(String ruta, double ganancia, double utilidad, double subsidio, int cantidadArticulos, double ventas) {
        this.ruta = ruta;
        this.ganancia = ganancia;
        this.utilidad = utilidad;
        this.subsidio = subsidio;
        this.cantidadArticulos = cantidadArticulos;
        this.ventas = ventas;
    }

    /**
     * Sets only ruta and the article count; ganancia, utilidad, subsidio and ventas read 0.0.
     */
    public Utilidades(String ruta, int cantidadArticulos) {
        this.ruta = ruta;
        this.cantidadArticulos = cantidadArticulos;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public double getGanancia() {
        return ganancia;
    }

    public void setGanancia(double ganancia) {
        this.ganancia = ganancia;
    }

    public double getUtilidad() {
        return utilidad;
    }

    public void setUtilidad(double utilidad) {
        this.utilidad = utilidad;
    }

    public double getSubsidio() {
        return subsidio;
    }

    public void setSubsidio(double subsidio) {
        this.subsidio = subsidio;
    }

    public int getCantidadArticulos() {
        return cantidadArticulos;
    }

    public void setCantidadArticulos(int cantidadArticulos) {
        this.cantidadArticulos = cantidadArticulos;
    }

    public double getVentas() {
        return ventas;
    }

    public void setVentas(double ventas) {
        this.ventas = ventas;
    }

    /**
     * Returns the stored reference itself, so adding to it changes this object's list too. It is
     * null unless the list constructor or setListaGanancias supplied one.
     */
    public List<ReporteGanancias> getListaGanancias() {
        return listaGanancias;
    }

    public void setListaGanancias(List<ReporteGanancias> listaGanancias) {
        this.listaGanancias = listaGanancias;
    }

    public List<ReporteGanancias> getListaArticulos() {
        return listaArticulos;
    }

    public void setListaArticulos(List<ReporteGanancias> listaArticulos) {
        this.listaArticulos = listaArticulos;
    }

    public List<ReporteGanancias> getListaVentas() {
        return listaVentas;
    }

    public void setListaVentas(List<ReporteGanancias> listaVentas) {
        this.listaVentas = listaVentas;
    }

    public List<ReporteGanancias> getListaSubsidio() {
        return listaSubsidio;
    }

    public void setListaSubsidio(List<ReporteGanancias> listaSubsidio) {
        this.listaSubsidio = listaSubsidio;
    }

    public List<ReporteGanancias> getListaUtilidades() {
        return listaUtilidades;
    }

    public void setListaUtilidades(List<ReporteGanancias> listaUtilidades) {
        this.listaUtilidades = listaUtilidades;
    }
}
