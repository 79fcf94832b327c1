package com.ixdavex.marqapp.Recursos;

/**
 * Se crea en TraspasoPedidosFragment; los diálogos de error se arman con {@link ClaseAlertDialog}.
 */
public class AlertDialogError {

    public AlertDialogError() {
    }
}
