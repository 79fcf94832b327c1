/*
 * Registers cities and loads region and city lists for client forms. One method posts a new city
 * under a region. Three GET methods each turn a JSON array into spinnerModelo entries, pairing a
 * row's integer id with its nombre. All calls run asynchronously through Peticion and report
 * through DAO listeners. In the list methods, an empty array or malformed JSON becomes
 * consultaSuccess(null), and only a failed request reaches consultaFailed.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class CiudadDAO {

    /**
     * Shared instance, null until getInstance first runs.
     */
    public static CiudadDAO ciudadDAO;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static CiudadDAO getInstance() {
        if(ciudadDAO == null)
            ciudadDAO = new CiudadDAO();
        return ciudadDAO;
    }

    /**
     * Sends the city name and the region id (as text) and forwards the server's raw reply. The
     * reply is not parsed, so callers interpret its content themselves. An empty body is reported
     * as null.
     */
    public void registrarCiudad(Context context, String ciudad, int idRegion, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("nombre", ciudad);
        parameter.put("region_id", String.valueOf(idRegion));
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/dao/ruta/controlClientes/registroCiudad.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if(response.length() > 0) {
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Loads all regions. Each row needs id and nombre, and id must hold a whole number: a row with
     * id "4" becomes spinnerModelo(4, nombre).
     */
    public void listarRegion(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        new Peticion.GET(context, Constantes.HOST + "android/VentasV.3.3/dao/ruta/controlClientes/listarRegion.php")
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array is reported as null, not as an empty list.
                            if (jsonArray.length() > 0) {
                                List<spinnerModelo> spinnerModelos = new ArrayList<>();
                                JSONObject jsonObject;
                                for (int i = 0; i < jsonArray.length(); i ++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // getString also turns a JSON number into its text, so id may
                                    // arrive as 4 or "4" before Integer.parseInt reads it.
                                    spinnerModelos.add(new spinnerModelo(
                                            Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("nombre")));
                                }
                                listener.consultaSuccess(spinnerModelos);
                            }else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
                            // A missing key or non-array reply lands here, and the caller still
                            // gets consultaSuccess, with null.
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
     * Uses the same request shape and row parsing as listarRegion, against the city list endpoint.
     * No 'General' entry is added in front.
     */
    public void listarCiudad(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        new Peticion.GET(context, Constantes.HOST + "android/VentasV.3.3/dao/ruta/controlClientes/listarCiudades.php")
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                List<spinnerModelo> spinnerModelos = new ArrayList<>();
                                JSONObject jsonObject;
                                for (int i = 0; i < jsonArray.length(); i ++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    // Rows keep the server's order, so the spinner shows cities in
                                    // the order the server lists them.
                                    spinnerModelos.add(new spinnerModelo(
                                            Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("nombre")));
                                }
                                listener.consultaSuccess(spinnerModelos);
                            }else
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
     * Parses rows the same way for the last-city endpoint. The result is still delivered as a list
     * holding however many rows the server returns.
     */
    public void listarUltimaCiudad(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        new Peticion.GET(context, Constantes.HOST + "android/VentasV.3.3/dao/ruta/controlClientes/listarUltimaCiudad.php")
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() > 0) {
                                List<spinnerModelo> spinnerModelos = new ArrayList<>();
                                JSONObject jsonObject;
                                for (int i = 0; i < jsonArray.length(); i ++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    spinnerModelos.add(new spinnerModelo(
                                            Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("nombre")));
                                }
                                listener.consultaSuccess(spinnerModelos);
                            }else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
                            // Parse failures end here, so callers see null for both an empty array
                            // and a bad reply.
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
}
