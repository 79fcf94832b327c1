/*
 * Describes one row of a sales report (folio, client name and id, sale type, date, total, staff
 * type, article state and order days) and moves it through an Android Parcel. Six constructors
 * fill different subsets of the fields, so any field a caller does not pass stays null for strings
 * and 0 for numbers. writeToParcel and the Parcel constructor walk the same ten values in the same
 * order. That order differs from the declaration order: cliente_id is written right after total.
 * CREATOR calls the Parcel constructor to rebuild each instance.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class Reporte implements Parcelable {
    private int id;
    private String folio, cliente, tipoVenta, fecha, tipoPersonal, estadoArticulo;
    private double total;
    private int cliente_id;
    private int diasPedido;

    public Reporte() {

    }

    /**
     * Takes cliente_id first and id third, unlike the other constructors, which start with id.
     * Swapping the two compiles without complaint since both are int. estadoArticulo and
     * diasPedido stay unset here.
     */
    public Reporte(int cliente_id, String tipoVenta, int id, String folio, String cliente, String fecha, double total, String tipoPersonal) {
        this.cliente_id = cliente_id;
        this.tipoVenta = tipoVenta;
        this.id = id;
        this.folio = folio;
        this.cliente = cliente;
        this.fecha = fecha;
        this.total = total;
        this.tipoPersonal = tipoPersonal;
    }

    /**
     * Differs from the estadoArticulo constructor below only by where the double sits: here total
     * is last, there it is fifth, so argument order picks the overload.
     */
    public Reporte(int id, String folio, String cliente, String tipoVenta, String fecha, double total) {
        this.id = id;
        this.folio = folio;
        this.cliente = cliente;
        this.tipoVenta = tipoVenta;
        this.fecha = fecha;
        this.total = total;
    }

    /**
     * Leaves tipoVenta, tipoPersonal and estadoArticulo null, and cliente_id and diasPedido at 0.
     * writeString stores null strings as null, so such a report comes back through a parcel with
     * the same gaps.
     */
    public Reporte(int id, String folio, String cliente, String fecha, double total) {
        this.id = id;
        this.folio = folio;
        this.cliente = cliente;
        this.fecha = fecha;
        this.total = total;
    }

    public Reporte(int id, String folio, String cliente, String fecha, double total, String estadoArticulo) {
        this.id = id;
        this.folio = folio;
        this.cliente = cliente;
        this.fecha = fecha;
        this.total = total;
        this.estadoArticulo = estadoArticulo;
    }

    public Reporte(int id, String folio, String cliente, String fecha, double total, String estadoArticulo, int diasPedido) {
        this.id = id;
        this.folio = folio;
        this.cliente = cliente;
        this.fecha = fecha;
        this.total = total;
        this.estadoArticulo = estadoArticulo;
        this.diasPedido = diasPedido;
    }

    public Reporte(int id, String folio, String cliente, String fecha, double total, String estadoArticulo, int diasPedido, int cliente_id) {
        this.id = id;
        this.folio = folio;
        this.cliente = cliente;
        this.fecha = fecha;
        this.total = total;
        this.estadoArticulo = estadoArticulo;
        this.diasPedido = diasPedido;
        this.cliente_id = cliente_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getTipoVenta() {
        return tipoVenta;
    }

    public void setTipoVenta(String tipoVenta) {
        this.tipoVenta = tipoVenta;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getTipoPersonal() {
        return tipoPersonal;
    }

    public void setTipoPersonal(String tipoPersonal) {
        this.tipoPersonal = tipoPersonal;
    }

    public int getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(int cliente_id) {
        this.cliente_id = cliente_id;
    }

    public String getEstadoArticulo() {
        return estadoArticulo;
    }

    public void setEstadoArticulo(String estadoArticulo) {
        this.estadoArticulo = estadoArticulo;
    }

    public int getDiasPedido() {
        return diasPedido;
    }

    public void setDiasPedido(int diasPedido) {
        this.diasPedido = diasPedido;
    }

    /**
     * All fields survive a parcel round trip.
     */
    protected Reporte(Parcel in) {
        // Reads in exactly the order writeToParcel writes: id, folio, cliente, tipoVenta, fecha,
        // total, cliente_id, tipoPersonal, estadoArticulo, diasPedido. Adding a field means adding
        // it at the same position on both sides.
        id = in.readInt();
        folio = in.readString();
        cliente = in.readString();
        tipoVenta = in.readString();
        fecha = in.readString();
        total = in.readDouble();
        cliente_id = in.readInt();
        tipoPersonal = in.readString();
        estadoArticulo = in.readString();
        diasPedido = in.readInt();
    }

    public static final Creator<Reporte> CREATOR = new Creator<Reporte>() {
        @Override
        public Reporte createFromParcel(Parcel in) {
            return new Reporte(in);
        }

        @Override
        public Reporte[] newArray(int size) {
            return new Reporte[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor. An int read where a string
        // or double was written shifts every later field.
        dest.writeInt(id);
        dest.writeString(folio);
        dest.writeString(cliente);
        dest.writeString(tipoVenta);
        dest.writeString(fecha);
        dest.writeDouble(total);
        dest.writeInt(cliente_id);
        dest.writeString(tipoPersonal);
        dest.writeString(estadoArticulo);
        dest.writeInt(diasPedido);
    }
}
