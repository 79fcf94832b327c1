package com.ixdavex.marqapp.Recursos;

/**
 * Receives the same four fields MyFirebaseMessagingService puts into the SplashActivity intent.
 * tipoNotificacion must match the value sent with the notification.
 */
public interface OnListeneNotificacion {
    /**
     * @param titulo es el mensaje o descrpción de la  identificaión.
     * @param cuerpo es el mensaje de la notificación.
     * @param tipoNotificacion es a información necesaria para saver que tipo de listener o notificación (digitar un numero segun sea la necesida cerciorar
     *                         de dar el mismo valor al menso al que se envia la notificación).
     * @param json es aquella informacion que se estan enviado por medios de Json
     */
    void notificacionListene(String titulo,String cuerpo,String tipoNotificacion,String json);
}
