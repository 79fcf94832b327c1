/*
 * Plain holder pairing an id with an int producto_modelo and, optionally, a CategoriaProducto. It
 * is not Parcelable and does no checks on its values.
 */
package com.ixdavex.marqapp.Entidades;

public class ProductoConsignacion
{
    private int id;
    private int producto_modelo;
    private CategoriaProducto categoriaProducto;

    /**
     * categoriaProducto stays null here and can only be supplied through the three-argument
     * constructor.
     */
    public ProductoConsignacion(int id, int producto_modelo)
    {
        this.id = id;
        this.producto_modelo = producto_modelo;
    }

    public ProductoConsignacion(int id, int producto_modelo, CategoriaProducto categoriaProducto) {
        this.id = id;
        this.producto_modelo = producto_modelo;
        this.categoriaProducto = categoriaProducto;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProducto_modelo() {
        return producto_modelo;
    }

    public void setProducto_modelo(int producto_modelo) {
        this.producto_modelo = producto_modelo;
    }
}
