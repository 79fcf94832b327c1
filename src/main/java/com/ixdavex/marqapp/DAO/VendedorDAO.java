/*
 * Wraps the consignment-seller endpoints of the sales backend. Each public method builds its URL
 * from Constantes.HOST and packs its arguments as string form fields, or as a query string in the
 * one GET. It then hands a Peticion request an anonymous listener, so the call returns at once and
 * the result arrives later through the DAO listener passed in. Write operations forward the raw
 * reply text, while list operations parse a JSON array into entity objects. On success, an empty
 * body or array and JSON that fails to parse both report null, so callers must treat null as
 * "nothing usable"; only request failures reach consultaFailed.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.ArticuloConsignacion;
import com.ixdavex.marqapp.Entidades.CategoriaProducto;
import com.ixdavex.marqapp.Entidades.Ciudad;
import com.ixdavex.marqapp.Entidades.ClaveCliente;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Credenciales;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.InventarioVendedor;
import com.ixdavex.marqapp.Entidades.Limite;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.Permiso;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.ProductoConsignacion;
import com.ixdavex.marqapp.Entidades.PuntoVenta;
import com.ixdavex.marqapp.Entidades.TipoProducto;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.Entidades.Vendedor;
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

/**
 * Instances keep no request state; the context and callback travel with each call.
 */
