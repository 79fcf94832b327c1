package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product category (for example "Teléfono" or "Chip") with its TipoProducto.
 */
public class CategoriaProducto implements Parcelable {
    private int id;
    private String nombre;
    private TipoProducto tipoProducto;

    public static final Creator<CategoriaProducto> CREATOR = new Creator<CategoriaProducto>() {
        @Override
        public CategoriaProducto createFromParcel(Parcel in) {
            return new CategoriaProducto(in);
        }

        @Override
        public CategoriaProducto[] newArray(int size) {
            return new CategoriaProducto[size];
        }
    };

    public CategoriaProducto(int id, String nombre, TipoProducto tipoProducto) {
        this.id = id;
        this.nombre = nombre;
        this.tipoProducto = tipoProducto;
    }

    public CategoriaProducto(String nombre, TipoProducto tipoProducto) {
        this.nombre = nombre;
        this.tipoProducto = tipoProducto;
    }

    public CategoriaProducto(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public CategoriaProducto(String nombre) {
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public TipoProducto getTipoProducto() {
        return tipoProducto;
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
        dest.writeParcelable(this.tipoProducto, flags);
    }

    protected CategoriaProducto(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.tipoProducto = in.readParcelable(TipoProducto.class.getClassLoader());
    }
}
