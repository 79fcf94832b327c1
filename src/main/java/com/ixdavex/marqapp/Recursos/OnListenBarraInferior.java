package com.ixdavex.marqapp.Recursos;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import java.util.ArrayList;

/**
 * newState is one of the BottomSheetBehavior STATE_ constants. The view list lets the implementer
 * adjust the sheet's children for that state.
 */
public interface OnListenBarraInferior {
    /**
     * Un llamado cuando la barra inferior cambía de estado o de altura.
     *
     * @param bottomSheet el comportamiento de la barra inferior
     * @param view         lista de vistas dentro de la barra inferior.
     * @param newState     Uno de STATE_DRAGGING, STATE_SETTLING, STATE_EXPANDED,
     *                     STATE_COLLAPSED, STATE_HIDDEN o STATE_HALF_EXPANDED.
     */
    void cambioEstadoBarra(BottomSheetBehavior bottomSheet, ArrayList<View> view,int newState);
}
