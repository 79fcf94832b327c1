package com.ixdavex.marqapp.Recursos;

public interface PosicionArticulosNotificacion {
    /**
     * @param nuevaPosicion posición seleccionada de la lista
     */
    void cambioPosicion(int nuevaPosicion);
}
