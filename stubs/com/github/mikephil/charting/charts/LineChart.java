/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which no
 * registry here serves. Written from the app's calls: Estadisticas finds one in its layout
 * (R.id.graficaMasVendidos, so it has the XML constructors) and implements
 * OnChartValueSelectedListener; EstadisiticasFragment declares one. It is a plain View that draws
 * nothing beyond its background: it keeps the LineData it is given (setData/getData) and, through
 * highlightValue(Highlight, boolean callListener), looks up the selected Entry in that data and
 * hands it to the listener set with setOnChartValueSelectedListener (onNothingSelected() when no
 * entry matches). Names and signatures are the library's public ones.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {

    private LineData datos;
    private OnChartValueSelectedListener listener;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.datos = data;
    }

    public LineData getData() {
        return datos;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.listener = l;
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry entrada = null;
        if (high != null && datos != null) {
            entrada = datos.getEntryForHighlight(high);
        }
        if (callListener && listener != null) {
            if (entrada == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entrada, high);
            }
        }
    }
}
