package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * DAO para las consultas Web de los puntos de venta.
 */

public class PuntoVentaDAO {

    private static PuntoVentaDAO puntoVentaDAO;

    /**
     * Metodo que permite obtener la instancia del DAO.
     *
     * @return Instancia del PuntoVentaDAO.
     */
    public static PuntoVentaDAO getInstance() {
        if (puntoVentaDAO == null) {
            puntoVentaDAO = new PuntoVentaDAO();
        }

        return puntoVentaDAO;
    }

    /**
     * Metodo que lista los puntos de venta para los spinners; el primero es "General" (id 0).
     * @param context   Contexto de la actividad.
     * @param listener  OnResultadoListaConsulta.
     */
    public void listarPuntoVenta(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/PuntoVenta/listarPuntoVenta.php";

        new Peticion.POST(context, url, new HashMap<String, String>()).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray data = new JSONArray(response);
                    List<spinnerModelo> listaPuntosVenta = new ArrayList<>();
                    listaPuntosVenta.add(new spinnerModelo(0, "General"));
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataObject = data.getJSONObject(i);
                        listaPuntosVenta.add(new spinnerModelo(
                                Integer.parseInt(dataObject.getString("id")),
                                dataObject.getString("nombre")));
                    }
                    listener.consultaSuccess(listaPuntosVenta);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String ErrorResponse, int statusResponse) {
                listener.consultaFailed(ErrorResponse, statusResponse);
            }
        });
    }

    /**
     * Lista de puntos de venta de los reportes de administracion. Ninguna ruta propia aparece en
     * el codigo: es la misma lista que listarPuntoVenta.
     */
    public void listarPuntoVentaConRC(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        listarPuntoVenta(context, listener);
    }

    /**
     * Lista de puntos de venta del reporte de lineas (recargas); la misma que listarPuntoVenta.
     */
    public void listarPuntoVentaRecargas(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        listarPuntoVenta(context, listener);
    }
}
