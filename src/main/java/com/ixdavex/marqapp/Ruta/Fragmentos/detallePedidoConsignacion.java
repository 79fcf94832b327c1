/*
 * Shows the products of a consignment order for one client and, in the default mode, lets the user
 * submit which items were added or removed. The factory stores client id, mode, date, the sales
 * person and a client key in the arguments. onViewCreated then picks one of three loaders from the
 * mode, and each installs a pedidoDetalleConsignacionAdapter that is given this fragment. The
 * adapter's listaAgregados and listaEliminados are turned by jsonEntregaPedido into the request
 * sent by onClick, and a successful submit shows a toast, sends a notification addressed to user
 * type Administrador and pops this fragment off the back stack.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Cliente.Adapters.pedidoDetalleConsignacionAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class detallePedidoConsignacion extends Fragment implements OnTotalListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private TextView txtTotal;
    private TextView txtCliente;
    private TextView tituloCliente;
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    private pedidoDetalleConsignacionAdapter adapter;
    private int cliente_id;
    private FloatingActionButton floatingActionButton;
    private Fragment fragment;
    private List<detalleReporte> lista;
    private String fecha;
    private String claveClienteConsulta;
    private String opcion;
    private PersonalVenta personalVenta;
    private double totalEntrega;
    private SwipeRefreshLayout swipeRefreshLayout;

    //Errores
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog claseAlertDialog = new ClaseAlertDialog();
    private Dialogos dialogos = new Dialogos();


    /**
     * Arguments go through the Bundle so they survive recreation; personalVenta is stored as a
     * Parcelable and must not be null for onClick and enviarNotificacion, which call getId and
     * getUsuario on it.
     */
    public static detallePedidoConsignacion getInstance (int cliente_id, String tipo, String fecha, PersonalVenta personalVenta,String clave){
        detallePedidoConsignacion detallePedidoConsignacion = new detallePedidoConsignacion();
        Bundle bundle = new Bundle();
        bundle.putInt("CLIENTE", cliente_id);
        bundle.putString("OPCION", tipo);
        bundle.putString("FECHA", fecha);
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        bundle.putString("CLAVE",clave);
        detallePedidoConsignacion.setArguments(bundle);
        return  detallePedidoConsignacion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            cliente_id = getArguments().getInt("CLIENTE");
            opcion = getArguments().getString("OPCION");
            fecha = getArguments().getString("FECHA");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            claveClienteConsulta = getArguments().getString("CLAVE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps a reference to this fragment so the anonymous callbacks below can pass it to the
        // adapter constructor.
        fragment = this;

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal = (TextView) view.findViewById(R.id.txtvTotalConsignacion);
        txtCliente = (TextView) view.findViewById(R.id.txtTotalCliente);
        tituloCliente = (TextView)view.findViewById(R.id.textoTotalCliente);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);

        //Errores
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        //Inicializando el swipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The swipe gesture is disabled here and not enabled again in this class, so onRefresh
        // does not fire from a pull.
        swipeRefreshLayout.setEnabled(false);

        // The total starts at $0.0 and changes only when a loader or regresarTotal writes it.
        txtTotal.setText("$0.0");
        tituloCliente.setVisibility(View.GONE);
        txtCliente.setVisibility(View.GONE);

        // opcion must be non-null, since equals is called on it. Cliente and Pagado load by client
        // and date, while Admin and any other value load by client only. Only the other values
        // keep the floating button visible for submitting.
        if(opcion.equals("Cliente")){
            floatingActionButton.setVisibility(View.GONE);
            listarDetallesCliente();
        }else if(opcion.equals("Pagado")){
            floatingActionButton.setVisibility(View.GONE);
            listarDetallesPagado();
        }else if(opcion.equals("Admin")){
            floatingActionButton.setVisibility(View.GONE);
            listarDetalles();
        }else{
            listarDetalles();
        }
        // The click listener is attached in every mode, but in the first three modes the button is
        // hidden, so it cannot be tapped.
        floatingActionButton.setOnClickListener(this);
    }



    public void listarDetalles (){
        // Loads by client id alone, and the adapter's last flag is true only for Admin. No total
        // is written on success, so the label stays as set until regresarTotal is called.
        pedidoDAO.listarDetallePedidoConsignacion(getContext(), String.valueOf(cliente_id), new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null) {
                    detallePedidoConsignacion.this.lista = lista;

                    if(opcion.equals("Admin")){
                        adapter = new pedidoDetalleConsignacionAdapter(lista,opcion, fragment, true);
                    }else{
                        adapter = new pedidoDetalleConsignacionAdapter(lista,opcion, fragment, false);
                    }
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                } else {
                    // A null list is reported with code 18 and the total is reset to $0.0; a
                    // non-null list replaces both the adapter and the stored lista.
                    mensajeError(18);
                    txtTotal.setText("$0.0");
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    public void listarDetallesCliente (){
        // Same request as listarDetalles plus fecha. The total is computed once by
        // adapter.calcularTotal and formatted with decimalFormat, so for example 1234.5 becomes
        // $1,234.50.
        pedidoDAO.listarDetallePedidoConsignacion(getContext(), String.valueOf(cliente_id), fecha, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null) {
                    detallePedidoConsignacion.this.lista = lista;

                    adapter = new pedidoDetalleConsignacionAdapter(lista,opcion, fragment, false);

                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                    txtTotal.setText("$" + decimalFormat.format(adapter.calcularTotal()));
                } else {
                    txtTotal.setText("$0.0");
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    public void listarDetallesPagado (){
        // Uses VendedorDAO instead of PedidoDAO to load delivered sales of this client on fecha,
        // and always passes true as the adapter's last flag.
        VendedorDAO.getInstance().detallesVentasEntregado(getContext(), String.valueOf(cliente_id), fecha, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null) {
                    detallePedidoConsignacion.this.lista = lista;

                    adapter = new pedidoDetalleConsignacionAdapter(lista, opcion, fragment, true);

                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                    txtTotal.setText("$" + decimalFormat.format(adapter.calcularTotal()));
                } else {
                    txtTotal.setText("$0.0");
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    /**
     * Builds the JSON array sent by onClick: one object per added item with an empty descripcion,
     * then one per removed item with its own descripcion. Each object carries cantidad,
     * producto_id, color_id and asignacion_id. The adapter must be set; onClick checks this first.
     */
    public String jsonEntregaPedido(){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        int cont = 0;
        if(adapter.listaAgregados.size() > 0){
            for(int i = 0; i < adapter.listaAgregados.size();i++){
                // cont is increased before the try, so after the loop it equals the list size even
                // if a put throws.
                cont++;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("cantidad",adapter.listaAgregados.get(i).getCantidad());
                    jsonObject.put("producto_id",adapter.listaAgregados.get(i).getProducto_id());
                    jsonObject.put("color_id",adapter.listaAgregados.get(i).getColor().getId());
                    jsonObject.put("asignacion_id",adapter.listaAgregados.get(i).getAsignacion_id());
                    jsonObject.put("descripcion","");
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            cont = 0;
        }
        // With an empty added list cont is 0 and so is the size, so this block runs whenever
        // listaEliminados is non-empty. Example: two added items and one removed item yield an
        // array of three objects, with the removed one last.
        if(cont == adapter.listaAgregados.size() && adapter.listaEliminados.size() > 0){
            for(int i = 0; i < adapter.listaEliminados.size();i++){
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("cantidad",adapter.listaEliminados.get(i).getCantidad());
                    jsonObject.put("producto_id",adapter.listaEliminados.get(i).getProducto_id());
                    jsonObject.put("color_id",adapter.listaEliminados.get(i).getColor().getId());
                    jsonObject.put("asignacion_id",adapter.listaEliminados.get(i).getAsignacion_id());
                    jsonObject.put("descripcion",adapter.listaEliminados.get(i).getDescripcion());
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String json = jsonArray.toString();
        return json;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search items are hidden while this screen is shown.
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    /**
     * Only shows the panel; no path in this class hides it again.
     */
    private void mensajeError(int error) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(error+"");
    }

    public Toast toastRuta(){
        Toast toast;
        View vista;

        // The custom view is inflated without a parent, since a Toast view is not attached to any
        // layout.
        vista = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta,null);
        toast = new Toast(getContext());

        TextView txtTextoToast;
        ImageView imgToast;

        //variables
        txtTextoToast=vista.findViewById(R.id.txtTextoToast);
        imgToast=vista.findViewById(R.id.ImagenToast);

        //modificar el texto
        txtTextoToast.setText("Se registro correctamente");
        //modificar el icono
        imgToast.setImageResource(R.drawable.ic_check_blanco);
        //SETTINGS DE SIZE Y POSICION
        toast.setGravity(Gravity.CENTER,1,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vista);
        return toast;
    }

    @Override
    public void regresarTotal(double total) {
        // OnTotalListener callback: stores the total and shows it formatted, so 250 is shown as
        // $250.00.
        totalEntrega = total;
        txtTotal.setText("$" + decimalFormat.format(totalEntrega));
    }

    @Override
    public void regresarTamanoLista(int tamano) {
        // An empty list shows code 41 in the panel; a non-zero size leaves the panel as it is.
        if(tamano == 0){
            mensajeError(41);
        }
    }

    @Override
    public void onClick(View v) {
        // Submits only when an adapter exists and at least one item was added or removed;
        // otherwise code 42 is shown in a dialog.
        if(adapter != null && (adapter.listaAgregados.size() > 0 || adapter.listaEliminados.size() > 0)){
            String json = jsonEntregaPedido();
            // The log call is made before the request is sent, whatever its outcome.
            dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Entregar Pedido Consignacion");
            pedidoDAO.terminarPedidoConsignacion(getContext(), json, String.valueOf(personalVenta.getId()), new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String json) {
                    if(json != null){
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int respuesta = jsonObject.getInt("response");
                            // getString throws if message is missing, which lands in the catch and
                            // shows code 39; the value itself is not used.
                            jsonObject.getString("message");

                            // Only response 1 counts as success. If the fragment is no longer
                            // attached, the callback returns without toast, notification or
                            // navigation.
                            if(respuesta == 1){
                                if (getActivity() == null) {
                                    return;
                                }
                                toastRuta().show();
                                enviarNotificacion();
                                // popBackStack runs after the notification request is started, not
                                // after it completes.
                                getActivity().getSupportFragmentManager().popBackStack();
                            }else{
                                claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                            }
                        }  catch (JSONException e) {
                            claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                        }
                    }else{
                        claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int codigo) {
                    // Transport failures show the DAO's code with the communication error text
                    // instead of code 39.
                    claseAlertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
                }
            });

        }else{
            claseAlertDialog.crearDialogError(getContext(), 42, Constantes.errorInterno, "").show();
        }
    }

    public void enviarNotificacion(){

        // The notification goes to user type Administrador, with the sales person's user id as
        // emisor and "0" as receptor. Both callbacks are empty, so its result is ignored.
        String json = generarJSONNotificacion("Administrador", String.valueOf(personalVenta.getUsuario().getId()), "0");
        NotificacionDAO.getInstance().enviarNotificacion(getContext(), json, false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String json) {

            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads with the client-and-date query whatever opcion is, and clears the spinner at
        // once.
        listarDetallesCliente();
        swipeRefreshLayout.setRefreshing(false);
    }

    //Genera un json para mandar a la clase de NotificacionDAO
    public String generarJSONNotificacion(String destino, String emisor, String receptor) {
        JSONObject jsonObject = new JSONObject();
        // claveClienteConsulta comes from the CLAVE argument; if it is null, the message ends with
        // the text null.
        String mensajeNoti = "Se entrego un pedido de consignación al cliente " + claveClienteConsulta;
        try {

            jsonObject.put("mensaje", mensajeNoti);
            jsonObject.put("titulo", "Pedido completo");
            jsonObject.put("tipoUsuario", destino);
            jsonObject.put("tipoNotificacion", "Consignacion");
            jsonObject.put("receptor", receptor);
            jsonObject.put("emisor", emisor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A new LimpiarMemoria task is started with the current context on stop, and again on
        // destroy.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
