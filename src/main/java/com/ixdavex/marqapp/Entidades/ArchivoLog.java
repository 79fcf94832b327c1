package com.ixdavex.marqapp.Entidades;

/**
 * A file of the log folder listed for sending, with its selected flag.
 */
public class ArchivoLog {
    private String archivo;
    private boolean activo;

    public ArchivoLog(String archivo, boolean activo) {
        this.archivo = archivo;
        this.activo = activo;
    }

    public String getArchivo() {
        return archivo;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
}
