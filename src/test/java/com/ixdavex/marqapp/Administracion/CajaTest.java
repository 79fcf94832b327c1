package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavex.marqapp.Administracion.Fragmentos.CajaFragment;
import com.ixdavex.marqapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.LocalDate;

public class CajaTest extends AdministracionPrueba {

    private static CajaFragment caja(AdministracionActivity activity) {
        menu(activity, R.id.navCaja);
        return pantalla(activity, CajaFragment.class);
    }

    @Test
    public void movimientosDeCajaYSuExportacion() {
        AdministracionActivity activity = entrarComoAdmin();
        View caja = caja(activity).getView();
        LocalDate hoy = LocalDate.now();
        elegirRango(caja.findViewById(R.id.layoutfechas), hoy.minusDays(31), hoy);
        int movimientos = servidor.consultar("SELECT id FROM movimiento_caja WHERE fecha >= ?",
                hoy.minusDays(31).atStartOfDay()).size();
        RecyclerView lista = filas(caja, R.id.rcvCaja, movimientos);
        assertTrue(columna(lista, R.id.textvDescripcion).contains("Pago a proveedor Samsung"));
        String fisico = servidor.consultar("""
                SELECT SUM(CASE WHEN t.tipo = 'Entrada' THEN m.cantidad ELSE -m.cantidad END) AS total
                FROM movimiento_caja m JOIN tipo_movimiento t ON t.id = m.tipoMovimiento_id
                """).get(0).get("total");
        assertEquals("$" + new java.text.DecimalFormat("###,###.##").format(Double.parseDouble(fisico)),
                texto(caja, R.id.textvTotalCaja));

        caja.findViewById(R.id.fabExportar).performClick();
        Intent excel = iniciada(activity);
        assertEquals("application/vnd.ms-excel", excel.getType());
        assertTrue(new File(excel.getData().getPath()).length() > 0);
    }

    @Test
    public void correoVacioMuestraElError() {
        AdministracionActivity activity = entrarComoAdmin();
        View caja = caja(activity).getView();
        caja.findViewById(R.id.fabEnviarCorreo).performClick();
        hasta(() -> true);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Código Interno: 1", errorMostrado());
    }

    @Test
    public void alGirarSigueEnLaCaja() {
        ActivityController<AdministracionActivity> controlador = Robolectric.buildActivity(
                AdministracionActivity.class, iniciarSesion("admin", "admin123")).setup();
        caja(controlador.get());
        sinPeticiones();
        controlador.recreate();
        assertEquals(CajaFragment.class, pantalla(controlador.get()).getClass());
    }
}
