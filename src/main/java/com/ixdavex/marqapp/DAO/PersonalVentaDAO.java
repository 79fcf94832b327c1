/*
 * Fetches lists of users and sales staff from the web service and turns them into spinnerModelo
 * lists, delivered through DAO.OnResultadoListaConsulta. Each method builds a URL from
 * Constantes.HOST, sends a Peticion GET or POST, and parses a JSON object with "response",
 * "message" and "data" in the callback. A successful list starts with an entry of id 0 named
 * "General". An empty body, a response code other than 1, or a JSON parse failure each reach
 * consultaSuccess with null, while request failures go to consultaFailed.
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

/**
 * DAO para las consultas Web relacionadas con el personal de ventas.
 */

public class PersonalVentaDAO {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged on later
     * calls.
     */
    private static PersonalVentaDAO personalVentaDAO;

    /**
     * Metodo que permite obtener la instancia del DAO.
     *
     * @return Instancia del PersonalVentaDAO.
     */
    public static PersonalVentaDAO getInstance() {
        // Created lazily, so no object exists until a caller first asks for the DAO.
        if (personalVentaDAO == null) {
            personalVentaDAO = new PersonalVentaDAO();
        }

        return personalVentaDAO;
    }

    /**
     * Metodo para listar a todos los usuarios que tienen acceso al sistema.
     * @param context   Contexto de la actividad.
     * @param listener  OnResultadoListaConsulta.
     */
    public void listarUsuarios(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        String url = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Usuarios/ListarUsuarios.php";
        // A GET with no parameters: the server returns every user with access.
        Peticion.GET request = new Peticion.GET(context, url);

        request.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                // An empty body is not parsed; it is reported as a success with a null list.
                if (response.length() > 0) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // getInt throws JSONException if "response" is missing or not numeric; the
                        // catch below turns that into a null result.
                        int responseID = jsonResponse.getInt("response");

                        // La respuesta debe incluir el mensaje
                        jsonResponse.getString("message");
                        // Only code 1 counts as success. Any other code yields
                        // consultaSuccess(null), not consultaFailed, so callers must treat null as
                        // "no data".
                        if (responseID == 1) {
                            JSONArray data = jsonResponse.getJSONArray("data");
                            List<spinnerModelo> listaUsuarios = new ArrayList<>();
                            // The placeholder goes in before the loop, so the list holds
                            // data.length() + 1 entries. For example, two users from the server
                            // give three items, with "General" at index 0.
                            listaUsuarios.add(new spinnerModelo(0,"General"));
                            for(int i = 0;i<data.length();i++){
                                JSONObject dataObject = data.getJSONObject(i);
                                // usuario_id comes in the JSON as a string and is parsed to the
                                // int id stored in the model.
                                spinnerModelo usuario = new spinnerModelo(
                                        Integer.parseInt(dataObject.getString("usuario_id")),
                                        dataObject.getString("nombre"));
                                listaUsuarios.add(usuario);
                            }

                            listener.consultaSuccess(listaUsuarios);
                        } else {
                            listener.consultaSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse errors are reported through the success callback with null, the
                        // same as an empty or rejected response.
                        listener.consultaSuccess(null);
                    }
                } else {
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String ErrorResponse, int statusResponse) {
                // Network or HTTP errors pass through unchanged with the server message and status
                // code.
                listener.consultaFailed(ErrorResponse, statusResponse);
            }
        });
    }

    /**
     * Metodo que lista al personal de venta de reportes.
     * @param context      Contexto de la actividad.
     * @param id_sucursal  ID de la sucursal.
     * @param listener      OnResultadoListaConsulta.
     */

    public void listarPersonalVentaReportes(Context context, int id_sucursal, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        // Branch 0 sends no request. The listener is called synchronously, before this method
        // returns, with a one-item list holding only (0, "General").
        if(id_sucursal == 0){
            List<spinnerModelo> listaVentas = new ArrayList<>();
            listaVentas.add(new spinnerModelo(0, "General"));

            listener.consultaSuccess(listaVentas);
        }
        else{
            Map<String, String> parametros = new HashMap<>();
            // The branch id is sent as text under the key "puntoVenta"; for example, id_sucursal 5
            // posts puntoVenta=5.
            parametros.put("puntoVenta", String.valueOf(id_sucursal));

            String url = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/PersonalVenta/ListarPersonal.php";
            Peticion.POST request = new Peticion.POST(context, url, parametros);

            request.getResponse(new Peticion.OnPeticionListener<String>() {
                @Override
                public void onSuccess(String response) {
                    if (response.length() > 0) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            int responseID = jsonResponse.getInt("response");

                            // La respuesta debe incluir el mensaje
                            jsonResponse.getString("message");
                            if (responseID == 1) {
                                JSONArray data = jsonResponse.getJSONArray("data");
                                List<spinnerModelo> listaVentas = new ArrayList<>();
                                // The same "General" entry as in listarUsuarios, so both branches
                                // of this method give lists with the same first item.
                                listaVentas.add(new spinnerModelo(0,"General"));

                                for(int i = 0;i<data.length();i++){
                                    JSONObject dataObject = data.getJSONObject(i);
                                    // Ids here come from personalVenta_id, not usuario_id, so they
                                    // belong to a different id space from the other two methods.
                                    spinnerModelo ventas = new spinnerModelo(
                                            Integer.parseInt(dataObject.getString("personalVenta_id")),
                                            dataObject.getString("nombre"));
                                    listaVentas.add(ventas);
                                }

                                listener.consultaSuccess(listaVentas);
                            } else {
                                listener.consultaSuccess(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed body reaches the caller as consultaSuccess(null), just
                            // like a non-1 response code.
                            listener.consultaSuccess(null);
                        }
                    } else {
                        listener.consultaSuccess(null);
                    }
                }

                @Override
                public void onFailed(String ErrorResponse, int statusResponse) {
                    // Only transport-level failures reach consultaFailed; the server's error text
                    // and status are forwarded as received.
                    listener.consultaFailed(ErrorResponse, statusResponse);
                }
            });
        }
    }

    /**
     * Metodo que lista a todo el personal de todas las sucursales.
     * @param context   Contexto de la actividad.
     * @param listener  OnResultadoListaConsulta.
     */
    public void listarPersonalGeneralAlmacen(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        // Unlike listarPersonalVentaReportes, this query takes no branch and lists staff across
        // all branches in one GET.
        String url = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/PersonalVenta/ListarTodosPersonal.php";
        Peticion.GET request = new Peticion.GET(context, url);

        request.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (response.length() > 0) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        int responseID = jsonResponse.getInt("response");

                        // La respuesta debe incluir el mensaje
                        jsonResponse.getString("message");
                        if (responseID == 1) {
                            JSONArray data = jsonResponse.getJSONArray("data");
                            List<spinnerModelo> listaVentas = new ArrayList<>();
                            listaVentas.add(new spinnerModelo(0,"General"));

                            for(int i = 0;i<data.length();i++){
                                JSONObject dataObject = data.getJSONObject(i);
                                // El usuario 2 se muestra como almacen
                                if(dataObject.getString("usuario_id").equals("2")){
                                    // The id stays 2, but the server's nombre is replaced. For
                                    // example, {"usuario_id":"2","nombre":"X"} becomes (2,
                                    // "Almacen"). The match is on the exact string "2", so a value
                                    // like "02" would keep its own name.
                                    spinnerModelo ventas = new spinnerModelo(
                                            Integer.parseInt(dataObject.getString("usuario_id")),
                                            "Almacen");
                                    listaVentas.add(ventas);
                                }
                                else{
                                    // Every other row keeps the name sent by the server.
                                    spinnerModelo ventas = new spinnerModelo(
                                            Integer.parseInt(dataObject.getString("usuario_id")),
                                            dataObject.getString("nombre"));
                                    listaVentas.add(ventas);
                                }
                            }

                            // The list handed over starts with "General", followed by one entry
                            // per data row, in server order.
                            listener.consultaSuccess(listaVentas);
                        } else {
                            listener.consultaSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // As in the other methods, JSON errors end in a null success result rather
                        // than a failure callback.
                        listener.consultaSuccess(null);
                    }
                } else {
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String ErrorResponse, int statusResponse) {
                // Request failures are passed on with the error text and status code unchanged.
                listener.consultaFailed(ErrorResponse, statusResponse);
            }
        });
    }
}
