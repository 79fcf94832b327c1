/*
 * Handles warranty operations against the server: registering one or several warranty claims,
 * listing recorded claims, and loading the product and reason lists a claim needs. Write
 * operations post form fields and hand back the raw reply body, with an empty body delivered as
 * null. List operations use GET and turn a JSON array into entity objects; an empty array or a
 * JSON error is delivered as a null success. Only a failed request reaches consultaFailed, and
 * nothing is stored between calls except the shared instance.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.CategoriaProducto;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.Producto;
import com.ixdavex.marqapp.Entidades.listaGarantia;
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

public class GarantiaDAO {

    public static GarantiaDAO dao;

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static GarantiaDAO getInstance(){

        if(dao == null){

            dao = new GarantiaDAO();

        }
        return dao;
    }



    /**
     * Registers a single warranty claim. Every int argument becomes a decimal string form field,
     * e.g. cantidad 2 is sent as "2" and inventarioId goes under inventarioVenta_id.
     */
    public void registrarGarantia(Context context, int tipo, int cantidad, int producto_id,
                                  int personal_id, int concepto, int cliente_id, int inventarioId,
                                  final DAO.OnResultadoConsulta<String>listener){

        Map<String,String> parametros = new HashMap<>();
        parametros.put("tipo",String.valueOf(tipo));
        parametros.put("cantidad",String.valueOf(cantidad));
        parametros.put("producto_id",String.valueOf(producto_id));
        parametros.put("personalVenta_id",String.valueOf(personal_id));
        parametros.put("conceptoGarantia_id",String.valueOf(concepto));
        parametros.put("cliente_id",String.valueOf(cliente_id));
        parametros.put("inventarioVenta_id",String.valueOf(inventarioId));

        new Peticion.POST(context,Constantes.HOST + "android/VentasV.3.3/dao/ruta/garantias/registrarGarantia.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response)
            {
                // Any non-empty text is passed on untouched as a success, so the caller must
                // interpret it; an empty body becomes null.
                if(response.length() > 0){
                    listener.consultaSuccess(response);
                }
                else{
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String mensaje, int codigo)
            {
                listener.consultaFailed(mensaje, codigo);
            }
        });

    }


    /**
     * Registers several claims in one request. The shared values go as separate form fields, and
     * the per-item details travel as the jsonGarantia string under the json key, which this method
     * forwards without reading.
     */
    public void registroVariasGarantias(Context context, int cantidad, int producto_id,
                                        int personal_id, int cleinte_id, int concepto,
                                        String jsonGarantia,final DAO.OnResultadoConsulta<String>listener){

        Map<String,String> parametros = new HashMap<>();

        parametros.put("cantidad",String.valueOf(cantidad));
        parametros.put("producto_id",String.valueOf(producto_id));
        parametros.put("personalVenta_id",String.valueOf(personal_id));
        parametros.put("cliente_id",String.valueOf(cleinte_id));
        parametros.put("conceptoGarantia_id",String.valueOf(concepto));
        parametros.put("json",jsonGarantia);

        new Peticion.POST(context,Constantes.HOST + "android/VentasV.3.3/dao/ruta/garantias/procesoGarantia.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response)
            {
                if(response.length() > 0){
                    listener.consultaSuccess(response);
                }
                else{
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String mensaje, int codigo)
            {
                listener.consultaFailed(mensaje, codigo);
            }
        });

    }

    /**
     * Lists the warranty claims recorded for one salesperson, building one listaGarantia with its
     * Imagen for each array element.
     */
    public void listarGarantia(Context context, int personal_venta_id, final DAO.OnResultadoListaConsulta<listaGarantia> listener){

        // The id is the only query parameter, e.g. 12 gives
        // listarGarantia.php?personalVenta_id=12.
        String url = Constantes.HOST + "android/VentasV.3.3/dao/ruta/garantias/listarGarantia.php?".concat("personalVenta_id=").concat(String.valueOf(personal_venta_id));

        new Peticion.GET(context,url).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response)
            {
                try{

                    JSONArray jsonArray = new JSONArray(response);

                    if(jsonArray.length() > 0){
                        JSONObject json;
                        listaGarantia garantia;
                        Imagen imagen;

                        List<listaGarantia> garantiaList = new ArrayList<>();

                        for(int i = 0; i < jsonArray.length(); i++){
                            json = jsonArray.getJSONObject(i);

                            // Each row carries its image name and url alongside the claim fields,
                            // so the Imagen is built first and then passed into the claim.
                            imagen = new Imagen(json.getString("imagen_nombre"),json.getString("url"));

                            // Only cantidad is parsed as a number; categoria, marca, modelo,
                            // cliente, concepto and fecha stay strings. A missing key in any row
                            // turns the whole reply into null.
                            garantia = new listaGarantia(
                                    json.getString("categoria"),
                                    json.getString("marca"),
                                    json.getString("modelo"),
                                    Integer.parseInt(json.getString("cantidad")),
                                    json.getString("cliente"),
                                    json.getString("concepto"),
                                    json.getString("fecha"),
                                    imagen

                            );

                            garantiaList.add(garantia);
                        }

                        listener.consultaSuccess(garantiaList);


                    }else{
                        listener.consultaSuccess(null);
                    }



                }catch (JSONException e){
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String mensaje, int codigo)
            {

                listener.consultaFailed(mensaje, codigo);

            }
        });
    }



    /**
     * Lists products that can be chosen for a warranty claim, filtered by tipo. tipo is appended
     * to the query string as given, so it must already be valid in a URL.
     */
    public void listarInventarioProductos(Context context,String tipo,final DAO.OnResultadoListaConsulta<Articulo>listener){

        String url = Constantes.HOST + "android/VentasV.3.3/dao/ruta/garantias/listarProducto.php?".concat("tipo=").concat(tipo);

        new Peticion.GET(context, url).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try{

                    JSONArray jsonArray  = new JSONArray(response);

                    if(jsonArray.length() > 0){

                        JSONObject jsonObject;
                        Articulo articulo;
                        Imagen imagen;
                        Producto producto;
                        CategoriaProducto categoriaProducto;
                        List<Articulo> articuloList = new ArrayList<>();

                        for(int i = 0; i < jsonArray.length(); i++){

                            jsonObject = jsonArray.getJSONObject(i);

                            // Each row is split into four objects: an Imagen, a CategoriaProducto,
                            // a Producto holding that category, and an Articulo holding marca,
                            // modelo, the image and the product. The order of construction follows
                            // these dependencies.
                            imagen = new Imagen(jsonObject.getString("imagen_nombre"),
                                    jsonObject.getString("url"));

                            categoriaProducto = new CategoriaProducto(
                                    Integer.parseInt(jsonObject.getString("categoriaProducto_id")),
                                    jsonObject.getString("categoriaProducto_nombre")
                            );

                            producto = new Producto(
                                    Integer.parseInt(jsonObject.getString("producto_id")),
                                    categoriaProducto
                            );

                            articulo = new Articulo(
                                    jsonObject.getString("marca"),
                                    jsonObject.getString("modelo"),
                                    imagen,
                                    producto


                            );

                            articuloList.add(articulo);

                        }

                        // The list keeps the server's row order.
                        listener.consultaSuccess(articuloList);

                    }else{
                        listener.consultaSuccess(null);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String mensaje, int codigo) {

                listener.consultaFailed(mensaje, codigo);

            }
        });

    }

    /**
     * Loads warranty reasons as id and name pairs from an endpoint that takes no parameters.
     */
    public void conceptoGarantia(Context context ,final DAO.OnResultadoListaConsulta<spinnerModelo> listener){

        new Peticion.GET(context,Constantes.HOST + "android/VentasV.3.3/dao/ruta/garantias/listarConcepto.php").getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    if(jsonArray.length() > 0) {

                        JSONObject jsonObject;
                        spinnerModelo spinnerModelo;
                        List<spinnerModelo> modeloList = new ArrayList<>();
                        for(int i = 0; i < jsonArray.length();i++){

                            jsonObject = jsonArray.getJSONObject(i);
                            // getString returns a JSON number as text too, so id may be sent
                            // quoted or unquoted; either way it is parsed to int here.
                            spinnerModelo = new spinnerModelo(

                                    Integer.parseInt(jsonObject.getString("id")),
                                    jsonObject.getString("nombre")

                            );
                            modeloList.add(spinnerModelo);

                        }

                        listener.consultaSuccess(modeloList);
                    }else{

                        listener.consultaSuccess(null);

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String mensaje, int codigo) {

                listener.consultaFailed(mensaje, codigo);

            }
        });
    }


    /**
     * Sends the product and salesperson ids to the verification endpoint and passes its raw reply
     * text to the listener for the caller to interpret.
     */
    public void verificarCantidad(Context context,int producto_id,int personal_id,final DAO.OnResultadoConsulta<String>listener){

        Map<String,String>parametros = new HashMap<>();

        parametros.put("producto_id",String.valueOf(producto_id));
        parametros.put("personalVenta_id",String.valueOf(personal_id));

        new Peticion.POST(context,Constantes.HOST + "android/VentasV.3.3/dao/ruta/garantias/verificarGarantia.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response)
            {
                // An empty reply becomes null, as in the other write methods of this class.
                if(response.length() > 0){

                    listener.consultaSuccess(response);

                }else{

                    listener.consultaSuccess(null);

                }
            }

            @Override
            public void onFailed(String mensaje, int codigo)
            {
                listener.consultaFailed(mensaje, codigo);
            }
        });

    }

}
