/*
 * Holds one seller: an id, a Cliente, an active flag, a Limite, the current limit and the pending
 * total. It moves the seller through an Android Parcel. writeToParcel and the Parcel constructor
 * must agree on a fixed sequence: id, cliente, activo byte, limiteActual, an optional limit
 * amount, then totalPendiente. CREATOR feeds each Parcel to that constructor.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class Vendedor implements Parcelable {
    private int id;
    private Cliente cliente;
    private boolean activo;
    private Limite limite;
    private double limiteActual;
    private double totalPendiente;

    public static final Creator<Vendedor> CREATOR = new Creator<Vendedor>() {
        @Override
        public Vendedor createFromParcel(Parcel in) {
            return new Vendedor(in);
        }

        @Override
        public Vendedor[] newArray(int size) {
            return new Vendedor[size];
        }
    };

    public Vendedor() {

    }

    /**
     * limiteActual and totalPendiente stay 0.0 with this constructor; the longer overloads add
     * them in that order.
     */
    public Vendedor(int id, Cliente cliente, boolean activo, Limite limite) {
        this.id = id;
        this.cliente = cliente;
        this.activo = activo;
        this.limite = limite;
    }

    public Vendedor(int id, Cliente cliente, boolean activo, Limite limite, double limiteActual) {
        this.id = id;
        this.cliente = cliente;
        this.activo = activo;
        this.limiteActual = limiteActual;
        this.limite = limite;
    }

    public Vendedor(int id, Cliente cliente, boolean activo, Limite limite, double limiteActual, double totalPendiente) {
        this.id = id;
        this.cliente = cliente;
        this.activo = activo;
        this.limiteActual = limiteActual;
        this.limite = limite;
        this.totalPendiente = totalPendiente;
    }

    public void setTotalPendiente(double totalPendiente) {
        this.totalPendiente = totalPendiente;
    }

    public double getTotalPendiente() {
        return totalPendiente;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public Limite getLimite() {
        return limite;
    }

    public void setLimite(Limite limite) {
        this.limite = limite;
    }

    public double getLimiteActual() {
        return limiteActual;
    }

    public void setLimiteActual(double limiteActual) {
        this.limiteActual = limiteActual;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.cliente, flags);
        // The boolean goes out as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.activo ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.limiteActual);
        // Limite is not Parcelable, so only its amount goes out, after a byte that tells whether
        // there is one.
        dest.writeByte(this.limite != null ? (byte) 1 : (byte) 0);
        if (this.limite != null) dest.writeDouble(this.limite.getCantidad());
        dest.writeDouble(this.totalPendiente);
    }

    protected Vendedor(Parcel in) {
        this.id = in.readInt();
        // Reads cliente with Cliente's class loader; Cliente must be Parcelable, as the
        // writeParcelable call already requires.
        this.cliente = in.readParcelable(Cliente.class.getClassLoader());
        this.activo = in.readByte() != 0;
        this.limiteActual = in.readDouble();
        // Mirrors the presence byte. For a limit whose cantidad is 500.0, the writer sent 1 then
        // 500.0, so this builds new Limite(500.0). For a null limit it sent only 0, nothing more
        // is read, and the next double is totalPendiente. Only the amount is restored, through
        // Limite's one-argument constructor.
        this.limite = in.readByte() != 0 ? new Limite(in.readDouble()) : null;
        this.totalPendiente = in.readDouble();
    }
}
