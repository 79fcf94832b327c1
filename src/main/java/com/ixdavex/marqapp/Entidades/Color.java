package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Color of an item: id, name and the hexadecimal code (for example "#FF0000") that the
 * adapters pass to Color.parseColor.
 */
public class Color implements Parcelable {
    private int id;
    private String nombre;
    private String codigo;

    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel in) {
            return new Color(in);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };

    public Color(int id, String nombre, String codigo) {
        this.id = id;
        this.nombre = nombre;
        this.codigo = codigo;
    }

    /**
     * Leaves id at 0.
     */
    public Color(String nombre, String codigo) {
        this.nombre = nombre;
        this.codigo = codigo;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCodigo() {
        return codigo;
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
        dest.writeString(this.codigo);
    }

    protected Color(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.codigo = in.readString();
    }
}
