package com.ixdavex.marqapp.Recursos;

/**
 * Carries the recomputed consignment total as a double.
 */
public interface OnTotalConsignacion {
    /**
     * Al momento de tener algun aumento de la lista se activa este escuchador.
     *
     * @param totalConsignacion total de consignación
     */
    void regresarTotalConsignacion(double totalConsignacion);
}
