package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Permission (role) of a Usuario; its name selects the screen shown after login.
 */
public class Permiso implements Parcelable {
    private int id;
    private String nombre;
    private boolean activo;

    public static final Creator<Permiso> CREATOR = new Creator<Permiso>() {
        @Override
        public Permiso createFromParcel(Parcel in) {
            return new Permiso(in);
        }

        @Override
        public Permiso[] newArray(int size) {
            return new Permiso[size];
        }
    };

    /**
     * Leaves activo false.
     */
    public Permiso(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public Permiso(int id, String nombre, boolean activo) {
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

    protected Permiso(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.activo = in.readByte() != 0;
    }
}
