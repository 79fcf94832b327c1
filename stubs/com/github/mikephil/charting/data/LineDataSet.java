/*
 * Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data), which no registry
 * here serves. One labelled series of Entry points for a LineChart; it keeps the list it is given.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entradas;
    private final String etiqueta;

    public LineDataSet(List<Entry> yVals, String label) {
        this.entradas = yVals;
        this.etiqueta = label;
    }

    @Override
    public int getEntryCount() {
        return entradas.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entradas.get(index);
    }
}
