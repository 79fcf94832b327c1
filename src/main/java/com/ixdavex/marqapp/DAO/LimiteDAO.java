/*
 * Sends changes to a salesperson's limit to the server: actualizarLimite switches the limit on or
 * off, and insertarLimite stores a new amount. Both post form fields and pass back the raw reply
 * text. An empty reply is delivered as null, and a failed request goes through consultaFailed.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.morpheus.WebService.Peticion;

import java.util.HashMap;
import com.ixdavex.marqapp.Recursos.Constantes;

public class LimiteDAO {

    public static LimiteDAO limiteDAO;

    /**
     * The private constructor leaves getInstance as the only way to get an object, and getInstance
     * creates it on first use.
     */
    private LimiteDAO(){

    }

    public static LimiteDAO getInstance(){

        if(limiteDAO == null){
            limiteDAO = new LimiteDAO();
        }

        return limiteDAO;
    }

    public void actualizarLimite(Context context, String vendedor, boolean checked, final DAO.OnResultadoConsulta<String>listener){

        HashMap<String,String>parametros = new HashMap<>();

        parametros.put("vendedor_id",vendedor);
        // The flag is sent as the text true or false, as produced by String.valueOf.
        parametros.put("activo",String.valueOf(checked));

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/consignacion/vista/Limite/ActualizarLimite.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response)
            {
                if(response.length() > 0){

                    listener.consultaSuccess(response);

                }else{

                    listener.consultaSuccess(null);

                }
            }

            @Override
            public void onFailed(String mensaje, int codigo)
            {
                listener.consultaFailed(mensaje, codigo);
            }
        });

    }

    public void insertarLimite(Context context, String vendedor, String cantidad, final DAO.OnResultadoConsulta<String>listener){

        HashMap<String,String>parametros = new HashMap<>();

        parametros.put("vendedor_id",vendedor);
        // The amount is forwarded as the caller's string without parsing or checking, so its
        // format is set by the caller and the server.
        parametros.put("cantidad",cantidad);

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/consignacion/vista/Limite/InsertarLimite.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                if (response.length() > 0) {

                    listener.consultaSuccess(response);

                } else {

                    listener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String mensaje, int codigo)
            {
                listener.consultaFailed(mensaje, codigo);
            }
        });
    }

}
