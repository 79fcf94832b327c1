/*
 * Carries one stock transfer or order line between sales points. It records a product (clave,
 * modelo, marca, categoria, Color, Imagen), a quantity, origin and destination names, dates, a
 * folio and a state. It only holds data, with no Parcel support and no validation. Seven
 * constructors each fill a different subset of fields, so any field a constructor does not take
 * stays null, 0 or false. Callers should read only the fields their constructor or later setters
 * supplied.
 */
package com.ixdavex.marqapp.Entidades;

public class TraspasoPedido {
    /**
     * fecha_pedido and fecha_traspaso are separate strings. The origin-side constructor sets only
     * fecha_traspaso. Every other constructor except the three-argument one sets only
     * fecha_pedido.
     */
    private String fecha_pedido;
    private int cantidad, id, puntoventa_id;
    private String clave;
    private String modelo;
    private Color color;
    private String marca, categoria;
    private Imagen imagen;
    private String puntoVentaDestino, puntoVentaOrigen;
    private String tipo;
    private String fecha_traspaso;
    private boolean activo;
    private String folio;
    private String estado;

    /**
     * Only this constructor sets activo; with every other one it stays false until setActivo is
     * called. It begins with (String, int) whereas the next begins with (int, String), which is
     * how the compiler tells the two apart.
     */
    public TraspasoPedido(String fecha_pedido, int id, int cantidad, String clave, String modelo, Color color, String marca, Imagen imagen, String puntoVentaDestino, String tipo, boolean activo) {
        this.id = id;
        this.fecha_pedido = fecha_pedido;
        this.cantidad = cantidad;
        this.clave = clave;
        this.modelo = modelo;
        this.color = color;
        this.marca = marca;
        this.imagen = imagen;
        this.puntoVentaDestino = puntoVentaDestino;
        this.tipo = tipo;
        this.activo = activo;
    }

    public TraspasoPedido(int id, String fecha_pedido, int cantidad, String clave, String modelo, Color color, String marca, Imagen imagen, String puntoVentaDestino, String tipo) {
        this.id = id;
        this.fecha_pedido = fecha_pedido;
        this.cantidad = cantidad;
        this.clave = clave;
        this.modelo = modelo;
        this.color = color;
        this.marca = marca;
        this.imagen = imagen;
        this.puntoVentaDestino = puntoVentaDestino;
        this.tipo = tipo;
    }

    /**
     * Same leading arguments as the activo constructor, but it takes categoria as a String before
     * imagen and has no activo, so activo is false here.
     */
    public TraspasoPedido(String fecha_pedido, int id, int cantidad, String clave, String modelo, Color color, String marca,String categoria, Imagen imagen, String puntoVentaDestino, String tipo) {
        this.fecha_pedido = fecha_pedido;
        this.id = id;
        this.cantidad = cantidad;
        this.clave = clave;
        this.modelo = modelo;
        this.color = color;
        this.marca = marca;
        this.categoria = categoria;
        this.imagen = imagen;
        this.puntoVentaDestino = puntoVentaDestino;
        this.tipo = tipo;
    }

    public TraspasoPedido(String fecha_pedido, int cantidad, String clave, String modelo, Color color, String marca, Imagen imagen, String puntoVentaDestino) {
        this.fecha_pedido = fecha_pedido;
        this.cantidad = cantidad;
        this.clave = clave;
        this.modelo = modelo;
        this.color = color;
        this.marca = marca;
        this.imagen = imagen;
        this.puntoVentaDestino = puntoVentaDestino;
    }

    /**
     * Fills the origin side: fecha_traspaso, puntoVentaOrigen and estado. It leaves id, clave,
     * fecha_pedido and puntoVentaDestino unset. Its argument order ends with imagen and color,
     * unlike the other eight-argument constructor, which takes fecha_pedido, cantidad, clave,
     * modelo, color, marca, imagen, puntoVentaDestino.
     */
    public TraspasoPedido(String fecha_traspaso, int cantidad, String modelo, String marca, String puntoVentaOrigen, String estado, Imagen imagen, Color color) {
        this.fecha_traspaso = fecha_traspaso;
        this.cantidad = cantidad;
        this.modelo = modelo;
        this.color = color;
        this.marca = marca;
        this.puntoVentaOrigen = puntoVentaOrigen;
        this.imagen = imagen;
        this.estado = estado;
    }

    /**
     * Only this constructor sets folio. cantidad stays 0 and the product fields stay null.
     */
    public TraspasoPedido(int id, String fecha_pedido, String clave, String puntoVentaDestino, String folio) {
        this.id = id;
        this.fecha_pedido = fecha_pedido;
        this.clave = clave;
        this.puntoVentaDestino = puntoVentaDestino;
        this.folio = folio;
    }

    /**
     * Sets just a quantity, a destination name and that destination's int id. puntoventa_id is set
     * nowhere else except setPuntoventa_id.
     */
    public TraspasoPedido(int cantidad, String puntoVentaDestino, int puntoventa_id) {
        this.cantidad = cantidad;
        this.puntoVentaDestino = puntoVentaDestino;
        this.puntoventa_id = puntoventa_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFecha_pedido() {
        return fecha_pedido;
    }

    /**
     * Whatever its parameter is named, this writes fecha_pedido; fecha_traspaso has its own
     * setter.
     */
    public void setFecha_pedido(String fecha_entrega) {
        this.fecha_pedido = fecha_entrega;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public Imagen getImagen() {
        return imagen;
    }

    public void setImagen(Imagen imagen) {
        this.imagen = imagen;
    }

    public String getPuntoVentaDestino() {
        return puntoVentaDestino;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setPuntoVentaDestino(String puntoVentaDestino) {
        this.puntoVentaDestino = puntoVentaDestino;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }

    public int getPuntoventa_id() {
        return puntoventa_id;
    }

    public void setPuntoventa_id(int puntoventa_id) {
        this.puntoventa_id = puntoventa_id;
    }

    public String getFecha_traspaso() {
        return fecha_traspaso;
    }

    public void setFecha_traspaso(String fecha_traspaso) {
        this.fecha_traspaso = fecha_traspaso;
    }

    public String getPuntoVentaOrigen() {
        return puntoVentaOrigen;
    }

    public void setPuntoVentaOrigen(String puntoVentaOrigen) {
        this.puntoVentaOrigen = puntoVentaOrigen;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
