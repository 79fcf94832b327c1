package com.ixdavex.marqapp.Recursos;

import android.support.v4.app.Fragment;

/**
 * Lets a fragment ask its host to display another fragment.
 */
public interface OnFragmentListene {
    /**
     * Pasar de un fragmento a otro fragmento.
     *
     * @param fragment la nuevo fragmento que va ser desplegado
     */
    void fragmentFocus(Fragment fragment);
}
