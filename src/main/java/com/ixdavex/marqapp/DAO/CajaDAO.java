/*
 * Sends cash-box requests to the server and hands each result to a DAO listener rather than
 * returning it. Each method builds its parameters, fires an asynchronous POST or GET through
 * Peticion at a path under Constantes.HOST, and turns the reply into Caja objects, spinner entries
 * or raw text. A reply that parses but is empty, or fails to parse as JSON, reaches the caller as
 * consultaSuccess(null). Only a failed request reaches consultaFailed, with Peticion's message and
 * code.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Caja;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class CajaDAO {

    /**
     * Stays null until the first getInstance call creates the shared instance.
     */
    public static CajaDAO cajaDAO;

    private CajaDAO (){

    }

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static CajaDAO getInstance() {
        if(cajaDAO == null)
            cajaDAO = new CajaDAO();
        return cajaDAO;
    }

    /**
     * Lists cash movements between two dates for one user and movement type, as Caja objects in
     * the order the server sends them. fecha1 and fecha2 must be non-null.
     */
    public void listarMovimientosCaja(final Context context, Calendar fecha1, Calendar fecha2, int usuario, int TipoMovimiento, String tipo,  final DAO.OnResultadoListaConsulta<Caja> listener) {
        // Calendar months are zero-based, hence the +1. Fields are not zero-padded, so month index
        // 2 and day 7 become the parts 3 and 7, not 03 and 07.
        String semanaFecha1 = String.format(Locale.getDefault(), "%d-%d-%d", fecha1.get(Calendar.YEAR), (fecha1.get(Calendar.MONTH)+1), fecha1.get(Calendar.DAY_OF_MONTH));
        String semanaFecha2 = String.format(Locale.getDefault(), "%d-%d-%d", fecha2.get(Calendar.YEAR), (fecha2.get(Calendar.MONTH)+1), fecha2.get(Calendar.DAY_OF_MONTH));
        Map<String, String> parametrosMap = new HashMap<String, String>();
        parametrosMap.put("inicial", semanaFecha1);
        parametrosMap.put("final", semanaFecha2);
        parametrosMap.put("usuario_id", String.valueOf(usuario));
        parametrosMap.put("movimiento_id", String.valueOf(TipoMovimiento));
        parametrosMap.put("tipo", tipo);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Caja/EntradasSalidasCaja.php", parametrosMap).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array is reported as consultaSuccess(null), the same signal used
                    // for malformed JSON.
                    if (jsonArray.length() > 0) {
                        List<Caja> cajas = new ArrayList<>();
                        JSONObject jsonObject;
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // Every row must carry all five keys, or a JSONException drops the
                            // whole list. cantidad is read as text and converted to double.
                            cajas.add(new Caja(
                                    Double.parseDouble(jsonObject.getString("cantidad")),
                                    jsonObject.getString("fecha"),
                                    jsonObject.getString("nombre"),
                                    jsonObject.getString("descripcion"),
                                    jsonObject.getString("tipoMovimiento")));
                        }
                        listener.consultaSuccess(cajas);
                    }else
                        listener.consultaSuccess(null);
                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends here, and the caller still receives
                    // consultaSuccess, with null.
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int resultCode) {
                listener.consultaFailed(message, resultCode);
            }
        });
    }

    /**
     * Loads the movement types for the given tipo as spinner entries built from each row's id and
     * descripcion.
     */
    public void listarTipoMovimiento(Context context, String tipo, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("tipo", tipo);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Caja/movimiento.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                List<spinnerModelo> spinnerModelos = new ArrayList<>();
                                // A fixed 'General' entry with id 0 goes first, ahead of the
                                // server rows. An empty array yields null rather than a list
                                // holding only this entry.
                                spinnerModelos.add(new spinnerModelo(0, "General"));
                                JSONObject jsonObject;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    spinnerModelos.add(new spinnerModelo(
                                            Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("descripcion")));
                                }
                                listener.consultaSuccess(spinnerModelos);
                            } else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Fetches the office cash total with a plain GET and passes the reply text on without parsing
     * it.
     */
    public void totalCajaOficina(Context context, final DAO.OnResultadoConsulta<String> listener){
        new Peticion.GET(context, Constantes.HOST + "android/VentasV.3.3/dao/administracion/caja/totalCajaFisico.php").getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                // A null body becomes consultaSuccess(null). Any non-null text, including an empty
                // string, is passed on unchanged.
                if(response!= null){
                    listener.consultaSuccess(response);
                }else
                    listener.consultaSuccess(null);
            }

            @Override
            public void onFailed(String message, int resultCode) {
                listener.consultaFailed(message, resultCode);
            }
        });
    }
}
