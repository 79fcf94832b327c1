package com.ixdavex.marqapp.Recursos;

/**
 * Implementers interpret the elapsed-time string and enable or disable the fragment according to
 * visible.
 */
public interface OnTemporizador {
    /**
     * @param cadenaTiempoTranscurrido cadena del tiempo que viene en la base de datos
     * @param visible si visible es TRUE el fragemt estará desabilitado de lo contrario estará habilitado.
     */
    void TemporizadorVenta(String cadenaTiempoTranscurrido,boolean visible);
}
