package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Administracion.Fragmentos.ReporteLineasFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.io.File;

public class LineasTest extends AdministracionPrueba {

    @Test
    public void lineasRezagadasYSuExportacion() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navreporteLineas);
        View pantalla = pantalla(activity, ReporteLineasFragment.class).getView();
        int rezagadas = servidor.consultar("""
                SELECT id FROM linea WHERE DATEDIFF('DAY', COALESCE(fecha_recarga, fecha), LOCALTIMESTAMP) > 30
                """).size();
        RecyclerView lista = filas(pantalla, R.id.rcvReporteLineas, rezagadas);
        assertTrue(columna(lista, R.id.txtvNumero).contains("5512345678"));

        pantalla.findViewById(R.id.fabExportar).performClick();
        Intent excel = iniciada(activity);
        assertEquals("application/vnd.ms-excel", excel.getType());
        assertTrue(new File(excel.getData().getPath()).length() > 0);

        pantalla.findViewById(R.id.fabEnviarWhats).performClick();
        assertEquals("com.whatsapp", iniciada(activity).getPackage());
    }
}
