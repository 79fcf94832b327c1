/*
 * Shows the lines of one client's consignment order and, in route mode, lets the seller deliver
 * it. The "OPCION" argument picks the mode in onViewCreated. "Pagado" loads sales already
 * delivered on a date through VendedorDAO and hides the action button, while "Ruta" loads the
 * pending consignment detail through PedidoDAO. The adapter holds the lines the user added or
 * removed, and onClick turns them into a JSON array with jsonEntregaPedido and sends it. On a
 * success response it shows a toast, sends a notification addressed to the "Administrador" user
 * type and pops the back stack; load failures fill the inline error panel, while delivery failures
 * open an alert dialog.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Ruta.Adapters.pedidoDetalleConsignacionAdapter;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class detallesPedidoConsignacionFragment extends Fragment implements View.OnClickListener, OnTotalListener{

    private int cliente_id;
    /**
     * opcion selects the mode, fecha is used only by the "Pagado" query, and claveClienteConsulta
     * appears only in the notification text.
     */
    private String opcion, claveClienteConsulta, fecha;

    private RecyclerView recyclerView;
    private pedidoDetalleConsignacionAdapter adapter;
    private Fragment fragment;
    private TextView txtTotal, txtCliente, tituloCliente;
    private FloatingActionButton floatingActionButton;
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    private PersonalVenta personalVenta;
    private CrearProgressDialog progressDialog;
    /**
     * Created fresh in onClick for each delivery attempt; loading the lists shows no progress
     * dialog.
     */
    private ProgressDialog dialogoProgreso;
    /**
     * Holds the last amount reported through regresarTotal and is used only to redraw txtTotal.
     */
    private double totalEntrega;
    /**
     * Always two decimals with grouping; for example 1234.5 formats as "1,234.50" in a locale that
     * groups with commas and uses a dot for decimals.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private List<detalleReporte> lista;

    private String descripcionEliminarProducto = "0";
    private ClaseAlertDialog claseAlertDialog = new ClaseAlertDialog();
    private SwipeRefreshLayout swipeRefreshLayout;
    private Dialogos dialogos = new Dialogos();

    /**
     * These keys must match those read in onCreate; cliente_id is later sent as a string in both
     * queries.
     */
    public static detallesPedidoConsignacionFragment getInstance(int cliente_id, String opcion, String fecha, PersonalVenta personalVenta, String claveCliente){

        detallesPedidoConsignacionFragment fragment = new detallesPedidoConsignacionFragment();
        Bundle args = new Bundle();

        args.putInt("CLIENTE", cliente_id);
        args.putString("OPCION", opcion);
        args.putString("FECHA", fecha);
        args.putParcelable("PERSONALVENTA", personalVenta);
        args.putString("CLAVE", claveCliente);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){

            cliente_id = getArguments().getInt("CLIENTE");
            opcion = getArguments().getString("OPCION");
            fecha = getArguments().getString("FECHA");
            // PersonalVenta is dereferenced in onClick and enviarNotificacion, so a fragment built
            // without it fails only when the user tries to deliver.
            personalVenta = (PersonalVenta) getArguments().getParcelable("PERSONALVENTA");
            claveClienteConsulta = getArguments().getString("CLAVE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        fragment = this;

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal = (TextView) view.findViewById(R.id.txtvTotalConsignacion);
        txtCliente = (TextView) view.findViewById(R.id.txtTotalCliente);
        tituloCliente = (TextView) view.findViewById(R.id.textoTotalCliente);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is switched off and no refresh listener is set, so the list loads only
        // once per view creation.
        swipeRefreshLayout.setEnabled(false);

        progressDialog = new CrearProgressDialog();

        txtTotal.setText("$0.0");

        // opcion must be non-null here; any value other than "Pagado" or "Ruta" loads nothing and
        // leaves the button at its layout visibility.
        if(opcion.equals("Pagado")) {
            floatingActionButton.setVisibility(View.GONE);
            listarDetallesPagado();
        }else if(opcion.equals("Ruta")){
            floatingActionButton.setVisibility(View.VISIBLE);
            listarDetalles();
        }

        floatingActionButton.setOnClickListener(this);
        tituloCliente.setVisibility(View.GONE);
        txtCliente.setVisibility(View.GONE);

    }

    public void listarDetallesPagado(){
        VendedorDAO dao = VendedorDAO.getInstance();
        // The "Pagado" query filters by both the client id and fecha.
        dao.detallesVentasEntregado(getContext(), String.valueOf(cliente_id), fecha, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {

                if(lista != null){

                    detallesPedidoConsignacionFragment.this.lista = lista;
                    adapter = new pedidoDetalleConsignacionAdapter(lista, opcion, fragment, true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    // In this mode the total comes straight from adapter.calcularTotal once the
                    // list arrives; for example, lines summing to 850 show "$850.00".
                    txtTotal.setText("$"+decimalFormat.format(adapter.calcularTotal()));
                }else{
                    // A null list resets the total to "$0.0" and shows error 18, the same as in
                    // the route list.
                    txtTotal.setText("$0.0");
                    mensajeError(18);
                }


            }

            @Override
            public void consultaFailed(String msg, int error) {

                mensajeError(error);
            }
        });
    }

    public void listarDetalles(){

        // No total is computed here in route mode; txtTotal changes only when regresarTotal is
        // called.
        pedidoDAO.listarDetallePedidoConsignacion(getContext(), String.valueOf(cliente_id), new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if(lista != null){

                    detallesPedidoConsignacionFragment.this.lista = lista;
                    // Passing false here and true in listarDetallesPagado is the only difference
                    // in how the two modes build their adapter.
                    adapter = new pedidoDetalleConsignacionAdapter(lista, opcion, fragment, false);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

                }else{

                    mensajeError(18);
                    txtTotal.setText("$0.0");
                }
            }

            @Override
            public void consultaFailed(String msg, int error) {
                mensajeError(error);

            }
        });

    }

    private void mensajeError(int codigoError){

        // Nothing in this fragment hides the panel again once it is shown.
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText(codigoError+"");
    }

    /**
     * Built anew on every call with a fixed success text and check icon, centered with a one-pixel
     * horizontal offset.
     */
    public Toast toastRuta(){

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());

        TextView txtTexto = (TextView) view.findViewById(R.id.txtTextoToast);
        ImageView txtImagen = (ImageView) view.findViewById(R.id.ImagenToast);
        txtTexto.setText("Se registro correctamente");
        txtImagen.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        return toast;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);

        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    /**
     * Example: with client key "ABC", tipoUsuario "Administrador", emisor "7" and receptor "0",
     * the message reads "Se entrego un pedido de consignación al cliente ABC" under the title
     * "Pedido completo" with type "Consignacion".
     */
    public String generarJSONNotificacion(String tipoUsuario, String emisor, String receptor){
        JSONObject jsonObject = new JSONObject();
        String mensaje = "Se entrego un pedido de consignación al cliente "+claveClienteConsulta;

        try {

            jsonObject.put("mensaje", mensaje);
            jsonObject.put("titulo", "Pedido completo");
            jsonObject.put("tipoUsuario", tipoUsuario);
            jsonObject.put("tipoNotificacion", "Consignacion");
            jsonObject.put("receptor", receptor);
            jsonObject.put("emisor", emisor);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  jsonObject.toString();
    }

    public void enviarNotificacion(){

        // The sender is the id of the PersonalVenta's user, not the personalVenta.getId() that the
        // delivery call uses; the receptor is "0".
        String json = generarJSONNotificacion("Administrador", String.valueOf(personalVenta.getUsuario().getId()), "0");

        NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();

        // Both callbacks are empty, so a failed notification is neither reported nor retried and
        // never stops the screen from closing.
        notificacionDAO.enviarNotificacion(getContext(), json, false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String msg) {
            }

            @Override
            public void consultaFailed(String msg, int error) {
            }
        });
    }

    /**
     * Delivers the order only when at least one line was marked as added or removed; otherwise
     * error 42 is shown. adapter is null until a list has loaded, so clicking before that also shows error 42.
     */
    @Override
    public void onClick(View v) {

        if (adapter != null && (adapter.listaAgregados.size() > 0 || adapter.listaEliminados.size() > 0)){

            // Built before the progress dialog appears, from the adapter's two lists as they stand
            // at this moment.
            String json = jsonEntregaPedido();

            // A log entry is recorded for the delivery attempt before the request goes out,
            // whatever its outcome.
            dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Entregar Pedido Consignacion");

            dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
            dialogoProgreso.show();
            pedidoDAO.terminarPedidoConsignacion(getContext(), json, String.valueOf(personalVenta.getId()), new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String msg) {
                    dialogoProgreso.dismiss();
                    // The reply must be a JSON object with an int "response" and a string
                    // "message"; a missing key or unparsable text lands in the catch as error 39.
                    if(msg != null){

                        try {
                            JSONObject respuesta = new JSONObject(msg);
                            int response = respuesta.getInt("response");
                            String mensaje = respuesta.getString("message");

                            if(response == 1){

                                // The request is asynchronous, so the fragment may have been
                                // detached by the time it returns; in that case nothing is shown,
                                // sent or popped.
                                if (getActivity() == null) {
                                    return;
                                }
                                toastRuta().show();
                                enviarNotificacion();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }else{
                                // Any response other than 1 shows the server's message under error
                                // 60, and the fragment stays open so the user can retry.
                                claseAlertDialog.crearDialogError(getContext(), 60, Constantes.errorInterno, mensaje).show();
                            }
                        } catch (JSONException e) {
                            claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                        }

                    }else{
                        claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                    }

                }

                @Override
                public void consultaFailed(String msg, int error) {
                    dialogoProgreso.dismiss();
                    // Transport failures use the DAO's own code with the communication error type
                    // instead of the internal one.
                    claseAlertDialog.crearDialogError(getContext(), error, Constantes.errorComunicacion, "").show();

                }
            });

        }else{

            claseAlertDialog.crearDialogError(getContext(), 42, Constantes.errorInterno, "").show();
        }
    }

    /**
     * Example: two added lines and one removed line give an array of three objects, the first two
     * with descripcion "Entregado" and the third with that line's justification. It must be called
     * only once adapter is set, as onClick ensures, and a JSONException drops only the item being
     * built.
     */
    public String jsonEntregaPedido(){
        JSONArray arrayProductos = new JSONArray();
        int fin = 0;

        if (adapter.listaAgregados.size() > 0){
            for (int i = 0; i < adapter.listaAgregados.size(); i++){
                fin++;

                try {
                    JSONObject objProducto = new JSONObject();

                    objProducto.put("cantidad", adapter.listaAgregados.get(i).getCantidad());
                    objProducto.put("producto_id", adapter.listaAgregados.get(i).getProducto_id());
                    // Each line's getColor() must be non-null, since its id is read directly.
                    objProducto.put("color_id", adapter.listaAgregados.get(i).getColor().getId());
                    objProducto.put("asignacion_id", adapter.listaAgregados.get(i).getAsignacion_id());
                    objProducto.put("descripcion", "Entregado");

                    arrayProductos.put(objProducto);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            fin = adapter.listaAgregados.size();
        }

        if (fin == adapter.listaAgregados.size()){

            if (adapter.listaEliminados.size() > 0){

                for (int j = 0; j < adapter.listaEliminados.size(); j++){

                    try {
                        JSONObject objProducto = new JSONObject();

                        objProducto.put("cantidad", adapter.listaEliminados.get(j).getCantidad());
                        objProducto.put("producto_id", adapter.listaEliminados.get(j).getProducto_id());
                        objProducto.put("color_id", adapter.listaEliminados.get(j).getColor().getId());
                        objProducto.put("asignacion_id", adapter.listaEliminados.get(j).getAsignacion_id());
                        objProducto.put("descripcion", adapter.listaEliminados.get(j).getJustificacion());

                        arrayProductos.put(objProducto);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        return arrayProductos.toString();
    }

    @Override
    public void regresarTotal(double monto) {
        // Each call replaces the shown total instead of adding to it.
        totalEntrega = monto;
        txtTotal.setText("$"+decimalFormat.format(totalEntrega));
    }

    @Override
    public void regresarTamanoLista(int count) {

        // An empty route list shows error 41, a different code from the 18 used when the server
        // returns no list.
        if(count == 0){
            mensajeError(41);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // As in onDestroy, LimpiarMemoria runs every time the fragment stops, not only when it is
        // destroyed.
        LimpiarMemoria memoria = new LimpiarMemoria(getContext());
        memoria.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria memoria = new LimpiarMemoria(getContext());
        memoria.execute(getContext());
    }
}
