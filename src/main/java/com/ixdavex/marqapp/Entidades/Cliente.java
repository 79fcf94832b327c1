/*
 * Extends Usuario with client data and keeps it Parcelable. That data is an id, address, email,
 * registration date, credit state, city, client key, a nested Usuario, an average and a seller id.
 * Serialization is layered: writeToParcel lets Usuario write its own fields first and then appends
 * this class's ten. Cliente(Parcel) calls super(in) before reading those ten back in the same
 * order, so the two halves must stay aligned. The constructors differ in which of ciudad,
 * promedio, idVendedor and estadoCredito they set.
 */
package com.ixdavex.marqapp.Entidades;

import android.os.Parcel;
import android.os.Parcelable;

public class Cliente extends Usuario {
    private int idCliente;
    private String direccion;
    private String email;
    private String fechaRegistro;
    /**
     * estadoCredito is written by writeToParcel and restored when a Cliente is rebuilt from a
     * Parcel.
     */
    private String estadoCredito;
    private Ciudad ciudad;
    private ClaveCliente claveCliente;
    /**
     * Besides inheriting from Usuario, a Cliente holds a separate Usuario reference, which is
     * parceled on its own as a nested object.
     */
    private Usuario usuario;
    /**
     * Stored as a whole number, and 0 when a constructor without it was used.
     */
    private int promedio;
    private int idVendedor;

    public Cliente() {
    }

    /**
     * Leaves promedio, idVendedor and estadoCredito at 0 or null.
     */
    public Cliente(int idCliente,
                   String direccion,
                   String email,
                   String fechaRegistro,
                   Ciudad ciudad,
                   ClaveCliente claveCliente,
                   Usuario usuario) {
        this.idCliente = idCliente;
        this.direccion = direccion;
        this.email = email;
        this.fechaRegistro = fechaRegistro;
        this.ciudad = ciudad;
        this.claveCliente = claveCliente;
        this.usuario = usuario;
    }

    /**
     * The only constructor that takes no Ciudad, so ciudad stays null and is parceled as null.
     */
    public Cliente(int idCliente,
                   String direccion,
                   String email,
                   String fechaRegistro,
                   ClaveCliente claveCliente,
                   Usuario usuario) {
        this.idCliente = idCliente;
        this.direccion = direccion;
        this.email = email;
        this.fechaRegistro = fechaRegistro;
        this.claveCliente = claveCliente;
        this.usuario = usuario;
    }

    public Cliente(int idCliente,
                   String direccion,
                   String email,
                   String fechaRegistro,
                   Ciudad ciudad,
                   ClaveCliente claveCliente,
                   Usuario usuario,
                   int promedio) {
        this.idCliente = idCliente;
        this.direccion = direccion;
        this.email = email;
        this.fechaRegistro = fechaRegistro;
        this.ciudad = ciudad;
        this.claveCliente = claveCliente;
        this.usuario = usuario;
        this.promedio = promedio;
    }

    /**
     * The only constructor that sets idVendedor and estadoCredito.
     */
    public Cliente(int idCliente,
                   String direccion,
                   String email,
                   String fechaRegistro,
                   Ciudad ciudad,
                   ClaveCliente claveCliente,
                   Usuario usuario,
                   int promedio,
                   int idVendedor,
                   String estadoCredito) {
        this.idCliente = idCliente;
        this.direccion = direccion;
        this.email = email;
        this.fechaRegistro = fechaRegistro;
        this.ciudad = ciudad;
        this.claveCliente = claveCliente;
        this.usuario = usuario;
        this.promedio = promedio;
        this.idVendedor = idVendedor;
        this.estadoCredito = estadoCredito;
    }


    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(String fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public String getEstadoCredito() {
        return estadoCredito;
    }

    public void setEstadoCredito(String estadoCredito) {
        this.estadoCredito = estadoCredito;
    }

    public Ciudad getCiudad() {
        return ciudad;
    }

    public void setCiudad(Ciudad ciudad) {
        this.ciudad = ciudad;
    }

    public ClaveCliente getClaveCliente() {
        return claveCliente;
    }

    public void setClaveCliente(ClaveCliente claveCliente) {
        this.claveCliente = claveCliente;
    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public int getPromedio() {
        return promedio;
    }

    public void setPromedio(int promedio) {
        this.promedio = promedio;
    }

    public void registrarcliente(int id, Cliente cliente) {
    }

    public void consultarCliente(String clave) {
    }

    public void listarCliente(int id, boolean activo) {
    }

    public void actualizarCliente(int id, String direccion) {
        // Metodo de actualizar cliente
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because Cliente(Parcel) calls super(in) before reading its own fields,
        // so Usuario's data has to sit at the front of the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.idCliente);
        dest.writeString(this.direccion);
        dest.writeString(this.email);
        dest.writeString(this.fechaRegistro);
        dest.writeParcelable(this.ciudad, flags);
        dest.writeParcelable(this.claveCliente, flags);
        // Writes the nested Usuario with its class name so readParcelable can rebuild it, or
        // return null if it was null.
        dest.writeParcelable(this.usuario, flags);
        dest.writeInt(this.promedio);
        dest.writeInt(this.idVendedor);
        dest.writeString(this.estadoCredito);
    }

    protected Cliente(Parcel in) {
        // super(in) consumes the fields written by super.writeToParcel, leaving the stream
        // positioned at idCliente.
        super(in);
        this.idCliente = in.readInt();
        this.direccion = in.readString();
        this.email = in.readString();
        this.fechaRegistro = in.readString();
        this.ciudad = in.readParcelable(Ciudad.class.getClassLoader());
        this.claveCliente = in.readParcelable(ClaveCliente.class.getClassLoader());
        // Reads the nested Usuario with Usuario's class loader, matching the writeParcelable call
        // on the write side.
        this.usuario = in.readParcelable(Usuario.class.getClassLoader());
        this.promedio = in.readInt();
        this.idVendedor = in.readInt();
        this.estadoCredito = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so a stored Cliente comes back as a
     * Cliente with all fields read by Cliente(Parcel).
     */
    public static final Parcelable.Creator<Cliente> CREATOR = new Parcelable.Creator<Cliente>() {
        @Override
        public Cliente createFromParcel(Parcel source) {
            return new Cliente(source);
        }

        @Override
        public Cliente[] newArray(int size) {
            return new Cliente[size];
        }
    };

    /**
     * Returning 0 means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
