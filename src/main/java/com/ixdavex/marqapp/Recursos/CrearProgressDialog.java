package com.ixdavex.marqapp.Recursos;

import android.app.ProgressDialog;
import android.content.Context;

public class CrearProgressDialog {

    public CrearProgressDialog() {
    }

    /**
     * Crea el diálogo de espera sin mostrarlo; quien lo pide llama a show() y a dismiss().
     */
    public ProgressDialog CargarProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Cargando...");
        return progressDialog;
    }
}
