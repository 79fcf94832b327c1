/*
 * Sends notification-related requests to the backend and converts the replies for callbacks: token
 * registration and state changes, several kinds of push-message sends, the sender's notification
 * history, and lookups of new articles for promotion notices. Each method builds a URL from
 * Constantes.HOST and a fixed script, sends a POST (or, in one case, a GET) through Peticion, and
 * answers only through the listener inside the asynchronous callbacks. The send methods pass the
 * raw reply text through, the token methods parse it into a JSONObject, and the list methods walk
 * a response flag and a data payload into Notificacion or Articulo entities. Where a reply is
 * parsed, a negative flag, an empty result or unparseable JSON becomes consultaSuccess(null).
 * Transport errors always go to consultaFailed.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.Entidades.CategoriaProducto;
import com.ixdavex.marqapp.Entidades.Color;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.Notificacion;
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

public class NotificacionDAO {

    /**
     * Created eagerly when the class loads, so getInstance only builds a new one if this public
     * field has been set to null.
     */
    public static NotificacionDAO notificacionDAO = new NotificacionDAO();

    /**
     * Returns the shared instance, recreating it if the field was cleared.
     */
    public static NotificacionDAO getInstance(){
        if (notificacionDAO == null){
            notificacionDAO = new NotificacionDAO();
        }

        return notificacionDAO;
    }


    //Registro validacion token registro
    public void registroToken(final Context context, String json
            , final DAO.OnResultadoConsulta<JSONObject> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/registroToken.php";

        // The caller supplies an already serialized JSON string; it is sent unchanged as the
        // single form field json.
        Map<String, String> params = new HashMap<>();
        params.put("json", json);

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                // An empty body is reported as null without any attempt to parse it; a non-empty
                // body must be a JSON object, otherwise JSONException also yields null.
                if (resultado.length() > 0){
                    try {
                        JSONObject jsonObject = new JSONObject(resultado);
                        // The whole reply object is handed over uninterpreted; the caller reads
                        // whatever status fields the server sends.
                        onResultadoConsulta.consultaSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResultadoConsulta.consultaSuccess(null);
                    }
                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }

    //Enviar notificacion
    public void enviarNotificacion(final Context context, String Notificacion,
                                   boolean estadoNot, final DAO.OnResultadoConsulta<String> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/EnviaNotificacionNormal.php";

        Map<String, String> params = new HashMap<>();
        // The caller's text goes out under the key notificacion.
        params.put("notificacion", Notificacion);

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                // The reply text is passed back raw, including an empty string; only a null reply
                // becomes a null result, and no JSON parsing is done, so there is no JSONException
                // path.
                if (resultado != null){

                        onResultadoConsulta.consultaSuccess(resultado);

                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }

    //enviar notificacion traspaso
    public void enviarNotificacionTraspaso(final Context context, String Notificacion,
                                   final DAO.OnResultadoConsulta<String> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas//vista/Notificaciones/enviarNotificacionTraspaso.php";

        Map<String, String> params = new HashMap<>();
        // Unlike the other send methods, the payload goes under the key traspaso.
        params.put("traspaso", Notificacion);

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                // Same raw pass-through as enviarNotificacion: any non-null text reaches the
                // caller unchanged.
                if (resultado != null){

                    onResultadoConsulta.consultaSuccess(resultado);

                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }


    //actualizar el token de la notificacion
    public void actualizarToken(final Context context, String json
            , final DAO.OnResultadoConsulta<JSONObject> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/cambioEstadoToken.php";

        Map<String, String> params = new HashMap<>();
        // Same request and reply handling as registroToken, aimed at the token-state script.
        params.put("json", json);

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                if (resultado.length() > 0){
                    try {
                        JSONObject jsonObject = new JSONObject(resultado);
                        onResultadoConsulta.consultaSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResultadoConsulta.consultaSuccess(null);
                    }
                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }

    //Desactivar Notificaciones
    public void desactivarNotificaciones(Context context, String json,
                                         final DAO.OnResultadoConsulta<String> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/activarDesactivarNotificacion.php";

        Map<String, String> params = new HashMap<>();
        // The JSON payload is posted and the reply comes back as raw text, not parsed.
        params.put("json", json);
        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                // An empty reply becomes null; any other text, whether JSON or not, is passed
                // through.
                if (resultado.length() > 0){
                        onResultadoConsulta.consultaSuccess(resultado);
                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }


    //Listar historial de notificaciones
    public void listarHistorial(final Context context, int idVendedor,
                           final DAO.OnResultadoListaConsulta<Notificacion> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/historialNotificaciones.php";

        Map<String, String> params = new HashMap<>();
        // The vendor id is sent as decimal text under the key emisor; for example, 42 is sent as
        // "42".
        params.put("emisor", String.valueOf(idVendedor));

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                if (resultado != null){
                    try {
                        // This reply is expected as a JSON array whose first element wraps the
                        // result; a top-level object raises JSONException and yields null.
                        JSONArray objeto = new JSONArray(resultado);

                        if (objeto.length() > 0){
                            // Only element 0 is read; any further elements in the outer array are
                            // ignored.
                            JSONObject jsonObject = objeto.getJSONObject(0);

                            // response must equal 1; 0 or any other number gives null, and getInt
                            // throws JSONException, handled as null, when the value is missing or
                            // not numeric.
                            if (jsonObject.getInt("response") == 1){

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                // An empty data array returns null rather than an empty list, so
                                // an empty history and a failed lookup look the same to the
                                // caller.
                                if (jsonArray.length() > 0){
                                    List<Notificacion> notificaciones = new ArrayList<>();

                                    for (int j = 0 ; j < jsonArray.length(); j++){
                                        final JSONObject  datos = jsonArray.getJSONObject(j);

                                        // Only id is converted to int; every other field,
                                        // including fecha and activo, is kept as the server's
                                        // text.
                                        Notificacion notificacion = new Notificacion(
                                                Integer.parseInt(datos.getString("id")),
                                                datos.getString("titulo"),
                                                datos.getString("notificacion"),
                                                datos.getString("tiponotificacion"),
                                                datos.getString("fecha"),
                                                datos.getString("emisor"),
                                                datos.getString("receptor"),
                                                datos.getString("activo"));

                                        notificaciones.add(notificacion);
                                    }

                                    // Entries keep the order in which the server sent them.
                                    onResultadoConsulta.consultaSuccess(notificaciones);
                                }else{
                                    onResultadoConsulta.consultaSuccess(null);
                                }

                            }else{
                                onResultadoConsulta.consultaSuccess(null);
                            }
                        }else{
                            onResultadoConsulta.consultaSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onResultadoConsulta.consultaSuccess(null);
                    }
                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }

    /**
     * Sends a location notification payload under the key notificacion and passes back the raw
     * reply text; only a null reply becomes null.
     */
    public void NotificacionUbicacion(final Context context, String Notificacion,
                                      final DAO.OnResultadoConsulta<String> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/EnviaNotificacionUbicacion.php";

        Map<String, String> params = new HashMap<>();
        params.put("notificacion", Notificacion);

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                if (resultado != null){
                    onResultadoConsulta.consultaSuccess(resultado);
                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }

    //enviar solicitud de actualizar ubicacion a cliente
    public void enviarActualizarUbicacion(final Context context, String notificacion,
                                          final DAO.OnResultadoConsulta<String> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/EnviarNotificacionActualizarUbicacion.php";

        Map<String, String> params = new HashMap<>();
        // Same request and reply handling as NotificacionUbicacion, with a different target
        // script.
        params.put("notificacion", notificacion);

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                if (resultado != null){
                    onResultadoConsulta.consultaSuccess(resultado);
                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }

    /**
     * Sends a logout notification payload; reply handling matches the other send methods, with raw
     * text passed through and null mapped to null.
     */
    public void NotificacionCerrarSesion(final Context context, String Notificacion,
                                         final DAO.OnResultadoConsulta<String> onResultadoConsulta){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/EnviaNotificacionCerrarSesion.php";

        Map<String, String> params = new HashMap<>();
        params.put("notificacion", Notificacion);

        new Peticion.POST(context, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                if (resultado != null){
                    onResultadoConsulta.consultaSuccess(resultado);
                }else{
                    onResultadoConsulta.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                onResultadoConsulta.consultaFailed(error, error_code);
            }
        });
    }

    /**
     * Posts the credit sale payload under credito and parses the whole reply as one JSONObject
     * without checking any flag; an empty or non-object body ends as null through the catch.
     */
    public void enviarNotificacionVentaCredito(final Context contexto, final String credito
            , final DAO.OnResultadoConsulta<JSONObject> listener){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Notificaciones/enviarNotificacionCredito.php";

        Map<String, String> params = new HashMap<>();
        params.put("credito", credito);

        new Peticion.POST(contexto, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                try {
                    JSONObject json = new JSONObject(resultado);
                    listener.consultaSuccess(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                listener.consultaFailed(error, error_code);
            }
        });

    }

    //Obtener articulos nuevos para la notificacion de promocion
    public void notificacionArticulosNuevosPromocion(final Context contexto,
                                          final DAO.OnResultadoListaConsulta<Articulo> listener){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Productos/ProductosNuevos.php";

        // No form parameters are sent; the request passes null to Peticion.POST instead of a map.
        new Peticion.POST(contexto, ruta, null).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                try {
                    final JSONObject objeto = new JSONObject(resultado);

                    // This reply is a single object, not the array used by listarHistorial; its
                    // response value must be 1.
                    if (objeto.getInt("response") == 1){

                        final JSONArray articulosArray = objeto.getJSONArray("data");

                        if (articulosArray.length() > 0){
                            List<Articulo> articulos = new ArrayList<>();

                            // Each article entry is expanded into its image, product type,
                            // category, product, color and feature list, built innermost first
                            // because each constructor takes the previous object.
                            for (int i = 0 ; i < articulosArray.length(); i++){

                                final JSONObject  datos = articulosArray.getJSONObject(i);
                                Imagen imagen = new Imagen(datos.getString("imagen_nombre"),
                                        datos.getString("imagen_url"));

                                TipoProducto tipoProducto = new TipoProducto(
                                        datos.getString("tipoProducto_nombre"));

                                CategoriaProducto categoriaProducto = new CategoriaProducto(
                                        datos.getString("categoriaProducto_nombre"),
                                        tipoProducto);

                                Producto producto = new Producto(
                                        Integer.parseInt(datos.getString("id")),
                                        categoriaProducto);

                                Color color = new Color(datos.getString("color_nombre"),
                                        datos.getString("hexadecimal"));

                                // A fresh list is made per article, so features never carry over
                                // between entries; an empty caracteristicas array gives an empty
                                // list, while a missing key raises JSONException and the whole
                                // result becomes null.
                                List<Caracteristica> caracteristicas = new ArrayList<>();

                                final JSONArray caracteristicaArray = datos.getJSONArray("caracteristicas");
                                for (int  j = 0; j < caracteristicaArray.length(); j++){
                                    final JSONObject  datos1 = caracteristicaArray.getJSONObject(j);

                                    Caracteristica caracteristica = new Caracteristica(
                                            datos1.getString("nombre"),
                                            datos1.getString("descripcion"));

                                    caracteristicas.add(caracteristica);
                                }

                                // cantidad must be integer text and both prices decimal text; for
                                // example, "3", "150.5" and "120" become 3, 150.5 and 120.0.
                                Articulo articulo = new Articulo(
                                        datos.getString("marca"),
                                        datos.getString("modelo"),
                                        Integer.parseInt(datos.getString("cantidad")),
                                        Double.parseDouble(datos.getString("precioConsigna")),
                                        Double.parseDouble(datos.getString("precioMinimo")),
                                        imagen,
                                        producto,
                                        color,
                                        caracteristicas);

                                articulos.add(articulo);
                            }

                            // One bad entry discards the whole list, because the catch wraps the
                            // entire loop.
                            listener.consultaSuccess(articulos);
                        }else{
                            listener.consultaSuccess(null);
                        }
                    }else{
                        listener.consultaSuccess(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                listener.consultaFailed(error, error_code);
            }
        });
    }

    public void notificacionArticulosNuevos(final Context contexto, String articulo,
                                                     final DAO.OnResultadoListaConsulta<Articulo> listener){

        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Productos/DatosProductoNuevo.php" +
                "?inventarioVenta_id="+articulo;

        // The requested id travels in the query string as inventarioVenta_id, so this call uses
        // GET with no form body.
        new Peticion.GET(contexto, ruta).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                try {
                    final JSONObject objeto = new JSONObject(resultado);

                    if (objeto.getInt("response") == 1){

                        // Here data is a single article object, not an array.
                        final JSONObject  datos= objeto.getJSONObject("data");

                        // An object with no keys counts as no article and gives null.
                        if (datos.length() > 0){

                            // The single article is returned in a one-element list, matching the
                            // list-shaped listener of notificacionArticulosNuevosPromocion.
                            List<Articulo> articulos = new ArrayList<>();
                            Imagen imagen = new Imagen(datos.getString("imagen_nombre"),
                                    datos.getString("imagen_url"));

                            TipoProducto tipoProducto = new TipoProducto(
                                    datos.getString("tipoProducto_nombre"));

                            CategoriaProducto categoriaProducto = new CategoriaProducto(
                                    datos.getString("categoriaProducto_nombre"),
                                    tipoProducto);

                            Producto producto = new Producto(
                                    Integer.parseInt(datos.getString("id")),
                                    categoriaProducto);

                            Color color = new Color(datos.getString("color_nombre"),
                                    datos.getString("hexadecimal"));

                            List<Caracteristica> caracteristicas = new ArrayList<>();

                            // Features follow the same rules as in the promotion list: an empty
                            // array gives an empty list, and a missing key gives a null result.
                            final JSONArray caracteristicaArray = datos.getJSONArray("caracteristicas");
                            for (int  j = 0; j < caracteristicaArray.length(); j++){
                                final JSONObject  datos1 = caracteristicaArray.getJSONObject(j);

                                Caracteristica caracteristica = new Caracteristica(
                                        datos1.getString("nombre"),
                                        datos1.getString("descripcion"));

                                caracteristicas.add(caracteristica);
                            }

                            Articulo articulo = new Articulo(
                                    datos.getString("marca"),
                                    datos.getString("modelo"),
                                    Integer.parseInt(datos.getString("cantidad")),
                                    Double.parseDouble(datos.getString("precioConsigna")),
                                    Double.parseDouble(datos.getString("precioMinimo")),
                                    imagen,
                                    producto,
                                    color,
                                    caracteristicas);

                            articulos.add(articulo);
                            listener.consultaSuccess(articulos);
                        }else{
                            listener.consultaSuccess(null);
                        }
                    }else{
                        listener.consultaSuccess(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON or a missing field ends as a null result.
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                // Transport errors reach consultaFailed unchanged.
                listener.consultaFailed(error, error_code);
            }
        });
    }

}
