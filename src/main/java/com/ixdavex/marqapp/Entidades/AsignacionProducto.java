/*
 * Links an id to an AsignacionConsignacion and a ProductoConsignacion, exposing each through a
 * getter and setter with no validation or further logic.
 */
package com.ixdavex.marqapp.Entidades;

public class AsignacionProducto {
    private int id;
    /**
     * Holds the AsignacionConsignacion side of the link, which getAsignacionProducto returns and
     * setAsignacionProducto replaces.
     */
    private AsignacionConsignacion asignacionProducto;
    private ProductoConsignacion productoConsignacion;

    public AsignacionProducto(int id, AsignacionConsignacion asignacionProducto, ProductoConsignacion productoConsignacion) {
        this.id = id;
        this.asignacionProducto = asignacionProducto;
        this.productoConsignacion = productoConsignacion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AsignacionConsignacion getAsignacionProducto() {
        return asignacionProducto;
    }

    public void setAsignacionProducto(AsignacionConsignacion asignacionProducto) {
        this.asignacionProducto = asignacionProducto;
    }

    public ProductoConsignacion getProductoConsignacion() {
        return productoConsignacion;
    }

    public void setProductoConsignacion(ProductoConsignacion productoConsignacion) {
        this.productoConsignacion = productoConsignacion;
    }
}
