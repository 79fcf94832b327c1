/*
 * Holds a client key string and an optional PuntoVenta, and implements Parcelable so both can
 * travel in an Intent or Bundle. The Parcel holds the key first and the PuntoVenta second, and
 * writeToParcel and the Parcel constructor must keep that order.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class ClaveCliente implements Parcelable {
    private String clave;
    private PuntoVenta puntoVenta;

    /**
     * Leaves both fields null so they can be filled through the setters.
     */
    public  ClaveCliente() {

    }

    public ClaveCliente(String clave, PuntoVenta puntoVenta) {
        this.clave = clave;
        this.puntoVenta = puntoVenta;
    }

    /**
     * Leaves puntoVenta null, which writeParcelable records as null and readParcelable restores as
     * null.
     */
    public ClaveCliente(String clave) {
        this.clave = clave;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public PuntoVenta getPuntoVenta() {
        return puntoVenta;
    }

    public void setPuntoVenta(PuntoVenta puntoVenta) {
        this.puntoVenta = puntoVenta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clave);
        dest.writeParcelable(this.puntoVenta, flags);
    }

    protected ClaveCliente(Parcel in) {
        this.clave = in.readString();
        // Uses PuntoVenta's class loader so the class name stored by writeParcelable can be
        // resolved.
        this.puntoVenta = in.readParcelable(PuntoVenta.class.getClassLoader());
    }

    public static final Parcelable.Creator<ClaveCliente> CREATOR = new Parcelable.Creator<ClaveCliente>() {
        @Override
        public ClaveCliente createFromParcel(Parcel source) {
            return new ClaveCliente(source);
        }

        @Override
        public ClaveCliente[] newArray(int size) {
            return new ClaveCliente[size];
        }
    };
}
