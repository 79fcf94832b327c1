/*
 * Reads and updates transfer-order data on the web backend: items to deliver and to receive,
 * quantities per client and per destination, order details, transfer history and a state change.
 * Each method posts one field through Peticion.POST to a script under Constantes.HOST and parses
 * the body in the success callback. Most replies are an object with a response flag and a data
 * collection. The flag is tested against the text "true", a boolean or the number 1 depending on
 * the method, and one script sends data as an object keyed by index. Lists reach the listener with
 * null for a failed flag, a JSONException and, in some methods, empty data. Transport failures go
 * to consultaFailed unchanged.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class TraspasoPedidoDAO {

    public static TraspasoPedidoDAO traspasoPedidoDAO;

    public static TraspasoPedidoDAO getInstance(){
        if (traspasoPedidoDAO == null)
            traspasoPedidoDAO = new TraspasoPedidoDAO();
        return traspasoPedidoDAO;
    }

    private TraspasoPedidoDAO() { }

    /**
     * Items pending delivery for a salesperson, each parsed into a full TraspasoPedido with its
     * Color and Imagen; the id text is sent as given under the field id.
     */
    public void articulosEntregarPedido(Context context, String idPersonalVenta, final DAO.OnResultadoListaConsulta<TraspasoPedido> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", idPersonalVenta);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ReporteTraspasoPedidoProductoAgrupadoPersonalVentaGeneral.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            // The body must be a JSON object; a top-level array throws and yields
                            // null.
                            JSONObject json = new JSONObject(cuerpo);
                            // An empty object {} goes straight to null; any other object still
                            // needs the response key, or the inner catch returns null.
                            if (json.length() > 0) {
                                List<TraspasoPedido> lista = new ArrayList<>();
                                try {
                                    // "true".equals(getString) accepts both the boolean true and
                                    // the string "true", since getString returns a boolean's text
                                    // form; any other value, such as "false", gives null.
                                    if ("true".equals(json.getString("response"))) {
                                        JSONArray data = json.getJSONArray("data");
                                        // An empty data array still produces an empty, non-null
                                        // list.
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);
                                            // color_id arrives as text and is parsed, e.g. "7"
                                            // gives 7; each row's colour and image are built first
                                            // and passed into the order record.
                                            Color color = new Color(Integer.parseInt(jsonObject.getString("color_id")), jsonObject.getString("color"), jsonObject.getString("color_hexadecimal"));
                                            Imagen imagen = new Imagen(jsonObject.getString("imagen"), jsonObject.getString("url"));
                                            // This overload starts with the numeric
                                            // traspasopedido_id followed by fecha_pedido and
                                            // carries puntoventa_destino; articulosRecibirPedido
                                            // uses an overload that starts with the date.
                                            TraspasoPedido traspasoPedido = new TraspasoPedido(Integer.parseInt(jsonObject.getString("traspasopedido_id")),
                                                    jsonObject.getString("fecha_pedido"),
                                                    Integer.parseInt(jsonObject.getString("cantidad")),
                                                    jsonObject.getString("clave"),
                                                    jsonObject.getString("modelo"),
                                                    color,
                                                    jsonObject.getString("marca"),
                                                    imagen,
                                                    jsonObject.getString("puntoventa_destino"),
                                                    jsonObject.getString("tipo"));
                                            lista.add(traspasoPedido);
                                        }
                                        listener.consultaSuccess(lista);
                                    }
                                    else
                                        listener.consultaSuccess(null);
                                } catch (JSONException e) {
                                    // The inner catch covers the response and data reads and the
                                    // outer one covers parsing the body; both report null.
                                    e.printStackTrace();
                                    listener.consultaSuccess(null);
                                }
                            }
                            else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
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
     * Items waiting to be received at a point of sale, requested by puntoventa_id.
     */
    public void articulosRecibirPedido(Context context, String idPuntoVenta, final DAO.OnResultadoListaConsulta<TraspasoPedido> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("puntoventa_id", idPuntoVenta);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ReporteTraspasoPedidoPuntoVenta.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);
                            // getString throws if response is missing, which reaches the catch and
                            // yields null.
                            if (json.getString("response").equals("true")) {
                                // Here data is an object rather than an array, its entries keyed
                                // "0", "1" and so on.
                                JSONObject data = json.getJSONObject("data");
                                List<TraspasoPedido> lista = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    // Keys are looked up as index text up to data.length(), so
                                    // they must run from 0 without gaps. {"0":{...},"2":{...}} has
                                    // length 2, so the lookup of "1" throws and the whole result
                                    // becomes null.
                                    JSONObject jsonObject = data.getJSONObject(String.valueOf(i));
                                    Color color = new Color(Integer.parseInt(jsonObject.getString("color_id")), jsonObject.getString("color"), jsonObject.getString("color_hexadecimal"));
                                    Imagen imagen = new Imagen(jsonObject.getString("imagen"), jsonObject.getString("url"));
                                    // Date-first overload that also carries categoria and
                                    // puntoventa_origen.
                                    TraspasoPedido traspasoPedido = new TraspasoPedido(
                                            jsonObject.getString("fecha_pedido"),
                                            Integer.parseInt(jsonObject.getString("traspasopedido_id")),
                                            Integer.parseInt(jsonObject.getString("cantidad")),
                                            jsonObject.getString("clave"),
                                            jsonObject.getString("modelo"),
                                            color,
                                            jsonObject.getString("marca"),
                                            jsonObject.getString("categoria"),
                                            imagen,
                                            jsonObject.getString("puntoventa_origen"),
                                            jsonObject.getString("tipo")
                                    );
                                    lista.add(traspasoPedido);
                                }
                                listener.consultaSuccess(lista);
                            }
                            else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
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
     * Order quantities per client for one salesperson; each row keeps only cantidad, clave_cliente
     * and cliente_id.
     */
    public void articulosPersonalPedido(Context context,int personal_id, final DAO.OnResultadoListaConsulta<TraspasoPedido> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("personalventa_id", String.valueOf(personal_id));


        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/TotalPedidosPorPersonalVentaId.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);


                            // getBoolean accepts true or the text "true"/"false" in any case; any
                            // other value or a missing key throws and yields null.
                            if(json.getBoolean("response")) {
                                JSONArray array = json.getJSONArray("data");
                                // Unlike consultarDetalles, an empty data array is reported as
                                // null.
                                if (array.length() > 0) {
                                    List<TraspasoPedido> lista = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);

                                        // Three-value overload:
                                        // {"cantidad":"4","clave_cliente":"C01","cliente_id":"12"}
                                        // becomes (4, "C01", 12).
                                        TraspasoPedido pedido = new TraspasoPedido(Integer.parseInt(jsonObject.getString("cantidad")),
                                                jsonObject.getString("clave_cliente"), Integer.parseInt(jsonObject.getString("cliente_id")));
                                        lista.add(pedido);
                                    }
                                    listener.consultaSuccess(lista);
                                } else
                                    listener.consultaSuccess(null);
                            }else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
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
     * Posts the idPersonalVenta text under the field json to the transfer-state script and returns
     * the whole reply object without reading any of its fields.
     */
    public void activarTraspasos(Context context, String idPersonalVenta, final DAO.OnResultadoConsulta<JSONObject> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("json", idPersonalVenta);
        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Ventas/TraspasoEstado.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);

                            // Only an empty object {} becomes null; any non-empty reply, including
                            // one that carries an error flag, is passed on for the caller to
                            // inspect.
                            if(json.length() > 0) {
                                listener.consultaSuccess(json);
                            }else {
                                listener.consultaSuccess(null);
                            }

                        } catch (JSONException e) {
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
     * Details of one transfer order; the given value is sent under the field traspasopedido.
     */
    public void consultarDetalles(Context context, String idPersonalVenta, final DAO.OnResultadoListaConsulta<TraspasoPedido> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("traspasopedido", idPersonalVenta);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ReporteTraspasoPedidoPorIdDestino.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);

                            // Same text comparison as articulosRecibirPedido, but here data is an
                            // ordinary array.
                            if (json.getString("response").equals("true")) {
                                JSONArray data = json.getJSONArray("data");

                                List<TraspasoPedido> lista = new ArrayList<>();
                                // An empty data array yields an empty list, not null.
                                for(int i = 0; i < data.length(); i++){
                                    JSONObject jsonObject = data.getJSONObject(i);

                                    Color color = new Color(Integer.parseInt( jsonObject.getString("color_id")), jsonObject.getString("color"), jsonObject.getString("color_hexadecimal"));
                                    Imagen imagen = new Imagen(jsonObject.getString("imagen"), jsonObject.getString("url"));
                                    TraspasoPedido traspasoPedido = new TraspasoPedido(jsonObject.getString("fecha_pedido"), Integer.parseInt(jsonObject.getString("traspasopedido_id")),
                                            Integer.parseInt(jsonObject.getString("cantidad")), jsonObject.getString("clave"), jsonObject.getString("modelo"), color,
                                            jsonObject.getString("marca"), jsonObject.getString("categoria"), imagen, jsonObject.getString("puntoventa_origen"), jsonObject.getString("tipo"));
                                    lista.add(traspasoPedido);
                                }
                                listener.consultaSuccess(lista);
                            }else
                                listener.consultaSuccess(null);

                        } catch (JSONException e) {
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
     * Transfer quantities grouped by destination point of sale for the given id.
     */
    public void TraspasosEntregaGeneral(Context context, String idPersonalVenta, final DAO.OnResultadoListaConsulta<TraspasoPedido> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("id", idPersonalVenta);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ReporteTraspasoPedidoAgrupadoRuta.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);
                            // The list is created before the checks but reaches the listener only
                            // when response is true.
                            List<TraspasoPedido> lista = new ArrayList<>();
                            if (json.length() > 0) {
                                try {
                                    if ("true".equals(json.getString("response"))) {
                                        JSONArray data = json.getJSONArray("data");
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);

                                            // Same three-value overload as
                                            // articulosPersonalPedido, filled with the destination
                                            // name and puntoventa_id instead of client data.
                                            TraspasoPedido traspasoPedido = new TraspasoPedido(
                                                    Integer.parseInt(jsonObject.getString("cantidad")),
                                                    jsonObject.getString("puntoventa_destino"),
                                                    Integer.parseInt(jsonObject.getString("puntoventa_id")));

                                            lista.add(traspasoPedido);
                                        }
                                        listener.consultaSuccess(lista);
                                    } else
                                        listener.consultaSuccess(null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.consultaSuccess(null);
                                }
                            } else
                                listener.consultaSuccess(null);

                        } catch (JSONException e) {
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
     * Transfer history; the id is sent under json and each row becomes a summary record of id,
     * fecha, cliente, nombre and folio.
     */
    public void historialTraspasos(Context context, String idPersonalVenta, final DAO.OnResultadoListaConsulta<TraspasoPedido> listener) {
        HashMap<String, String>map = new HashMap<>();
        map.put("json", idPersonalVenta);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/GeneralTraspasos.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);
                            // getInt accepts the number 1 or the text "1"; 0 or another number
                            // gives null, and a non-numeric value such as true throws and also
                            // gives null.
                            if (json.getInt("response") == 1) {
                                JSONArray data = json.getJSONArray("data");
                                // An empty data array is reported as null.
                                if(data.length()>0) {
                                    List<TraspasoPedido> lista = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);
                                         TraspasoPedido traspasopedido = new TraspasoPedido(Integer.parseInt(jsonObject.getString("id")),
                                                jsonObject.getString("fecha"),jsonObject.getString("cliente"),
                                                jsonObject.getString("nombre"), jsonObject.getString("folio"));
                                        lista.add(traspasopedido);
                                    }
                                    listener.consultaSuccess(lista);
                                }else
                                    listener.consultaSuccess(null);
                            }else
                                listener.consultaSuccess(null);

                        } catch (JSONException e) {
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
     * Line items of one past transfer, each with fecha, cantidad, modelo, marca, nombre, estado,
     * image and colour.
     */
    public void historialdetallesTraspasos(Context context, String idPersonalVenta, final DAO.OnResultadoListaConsulta<TraspasoPedido> listener) {
        HashMap<String, String>map = new HashMap<>();
        map.put("json", idPersonalVenta);

        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/ruta/detallesTraspasos.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);
                            if (json.getInt("response") == 1) {
                                JSONArray data = json.getJSONArray("data");
                                if(data.length()>0) {
                                    List<TraspasoPedido> lista = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject jsonObject = data.getJSONObject(i);
                                        // Image and colour keys differ from the other methods
                                        // (imagen_nombre, imagen_url, color_nombre, hexadecimal),
                                        // and the colour is built without an id through the
                                        // two-argument Color constructor.
                                        Imagen imagen = new Imagen(jsonObject.getString("imagen_nombre"), jsonObject.getString("imagen_url"));
                                        Color color = new Color(jsonObject.getString("color_nombre"),jsonObject.getString("hexadecimal"));
                                        // Date-first overload taking fecha, cantidad, modelo,
                                        // marca, nombre and estado, then imagen and color.
                                        TraspasoPedido traspasopedido = new TraspasoPedido(jsonObject.getString("fecha"),
                                                Integer.parseInt(jsonObject.getString("cantidad")),jsonObject.getString("modelo"),
                                                jsonObject.getString("marca"),
                                                jsonObject.getString("nombre"),
                                                jsonObject.getString("estado"),
                                                imagen,
                                                color);
                                        lista.add(traspasopedido);
                                    }
                                    listener.consultaSuccess(lista);
                                }else
                                    listener.consultaSuccess(null);
                            }else
                                listener.consultaSuccess(null);

                        } catch (JSONException e) {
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
