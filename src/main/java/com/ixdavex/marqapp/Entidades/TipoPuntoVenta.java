package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Type of a PuntoVenta.
 */
public class TipoPuntoVenta implements Parcelable {
    private int id;
    private String tipo;

    public static final Creator<TipoPuntoVenta> CREATOR = new Creator<TipoPuntoVenta>() {
        @Override
        public TipoPuntoVenta createFromParcel(Parcel in) {
            return new TipoPuntoVenta(in);
        }

        @Override
        public TipoPuntoVenta[] newArray(int size) {
            return new TipoPuntoVenta[size];
        }
    };

    public TipoPuntoVenta(int id, String tipo) {
        this.id = id;
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public String getTipo() {
        return tipo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.tipo);
    }

    protected TipoPuntoVenta(Parcel in) {
        this.id = in.readInt();
        this.tipo = in.readString();
    }
}
