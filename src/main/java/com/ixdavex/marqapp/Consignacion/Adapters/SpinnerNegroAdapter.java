package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.spinnerModelo;

import java.util.List;

/**
 * Black-text list of id/name pairs for the Consignacion AlertDialogs: the Administracion
 * SpinnerNegroAdapter. The rows are inflated from the parent's context, so the context is not kept.
 */
public class SpinnerNegroAdapter extends com.ixdavex.marqapp.Administracion.Adapters.SpinnerNegroAdapter {

    public SpinnerNegroAdapter(Context context, List<spinnerModelo> lista) {
        super(lista);
    }
}
