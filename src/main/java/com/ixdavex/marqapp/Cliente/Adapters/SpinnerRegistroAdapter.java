package com.ixdavex.marqapp.Cliente.Adapters;

import com.ixdavex.marqapp.Entidades.spinnerModelo;

import java.util.List;

/**
 * City spinner of the registration without account (RegistroClienteSinCuentaActivity): the
 * Administracion SpinnerAdapter. getItemId gives the city id.
 */
public class SpinnerRegistroAdapter extends com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter {

    public SpinnerRegistroAdapter(List<spinnerModelo> lista) {
        super(lista);
    }
}
