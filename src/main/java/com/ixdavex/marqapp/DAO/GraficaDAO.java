/*
 * Loads a list of id and name pairs from the chip types endpoint in one GET request with no
 * parameters, and puts a General entry at the head of the list. The result reaches the listener as
 * in the other DAO classes: a list, null for an empty or unparseable reply, or consultaFailed when
 * the request fails.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class GraficaDAO {

    public static GraficaDAO graficaDAO;

    /**
     * Lazily creates one shared instance and keeps returning it.
     */
    public static GraficaDAO getInstance(){

        if(graficaDAO == null){

            graficaDAO = new GraficaDAO();

        }

        return graficaDAO;


    }

    public void listarCarrier(Context context, final DAO.OnResultadoListaConsulta<spinnerModelo>listener){

        new Peticion.GET(context, Constantes.HOST + "android/VentasV.3.3/dao/lineas/listarTiposChips.php").getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try {

                    JSONArray jsonArray = new JSONArray(response);


                    JSONObject jsonObject;
                    spinnerModelo modelo;


                    // The General entry with id 0 is inserted at index 0 only when the server
                    // returned rows. For three rows the list holds four items, so server entries
                    // start at index 1 and no real entry should use id 0.
                    if(jsonArray.length() > 0){
                        List<spinnerModelo> modeloList = new ArrayList<>();
                        modelo = new spinnerModelo(
                                0,"General"
                        );
                        modeloList.add(modelo);

                        for (int i = 0; i < jsonArray.length(); i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            modelo = new spinnerModelo(
                                    Integer.parseInt(jsonObject.getString("id")),
                                    jsonObject.getString("nombre")
                            );
                            modeloList.add(modelo);
                        }
                        listener.consultaSuccess(modeloList);
                    }else{
                        // An empty array gives null, not a list holding only General.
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
