package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One article line of a report or order detail. Each constructor fills the fields of its
 * own report; the rest stay 0, false or null. estadoArticulo is the state of the line (for
 * example "Espera" or "Entregado"), cantidadDisponible the amount the line can be raised to,
 * and descripcion the reason it was cancelled or removed.
 */
public class detalleReporte implements Parcelable {
    private Imagen imagen;
    private CategoriaProducto categoriaProducto;
    private Color color;
    private String marca;
    private String modelo;
    private int cantidad;
    private double precio;
    private double total;
    private String fecha;
    private int cantidadDisponible;
    private int producto_id;
    private int asignacion_id;
    private int ventaConsignacionID;
    private int color_id;
    private boolean activo;
    private String estadoArticulo;
    private int dias;
    private String tipotelefono;
    private String descripcion;

    public static final Creator<detalleReporte> CREATOR = new Creator<detalleReporte>() {
        @Override
        public detalleReporte createFromParcel(Parcel in) {
            return new detalleReporte(in);
        }

        @Override
        public detalleReporte[] newArray(int size) {
            return new detalleReporte[size];
        }
    };

    /**
     * Pending consignment sale; tipotelefono is the type of telephone.
     */
    public detalleReporte(Imagen imagen, CategoriaProducto categoriaProducto, Color color, String marca, String modelo, int cantidad, double precio, double total, String fecha, int producto_id, int ventaConsignacionID, String tipotelefono) {
        this(imagen, categoriaProducto, color, marca, modelo, cantidad, precio, total, fecha, producto_id, ventaConsignacionID);
        this.tipotelefono = tipotelefono;
    }

    public detalleReporte(Imagen imagen, CategoriaProducto categoriaProducto, Color color, String marca, String modelo, int cantidad, double precio, double total, String fecha, int producto_id, int ventaConsignacionID) {
        this.imagen = imagen;
        this.categoriaProducto = categoriaProducto;
        this.color = color;
        this.marca = marca;
        this.modelo = modelo;
        this.cantidad = cantidad;
        this.precio = precio;
        this.total = total;
        this.fecha = fecha;
        this.producto_id = producto_id;
        this.ventaConsignacionID = ventaConsignacionID;
    }

    public detalleReporte(Imagen imagen, CategoriaProducto categoriaProducto, Color color, String marca, String modelo, int cantidad, double precio, double total, String estadoArticulo) {
        this.imagen = imagen;
        this.categoriaProducto = categoriaProducto;
        this.color = color;
        this.marca = marca;
        this.modelo = modelo;
        this.cantidad = cantidad;
        this.precio = precio;
        this.total = total;
        this.estadoArticulo = estadoArticulo;
    }

    public detalleReporte(Imagen imagen, CategoriaProducto categoriaProducto, String marca, String modelo, int cantidad, double precio, double total, Color color) {
        this.imagen = imagen;
        this.categoriaProducto = categoriaProducto;
        this.marca = marca;
        this.modelo = modelo;
        this.cantidad = cantidad;
        this.precio = precio;
        this.total = total;
        this.color = color;
    }

    public detalleReporte(Imagen imagen, String marca, String modelo, int cantidad, double precio, double total, Color color, String estadoArticulo, CategoriaProducto categoriaProducto) {
        this.imagen = imagen;
        this.marca = marca;
        this.modelo = modelo;
        this.cantidad = cantidad;
        this.precio = precio;
        this.total = total;
        this.color = color;
        this.estadoArticulo = estadoArticulo;
        this.categoriaProducto = categoriaProducto;
    }

    /**
     * Consignment order line; dias is the age of the order in days.
     */
    public detalleReporte(Imagen imagen, CategoriaProducto categoriaProducto, Color color, String marca, String modelo, int cantidad, double precio, double total, String fecha, int cantidadDisponible, int producto_id, int asignacion_id, boolean activo, String estadoArticulo, int dias) {
        this(imagen, categoriaProducto, color, marca, modelo, cantidad, precio, total, fecha, cantidadDisponible, producto_id, asignacion_id, activo, estadoArticulo);
        this.dias = dias;
    }

