/*
 * Carries rows for two different views. One is a per-item record with ids, brand, model, code,
 * state, quantity, client key, price, elapsed days, consignment date, color and image. The other
 * is a per-client summary with client id, key, name and an article count. Each shape has its own
 * constructor, and fields the chosen constructor does not take stay null or 0, so readers must
 * know which shape they hold. clave_cliente is the only field both constructors set, and the class
 * does not implement Parcelable.
 */
package com.ixdavex.marqapp.Entidades;

public class Caducado {
    private int inventario_id;
    private int producto_id;
    private String marca;
    private String modelo;
    private String codigo;
    private String estado;
    private int cantidad;
    private String clave_cliente;
    private double precio;
    /**
     * Elapsed days and the consignment date are kept as text, so any arithmetic or comparison on
     * them needs parsing first.
     */
    private String dias_transcurridos;
    private String fecha_consignacion;
    private Color color;
    private Imagen imagen;
    private int cliente_id;
    private String nombre_Cliente;
    /**
     * The article count is a String, unlike cantidad, which is an int.
     */
    private String cantidadArticulos;

    /**
     * Per-item form: cliente_id stays 0, and nombre_Cliente and cantidadArticulos stay null.
     */
    public Caducado(int inventario_id,
                    int producto_id,
                    String marca,
                    String modelo,
                    String codigo,
                    String estado,
                    int cantidad,
                    String clave_cliente,
                    double precio,
                    String dias_transcurridos,
                    String fecha_consignacion,
                    Color color,
                    Imagen imagen) {
        this.inventario_id = inventario_id;
        this.producto_id = producto_id;
        this.marca = marca;
        this.modelo = modelo;
        this.codigo = codigo;
        this.estado = estado;
        this.cantidad = cantidad;
        this.clave_cliente = clave_cliente;
        this.precio = precio;
        this.dias_transcurridos = dias_transcurridos;
        this.fecha_consignacion = fecha_consignacion;
        this.color = color;
        this.imagen = imagen;
    }

    /**
     * Per-client summary form: every item field, including precio, cantidad and both ids other
     * than cliente_id, stays 0 or null.
     */
    public Caducado(int cliente_id,
                    String clave_cliente,
                    String nombre_Cliente,
                    String cantidadArticulos) {
        this.clave_cliente = clave_cliente;
        this.cliente_id = cliente_id;
        this.nombre_Cliente = nombre_Cliente;
        this.cantidadArticulos = cantidadArticulos;
    }

    public int getInventario_id() {
        return inventario_id;
    }

    public void setInventario_id(int inventario_id) {
        this.inventario_id = inventario_id;
    }

    public int getProducto_id() {
        return producto_id;
    }

    public void setProducto_id(int producto_id) {
        this.producto_id = producto_id;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getClave_cliente() {
        return clave_cliente;
    }

    public void setClave_cliente(String clave_cliente) {
        this.clave_cliente = clave_cliente;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public String getDias_transcurridos() {
        return dias_transcurridos;
    }

    public void setDias_transcurridos(String dias_transcurridos) {
        this.dias_transcurridos = dias_transcurridos;
    }

    public String getFecha_consignacion() {
        return fecha_consignacion;
    }

    public void setFecha_consignacion(String fecha_consignacion) {
        this.fecha_consignacion = fecha_consignacion;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Imagen getImagen() {
        return imagen;
    }

    public void setImagen(Imagen imagen) {
        this.imagen = imagen;
    }

    public int getCliente_id() {
        return cliente_id;
    }

    public void setCliente_id(int cliente_id) {
        this.cliente_id = cliente_id;
    }

    public String getNombre_Cliente() {
        return nombre_Cliente;
    }

    public void setNombre_Cliente(String nombre_Cliente) {
        this.nombre_Cliente = nombre_Cliente;
    }

    public String getCantidadArticulos() {
        return cantidadArticulos;
    }

    public void setCantidadArticulos(String cantidadArticulos) {
        this.cantidadArticulos = cantidadArticulos;
    }
}
