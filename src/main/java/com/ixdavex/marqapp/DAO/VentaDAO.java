/*
 * Sends sales and order requests to the backend and relays the outcome. Most methods post a
 * caller-built JSON string as the json form field and hand back the raw reply text.
 * recogerVentaVendedor instead parses the reply into a JSONObject, and detallesVentaCredito
 * unpacks a response/data envelope into InventarioVenta objects. Results arrive later on the DAO
 * listener: an empty reply or JSON that fails to parse becomes consultaSuccess(null), and only
 * request failures reach consultaFailed.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.CategoriaProducto;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Producto;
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
 * Holds no per-request state; the context and listener travel with each call.
 */
public class VentaDAO {
    /**
     * Public and mutable, and created lazily by getInstance.
     */
    public static VentaDAO ventaDAO;

    /**
     * The null check is not synchronized, but instances have no instance fields, so concurrent
     * first calls yield objects that behave identically.
     */
    public static VentaDAO getInstance(){
        if(ventaDAO == null){
            ventaDAO = new VentaDAO();
        }
        return ventaDAO;
    }

    private VentaDAO(){

    }

    /**
     * rutaEmpleada is expected to be an already serialized JSON document; it is posted under the
     * json key without validation, and any non-empty reply counts as success.
     */
    public void verificarCantidad(final Context context, final String rutaEmpleada, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/dao/ruta/ventas/verificarCantidad.php";
        Map<String, String> params = new HashMap<>();
        params.put("json",rutaEmpleada);
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                if(result.length()>0){
                    listener.consultaSuccess(result);
                }else{
                    listener.consultaSuccess(null);
                }
            }
            @Override
            public void onFailed(String error, int code) {
                listener.consultaFailed(error, code);
            }
        });
    }

    /**
     * Same request shape as verificarCantidad but sent to the sale-processing endpoint; nothing
     * here requires verificarCantidad to be called first.
     */
    public void registroOrden(final Context context, final String rutaEmpleada, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Ventas/ProcesoVenta.php";
        Map<String, String> params = new HashMap<>();
        params.put("json",rutaEmpleada);
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                if(result.length()>0){
                    listener.consultaSuccess(result);
                }else{
                    listener.consultaSuccess(null);
                }
            }
            @Override
            public void onFailed(String error, int code) {
                listener.consultaFailed(error, code);
            }
        });
    }
    /**
     * In this overload, ruta_id goes out as cliente_id and usuario_id as puntoVenta_id, so callers
     * must pass those values in those positions; productos is the JSON item list.
     */
    public void registroOrden(final Context context, final int ruta_id, final String folio, final int usuario_id, final String productos, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Pedido/pedidosATC.php";
        Map<String, String> params = new HashMap<>();
        params.put("json",productos);
        params.put("cliente_id",String.valueOf(ruta_id));
        params.put("folio",folio);
        params.put("puntoVenta_id",String.valueOf(usuario_id));
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                if(result.length()>0){
                    listener.consultaSuccess(result);
                }else{
                    listener.consultaSuccess(null);
                }
            }
            @Override
            public void onFailed(String error, int code) {
                listener.consultaFailed(error, code);
            }
        });
    }
    /**
     * Collects a seller's consignment sales under a folio; personal and its Usuario must be
     * non-null because both ids are read before the request.
     */
    public void recogerVentaVendedor(final Context context, final int vendedor, final PersonalVenta personal, final String productos, final String folio, final DAO.OnResultadoConsulta<JSONObject> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/ventas/RecibirVentaConsignacion.php";
        Map<String, String> params = new HashMap<>();
        params.put("folio",folio);
        params.put("cliente_id",String.valueOf(vendedor));
        params.put("personalventa_id",String.valueOf(personal.getId()));
        params.put("usuario_id",String.valueOf(personal.getUsuario().getId()));
        params.put("producto",productos);
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                if(result.length() > 0){
                    try {
                        // The reply must be a JSON object; an array or plain text falls into the
                        // catch and reports null, the same as an empty body.
                        JSONObject object = new JSONObject(result);
                        listener.consultaSuccess(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.consultaSuccess(null);
                    }
                }else{
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int code) {
                listener.consultaFailed(error, code);
            }
        });
    }

    /**
     * Loads the items of a pending credit; the id string is sent under the json key as given.
     */
    public void detallesVentaCredito(final Context context, final String credito_id, final DAO.OnResultadoListaConsulta<InventarioVenta> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Ventas/DetallesCreditoEspera.php";
        Map<String, String> params = new HashMap<>();
        params.put("json",credito_id);
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a response field equal to the string "1" leads to reading data; any
                    // other value returns null without touching data, and a missing response key
                    // throws into the catch.
                    if(jsonObject.getString("response").equals("1")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length()>0){
                            List<InventarioVenta> inventarioVentas = new ArrayList<>();
                            for (int i = 0;i<jsonArray.length();i++){
                                JSONObject obj = jsonArray.getJSONObject(i);
                                CategoriaProducto categoriaProducto = new CategoriaProducto(obj.getString("categoriaProducto"));
                                Producto producto = new Producto(Integer.parseInt(obj.getString("producto_id")),categoriaProducto);
                                Imagen imagen = new Imagen(obj.getString("imagen"),obj.getString("url"));
                                // The same cantidad value feeds both the Articulo and the
                                // InventarioVenta, so both report the row quantity; PersonalVenta
                                // carries only its id.
                                Articulo articulo = new Articulo(obj.getString("marca"),obj.getString("modelo"), Double.parseDouble(obj.getString("precioFinal")),Integer.parseInt(obj.getString("cantidad")),imagen,producto);
                                PersonalVenta pv = new PersonalVenta(Integer.parseInt(obj.getString("personalVenta_id")));
                                Color color = new Color(Integer.parseInt(obj.getString("color_id")),obj.getString("color"),obj.getString("hexadecimal"));
                                InventarioVenta inventarioVenta = new InventarioVenta(Integer.parseInt(obj.getString("inventarioVenta_id")),Integer.parseInt(obj.getString("cantidad")),articulo,pv,color);
                                inventarioVentas.add(inventarioVenta);
                            }
                            listener.consultaSuccess(inventarioVentas);
                        }else{
                            listener.consultaSuccess(null);
                        }
                    }else{
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only JSONException is caught, so a non-numeric id field throws out of
                    // onSuccess instead of reporting null.
                    listener.consultaSuccess(null);
                }
            }
            @Override
            public void onFailed(String error, int code) {
                listener.consultaFailed(error, code);
            }
        });
    }
}
