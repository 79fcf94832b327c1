/*
 * Single-method callback that starts a count, taking two boolean flags.
 */
package com.ixdavex.marqapp.Recursos;

public interface ContadorVenta {
    void iniciarConteo(boolean venta, boolean refresh);
}
