package com.ixdavex.marqapp.Administracion.Adapters;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;

import java.util.List;

/**
 * SpinnerAdapter whose closed spinner shows the selected name as a title (the category picker of
 * Estadisticas); the open list uses the plain rows.
 */
public class SpinnerTitulosAdapter extends SpinnerAdapter {

    public SpinnerTitulosAdapter(List<spinnerModelo> lista) {
        super(lista, R.layout.item_spinner_titulos, R.layout.item_spinner_desplegable);
    }
}
