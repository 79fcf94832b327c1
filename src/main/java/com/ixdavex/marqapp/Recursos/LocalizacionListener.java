package com.ixdavex.marqapp.Recursos;

/**
 * Callback through which location status changes reach the listening activity.
 */
public interface LocalizacionListener {
    /**
     * Se utiliza para actualizar estados de las activities.
     *
     * @param textoMensaje  es el id de Strings que describe el mensaje o el estado
     * @param colorFondoMes es el id de Colors.
     */
    void notificationReceived(int textoMensaje, int colorFondoMes);
}
