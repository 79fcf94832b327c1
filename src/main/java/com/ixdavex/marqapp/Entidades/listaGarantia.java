package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One warranty (garantia) of the list, with the article picture.
 */
public class listaGarantia implements Parcelable {
    private String categoria;
    private String marca;
    private String modelo;
    private int cantidad;
    private String cliente;
    private String concepto;
    private String fecha;
    private Imagen imagen;

    public static final Creator<listaGarantia> CREATOR = new Creator<listaGarantia>() {
        @Override
        public listaGarantia createFromParcel(Parcel in) {
            return new listaGarantia(in);
        }

        @Override
        public listaGarantia[] newArray(int size) {
            return new listaGarantia[size];
        }
    };

    public listaGarantia(String categoria, String marca, String modelo, int cantidad, String cliente, String concepto, String fecha, Imagen imagen) {
        this.categoria = categoria;
        this.marca = marca;
        this.modelo = modelo;
        this.cantidad = cantidad;
        this.cliente = cliente;
        this.concepto = concepto;
        this.fecha = fecha;
        this.imagen = imagen;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public int getCantidad() {
        return cantidad;
    }

    public String getCliente() {
        return cliente;
    }

    public String getConcepto() {
        return concepto;
    }

    public String getFecha() {
        return fecha;
    }

    public Imagen getImagen() {
        return imagen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.categoria);
        dest.writeString(this.marca);
        dest.writeString(this.modelo);
        dest.writeInt(this.cantidad);
        dest.writeString(this.cliente);
        dest.writeString(this.concepto);
        dest.writeString(this.fecha);
        dest.writeParcelable(this.imagen, flags);
    }

    protected listaGarantia(Parcel in) {
        this.categoria = in.readString();
        this.marca = in.readString();
        this.modelo = in.readString();
        this.cantidad = in.readInt();
        this.cliente = in.readString();
        this.concepto = in.readString();
        this.fecha = in.readString();
        this.imagen = in.readParcelable(Imagen.class.getClassLoader());
    }
}
