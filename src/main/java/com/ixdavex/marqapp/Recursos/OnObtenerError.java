package com.ixdavex.marqapp.Recursos;

/**
 * Looks up the Error matching an id; implementers define the mapping.
 */
public interface OnObtenerError {
    /**
     * Permite buscar los tipos de errores que hay.
     *
     * @param idError es la identificación del error como puede ser: {@link Constantes#CODIGOMENSAJE}.
     */
    Error buscarError(int idError);
}
