package com.ixdavex.marqapp.Administracion.Adapters;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;

import java.util.List;

/**
 * SpinnerAdapter whose rows have black text, for the lists shown in an AlertDialog
 * (AlertDialog.Builder.setAdapter). getItemId gives the model's id.
 */
public class SpinnerNegroAdapter extends SpinnerAdapter {

    public SpinnerNegroAdapter(List<spinnerModelo> lista) {
        super(lista, R.layout.item_spinner_negro, R.layout.item_spinner_negro);
    }
}
