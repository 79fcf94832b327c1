package com.ixdavex.marqapp.Recursos;

/**
 * Implementers reset the sales cart state when another component asks them to.
 */
public interface LimparCarrito {
    /**
     * Se modifica el valor de limparCarro de un SharedPreferences a true
     */
    void limpiarCarritoVentsas();
}