public class VendedorDAO {
    /**
     * Filled lazily by getInstance; being public and non-final, any code can replace or clear it,
     * and the next getInstance call builds a new one if it is null.
     */
    public static VendedorDAO vendedorDAO;
    /**
     * Creates the instance on first use and returns the same one afterward; the null check is not
     * synchronized, but instances carry no instance fields, so any one of them behaves the same.
     */
    public static VendedorDAO getInstance(){
        if(vendedorDAO == null){
            vendedorDAO = new VendedorDAO();
        }
        return vendedorDAO;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private VendedorDAO(){

    }

    /**
     * Fetches a sales point's clients (the activo filter is sent as 1) and turns each row into a
     * Vendedor that wraps its Cliente, Usuario, city, key and credit limit. The listener receives
     * only the rows that pass the consignment filter below, so the list may be empty even when the
     * server returned rows.
     */
    public void listarVendedores(final Context context, final String punto_venta_id, final DAO.OnResultadoListaConsulta<Vendedor> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Cliente/ListarCliente.php";
        Map<String, String> params = new HashMap<>();
        params.put("puntoVenta",punto_venta_id);
        params.put("activo",String.valueOf(1));
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if(jsonArray.length()>0){
                        List<Vendedor> vendedors = new ArrayList<>();
                        for (int i = 0; i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // The server sends numeric fields as strings, so each id goes through
                            // Integer.parseInt; a missing key throws JSONException and a
                            // non-numeric value throws NumberFormatException, and both are caught
                            // below.
                            Ciudad ciudad = new Ciudad(Integer.parseInt(obj.getString("ciudad_id")),obj.getString("ciudad_nombre"));
                            PuntoVenta puntoVenta = new PuntoVenta(Integer.parseInt(obj.getString("puntoVenta_id")),obj.getString("puntoVenta_nombre"),obj.getString("abreviatura"));
                            ClaveCliente claveCliente = new ClaveCliente(obj.getString("clave_cliente"),puntoVenta);
                            Permiso permiso = new Permiso(Integer.parseInt(obj.getString("permiso_id")),obj.getString("permiso_nombre"));
                            Credenciales credenciales = new Credenciales(obj.getString("nick"),obj.getString("pass"));
                            Usuario usuario = new Usuario(Integer.parseInt(obj.getString("usuario_id")),obj.getString("usuario_nombre"),obj.getString("telefono"),permiso,Boolean.parseBoolean("1"),credenciales);
                            Cliente cliente = new Cliente(Integer.parseInt(obj.getString("cliente_id")),obj.getString("direccion"),obj.getString("email"),obj.getString("fecha_registro"),ciudad,claveCliente,usuario,obj.getInt("promedio"));
                            Limite limite = new Limite(Double.parseDouble(obj.getString("limite")));
                            // Only the exact string "1" marks the consignment account active; "0",
                            // "true" or any other value yields false.
                            boolean vendedor = obj.getString("activo_consignacion").equals("1")?true:false;
                            // limite becomes the Limite object, while limite_restante and
                            // PedienteEntrega are parsed as doubles and passed after it in that
                            // order; for example, "1500.50" becomes 1500.5.
                            Vendedor vendedor1 = new Vendedor(Integer.parseInt(obj.getString("cliente_consignacion")),cliente,vendedor,limite,Double.parseDouble(obj.getString("limite_restante")),Double.parseDouble(obj.getString("PedienteEntrega")));
                            // only clients with an active consignment account
                            if(vendedor1.getId() != 0 && vendedor1.isActivo()){
                                // A row with cliente_consignacion equal to 0 is dropped even when
                                // it is marked active.
                                vendedors.add(vendedor1);
                            }
                        }
                        // Reached even when every row was filtered out, so the listener can get an
                        // empty list here but null for an empty array.
                        listener.consultaSuccess(vendedors);
                    }else{
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException | NumberFormatException err){
                    // This method also catches NumberFormatException, so a non-numeric id reports
                    // null; the other parsers in this class catch only JSONException, and such a
                    // value there throws out of onSuccess.
                    err.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int code) {
                // Request errors pass through unchanged with Peticion's code; this is the only
                // path to consultaFailed.
                listener.consultaFailed(error, code);
            }
        });
    }
    /**
     * Registers a client as a consignment seller with the given cantidad, both sent as strings;
     * the server's reply text is forwarded as is.
     */
    public void agregarVendedor(final Context context, final String cliente_id, final String cantidad, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/Vendedor/InsertarVendedor.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("cliente_id",cliente_id);
        params.put("cantidad",cantidad);
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Any non-empty body counts as success, including an error message written by the
                // server; only an empty body becomes null, so callers must inspect the text
                // themselves.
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
     * Sets a seller's activo flag; the value is sent verbatim, so its format is the caller's
     * choice.
     */
    public void actualizarVendedor(final Context context, final String id, final String activo, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/Vendedor/ActualizarVendedor.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("vendedor_id",id);
        params.put("activo",activo);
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
     * Asks the server to take back a seller's consignment inventory and records which sales staff
     * member did it; the seller id is already a string and goes out as cliente_id.
     */
    public void devolverInventario(final Context context, final String vendedor, final int personal, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/Vendedor/DevolverInventario.php";
        HashMap<String, String> params = new HashMap<>();
        params.put("cliente_id",String.valueOf(vendedor));
        params.put("personalVenta_id",String.valueOf(personal));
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
     * Loads the consignment inventory held by the seller's client as articles with per-color
     * stock; vendedor and its Cliente must be non-null because the id is read before any request.
     */
    public void listarArticuloColor(final Context context, final Vendedor vendedor, final DAO.OnResultadoListaConsulta<ArticuloConsignacion> listener){
        // The id is an int, so appending it to the query string needs no URL encoding.
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/inventario/ReporteInventarioCliente.php?cliente_id="+ String.valueOf(vendedor.getCliente().getIdCliente());
        new Peticion.GET(context, url).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray array = new JSONArray(result);
                    if(array.length() > 0){
                        List<ArticuloConsignacion> articuloConsignacions = new ArrayList<>();
                        for (int i = 0; i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            Imagen imagen = new Imagen(object.getString("imagen_nombre"),object.getString("url"));
                            ProductoConsignacion consignacion = new ProductoConsignacion(Integer.parseInt(object.getString("producto_id")),Integer.parseInt(object.getString("producto_modelo")));
                            // The color field holds a JSON array encoded as a string, so it is
                            // parsed a second time instead of read with getJSONArray; each entry
                            // becomes an InventarioVendedor that pairs a stock row id and quantity
                            // with its Color.
                            JSONArray jsonArray = new JSONArray(object.getString("color"));
                            List<InventarioVendedor> inventarioVendedors = new ArrayList<>();
                            for (int j = 0; j<jsonArray.length();j++){
                                JSONObject object2 = jsonArray.getJSONObject(j);
                                Color color = new Color(Integer.parseInt(object2.getString("color_id")),object2.getString("color_nombre"),object2.getString("hexadecimal"));
                                InventarioVendedor inventarioVendedor = new InventarioVendedor(Integer.parseInt(object2.getString("inventarioVenta_id")),Integer.parseInt(object2.getString("cantidad")),color);
                                inventarioVendedors.add(inventarioVendedor);
                            }
                            // cantidad_disponible and precio_minimo are taken from the article row
                            // as sent; they are not derived from the color entries above.
                            ArticuloConsignacion articuloConsignacion = new ArticuloConsignacion(object.getString("marca"),object.getString("modelo"),imagen,Integer.parseInt(object.getString("cantidad_disponible")),consignacion,Double.parseDouble(object.getString("precio_minimo")),inventarioVendedors);
                            articuloConsignacions.add(articuloConsignacion);
                        }
                        listener.consultaSuccess(articuloConsignacions);
                    }else{
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException err) {
                    // A malformed nested color string also lands here and discards the whole list,
                    // not just that article.
                    err.printStackTrace();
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
     * Returns cantidad units of one product color from a consignment inventory row; personal must
     * be non-null because its id is read while the parameters are built.
     */
    public void eliminarArticuloConsignacion(final Context context, final int inventarioVentas, final int cantidad, final int producto, final int color, final PersonalVenta personal, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/inventario/DevolucionArticulo.php";
        Map<String, String> params = new HashMap<>();
        params.put("inventario_id",String.valueOf(inventarioVentas));
        params.put("cantidad",String.valueOf(cantidad));
        params.put("producto_id",String.valueOf(producto));
        params.put("color_id",String.valueOf(color));
        params.put("personalVenta_id",String.valueOf(personal.getId()));
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                if(result.length() > 0){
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
     * Records a consignment sale of cantidad units drawn from one inventory row for the given
     * seller id; the reply text is passed on.
     */
    public void registrarVenta(final Context context, final int cantidad, final int inventarioVenta_id, final int vendedor, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/ventas/VentaConsignacion.php";
        Map<String, String> params = new HashMap<>();
        params.put("cantidad",String.valueOf(cantidad));
        params.put("inventario_id",String.valueOf(inventarioVenta_id));
        params.put("vendedor_id",String.valueOf(vendedor));
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                if(result.length() > 0){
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
     * Lists a client's sales report lines; each row carries an image, a category with its type, a
     * color, the sale figures and a tipo value kept in the detalleReporte.
     */
    public void recibirVenta(final Context context, final Cliente cliente, final DAO.OnResultadoListaConsulta<detalleReporte> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Reportes/VentasClientes.php";
        Map<String, String> params = new HashMap<>();
        params.put("cliente_id",String.valueOf(cliente.getIdCliente()));
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if(jsonArray.length() > 0){
                        List<detalleReporte> detalleReportes = new ArrayList<>();
                        for(int i = 0; i<jsonArray.length();i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Imagen imagen = new Imagen(object.getString("imagen_nombre"), object.getString("imagen_url"));
                            TipoProducto tipoProducto = new TipoProducto(Integer.parseInt(object.getString("tipoProducto_id")));
                            CategoriaProducto categoriaProducto = new CategoriaProducto(Integer.parseInt(object.getString("categoriaProducto_id")), object.getString("categoriaProducto_nombre"), tipoProducto);
                            Color color = new Color(Integer.parseInt(object.getString("color_id")), object.getString("color"), object.getString("hexadecimal"));
                            // cantidad, precio and total are parsed independently, and total is
                            // not checked against cantidad times precio; for example, 3 units at
                            // "10.0" with a total of "30.0" are stored exactly as sent.
                            detalleReporte detalleReporte = new detalleReporte(imagen, categoriaProducto, color, object.getString("marca"), object.getString("modelo"), Integer.parseInt(object.getString("cantidad")), Double.parseDouble(object.getString("precio")), Double.parseDouble(object.getString("total")), object.getString("fecha"), Integer.parseInt(object.getString("producto_id")), Integer.parseInt(object.getString("ventaconsignacion_id")), object.getString("tipo"));
                            detalleReportes.add(detalleReporte);
                        }
                        listener.consultaSuccess(detalleReportes);
                    }else{
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * Lists a client's paid sales as sent by the server, one Pedido per row with payment date,
     * article count, total and sale date.
     */
    public void reporteVentasEntregado(final Context context, final String cliente_id, final DAO.OnResultadoListaConsulta<Pedido> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/ventas/VentaClientePagada.php";
        Map<String, String> params = new HashMap<>();
        params.put("cliente_id",cliente_id);
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        if(jsonArray.length()>0){
                            List<Pedido> pedidos = new ArrayList<>();
                            for(int i = 0; i<jsonArray.length();i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                // cliente_id comes from the argument, not the response, and is
                                // parsed again for every row; a non-numeric id throws
                                // NumberFormatException, which this catch does not cover, but an
                                // empty array never reaches the parse.
                                Pedido pedido = new Pedido(Integer.parseInt(cliente_id),object.getString("fechaPago"),Integer.parseInt(object.getString("articulos")),Double.parseDouble(object.getString("total")),object.getString("fechaVenta"));
                                pedidos.add(pedido);
                            }
                            listener.consultaSuccess(pedidos);
                        }else{
                            listener.consultaSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Fetches the report lines for one client and one date; the fecha string goes to the server
     * unchanged.
     */
    public void detallesVentasEntregado(final Context context, final String cliente_id, final String fecha, final DAO.OnResultadoListaConsulta<detalleReporte> listener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/consignacion/vista/ventas/DetallesVentas.php";
        Map<String, String> params = new HashMap<>();
        params.put("cliente_id",cliente_id);
        params.put("fecha",fecha);
        new Peticion.POST(context, url, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if(jsonArray.length() > 0){
                        List<detalleReporte> detalleReportes = new ArrayList<>();
                        for(int i = 0; i<jsonArray.length();i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Imagen imagen = new Imagen(object.getString("imagen_nombre"), object.getString("imagen_url"));
                            TipoProducto tipoProducto = new TipoProducto(Integer.parseInt(object.getString("tipoProducto_id")));
                            // Unlike recibirVenta, the category is built from its name alone and
                            // detalleReporte is created without tipo, so rows from this endpoint
                            // need no categoriaProducto_id or tipo key.
                            CategoriaProducto categoriaProducto = new CategoriaProducto(object.getString("categoriaProducto_nombre"), tipoProducto);
                            Color color = new Color(Integer.parseInt(object.getString("color_id")), object.getString("color"), object.getString("hexadecimal"));
                            detalleReporte detalleReporte = new detalleReporte(imagen, categoriaProducto, color, object.getString("marca"), object.getString("modelo"), Integer.parseInt(object.getString("cantidad")), Double.parseDouble(object.getString("precio")), Double.parseDouble(object.getString("total")), object.getString("fecha"), Integer.parseInt(object.getString("producto_id")), Integer.parseInt(object.getString("ventaconsignacion_id")));
                            detalleReportes.add(detalleReporte);
                        }
                        listener.consultaSuccess(detalleReportes);
                    }else{
                        listener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
