package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.ixdavex.marqapp.Administracion.Fragmentos.Estadisticas;
import com.ixdavex.marqapp.R;

import org.junit.Test;

public class EstadisticasTest extends AdministracionPrueba {

    /** Points drawn on the first chart page of the statistics pager. */
    private static int puntosDeLaGrafica(View pantalla) {
        ViewPager graficas = pantalla.findViewById(R.id.viewPagerGraficas);
        hasta(() -> graficas.getAdapter() != null && graficas.getAdapter().getCount() == 3
                && ((FragmentStatePagerAdapter) graficas.getAdapter()).getItem(0).getView() != null);
        View pagina = ((FragmentStatePagerAdapter) graficas.getAdapter()).getItem(0).getView();
        LineChart grafica = pagina.findViewById(R.id.graficaEstadisticas);
        return grafica.getData().getDataSetByIndex(0).getEntryCount();
    }

    private static RecyclerView reporte(View pantalla, String tipo, Class<?> adaptador) {
        sinPeticiones();
        pantalla.findViewById(R.id.layoutTipoReporte).performClick();
        hasta(() -> true);
        elegirEnDialogo(tipo);
        RecyclerView lista = pantalla.findViewById(R.id.rcvMasVendidos);
        hasta(() -> adaptador.isInstance(lista.getAdapter()) && lista.getAdapter().getItemCount() > 0);
        return lista;
    }

    @Test
    public void estadisticasYSusGraficas() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navEstadisticas);
        View pantalla = pantalla(activity, Estadisticas.class).getView();
        RecyclerView articulos = pantalla.findViewById(R.id.rcvMasVendidos);
        // Al abrir, "General": los telefonos mas vendidos de todos los puntos de venta.
        hasta(() -> articulos.getAdapter() != null && articulos.getAdapter().getItemCount() > 0);
        elegir((Spinner) pantalla.findViewById(R.id.spinnerRutas), "Ruta Centro");

        // Telefonos mas vendidos de la semana en Ruta Centro, y su grafica.
        hasta(() -> articulos.getAdapter() != null && columna(articulos, R.id.texvArticuloMasReporte).size() > 1);
        assertTrue(String.join("|", columna(articulos, R.id.texvArticuloMasReporte)).contains("Galaxy A15"));
        assertEquals(articulos.getAdapter().getItemCount(), puntosDeLaGrafica(pantalla));
        RecyclerView utilidades = pantalla.findViewById(R.id.rcvUtilidades);
        hasta(() -> utilidades.getAdapter() != null);
        assertTrue(columna(utilidades, R.id.texvRuta).contains("Ruta Centro"));

        RecyclerView chips = reporte(pantalla, "Reporte de Chips",
                com.ixdavex.marqapp.Administracion.Adapters.ReporteChipsEstadisticas.class);
        assertTrue(columna(chips, R.id.texvArticuloMasReporte).contains("Ruta Centro"));
        assertEquals(chips.getAdapter().getItemCount(), puntosDeLaGrafica(pantalla));

        RecyclerView rutas = reporte(pantalla, "Ruta que mas vende",
                com.ixdavex.marqapp.Administracion.Adapters.RutasMasVendedorasAdapter.class);
        assertTrue(columna(rutas, R.id.texvRuta).contains("Ruta Norte"));

        RecyclerView clientes = reporte(pantalla, "Mejores Clientes",
                com.ixdavex.marqapp.Administracion.Adapters.ReporteMejoresClientes.class);
        assertTrue(columna(clientes, R.id.texvArticuloMasReporte).get(0).startsWith("RC-002"));
        assertEquals(clientes.getAdapter().getItemCount(), puntosDeLaGrafica(pantalla));
    }

    @Test
    public void alVolverAlReporteDeArticulosSePuedeElegirLaCategoria() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navEstadisticas);
        View pantalla = pantalla(activity, Estadisticas.class).getView();
        RecyclerView articulos = pantalla.findViewById(R.id.rcvMasVendidos);
        hasta(() -> articulos.getAdapter() != null && articulos.getAdapter().getItemCount() > 0);
        sinPeticiones();

        reporte(pantalla, "Reporte de Chips", com.ixdavex.marqapp.Administracion.Adapters.ReporteChipsEstadisticas.class);
        reporte(pantalla, "Reporte Articulos", com.ixdavex.marqapp.Administracion.Adapters.ArticulosMasVendidosAdapter.class);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.spinnerOpciones).getVisibility());
    }
}
