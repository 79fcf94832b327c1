package com.ixdavex.marqapp.Recursos;

import com.ixdavex.marqapp.Entidades.detalleReporte;

import java.util.List;

/**
 * Hands back the removed items as a list of detalleReporte entries.
 */
public interface OnListaEliminados {
    /**
     * @param eliminados se obtiene la lista con articulos eliminados de una lista.
     */
    void regresarListaELiminados(List<detalleReporte> eliminados);
}
