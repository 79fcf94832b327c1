/*
 * Empty class declaration with no fields, methods or behavior.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

public class AdaptadorListaColores {
}
