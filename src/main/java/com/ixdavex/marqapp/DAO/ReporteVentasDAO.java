/*
 * Fetches sales report data for one salesperson and a date range from the web backend: an itemized
 * sale list plus single totals from the caja, contado, credito, abonos and consignacion scripts.
 * Each method builds three POST fields, sends them through Peticion.POST to a script under
 * Constantes.HOST, and parses the body in the success callback. Results reach the caller only
 * through the listener. Empty data and the parse errors each method catches become
 * consultaSuccess(null), while transport failures pass their message and status straight to
 * consultaFailed. The class keeps no per-request state, so calls can be made in any order.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.ReporteVenta;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ReporteVentasDAO {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    public static ReporteVentasDAO reporteVentasDAO;

    public static ReporteVentasDAO getInstance(){
        if (reporteVentasDAO == null)
            reporteVentasDAO = new ReporteVentasDAO();
        return reporteVentasDAO;
    }

    /**
     * Private, so outside code has to go through getInstance.
     */
    private ReporteVentasDAO(){}


    /**
     * Requests the itemized sales of idPersonal between the two dates and gives the listener one
     * ReporteVenta per array element, in response order. The date strings are passed on as text
     * with no format check here.
     */
    public void listarVentas(Context context, int idPersonal, String fechaInicial, String fechaFinal,
                          final DAO.OnResultadoListaConsulta<ReporteVenta> listener){
        Map<String, String> map = new HashMap<>();
        // Field names are fixed by the backend script; this one takes the id as personalVenta_id,
        // while totalCaja uses usuario_id.
        map.put("personalVenta_id", String.valueOf(idPersonal));
        map.put("fechaInicial", fechaInicial);
        map.put("fechaFinal", fechaFinal);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/listarVentasExcel.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String cuerpo) {
                try {
                    // The body must be a top-level JSON array; an object or other text throws
                    // JSONException and ends in consultaSuccess(null).
                    JSONArray json = new JSONArray(cuerpo);
                    // An empty array gives null rather than an empty list, so callers must treat
                    // null as no sales found.
                    if (json.length() > 0) {
                        List<ReporteVenta> lista = new ArrayList<>();
                        for (int i = 0; i < json.length(); i++){
                            JSONObject jsonObject = json.getJSONObject(i);
                            String cliente = jsonObject.getString("cliente");
                            // Numbers are read as text and then parsed; getString also returns a
                            // JSON number in text form, so both "3" and 3 become 3.
                            int cantidad = Integer.parseInt(jsonObject.getString("cantidad"));
                            String descripcion = jsonObject.getString("descripcion");
                            String color = jsonObject.getString("color");
                            // Money fields become doubles, e.g. "149.50" gives 149.5; total and
                            // comision are taken from the server, not computed from cantidad and
                            // precio.
                            double precio = Double.parseDouble(jsonObject.getString("precio"));
                            double total = Double.parseDouble(jsonObject.getString("total"));
                            double comision = Double.parseDouble(jsonObject.getString("comision"));
                            String tipo = jsonObject.getString("tipo");

                            lista.add(new ReporteVenta(cliente, cantidad, descripcion, color, precio, total, comision, tipo));
                        }
                        // The list is delivered only after every element has parsed; one element
                        // with a missing key discards the whole result.
                        listener.consultaSuccess(lista);
                    }
                    else
                        listener.consultaSuccess(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }
            // Network or HTTP failures skip parsing entirely and reach consultaFailed unchanged.
            public void onFailed(String mensaje, int status) {
                listener.consultaFailed(mensaje, status);
            }
        });
    }

    /**
     * Fetches the caja total for the user and date range; the result is the total field of the
     * first array element.
     */
    public void totalCaja(Context context, int idPersonal, String fechaInicial, String fechaFinal,
                          final DAO.OnResultadoConsulta<Double> listener){
        Map<String, String> map = new HashMap<>();
        // This script takes the id under usuario_id rather than personalVenta_id.
        map.put("usuario_id", String.valueOf(idPersonal));
        map.put("fechaInicial", fechaInicial);
        map.put("fechaFinal", fechaFinal);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/totalReporteCaja.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONArray json = new JSONArray(cuerpo);
                            // Only element 0 is read; an empty array makes getJSONObject(0) throw,
                            // which yields null.
                            JSONObject obj = json.getJSONObject(0);
                            // Example: [{"total":"1250.00"}] gives 1250.0.
                            Double total = Double.parseDouble(obj.getString("total"));
                            listener.consultaSuccess(total);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }
                    public void onFailed(String mensaje, int status) {
                        listener.consultaFailed(mensaje, status);
                    }
                });
    }

    /**
     * Same request and single-total parsing as totalCaja, but keyed by personalVenta_id and sent
     * to the contado script.
     */
    public void totalContado(Context context, int idPersonal, String fechaInicial, String fechaFinal,
                             final DAO.OnResultadoConsulta<Double> listener){
        Map<String, String> map = new HashMap<>();
        map.put("personalVenta_id", String.valueOf(idPersonal));
        map.put("fechaInicial", fechaInicial);
        map.put("fechaFinal", fechaFinal);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/reporteVentasContado.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONArray json = new JSONArray(cuerpo);
                            JSONObject obj = json.getJSONObject(0);
                            Double total = Double.parseDouble(obj.getString("total"));
                            listener.consultaSuccess(total);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }
                    public void onFailed(String mensaje, int status) {
                        listener.consultaFailed(mensaje, status);
                    }
                });
    }

    /**
     * Same request and parsing as totalContado, sent to the credito script.
     */
    public void totalCredito(Context context, int idPersonal, String fechaInicial, String fechaFinal,
                             final DAO.OnResultadoConsulta<Double> listener){
        Map<String, String> map = new HashMap<>();
        map.put("personalVenta_id", String.valueOf(idPersonal));
        map.put("fechaInicial", fechaInicial);
        map.put("fechaFinal", fechaFinal);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/totalVentasCredito.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONArray json = new JSONArray(cuerpo);
                            JSONObject obj = json.getJSONObject(0);
                            Double total = Double.parseDouble(obj.getString("total"));
                            listener.consultaSuccess(total);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }
                    public void onFailed(String mensaje, int status) {
                        listener.consultaFailed(mensaje, status);
                    }
                });
    }

    /**
     * Same request and parsing as totalContado, sent to the abonos script.
     */
    public void totalAbonos(Context context, int idPersonal, String fechaInicial, String fechaFinal,
                            final DAO.OnResultadoConsulta<Double> listener){
        Map<String, String> map = new HashMap<>();
        map.put("personalVenta_id", String.valueOf(idPersonal));
        map.put("fechaInicial", fechaInicial);
        map.put("fechaFinal", fechaFinal);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/totalAbonos.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONArray json = new JSONArray(cuerpo);
                            JSONObject obj = json.getJSONObject(0);
                            Double total = Double.parseDouble(obj.getString("total"));
                            listener.consultaSuccess(total);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }
                    public void onFailed(String mensaje, int status) {
                        listener.consultaFailed(mensaje, status);
                    }
                });
    }

    /**
     * Same request and parsing as totalContado, sent to the consignacion script.
     */
    public void totalConsignacion(Context context, int idPersonal, String fechaInicial, String fechaFinal,
                                  final DAO.OnResultadoConsulta<Double> listener){
        Map<String, String> map = new HashMap<>();
        map.put("personalVenta_id", String.valueOf(idPersonal));
        map.put("fechaInicial", fechaInicial);
        map.put("fechaFinal", fechaFinal);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/totalConsignacion.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONArray json = new JSONArray(cuerpo);
                            JSONObject obj = json.getJSONObject(0);
                            Double total = Double.parseDouble(obj.getString("total"));
                            listener.consultaSuccess(total);
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }
                    public void onFailed(String mensaje, int status) {
                        listener.consultaFailed(mensaje, status);
                    }
                });
    }
}
