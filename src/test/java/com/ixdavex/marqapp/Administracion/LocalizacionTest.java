package com.ixdavex.marqapp.Administracion;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixdavex.marqapp.Administracion.Fragmentos.LocalizacionFragment;
import com.ixdavex.marqapp.Entidades.Localizacion;
import com.ixdavex.marqapp.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LocalizacionTest extends AdministracionPrueba {

    @Test
    public void vendedoresEnElMapa() {
        AdministracionActivity activity = entrarComoAdmin();
        menu(activity, R.id.navLocalizacion);
        LocalizacionFragment localizacion = pantalla(activity, LocalizacionFragment.class);
        SupportMapFragment mapa = (SupportMapFragment) localizacion.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] googleMap = new GoogleMap[1];
        mapa.getMapAsync(listo -> googleMap[0] = listo);
        int conUbicacion = servidor.consultar("SELECT DISTINCT personalVenta_id FROM localizacion").size();
        hasta(() -> googleMap[0] != null && googleMap[0].getMarkers().size() == conUbicacion);
        assertEquals(true, titulos(googleMap[0]).contains("Juan Pérez"));

        // Elegir a un vendedor le pide su ubicacion y deja en el mapa la ultima conocida.
        Spinner personal = localizacion.getView().findViewById(R.id.spPersonal);
        int carlos = -1;
        for (int i = 0; i < personal.getAdapter().getCount(); i++) {
            if ("Carlos Ruiz".equals(((Localizacion) personal.getAdapter().getItem(i)).getPersonalVenta_nombre())) {
                carlos = i;
            }
        }
        personal.setSelection(carlos);
        hasta(() -> googleMap[0].getMarkers().size() == 1
                && "Localizacion Pendiente".equals(googleMap[0].getMarkers().get(0).getTitle()));
        assertEquals(19.42, googleMap[0].getMarkers().get(0).getPosition().latitude, 0.001);
        assertEquals("4", servidor.consultar("SELECT json FROM notificacion WHERE tiponotificacion = 'SolicitarUbicacion'")
                .get(0).get("json").replaceAll(".*\"receptor\":(\\d+).*", "$1"));
    }

    private static List<String> titulos(GoogleMap mapa) {
        List<String> titulos = new ArrayList<>();
        for (Marker marcador : mapa.getMarkers()) {
            titulos.add(marcador.getTitle());
        }
        return titulos;
    }
}
