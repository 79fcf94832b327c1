/*
 * Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data), which no registry
 * here serves. The data a LineChart keeps: its data sets, in order. getEntryForHighlight finds the
 * Entry a Highlight points at (the data set at its index, the first entry with its x, and its y
 * too unless the y is NaN), or null.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<ILineDataSet> conjuntos;

    public LineData(ILineDataSet... dataSets) {
        this.conjuntos = new ArrayList<>(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        this.conjuntos = new ArrayList<>(dataSets);
    }

    public int getDataSetCount() {
        return conjuntos.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return conjuntos.get(index);
    }

    public Entry getEntryForHighlight(Highlight highlight) {
        int indice = highlight.getDataSetIndex();
        if (indice < 0 || indice >= conjuntos.size()) {
            return null;
        }
        ILineDataSet conjunto = conjuntos.get(indice);
        for (int i = 0; i < conjunto.getEntryCount(); i++) {
            Entry entrada = conjunto.getEntryForIndex(i);
            if (entrada.getX() == highlight.getX()
                    && (Float.isNaN(highlight.getY()) || entrada.getY() == highlight.getY())) {
                return entrada;
            }
        }
        return null;
    }
}
