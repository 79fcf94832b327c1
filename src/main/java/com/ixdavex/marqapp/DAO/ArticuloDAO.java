package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.CategoriaProducto;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Producto;
import com.ixdavex.marqapp.Entidades.TipoProducto;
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
 * Patron singleton para acceder a lista de articulo y todas estas conbinaciones
 **/
public class ArticuloDAO{

    /**
     * Holds the single shared instance, which getInstance fills on first use. The class keeps no
     * other state, so each call builds its own request and list.
     */
    public static ArticuloDAO articuloDAO; //instancia unica de la clase

    /**
     * Private, so instances only come from getInstance.
     */
    private ArticuloDAO(){
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static ArticuloDAO getInstance(){
        if(articuloDAO == null){
            articuloDAO = new ArticuloDAO();
        }
        return articuloDAO;
    }

    /**
     * Lists articles without colour inventory. Each row becomes an Articulo holding its Imagen and
     * a Producto whose category has no id. This is the only list that reads nombreImagen, and it
     * uses the same constructor for every category.
     */
    public void listarArticulo(Context context, String carpeta, final int usuario, final DAO.OnResultadoListaConsulta<Articulo> onConsultaListener) {
        // carpeta is appended as the file name and usuario as a query value, both without
        // encoding. For example, carpeta "lista.php" and usuario 7 give HOST +
        // "android/VentasMarquesadaV.3.3/ventas/vista/Articulo/lista.php?usuario=7".
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Articulo/"+carpeta+"?usuario="+usuario;

        Peticion.GET get = new Peticion.GET(context, url);
        get.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos un array donde iran todos los articulos
                        List<Articulo> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            // Every key read from this row must be present. A missing key or an
                            // unparseable nested array throws JSONException, and the catch below
                            // then drops the whole response. One bad row means the listener gets
                            // null instead of a partial list.
                            JSONObject rowData = data.getJSONObject(j);
                            //creamos el objeto de tipo imagen que ira dentro de articulo
                            Imagen imagen = new Imagen(rowData.getString("imagen_nombre"),rowData.getString("url"));
                            //creamos obejeto de tipo tipo_producto que ira dentro de categoriaProducto
                            TipoProducto tipoProducto= new TipoProducto(Integer.parseInt(rowData.getString("tipoProducto_id")),rowData.getString("tipoProducto_nombre"));
                            //creamos objeto de tipo categoriaProducto que ira dentro de producto
                            CategoriaProducto categoriaProducto = new CategoriaProducto(rowData.getString("categoriaProducto_nombre"),tipoProducto);
                            //creamos un objeto de tipo producto que ira dentro de articulo
                            Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                            //creamos el objeto de tipo articulos
                            Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"), rowData.getString("promocion"),rowData.getString("nombreImagen"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto);
                            //lo agregamos a la lista
                            lista.add(articulo);
                        }
                        // Articles keep the order in which the server sent the rows.
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        // An empty array is reported as success with null, not an empty list.
                        // Callers must check for null before iterating.
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not a JSON array, or any row that fails to parse, also ends
                    // as consultaSuccess(null). Callers cannot tell this apart from an empty
                    // result.
                    onConsultaListener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String message, int codigo) {
                // Only failures reported by Peticion reach consultaFailed. The message and codigo
                // are passed on unchanged.
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }
    /**
     * Lists articles together with the per-colour inventory of each one. The shape of each
     * Articulo depends on its category name, as the branches below show.
     */
    public void listarArticuloColor(Context context, String carpeta, final int usuario, final DAO.OnResultadoListaConsulta<Articulo> onConsultaListener) {

        // This endpoint takes the user as usuario_id, while listarArticulo sends the same value as
        // usuario.
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Articulo/"+carpeta+"?usuario_id="+usuario;
        Peticion.GET get = new Peticion.GET(context, url);
        get.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos un array donde iran todos los articulos
                        List<Articulo> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            // Unlike the other article lists, this one also reads
                            // categoriaProducto_id, so every row here must carry it.
                            JSONObject rowData = data.getJSONObject(j);
                            //creamos el objeto de tipo imagen que ira dentro de articulo
                            Imagen imagen = new Imagen(rowData.getString("imagen_nombre"),rowData.getString("url"));
                            //creamos obejeto de tipo tipo_producto que ira dentro de categoriaProducto
                            TipoProducto tipoProducto= new TipoProducto(Integer.parseInt(rowData.getString("tipoProducto_id")),rowData.getString("tipoProducto_nombre"));
                            //creamos objeto de tipo categoriaProducto que ira dentro de producto
                            CategoriaProducto categoriaProducto = new CategoriaProducto(Integer.parseInt(rowData.getString("categoriaProducto_id")),rowData.getString("categoriaProducto_nombre"),tipoProducto);
                            //colores
                            JSONArray colores = new JSONArray(rowData.getString("color"));
                            // The colores array parsed just above may arrive as a nested JSON
                            // array or as text holding one. getString returns the array's text
                            // form in the first case, and new JSONArray accepts both forms. An
                            // empty array gives an article with an empty inventory list, not null.
                            List<InventarioVenta> inventarioVenta = new ArrayList<>();
                            for (int o=0; o<colores.length(); o++){
                                // Only a colour whose cantidad text is exactly "0" is dropped,
                                // because the test compares the raw string before any parsing.
                                // Every other value is kept and parsed. A zero-stock colour
                                // therefore never reaches this article's inventory list.
                                JSONObject colorData = colores.getJSONObject(o);
                                //creamos objeto de cantidad mayor a 0
                                if(!colorData.getString("cantidad").equals("0")) {
                                    Color color = new Color(Integer.parseInt(colorData.getString("color_id")),colorData.getString("color_nombre"),colorData.getString("hexadecimal"));
                                    // Entries kept here carry their inventarioVenta_id together
                                    // with the parsed cantidad and the colour.
                                    inventarioVenta.add(new InventarioVenta(Integer.parseInt(colorData.getString("inventarioVenta_id")),Integer.parseInt(colorData.getString("cantidad")),color));
                                }

                            }
                            // The category name decides which Articulo constructor is used.
                            // "Teléfono" rows also read tipo, producto_modelo and
                            // precio_consignacion. "Chip" rows are built without promocion. Every
                            // other category reads promocion. The match is exact and
                            // case-sensitive, accent included, so a row whose name differs in any
                            // character falls to the last branch and must then carry a promocion
                            // field.
                            if(rowData.getString("categoriaProducto_nombre").equals("Teléfono")){
                                //creamos un objeto de tipo producto que ira dentro de articulo con tipo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto,rowData.getString("tipo"));
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,Integer.parseInt(rowData.getString("producto_modelo")),Double.parseDouble(rowData.getString("precio_consignacion")),rowData.getString("promocion"));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else if(rowData.getString("categoriaProducto_nombre").equals("Chip")){
                                //creamos un objeto de tipo producto que ira dentro de articulo sin promocion
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta);
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else{
                                //creamos un objeto de tipo producto que ira dentro de articulo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,rowData.getString("promocion"));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }
                        }
                        // The list holds one Articulo per row, whatever branch built it.
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }
    /**
     * Loads the colour inventory of one product for one user. personalVenta.getUsuario() and
     * articulo.getProducto() must be non-null, because their ids are read before the request is
     * sent. Every InventarioVenta in the result points back to the same articulo and personalVenta
     * passed in.
     */
    public void colores(Context context, final Articulo articulo,final PersonalVenta personalVenta, final DAO.OnResultadoListaConsulta<InventarioVenta> onConsultaListener) {
        String carpeta = "/dao/ruta/catalogo/consultaColor.php";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";
        Map<String, String> params = new HashMap<>();
        // Both ids travel as POST form fields, as decimal text.
        params.put("usuario",String.valueOf(personalVenta.getUsuario().getId()));
        params.put("producto", String.valueOf(articulo.getProducto().getId()));
        Peticion.POST post = new Peticion.POST(context, url, params);

        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la respuesta no es vacia
                    if(result.length() > 0){
                        //creamos una lista donde iran todos los colores
                        List<InventarioVenta> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            // Each row carries only the colour name and hexadecimal here, so the
                            // Color is built without a colour id.
                            JSONObject jsonObject = data.getJSONObject(j);
                            //creamos un obejto de tipo color
                            Color color = new Color(jsonObject.getString("color"),jsonObject.getString("hexadecimal"));

                            // Each entry carries inventarioVenta_id and cantidad, both parsed as
                            // integers.
                            lista.add(new InventarioVenta(Integer.parseInt(jsonObject.getString("inventarioVenta_id")),Integer.parseInt(jsonObject.getString("cantidad")),articulo,personalVenta,color));
                            //lo agregamos a la lista

                        }
                        // Colours keep the server's order.
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }
    /**
     * Loads the characteristics of one product. articulo.getProducto() must be non-null, because
     * its id goes into the query string before the request. Each Caracteristica keeps a reference
     * to the articulo passed in.
     */
    public void caracteristica(Context context, final Articulo articulo, final DAO.OnResultadoListaConsulta<Caracteristica> onConsultaListener) {
        String carpeta = "/dao/ruta/catalogo/consultaCaracteristica.php";
        // For example, a product id of 15 ends the URL with
        // "consultaCaracteristica.php?producto=15".
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"?producto="+articulo.getProducto().getId();

        Peticion.GET get = new Peticion.GET(context, url);
        get.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos una lista donde iran todas las caracteristicas
                        List<Caracteristica> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            // Each row needs both nombre and descripcion. If either is missing,
                            // the whole list is reported as null.
                            JSONObject jsonObject = data.getJSONObject(j);
                            //creamos objeto de tipo caracteristica
                            Caracteristica caracteristica = new Caracteristica(jsonObject.getString("nombre"),jsonObject.getString("descripcion"),articulo);
                            lista.add(caracteristica);
                            //lo agregamos a la lista

                        }
                        // The list holds one characteristic per row, in server order.
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }

    /**
     * Loads the stock of a sales point, sending puntoVenta and tipo as POST fields. Colours are
     * not filtered by quantity here, so zero-stock colours stay in each article's inventory.
     * Categories have no id. Only "Teléfono" rows get the extended constructor, and no branch
     * reads promocion.
     */
    public void inventarioGeneral(Context context, String puntoVenta, String tipo, final DAO.OnResultadoListaConsulta<Articulo> onConsultaListener) {
        String carpeta = "/dao/ruta/catalogo/inventarioAlmacenCopia.php";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";

        Map<String, String> params = new HashMap<>();
        // Both values are sent as given. The request is built the same way whether they are empty
        // or not.
        params.put("puntoVenta",puntoVenta);
        params.put("tipo", tipo);
        Peticion.POST post = new Peticion.POST(context, url, params);
        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos un array donde iran todos los articulos
                        List<Articulo> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            JSONObject rowData = data.getJSONObject(j);
                            //creamos el objeto de tipo imagen que ira dentro de articulo
                            Imagen imagen = new Imagen(rowData.getString("imagen_nombre"),rowData.getString("url"));
                            //creamos obejeto de tipo tipo_producto que ira dentro de categoriaProducto
                            TipoProducto tipoProducto= new TipoProducto(Integer.parseInt(rowData.getString("tipoProducto_id")),rowData.getString("tipoProducto_nombre"));
                            //creamos objeto de tipo categoriaProducto que ira dentro de producto
                            CategoriaProducto categoriaProducto = new CategoriaProducto(rowData.getString("categoriaProducto_nombre"),tipoProducto);
                            //colores
                            JSONArray colores = new JSONArray(rowData.getString("color"));
                            // Every colour entry is kept, each with its inventarioVenta_id,
                            // cantidad and colour.
                            List<InventarioVenta> inventarioVenta = new ArrayList<>();
                            for (int o=0; o<colores.length(); o++){
                                JSONObject colorData = colores.getJSONObject(o);
                                Color color = new Color(Integer.parseInt(colorData.getString("color_id")),colorData.getString("color_nombre"),colorData.getString("hexadecimal"));
                                inventarioVenta.add(new InventarioVenta(Integer.parseInt(colorData.getString("inventarioVenta_id")),Integer.parseInt(colorData.getString("cantidad")),color));


                            }
                            // "Teléfono" rows read tipo, producto_modelo and precio_consignacion.
                            // All other categories, "Chip" included, share the plain constructor.
                            if(rowData.getString("categoriaProducto_nombre").equals("Teléfono")){
                                //creamos un objeto de tipo producto que ira dentro de articulo con tipo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto,rowData.getString("tipo"));
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,Integer.parseInt(rowData.getString("producto_modelo")),Double.parseDouble(rowData.getString("precio_consignacion")));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else {
                                //creamos un objeto de tipo producto que ira dentro de articulo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta);
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }

                        }
                        // An empty inventory list inside an article does not stop it from being
                        // listed.
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }




            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }

    /**
     * Same request shape and parsing as inventarioGeneral, against the orders endpoint. Here the
     * Producto is built once before the category branch, so "Teléfono" products carry no tipo, and
     * the row does not need that field.
     */
    public void inventarioGeneralPedido(Context context, String puntoVenta, String tipo, final DAO.OnResultadoListaConsulta<Articulo> onConsultaListener) {
        String carpeta = "/dao/ruta/catalogo/inventarioAlmacenPedidos.php";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";

        Map<String, String> params = new HashMap<>();
        params.put("puntoVenta", puntoVenta);
        params.put("tipo", tipo);
        Peticion.POST post = new Peticion.POST(context, url, params);
        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos un array donde iran todos los articulos
                        List<Articulo> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            // Missing keys in this row discard the whole response, as in the other
                            // lists.
                            JSONObject rowData = data.getJSONObject(j);
                            //creamos el objeto de tipo imagen que ira dentro de articulo
                            Imagen imagen = new Imagen(rowData.getString("imagen_nombre"),rowData.getString("url"));
                            //creamos obejeto de tipo tipo_producto que ira dentro de categoriaProducto
                            TipoProducto tipoProducto= new TipoProducto(Integer.parseInt(rowData.getString("tipoProducto_id")),rowData.getString("tipoProducto_nombre"));
                            //creamos objeto de tipo categoriaProducto que ira dentro de producto
                            CategoriaProducto categoriaProducto = new CategoriaProducto(rowData.getString("categoriaProducto_nombre"),tipoProducto);
                            //creamos objeto de tipo producto que ira dentro de articulo
                            Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                            //colores
                            JSONArray colores = new JSONArray(rowData.getString("color"));
                            // Zero-stock colours are kept here too, each with its
                            // inventarioVenta_id.
                            List<InventarioVenta> inventarioVenta = new ArrayList<>();
                            for (int o=0; o<colores.length(); o++){
                                JSONObject colorData = colores.getJSONObject(o);
                                Color color = new Color(Integer.parseInt(colorData.getString("color_id")),colorData.getString("color_nombre"),colorData.getString("hexadecimal"));
                                inventarioVenta.add(new InventarioVenta(Integer.parseInt(colorData.getString("inventarioVenta_id")),Integer.parseInt(colorData.getString("cantidad")),color));


                            }
                            // "Teléfono" rows still need producto_modelo and precio_consignacion,
                            // even though the Producto was built without tipo.
                            if(rowData.getString("categoriaProducto_nombre").equals("Teléfono")){
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,Integer.parseInt(rowData.getString("producto_modelo")),Double.parseDouble(rowData.getString("precio_consignacion")));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else {
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta);
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }

                        }
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }




            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }

    /**
     * Returns plain Color objects for one user and product, with name and hexadecimal only. No
     * inventory quantity or id is read, and nothing links them back to an article.
     */
    public void coloresPorUsuario(Context context, int personalVenta,int producto, final DAO.OnResultadoListaConsulta<Color> onConsultaListener) {
        String carpeta = "/dao/ruta/catalogo/consultaColorUsuario.php";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";

        Map<String, String> params = new HashMap<>();
        // The user and product ids are sent as decimal text under usuario_id and producto_id.
        params.put("usuario_id",String.valueOf(personalVenta));
        params.put("producto_id", String.valueOf(producto));
        Peticion.POST post = new Peticion.POST(context, url, params);

        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la respuesta no es vacia
                    if(result.length() > 0){
                        //creamos una lista donde iran todos los colores
                        List<Color> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            // Each row must carry color and hexadecimal. If either is missing, the
                            // listener gets null.
                            JSONObject jsonObject = data.getJSONObject(j);
                            //creamos un obejto de tipo color
                            Color color = new Color(jsonObject.getString("color"),jsonObject.getString("hexadecimal"));
                            lista.add(color);
                        }
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }

    /**
     * Sends the given json text unchanged as a single form field named json. The reply is expected
     * to be one JSON object, not an array, and is handed to the listener as parsed.
     */
    public void recibirTiempoStock(Context context, final String json, final DAO.OnResultadoConsulta<JSONObject> onConsultaListener){
        String carpeta = "/ventas/vista/stock/IndexStock.php";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";

        Map<String, String> params = new HashMap<>();
        params.put("json",json);

        Peticion.POST post = new Peticion.POST(context, url, params);
        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body gives null without any parsing attempt. A non-empty body that is
                // not a JSON object also gives null, through the catch.
                if(result.length() > 0) {
                    try {
                        // The object is passed on as is, so callers read its keys themselves.
                        JSONObject jsonObject = new JSONObject(result);
                        onConsultaListener.consultaSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onConsultaListener.consultaSuccess(null);
                    }
                }else {
                    onConsultaListener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }

    /**
     * Sends key as a single POST field and hands back the raw response text. The text is never
     * parsed here, so any content counts as success.
     */
    public void cancelarTiempoVenta(Context context, String key, final DAO.OnResultadoConsulta<String> onConsultaListener){
        String carpeta = "/ventas/vista/stock/finalizarTiempo.php";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";

        Map<String, String> params = new HashMap<>();
        params.put("key",key);

        Peticion.POST post = new Peticion.POST(context, url, params);
        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Only an empty body is turned into null. Any other text, including an error
                // message from the server, reaches consultaSuccess unchanged.
                if(result.length() > 0) {
                    onConsultaListener.consultaSuccess(result);
                }else {
                    onConsultaListener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }
    /**
     * tipo serves twice: as the file name at the end of the path and as the tipo POST field. For
     * example, tipo "pedido.php" posts to HOST +
     * "android/VentasMarquesadaV.3.3/ventas/vista/Articulo/pedido.php" with tipo=pedido.php in the
     * body.
     */
    public void listarArticuloPedido(Context context, String puntoVenta, String tipo, final DAO.OnResultadoListaConsulta<Articulo> onConsultaListener) {
        String carpeta = "/ventas/vista/Articulo/"+tipo+"";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";
        Map<String, String> params = new HashMap<>();
        params.put("puntoVenta", puntoVenta);
        // puntoVenta and tipo go as form fields next to the path chosen by tipo.
        params.put("tipo", tipo);
        Peticion.POST post = new Peticion.POST(context, url, params);
        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos un array donde iran todos los articulos
                        List<Articulo> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            JSONObject rowData = data.getJSONObject(j);
                            //creamos el objeto de tipo imagen que ira dentro de articulo
                            Imagen imagen = new Imagen(rowData.getString("imagen_nombre"),rowData.getString("url"));
                            //creamos obejeto de tipo tipo_producto que ira dentro de categoriaProducto
                            TipoProducto tipoProducto= new TipoProducto(Integer.parseInt(rowData.getString("tipoProducto_id")),rowData.getString("tipoProducto_nombre"));
                            //creamos objeto de tipo categoriaProducto que ira dentro de producto
                            CategoriaProducto categoriaProducto = new CategoriaProducto(rowData.getString("categoriaProducto_nombre"),tipoProducto);
                            //colores
                            JSONArray colores = new JSONArray(rowData.getString("color"));
                            List<InventarioVenta> inventarioVenta = new ArrayList<>();
                            for (int o=0; o<colores.length(); o++){
                                JSONObject colorData = colores.getJSONObject(o);
                                //creamos objeto de cantidad mayor a 0
                                if(!colorData.getString("cantidad").equals("0")) {
                                    Color color = new Color(Integer.parseInt(colorData.getString("color_id")),colorData.getString("color_nombre"),colorData.getString("hexadecimal"));
                                    // These inventory entries are built without
                                    // inventarioVenta_id, so that key is not read from this
                                    // response.
                                    inventarioVenta.add(new InventarioVenta(Integer.parseInt(colorData.getString("cantidad")),color));
                                }

                            }
                            // Same three-way split as listarArticuloColor: "Teléfono" with tipo
                            // and prices, "Chip" without promocion, and every other category with
                            // promocion.
                            if(rowData.getString("categoriaProducto_nombre").equals("Teléfono")){
                                //creamos un objeto de tipo producto que ira dentro de articulo con tipo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto,rowData.getString("tipo"));
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,Integer.parseInt(rowData.getString("producto_modelo")),Double.parseDouble(rowData.getString("precio_consignacion")),rowData.getString("promocion"));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else if(rowData.getString("categoriaProducto_nombre").equals("Chip")){
                                //creamos un objeto de tipo producto que ira dentro de articulo sin promocion
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta);
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else{
                                //creamos un objeto de tipo producto que ira dentro de articulo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,rowData.getString("promocion"));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }

                        }
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }
    /**
     * Lists chips for one user. tipo picks the file name in the path, as in listarArticuloPedido,
     * and only usuario_id is sent in the body. Colours are not filtered by quantity, and the
     * Producto is built once without tipo.
     */
    public void listarChips(Context context, String puntoVenta, String tipo, final int usuario, final DAO.OnResultadoListaConsulta<Articulo> onConsultaListener) {
        String carpeta = "/ventas/vista/Articulo/"+tipo+"";
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3"+carpeta+"";
        Map<String, String> params = new HashMap<>();
        // The user id is sent as decimal text.
        params.put("usuario_id", String.valueOf(usuario));
        Peticion.POST post = new Peticion.POST(context, url, params);
        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos un array donde iran todos los articulos
                        List<Articulo> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            // Each row is parsed the same way as in inventarioGeneralPedido, so it
                            // needs the same keys.
                            JSONObject rowData = data.getJSONObject(j);
                            //creamos el objeto de tipo imagen que ira dentro de articulo
                            Imagen imagen = new Imagen(rowData.getString("imagen_nombre"),rowData.getString("url"));
                            //creamos obejeto de tipo tipo_producto que ira dentro de categoriaProducto
                            TipoProducto tipoProducto= new TipoProducto(Integer.parseInt(rowData.getString("tipoProducto_id")),rowData.getString("tipoProducto_nombre"));
                            //creamos objeto de tipo categoriaProducto que ira dentro de producto
                            CategoriaProducto categoriaProducto = new CategoriaProducto(rowData.getString("categoriaProducto_nombre"),tipoProducto);
                            //creamos objeto de tipo producto que ira dentro de articulo
                            Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                            //colores
                            JSONArray colores = new JSONArray(rowData.getString("color"));
                            List<InventarioVenta> inventarioVenta = new ArrayList<>();
                            for (int o=0; o<colores.length(); o++){
                                JSONObject colorData = colores.getJSONObject(o);
                                Color color = new Color(Integer.parseInt(colorData.getString("color_id")),colorData.getString("color_nombre"),colorData.getString("hexadecimal"));
                                // Every colour is kept with its inventarioVenta_id, including
                                // those with cantidad 0.
                                inventarioVenta.add(new InventarioVenta(Integer.parseInt(colorData.getString("inventarioVenta_id")),Integer.parseInt(colorData.getString("cantidad")),color));


                            }
                            // "Teléfono" rows still read producto_modelo and precio_consignacion.
                            // Every other category uses the plain constructor.
                            if(rowData.getString("categoriaProducto_nombre").equals("Teléfono")){
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,Integer.parseInt(rowData.getString("producto_modelo")),Double.parseDouble(rowData.getString("precio_consignacion")));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else {
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta);
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }

                        }
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }

    /**
     * Lists articles for the administration views. carpeta is appended as the file name, as in
     * listarArticulo. The branching matches listarArticuloColor, but categories have no id and
     * inventory entries have no inventarioVenta_id.
     */
    public void listarArticulosAdministracion(Context context, String carpeta,final DAO.OnResultadoListaConsulta<Articulo> onConsultaListener) {
        String url = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Articulo/"+carpeta+"";
        // The POST goes out with no form fields at all.
        HashMap<String, String> params = new HashMap<>();
        Peticion.POST post = new Peticion.POST(context, url, params);
        post.getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray data = new JSONArray(result);
                    //si la lita no es vacia
                    if(data.length() > 0){
                        //creamos un array donde iran todos los articulos
                        List<Articulo> lista = new ArrayList<>();
                        //repetimos el procedimiento hasta que termine la lista
                        for(int j = 0; j <data.length(); j++){
                            JSONObject rowData = data.getJSONObject(j);
                            //creamos el objeto de tipo imagen que ira dentro de articulo
                            Imagen imagen = new Imagen(rowData.getString("imagen_nombre"),rowData.getString("url"));
                            //creamos obejeto de tipo tipo_producto que ira dentro de categoriaProducto
                            TipoProducto tipoProducto= new TipoProducto(Integer.parseInt(rowData.getString("tipoProducto_id")),rowData.getString("tipoProducto_nombre"));
                            //creamos objeto de tipo categoriaProducto que ira dentro de producto
                            CategoriaProducto categoriaProducto = new CategoriaProducto(rowData.getString("categoriaProducto_nombre"),tipoProducto);
                            //colores
                            JSONArray colores = new JSONArray(rowData.getString("color"));
                            List<InventarioVenta> inventarioVenta = new ArrayList<>();
                            for (int o=0; o<colores.length(); o++){
                                JSONObject colorData = colores.getJSONObject(o);
                                //creamos objeto de cantidad mayor a 0
                                if(!colorData.getString("cantidad").equals("0")) {
                                    Color color = new Color(Integer.parseInt(colorData.getString("color_id")),colorData.getString("color_nombre"),colorData.getString("hexadecimal"));
                                    // Only colours whose cantidad is not exactly "0" get an entry,
                                    // and each entry holds just the quantity and the colour.
                                    inventarioVenta.add(new InventarioVenta(Integer.parseInt(colorData.getString("cantidad")),color));
                                }

                            }
                            // "Teléfono" rows need tipo, producto_modelo, precio_consignacion and
                            // promocion. "Chip" rows need none of these. Other categories need
                            // promocion.
                            if(rowData.getString("categoriaProducto_nombre").equals("Teléfono")){
                                //creamos un objeto de tipo producto que ira dentro de articulo con tipo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto,rowData.getString("tipo"));
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,Integer.parseInt(rowData.getString("producto_modelo")),Double.parseDouble(rowData.getString("precio_consignacion")),rowData.getString("promocion"));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else if(rowData.getString("categoriaProducto_nombre").equals("Chip")){
                                //creamos un objeto de tipo producto que ira dentro de articulo sin promocion
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta);
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }else{
                                //creamos un objeto de tipo producto que ira dentro de articulo
                                Producto producto = new Producto(Integer.parseInt(rowData.getString("producto_id")),rowData.getString("codigo"),categoriaProducto);
                                //creamos el objeto de tipo articulos
                                Articulo articulo = new Articulo(rowData.getString("marca"), rowData.getString("modelo"),Double.parseDouble(rowData.getString("precio_minimo")),Integer.parseInt(rowData.getString("cantidad")),imagen,producto,inventarioVenta,rowData.getString("promocion"));
                                //lo agregamos a la lista
                                lista.add(articulo);
                            }

                        }
                        onConsultaListener.consultaSuccess(lista);
                    }else{
                        onConsultaListener.consultaSuccess(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onConsultaListener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String message, int codigo) {
                onConsultaListener.consultaFailed(message,codigo);
            }
        });
    }

}
