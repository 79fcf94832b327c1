package com.ixdavex.marqapp.Cliente.Adapters;

import com.ixdavex.marqapp.Entidades.spinnerModelo;

import java.util.List;

/**
 * Spinner of id/name pairs for the Cliente screens: the Administracion SpinnerAdapter. getItemId
 * gives the model's id.
 */
public class SpinnerAdapter extends com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter {

    public SpinnerAdapter(List<spinnerModelo> lista) {
        super(lista);
    }
}
