package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Assignment of a PersonalVenta.
 */
public class Asignacion implements Parcelable {
    private int id;
    private String nombre;
    private boolean activo;

    public static final Creator<Asignacion> CREATOR = new Creator<Asignacion>() {
        @Override
        public Asignacion createFromParcel(Parcel in) {
            return new Asignacion(in);
        }

        @Override
        public Asignacion[] newArray(int size) {
            return new Asignacion[size];
        }
    };

    public Asignacion(int id, String nombre, boolean activo) {
        this.id = id;
        this.nombre = nombre;
        this.activo = activo;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isActivo() {
        return activo;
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
        dest.writeByte(this.activo ? (byte) 1 : (byte) 0);
    }

    protected Asignacion(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.activo = in.readByte() != 0;
    }
}
