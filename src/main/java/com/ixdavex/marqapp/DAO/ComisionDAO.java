/*
 * Fetches a salesperson's commission data from the server as raw text, through one lazily created
 * shared instance. Callers get it from getInstance, then call comisionVendedor with a listener
 * that receives either the reply body or the failure.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.morpheus.WebService.Peticion;

import java.util.HashMap;
import java.util.Map;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ComisionDAO {

    public static ComisionDAO comisionDAO;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ComisionDAO getInstance(){

        if(comisionDAO == null){
            comisionDAO = new ComisionDAO();
        }

        return comisionDAO;
    }

    public void comisionVendedor(Context context, String personalId,final DAO.OnResultadoConsulta<String>listener){

        Map<String,String> parametros = new HashMap<>();

        parametros.put("personalVenta_id",personalId);

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Comision/BolsaComisiones.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response)
            {
                // The reply body is not parsed here; an empty body is delivered as a null success,
                // so the listener must handle null.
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


}
