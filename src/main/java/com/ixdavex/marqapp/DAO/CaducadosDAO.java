/*
 * Queries the server about expired (caducado) consignment stock through a lazily created single
 * instance, using Peticion calls to endpoints under Constantes.HOST. listarClientes fetches
 * per-client totals for a point of sale. listarDetallesCaducados fetches item details, using a GET
 * when the filter is empty and a POST with the filter otherwise. Both require the string "true" in
 * "response" before turning "data" into Caducado objects. An empty body, any other response or a
 * JSON error is reported as consultaSuccess(null); transport failures go to consultaFailed.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Caducado;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class CaducadosDAO {

    /**
     * Holds the shared instance, which getInstance creates on its first call.
     */
    public static CaducadosDAO caducadosDAO;

    private CaducadosDAO(){

    }

    public static CaducadosDAO getInstance() {
        if (caducadosDAO == null) {
            caducadosDAO = new CaducadosDAO();
        }
        return caducadosDAO;
    }

    /**
     * puntoVenta is posted as puntoVenta_id; each data element becomes a client-level Caducado.
     */
    public void listarClientes(Context context, String puntoVenta, DAO.OnResultadoListaConsulta<Caducado> listener){
        Map<String, String> par = new HashMap<>();
        par.put("puntoVenta_id", puntoVenta);

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/consignacion/vista/Producto/GeneralCaducados.php", par).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {

                // An empty body is reported as null before parsing is tried.
                if(result.length() > 0){
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        String response = jsonObject.getString("response");
                        if(response.equals("true")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<Caducado> lista = new ArrayList<>();
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject objetoCliente = jsonArray.getJSONObject(i);
                                // cliente_id is parsed from a string to an int, while the client
                                // key, the name and "total" stay strings.
                                Caducado caducado = new Caducado(Integer.parseInt(objetoCliente.getString("cliente_id")),
                                                                 objetoCliente.getString("clave_cliente"),
                                                                 objetoCliente.getString("cliente_nombre"),
                                                                 objetoCliente.getString("total"));
                                lista.add(caducado);
                            }
                            // An empty data array still reaches here and is delivered as an empty
                            // list, not null.
                            listener.consultaSuccess(lista);
                        }else
                            listener.consultaSuccess(null);

                    }catch(JSONException je){
                        je.printStackTrace();
                        listener.consultaSuccess(null);
                    }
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

    // Buscar artículos caducados y datos sobre estos
    public void listarDetallesCaducados(Context context, String filtro, DAO.OnResultadoListaConsulta<Caducado> listener){
        Map<String ,String> par = new HashMap<>();
        // The map is built in both cases but is sent only by the POST branch.
        par.put("filtro", filtro);

        // An empty filter sends a parameterless GET to the same endpoint that the POST branch uses
        // with the filter.
        if(filtro.equals("")){
            new Peticion.GET(context, Constantes.HOST + "android/VentasV.3.3/consignacion/vista/inventario/ProductosCaducados.php").getResponse(new Peticion.OnPeticionListener<String>() {
                @Override
                public void onSuccess(String result) {

                    if(result.length() > 0){
                        try{
                            JSONObject jsonObject = new JSONObject(result);
                            String response = jsonObject.getString("response");
                            if(response.equals("true")){
                                // Here "data" is an object whose keys are indexes, not an array;
                                // the loop reads keys "0" to length-1, so for three entries it
                                // reads "0", "1" and "2". A missing key throws, and the whole
                                // result becomes null.
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                // In this branch an empty data object is reported as null.
                                if(jsonObject2.length() > 0){
                                    List<Caducado> lista = new ArrayList<>();
                                    for(int i = 0; i < jsonObject2.length(); i++){
                                        JSONObject objeto = jsonObject2.getJSONObject(String.valueOf(i));
                                        // Each entry is turned into three objects: a Color from
                                        // the color fields and an Imagen from the image name and
                                        // url, both passed into the Caducado.
                                        Color color = new Color(Integer.parseInt(objeto.getString("color_id")),
                                                                objeto.getString("color"),
                                                                objeto.getString("color_hexadecimal"));
                                        Imagen imagen = new Imagen(objeto.getString("imagen"),
                                                                   objeto.getString("url"));
                                        // inventario_id, id_producto and total_fisico are parsed
                                        // to ints and precio_consignia to a double; days elapsed
                                        // and delivery date stay strings.
                                        Caducado caducado = new Caducado(Integer.parseInt(objeto.getString("inventario_id")),
                                                                         Integer.parseInt(objeto.getString("id_producto")),
                                                                         objeto.getString("marca"),
                                                                         objeto.getString("modelo"),
                                                                         objeto.getString("codigo_producto"),
                                                                         objeto.getString("estado_nombre"),
                                                                         Integer.parseInt(objeto.getString("total_fisico")),
                                                                         objeto.getString("punto_clave"),
                                                                         Double.parseDouble(objeto.getString("precio_consignia")),
                                                                         objeto.getString("dias_transcurridos"),
                                                                         objeto.getString("fecha_entregado"),
                                                                         color,
                                                                         imagen);
                                        lista.add(caducado);
                                    }
                                    listener.consultaSuccess(lista);
                                }else{
                                    listener.consultaSuccess(null);
                                }
                            }else
                                listener.consultaSuccess(null);
                        }catch(JSONException je){
                            je.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }else{
                        listener.consultaSuccess(null);
                    }
                }

                @Override
                public void onFailed(String message, int status) {
                    listener.consultaFailed(message, status);
                }
            });
        }else{
            // The filtered POST parses the same object-keyed-by-index format as the GET branch.
            new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/consignacion/vista/inventario/ProductosCaducados.php", par).getResponse(new Peticion.OnPeticionListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if(result.length() > 0){
                        try{
                            JSONObject jsonObject = new JSONObject(result);
                            String response = jsonObject.getString("response");
                            if(response.equals("true")){
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                // Unlike the GET branch, there is no check for an empty data
                                // object here, so an empty result is delivered as an empty list
                                // instead of null.
                                List<Caducado> lista = new ArrayList<>();
                                for(int i = 0; i < jsonObject2.length(); i++){
                                    JSONObject objeto = jsonObject2.getJSONObject(String.valueOf(i));
                                    Color color = new Color(Integer.parseInt(objeto.getString("color_id")),
                                                            objeto.getString("color"),
                                                            objeto.getString("color_hexadecimal"));
                                    Imagen imagen = new Imagen(objeto.getString("imagen"),
                                                               objeto.getString("url"));
                                    Caducado caducado = new Caducado(Integer.parseInt(objeto.getString("inventario_id")),
                                                                     Integer.parseInt(objeto.getString("id_producto")),
                                                                     objeto.getString("marca"),
                                                                     objeto.getString("modelo"),
                                                                     objeto.getString("codigo_producto"),
                                                                     objeto.getString("estado_nombre"),
                                                                     Integer.parseInt(objeto.getString("total_fisico")),
                                                                     objeto.getString("punto_clave"),
                                                                     Double.parseDouble(objeto.getString("precio_consignia")),
                                                                     objeto.getString("dias_transcurridos"),
                                                                     objeto.getString("fecha_entregado"),
                                                                     color,
                                                                     imagen);
                                    lista.add(caducado);
                                }
                                listener.consultaSuccess(lista);
                            }else
                                listener.consultaSuccess(null);
                        }catch(JSONException je){
                            je.printStackTrace();
                            listener.consultaSuccess(null);
                        }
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
    }
}
