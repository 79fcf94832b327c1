/*
 * Fetches sales, order and statistics reports from the backend and turns each JSON reply into
 * entity objects for a caller's listener. Each request method builds a URL from Constantes.HOST or
 * Constantes.HOST_PUERTO, sends a Peticion.GET or Peticion.POST, and in the response callback
 * parses the body into Reporte, detalleReporte, ReporteVendidosEstadisticas, Utilidades or raw
 * JSON. Results reach the caller only through the listener. A non-empty parsed result goes to
 * consultaSuccess. An empty result, a JSONException or, where checked, a response flag other than
 * 1 all become consultaSuccess(null). Request errors are forwarded unchanged to consultaFailed. A
 * single shared instance lives in a static field returned by getInstance, and the methods keep no
 * other state between calls.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.CategoriaProducto;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.Entidades.ReporteGanancias;
import com.ixdavex.marqapp.Entidades.ReporteVendidosEstadisticas;
import com.ixdavex.marqapp.Entidades.TipoProducto;
import com.ixdavex.marqapp.Entidades.Utilidades;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ReporteDAO {
    /**
     * Holds the shared instance that getInstance creates lazily. It is public and not final, so
     * other code can read it directly or replace it, and getInstance then returns whatever it
     * holds.
     */
    public static ReporteDAO reporteDAO;

    /**
     * Creates the instance only when the field is still null and returns that same object on every
     * later call.
     */
    public static ReporteDAO getInstance(){
        if (reporteDAO == null){
            reporteDAO = new ReporteDAO();
        }
        return reporteDAO;
    }

    /**
     * Posts a sales person id and a date range to a route script and delivers Reporte objects
     * built with the six-field overload (id, folio, client, sale type, date, total). nombreRuta is
     * appended to the path exactly as given, with no extension added, so the caller must pass the
     * full script name. listarDetalleReporte, by contrast, adds .php itself.
     */
    public void reportes(Context context, String personalVentaId, String fechaInicial, String fechaFinal, String nombreRuta, final DAO.OnResultadoListaConsulta<Reporte> listener){
        String url = Constantes.HOST + "android/VentasV.3.3/ventas/vista/Reportes/ruta/"+nombreRuta;

        // The map keys are the form field names the server reads. The date strings are sent
        // unchanged, so their format is whatever the caller supplies.
        Map<String , String> mapPost = new HashMap<>();
        mapPost.put("personalVenta_id", personalVentaId);
        mapPost.put("fechaInicial", fechaInicial);
        mapPost.put("fechaFinal", fechaFinal);

        Peticion.POST peticion = new Peticion.POST(context, url,mapPost);

        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The body must be a top-level JSON array. An object or non-JSON text makes
                    // this constructor throw JSONException, which is reported below as a null
                    // success, not as a failure.
                    JSONArray ja = new JSONArray(response);
                    // An empty array yields consultaSuccess(null) rather than an empty list, so
                    // callers must treat null as meaning no rows.
                    if(ja.length() > 0){
                        List<Reporte> listaReportes = new ArrayList<Reporte>();
                        for(int i=0; i < ja.length(); i++){
                            JSONObject jo = ja.getJSONObject(i);
                            // Numeric fields are read with getString and then parsed, so they work
                            // whether the server sends JSON numbers or quoted digits.
                            // NumberFormatException is not a JSONException, so a non-numeric id or
                            // total is not caught by the handler below.
                            Reporte venta = new Reporte(
                                    Integer.parseInt(jo.getString("id")),
                                    jo.getString("folio"),
                                    jo.getString("cliente"),
                                    jo.getString("tipo_venta"),
                                    jo.getString("fecha"),
                                    Double.parseDouble(jo.getString("total"))
                            );
                            listaReportes.add(venta);
                        }
                        listener.consultaSuccess(listaReportes);
                    }else
                        listener.consultaSuccess(null);



                } catch (JSONException e) {
                    // Parse errors are logged and turned into a null success, so consultaFailed
                    // carries only the errors that Peticion itself reports.
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                // The message and flag from Peticion are passed on untouched.
                listener.consultaFailed(message, flag);
            }
        });
    }

    /**
     * Fetches the line items of one order with a GET and builds one detalleReporte per row,
     * including the color id and the item state. It differs from listarDetalleReporte in endpoint,
     * HTTP method and JSON keys: here the image URL comes from "url" and the category from
     * "categoria_nombre".
     */
    public void listarDetalleReporteAdmin(Context context, int ordenId, final DAO.OnResultadoListaConsulta<detalleReporte> listener){
        // ordenId is an int, so String.valueOf gives plain digits; for example, 42 produces
        // ...detallesPedido.php?orden_id=42.
        String url = Constantes.HOST + "android/VentasV.3.3/ventas/vista/Reportes/ruta/detallesPedido.php?orden_id="+String.valueOf(ordenId);

        Peticion.GET peticion = new Peticion.GET(context, url);

        peticion.getResponse(
                new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            if (ja.length() > 0){
                                List<detalleReporte> listaDetalle = new ArrayList<detalleReporte>();
                                for (int i =0; i < ja.length(); i++){
                                    JSONObject jo = ja.getJSONObject(i);

                                    Imagen img = new Imagen(
                                            jo.getString("imagen_nombre"),
                                            jo.getString("url")
                                    );
                                    // This Color overload also takes the numeric id, parsed from
                                    // the color_id text.
                                    Color color = new Color(
                                            Integer.parseInt(jo.getString("color_id")),
                                            jo.getString("color_nombre"),
                                            jo.getString("hexadecimal")
                                    );
                                    // Each row is flat, so nested entities are rebuilt in
                                    // dependency order: the TipoProducto first, then the
                                    // CategoriaProducto that wraps it.
                                    TipoProducto tipo = new TipoProducto(jo.getString("tipoProducto_nombre"));
                                    CategoriaProducto categoria = new CategoriaProducto(jo.getString("categoria_nombre"),tipo);

                                    // Argument order for this overload is image, category, color,
                                    // brand, model, quantity, unit price, line total and state.
                                    // The other detail method uses a different overload, with
                                    // color last and no state.
                                    detalleReporte detalle = new detalleReporte(
                                            img,
                                            categoria,
                                            color,
                                            jo.getString("marca"),
                                            jo.getString("modelo"),
                                            Integer.parseInt(jo.getString("cantidad")),
                                            Double.parseDouble(jo.getString("precio")),
                                            Double.parseDouble(jo.getString("total")),
                                            jo.getString("estado")
                                    );
                                    listaDetalle.add(detalle);
                                }
                                listener.consultaSuccess(listaDetalle);

                            }else
                                listener.consultaSuccess(null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }

                    }

                    @Override
                    public void onFailed(String message, int flag) {
                        listener.consultaFailed(message, flag);

                    }
                }
        );
    }

    /**
     * Posts orden_id to a route script named by ruta, with .php appended; for example, ruta
     * "ventas" becomes .../Reportes/ruta/ventas.php. Rows carry no color id or state, so the
     * shorter Color and detalleReporte overloads are used.
     */
    public void listarDetalleReporte(Context context, String ordenId, String ruta , final DAO.OnResultadoListaConsulta<detalleReporte> listener) {
        String url = Constantes.HOST + "android/VentasV.3.3/ventas/vista/Reportes/ruta/" + ruta+".php";
        Map<String, String> mapPost = new HashMap<>();
        // ordenId is a String here, unlike the int taken by listarDetalleReporteAdmin, and is sent
        // as the form field unconverted.
        mapPost.put("orden_id", ordenId);

        Peticion.POST peticion = new Peticion.POST(context, url, mapPost);

        peticion.getResponse(
                new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            if (ja.length() > 0){
                                List<detalleReporte> listaDetalle = new ArrayList<detalleReporte>();
                                for (int i =0; i < ja.length(); i++){
                                    JSONObject jo = ja.getJSONObject(i);

                                    // Keys differ from the admin variant: the image URL is read
                                    // from imagen_url, and the category name below from
                                    // categoriaProducto_nombre.
                                    Imagen img = new Imagen(
                                            jo.getString("imagen_nombre"),
                                            jo.getString("imagen_url")
                                    );
                                    TipoProducto tipo = new TipoProducto(
                                            jo.getString("tipoProducto_nombre")
                                    );
                                    Color color = new Color(
                                            jo.getString("color_nombre"),
                                            jo.getString("hexadecimal")
                                    );
                                    CategoriaProducto categoria = new CategoriaProducto(
                                            jo.getString("categoriaProducto_nombre"),
                                            tipo
                                    );
                                    // In this overload the color is passed last, after the line
                                    // total.
                                    detalleReporte d = new detalleReporte(
                                            img,
                                            categoria,
                                            jo.getString("marca"),
                                            jo.getString("modelo"),
                                            Integer.parseInt(jo.getString("cantidad")),
                                            Double.parseDouble(jo.getString("precio")),
                                            Double.parseDouble(jo.getString("total")),
                                            color
                                    );
                                    listaDetalle.add(d);
                                }
                                listener.consultaSuccess(listaDetalle);
                            }else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message, int flag) {
                        listener.consultaFailed(message, flag);
                    }
                }
        );
    }

    /**
     * Lists the orders of one point of sale via GET. Each Reporte is built with the eight-field
     * overload, which adds the order state, a day count and the client id to the basic sale
     * fields.
     */
    public void listarPedido(Context context, int puntoVentaId, final DAO.OnResultadoListaConsulta<Reporte> listener){
        String url = Constantes.HOST + "android/VentasV.3.3/ventas/vista/Reportes/ruta/ListarPedidos.php?puntoVenta_id="+String.valueOf(puntoVentaId);

        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(
                new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            if (ja.length() > 0){
                                List<Reporte> listaPedidos = new ArrayList<Reporte>();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);

                                    // dias and cliente_id must hold integer text. Like id, they
                                    // are read as strings and then parsed.
                                    Reporte reporte = new Reporte(
                                            Integer.parseInt(jo.getString("id")),
                                            jo.getString("folio"),
                                            jo.getString("cliente"),
                                            jo.getString("fecha"),
                                            Double.parseDouble(jo.getString("total")),
                                            jo.getString("estado"),
                                            Integer.parseInt(jo.getString("dias")),
                                            Integer.parseInt(jo.getString("cliente_id"))
                                    );
                                    listaPedidos.add(reporte);
                                }
                                listener.consultaSuccess(listaPedidos);
                            }else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message, int flag) {
                        listener.consultaFailed(message, flag);
                    }
                }
        );


    }

    /**
     * Posts the report type, point of sale, user and date range to the administration script. tipo
     * is final because the response callback reads it to choose how each row is parsed. usuarioId
     * is sent under the personalVenta_id key.
     */
    public void reportesAdmisnitracion(Context context, final String tipo, final int puntoVentaId, final int usuarioId, String fechaInicial, String fechaFinal, final DAO.OnResultadoListaConsulta<Reporte> listener){
        String url = Constantes.HOST + "android/VentasV.3.3/ventas/vista/Reportes/administracion/reportes.php";

        Map<String, String> mapPost = new HashMap<>();
        mapPost.put("tipo", tipo);
        // The int ids go through String.valueOf, so 0 is sent as "0" rather than being left out.
        mapPost.put("puntoVenta_id", String.valueOf(puntoVentaId));
        mapPost.put("personalVenta_id", String.valueOf(usuarioId));
        mapPost.put("fechaInicial", fechaInicial);
        mapPost.put("fechaFinal", fechaFinal);

        Peticion.POST peticion = new Peticion.POST(context, url, mapPost);
        peticion.getResponse(
                new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            if (ja.length() > 0){
                                List<Reporte> listaPedidos = new ArrayList<Reporte>();
                                for (int i = 0; i < ja.length(); i ++){

                                    JSONObject jo = ja.getJSONObject(i);

                                    // This default instance is replaced in both branches below; it
                                    // only gives the variable a value before the if.
                                    Reporte reporte = new Reporte();
                                    // The comparison is exact and case-sensitive. Only "Ventas"
                                    // selects the eight-field overload that also reads cliente_id
                                    // and tipo_personal. Any other value, such as "ventas", uses
                                    // the six-field overload, and those two keys are not read.
                                    if (tipo.equals("Ventas")){
                                        reporte = new Reporte(
                                                Integer.parseInt(jo.getString("cliente_id")),
                                                jo.getString("tipo_venta"),
                                                Integer.parseInt(jo.getString("id")),
                                                jo.getString("folio"),
                                                jo.getString("cliente"),
                                                jo.getString("fecha"),
                                                Double.parseDouble(jo.getString("total")),
                                                jo.getString("tipo_personal")
                                        );
                                    }else{
                                        // Rows for other types need only id, folio, cliente,
                                        // tipo_venta, fecha and total.
                                        reporte =  new Reporte(
                                                Integer.parseInt(jo.getString("id")), //venta id
                                                jo.getString("folio"),
                                                jo.getString("cliente"),
                                                jo.getString("tipo_venta"),
                                                jo.getString("fecha"),
                                                Double.parseDouble(jo.getString("total"))
                                        );
                                    }
                                    listaPedidos.add(reporte);
                                }
                                listener.consultaSuccess(listaPedidos);
                            }else
                                listener.consultaSuccess(null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message, int flag) {
                        listener.consultaFailed(message, flag);
                    }
                }
        );


    }

    /**
     * Fetches the pending total as raw text, with no JSON parsing, so whatever the server prints
     * reaches the listener unchanged; for example, a body of 1500.00 arrives as the string
     * "1500.00".
     */
    public void totalPendientes(Context context, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasV.3.3/dao/administracion/caja/totalPendiente.php";
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                // A zero-length body maps to null, matching the empty-result convention of the
                // other methods. A body of only whitespace has a length above zero and is passed
                // through.
                if (response.length() > 0) {
                    listener.consultaSuccess(response);
                } else {
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message, flag);
            }
        });
    }

    /**
     * Queries the HOST_PUERTO service for sold-product statistics. Unlike the HOST endpoints, the
     * reply is an envelope object: its response field must equal 1, and its data array holds the
     * rows.
     */
    public void reporteVendidosestadisticas(Context context, String parametros, final DAO.OnResultadoListaConsulta<ReporteVendidosEstadisticas> listener){
        // parametros is concatenated as given, so any characters that need escaping in a query
        // string must already be encoded by the caller.
        String url = Constantes.HOST_PUERTO + "getReporteVendidos?param="+parametros;
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
               try{
                   JSONObject joResponse = new JSONObject(response);
                   // getInt accepts a number or numeric text. A missing response key throws
                   // JSONException and ends as a null success, and so does any value other than 1.
                   if (joResponse.getInt("response") == 1){
                       JSONArray ja = joResponse.getJSONArray("data");
                       if (ja.length() > 0){
                           List<ReporteVendidosEstadisticas> listaVendidos = new ArrayList<ReporteVendidosEstadisticas>();
                           for (int i =0; i< ja.length(); i++){
                               JSONObject jo = ja.getJSONObject(i);
                              // categoriaProductoId stays a string, while precio is parsed to
                              // double and cantidad to int.
                              ReporteVendidosEstadisticas reportes = new ReporteVendidosEstadisticas(
                                      jo.getString("tipo"),
                                      jo.getString("categoria"),
                                      jo.getString("marca"),
                                      jo.getString("modelo"),
                                      jo.getString("categoriaProductoId"),
                                      Double.parseDouble(jo.getString("precio")),
                                      jo.getString("imagen"),
                                      jo.getString("url"),
                                      Integer.parseInt(jo.getString("cantidad"))
                              );
                              listaVendidos.add(reportes);
                           }
                           listener.consultaSuccess(listaVendidos);
                       }else
                           listener.consultaSuccess(null);
                   }else
                       listener.consultaSuccess(null);
               }catch (JSONException e){
                   e.printStackTrace();
                   listener.consultaSuccess(null);
               }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message, flag);
            }
        });
    }

    /**
     * Builds one Utilidades from five per-point-of-sale series: profit, item count, sales total,
     * subsidy and utility. Each series is an array of objects with puntoVenta and total, found
     * inside the first element of data. Each series becomes its own list of ReporteGanancias.
     */
    public void reporteGananciasEstadisticas(Context context, String params, final DAO.OnResultadoConsulta<Utilidades> listener){
        String url = Constantes.HOST_PUERTO + "getGananciasGeneral?param="+params;
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject joResponse = new JSONObject(response);
                    if (joResponse.getInt("response") == 1){
                        JSONArray ja = joResponse.getJSONArray("data");
                        // Element 0 is read before the length check below. An empty data array
                        // therefore throws JSONException here and ends as consultaSuccess(null),
                        // so the if only ever sees a length of one or more. Elements after index 0
                        // are ignored.
                        JSONObject joData = ja.getJSONObject(0);

                        // All five keys are required. If any one array is missing, getJSONArray
                        // throws and the whole result is null, even when the other series are
                        // present.
                        JSONArray jaGanancias = joData.getJSONArray("Ganancia");
                        JSONArray jaArticulos = joData.getJSONArray("CantidadArticulos");
                        JSONArray jaTotal = joData.getJSONArray("TotalVentas");
                        JSONArray jaSubsidio = joData.getJSONArray("Subsidio");
                        JSONArray jaUtilidad = joData.getJSONArray("Utilidad");

                        // One reference is reused for every row, but each iteration assigns a new
                        // object before adding it, so no two list entries are the same object.
                        ReporteGanancias rGanancias;
                        List<ReporteGanancias> listG = new ArrayList<>();
                        List<ReporteGanancias> listA = new ArrayList<>();
                        List<ReporteGanancias> listT = new ArrayList<>();
                        List<ReporteGanancias> listS = new ArrayList<>();
                        List<ReporteGanancias> listU = new ArrayList<>();

                        if(ja.length() > 0){
                            // A series whose array is empty yields an empty list, not null. Only
                            // the cases above make the whole result null.
                            for (int i = 0; i < jaGanancias.length(); i++){
                                JSONObject joG = jaGanancias.getJSONObject(i);
                                rGanancias = new ReporteGanancias(
                                        joG.getString("puntoVenta"),
                                        Double.parseDouble(joG.getString("total"))
                                );
                                listG.add(rGanancias);
                            }
                            // Item counts use Integer.parseInt and the int overload of
                            // ReporteGanancias, while the other four series use
                            // Double.parseDouble. A count sent as "3.0" does not parse as an int.
                            for (int i = 0; i < jaArticulos.length(); i++){
                                JSONObject joA = jaArticulos.getJSONObject(i);
                                rGanancias = new ReporteGanancias(
                                        joA.getString("puntoVenta"),
                                        Integer.parseInt(joA.getString("total"))
                                );
                                listA.add(rGanancias);
                            }
                            for (int i = 0; i < jaTotal.length(); i++){
                                JSONObject joT = jaTotal.getJSONObject(i);
                                rGanancias = new ReporteGanancias(
                                        joT.getString("puntoVenta"),
                                        Double.parseDouble(joT.getString("total"))
                                );
                                listT.add(rGanancias);
                            }
                            for (int i = 0; i < jaSubsidio.length(); i++){
                                JSONObject joS = jaSubsidio.getJSONObject(i);
                                rGanancias = new ReporteGanancias(
                                        joS.getString("puntoVenta"),
                                        Double.parseDouble(joS.getString("total"))
                                );
                                listS.add(rGanancias);
                            }
                            for (int i = 0; i < jaUtilidad.length(); i++){
                                JSONObject joU = jaUtilidad.getJSONObject(i);
                                rGanancias = new ReporteGanancias(
                                        joU.getString("puntoVenta"),
                                        Double.parseDouble(joU.getString("total"))
                                );
                                listU.add(rGanancias);
                            }
                            // The lists are passed by position in the order profit, items, total,
                            // subsidy, utility. All five share one type, so the compiler would not
                            // flag two swapped arguments.
                            Utilidades utilidades = new Utilidades(
                                    listG,
                                    listA,
                                    listT,
                                    listS,
                                    listU
                            );
                            listener.consultaSuccess(utilidades);
                        }else
                            listener.consultaSuccess(null);
                    }else
                        listener.consultaSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message,flag);
            }
        });
    }

    /**
     * Fetches chip sales per route and maps each row to the two-field ReporteVendidosEstadisticas
     * overload, with quantity first and route name second.
     */
    public void reporteVentasChips(Context context, String params, final DAO.OnResultadoListaConsulta<ReporteVendidosEstadisticas> listener){
        String url = Constantes.HOST_PUERTO + "getRutasVentasChip?param="+params;
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject joResponse = new JSONObject(response);
                    if (joResponse.getInt("response") == 1){
                        JSONArray ja = joResponse.getJSONArray("data");
                        if (ja.length() > 0){

                            List<ReporteVendidosEstadisticas> listaReportes = new ArrayList<>();
                            for(int i = 0; i < ja.length(); i++){
                                JSONObject jo = ja.getJSONObject(i);
                                // cantidad is read as text and parsed to int; a non-integer value
                                // throws NumberFormatException rather than JSONException.
                                ReporteVendidosEstadisticas reporte = new ReporteVendidosEstadisticas(
                                        Integer.parseInt(jo.getString("cantidad")),
                                        jo.getString("ruta")
                                );
                                listaReportes.add(reporte);
                            }
                            listener.consultaSuccess(listaReportes);
                        }else
                            listener.consultaSuccess(null);
                    }else
                        listener.consultaSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message,flag);
            }
        });
    }

    /**
     * Returns the data array of the sales-type report unparsed, leaving the element layout to the
     * caller. The query key here is params, not param as in the neighboring HOST_PUERTO calls, so
     * copying a URL line between these methods changes the key the server receives.
     */
    public void reporteTotalOrdenes(Context context, String params, final DAO.OnResultadoConsulta<JSONArray> listener){
        String url = Constantes.HOST_PUERTO + "getReporteTipoVentas?params="+params;
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject joResponse = new JSONObject(response);
                    if (joResponse.getInt("response") == 1){
                        JSONArray ja = joResponse.getJSONArray("data");
                        // A data array that is present but empty is still reported as null.
                        if(ja.length() > 0){
                            listener.consultaSuccess(ja);
                        }else
                            listener.consultaSuccess(null);
                    }else
                        listener.consultaSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message,flag);
            }
        });
    }

    /**
     * Fetches the top clients by purchases. The path getClientes/Compras contains a slash, so the
     * query string follows the second segment.
     */
    public void reporteMejoresClientes(Context context, String params, final DAO.OnResultadoListaConsulta<ReporteVendidosEstadisticas> listener){
        String url = Constantes.HOST_PUERTO + "getClientes/Compras?param="+params;
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try{
                   JSONObject joResponse = new JSONObject(response);
                   if (joResponse.getInt("response") == 1){
                       JSONArray ja = joResponse.getJSONArray("data");
                       if (ja.length() > 0){
                           List<ReporteVendidosEstadisticas> listaReportes = new ArrayList<>();
                           for (int i = 0; i < ja.length(); i++){
                             JSONObject jo = ja.getJSONObject(i);
                             // total is read with getInt rather than getString plus parseInt.
                             // org.json coerces numbers and numeric strings and truncates
                             // fractions, so 7.9 becomes 7, while non-numeric text throws
                             // JSONException and produces a null result.
                             ReporteVendidosEstadisticas reportes = new ReporteVendidosEstadisticas(
                                     jo.getString("cliente"),
                                     jo.getString("ruta"),
                                     jo.getInt("total")
                             );
                             listaReportes.add(reportes);
                           }
                           listener.consultaSuccess(listaReportes);
                       }else
                           listener.consultaSuccess(null);
                   }else
                       listener.consultaSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message,flag);
            }
        });
    }

    /**
     * Returns the data array of the top-selling routes unparsed. Unlike its sibling methods, it
     * never reads the response flag, so a non-empty data array is delivered whatever the flag
     * says. A missing data key throws and ends as null.
     */
    public void reporteRutasMasVendedoras(Context context, String params, final DAO.OnResultadoConsulta<JSONArray> listener){
        String url = Constantes.HOST_PUERTO + "getRutasMasVendedoras?param="+params;
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
               try {
                   JSONObject joResponse = new JSONObject(response);
                   JSONArray ja = joResponse.getJSONArray("data");
                   if (ja.length() > 0){
                       listener.consultaSuccess(ja);
                   }else
                       listener.consultaSuccess(null);
               } catch (JSONException e) {
                   e.printStackTrace();
                   listener.consultaSuccess(null);
               }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message, flag);
            }
        });
    }

    /**
     * Reads data as a JSON object rather than an array and passes it through unparsed, so the
     * caller interprets its keys.
     */
    public void reporteVentasRealizadas(Context context, String params, final DAO.OnResultadoConsulta<JSONObject> listener){
        String url = Constantes.HOST_PUERTO + "getVentasRutaPorFecha?param="+params;
        Peticion.GET peticion = new Peticion.GET(context, url);
        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject joResponse = new JSONObject(response);
                    if (joResponse.getInt("response") == 1){
                        JSONObject jo = joResponse.getJSONObject("data");
                        // For an object, length() counts keys, so an empty object such as {}
                        // yields null.
                        if (jo.length() > 0){
                            listener.consultaSuccess(jo);
                        }else
                            listener.consultaSuccess(null);
                    }else
                        listener.consultaSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message,flag);
            }
        });
    }

    /**
     * Posts a client id and a date range and lists that client's sales with the same eight-field
     * Reporte overload as the Ventas branch of reportesAdmisnitracion. The parameter named
     * personaVentaId is sent as cliente_id.
     */
    public void reporteVentasCliente(Context context, int personaVentaId, String fechaInicial, String fechaFinal ,final DAO.OnResultadoListaConsulta<Reporte> listener) {
        String url = Constantes.HOST + "android/VentasV.3.3/ventas/vista/Reportes/ruta/ListarVentasCliente.php";

        Map<String, String> mapPost = new HashMap<>();
        mapPost.put("cliente_id", String.valueOf(personaVentaId));
        mapPost.put("fechaInicial", fechaInicial);
        mapPost.put("fechaFinal", fechaFinal);

        Peticion.POST peticion = new Peticion.POST(context, url, mapPost);

        peticion.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject joResponse = new JSONObject(response);
                    // The flag is compared as text. getString converts a JSON number 1 into "1",
                    // so both 1 and "1" match here.
                    if (joResponse.getString("response").equals("1")){
                        JSONArray ja = joResponse.getJSONArray("data");
                        if (ja.length() > 0){
                            List<Reporte> listaventas = new ArrayList<>();

                            for (int i = 0; i < ja.length(); i++){
                                JSONObject jo = ja.getJSONObject(i);
                                Reporte reportes = new Reporte(
                                        Integer.parseInt(jo.getString("cliente_id")),
                                        jo.getString("tipo_venta"),
                                        Integer.parseInt(jo.getString("id")),
                                        jo.getString("folio"),
                                        jo.getString("cliente"),
                                        jo.getString("fecha"),
                                        Double.parseDouble(jo.getString("total")),
                                        jo.getString("tipo_personal")
                                );
                                // Rows are added in the order the server returns them; no sorting
                                // or filtering by the date range is done here.
                                listaventas.add(reportes);
                            }
                            listener.consultaSuccess(listaventas);

                        }else
                            listener.consultaSuccess(null);
                    }else
                        listener.consultaSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int flag) {
                listener.consultaFailed(message, flag);
            }
        });
    }
}
