/*
 * Holds one catalog item's data and lets Android pass it between components as a Parcel. The data
 * covers brand and model text, several price figures, an available quantity, an image, a product,
 * sale-inventory and characteristic lists, a color and promotion text. Callers pick whichever
 * overloaded constructor matches the data they have, and every field that constructor does not
 * take keeps its Java default of null, 0 or 0.0. writeToParcel and the Parcel constructor must
 * write and read the same fields in the same order. CREATOR is the entry point Android uses to
 * rebuild instances from that stream.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Articulo implements Parcelable {
    private String marca;
    private String modelo;
    /**
     * Stays 0 unless it comes from one of the two constructors that take it, from the setter, or
     * from a Parcel, so 0 is what callers see when no id was supplied.
     */
    private int productoModelo_id;
    private double precio;
    private double precioConsignacion;
    private double precioMinimo;
    private double precioMaximo;
    private int cantidadDisponible;
    private Imagen imagen;
    private Producto producto;
    /**
     * Both lists are stored as the exact reference passed to a constructor or setter, so later
     * changes the caller makes to its list show through the getters.
     */
    private List<InventarioVenta> inventarioVenta;
    private List<Caracteristica> caracteristicaList;
    private Color color;
    private String promocion;
    private String nombreImagenPromocion;

    /**
     * Leaves every field at its default so it can be filled through the setters.
     */
    public Articulo() {
    }

    /**
     * Sets precio but leaves productoModelo_id, the other prices, both lists, color and the
     * promotion fields at their defaults.
     */
    public Articulo(String marca, String modelo, double precio, int cantidadDisponible, Imagen imagen, Producto producto) {
        this.marca = marca;
        this.modelo = modelo;
        this.precio = precio;
        this.producto = producto;
        this.cantidadDisponible = cantidadDisponible;
        this.imagen = imagen;
    }

    public Articulo(String marca, String modelo, double precio, int cantidadDisponible, Imagen imagen, Producto producto, List<InventarioVenta> inventarioVenta) {
        this.marca = marca;
        this.modelo = modelo;
        this.precio = precio;
        this.producto = producto;
        this.cantidadDisponible = cantidadDisponible;
        this.imagen = imagen;
        this.inventarioVenta = inventarioVenta;
    }

    /**
     * Compared with the shorter overloads, this one adds productoModelo_id and precioConsignacion,
     * while color, caracteristicaList and precioMinimo stay unset.
     */
    public Articulo(String marca,
                    String modelo,
                    double precio,
                    int cantidadDisponible,
                    Imagen imagen,
                    Producto producto,
                    List<InventarioVenta> inventarioVenta,
                    int productoModelo_id,
                    double precioConsignacion) {
        this.marca = marca;
        this.modelo = modelo;
        this.precio = precio;
        this.producto = producto;
        this.cantidadDisponible = cantidadDisponible;
        this.imagen = imagen;
        this.inventarioVenta = inventarioVenta;
        this.productoModelo_id = productoModelo_id;
        this.precioConsignacion = precioConsignacion;
    }

    public Articulo(String marca,
                    String modelo,
                    double precio,
                    int cantidadDisponible,
                    Imagen imagen,
                    Producto producto,
                    List<InventarioVenta> inventarioVenta,
                    int productoModelo_id,
                    double precioConsignacion,
                    String promocion) {
        this.marca = marca;
        this.modelo = modelo;
        this.precio = precio;
        this.producto = producto;
        this.cantidadDisponible = cantidadDisponible;
        this.imagen = imagen;
        this.inventarioVenta = inventarioVenta;
        this.productoModelo_id = productoModelo_id;
        this.precioConsignacion = precioConsignacion;
        this.promocion = promocion;
    }

    /**
     * Carries promocion but not productoModelo_id or precioConsignacion, which stay 0.
     */
    public Articulo(String marca,
                    String modelo,
                    double precio,
                    int cantidadDisponible,
                    Imagen imagen,
                    Producto producto,
                    List<InventarioVenta> inventarioVenta,
                    String promocion) {
        this.marca = marca;
        this.modelo = modelo;
        this.precio = precio;
        this.cantidadDisponible = cantidadDisponible;
        this.imagen = imagen;
        this.producto = producto;
        this.inventarioVenta = inventarioVenta;
        this.promocion = promocion;
    }

    /**
     * Sets precioConsignacion and precioMinimo but not precio, which stays 0.0. It is the only
     * constructor that sets color and caracteristicaList.
     */
    public Articulo(String marca,
                    String modelo,
                    int cantidadDisponible,
                    double precioConsignacion,
                    double precioMinimo,
                    Imagen imagen,
                    Producto producto,
                    Color color,
                    List<Caracteristica> caracteristicaList) {
        this.marca = marca;
        this.modelo = modelo;
        this.cantidadDisponible = cantidadDisponible;
        this.precioConsignacion = precioConsignacion;
        this.precioMinimo = precioMinimo;
        this.imagen = imagen;
        this.producto = producto;
        this.color = color;
        this.caracteristicaList = caracteristicaList;
    }

    /**
     * Sets only the identifying text, image and product, so every quantity and price is 0.
     */
    public Articulo(String marca,
                    String modelo,
                    Imagen imagen,
                    Producto producto) {
        this.marca = marca;
        this.modelo = modelo;
        this.imagen = imagen;
        this.producto = producto;
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them: two strings, two ints, four
     * doubles, two Parcelables, two typed lists and a final Parcelable. Reordering either side
     * without the other makes each later read pick up the wrong bytes. A list written as null
     * comes back null, and so does a null Parcelable.
     */
    protected Articulo(Parcel in) {
        marca = in.readString();
        modelo = in.readString();
        productoModelo_id = in.readInt();
        cantidadDisponible = in.readInt();
        precio = in.readDouble();
        precioConsignacion = in.readDouble();
        precioMinimo = in.readDouble();
        precioMaximo = in.readDouble();
        // Passing each class's own class loader lets readParcelable resolve the concrete class
        // name stored in the stream.
        imagen = in.readParcelable(Imagen.class.getClassLoader());
        producto = in.readParcelable(Producto.class.getClassLoader());
        inventarioVenta = in.createTypedArrayList(InventarioVenta.CREATOR);
        caracteristicaList = in.createTypedArrayList(Caracteristica.CREATOR);
        color = in.readParcelable(Color.class.getClassLoader());
    }

    /**
     * The only constructor that sets nombreImagenPromocion. Here precio stays 0.0 and the price
     * arrives through precioMinimo.
     */
    public Articulo(String marca,
                    String modelo,
                    String promocion,
                    String nombreImagenPromocion,
                    double precioMinimo,
                    int cantidadDisponible,
                    Imagen imagen,
                    Producto producto) {
        this.marca = marca;
        this.modelo = modelo;
        this.promocion = promocion;
        this.nombreImagenPromocion = nombreImagenPromocion;
        this.precioMinimo = precioMinimo;
        this.cantidadDisponible = cantidadDisponible;
        this.imagen = imagen;
        this.producto = producto;
    }

    public int getProductoModelo_id() {
        return productoModelo_id;
    }

    public void setProductoModelo_id(int productoModelo_id) {
        this.productoModelo_id = productoModelo_id;
    }

    public double getPrecioConsignacion() {
        return precioConsignacion;
    }

    public void setPrecioConsignacion(double precioConsignacion) {
        this.precioConsignacion = precioConsignacion;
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

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public int getCantidadDisponible() {
        return cantidadDisponible;
    }

    public void setCantidadDisponible(int cantidadDisponible) {
        this.cantidadDisponible = cantidadDisponible;
    }

    public List<InventarioVenta> getInventarioVenta() {
        return inventarioVenta;
    }

    public void setInventarioVenta(List<InventarioVenta> inventarioVenta) {
        this.inventarioVenta = inventarioVenta;
    }

    public Imagen getImagen() {
        return imagen;
    }

    public void setImagen(Imagen imagen) {
        this.imagen = imagen;
    }

    public Producto getProducto() {
        return producto;
    }

    public void setProducto(Producto producto) {
        this.producto = producto;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public double getPrecioMinimo() {
        return precioMinimo;
    }

    public void setPrecioMinimo(double precioMinimo) {
        this.precioMinimo = precioMinimo;
    }

    public String getPromocion() {
        return promocion;
    }

    public void setPromocion(String promocion) {
        this.promocion = promocion;
    }

    public String getNombreImagenPromocion() {
        return nombreImagenPromocion;
    }

    public void setNombreImagenPromocion(String nombreImagenPromocion) {
        this.nombreImagenPromocion = nombreImagenPromocion;
    }

    public List<Caracteristica> getCaracteristicaList() {
        return caracteristicaList;
    }

    public void setCaracteristicaList(List<Caracteristica> caracteristicaList) {
        this.caracteristicaList = caracteristicaList;
    }

    /**
     * Returning 0 signals that the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the stream layout Articulo(Parcel) expects, so a new field has to be
        // added at the same position in both methods.
        dest.writeString(marca);
        dest.writeString(modelo);
        dest.writeInt(productoModelo_id);
        dest.writeInt(cantidadDisponible);
        dest.writeDouble(precio);
        dest.writeDouble(precioConsignacion);
        dest.writeDouble(precioMinimo);
        dest.writeDouble(precioMaximo);
        dest.writeParcelable(imagen, flags);
        dest.writeParcelable(producto, flags);
        // writeTypedList writes each element through its own writeToParcel, so the read side
        // relies on InventarioVenta.CREATOR and Caracteristica.CREATOR to rebuild them.
        dest.writeTypedList(inventarioVenta);
        dest.writeTypedList(caracteristicaList);
        dest.writeParcelable(color, flags);
    }

    /**
     * Android looks up this public static field by name to rebuild Articulo objects from a Parcel,
     * and uses newArray when an array of them is unparceled.
     */
    public static final Creator<Articulo> CREATOR = new Creator<Articulo>() {
        @Override
        public Articulo createFromParcel(Parcel in) {
            return new Articulo(in);
        }

        @Override
        public Articulo[] newArray(int size) {
            return new Articulo[size];
        }
    };
}
