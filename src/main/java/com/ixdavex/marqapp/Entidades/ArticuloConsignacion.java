/*
 * Groups brand, model, image, available quantity, a consignment product, a consignment price and a
 * list of seller-inventory entries for one item. Its single constructor requires every field, and
 * the getters and setters read and replace them without any checks. Unlike Articulo it does not
 * implement Parcelable, so it cannot travel in an Intent or Bundle as a Parcelable.
 */
package com.ixdavex.marqapp.Entidades;

import java.util.List;

public class ArticuloConsignacion {
    private String marca;
    private String modelo;
    private Imagen imagen;
    private int cantidadDisponible;
    private ProductoConsignacion productoConsignacion;
    private double precioConsignacion;
    /**
     * Has the same name as Articulo's field but is typed as InventarioVendedor. The list passed in
     * is kept as the same reference, not a copy.
     */
    private List<InventarioVendedor> inventarioVenta;

    /**
     * No argument is checked, so null references and any quantity or price are kept exactly as
     * given.
     */
    public ArticuloConsignacion(String marca,
                                String modelo,
                                Imagen imagen,
                                int cantidadDisponible,
                                ProductoConsignacion productoConsignacion,
                                double precioConsignacion,
                                List<InventarioVendedor> inventarioVenta) {
        this.marca = marca;
        this.modelo = modelo;
        this.imagen = imagen;
        this.cantidadDisponible = cantidadDisponible;
        this.productoConsignacion = productoConsignacion;
        this.precioConsignacion = precioConsignacion;
        this.inventarioVenta = inventarioVenta;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public Imagen getImagen() {
        return imagen;
    }

    public void setImagen(Imagen imagen) {
        this.imagen = imagen;
    }

    public int getCantidadDisponible() {
        return cantidadDisponible;
    }

    public void setCantidadDisponible(int cantidadDisponible) {
        this.cantidadDisponible = cantidadDisponible;
    }

    public ProductoConsignacion getProductoConsignacion() {
        return productoConsignacion;
    }

    public void setProductoConsignacion(ProductoConsignacion productoConsignacion) {
        this.productoConsignacion = productoConsignacion;
    }

    public double getPrecioConsignacion() {
        return precioConsignacion;
    }

    public void setPrecioConsignacion(double precioConsignacion) {
        this.precioConsignacion = precioConsignacion;
    }

    public List<InventarioVendedor> getInventarioVenta() {
        return inventarioVenta;
    }

    public void setInventarioVenta(List<InventarioVendedor> inventarioVenta) {
        this.inventarioVenta = inventarioVenta;
    }
}
