/*
 * Handles client operations against the sales server: registering, updating and changing user
 * state, looking up client data, credit and debt, potential clients, and building client lists.
 * Lists come either as full Vendedor objects or as spinner entries. Each method packs its
 * arguments into form fields or a query string, sends an asynchronous request through Peticion,
 * and reports through a DAO listener, so results arrive in callbacks. Most methods forward the raw
 * reply text, with an empty body turned into null. The parsing methods map bad JSON to
 * consultaSuccess(null) too, leaving consultaFailed for failed requests.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;
import android.util.Log;

import com.ixdavex.marqapp.Entidades.Ciudad;
import com.ixdavex.marqapp.Entidades.ClaveCliente;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Credenciales;
import com.ixdavex.marqapp.Entidades.Limite;
import com.ixdavex.marqapp.Entidades.Permiso;
import com.ixdavex.marqapp.Entidades.PuntoVenta;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.Entidades.Vendedor;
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

public class ClienteDAO {
    /**
     * Single shared instance, created on the first getInstance call. The private constructor keeps
     * other code from making more with new.
     */
    public static ClienteDAO clienteDAO;

    private ClienteDAO(){

    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static ClienteDAO getInstance() {
        if (clienteDAO == null)
            clienteDAO = new ClienteDAO();
        return clienteDAO;
    }

    /**
     * Registers a client with its contact data plus point-of-sale and city ids, all sent as text
     * form fields. The reply is forwarded unparsed, with an empty body reported as null.
     */
    public void registroCliente(Context context, String nombre, String telefono, String direccion, String email, String idPuntoVenta, String idCiudad, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("nombre", nombre);
        parameter.put("telefono", telefono);
        parameter.put("direccion", direccion);
        parameter.put("email", email);
        parameter.put("puntoventa_id", idPuntoVenta);
        parameter.put("ciudad_id", idCiudad);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Cliente/RegistrarCliente.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if(response.length() > 0){
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Sends opcion unchanged as the activo field next to the user id. The reply must be a JSON
     * object, or the listener gets null.
     */
    public void eliminarCliente(Context context, int opcion, int idUsuario, final DAO.OnResultadoConsulta<JSONObject> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("usuario_id", String.valueOf(idUsuario));
        parameter.put("activo", String.valueOf(opcion));
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Cliente/cambiarEstadoUsuario.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The whole object is handed over as is, and the caller reads whatever
                            // fields the server put in it.
                            JSONObject jsonObject = new JSONObject(response);
                            listener.consultaSuccess(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Posts an opaque datos string to the credit-check endpoint and forwards the reply text.
     */
    public void consultarCliente(Context context, String datos, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("datos", datos);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Cliente/verificarCreditoCliente.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // The reply is logged under the tag respuesta before the empty check, so
                        // an empty reply is logged too.
                        Log.i("respuesta",response);
                        if(response.length() > 0){
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Looks up consignment data for a client id and keeps only the first element of the reply
     * array.
     */
    public void consultarClienteConsignacion(Context context, String datos, final DAO.OnResultadoConsulta<JSONObject> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("cliente_id", datos);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/consignacion/vista/Vendedor/ValidarVendedor.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array makes getJSONObject(0) throw JSONException, so a
                            // reply with no rows ends in the catch with null. Rows after the first
                            // are ignored.
                            JSONObject data = jsonArray.getJSONObject(0);
                            // A first element with no keys is also reported as null.
                            if (data.length() > 0) {
                                listener.consultaSuccess(data);
                            }else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }

                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Builds full Vendedor objects for the clients of one point of sale, filtered by the activo
     * flag sent as 1 or 0. Each row is unpacked into nested Ciudad, PuntoVenta, ClaveCliente,
     * Permiso, Credenciales, Usuario and Cliente objects, so every key read below must be present
     * in every row. activo must be non-null because it is unboxed.
     */
    public void listarClientes(Context context, String datos, Boolean activo, final DAO.OnResultadoListaConsulta<Vendedor> listener) {
        // Ends as 1 for true and 0 for false, the form the request field expects.
        int valor = 1;
        if (activo)
            valor = 1;
        else
            valor = 0;
        Map<String, String> parameter = new HashMap<>();
        parameter.put("puntoVenta", datos);
        parameter.put("activo", String.valueOf(valor));
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Cliente/ListarCliente.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // An empty body skips parsing and reports null directly.
                        if (response.length() > 0) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                List<Vendedor> vendedores = new ArrayList<>();
                                // The list exists before this check but is only handed over when
                                // at least one row was parsed. Otherwise the listener gets null.
                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);

                                        // Numeric ids are read as text and parsed, so they may
                                        // arrive as JSON numbers or as strings holding whole
                                        // numbers. A non-numeric value throws
                                        // NumberFormatException, which the catch below handles
                                        // along with JSON errors.
                                        Ciudad ciudad = new Ciudad(
                                                Integer.parseInt(jsonObject.getString("ciudad_id")),
                                                jsonObject.getString("ciudad_nombre"));

                                        PuntoVenta puntoVenta = new PuntoVenta(
                                                Integer.parseInt(jsonObject.getString("puntoVenta_id")),
                                                jsonObject.getString("puntoVenta_nombre"),
                                                jsonObject.getString("abreviatura"));

                                        // The client key is bound to the PuntoVenta built from
                                        // this same row.
                                        ClaveCliente claveCliente = new ClaveCliente(
                                                jsonObject.getString("clave_cliente"), puntoVenta);

                                        Permiso permiso = new Permiso(
                                                Integer.parseInt(jsonObject.getString("permiso_id")),
                                                jsonObject.getString("permiso_nombre"));

                                        Credenciales credenciales = new Credenciales(
                                                jsonObject.getString("nick"),
                                                jsonObject.getString("pass"));

                                        // The Usuario gets the requested activo flag, not a value
                                        // from the row, so every user in one result carries the
                                        // same flag.
                                        Usuario usuario = new Usuario(
                                                Integer.parseInt(jsonObject.getString("usuario_id")),
                                                jsonObject.getString("usuario_nombre"),
                                                jsonObject.getString("telefono"),
                                                permiso, activo, credenciales);

                                        // promedio is read with getInt, which accepts a number or
                                        // a numeric string. cliente_consignacion is parsed here
                                        // and again below as the Vendedor id, so both objects hold
                                        // the same number.
                                        Cliente cliente = new Cliente(
                                                Integer.parseInt(jsonObject.getString("cliente_id")),
                                                jsonObject.getString("direccion"),
                                                jsonObject.getString("email"),
                                                jsonObject.getString("fecha_registro"),
                                                ciudad, claveCliente, usuario,
                                                jsonObject.getInt("promedio"),
                                                Integer.parseInt(jsonObject.getString("cliente_consignacion")),
                                                jsonObject.getString("estado"));

                                        // limite arrives as text and becomes a double: "1500.50"
                                        // gives 1500.5.
                                        Limite limite = new Limite(Double.parseDouble(jsonObject.getString("limite")));
                                        // True only when activo_consignacion reads as the text
                                        // "1". getString also renders a JSON number 1 as "1"; any
                                        // other value gives false.
                                        boolean eliminado = jsonObject.getString("activo_consignacion").equals("1");
                                        vendedores.add(new Vendedor(
                                                Integer.parseInt(jsonObject.getString("cliente_consignacion")),
                                                cliente, eliminado, limite));
                                    }
                                    listener.consultaSuccess(vendedores);
                                }else
                                    listener.consultaSuccess(null);
                            } catch (JSONException | NumberFormatException e) {
                                // One bad row discards the whole result: the caller gets null, not
                                // the rows parsed before it.
                                e.printStackTrace();
                                listener.consultaSuccess(null);
                            }
                        }else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Fetches the client key data for a point of sale, passed in the query string, and forwards
     * the reply text. For example, datos 12 appends puntoVenta_id=12 to the path.
     */
    public void consultarClave(Context context, int datos, final DAO.OnResultadoConsulta<String> listener) {
        String url = Constantes.HOST + "android/VentasV.3.3/dao/ruta/controlClientes/ultimoCliente.php?puntoVenta_id=" + datos;
        new Peticion.GET(context, url)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (response.length() > 0) {
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Posts the given string as cadena and forwards the server's text reply, with an empty reply
     * reported as null.
     */
    public void mostrarCredenciales(Context context, String datos, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("cadena", datos);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/library/seguridad/desencriptar.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (response.length() > 0) {
                            listener.consultaSuccess(response);
                        }else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Updates a client and its user in one request: name, phone and address from the imp strings,
     * the two ids as text, the point of sale and the new key. The reply text is forwarded, with an
     * empty reply reported as null.
     */
    public void actualizarCliente(Context context, String strNombreimp, String strTelefonoimp, String strLugarimp, int idCliente, int idUsuario, String puntoVenta, String strnuevoClave, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("nombre", strNombreimp);
        parameter.put("telefono", strTelefonoimp);
        parameter.put("direccion", strLugarimp);
        parameter.put("cliente_id", String.valueOf(idCliente));
        parameter.put("usuario_id", String.valueOf(idUsuario));
        parameter.put("puntoVenta_id", puntoVenta);
        parameter.put("clave", strnuevoClave);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Cliente/ActualizarCliente.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (response.length() > 0) {
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Overload that builds spinner entries for the clients of one point of sale. Any list it
     * delivers starts with 'General' (id 0).
     */
    public void listarClientes(Context context, int puntoVenta , final DAO.OnResultadoListaConsulta<spinnerModelo> listener) {
        String url = Constantes.HOST + "android/VentasV.3.3/dao/lineas/listarClientes.php?puntoVenta_id=" + String.valueOf(puntoVenta);
        // Point of sale 0 needs no request. The listener gets a list holding only 'General' at
        // once, before this method returns; other values answer later from the network callback.
        if(puntoVenta == 0) {
            List<spinnerModelo> spinnerModelos = new ArrayList<>();
            spinnerModelos.add(new spinnerModelo(0, "General"));
            listener.consultaSuccess(spinnerModelos);
        } else {
            new Peticion.GET(context, url)
                    .getResponse(new Peticion.OnPeticionListener<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    List<spinnerModelo> spinnerModelos = new ArrayList<>();
                                    // 'General' goes first, then one entry per row with its id and
                                    // nombre. An empty array still yields null rather than a list
                                    // with only 'General'.
                                    spinnerModelos.add(new spinnerModelo(0, "General"));
                                    JSONObject jsonObject;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        spinnerModelos.add(new spinnerModelo(
                                                Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("nombre")));
                                    }
                                    listener.consultaSuccess(spinnerModelos);
                                } else
                                    listener.consultaSuccess(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.consultaSuccess(null);
                            }
                        }

                        @Override
                        public void onFailed(String message, int resultCode) {
                            listener.consultaFailed(message, resultCode);
                        }
                    });
        }
    }

    /**
     * Posts a prepared datos string to register a potential client and forwards the reply text,
     * with an empty reply reported as null.
     */
    public void registrarClientePotencial(Context context, String datos, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("datos", datos);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/ClientePotencial/RegistrarClientePotencial.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (response.length() > 0) {
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Searches potential clients by the codigo field and forwards the reply text, with an empty
     * reply reported as null.
     */
    public void buscarClientePotencial(Context context, String datos, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("codigo", datos);
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/ClientePotencial/BuscarClientePotencial.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (response.length() > 0) {
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Fetches a client's outstanding debt as a Double. The reply must be a JSON object whose
     * response field reads "1" and whose data field holds a number:
     * {"response":"1","data":"250.75"} gives 250.75.
     */
    public void adeudoClienteCredito(Context context, int idCliente, final DAO.OnResultadoConsulta<Double> listener) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("cliente_id", String.valueOf(idCliente));
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Reportes/cliente/bolsaAdeudoCliente.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any other response value, such as "0", is reported as null, the same
                            // as malformed JSON.
                            if (jsonObject.getString("response").equals("1")){
                                double adeudo = Double.parseDouble(jsonObject.getString("data"));
                                listener.consultaSuccess(adeudo);
                            } else
                                listener.consultaSuccess(null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.consultaSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

    /**
     * Posts datos to the credit-control endpoint and forwards its text reply, with an empty reply
     * reported as null.
     */
    public void consultarCreditoCliente(Context context, String datos, final DAO.OnResultadoConsulta<String> listener) {
        Map<String, String> parameter = new HashMap<>();
        // String.valueOf turns a null datos into the text "null" instead of a null field value.
        parameter.put("datos", String.valueOf(datos));
        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Cliente/registroControlCredito.php", parameter)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (response.length() > 0) {
                            listener.consultaSuccess(response);
                        } else
                            listener.consultaSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, int resultCode) {
                        listener.consultaFailed(message, resultCode);
                    }
                });
    }

}
