package com.ixdavex.marqapp.Entidades;

/**
 * Consignment assignment; only referenced as a type by AsignacionProducto.
 */
public class AsignacionConsignacion {
}
