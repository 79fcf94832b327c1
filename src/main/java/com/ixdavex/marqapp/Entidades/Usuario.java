package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User of the app. Parcelable and open to subclasses: Cliente extends it and writes this
 * part first through super.writeToParcel and super(Parcel).
 */
public class Usuario implements Parcelable {
    private int id;
    private String nombre;
    private String telefono;
    private Permiso permiso;
    private boolean estado;
    private Credenciales credenciales;
    private Imagen imagen;

    public static final Creator<Usuario> CREATOR = new Creator<Usuario>() {
        @Override
        public Usuario createFromParcel(Parcel in) {
            return new Usuario(in);
        }

        @Override
        public Usuario[] newArray(int size) {
            return new Usuario[size];
        }
    };

    public Usuario() {
    }

    /**
     * Leaves imagen null.
     */
    public Usuario(int id, String nombre, String telefono, Permiso permiso, boolean estado, Credenciales credenciales) {
        this.id = id;
        this.nombre = nombre;
        this.telefono = telefono;
        this.permiso = permiso;
        this.estado = estado;
        this.credenciales = credenciales;
    }

    /**
     * Leaves telefono null.
     */
    public Usuario(int id, String nombre, Permiso permiso, boolean estado, Credenciales credenciales, Imagen imagen) {
        this.id = id;
        this.nombre = nombre;
        this.permiso = permiso;
        this.estado = estado;
        this.credenciales = credenciales;
        this.imagen = imagen;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public Permiso getPermiso() {
        return permiso;
    }

    public boolean isEstado() {
        return estado;
    }

    public Credenciales getCredenciales() {
        return credenciales;
    }

    public Imagen getImagen() {
        return imagen;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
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
        dest.writeString(this.telefono);
        dest.writeParcelable(this.permiso, flags);
        dest.writeByte(this.estado ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.credenciales, flags);
        dest.writeParcelable(this.imagen, flags);
    }

    protected Usuario(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.telefono = in.readString();
        this.permiso = in.readParcelable(Permiso.class.getClassLoader());
        this.estado = in.readByte() != 0;
        this.credenciales = in.readParcelable(Credenciales.class.getClassLoader());
        this.imagen = in.readParcelable(Imagen.class.getClassLoader());
    }
}
