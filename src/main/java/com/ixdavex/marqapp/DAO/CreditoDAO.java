/*
 * Loads customer credit and debt lists from several server endpoints and turns each JSON reply
 * into a list of Credito objects for a listener. Each method builds its request, either a GET with
 * a query string or a POST with form fields, and then parses the body inside onSuccess. The four
 * parsers differ in endpoint, JSON shape and which Credito constructor they fill. The listener
 * sees three outcomes: a non-empty list, null for an empty, rejected or unparseable reply, or
 * consultaFailed when the request itself fails.
 */
package com.ixdavex.marqapp.DAO;

import android.content.Context;

import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.morpheus.WebService.Peticion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixdavex.marqapp.Recursos.Constantes;

public class CreditoDAO {

    public static CreditoDAO creditoDAO;

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static CreditoDAO getInstance(){
        if(creditoDAO == null){
            creditoDAO = new CreditoDAO();
        }
        return creditoDAO;
    }

    /**
     * Lists outstanding balances per customer for a point of sale; the reply must be a bare JSON
     * array of rows.
     */
    public void listarCredito(Context context, int puntoVenta,final DAO.OnResultadoListaConsulta<Credito> listener){

        // The point of sale id is appended to the query string, e.g. puntoVenta 7 ends the URL
        // with listarAdeudos.php?puntoVenta_id=7.
        String url = Constantes.HOST + "android/VentasV.3.3/dao/ruta/creditos/listarAdeudos.php?".concat("puntoVenta_id=").concat(String.valueOf(puntoVenta));
        new Peticion.GET(context,url).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try{
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject;
                    Credito credito;
                    // An empty array yields null rather than an empty list, so callers must
                    // null-check the result.
                    if(jsonArray.length() > 0){
                        List<Credito> creditoList = new ArrayList<>();
                        for(int i = 0; i < jsonArray.length(); i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            // Every field is read with getString, which also returns a JSON number
                            // as text, so ids and amounts may arrive quoted or not before parsing.
                            // A missing key throws JSONException and turns the whole reply into
                            // null. A non-numeric value throws NumberFormatException instead,
                            // which the JSONException catch below does not cover.
                            credito = new Credito(
                                    Integer.parseInt(jsonObject.getString("cliente_id")),
                                    jsonObject.getString("clave_cliente"),
                                    jsonObject.getString("nombre"),
                                    Double.parseDouble(jsonObject.getString("total")),
                                    Double.parseDouble(jsonObject.getString("adeudo"))
                            );
                            creditoList.add(credito);
                        }
                        listener.consultaSuccess(creditoList);
                    }else{
                        listener.consultaSuccess(null);
                    }


                }catch (JSONException e){
                    // Any JSON error, including a body that is not an array, is logged and
                    // reported as a null success rather than through consultaFailed.
                    e.printStackTrace();
                    listener.consultaSuccess(null);
                }

            }

            // Request failures pass the message and code through unchanged and never produce a
            // null success.
            @Override
            public void onFailed(String mensaje, int codigo) {

                listener.consultaFailed(mensaje, codigo);

            }
        });

    }



    /**
     * Lists credits for the administration view with the same array-parsing scheme as
     * listarCredito but a different key set; the vendedor value is sent under the puntoVenta_id
     * query key.
     */
    public void listarCreditosadministracion(Context context, int vendedor, final DAO.OnResultadoListaConsulta<Credito> listener){

        String url = Constantes.HOST + "android/VentasV.3.3/dao/administracion/creditos/listarCreditos.php?".concat("puntoVenta_id=").concat(String.valueOf(vendedor));

        new Peticion.GET(context,url).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try{
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject;
                    Credito credito;
                    if(jsonArray.length() > 0) {
                        List<Credito> creditoList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // The arguments match a different constructor overload from
                            // listarCredito's: here they are int, String and three doubles, built
                            // from cliente, totalCredito, abonos and adeudo. listarCredito passes
                            // int, two Strings and two doubles.
                            credito = new Credito(
                                    Integer.parseInt(jsonObject.getString("cliente_id")),
                                    jsonObject.getString("cliente"),
                                    Double.parseDouble(jsonObject.getString("totalCredito")),
                                    Double.parseDouble(jsonObject.getString("abonos")),
                                    Double.parseDouble(jsonObject.getString("adeudo"))
                            );
                            creditoList.add(credito);
                        }
                        listener.consultaSuccess(creditoList);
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

    /**
     * Posts the point of sale id and expects a wrapper object whose response field equals 1 and
     * whose data array holds the rows.
     */
    public void listarCreditosGeneral(Context context, int puntoVenta,final DAO.OnResultadoListaConsulta<Credito> listener){

        Map<String,String> parametros = new HashMap<>();

        parametros.put("puntoVenta_id",String.valueOf(puntoVenta));

        new Peticion.POST(context,Constantes.HOST + "android/VentasV.3.3/ventas/vista/Credito/Creditos.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // Any response value other than 1 is treated like an empty result and yields
                    // null. A missing response or data key throws JSONException and also yields
                    // null.
                    if(jsonObject.getInt("response") == 1){

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length() > 0 ){

                            JSONObject json;
                            Credito credito;
                            List<Credito> creditoList = new ArrayList<>();

                            for(int i = 0; i < jsonArray.length(); i++){

                                json = jsonArray.getJSONObject(i);
                                // Uses the seven-argument constructor, which adds the dias count
                                // and the nombre text to the id, customer and three amounts.
                                credito = new Credito(
                                        Integer.parseInt(json.getString("id")),
                                        json.getString("cliente"),
                                        Double.parseDouble(json.getString("total")),
                                        Double.parseDouble(json.getString("abono")),
                                        Double.parseDouble(json.getString("adeudo")),
                                        Integer.parseInt(json.getString("dias")),
                                        json.getString("nombre")
                                );
                                creditoList.add(credito);
                            }

                            listener.consultaSuccess(creditoList);

                        }else{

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

    /**
     * Lists the credits of one customer; the creditoId argument is sent as the cliente_id form
     * field.
     */
    public void listarCreditosCliente(Context context, int creditoId, final DAO.OnResultadoListaConsulta<Credito> listener){

        Map<String,String> parametros = new HashMap<>();

        parametros.put("cliente_id",String.valueOf(creditoId));

        new Peticion.POST(context,Constantes.HOST + "android/VentasV.3.3/ventas/vista/Credito/Creditoscliente.php",parametros).getResponse(new Peticion.OnPeticionListener<String>() {
            @Override
            public void onSuccess(String response) {

                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // Uses the same envelope check as listarCreditosGeneral, so only response 1
                    // with a non-empty data array produces a list.
                    if(jsonObject.getInt("response") == 1){

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray.length() > 0 ){

                            JSONObject json;
                            Credito credito;
                            List<Credito> creditoList = new ArrayList<>();

                            for(int i = 0; i < jsonArray.length(); i++){

                                json = jsonArray.getJSONObject(i);
                                // The nine-argument constructor keeps folio, fecha and estado as
                                // raw strings; only id, the three amounts and dias are parsed into
                                // numbers.
                                credito = new Credito(
                                        Integer.parseInt(json.getString("id")),
                                        json.getString("folio"),
                                        json.getString("cliente"),
                                        json.getString("fecha"),
                                        Double.parseDouble(json.getString("total")),
                                        Double.parseDouble(json.getString("abono")),
                                        Double.parseDouble(json.getString("adeudo")),
                                        json.getString("estado"),
                                        Integer.parseInt(json.getString("dias"))
                                );
                                creditoList.add(credito);
                            }

                            listener.consultaSuccess(creditoList);

                        }else{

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
