/*
 * Holds one recharge report entry (digits, date, carrier, client, amount, folio) and carries it
 * through an Android Parcel. Strings go out with writeString and the amount with writeValue. The
 * Parcel constructor reads them back in the same six-step order, and CREATOR hands the Parcel to
 * that constructor.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class ReporteRecargas implements Parcelable {

    private String digitos, fecha, carrier, cliente;
    /**
     * Boxed Double, so an entry can have no amount at all. writeValue and readValue keep that null
     * through a parcel, where writeDouble could not.
     */
    private Double monto;
    private String folio;

    public ReporteRecargas() {
    }

    public ReporteRecargas(String digitos, String fecha, String carrier, String cliente, Double monto, String folio) {
        this.digitos = digitos;
        this.fecha = fecha;
        this.carrier = carrier;
        this.cliente = cliente;
        this.monto = monto;
        this.folio = folio;
    }

    /**
     * Leaves folio null, which writeString and readString carry across a parcel as null.
     */
    public ReporteRecargas(String digitos, String fecha, String carrier, String cliente, Double monto) {
        this.digitos = digitos;
        this.fecha = fecha;
        this.carrier = carrier;
        this.cliente = cliente;
        this.monto = monto;
    }

    public String getDigitos() {
        return digitos;
    }

    public void setDigitos(String digitos) {
        this.digitos = digitos;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    protected ReporteRecargas(Parcel in) {
        digitos = in.readString();
        fecha = in.readString();
        carrier = in.readString();
        cliente = in.readString();
        // readValue returns Object, so the cast restores the type. It yields null when null was
        // written.
        monto = (Double) in.readValue(Double.class.getClassLoader());
        folio = in.readString();
    }

    public static final Creator<ReporteRecargas> CREATOR = new Creator<ReporteRecargas>() {
        @Override
        public ReporteRecargas createFromParcel(Parcel in) {
            return new ReporteRecargas(in);
        }

        @Override
        public ReporteRecargas[] newArray(int size) {
            return new ReporteRecargas[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value's position here must match its read in the Parcel constructor. Inserting a
        // field only on one side shifts every value after it.
        dest.writeString(digitos);
        dest.writeString(fecha);
        dest.writeString(carrier);
        dest.writeString(cliente);
        dest.writeValue(monto);
        dest.writeString(folio);
    }
}
