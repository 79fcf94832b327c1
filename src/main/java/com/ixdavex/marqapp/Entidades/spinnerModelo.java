package com.ixdavex.marqapp.Entidades;

/**
 * Id and name pair shown in the spinners; id 0 is used for the "General" entry.
 */
public class spinnerModelo {
    private int id;
    private String nombre;

    public spinnerModelo(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
