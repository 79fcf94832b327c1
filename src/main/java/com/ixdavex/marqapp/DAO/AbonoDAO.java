/*
 * Sends payment (abono) requests through Peticion GET and POST calls to endpoints under
 * Constantes.HOST, using a lazily created single instance. Each method builds its parameters,
 * sends them and parses the JSON reply into the object the listener expects. Transport failures go
 * to consultaFailed with the message and status. An empty, unexpected or unparseable reply is
 * reported as consultaSuccess(null), so callers must null-check a successful result.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Abono;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class AbonoDAO {

    /**
     * Holds the shared instance, which getInstance creates on its first call.
     */
    public static AbonoDAO abonoDAO;

    private AbonoDAO(){

    }

    public static AbonoDAO getInstance() {
        if (abonoDAO == null) {
            abonoDAO = new AbonoDAO();
        }
        return abonoDAO;
    }

    /**
     * The amount and the ids are sent as string form fields, so an abono of 150.5 is posted as
     * "150.5".
     */
    public void registrarAbono(Context context, double abono, int clienteId, int personalVentaId, int usuarioId, DAO.OnResultadoConsulta<JSONObject> listener){
        Map<String, String> par = new HashMap<>();
        par.put("abono", String.valueOf(abono));
        par.put("cliente_id", String.valueOf(clienteId));
        par.put("personalVenta_id", String.valueOf(personalVentaId));
        par.put("usuario_id", String.valueOf(usuarioId));

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Abonos/creditos.php", par).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result){
                try{
                    // The reply must be a JSON array; an empty array makes getJSONObject(0) throw,
                    // and that ends in the null result.
                    JSONArray jsonArray = new JSONArray(result);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Only the string "1" in the first object's "response" counts as success, and
                    // that whole object is handed to the listener.
                    if(jsonObject.getString("response").equals("1")){
                        listener.consultaSuccess(jsonObject);
                    }else{
                        listener.consultaSuccess(null);
                    }
                }catch(JSONException je){
                    je.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int status) {
                listener.consultaFailed(message, status);
            }
        });
    }

    public void listarAbono(Context context, int clienteId, DAO.OnResultadoListaConsulta<Abono> listener){
        // Unlike the other calls here, this one is a GET with cliente_id in the query string.
        String peticion = Constantes.HOST + "android/VentasV.3.3/dao/ruta/creditos/listarAbono.php?cliente_id="+String.valueOf(clienteId);
        new Peticion.GET(context, peticion).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result){
                try{
                    JSONArray array = new JSONArray(result);
                    // An empty array is reported as null, not as an empty list.
                    if(array.length() > 0){
                        List<Abono> lista = new ArrayList<>();
                        for(int i = 0; i < array.length(); i++){
                            JSONObject objeto = array.getJSONObject(i);
                            // "cantidad" arrives as a string and is parsed to a double; "fecha" is
                            // kept as text.
                            Abono abono = new Abono(Double.parseDouble(objeto.getString("cantidad")),
                                                    objeto.getString("fecha"));
                            lista.add(abono);
                        }
                        listener.consultaSuccess(lista);
                    }else{
                        listener.consultaSuccess(null);
                    }
                }catch(JSONException je){
                    je.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int status) {
                listener.consultaFailed(message, status);
            }
        });
    }

    /**
     * fechaFinal comes before fechaInicial in the parameter list; vendedorid is sent under the key
     * personalVenta_id.
     */
    public void totalAbonos(Context context, String fechaFinal, String fechaInicial, String puntoVentaid, String vendedorid, DAO.OnResultadoConsulta<String> listener){
        Map<String, String> par = new HashMap<>();
        par.put("fechaInicial", fechaInicial);
        par.put("fechaFinal", fechaFinal);
        par.put("personalVenta_id", vendedorid);
        par.put("puntoVenta_id", puntoVentaid);

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/dao/administracion/reportes/totalAbono.php", par).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result){
                // The body is passed on unparsed as the total; only an empty body becomes null.
                if(result.length() > 0){
                    listener.consultaSuccess(result);
                }else{
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int status) {
                listener.consultaFailed(message, status);
            }
        });
    }

    public void listarAbonosHistorialCreditos(Context context, int ordene_id, DAO.OnResultadoListaConsulta<Abono> listener){
        Map<String, String> par = new HashMap<>();
        par.put("orden_id", String.valueOf(ordene_id));

        new Peticion.POST(context,Constantes.HOST + "android/VentasV.3.3/ventas/vista/Credito/Abonos.php", par).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try{
                    // This endpoint replies with an object, not an array: an integer "response"
                    // plus a "data" array.
                    JSONObject objectJSON = new JSONObject(result);
                    int response = objectJSON.getInt("response");

                    // A list is delivered only when response is 1 and data has at least one
                    // element; every other case gives null.
                    if(response == 1) {
                        JSONArray jsonArray = objectJSON.getJSONArray("data");
                        if(jsonArray.length() > 0){
                            List<Abono> lista = new ArrayList<>();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject objeto = jsonArray.getJSONObject(i);
                                Abono abonos = new Abono(Double.parseDouble(objeto.getString("cantidad")),
                                        objeto.getString("fecha"));
                                lista.add(abonos);
                            }
                            listener.consultaSuccess(lista);
                        }else{
                            listener.consultaSuccess(null);
                        }
                    }else{
                        listener.consultaSuccess(null);
                    }
                }catch(JSONException je){
                    je.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int status) {
                listener.consultaFailed(message, status);

            }
        });
    }
}
