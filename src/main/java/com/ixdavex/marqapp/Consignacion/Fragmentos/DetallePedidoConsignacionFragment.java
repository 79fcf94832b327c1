/*
 * Shows the consignment order detail for one client and submits the delivery changes made in its
 * list. getInstance stores the client id, date, sales staff and client key as arguments, onCreate
 * reads them back, and onViewCreated binds the views and starts listarDetalles, whose result fills
 * the RecyclerView through a DetallePedidoConsignacionAdapter that also receives this fragment.
 * The adapter's listaAgregados and listaEliminados are the shared state: the floating button turns
 * them into a JSON array with jsonEntregaPedido and sends it with the staff id through
 * PedidoDAO.terminarPedidoConsignacion. Load failures fill the in-layout error panel through
 * mensajeError, while submit failures open an alert dialog. A reply with response 1 shows a
 * confirmation toast and pops the back stack.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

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

import com.ixdavex.marqapp.Consignacion.Adapters.DetallePedidoConsignacionAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an OnTotalListener, the total label and the empty-list panel are driven through regresarTotal
 * and regresarTamanoLista rather than computed here.
 */
public class DetallePedidoConsignacionFragment extends Fragment implements OnTotalListener,View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Client whose detail is listed; stays 0 when the fragment has no arguments.
     */
    private int cliente_id;

    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    /**
     * Two decimals with grouping, so 1234.5 prints as 1,234.50 and 0 as 0.00 in a locale using
     * comma grouping and a dot decimal point.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog claseAlertDialog = new ClaseAlertDialog();
    private Dialogos dialogos = new Dialogos();

    private RecyclerView recyclerView;
    private List<detalleReporte> lista;
    private DetallePedidoConsignacionAdapter adapter;
    private FloatingActionButton floatingActionButton;
    private double totalEntrega;
    private String opcion;
    private TextView txtTotal;
    private String fecha;
    /**
     * Held so the anonymous DAO callback can hand this fragment to the adapter, because this
     * inside that callback refers to the listener object.
     */
    private Fragment fragment;
    /**
     * Used only to build the text of the notification message.
     */
    private String claveClienteConsulta;
    private PersonalVenta personalVenta;

    /**
     * Error panel widgets; mensajeError makes layoutErrores visible and fills the rest, and
     * nothing in this class hides it again.
     */
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    private SwipeRefreshLayout swipeRefreshLayout;

    public DetallePedidoConsignacionFragment() {
        // Required empty public constructor
    }

    /**
     * The four values go into the arguments Bundle, which Android keeps across fragment
     * recreation, so onCreate reads them back under the same keys.
     */
    public static DetallePedidoConsignacionFragment getInstance (int cliente_id, String fecha, PersonalVenta personalVenta, String clave){
        DetallePedidoConsignacionFragment fragment = new DetallePedidoConsignacionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CLIENTE", cliente_id);
        bundle.putString("FECHA", fecha);
        bundle.putParcelable("PERSONALVENTA",personalVenta);
        bundle.putString("CLAVE",clave);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments cliente_id stays 0 and the date, staff and client key stay null;
        // onClick later reads the staff id.
        if (getArguments() != null) {
            cliente_id = getArguments().getInt("CLIENTE");
            fecha = getArguments().getString("FECHA");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            claveClienteConsulta = getArguments().getString("CLAVE");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed for onCreateOptionsMenu to be called, which hides the search items on this
        // screen.
        setHasOptionsMenu(true);

        fragment = this;

        recyclerView = view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal = view.findViewById(R.id.txtTotal);
        floatingActionButton = view.findViewById(R.id.floatingConsignacion);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is registered but the pull gesture is disabled, so pulling does not
        // reach onRefresh.
        swipeRefreshLayout.setEnabled(false);

        // Loading starts only after every view is bound, since the callback writes to
        // recyclerView, txtTotal and the error panel.
        listarDetalles();

        // Until a load succeeds adapter is null, and onClick then shows error 42 instead of
        // submitting.
        floatingActionButton.setOnClickListener(this);
    }

    public void listarDetalles() {
        // Only the client id is sent, not the date; each successful reply builds a new adapter,
        // replacing any edits held by the previous one.
        pedidoDAO.listarDetallePedidoConsignacion(getContext(), String.valueOf(cliente_id), new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> resultadoLista) {
                if (resultadoLista != null) {
                    lista = resultadoLista;
                    adapter = new DetallePedidoConsignacionAdapter(resultadoLista, fragment, false);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));

                } else {
                    // A null list is reported as internal error 18 in the panel, and the
                    // RecyclerView keeps whatever adapter it had.
                    mensajeError(18);
                }
                // Runs on both success branches, so the label starts at $0.0 and afterwards
                // changes only through regresarTotal.
                txtTotal.setText("$0.0");
            }

            @Override
            public void consultaFailed(String error, int tipoError) {
                // The DAO's tipoError is shown as the panel's code.
                mensajeError(tipoError);
            }
        });
    }

    /**
     * Writes every added entry first and then every removed one into a single array, each object
     * with the same four keys: cantidad, producto_id, color_id and asignacion_id. An added entry
     * with quantity 2, product 5, color 3 and assignment 7 becomes one object holding those four
     * values.
     */
    public String jsonEntregaPedido() {
        int contadorAgregados;
        contadorAgregados = 0;
        JSONArray jsonArray = new JSONArray();

        if (adapter.listaAgregados.size() > 0) {
            for (int i = 0; i < adapter.listaAgregados.size(); i++) {
                contadorAgregados++;
                try {
                    JSONObject parametro = new JSONObject();
                    parametro.put("cantidad", adapter.listaAgregados.get(i).getCantidad());
                    parametro.put("producto_id", adapter.listaAgregados.get(i).getProducto_id());
                    parametro.put("color_id",adapter.listaAgregados.get(i).getColor().getId());
                    parametro.put("asignacion_id",adapter.listaAgregados.get(i).getAsignacion_id());
                    jsonArray.put(parametro);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            contadorAgregados = adapter.listaAgregados.size();
        }
        // The counter ends equal to the list size in both branches, so the removed entries are
        // appended after the added ones.
        if (contadorAgregados == adapter.listaAgregados.size()) {
            if (adapter.listaEliminados.size() > 0) {
                for (int x = 0; x < adapter.listaEliminados.size(); x++) {
                    try {
                        JSONObject parametroEliminar = new JSONObject();
                        parametroEliminar.put("cantidad", adapter.listaEliminados.get(x).getCantidad());
                        parametroEliminar.put("producto_id", adapter.listaEliminados.get(x).getProducto_id());
                        parametroEliminar.put("color_id", adapter.listaEliminados.get(x).getColor().getId());
                        parametroEliminar.put("asignacion_id", adapter.listaEliminados.get(x).getAsignacion_id());
                        jsonArray.put(parametroEliminar);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // With both lists empty the result is the empty array text; onClick does not call this in
        // that case.
        return jsonArray.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search items from the menu while this fragment is shown.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(false);

        MenuItem itemNormal = menu.findItem(R.id.itemBuscarNormal);
        itemNormal.setVisible(false);
    }

    /**
     * Looks up the icon, title, description and solution for the code through BuscadorErrores,
     * passing an empty detail string, and shows the code number itself in the panel.
     */
    private void mensajeError(int tipoError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(tipoError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(tipoError + "");
    }

    /**
     * Returns the toast without showing it; the view is inflated with no parent because a toast
     * has no container.
     */
    public Toast toastRuta() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View vista = inflater.inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView txtRegistro = vista.findViewById(R.id.txtTextoToast);
        ImageView imgToast = vista.findViewById(R.id.ImagenToast);
        txtRegistro.setText("Se registro correctamente");
        imgToast.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vista);
        return toast;
    }

    @Override
    public void onRefresh() {
        // Only clears the spinner; nothing is reloaded.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {

        // Submits only when the list has loaded and at least one entry was added or removed.
        if (adapter != null && (adapter.listaAgregados.size() > 0 || adapter.listaEliminados.size() > 0)){
            String json = jsonEntregaPedido();

            // The log call runs before the request, whatever its outcome.
            dialogos.generarLog(String.valueOf(personalVenta.getId()),getContext(),"Entregar Pedido Consignacion");

            pedidoDAO.terminarPedidoConsignacion(getContext(), json, String.valueOf(personalVenta.getId()), new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String resultado) {
                    if (resultado != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultado);
                            // getInt and getString throw JSONException when a key is missing or
                            // not convertible, which leads to the catch and its error 39 dialog;
                            // the message value itself is not used.
                            int res = jsonObject.getInt("response");
                            jsonObject.getString("message");

                            // Any response other than 1 is treated as an internal error 39.
                            if (res == 1) {
                                // Returns to the previous screen after success; skipped if the
                                // fragment was detached before the reply.
                                if (getActivity() != null) {
                                    toastRuta().show();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            } else {
                                claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                            }
                        } catch (JSONException e) {
                            claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                        }

                    } else {
                        claseAlertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                    }
                }

                @Override
                public void consultaFailed(String error, int tipoError) {
                    // Communication failures keep the DAO's own error code.
                    claseAlertDialog.crearDialogError(getContext(), tipoError, Constantes.errorComunicacion, "").show();
                }
            });
        }else{
            // Error 42 covers both a list that never loaded and a list with no changes.
            claseAlertDialog.crearDialogError(getContext(), 42, Constantes.errorInterno, "").show();
        }
    }

    @Override
    public void regresarTotal(double ex) {
        // Keeps the reported total and formats it, so 250 becomes $250.00.
        this.totalEntrega = ex;
        txtTotal.setText("$" + decimalFormat.format(totalEntrega));
    }

    //Obtiene el tamaño de la lista para saber en que situacion se encuentra
    @Override
    public void regresarTamanoLista(int tamanoLista) {
        // Size 0 shows error 41; any other size leaves the panel as it is, so a panel shown
        // earlier stays visible.
        if(tamanoLista == 0){
            mensajeError(41);
        }
    }

    /**
     * Builds a six-field notification payload; the message embeds the client key, which reads null
     * when CLAVE was not supplied. On a JSONException the partly filled object is still returned
     * as text.
     */
    public String generarJSONNotificacion(String tipoUsuario, String emisor, String receptor) {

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
        return jsonObject.toString();
    }
}
