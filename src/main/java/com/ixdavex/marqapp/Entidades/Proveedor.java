/*
 * Plain holder for an id, an active flag and the int id of a PersonalVenta, with no Parcel
 * support.
 */
package com.ixdavex.marqapp.Entidades;

public class Proveedor {
    private int id;
    private int personalVenta_id;
    private boolean activo;

    public Proveedor(int id, int personalVenta_id, boolean activo) {
        this.id = id;
        this.personalVenta_id = personalVenta_id;
        this.activo = activo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the stored int id, not a PersonalVenta object. The setter likewise takes only the
     * id.
     */
    public int getPersonalVenta() {
        return personalVenta_id;
    }

    public void setPersonalVenta(int personalVenta_id) {
        this.personalVenta_id = personalVenta_id;
    }

    public boolean isActivo() {
        return activo;
    }

    public void setActivo(boolean activo) {
        this.activo = activo;
    }
}
