package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixdavex.marqapp.Entidades.Graficas;
import com.ixdavex.marqapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One chart page of the statistics pagers (Estadisticas and the Ruta EstadisiticasFragment): the
 * values of the report, one point each, in list order. Tapping a point shows its label and value.
 * It lives in a ViewPager of a child FragmentManager and does not touch its host.
 */
public class GraficasEstadisticas extends Fragment implements OnChartValueSelectedListener {

    private ArrayList<Graficas> lista;
    /**
     * "GraficaPuntos", "GraficaPastel" or "GraficaBarras". The chart library here has only the line
     * chart, so every type is drawn as a line of points.
     */
    private String tipoGrafica;
    /**
     * "Articulos", "Chips", "Vendedoras", "Clientes" or "Ventas": the name of the data set.
     */
    private String tipoReporte;
    private LineChart grafica;

    public GraficasEstadisticas() {
        // Required empty public constructor
    }

    public static GraficasEstadisticas getInstance(List<Graficas> lista, String tipoGrafica, String tipoReporte) {
        GraficasEstadisticas fragment = new GraficasEstadisticas();
        Bundle args = new Bundle();
        args.putParcelableArrayList("GRAFICAS", new ArrayList<>(lista));
        args.putString("TIPO_GRAFICA", tipoGrafica);
        args.putString("TIPO_REPORTE", tipoReporte);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lista = getArguments().getParcelableArrayList("GRAFICAS");
            tipoGrafica = getArguments().getString("TIPO_GRAFICA");
            tipoReporte = getArguments().getString("TIPO_REPORTE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_graficas_estadisticas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        grafica = (LineChart) view.findViewById(R.id.graficaEstadisticas);

        // Each point's X is its position in the list, so a selected point leads back to its label.
        List<Entry> entradas = new ArrayList<>();
        for (int i = 0; i < lista.size(); i++) {
            entradas.add(new Entry(i, lista.get(i).getValorGrafica()));
        }
        grafica.setData(new LineData(new LineDataSet(entradas, tipoReporte)));
        grafica.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Graficas seleccion = lista.get((int) e.getX());
        Toast.makeText(getContext(), seleccion.getEtiqueta() + ": " + seleccion.getValorGrafica(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNothingSelected() {
    }
}
