package com.ixdavex.marqapp.Entidades;

/**
 * Row of the statistics screens. Each report fills its own fields: best-selling
 * articles, sales by date, articles by route, best clients, and totals by route.
 */
public class ReporteVendidosEstadisticas {
    private String tipo;
    private String categoria;
    private String marca;
    private String modelo;
    private String categoriaProductoId;
    private double precioFactura;
    private String imagen;
    private String url;
    private int cantidad;
    private String ruta;
    private String cliente;
    private int totalOrdenes;
    private String fecha;
    private double totalVentas;
    private double totalPedidos;
    private double totalRutasVendedoras;

    /**
     * Best-selling article; imagen is the picture name.
     */
    public ReporteVendidosEstadisticas(String tipo, String categoria, String marca, String modelo, String categoriaProductoId, double precioFactura, String imagen, String url, int cantidad) {
        this.tipo = tipo;
        this.categoria = categoria;
        this.marca = marca;
        this.modelo = modelo;
        this.categoriaProductoId = categoriaProductoId;
        this.precioFactura = precioFactura;
        this.imagen = imagen;
        this.url = url;
        this.cantidad = cantidad;
    }

    /**
     * Articles sold by a route.
     */
    public ReporteVendidosEstadisticas(int cantidad, String ruta) {
        this.cantidad = cantidad;
        this.ruta = ruta;
    }

    /**
     * Client with its number of orders.
     */
    public ReporteVendidosEstadisticas(String cliente, String ruta, int totalOrdenes) {
        this.cliente = cliente;
        this.ruta = ruta;
        this.totalOrdenes = totalOrdenes;
    }

    /**
     * Sales total of one date.
     */
    public ReporteVendidosEstadisticas(String fecha, double totalVentas) {
        this.fecha = fecha;
        this.totalVentas = totalVentas;
    }

    /**
     * Orders, sales and overall total of one route.
     */
    public ReporteVendidosEstadisticas(String ruta, double totalPedidos, double totalVentas, double totalRutasVendedoras) {
        this.ruta = ruta;
        this.totalPedidos = totalPedidos;
        this.totalVentas = totalVentas;
        this.totalRutasVendedoras = totalRutasVendedoras;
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

    public double getPrecioFactura() {
        return precioFactura;
    }

    public String getImagen() {
        return imagen;
    }

    public String getUrl() {
        return url;
    }

    public int getCantidad() {
        return cantidad;
    }

    public String getRuta() {
        return ruta;
    }

    public String getCliente() {
        return cliente;
    }

    public int getTotalOrdenes() {
        return totalOrdenes;
    }

    public String getFecha() {
        return fecha;
    }

    public double getTotalVentas() {
        return totalVentas;
    }

    public double getTotalPedidos() {
        return totalPedidos;
    }

    public double getTotalRutasVendedoras() {
        return totalRutasVendedoras;
    }
}
