/*
 * Pairs a text etiqueta with an int valorGrafica and an optional double precio, and lets Android
 * carry the three as a Parcelable. writeToParcel emits int, string, double, and the protected
 * Parcel constructor consumes them in that order, so a new field has to go at the same position in
 * both.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class Graficas implements Parcelable {

    private int valorGrafica;
    private String etiqueta;
    private double precio;

    public Graficas() {

    }


    /**
     * Takes etiqueta first, though the Parcel order puts valorGrafica first; constructor argument
     * order has no bearing on parceling.
     */
    public Graficas(String etiqueta, int valorGrafica, double precio) {
        this.valorGrafica = valorGrafica;
        this.etiqueta = etiqueta;
        this.precio = precio;
    }

    /**
     * precio stays 0.0 but is still written and read back, so a parceled copy carries 0.0 rather
     * than dropping the field.
     */
    public Graficas(String etiqueta, int valorGrafica) {
        this.valorGrafica = valorGrafica;
        this.etiqueta = etiqueta;
    }

    protected Graficas(Parcel in) {
        valorGrafica = in.readInt();
        etiqueta = in.readString();
        precio = in.readDouble();
    }

    public static final Creator<Graficas> CREATOR = new Creator<Graficas>() {
        @Override
        public Graficas createFromParcel(Parcel in) {
            return new Graficas(in);
        }

        @Override
        public Graficas[] newArray(int size) {
            return new Graficas[size];
        }
    };

    public int getValorGrafica() {
        return valorGrafica;
    }

    public void setValorGrafica(int valorGrafica) {
        this.valorGrafica = valorGrafica;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        this.etiqueta = etiqueta;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(valorGrafica);
        dest.writeString(etiqueta);
        dest.writeDouble(precio);
    }
}
