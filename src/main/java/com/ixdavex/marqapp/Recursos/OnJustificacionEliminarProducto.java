package com.ixdavex.marqapp.Recursos;

/**
 * Passes back the reason entered when a product is removed.
 */
public interface OnJustificacionEliminarProducto {
    /**
     * @param razon es la justificación de por que se elimnó el producto determinado.
     */
    void JustifacionProductoEliminado(String razon);
}
