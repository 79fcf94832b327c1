/*
 * Sends user requests to the web backend to update credentials or send an email. Each posts
 * caller-supplied text under the field json and returns the reply parsed as a JSON object. Parse
 * failures, and for email also an empty reply, come back as consultaSuccess(null), while transport
 * failures go to consultaFailed unchanged.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.morpheus.WebService.Peticion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class UsuarioDAO {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UsuarioDAO usuarioDAO;

    public static UsuarioDAO getInstance() {
        if(usuarioDAO == null)
            usuarioDAO = new UsuarioDAO();
        return usuarioDAO;
    }

    /**
     * datos is sent as is; the reply object is passed on without reading any of its fields, so the
     * caller must check any success flag inside it.
     */
    public void cambiarCredenciales(Context context, String datos, final DAO.OnResultadoConsulta<JSONObject> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("json", datos);
        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/ventas/vista/Usuarios/ActualizarUsuario.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        try {
                            JSONObject json = new JSONObject(cuerpo);
                            listener.consultaSuccess(json);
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

    public void enviarCorreo(Context context, String datos, final DAO.OnResultadoConsulta<JSONObject> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("json", datos);
        new Peticion.POST(context, Constantes.HOST + "android/VentasMarquesadaV.3.3/correo/vista/correo.php", map)
                .getResponse(new Peticion.OnPeticionListener<String>() {
                    @Override
                    public void onSuccess(String cuerpo) {
                        // An empty body skips parsing and reports null directly, the same result a
                        // failed parse gives.
                        if (cuerpo.length() > 0) {
                            try {
                                JSONObject json = new JSONObject(cuerpo);
                                listener.consultaSuccess(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.consultaSuccess(null);
                            }
                        } else
                            listener.consultaSuccess(null);
                    }

                    public void onFailed(String mensaje, int status) {
                        listener.consultaFailed(mensaje, status);
                    }
                });
    }
}
