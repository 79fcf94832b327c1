/*
 * Ties an Articulo in a given Color to a stock cantidad, plus a cart count cantidadCarrito,
 * precioVenta, tipoventa, estadoArticulo, an optional PersonalVenta and an activo flag. It carries
 * all ten fields across Android components as a Parcelable, writing Articulo, PersonalVenta and
 * Color as nested parcelables. Ten public constructors fill overlapping subsets; none takes
 * activo, which is set only by setActivo or restored from a Parcel. writeToParcel and the
 * protected Parcel constructor must walk the fields in the same order.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class InventarioVenta implements Parcelable {

    private int id;
    private int cantidad;
    private int cantidadCarrito;
    private Articulo articulo;
    private PersonalVenta personalVenta;
    private Color color;
    /**
     * Starts false; in a Parcel it is one byte, 1 for true and 0 for false.
     */
    private boolean activo;
    private double precioVenta;
    private String tipoventa;
    private String estadoArticulo;

    /**
     * Leaves every reference field null and every number 0. writeParcelable and writeString accept
     * null, so such an instance can still be parceled and comes back with the same nulls.
     */
    public InventarioVenta() {
    }

    public InventarioVenta(int id, int cantidad, Color color) {
        this.id = id;
        this.cantidad = cantidad;
        this.color = color;
    }

    /**
     * Only constructor without an id, which therefore stays 0.
     */
    public InventarioVenta(int cantidad, Color color) {
        this.cantidad = cantidad;
        this.color = color;
    }

    public InventarioVenta(int id, int cantidad, Articulo articulo, PersonalVenta personalVenta, Color color) {
        this.id = id;
        this.cantidad = cantidad;
        this.articulo = articulo;
        this.personalVenta = personalVenta;
        this.color = color;
    }

    /**
     * Sets tipoventa but takes no PersonalVenta, so personalVenta stays null.
     */
    public InventarioVenta(int id, int cantidad, int cantidadCarrito, Articulo articulo, Color color, double precioVenta, String tipoventa) {
        this.id = id;
        this.cantidad = cantidad;
        this.cantidadCarrito = cantidadCarrito;
        this.articulo = articulo;
        this.color = color;
        this.precioVenta = precioVenta;
        this.tipoventa = tipoventa;
    }

    /**
     * Sets personalVenta and precioVenta but leaves tipoventa null.
     */
    public InventarioVenta(int id, int cantidad, int cantidadCarrito, Articulo articulo, PersonalVenta personalVenta, Color color, double precioVenta) {
        this.id = id;
        this.cantidad = cantidad;
        this.cantidadCarrito = cantidadCarrito;
        this.articulo = articulo;
        this.personalVenta = personalVenta;
        this.color = color;
        this.precioVenta = precioVenta;
    }

    public InventarioVenta(int id, int cantidad, int cantidadCarrito, Articulo articulo, PersonalVenta personalVenta, Color color, double precioVenta, String tipoventa) {
        this.id = id;
        this.cantidad = cantidad;
        this.cantidadCarrito = cantidadCarrito;
        this.articulo = articulo;
        this.personalVenta = personalVenta;
        this.color = color;
        this.precioVenta = precioVenta;
        this.tipoventa = tipoventa;
    }

    /**
     * Only constructor that sets estadoArticulo; every other one leaves it null.
     */
    public InventarioVenta(int id, int cantidad, int cantidadCarrito, Articulo articulo, PersonalVenta personalVenta, Color color, double precioVenta, String tipoventa, String estadoArticulo) {
        this.id = id;
        this.cantidad = cantidad;
        this.cantidadCarrito = cantidadCarrito;
        this.articulo = articulo;
        this.personalVenta = personalVenta;
        this.color = color;
        this.precioVenta = precioVenta;
        this.tipoventa = tipoventa;
        this.estadoArticulo = estadoArticulo;
    }

    public InventarioVenta(int id, int cantidad,  Articulo articulo,Color color) {
        this.id = id;
        this.cantidad = cantidad;
        this.articulo = articulo;
        this.personalVenta = personalVenta;
        this.color = color;
    }

    /**
     * Same as the overload that ends in tipoventa, but without that argument, so tipoventa stays
     * null. cantidadCarrito and precioVenta are set here, unlike in the four-argument form.
     */
    public InventarioVenta(int id, int cantidad, int cantidadCarrito, Articulo articulo, Color color, double precioVenta) {
        this.id = id;
        this.cantidad = cantidad;
        this.cantidadCarrito = cantidadCarrito;
        this.articulo = articulo;
        this.color = color;
        this.precioVenta = precioVenta;
    }

    public String getTipoventa() {
        return tipoventa;
    }

    public void setTipoventa(String tipoventa) {
        this.tipoventa = tipoventa;
    }

    public double getPrecioVenta() {
        return precioVenta;
    }

    public void setPrecioVenta(double precioVenta) {
        this.precioVenta = precioVenta;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each nested readParcelable gets that
     * class's loader, so the matching Creator can be found when the Parcel is unmarshalled.
     */
    protected InventarioVenta(Parcel in) {
        id = in.readInt();
        cantidad = in.readInt();
        cantidadCarrito = in.readInt();
        articulo = in.readParcelable(Articulo.class.getClassLoader());
        personalVenta = in.readParcelable(PersonalVenta.class.getClassLoader());
        color = in.readParcelable(Color.class.getClassLoader());
        precioVenta = in.readDouble();
        tipoventa = in.readString();
        // Any nonzero byte becomes true, matching the 1 or 0 written for activo.
        activo = in.readByte()!=0;
        estadoArticulo = in.readString();
    }

    public static final Creator<InventarioVenta> CREATOR = new Creator<InventarioVenta>() {
        @Override
        public InventarioVenta createFromParcel(Parcel in) {
            return new InventarioVenta(in);
        }

        @Override
        public InventarioVenta[] newArray(int size) {
            return new InventarioVenta[size];
        }
    };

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

    public Articulo getArticulo() {
        return articulo;
    }

    public void setArticulo(Articulo articulo) {
        this.articulo = articulo;
    }

    public PersonalVenta getPersonalVenta() {
        return personalVenta;
    }

    public void setPersonalVenta(PersonalVenta personalVenta) {
        this.personalVenta = personalVenta;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getCantidadCarrito() {
        return cantidadCarrito;
    }

    public void setCantidadCarrito(int cantidadCarrito) {
        this.cantidadCarrito = cantidadCarrito;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public String getEstadoArticulo() {
        return estadoArticulo;
    }

    public void setEstadoArticulo(String estadoArticulo) {
        this.estadoArticulo = estadoArticulo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor: three ints, three nested
     * parcelables, a double, a string, the activo byte, then estadoArticulo. Adding or moving a
     * field on only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cantidad);
        dest.writeInt(cantidadCarrito);
        dest.writeParcelable(articulo, flags);
        dest.writeParcelable(personalVenta, flags);
        dest.writeParcelable(color, flags);
        dest.writeDouble(precioVenta);
        dest.writeString(tipoventa);
        dest.writeByte((byte)(activo ? 1 : 0));
        dest.writeString(estadoArticulo);
    }
}
