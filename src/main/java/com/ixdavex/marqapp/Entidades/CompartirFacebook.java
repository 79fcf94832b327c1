package com.ixdavex.marqapp.Entidades;

/**
 * Item shared to Facebook; only referenced as a type by ArticuloInventarioGeneralAdapter.
 */
public class CompartirFacebook {
}
