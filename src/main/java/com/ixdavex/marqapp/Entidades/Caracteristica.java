package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feature of an article (name and description). The Articulo travels with it when
 * parcelled, because the detail screens read brand, price and image from it.
 */
public class Caracteristica implements Parcelable {
    private String nombre;
    private String descripcion;
    private Articulo articulo;

    public static final Creator<Caracteristica> CREATOR = new Creator<Caracteristica>() {
        @Override
        public Caracteristica createFromParcel(Parcel in) {
            return new Caracteristica(in);
        }

        @Override
        public Caracteristica[] newArray(int size) {
            return new Caracteristica[size];
        }
    };

    /**
     * Leaves articulo null.
     */
    public Caracteristica(String nombre, String descripcion) {
        this.nombre = nombre;
        this.descripcion = descripcion;
    }

    public Caracteristica(String nombre, String descripcion, Articulo articulo) {
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.articulo = articulo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.nombre);
        dest.writeString(this.descripcion);
        dest.writeParcelable(this.articulo, flags);
    }

    protected Caracteristica(Parcel in) {
        this.nombre = in.readString();
        this.descripcion = in.readString();
        this.articulo = in.readParcelable(Articulo.class.getClassLoader());
    }
}
