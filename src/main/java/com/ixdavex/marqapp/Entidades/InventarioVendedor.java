/*
 * Plain in-memory record that links a stock cantidad to a ProductoConsignacion, a Color and a
 * Vendedor, with a separate cantidadCarrito counter beside it. It implements neither Parcelable
 * nor Serializable, unlike most of the entities around it. Three constructors cover growing sets
 * of fields, and any field a constructor skips stays null or 0.
 */
package com.ixdavex.marqapp.Entidades;

public class InventarioVendedor {

    private int id;
    private int cantidad;
    /**
     * Kept apart from cantidad. Only the six-argument constructor or setCantidadCarrito gives it a
     * value; otherwise it starts at 0.
     */
    private int cantidadCarrito;
    private ProductoConsignacion productoConsignacion;
    private Color color;
    private Vendedor vendedor;

    /**
     * Sets only id, cantidad and color. productoConsignacion and vendedor remain null, so code
     * calling getVendedor or getProductoConsignacion on instances built this way has to handle
     * null.
     */
    public InventarioVendedor(int id, int cantidad, Color color) {
        this.id = id;
        this.cantidad = cantidad;
        this.color = color;
    }

    public InventarioVendedor(int id, int cantidad, ProductoConsignacion productoConsignacion, Color color, Vendedor vendedor) {
        this.id = id;
        this.cantidad = cantidad;
        this.productoConsignacion = productoConsignacion;
        this.color = color;
        this.vendedor = vendedor;
    }

    public InventarioVendedor(int id, int cantidad, ProductoConsignacion productoConsignacion, Color color, Vendedor vendedor, int cantidadCarrito) {
        this.id = id;
        this.cantidad = cantidad;
        this.productoConsignacion = productoConsignacion;
        this.color = color;
        this.vendedor = vendedor;
        this.cantidadCarrito = cantidadCarrito;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public ProductoConsignacion getProductoConsignacion() {
        return productoConsignacion;
    }

    public void setProductoConsignacion(ProductoConsignacion productoConsignacion) {
        this.productoConsignacion = productoConsignacion;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(Vendedor vendedor) {
        this.vendedor = vendedor;
    }

    public int getCantidadCarrito() {
        return cantidadCarrito;
    }

    public void setCantidadCarrito(int cantidadCarrito) {
        this.cantidadCarrito = cantidadCarrito;
    }
}
