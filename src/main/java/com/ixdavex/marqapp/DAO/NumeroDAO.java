package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.LineasCaducadas;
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
 * DAO para las peticiones Web relacionadas con los numeros de telefono.
 */
public class NumeroDAO {
    /**
     * Instancia unica del objeto.
     */
    public static NumeroDAO numeroDAO;

    /**
     * Metodo que permite obtener la instancia del DAO.
     *
     * @return Instancia del NumeroDAO.
     */
    public static NumeroDAO getInstance() {
        // Creates the instance on the first call and returns that same object afterwards, unless
        // the public field is reassigned.
        if (numeroDAO == null) {
            numeroDAO = new NumeroDAO();
        }

        return numeroDAO;
    }

    /**
     * Metodo que obtiene las lineas caducadas registradas en el sistema.
     * @param context       Contexto de la actividad.
     * @param puntoVenta    ID del punto de venta a consultar.
     * @param cliente       ID del cliente a consultar.
     * @param carrier       Valor enviado como tipo.
     * @param estatus       Valor enviado como chip_id.
     * @param tipo          Punto de venta enviado si se consulta un punto de venta o un cliente.
     * @param busqueda      Clave enviada si se consulta un cliente.
     * @param listener      OnResultadoListaConsulta.
     */
    public void listarLineasCaducadas(Context context, String puntoVenta, String cliente, String carrier, String estatus, String tipo, String busqueda, final DAO.OnResultadoListaConsulta<LineasCaducadas> listener) {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("puntoVenta_id", puntoVenta);
        parametros.put("cliente_id", cliente);
        parametros.put("tipo", carrier);
        parametros.put("chip_id", estatus);


        // puntoVenta and cliente must not be null, because equals is called on them. The value "0"
        // means that ID is not selected, so tipo is sent under "puntoVenta" only for a selected
        // ID.
        if (!puntoVenta.equals("0")) {
            parametros.put("puntoVenta", tipo);
        }
        // If both IDs are set, this put writes the same tipo value a second time, so the map does
        // not change. "clave" is sent only when a client is selected.
        if(!cliente.equals("0")){
            parametros.put("puntoVenta", tipo);
            parametros.put("clave", busqueda);
        }

        String url = Constantes.HOST + "android/VentasAppV.3.3/recargas/vista/ReportesLineas.php";
        Peticion.POST request = new Peticion.POST(context, url, parametros);

        request.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (response.length() > 0) {
                    try {
                        JSONArray jsonResponse = new JSONArray(response);
                        if (jsonResponse.length() > 0) {
                            JSONObject jsonObject = jsonResponse.getJSONObject(0);
                            // Only the first element of the array is read, and only "1" counts as
                            // success. Any other value reaches the listener as null.
                            if (jsonObject.getString("response").equals("1")) {
                                List<LineasCaducadas> listaDatos = new ArrayList();
                                JSONArray data = jsonObject.getJSONArray("data");
                                // An empty data array gives null rather than an empty list, so
                                // callers must treat null as no results.
                                if (data.length()>0){
                                    for (int i=0;i<data.length();i++){
                                        JSONObject dataObject = data.getJSONObject(i);

                                        // A missing field in any element throws JSONException and
                                        // drops the whole list. monto must be numeric text.
                                        LineasCaducadas numero = new LineasCaducadas(
                                                dataObject.getString("folio"),
                                                dataObject.getString("digitos"),
                                                Double.parseDouble(dataObject.getString("monto")),
                                                dataObject.getString("carrier"),
                                                dataObject.getString("clave_cliente"),
                                                dataObject.getString("fecha"),
                                                dataObject.getString("dias"));
                                        listaDatos.add(numero);
                                    }

                                    listener.consultaSuccess(listaDatos);
                                }
                                else{
                                    listener.consultaSuccess(null);
                                }
                            } else {
                                listener.consultaSuccess(null);
                            }
                        } else{
                            listener.consultaSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.consultaSuccess(null);
                    }
                } else{
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String ErrorResponse, int statusResponse) {
                // Only transport errors reach consultaFailed. Every answer the server does return
                // ends in consultaSuccess.
                listener.consultaFailed(ErrorResponse, statusResponse);
            }
        });
    }
}
