package com.ixdavex.marqapp.Recursos;

/**
 * Lo implementa la activity que debe cerrarse cuando llega la notificación "CerrarSesion"
 * (se engancha con {@link BroadcastNotificacion#cerrarActividad(CerrarSesion)}).
 */
public interface CerrarSesion {

    void cerrarActivity();
}
