/*
 * Authenticates three kinds of users against the HTTP backend and checks an app identifier,
 * turning each JSON reply into domain entities handed to a callback. Every method builds a URL
 * from Constantes.HOST plus a fixed script path and posts form parameters through Peticion.POST.
 * All the work happens inside the asynchronous onSuccess and onFailed callbacks, so no result is
 * returned from the method itself. The three login methods share one reply shape: a boolean
 * "response" flag and a "data" object whose text fields are parsed into nested entities, built
 * innermost first. A transport failure goes to consultaFailed, while a rejected login or
 * unreadable JSON goes to consultaSuccess with null.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Asignacion;
import com.ixdavex.marqapp.Entidades.ClaveCliente;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Credenciales;
import com.ixdavex.marqapp.Entidades.Imagen;
import com.ixdavex.marqapp.Entidades.Limite;
import com.ixdavex.marqapp.Entidades.Permiso;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.PuntoVenta;
import com.ixdavex.marqapp.Entidades.TipoPuntoVenta;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class LoginDAO {
    /**
     * Single shared instance, created on the first getInstance call; the class has no other
     * fields, so sharing it carries no per-call state.
     */
    public static LoginDAO loginDAO;

    /**
     * Lazily creates the instance when the field is null and returns that same object on later
     * calls.
     */
    public static LoginDAO getInstance(){
        if(loginDAO == null){
            loginDAO = new LoginDAO();
        }

        return loginDAO;
    }

    // Acceso al login cliente
    public void accesoLoginCliente(final Context contexto, final String nick, final String pass,
                                     final DAO.OnResultadoConsulta<Vendedor> listener){

        // The script path is fixed; only the host prefix comes from Constantes.HOST, so pointing
        // at another backend means changing that constant.
        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Login/accesoCliente.php";

        // The form keys nick and pass must match what the server script reads; the same two keys
        // are used by all three login methods.
        Map<String, String> params = new HashMap<>();
        params.put("nick", nick);
        params.put("pass", pass);

        // The call returns at once; the listener is invoked later from one of the two callbacks
        // below, and each branch there calls it once.
        new Peticion.POST(contexto, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                try {
                    final JSONObject objeto = new JSONObject(resultado);

                    // A false flag means the server rejected the credentials; a missing or
                    // non-boolean flag raises JSONException and also ends in a null result.
                    if (objeto.getBoolean("response")){

                        final JSONObject vendedorObjeto = objeto.getJSONObject("data");

                        // Credentials are built from the caller's arguments, not from the reply,
                        // so the stored password is exactly what the user typed.
                        Credenciales credenciales = new Credenciales(nick, pass);
                        // Every field is read with getString and parsed locally, so the server may
                        // send numbers and booleans as text; Boolean.parseBoolean is true only for
                        // "true" in any letter case, so a value such as "1" yields false.
                        Permiso permiso = new Permiso(
                                Integer.parseInt(vendedorObjeto.getString("permiso_id")),
                                vendedorObjeto.getString("permiso_nombre"),
                                Boolean.parseBoolean(vendedorObjeto.getString("permiso_activo")));

                        // In this login the Usuario carries a phone number and no image, unlike
                        // the route and administrator logins, which pass an Imagen instead.
                        Usuario usuario = new Usuario(
                                Integer.parseInt(vendedorObjeto.getString("usuario_id")),
                                vendedorObjeto.getString("usuario_nombre"),
                                vendedorObjeto.getString("telefono"),
                                permiso,
                                Boolean.parseBoolean(vendedorObjeto.getString("usuario_activo")),
                                credenciales);

                        TipoPuntoVenta tipoPuntoVenta = new TipoPuntoVenta(
                                Integer.parseInt(vendedorObjeto.getString("tipoPuntoVenta_id")),
                                vendedorObjeto.getString("tipoPuntoVenta_tipo"));

                        PuntoVenta puntoVenta = new PuntoVenta(
                                Integer.parseInt(vendedorObjeto.getString("puntoVenta_id")),
                                vendedorObjeto.getString("puntoVenta_nombre"),
                                vendedorObjeto.getString("abreviatura"),
                                tipoPuntoVenta);

                        ClaveCliente claveCliente = new ClaveCliente(
                                vendedorObjeto.getString("clave_cliente"), puntoVenta);

                        Cliente cliente = new Cliente(
                                Integer.parseInt(vendedorObjeto.getString("cliente_id")),
                                vendedorObjeto.getString("cliente_direccion"),
                                vendedorObjeto.getString("email"),
                                vendedorObjeto.getString("fecha"),
                                claveCliente,
                                usuario);

                        Limite limite = new Limite(
                                Double.parseDouble(vendedorObjeto.getString("limite")));

                        // Any estado other than the exact text "0" counts as active: "1" or "2"
                        // give true, "0" gives false.
                        boolean activo = !(vendedorObjeto.getString("clienteConsignacion_estado").
                                equals("0"));

                        // Numeric fields go through Integer.parseInt and Double.parseDouble, which
                        // throw NumberFormatException on non-numeric text; the catch below covers
                        // only JSONException, so the server must send numeric text here.
                        Vendedor vendedor = new Vendedor(
                                Integer.parseInt(vendedorObjeto.getString("clienteConsignacion_id")),
                                cliente,
                                activo,
                                limite,
                                Double.parseDouble(vendedorObjeto.getString("limite_restante")));

                        // Success delivers the fully built Vendedor with its client, point of
                        // sale, credit limit and remaining limit.
                        listener.consultaSuccess(vendedor);

                    }else{
                        // Rejected credentials are reported through consultaSuccess with null, not
                        // consultaFailed, so callers must null-check the result to detect a failed
                        // login.
                        listener.consultaSuccess(null);
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing key lands here and is also reported as a null
                    // success.
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                // Only transport-level errors from Peticion reach consultaFailed, passed through
                // unchanged.
                listener.consultaFailed(error, error_code);
            }
        });
    }

    // Acceso al login pv
    public void accesoLoginPV(final Context contexto, final String nick, final String pass,
                               final DAO.OnResultadoConsulta<PersonalVenta> listener){

        // Same request shape as the client login, aimed at the route-staff script.
        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Login/accesoRuta.php";

        Map<String, String> params = new HashMap<>();
        params.put("nick", nick);
        params.put("pass", pass);

        new Peticion.POST(contexto, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                try {
                    final JSONObject objeto = new JSONObject(resultado);

                    if (objeto.getBoolean("response")){

                        final JSONObject accesoObjeto = objeto.getJSONObject("data");

                        Credenciales credenciales = new Credenciales(nick, pass);
                        Permiso permiso = new Permiso(
                                Integer.parseInt(accesoObjeto.getString("permiso_id")),
                                accesoObjeto.getString("permiso_nombre"),
                                Boolean.parseBoolean(accesoObjeto.getString("permiso_activo")));

                        // The route login reads imagen_nombre and url into an Imagen attached to
                        // the Usuario in place of a phone number.
                        Imagen imagen = new Imagen(
                                accesoObjeto.getString("imagen_nombre"),
                                accesoObjeto.getString("url"));

                        Usuario usuario = new Usuario(
                                Integer.parseInt(accesoObjeto.getString("usuario_id")),
                                accesoObjeto.getString("usuario_nombre"),
                                permiso,
                                Boolean.parseBoolean(accesoObjeto.getString("usuario_activo")),
                                credenciales,
                                imagen);

                        TipoPuntoVenta tipoPuntoVenta = new TipoPuntoVenta(
                                Integer.parseInt(accesoObjeto.getString("tipoPuntoVenta_id")),
                                accesoObjeto.getString("tipoPuntoVenta_tipo"));

                        PuntoVenta puntoVenta = new PuntoVenta(
                                Integer.parseInt(accesoObjeto.getString("puntoVenta_id")),
                                accesoObjeto.getString("puntoVenta_nombre"),
                                accesoObjeto.getString("abreviatura"),
                                tipoPuntoVenta);

                        // Asignacion uses the same text-to-boolean rule as the permission flags:
                        // only "true" gives an active assignment.
                        Asignacion asignacion = new Asignacion(
                                Integer.parseInt(accesoObjeto.getString("asignacion_id")),
                                accesoObjeto.getString("asignacion_nombre"),
                                Boolean.parseBoolean(accesoObjeto.getString("asignacion_activo")));

                        PersonalVenta personalVenta = new PersonalVenta(
                                Integer.parseInt(accesoObjeto.getString("personalVenta_id")),
                                usuario,
                                puntoVenta,
                                asignacion);

                        // The result ties the user to a point of sale and an assignment under
                        // personalVenta_id.
                        listener.consultaSuccess(personalVenta);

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

    // Acceso administrativo
    public void accesoAdministracion(final Context contexto, final String nick, final String pass,
                              final DAO.OnResultadoConsulta<Usuario> listener){

        // Administrator login returns only the Usuario; no point of sale or client data is read
        // from the reply.
        String ruta = Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Login/accesoAdministrador.php";

        Map<String, String> params = new HashMap<>();
        params.put("nick", nick);
        params.put("pass", pass);

        new Peticion.POST(contexto, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                try {
                    final JSONObject objeto = new JSONObject(resultado);

                    if (objeto.getBoolean("response")){

                        final JSONObject acceso = objeto.getJSONObject("data");

                        Credenciales credenciales = new Credenciales(nick, pass);
                        Permiso permiso = new Permiso(
                                Integer.parseInt(acceso.getString("permiso_id")),
                                acceso.getString("permiso_nombre"),
                                Boolean.parseBoolean(acceso.getString("permiso_activo")));

                        Imagen imagen = new Imagen(acceso.getString("imagen_nombre"),
                                acceso.getString("url"));

                        Usuario usuario = new Usuario(
                                Integer.parseInt(acceso.getString("usuario_id")),
                                acceso.getString("usuario_nombre"),
                                permiso,
                                Boolean.parseBoolean(acceso.getString("usuario_activo")),
                                credenciales,
                                imagen);

                        listener.consultaSuccess(usuario);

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

    // Comparar version
    public void compararVersion(final Context contexto, final String version,
                               final DAO.OnResultadoConsulta<JSONObject> listener){

        // The version check uses a different script tree and sends the caller's value under the
        // key identificador.
        String ruta = Constantes.HOST + "android/versiones/vista/Limite/ObtenerVersion.php";

        Map<String, String> params = new HashMap<>();
        params.put("identificador", version);

        new Peticion.POST(contexto, ruta, params).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String resultado) {
                try {
                    final JSONObject objeto = new JSONObject(resultado);

                    // The reply is not interpreted here; any object with at least one key is
                    // handed to the caller as is, while {} becomes null, so the caller decides
                    // what the fields mean.
                    if (objeto.length() > 0){
                        listener.consultaSuccess(objeto);
                    }else{
                        listener.consultaSuccess(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable text, including an empty body or a JSON array, ends as a null
                    // success.
                    listener.consultaSuccess(null);
                }
            }

            @Override
            public void onFailed(String error, int error_code) {
                listener.consultaFailed(error, error_code);
            }
        });
    }
}
