package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Point of sale (route) with its name and abbreviation.
 */
public class PuntoVenta implements Parcelable {
    private int id;
    private String nombre;
    private String abreviatura;
    private TipoPuntoVenta tipoPuntoVenta;

    public static final Creator<PuntoVenta> CREATOR = new Creator<PuntoVenta>() {
        @Override
        public PuntoVenta createFromParcel(Parcel in) {
            return new PuntoVenta(in);
        }

        @Override
        public PuntoVenta[] newArray(int size) {
            return new PuntoVenta[size];
        }
    };

    /**
     * Leaves tipoPuntoVenta null.
     */
    public PuntoVenta(int id, String nombre, String abreviatura) {
        this.id = id;
        this.nombre = nombre;
        this.abreviatura = abreviatura;
    }

    public PuntoVenta(int id, String nombre, String abreviatura, TipoPuntoVenta tipoPuntoVenta) {
        this.id = id;
        this.nombre = nombre;
        this.abreviatura = abreviatura;
        this.tipoPuntoVenta = tipoPuntoVenta;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getAbreviatura() {
        return abreviatura;
    }

    public TipoPuntoVenta getTipoPuntoVenta() {
        return tipoPuntoVenta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.nombre);
        dest.writeString(this.abreviatura);
        dest.writeParcelable(this.tipoPuntoVenta, flags);
    }

    protected PuntoVenta(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.abreviatura = in.readString();
        this.tipoPuntoVenta = in.readParcelable(TipoPuntoVenta.class.getClassLoader());
    }
}
