package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * City of a Cliente.
 */
public class Ciudad implements Parcelable {
    private int id;
    private String nombre;

    public static final Creator<Ciudad> CREATOR = new Creator<Ciudad>() {
        @Override
        public Ciudad createFromParcel(Parcel in) {
            return new Ciudad(in);
        }

        @Override
        public Ciudad[] newArray(int size) {
            return new Ciudad[size];
        }
    };

    public Ciudad(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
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

    protected Ciudad(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
    }
}
