package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product type; each constructor fills only part of it, the rest stays 0 or null.
 */
public class TipoProducto implements Parcelable {
    private int id;
    private String nombre;

    public static final Creator<TipoProducto> CREATOR = new Creator<TipoProducto>() {
        @Override
        public TipoProducto createFromParcel(Parcel in) {
            return new TipoProducto(in);
        }

        @Override
        public TipoProducto[] newArray(int size) {
            return new TipoProducto[size];
        }
    };

    public TipoProducto(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public TipoProducto(String nombre) {
        this.nombre = nombre;
    }

    public TipoProducto(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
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
    }

    protected TipoProducto(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
    }
}
