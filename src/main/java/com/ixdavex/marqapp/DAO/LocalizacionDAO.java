/*
 * Records salesperson positions and reads them back for a report. registrarLocalizacion posts one
 * latitude and longitude pair and returns the raw reply. listarpersonal posts an id and converts
 * the reply's data array into Localizacion objects headed by a General entry. An empty reply
 * becomes a null success, and a failed request goes through consultaFailed.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Localizacion;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class LocalizacionDAO {

    public static LocalizacionDAO localizacionDAO;

    private LocalizacionDAO(){

    }

    public static LocalizacionDAO getInstance(){

        if(localizacionDAO == null){

            localizacionDAO = new LocalizacionDAO();

        }

        return localizacionDAO;
    }

    public void registrarLocalizacion(Context context, int personalId, double latitud
    ,double longitud,final DAO.OnResultadoConsulta<String>listener){

        Map<String,String>parametros = new HashMap<>();

        parametros.put("personalVenta_id",String.valueOf(personalId));
        // Coordinates are sent as Java's default double text: 19.4326 becomes "19.4326", while a
        // magnitude below 0.001 such as 0.0001 is written as "1.0E-4".
        parametros.put("latitud",String.valueOf(latitud));
        parametros.put("longitud",String.valueOf(longitud));

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Localizacion/registroLocalizacionRuta.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response)
            {
                if(response.length() > 0){

                    listener.consultaSuccess(response);

                }else {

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

    /**
     * Gets the recorded positions for the given id; the reply must be an object with a boolean
     * response flag and a data array.
     */
    public void listarpersonal(Context context , int personalId,final DAO.OnResultadoListaConsulta<Localizacion>listener){

        Map<String,String>parametros = new HashMap<>();

        parametros.put("personalVenta_id",String.valueOf(personalId));

        new Peticion.POST(context, Constantes.HOST + "android/VentasV.3.3/ventas/vista/Localizacion/reporteLocalizacion.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // The flag is read with getBoolean, unlike the numeric 1 check in CreditoDAO.
                    // A false flag yields null, and a missing key throws JSONException, which also
                    // yields null.
                    if(jsonObject.getBoolean("response")){

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length() > 0){

                            List<Localizacion> localizacionList = new ArrayList<>();
                            Localizacion localizacion;
                            // A General entry with id 0 heads the list, so for two positions from
                            // the server the listener gets three items and real rows start at
                            // index 1.
                            localizacion = new Localizacion(0,"General");

                            localizacionList.add(localizacion);
                            JSONObject json;

                            for(int i = 0; i < jsonArray.length(); i++){

                                json = jsonArray.getJSONObject(i);

                                // Latitude, longitude and personalVenta_id are parsed from
                                // strings; numero, nombre and fecha stay text.
                                localizacion = new Localizacion(

                                        Double.parseDouble(json.getString("latitud")),
                                        Double.parseDouble(json.getString("longitud")),
                                        json.getString("numero"),
                                        Integer.parseInt(json.getString("personalVenta_id")),
                                        json.getString("nombre"),
                                        json.getString("fecha")
                                );

                                localizacionList.add(localizacion);


                            }

                            listener.consultaSuccess(localizacionList);

                        }else{

                            // A data array with no rows gives null, so the General entry is never
                            // delivered on its own.
                            listener.consultaSuccess(null);
                        }

                    }else{

                        listener.consultaSuccess(null);

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }

            }

            @Override
            public void onFailed(String mensaje, int codigo) {
                listener.consultaFailed(mensaje, codigo);
            }
        });



    }

}
