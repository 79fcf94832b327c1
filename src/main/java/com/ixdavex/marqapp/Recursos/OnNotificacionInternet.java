package com.ixdavex.marqapp.Recursos;

/**
 * Called with the current connectivity state whenever a change is reported.
 */
public interface OnNotificacionInternet {
    /**
     * @param estadoConectividad se envia un valor boolean con respecto (true: si está conectado,
     *                           false: caso contrario).
     */
    void notifyInternetConnection(boolean estadoConectividad);
}
