/*
 * Carries one sales-staff record: an int id plus a Usuario, a PuntoVenta and an Asignacion. It
 * flattens the record into an Android Parcel so it can pass between components. writeToParcel and
 * the Parcel constructor must handle the four values in the same order, id first and then the
 * three nested objects. CREATOR is how the platform rebuilds instances from a Parcel.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalVenta implements Parcelable {

    private int id;
    private Usuario usuario;
    private PuntoVenta puntoVenta;
    private Asignacion asignacion;


    public static final Creator<PersonalVenta> CREATOR = new Creator<PersonalVenta>() {
        @Override
        public PersonalVenta createFromParcel(Parcel in) {
            return new PersonalVenta(in);
        }

        @Override
        public PersonalVenta[] newArray(int size) {
            return new PersonalVenta[size];
        }
    };

    public PersonalVenta() {

    }

    public PersonalVenta(int id, Usuario usuario, PuntoVenta puntoVenta, Asignacion asignacion) {
        this.id = id;
        this.usuario = usuario;
        this.puntoVenta = puntoVenta;
        this.asignacion = asignacion;
    }

    /**
     * Leaves usuario, puntoVenta and asignacion null. writeParcelable writes a null marker for
     * each, and readParcelable gives null back.
     */
    public PersonalVenta(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public PuntoVenta getPuntoVenta() {
        return puntoVenta;
    }

    public void setPuntoVenta(PuntoVenta puntoVenta) {
        this.puntoVenta = puntoVenta;
    }

    public Asignacion getAsignacion() {
        return asignacion;
    }

    public void setAsignacion(Asignacion asignacion) {
        this.asignacion = asignacion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.usuario, flags);
        dest.writeParcelable(this.puntoVenta, flags);
        dest.writeParcelable(this.asignacion, flags);
    }

    protected PersonalVenta(Parcel in) {
        this.id = in.readInt();
        // Each nested object is read with its own class's loader so the platform can find that
        // class's CREATOR. Reading them out of the written order would mix up the fields.
        this.usuario = in.readParcelable(Usuario.class.getClassLoader());
        this.puntoVenta = in.readParcelable(PuntoVenta.class.getClassLoader());
        this.asignacion = in.readParcelable(Asignacion.class.getClassLoader());
    }
}
