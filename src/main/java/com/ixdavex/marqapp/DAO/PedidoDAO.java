/*
 * Wraps the server's order and report endpoints. Each public method builds a URL under
 * Constantes.HOST, adds a query string for GET or a form map for POST, and sends it with Peticion.
 * The text body is then turned into entity objects, or handed over as raw text, through a DAO
 * listener. Whatever Peticion passes to onFailed goes unchanged to consultaFailed. Every other
 * outcome goes to consultaSuccess, where an empty result, a server flag other than 1, or a
 * JSONException all arrive as null instead of an empty list. Two reply shapes are parsed: a bare
 * JSON array, and an object whose "response" field must equal 1 before its "data" array is read.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.CategoriaProducto;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Producto;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.Entidades.TipoProducto;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

/**
 * Keeps no per-request state; each method creates its own parameter map and callback, so one
 * instance can serve every call.
 */
public class PedidoDAO {
    /**
     * Filled by getInstance on its first call and reused afterwards; since the field is public and
     * not final, other code can also set it, and getInstance builds a new object whenever it finds
     * it null.
     */
    public static PedidoDAO pedidoDAO;

    /**
     * Returns the shared instance, constructing it only when the field is null at the time of the
     * call.
     */
    public static PedidoDAO getInstance() {
        if (pedidoDAO == null) {
            pedidoDAO = new PedidoDAO();
        }
        return pedidoDAO;
    }

    /**
     * Fetches the line items of one order by GET on detallesPedido.php and turns each row into a
     * full InventarioVenta graph: type, category, product, image, article and color. The same
     * vendedor argument is attached to every item. The listener receives the list, or null when
     * the array is empty or the body does not parse.
     */
    public void consultarDetallesPedidoPendiente(Context context, String ordenId, PersonalVenta vendedor, final DAO.OnResultadoListaConsulta<InventarioVenta> listener) {
        // listarDetallesPedidoCliente reads this same endpoint but keeps fewer fields per row;
        // both depend on the row keys read below.
        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/ruta/detallesPedido.php?orden_id=" + ordenId;
        new Peticion.GET(context, URL).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    // Parsing the body as a JSONArray means any other body, such as a JSON object
                    // or plain text, throws JSONException and ends in consultaSuccess(null) from
                    // the catch block.
                    JSONArray respuestaJSON = new JSONArray(respuesta);

                    // An empty array is reported as null rather than as an empty list, so callers
                    // have to check for null before iterating.
                    if (respuestaJSON.length() > 0) {

                        List<InventarioVenta> productos = new ArrayList<>();

                        for (int i = 0; i < respuestaJSON.length(); i++) {

                            JSONObject JSONcurrentItem = respuestaJSON.getJSONObject(i);

                            // Objects are built innermost first because each constructor takes the
                            // previous one: TipoProducto goes into CategoriaProducto, which goes
                            // into Producto, which Articulo then wraps together with the Imagen.
                            TipoProducto tipoProducto = new TipoProducto(
                                    JSONcurrentItem.getString("tipoProducto_nombre")
                            );

                            CategoriaProducto categoriaProducto = new CategoriaProducto(
                                    JSONcurrentItem.getString("categoria_nombre"),
                                    tipoProducto
                            );

                            // The server sends numbers as JSON strings, hence getString followed
                            // by parseInt; "12" becomes 12, while a non-numeric text throws
                            // NumberFormatException, which is outside the JSONException catch of
                            // this callback.
                            Producto producto = new Producto(
                                    Integer.parseInt(JSONcurrentItem.getString("producto_id")),
                                    JSONcurrentItem.getString("codigo"),
                                    categoriaProducto
                            );

                            Imagen imagen = new Imagen(
                                    JSONcurrentItem.getString("imagen_nombre"),
                                    JSONcurrentItem.getString("url")
                            );

                            // precioInventario goes to the article, while the row's separate
                            // precio field goes to the InventarioVenta below; both come from the
                            // same JSON object.
                            Articulo articulo = new Articulo(
                                    JSONcurrentItem.getString("marca"),
                                    JSONcurrentItem.getString("modelo"),
                                    Double.parseDouble(JSONcurrentItem.getString("precioInventario")),
                                    Integer.parseInt(JSONcurrentItem.getString("cantidad")),
                                    imagen,
                                    producto
                            );


                            // This Color constructor also takes the numeric color_id, unlike the
                            // two-argument form used by most of the report methods further down.
                            Color color = new Color(
                                    Integer.parseInt(JSONcurrentItem.getString("color_id")),
                                    JSONcurrentItem.getString("color_nombre"),
                                    JSONcurrentItem.getString("hexadecimal")
                            );

                            // The row's cantidad is passed twice, so both count arguments start
                            // equal; the origin label is always the fixed text "Pedido", and
                            // estado comes from the row.
                            productos.add(new InventarioVenta(
                                    Integer.parseInt(JSONcurrentItem.getString("inventarioVenta")),
                                    Integer.parseInt(JSONcurrentItem.getString("cantidad")),
                                    Integer.parseInt(JSONcurrentItem.getString("cantidad")),
                                    articulo,
                                    vendedor,
                                    color,
                                    Double.parseDouble(JSONcurrentItem.getString("precio")),
                                    "Pedido",
                                    JSONcurrentItem.getString("estado")
                            ));

                        }

                        // Called only after the loop has finished, so a JSONException part way
                        // through yields null and never a partial list.
                        listener.consultaSuccess(productos);

                    } else {
                        listener.consultaSuccess(null);
                    }

                } catch (JSONException e) {
                    // Parse errors are logged and then reported as a successful call with null,
                    // which the listener cannot tell apart from an order with no items.
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                // Request-level failures pass through with the message and code exactly as
                // Peticion supplied them.
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Sends an order, already serialized to JSON text by the caller, as the single POST field json
     * to TerminarPedidoATC.php. The reply is not parsed here: any non-empty text goes to the
     * listener as is, and an empty body becomes null.
     */
    public void terminarPedido(Context context, String pedidoJSON, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parametros = new HashMap<>();
        // The whole order travels in this one form field, so its structure is decided entirely by
        // the caller that builds pedidoJSON.
        parametros.put("json", pedidoJSON);

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Pedido/TerminarPedidoATC.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                // Only the length is tested, so a body holding whitespace or an error message
                // still reaches the listener as success text for the caller to interpret.
                if (respuesta.length() > 0) {
                    listener.consultaSuccess(respuesta);
                } else {
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });

    }

