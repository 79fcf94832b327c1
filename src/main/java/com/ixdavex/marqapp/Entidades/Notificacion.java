package com.ixdavex.marqapp.Entidades;

/**
 * Notification of the history list; activo comes from the server as a String.
 */
public class Notificacion {
    private int id;
    private String titulo;
    private String notificacion;
    private String tipoNotificacion;
    private String fecha;
    private String emisor;
    private String receptor;
    private String activo;

    public Notificacion(int id, String titulo, String notificacion, String tipoNotificacion, String fecha, String emisor, String receptor, String activo) {
        this.id = id;
        this.titulo = titulo;
        this.notificacion = notificacion;
        this.tipoNotificacion = tipoNotificacion;
        this.fecha = fecha;
        this.emisor = emisor;
        this.receptor = receptor;
        this.activo = activo;
    }

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getNotificacion() {
        return notificacion;
    }

    public String getTipoNotificacion() {
        return tipoNotificacion;
    }

    public String getFecha() {
        return fecha;
    }

    public String getActivo() {
        return activo;
    }
}