    public detalleReporte(Imagen imagen, CategoriaProducto categoriaProducto, Color color, String marca, String modelo, int cantidad, double precio, double total, String fecha, int cantidadDisponible, int producto_id, int asignacion_id, boolean activo, String estadoArticulo) {
        this.imagen = imagen;
        this.categoriaProducto = categoriaProducto;
        this.color = color;
        this.marca = marca;
        this.modelo = modelo;
        this.cantidad = cantidad;
        this.precio = precio;
        this.total = total;
        this.fecha = fecha;
        this.cantidadDisponible = cantidadDisponible;
        this.producto_id = producto_id;
        this.asignacion_id = asignacion_id;
        this.activo = activo;
        this.estadoArticulo = estadoArticulo;
    }

    /**
     * Cancelled consignment line; color_id is kept apart because the Color given here has no id.
     */
    public detalleReporte(int producto_id, int color_id, int asignacion_id, String marca, String modelo, Color color, int cantidad, double precio, double total, Imagen imagen, CategoriaProducto categoriaProducto, String fecha, String descripcion) {
        this.producto_id = producto_id;
        this.color_id = color_id;
        this.asignacion_id = asignacion_id;
        this.marca = marca;
        this.modelo = modelo;
        this.color = color;
        this.cantidad = cantidad;
        this.precio = precio;
        this.total = total;
        this.imagen = imagen;
        this.categoriaProducto = categoriaProducto;
        this.fecha = fecha;
        this.descripcion = descripcion;
    }

    /**
     * Line removed from an order, with the justification typed for it.
     */
    public detalleReporte(Color color, int cantidad, int producto_id, int asignacion_id, String descripcion) {
        this.color = color;
        this.cantidad = cantidad;
        this.producto_id = producto_id;
        this.asignacion_id = asignacion_id;
        this.descripcion = descripcion;
    }

    public Imagen getImagen() {
        return imagen;
    }

    public CategoriaProducto getCategoriaProducto() {
        return categoriaProducto;
    }

    public Color getColor() {
        return color;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public int getCantidad() {
        return cantidad;
    }

    public double getPrecio() {
        return precio;
    }

    public double getTotal() {
        return total;
    }

    public String getFecha() {
        return fecha;
    }

    public int getCantidadDisponible() {
        return cantidadDisponible;
    }

    public int getProducto_id() {
        return producto_id;
    }

    public int getAsignacion_id() {
        return asignacion_id;
    }

    public int getVentaConsignacionID() {
        return ventaConsignacionID;
    }

    public boolean isActivo() {
        return activo;
    }

    public String getEstadoArticulo() {
        return estadoArticulo;
    }

    public int getDias() {
        return dias;
    }

    public String getTipotelefono() {
        return tipotelefono;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    /**
     * The justification typed when a line is removed from an order is the same text as
     * descripcion (the reason of a cancellation), so both getters return that one field.
     */
    public String getJustificacion() {
        return descripcion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeParcelable(this.imagen, flags);
        dest.writeParcelable(this.categoriaProducto, flags);
        dest.writeParcelable(this.color, flags);
        dest.writeString(this.marca);
        dest.writeString(this.modelo);
        dest.writeInt(this.cantidad);
        dest.writeDouble(this.precio);
        dest.writeDouble(this.total);
        dest.writeString(this.fecha);
        dest.writeInt(this.cantidadDisponible);
        dest.writeInt(this.producto_id);
        dest.writeInt(this.asignacion_id);
        dest.writeInt(this.ventaConsignacionID);
        dest.writeInt(this.color_id);
        dest.writeByte(this.activo ? (byte) 1 : (byte) 0);
        dest.writeString(this.estadoArticulo);
        dest.writeInt(this.dias);
        dest.writeString(this.tipotelefono);
        dest.writeString(this.descripcion);
    }

    protected detalleReporte(Parcel in) {
        this.imagen = in.readParcelable(Imagen.class.getClassLoader());
        this.categoriaProducto = in.readParcelable(CategoriaProducto.class.getClassLoader());
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.marca = in.readString();
        this.modelo = in.readString();
        this.cantidad = in.readInt();
        this.precio = in.readDouble();
        this.total = in.readDouble();
        this.fecha = in.readString();
        this.cantidadDisponible = in.readInt();
        this.producto_id = in.readInt();
        this.asignacion_id = in.readInt();
        this.ventaConsignacionID = in.readInt();
        this.color_id = in.readInt();
        this.activo = in.readByte() != 0;
        this.estadoArticulo = in.readString();
        this.dias = in.readInt();
        this.tipotelefono = in.readString();
        this.descripcion = in.readString();
    }
}