    /**
     * Lists the orders of one customer by GET on listarPedidos.php, making one Reporte per array
     * element from its id, folio, cliente, fecha, total and estado.
     */
    public void listarPedidoCliente(Context context, String id, final DAO.OnResultadoListaConsulta<Reporte> listener){
        String URl=Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/cliente/listarPedidos.php?cliente_id="+id;
        new Peticion.GET(context, URl).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try
                {
                    // The body has to be a bare array; a wrapped response/data object here would
                    // throw JSONException and give null.
                    JSONArray array=new JSONArray(respuesta);

                    if (array.length() > 0)
                    {
                        List<Reporte> reportes = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++)
                        {
                            // Obtenemos el objeto actual.
                            JSONObject obj = array.getJSONObject(i);

                            // id and total arrive as strings and are parsed to int and double; for
                            // example, "250.5" becomes 250.5. fecha is kept as the server's text,
                            // with no date parsing.
                            Reporte reporte = new Reporte(
                                    Integer.parseInt(obj.getString("id")),
                                    obj.getString("folio"),
                                    obj.getString("cliente"),
                                    obj.getString("fecha"),
                                    Double.parseDouble(obj.getString("total")),
                                    obj.getString("estado")
                            );

                            //Guardamos en nuestra lista
                            reportes.add(reporte);
                        }

                        //Retornamos la lista
                        listener.consultaSuccess(reportes);
                    }
                    else
                        listener.consultaSuccess(null);
                }
                catch (JSONException e)
                {
                    // Ends the same way as an empty array, so a malformed body and a customer with
                    // no orders both reach the listener as null.
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });

    }

    /**
     * Reads the same detallesPedido.php endpoint as consultarDetallesPedidoPendiente, but keeps a
     * flat detalleReporte per row instead of the full inventory graph.
     */
    public void listarDetallesPedidoCliente(Context context, int id, final DAO.OnResultadoListaConsulta<detalleReporte> listener){
        // The int id is turned into decimal text with String.valueOf, so 42 becomes orden_id=42 in
        // the query.
        String URl=Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/ruta/detallesPedido.php?orden_id="+String.valueOf(id);
        new Peticion.GET(context, URl).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try
                {
                    JSONArray array=new JSONArray(respuesta);

                    if (array.length() > 0)
                    {
                        List<detalleReporte> reportes = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++)
                        {
                            // Obtenemos el objeto actual.
                            JSONObject obj = array.getJSONObject(i);

                            //creacion de imagen
                            Imagen imagen = new Imagen(
                                    obj.getString("imagen_nombre"),
                                    obj.getString("url")
                            );

                            //Creando color
                            Color color = new Color(
                                    obj.getString("color_nombre"),
                                    obj.getString("hexadecimal")
                                    );


                            // The type is built before the category because the CategoriaProducto
                            // constructor takes the TipoProducto object.
                            TipoProducto tipoProducto= new TipoProducto(
                              obj.getString("tipoProducto_nombre")
                            );

                            CategoriaProducto categoriaProducto = new CategoriaProducto(
                                    obj.getString("categoria_nombre"),
                                    tipoProducto
                            );

                            // This nine-argument detalleReporte form carries no product, color or
                            // assignment ids, only display fields plus cantidad, precio, total and
                            // estado; total is taken from the row as sent, not computed here from
                            // cantidad and precio.
                            detalleReporte reporte = new detalleReporte(
                                    imagen,
                                    obj.getString("marca"),
                                    obj.getString("modelo"),
                                    Integer.parseInt(obj.getString("cantidad")),
                                    Double.parseDouble(obj.getString("precio")),
                                    Double.parseDouble(obj.getString("total")),
                                    color,
                                    obj.getString("estado"),
                                    categoriaProducto
                            );

                            //Guardamos en nuestra lista
                            reportes.add(reporte);
                        }

                        //Retornamos la lista
                        listener.consultaSuccess(reportes);
                    }
                    else
                        listener.consultaSuccess(null);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });

    }

    /**
     * Lists the cancelled orders of one point of sale between two dates, by POST to
     * PedidosCancelados.php. The reply must be an object whose response equals 1 and whose data
     * array holds the rows.
     */
    public void listarPedidosCancelados(Context context, Calendar fechaInicial, Calendar fechaFinal, int puntoVenta, final DAO.OnResultadoListaConsulta<Pedido> listener) {
        // Calendar.MONTH counts from 0, hence the +1. %d adds no zero padding, so a Calendar with
        // MONTH 0 and DAY_OF_MONTH 7 produces the year followed by -1-7.
        String fi = String.format(Locale.getDefault(), "%d-%d-%d", fechaInicial.get(Calendar.YEAR), (fechaInicial.get(Calendar.MONTH) + 1), fechaInicial.get(Calendar.DAY_OF_MONTH));
        String ff = String.format(Locale.getDefault(), "%d-%d-%d", fechaFinal.get(Calendar.YEAR), (fechaFinal.get(Calendar.MONTH) + 1), fechaFinal.get(Calendar.DAY_OF_MONTH));
        Map<String, String> parametros = new HashMap<>();
        parametros.put("fechaInicial", fi);
        parametros.put("fechaFinal", ff);
        // The int point-of-sale id is sent as its decimal text, and the server sees all three
        // parameters as form fields.
        parametros.put("puntoVenta_id", String.valueOf(puntoVenta));

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/administracion/PedidosCancelados.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                // Of all the callbacks here, only this one tests the body for null before parsing;
                // a null body is reported the same way as an empty result.
                if (respuesta != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(respuesta);
                        // getInt throws JSONException when response is missing or not numeric,
                        // which leads to the null result; any other number, for example 0, also
                        // gives null without data being read.
                        if (jsonObject.getInt("response") == 1) {
                            JSONArray respuestaJSON = jsonObject.getJSONArray("data");
                            if (respuestaJSON.length() > 0) {

                                List<Pedido> pedidos = new ArrayList<>();

                                for (int i = 0; i < respuestaJSON.length(); i++) {
                                    // Reusing the wrapper variable for each element works because
                                    // the data array was taken out of the wrapper before the loop,
                                    // so overwriting it loses nothing still needed.
                                    jsonObject = respuestaJSON.getJSONObject(i);
                                    int _id = Integer.parseInt(jsonObject.getString("id"));
                                    String _cliente = jsonObject.getString("cliente");
                                    double _total = Double.parseDouble(jsonObject.getString("total"));
                                    String _folio = jsonObject.getString("folio");
                                    // The vendor name comes from the nombre key and the state from
                                    // descripcion. The capital C in Cancelacion must match the
                                    // server exactly, since getString is case-sensitive, while the
                                    // consignment detail method below reads a lowercase
                                    // cancelacion.
                                    String _vendedor = jsonObject.getString("nombre");
                                    String _cancelacion = jsonObject.getString("Cancelacion");
                                    String _fecha = jsonObject.getString("fecha");
                                    String _estado = jsonObject.getString("descripcion");

                                    // Eight-argument Pedido form; several of its positions are
                                    // Strings, so the order of _folio, _vendedor, _cancelacion,
                                    // _fecha and _estado must follow the constructor or fields
                                    // would silently swap.
                                    pedidos.add(new Pedido(_id, _cliente, _total, _folio, _vendedor, _cancelacion, _fecha, _estado));
                                }

                                // Delivered only after every row has parsed; a bad row anywhere
                                // sends null instead.
                                listener.consultaSuccess(pedidos);
                            } else {
                                listener.consultaSuccess(null);
                            }
                        } else {
                            listener.consultaSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.consultaSuccess(null);
                    }
                } else {
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Fetches the items of one cancelled order by POSTing orden_id to
     * DetallesPedidosCancelado.php. It expects the response/data wrapper and builds the same
     * nine-argument detalleReporte rows as listarDetallesPedidoCliente.
     */
    public void listarDetallesPedidoCancelado(Context context, int id, final DAO.OnResultadoListaConsulta<detalleReporte> listener) {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("orden_id", String.valueOf(id));

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/administracion/DetallesPedidosCancelado.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    // A response value other than 1 skips the data array entirely and yields null,
                    // just like an empty array or a parse error.
                    if (jsonObject.getInt("response") == 1) {
                        JSONArray respuestaJSON = jsonObject.getJSONArray("data");
                        if (respuestaJSON.length() > 0) {
                            List<detalleReporte> detalles = new ArrayList<>();

                            for (int i = 0; i < respuestaJSON.length(); i++) {
                                // The loop reuses jsonObject for each row once the data array has
                                // been extracted from the wrapper.
                                jsonObject = respuestaJSON.getJSONObject(i);

                                //creacion de imagen
                                Imagen imagen = new Imagen(
                                        jsonObject.getString("imagen_nombre"),
                                        jsonObject.getString("imagen_url")
                                );

                                //Creando color
                                Color color = new Color(
                                        jsonObject.getString("color_nombre"),
                                        jsonObject.getString("hexadecimal")
                                );


                                // Row keys follow this endpoint's names, imagen_url and
                                // categoriaProducto_nombre, whereas the order-detail endpoint uses
                                // url and categoria_nombre for the same values.
                                TipoProducto tipoProducto = new TipoProducto(
                                        jsonObject.getString("tipoProducto_nombre")
                                );

                                CategoriaProducto categoriaProducto = new CategoriaProducto(
                                        jsonObject.getString("categoriaProducto_nombre"),
                                        tipoProducto
                                );

                                // Uses the same constructor and argument order as
                                // listarDetallesPedidoCliente, so rows from both methods end up
                                // with the same fields filled.
                                detalleReporte reporte = new detalleReporte(
                                        imagen,
                                        jsonObject.getString("marca"),
                                        jsonObject.getString("modelo"),
                                        Integer.parseInt(jsonObject.getString("cantidad")),
                                        Double.parseDouble(jsonObject.getString("precio")),
                                        Double.parseDouble(jsonObject.getString("total")),
                                        color,
                                        jsonObject.getString("estado"),
                                        categoriaProducto
                                );

                                detalles.add(reporte);
                            }
                            listener.consultaSuccess(detalles);
                        } else {
                            listener.consultaSuccess(null);
                        }
                    } else {
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Lists pending consignment entries for one point of sale by POSTing puntoVenta_id to
     * PendientesConsignacion.php. The reply is a bare array, turned into one Pedido per row.
     */
    public void listarPedidosConsignacion(Context context, String puntoVenta, final DAO.OnResultadoListaConsulta<Pedido> listener) {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("puntoVenta_id", puntoVenta);

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/PendientesConsignacion.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    JSONArray respuestaJSON = new JSONArray(respuesta);

                    if (respuestaJSON.length() > 0) {

                        List<Pedido> pedidos = new ArrayList<>();

                        for (int i = 0; i < respuestaJSON.length(); i++) {
                            JSONObject jsonObject = respuestaJSON.getJSONObject(i);
                            // The Pedido id is taken from cliente_id rather than from an order id,
                            // and the customer text holds clave_cliente, so entries in this list
                            // are keyed by customer.
                            int _id = Integer.parseInt(jsonObject.getString("cliente_id"));
                            String _cliente = jsonObject.getString("clave_cliente");
                            int _elementos = Integer.parseInt(jsonObject.getString("elementos"));
                            double _total = Double.parseDouble(jsonObject.getString("total"));

                            // Five-argument Pedido form built from id, customer key, element
                            // count, total and fecha; elementos is parsed as an int, so "4"
                            // becomes 4.
                            pedidos.add(new Pedido(_id, _cliente, _elementos, _total, jsonObject.getString("fecha")));
                        }

                        listener.consultaSuccess(pedidos);

                    } else {
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Lists the consigned items of one customer by POSTing cliente_id to DetallesConsignacion.php.
     * Each row becomes the fifteen-argument detalleReporte, which also carries the product and
     * assignment ids and a day count.
     */
    public void listarDetallePedidoConsignacion(Context context, String cliente, final DAO.OnResultadoListaConsulta<detalleReporte> listener) {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("cliente_id", cliente);

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/DetallesConsignacion.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    // A bare array is expected; an object body here throws JSONException and the
                    // listener gets null.
                    JSONArray respuestaJSON = new JSONArray(respuesta);

                    if (respuestaJSON.length() > 0) {

                        List<detalleReporte> reportes = new ArrayList<>();

                        for (int i = 0; i < respuestaJSON.length(); i++) {

                            JSONObject JSONcurrentItem = respuestaJSON.getJSONObject(i);

                            Imagen imagen = new Imagen(
                                    JSONcurrentItem.getString("imagen_nombre"),
                                    JSONcurrentItem.getString("imagen_url")
                            );

                            TipoProducto tipoProducto = new TipoProducto(
                                    JSONcurrentItem.getString("tipoProducto_nombre")
                            );

                            // On this endpoint the color name key is color rather than
                            // color_nombre, and the numeric color_id is kept.
                            Color color = new Color(
                                    Integer.parseInt(JSONcurrentItem.getString("color_id")),
                                    JSONcurrentItem.getString("color"),
                                    JSONcurrentItem.getString("hexadecimal")
                            );

                            CategoriaProducto categoriaProducto = new CategoriaProducto(
                                    JSONcurrentItem.getString("categoriaProducto_nombre"),
                                    tipoProducto
                            );

                            // cantidad fills two count positions with the same value, the boolean
                            // is always false when the object is created, and dias is parsed from
                            // the row as an int.
                            detalleReporte reporte = new detalleReporte(
                                    imagen,
                                    categoriaProducto,
                                    color,
                                    JSONcurrentItem.getString("marca"),
                                    JSONcurrentItem.getString("modelo"),
                                    Integer.parseInt(JSONcurrentItem.getString("cantidad")),
                                    Double.parseDouble(JSONcurrentItem.getString("precio")),
                                    Double.parseDouble(JSONcurrentItem.getString("total")),
                                    JSONcurrentItem.getString("fecha"),
                                    Integer.parseInt(JSONcurrentItem.getString("cantidad")),
                                    Integer.parseInt(JSONcurrentItem.getString("producto_id")),
                                    Integer.parseInt(JSONcurrentItem.getString("asignacion_id")),
                                    false,
                                    JSONcurrentItem.getString("estado"),
                                    Integer.parseInt(JSONcurrentItem.getString("dias"))
                            );

                            reportes.add(reporte);
                        }
                        listener.consultaSuccess(reportes);
                    } else {
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Overload picked by Java because of the extra String argument; it posts cliente_id to
     * detallesPedidoCliente.php and builds rows in a form close to the method above.
     */
    public void listarDetallePedidoConsignacion(Context context, String id, String fecha, final DAO.OnResultadoListaConsulta<detalleReporte> listener) {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("cliente_id", id);

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Reportes/detallesPedidoCliente.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    JSONArray respuestaJSON = new JSONArray(respuesta);

                    if (respuestaJSON.length() > 0) {

                        List<detalleReporte> reportes = new ArrayList<>();

                        for (int i = 0; i < respuestaJSON.length(); i++) {

                            JSONObject JSONcurrentItem = respuestaJSON.getJSONObject(i);

                            Imagen imagen = new Imagen(
                                    JSONcurrentItem.getString("imagen_nombre"),
                                    JSONcurrentItem.getString("imagen_url")
                            );

                            TipoProducto tipoProducto = new TipoProducto(
                                    JSONcurrentItem.getString("tipoProducto_nombre")
                            );

                            // The two-argument Color is used here, so no color_id is read from
                            // this endpoint's rows.
                            Color color = new Color(
                                    JSONcurrentItem.getString("color"),
                                    JSONcurrentItem.getString("hexadecimal")
                            );

                            CategoriaProducto categoriaProducto = new CategoriaProducto(
                                    JSONcurrentItem.getString("categoriaProducto_nombre"),
                                    tipoProducto
                            );

                            // Fourteen-argument form with the same positions as the
                            // DetallesConsignacion mapping, minus the trailing dias value.
                            detalleReporte reporte = new detalleReporte(
                                    imagen,
                                    categoriaProducto,
                                    color,
                                    JSONcurrentItem.getString("marca"),
                                    JSONcurrentItem.getString("modelo"),
                                    Integer.parseInt(JSONcurrentItem.getString("cantidad")),
                                    Double.parseDouble(JSONcurrentItem.getString("precio")),
                                    Double.parseDouble(JSONcurrentItem.getString("total")),
                                    JSONcurrentItem.getString("fecha"),
                                    Integer.parseInt(JSONcurrentItem.getString("cantidad")),
                                    Integer.parseInt(JSONcurrentItem.getString("producto_id")),
                                    Integer.parseInt(JSONcurrentItem.getString("asignacion_id")),
                                    false,
                                    JSONcurrentItem.getString("estado")
                            );

                            reportes.add(reporte);
                        }
                        listener.consultaSuccess(reportes);
                    } else {
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Lists the consignment orders of one customer by POSTing the clave argument as cliente_id to
     * PedidosCliente.php. Each row becomes a four-argument Pedido of id, element count, total and
     * fecha.
     */
    public void listarPedidoClienteConsignacion(Context context, String clave, final DAO.OnResultadoListaConsulta<Pedido> listener) {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("cliente_id", clave);

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas//vista/Reportes/PedidosCliente.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    JSONArray respuestaJSON = new JSONArray(respuesta);

                    if (respuestaJSON.length() > 0) {

                        List<Pedido> pedidos = new ArrayList<>();

                        for (int i = 0; i < respuestaJSON.length(); i++) {
                            JSONObject jsonObject = respuestaJSON.getJSONObject(i);
                            // As in listarPedidosConsignacion, the id is read from cliente_id, so
                            // this Pedido's id field holds a customer id.
                            int _id = Integer.parseInt(jsonObject.getString("cliente_id"));
                            int _elementos = Integer.parseInt(jsonObject.getString("elementos"));
                            double _total = Double.parseDouble(jsonObject.getString("total"));
                            String _fecha = jsonObject.getString("fecha");

                            // Four-argument form (int, int, double, String), which Java tells
                            // apart from the other Pedido constructors by these parameter types.
                            pedidos.add(new Pedido(_id, _elementos, _total, _fecha));
                        }

                        listener.consultaSuccess(pedidos);

                    } else {
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Registers a consignment order: the caller's JSON text goes in the POST field json to
     * pedidoConsignacion.php, and the raw reply text is passed on, or null when the body is empty.
     */
    public void registrarPedidoConsignacion(Context context, String json, final DAO.OnResultadoConsulta<String> listener) {
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("json", json);

        String URL = Constantes.HOST + "android/VentasAppV.3.3/ventas/vista/Pedido/pedidoConsignacion.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                // As in terminarPedido, only emptiness is tested; deciding whether the text means
                // success is left to the listener.
                if (respuesta.length() > 0) {
                    listener.consultaSuccess(respuesta);
                } else {
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Posts a delivery of consignment orders to the consignacion path, sending the JSON text
     * together with the vendedor string as personalVenta_id. The reply is passed on as raw text,
     * with an empty body turned into null.
     */
    public void terminarPedidoConsignacion(Context context, String json, String vendedor, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parametros = new HashMap<>();
        parametros.put("json", json);
        parametros.put("personalVenta_id", vendedor);

        String URL = Constantes.HOST + "android/VentasAppV.3.3/consignacion/vista/Pedido/EntregaPedidos.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                if (respuesta.length() > 0) {
                    listener.consultaSuccess(respuesta);
                } else {
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Lists cancelled consignment orders for a point of sale over a date range. It uses the same
     * date encoding and response/data wrapper as listarPedidosCancelados, but each row keeps only
     * id, fecha, cliente and cantidad.
     */
    public void listarPedidosConsignacionCancelados(Context context, Calendar fechaInicial, Calendar fechaFinal, int puntoVenta, final DAO.OnResultadoListaConsulta<Pedido> listener) {
        // The same zero-based month correction as in listarPedidosCancelados; both bounds are sent
        // in year-month-day order without padding.
        String fi = String.format(Locale.getDefault(), "%d-%d-%d", fechaInicial.get(Calendar.YEAR), (fechaInicial.get(Calendar.MONTH) + 1), fechaInicial.get(Calendar.DAY_OF_MONTH));
        String ff = String.format(Locale.getDefault(), "%d-%d-%d", fechaFinal.get(Calendar.YEAR), (fechaFinal.get(Calendar.MONTH) + 1), fechaFinal.get(Calendar.DAY_OF_MONTH));
        Map<String, String> parametros = new HashMap<>();
        parametros.put("fechaInicial", fi);
        parametros.put("fechaFinal", ff);
        parametros.put("puntoVenta_id", String.valueOf(puntoVenta));

        String URL = Constantes.HOST + "android/VentasAppV.3.3/consignacion/vista/Pedido/PedidosCancelados.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    // Only response == 1 leads to reading data; any other value yields null.
                    if (jsonObject.getInt("response") == 1) {
                        JSONArray respuestaJSON = jsonObject.getJSONArray("data");
                        if (respuestaJSON.length() > 0) {

                            List<Pedido> pedidos = new ArrayList<>();

                            for (int i = 0; i < respuestaJSON.length(); i++) {
                                jsonObject = respuestaJSON.getJSONObject(i);
                                int _id = Integer.parseInt(jsonObject.getString("id"));
                                String _fecha = jsonObject.getString("fecha");
                                String _cliente = jsonObject.getString("cliente");
                                int _cantidad = Integer.parseInt(jsonObject.getString("cantidad"));

                                // Pedido form with types (int, String, String, int); its two
                                // String positions take fecha and then cliente, and swapping them
                                // would still compile.
                                pedidos.add(new Pedido(_id, _fecha, _cliente, _cantidad));
                            }

                            listener.consultaSuccess(pedidos);

                        } else {
                            listener.consultaSuccess(null);
                        }
                    } else {
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                listener.consultaFailed(message, code);
            }
        });
    }

    /**
     * Lists the cancelled consignment items of one vendor on one day. The single Calendar is sent
     * as fecha in the same year-month-day form, and the int vendedor as vendedor_id text.
     */
    public void listarDetallesPedidosConsignacionCancelados(Context context, Calendar fecha, int vendedor, final DAO.OnResultadoListaConsulta<detalleReporte> listener) {
        // Calendar.MONTH is zero-based, so the +1 puts the calendar month into the middle field.
        String aux = String.format(Locale.getDefault(), "%d-%d-%d", fecha.get(Calendar.YEAR), (fecha.get(Calendar.MONTH) + 1), fecha.get(Calendar.DAY_OF_MONTH));

        Map<String, String> parametros = new HashMap<>();
        parametros.put("fecha", aux);
        parametros.put("vendedor_id", String.valueOf(vendedor));

        String URL = Constantes.HOST + "android/VentasAppV.3.3/consignacion/vista/Pedido/DetallesPedidosCancelados.php";
        new Peticion.POST(context, URL, parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String respuesta) {
                try {
                    JSONObject jsonObject = new JSONObject(respuesta);
                    // A missing or non-numeric response throws JSONException and gives null; any
                    // value other than 1 also gives null.
                    if (jsonObject.getInt("response") == 1) {
                        JSONArray respuestaJSON = jsonObject.getJSONArray("data");
                        if (respuestaJSON.length() > 0) {

                            List<detalleReporte> detalles = new ArrayList<>();

                            for (int i = 0; i < respuestaJSON.length(); i++) {
                                jsonObject = respuestaJSON.getJSONObject(i);
                                Color color = new Color(
                                        jsonObject.getString("color"),
                                        jsonObject.getString("hexadecimal")
                                );

                                Imagen imagen = new Imagen(
                                        jsonObject.getString("imagen_nombre"),
                                        jsonObject.getString("imagen_url")
                                );

                                TipoProducto tipoProducto = new TipoProducto(
                                        jsonObject.getString("tipoProducto_nombre")
                                );

                                CategoriaProducto categoriaProducto = new CategoriaProducto(
                                        jsonObject.getString("categoriaProducto_nombre"),
                                        tipoProducto
                                );

                                // All row values are read before the constructor call, so a
                                // missing key throws JSONException before this row is added, and
                                // the whole call then reports null.
                                int _producto_id = Integer.parseInt(jsonObject.getString("producto_id"));
                                int _color_id = Integer.parseInt(jsonObject.getString("color_id"));
                                int _asignacion_id = Integer.parseInt(jsonObject.getString("asignacion_id"));
                                String marca = jsonObject.getString("marca");
                                String modelo = jsonObject.getString("modelo");
                                int _cantidad = Integer.parseInt(jsonObject.getString("cantidad"));
                                double _precio = Double.parseDouble(jsonObject.getString("precio"));
                                double _total = Double.parseDouble(jsonObject.getString("total"));
                                String _fecha = jsonObject.getString("fecha");
                                // The key is lowercase cancelacion here, while
                                // listarPedidosCancelados reads Cancelacion; each must match its
                                // own endpoint.
                                String _cancelacion = jsonObject.getString("cancelacion");

                                // Thirteen-argument form which, unlike the other report mappings,
                                // keeps the product, color and assignment ids together with fecha
                                // and the cancellation text.
                                detalleReporte detalle = new detalleReporte(
                                        _producto_id,
                                        _color_id,
                                        _asignacion_id,
                                        marca,
                                        modelo,
                                        color,
                                        _cantidad,
                                        _precio,
                                        _total,
                                        imagen,
                                        categoriaProducto,
                                        _fecha,
                                        _cancelacion
                                );

                                detalles.add(detalle);

                            }

                            // Sent only after every row has parsed, so the listener never receives
                            // part of the list.
                            listener.consultaSuccess(detalles);

                        } else {
                            listener.consultaSuccess(null);
                        }
                    } else {
                        listener.consultaSuccess(null);
                    }

                } catch (JSONException e) {
                    // Parse failures are logged and reported as null, the same as an empty data
                    // array or a response value other than 1.
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                // Failures reported by Peticion keep their message and code and are never turned
                // into null results.
                listener.consultaFailed(message, code);
            }
        });
    }
}
