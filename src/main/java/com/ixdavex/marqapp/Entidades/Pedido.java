/*
 * Describes a Pedido through cliente_id, clave_cliente, elementos, total and fecha, plus orden_id,
 * folio, nombrePersonal, cancelacionPedido and descripcion, and passes it between Android
 * components as a Parcelable. Five constructors set different subsets of the eleven fields. No
 * constructor sets estadoArticulo, which comes only from its setter or from a Parcel.
 * writeToParcel and the protected Parcel constructor share one fixed order for all eleven fields,
 * and the rest of the class is plain getters and setters.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class Pedido implements Parcelable {

    private int orden_id;
    private int cliente_id;
    private String clave_cliente;
    private String folio;
    private int elementos;
    private double total;
    private String fecha;
    private String nombrePersonal ;
    private String cancelacionPedido;
    private String estadoArticulo;
    private String descripcion;
    /**
     * Leaves fecha null; the five-argument overload takes the same values plus fecha.
     */
    public Pedido(int cliente_id, String clave_cliente, int elementos, double total) {
        this.cliente_id = cliente_id;
        this.clave_cliente = clave_cliente;
        this.elementos = elementos;
        this.total = total;
    }
    /**
     * Only constructor that takes neither clave_cliente nor orden_id, so clave_cliente stays null.
     * Here fecha comes last, while in the (int, String, String, int) overload it comes second.
     */
    public Pedido(int cliente_id, int elementos, double total,String fecha) {
        this.cliente_id = cliente_id;
        this.elementos = elementos;
        this.total = total;
        this.fecha = fecha;
    }

    public Pedido(int cliente_id, String clave_cliente, int elementos, double total, String fecha) {
        this.cliente_id = cliente_id;
        this.clave_cliente = clave_cliente;
        this.elementos = elementos;
        this.total = total;
        this.fecha = fecha;
    }

    /**
     * Has no total argument, so total stays 0.0. The order is cliente_id, fecha, clave_cliente,
     * elementos; swapping the two Strings still compiles but stores each one in the other field.
     */
    public Pedido(int cliente_id, String fecha, String clave_cliente, int elementos) {
        this.cliente_id = cliente_id;
        this.fecha = fecha;
        this.clave_cliente = clave_cliente;
        this.elementos = elementos;
    }

    /**
     * Only constructor that sets orden_id, folio, nombrePersonal, cancelacionPedido and
     * descripcion; it leaves cliente_id and elementos at 0.
     */
    public Pedido(int orden_id, String clave_cliente, double total, String folio,String nombrePersonal, String cancelacionPedido, String fecha, String descripcion) {
        this.clave_cliente = clave_cliente;
        this.total = total;
        this.orden_id = orden_id;
        this.folio = folio;
        this.nombrePersonal = nombrePersonal;
        this.cancelacionPedido = cancelacionPedido;
        this.fecha = fecha;
        this.descripcion =descripcion;
    }

    /**
     * Reads the eleven fields in the order writeToParcel writes them, which differs from the
     * declaration order: cliente_id is first and orden_id seventh, after estadoArticulo.
     */
    protected Pedido(Parcel in) {
        cliente_id = in.readInt();
        clave_cliente = in.readString();
        elementos = in.readInt();
        total = in.readDouble();
        fecha = in.readString();
        estadoArticulo = in.readString();
        orden_id = in.readInt();
        folio = in.readString();
        nombrePersonal = in.readString();
        cancelacionPedido = in.readString();
        descripcion = in.readString();

    }

    public static final Creator<Pedido> CREATOR = new Creator<Pedido>() {
        @Override
        public Pedido createFromParcel(Parcel in) {
            return new Pedido(in);
        }

        @Override
        public Pedido[] newArray(int size) {
            return new Pedido[size];
        }
    };

    public int getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(int cliente_id) {
        this.cliente_id = cliente_id;
    }

    public String getClave_cliente() {
        return clave_cliente;
    }

    public void setClave_cliente(String clave_cliente) {
        this.clave_cliente = clave_cliente;
    }

    public int getElementos() {
        return elementos;
    }

    public void setElementos(int elementos) {
        this.elementos = elementos;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getEstadoArticulo() {
        return estadoArticulo;
    }

    public void setEstadoArticulo(String estadoArticulo) {
        this.estadoArticulo = estadoArticulo;
    }

    public int getOrden_id() {
        return orden_id;
    }

    public void setOrden_id(int orden_id) {
        this.orden_id = orden_id;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getNombrePersonal() {
        return nombrePersonal;
    }

    public void setNombrePersonal(String nombrePersonal) {
        this.nombrePersonal = nombrePersonal;
    }

    public String getCancelacionPedido() {
        return cancelacionPedido;
    }

    public void setCancelacionPedido(String cancelacionPedido) {
        this.cancelacionPedido = cancelacionPedido;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including those the constructor left null or 0. writeString and
     * readString carry null through, so a round trip keeps the same nulls and zeros, whatever
     * overload built the original.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cliente_id);
        dest.writeString(clave_cliente);
        dest.writeInt(elementos);
        dest.writeDouble(total);
        dest.writeString(fecha);
        dest.writeString(estadoArticulo);
        dest.writeInt(orden_id);
        dest.writeString(folio);
        dest.writeString(nombrePersonal);
        dest.writeString(cancelacionPedido);
        dest.writeString(descripcion);
    }
}
