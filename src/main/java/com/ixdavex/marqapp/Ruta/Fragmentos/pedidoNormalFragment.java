/*
 * Shows the lines of a pending order in a list, lets the salesperson finish the delivery and sends
 * the result to the server as JSON. On view creation it loads the order detail and the customer
 * record side by side. The adapter is built with this fragment, which receives total and list-size
 * updates through regresarTotal and regresarTamanoLista, and it holds the added and removed items
 * that jsonPedido serializes. The floating button starts a chain of dialogs that sets
 * creditoContado, abonoInicial and, when items were removed, a written justification. These are
 * kept in fields that the JSON builders and summary dialogs read later. A cash sale is closed
 * directly through pedidoDAO.terminarPedido, while a credit sale is wrapped in a notification that
 * waits for the customer's confirmation.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnCalculoComision;
import com.ixdavex.marqapp.Recursos.OnFragmentListene;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Ruta.Adapters.PedidoNormalAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTotalListener so the adapter, which is constructed with this fragment, has a target
 * for total and size updates, and View.OnClickListener for the finish button.
 */
public class pedidoNormalFragment extends Fragment implements OnTotalListener, View.OnClickListener{


    /**
     * Size of the list from the last successful detail load; being static, it is shared by every
     * instance and holds whichever load finished last.
     */
    private static int tamañoInicialLista;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomSheetBehavior sheetBehavior;
    private RelativeLayout layoutErrores, relativeAlert;
    private EditText edtAlert, edtJustificacionEliminarProducto;
    /**
     * orden, folio and claveCliente come from the arguments. creditoContado stays null until a
     * button in dialogoTerminarVenta sets it, and generarJsonPedido and the summary dialogs call
     * equals on it, so they must run after that choice.
     */
    private String orden, folio, creditoContado, datos, claveCliente, claveClienteConsulta;
    /**
     * cliente_id starts from the arguments and is replaced by the server value when
     * consultarCliente gets response 1; the credit path proceeds only when estado is 1.
     */
    private int cliente_id, estado, puntoVenta_id;
    /**
     * totalEntrega holds the last value passed to regresarTotal. abonoInicial is the down payment,
     * set to 0 for cash sales and for empty, unparsable or too-large entries.
     */
    private double totalEntrega, abonoInicial;
    /**
     * Gives thousands separators and exactly two decimals, so 1500 becomes 1,500.00; grouping and
     * decimal symbols follow the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private Dialogos dialogos = new Dialogos();
    private TextView txtAlertTitulo, txtAlertMensaje, txtTotal, tituloTotal, txtCliente, tituloCliente;
    /**
     * Last view inflated by dialogoTerminarVenta or dialogoCredito. dialogConfirmarVenta and
     * dialogoVentaCredito look up a title view inside it, so one of those two must have run first.
     */
    private View vistaAlert;
    private ImageView imgAlert, iconoError;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private PersonalVenta personalVenta;
    /**
     * Same list object handed to the adapter; notificacionVentaCredito clears it after a confirmed
     * credit sale.
     */
    private List<InventarioVenta> lista;
    private FloatingActionButton fabTerminar;
    private RecyclerView recycler;
    /**
     * Set to this in onViewCreated so the anonymous query callback can pass the fragment to the
     * adapter.
     */
    private Fragment fragment;
    private ArrayList<View> grupView;
    //Dialogos
    private ProgressDialog dialogoProgreso;
    /**
     * Builds dialogoProgreso once in onViewCreated. That one dialog is then shared by the initial
     * queries and the later server calls, and each of their callbacks dismisses it.
     */
    private CrearProgressDialog progressDialog;

    private PedidoNormalAdapter adapter;
    private OnFragmentListene fragmentActivo;
    private OnListenBarraInferior listenBarraInferior;
    private OnCalculoComision onCalculoComision;
    //DAO
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    /**
     * Sent as descripcion in the order JSON; stays "0" unless MensajeJustificacion accepts a text
     * of at least 15 characters.
     */
    private String descripcionEliminarProducto = "0";

    private ClienteDAO clienteDao = ClienteDAO.getInstance();


    /**
     * Packs the seller, order id, folio, customer key and customer id into the arguments under the
     * keys that onCreate reads back.
     */
    public static pedidoNormalFragment getInstance(PersonalVenta personalVenta, String orden, String folio, String cve, int cliente_id) {
        pedidoNormalFragment fragment = new pedidoNormalFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        args.putString("ORDEN", orden);
        args.putString("FOLIO", folio);
        args.putString("CLAVE", cve);
        args.putInt("CLIENTE_ID", cliente_id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the order and customer fields from the arguments and casts the host context to
        // the callback interfaces this fragment uses.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            orden = getArguments().getString("ORDEN");
            folio = getArguments().getString("FOLIO");
            claveCliente = getArguments().getString("CLAVE");
            cliente_id = getArguments().getInt("CLIENTE_ID");
        }
        try {
            // Both casts share one try, so if the host does not implement OnFragmentListene,
            // onCalculoComision is never assigned either. Failures are only printed and leave the
            // fields null.
            fragmentActivo = (OnFragmentListene) getContext();
            onCalculoComision = (OnCalculoComision) getContext();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
        try {
            // Kept in its own try, so this cast is attempted even when the previous one failed.
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved for the anonymous callback in detallesPedido, where this refers to the listener
        // object instead of the fragment.
        fragment = this;
        // Needed for onCreateOptionsMenu to be called, so the search items can be hidden.
        setHasOptionsMenu(true);
        recycler = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        fabTerminar = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);
        txtTotal = (TextView) view.findViewById(R.id.txtvTotalConsignacion);
        tituloTotal = (TextView) view.findViewById(R.id.textoTituloTotal);
        txtCliente = (TextView) view.findViewById(R.id.txtTotalCliente);
        tituloCliente = (TextView) view.findViewById(R.id.textoTotalCliente);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        // Starts at $0.00 until regresarTotal delivers the first value.
        tituloTotal.setText("Total :");
        txtTotal.setText("$" + decimalFormat.format(0d));
        tituloCliente.setVisibility(View.GONE);
        txtCliente.setVisibility(View.GONE);
        progressDialog = new CrearProgressDialog();
        // Created here but not shown; terminarPedido and notificacionVentaCredito show it, and
        // every query callback dismisses it.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        // Both queries start here and finish independently. Nothing in this code makes one
        // complete before the other, and each success or failure callback dismisses the shared
        // progress dialog.
        detallesPedido();
        consultarCliente();
        fabTerminar.setOnClickListener(this);
        // Pull-to-refresh is turned off; the list is loaded once per view creation.
        swipeRefreshLayout.setEnabled(false);
        tituloCliente.setVisibility(View.GONE);
        txtCliente.setVisibility(View.GONE);



    }

    /**
     * Asks pedidoDAO for the pending lines of orden. On success it installs a fresh adapter over
     * the returned list; on failure, or on a null list, it shows the error panel.
     */
    public void detallesPedido() {
        layoutErrores.setVisibility(View.GONE);
        // Dropping the old adapter first makes onClick reject the finish button until this load
        // succeeds.
        adapter = null;
        pedidoDAO.consultarDetallesPedidoPendiente(getContext(), orden, personalVenta, new DAO.OnResultadoListaConsulta<InventarioVenta>() {
            @Override
            public void consultaSuccess(List<InventarioVenta> lista) {
                dialogoProgreso.dismiss();
                if (lista != null) {
                    // Records the size as loaded, before the user adds or removes anything through
                    // the adapter.
                    tamañoInicialLista = lista.size();
                    pedidoNormalFragment.this.lista = lista;
                    adapter = new PedidoNormalAdapter(pedidoNormalFragment.this.lista, fragment);
                    recycler.setAdapter(adapter);
                    recycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    // A successful call with a null list is reported with internal code 10.
                    mensajeError(10);
                }
            }

            @Override
            public void consultaFailed(String error, int codigo) {
                dialogoProgreso.dismiss();
                mensajeError(codigo);
            }

        });
    }
    /**
     * Builds the customer query body with the part of claveCliente after its first hyphen and the
     * seller's point-of-sale id.
     */
    public String armarJsondatos(){

        JSONObject cliente = new JSONObject();
        try {
            // For a key such as "R1-0045" this sends "0045". A key without a hyphen throws
            // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
            claveClienteConsulta = claveCliente.split("-")[1];
            cliente.put("clave", claveClienteConsulta);
            cliente.put("puntoventa_id", personalVenta.getPuntoVenta().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cliente.toString();
    }

    /**
     * Posts the customer query and, on response 1, stores cliente_id and estado, which the credit
     * branch and generarJSONCredito read later. Any other outcome shows an error dialog.
     */
    public void consultarCliente(){

        puntoVenta_id = personalVenta.getPuntoVenta().getId();
        datos = armarJsondatos();
        clienteDao.consultarCliente(getContext(), datos, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String datos) {
                dialogoProgreso.dismiss();
                if(datos != null){
                JSONObject jsonObject;
                JSONArray jsonArray;
                try {
                    jsonObject = new JSONObject(datos);
                    int response = jsonObject.getInt("response");
                    // data is read and its first element taken before response is checked. A reply
                    // with an empty data array lands in the JSONException branch and shows code 6,
                    // whatever the response value.
                    jsonArray = jsonObject.getJSONArray("data");
                    String message = jsonObject.getString("message");
                    jsonObject = jsonArray.getJSONObject(0);
                    if(response == 1){
                        // The server sends these as strings, so they are parsed. A non-numeric
                        // value raises NumberFormatException, which this catch does not cover.
                        cliente_id = Integer.parseInt(jsonObject.getString("cliente_id"));
                        estado = Integer.parseInt(jsonObject.getString("estado"));
                    }else if(response == 0){
                        // The dialog was already dismissed at the top of this callback; the check
                        // keeps a second dismiss from running when it is no longer showing.
                        if (dialogoProgreso.isShowing()){
                            dialogoProgreso.dismiss();
                        }
                        alertDialog.crearDialogError(getContext(), 6, Constantes.errorInterno, "").show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (dialogoProgreso.isShowing()){
                        dialogoProgreso.dismiss();
                    }
                    alertDialog.crearDialogError(getContext(), 6, Constantes.errorInterno, "").show();
                }

                }

            }
            @Override
            public void consultaFailed(String error, int codigo) {
                if (dialogoProgreso.isShowing()){
                    dialogoProgreso.dismiss();
                }
                // The failure code from the DAO is passed straight to the error dialog.
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorInterno, "").show();
                Toast.makeText(getContext(), "Estoy en el Failed carrito", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search entries are hidden while this fragment is shown; the menu itself is inflated
        // by the superclass chain or the host.
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);    }

    /**
     * Shows the in-layout error panel and fills it from the BuscadorErrores entry for the given
     * code. The code is also printed as text, so a panel can be matched to its number.
     */
    private void mensajeError(int codigo) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores error = new BuscadorErrores();
        error.erroresInternos(codigo, "");
        iconoError.setImageResource(error.error.getIconoError());
        tituloError.setText(error.error.getTitulo());
        descripcionError.setText(error.error.getDescripcion());
        solucionError.setText(error.error.getSolucion());
        codigoError.setText("" + codigo);

    }

    @Override
    public void regresarTotal(double total) {
        // Stores the total for the credit check, the summary dialogs and the credit message, then
        // shows it formatted, e.g. 1234.5 as $1,234.50.
        this.totalEntrega = total;
        txtTotal.setText("$" + decimalFormat.format(totalEntrega));
    }

    @Override
    public void regresarTamanoLista(int tamaño) {
        // An empty list shows the error panel with code 41; any other size changes nothing here.
        if (tamaño == 0){
            mensajeError(41);
        }
    }


    /**
     * Serializes the adapter's added items, then its removed items, into one JSON array with the
     * same ten keys for each. It returns the array as a string and requires a non-null adapter,
     * which onClick checks first.
     */
    public String jsonPedido(){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;


        // tamaño is incremented on every pass, before the try, so after the loop it always equals
        // listaAgregados.size(). The removed items are therefore appended even when an item failed
        // to serialize.
        int tamaño = 0;
        if(adapter.listaAgregados.size()>0){

            for (int i = 0; i < adapter.listaAgregados.size(); i++) {
                tamaño = tamaño + 1;
                try {
                    jsonObject = new JSONObject();
                    // precioFinal and precioInsertado both take getPrecioVenta; tipoProducto and
                    // categoriaProducto both take the category name; cantidadInsertada is the
                    // article's available stock.
                    jsonObject.put("producto_id", adapter.listaAgregados.get(i).getArticulo().getProducto().getId());
                    jsonObject.put("color_id",adapter.listaAgregados.get(i).getColor().getId());
                    jsonObject.put("precioFinal",adapter.listaAgregados.get(i).getPrecioVenta());
                    jsonObject.put("cantidad",adapter.listaAgregados.get(i).getCantidadCarrito());
                    jsonObject.put("tipoProducto",adapter.listaAgregados.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre());
                    jsonObject.put("inventarioVenta_id", adapter.listaAgregados.get(i).getId());
                    jsonObject.put("precioInsertado",adapter.listaAgregados.get(i).getPrecioVenta());
                    jsonObject.put("cantidadInsertada",adapter.listaAgregados.get(i).getArticulo().getCantidadDisponible());
                    jsonObject.put("categoriaProducto",adapter.listaAgregados.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre());
                    jsonObject.put("precioInventario",adapter.listaAgregados.get(i).getArticulo().getPrecio());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        if(tamaño == adapter.listaAgregados.size()) {

            // Removed items follow the added ones in the same array, e.g. two added and one
            // removed give three objects, with the removed one last.
            if (adapter.listaEliminados.size() > 0) {
                for (int i = 0; i < adapter.listaEliminados.size(); i++) {

                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("producto_id", adapter.listaEliminados.get(i).getArticulo().getProducto().getId());
                        jsonObject.put("color_id", adapter.listaEliminados.get(i).getColor().getId());
                        jsonObject.put("precioFinal", adapter.listaEliminados.get(i).getPrecioVenta());
                        jsonObject.put("cantidad", adapter.listaEliminados.get(i).getCantidadCarrito());
                        jsonObject.put("tipoProducto", adapter.listaEliminados.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre());
                        jsonObject.put("inventarioVenta_id", adapter.listaEliminados.get(i).getId());
                        jsonObject.put("precioInsertado", adapter.listaEliminados.get(i).getPrecioVenta());
                        jsonObject.put("cantidadInsertada", adapter.listaEliminados.get(i).getArticulo().getCantidadDisponible());
                        jsonObject.put("categoriaProducto", adapter.listaEliminados.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre());
                        jsonObject.put("precioInventario", adapter.listaEliminados.get(i).getArticulo().getPrecio());

                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }

        }


        return jsonArray.toString();
    }



    /**
     * Wraps the product array with the order id, seller, user, sale type, down payment and
     * justification, and returns the whole object as a string.
     */
    public String generarJsonPedido(String json) {
        JSONObject jsonObject = new JSONObject();
        // "Contado" maps to 0; "Crédito", the only other value set in this code, maps to 1. A null
        // creditoContado throws NullPointerException here.
        int datosCredito = creditoContado.equals("Contado")? 0:1;
        try {
            jsonObject.put("orden_id", orden);
            jsonObject.put("personalVenta_id", personalVenta.getId());
            jsonObject.put("usuario_id", personalVenta.getUsuario().getId());
            jsonObject.put("credito", datosCredito);
            jsonObject.put("abono",abonoInicial);
            // The product array is stored as a string value, so it arrives JSON-escaped inside
            // this object rather than as a nested array.
            jsonObject.put("json", json);
            jsonObject.put("descripcion", descripcionEliminarProducto);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }




    @Override
    public void onClick(View v) {
        // The sale can be finished only after the detail load built an adapter and at least one
        // item was added or removed; otherwise error 42 is shown.
        if (adapter != null && (adapter.listaAgregados.size() > 0 || adapter.listaEliminados.size() > 0)) {

            // Removals need a written justification first, and MensajeJustificacion then opens the
            // sale-type dialog itself.
            if(adapter.listaEliminados.size() > 0){
                MensajeJustificacion();
            }else{
                // Refreshes cliente_id and estado before the sale type is chosen. The dialog opens
                // without waiting for the reply, so the Crédito button reads whatever estado holds
                // when it is pressed.
                consultarCliente();
                dialogoTerminarVenta().show();

            }

        } else {
            alertDialog.crearDialogError(getContext(), 42, Constantes.errorInterno, "").show();
        }
    }

    /**
     * Builds the sale-type dialog from the carrito layout and keeps its views in fields that later
     * dialogs reuse. Contado sets the cash values and opens the confirmation; Crédito leads to
     * dialogoCredito.
     */
    public AlertDialog dialogoTerminarVenta() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        imgAlert.setImageResource(R.drawable.ic_informacion_toast);
        txtAlertTitulo.setText("¿Cómo se completará la venta?");
        edtAlert.setVisibility(View.GONE);
        txtAlertMensaje.setText("Folio: " + folio);
        builder.setView(vistaAlert);
        builder.setCancelable(false);
        builder.setPositiveButton("Contado", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A cash sale never carries a down payment, so abonoInicial is reset here in case
                // an earlier credit attempt set it.
                creditoContado = "Contado";
                abonoInicial = 0;
                dialogInterface.dismiss();
                dialogConfirmarVenta().show();
            }
        });
        // Credit is offered only for a positive total; with a total of 0.0 only Contado and
        // Cancelar appear.
        if (totalEntrega > 0.0) {
            builder.setNegativeButton(Html.fromHtml("<font color='#000'>Crédito</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    creditoContado = "Crédito";
                    // Only a customer whose estado is 1 may buy on credit. Otherwise error 74 is
                    // shown and this dialog stays behind the error.
                    if(estado == 1){
                        dialogInterface.dismiss();
                        dialogoCredito().show();
                    }else{
                        alertDialog.crearDialogError(getContext(), 74, Constantes.errorInterno, "").show();
                    }
                }
            });
        }
        builder.setNeutralButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Builds the summary the user must accept before anything is sent. On OK a cash sale goes to
     * terminarPedido, and a credit sale is packed into the credit notification and shown in
     * dialogoVentaCredito.
     */
    public AlertDialog dialogConfirmarVenta(){
        View vistaDetallesVenta = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);
        TextView txtTitulo = (TextView) vistaDetallesVenta.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveCliente = (TextView) vistaDetallesVenta.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtFolio = (TextView) vistaDetallesVenta.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtTipoVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtAbonoInicial = (TextView) vistaDetallesVenta.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txtTotalVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txtPorPagar = (TextView) vistaDetallesVenta.findViewById(R.id.txvtPorPagarDetallesVenta);

        TextView textoAbonoInicial = (TextView)  vistaDetallesVenta.findViewById(R.id.textAbonoinicial);
        TextView textoTotalVenta = (TextView)  vistaDetallesVenta.findViewById(R.id.textTotalVenta);
        TextView textoPorPagar = (TextView)  vistaDetallesVenta.findViewById(R.id.textPorPagar);

        // Looks the title up in vistaAlert, the view of the earlier carrito dialog, so vistaAlert
        // must already be inflated.
        TextView txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtTitulo.setBackgroundColor(getContext().getResources().getColor(R.color.colorConfirmacion));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtAlertTitulo.setText("Confirmar venta");
        txtTitulo.setText("¿Los datos de la venta son correctos?");
        txtClaveCliente.setText(claveCliente);
        txtFolio.setText(folio);
        txtTipoVenta.setText(creditoContado);
        txtTipoVenta.setTypeface(txtTipoVenta.getTypeface(), Typeface.BOLD);
        // The down payment is concatenated without decimalFormat, so 500.0 prints as $500.0 while
        // the totals below use the pattern.
        txtAbonoInicial.setText("$"+abonoInicial);
        txtTotalVenta.setText("$"+ decimalFormat.format(totalEntrega));
        // Amount still owed, e.g. a total of 1500 and a down payment of 500 give $1,000.00; for
        // cash it equals the total.
        txtPorPagar.setText("$"+ decimalFormat.format(totalEntrega - abonoInicial));
        // For cash the down payment and total rows are hidden, and the remaining row is relabelled
        // as the sale total.
        if(creditoContado.equals("Contado")){
            textoAbonoInicial.setVisibility(View.GONE);
            txtAbonoInicial.setVisibility(View.GONE);
            txtTotalVenta.setVisibility(View.GONE);
            textoTotalVenta.setVisibility(View.GONE);
            textoPorPagar.setText("Total Venta:");

        }
        // edtAlert is the amount field of the earlier carrito dialog, not part of this view.
        edtAlert.setEnabled(false);
        builder.setView(vistaDetallesVenta);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(creditoContado.equals("Contado")){
                    terminarPedido();

                }else{
                    // Three nested builds: the product array string goes inside the order object,
                    // which goes inside the credit notification object.
                    String jsonProductos = jsonPedido();
                    String jsonPedido = generarJsonPedido(jsonProductos);
                    String jsonNotificacion = generarJSONCredito(jsonPedido);
                    dialogoVentaCredito(jsonNotificacion).show();

                }

            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Cancelling also closes the progress dialog if it is still open, so the screen is
                // not left blocked.
                if(dialogoProgreso.isShowing()){
                    dialogoProgreso.dismiss();
                }
            }
        });
        return builder.create();
    }
    /**
     * Asks whether a down payment is taken and reads it from the carrito layout's amount field,
     * restricted to decimal input. Every choice except Cancelar sets abonoInicial and opens the
     * confirmation.
     */
    public AlertDialog dialogoCredito() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_signo_pesos);
        builder.setTitle("");
        txtAlertTitulo.setText("¿Se registrará abono inicial?");
        txtAlertMensaje.setText("Ingrese una cantidad");
        edtAlert.setEnabled(true);
        // At most six characters, e.g. 9999.9 or 999999, which bounds the largest amount that can
        // be typed.
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        builder.setView(vistaAlert);
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Un abono vacío o mayor al total se registra como cero
                try {
                    // With a total of 1500, typing 500 gives abonoInicial 500 and typing 2000
                    // gives 0. An entry of just "." fails to parse and also gives 0 through the
                    // catch.
                    if (edtAlert.getText().length() == 0 || Double.parseDouble(edtAlert.getText().toString()) > totalEntrega) {
                        abonoInicial = 0;
                    } else {
                        abonoInicial = Double.parseDouble(edtAlert.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    abonoInicial = 0;
                }

                dialogConfirmarVenta().show();

            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining records no down payment, so the confirmation shows the full total as
                // owed.
                abonoInicial = 0;
                dialogConfirmarVenta().show();
            }
        });
        builder.setNeutralButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling leaves creditoContado as "Crédito", which has no effect until a sale
                // type is chosen again.
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Shows the progress dialog, builds the order JSON, logs the delivery and sends it. The reply
     * decides between the complete dialog, the partial dialog or an error.
     */
    public void terminarPedido() {
        dialogoProgreso.show();
        String json = jsonPedido();
        String json_pedido = generarJsonPedido(json);

        // Writes a log entry under the seller id with the folio and customer key before the
        // request is sent.
        dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Entregar pedido " + folio + " Cliente: " +claveCliente);


        pedidoDAO.terminarPedido(getContext(), json_pedido, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String datos) {
                dialogoProgreso.dismiss();
                // A null reply body is treated like an unreadable one and shows code 39.
                if(datos != null){
                    String message = " ";
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(datos);
                        int response = jsonObject.getInt("response");
                        message = jsonObject.getString("message");
                        // data carries the new order number when only part of the order was
                        // delivered, or "0" when all of it was.
                        String nuevaOrden = jsonObject.getString("data");
                        if(response == 1){
                            if(nuevaOrden.equals("0")){
                                //Pedido Completo
                                dialogoOrdenCompleta().show();
                            }else{
                                //Aqui es un pedido parcial
                                dialogoOrdenCompletaParcial(nuevaOrden).show();

                            }
                        }else if(response == 2){
                            //mandar mensaje de error en el pedido
                            alertDialog.crearDialogError(getContext(), 54, Constantes.errorInterno, message).show();
                        } else{
                            // Any other response value, e.g. 0, shows the generic code 39.
                            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                        }


                    } catch (JSONException e) {
                        // message is still " " here if parsing failed before it was read.
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, message).show();
                        e.printStackTrace();
                    }
                }else{
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, " ").show();
                }

            }

            @Override
            public void consultaFailed(String error, int codigo) {
                dialogoProgreso.dismiss();
                // Transport failures use Constantes.errorComunicacion, while the reply branches
                // above use Constantes.errorInterno.
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }

        });



    }

    /**
     * Builds the closing summary for a fully delivered order. Its OK button shows the success
     * toast, detaches the adapter and pops this fragment off the back stack.
     */
    public AlertDialog dialogoOrdenCompleta() {
        View vistaDetallesVenta = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);
        TextView txtTitulo = (TextView) vistaDetallesVenta.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveCliente = (TextView) vistaDetallesVenta.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtFolio = (TextView) vistaDetallesVenta.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtTipoVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtAbonoInicial = (TextView) vistaDetallesVenta.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txtTotalVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txtPorPagar = (TextView) vistaDetallesVenta.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView textoAbonoInicial = (TextView)  vistaDetallesVenta.findViewById(R.id.textAbonoinicial);
        TextView textoTotalVenta = (TextView)  vistaDetallesVenta.findViewById(R.id.textTotalVenta);
        TextView textoPorPagar = (TextView)  vistaDetallesVenta.findViewById(R.id.textPorPagar);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // txtAlertTitulo and edtAlert are fields from the earlier carrito dialog, so these calls
        // change that view and require it to be assigned.
        txtAlertTitulo.setText("Detalles Venta");
        txtTitulo.setText("Detalles de la venta");
        txtClaveCliente.setText(claveCliente);
        txtFolio.setText(folio);
        txtTipoVenta.setText(creditoContado);
        // Plain concatenation here, so 1500.0 shows as $1500.0, unlike the formatted confirmation
        // dialog.
        txtAbonoInicial.setText("$" + abonoInicial);
        txtTotalVenta.setText("$"+totalEntrega);
        txtPorPagar.setText("$"+ (totalEntrega - abonoInicial) );
        if(creditoContado.equals("Contado")){
            textoAbonoInicial.setVisibility(View.GONE);
            txtAbonoInicial.setVisibility(View.GONE);
            txtTotalVenta.setVisibility(View.GONE);
            textoTotalVenta.setVisibility(View.GONE);
            textoPorPagar.setText("Total Venta:");

        }
        edtAlert.setEnabled(false);
        builder.setView(vistaDetallesVenta);
        builder.setCancelable(false);
        // The notification and the commission run while the dialog is being built, before it is
        // shown or its button is pressed. Calling this method therefore triggers them even if the
        // dialog is never displayed.
        enviarNotificacion();
        // Commission is recalculated only for sellers whose assignment name is exactly
        // "Encargado"; onCalculoComision must be non-null then.
        if(personalVenta.getAsignacion().getNombre().equals("Encargado")){
            onCalculoComision.calcularComision();
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toastRuta().show();
                recycler.setAdapter(null);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return builder.create();
    }
    /**
     * Same as dialogoOrdenCompleta, but for a partial delivery: the folio row shows the new order
     * number returned by the server.
     */
    public AlertDialog dialogoOrdenCompletaParcial(String nuevaOrden) {
        View vistaDetallesVenta = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);
        TextView txtTitulo = (TextView) vistaDetallesVenta.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveCliente = (TextView) vistaDetallesVenta.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtFolio = (TextView) vistaDetallesVenta.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtTipoVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtAbonoInicial = (TextView) vistaDetallesVenta.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txtTotalVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txtPorPagar = (TextView) vistaDetallesVenta.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView textoAbonoInicial = (TextView)  vistaDetallesVenta.findViewById(R.id.textAbonoinicial);
        TextView textoTotalVenta = (TextView)  vistaDetallesVenta.findViewById(R.id.textTotalVenta);
        TextView textoPorPagar = (TextView)  vistaDetallesVenta.findViewById(R.id.textPorPagar);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtAlertTitulo.setText("Detalles Venta");
        txtTitulo.setText("Se completó la venta parcialmente");
        txtClaveCliente.setText(claveCliente);
        // nuevaOrden is the data value from terminarPedido, never "0" on this path.
        txtFolio.setText("El nuevo folio es: "+nuevaOrden);
        txtTipoVenta.setText(creditoContado);
        txtAbonoInicial.setText("$" + abonoInicial);
        txtTotalVenta.setText("$"+totalEntrega);
        txtPorPagar.setText("$"+ (totalEntrega - abonoInicial) );
        if(creditoContado.equals("Contado")){
            textoAbonoInicial.setVisibility(View.GONE);
            txtAbonoInicial.setVisibility(View.GONE);
            txtTotalVenta.setVisibility(View.GONE);
            textoTotalVenta.setVisibility(View.GONE);
            textoPorPagar.setText("Total Venta:");

        }
        edtAlert.setEnabled(false);
        builder.setView(vistaDetallesVenta);
        builder.setCancelable(false);

        // Like the complete case, this runs when the dialog is built, not when OK is pressed.
        enviarNotificacion();

        if(personalVenta.getAsignacion().getNombre().equals("Encargado")){
            onCalculoComision.calcularComision();
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                toastRuta().show();
                recycler.setAdapter(null);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return builder.create();
    }

    /**
     * Builds a centered custom toast with a check icon and a fixed success text; callers call show
     * on it.
     */
    public Toast toastRuta(){
        View vistaToast = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView texto = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagen = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        texto.setText("Se registro correctamente");
        imagen.setImageResource(R.drawable.ic_check_blanco);
        // Gravity.CENTER combined with itself stays CENTER; the 1 is a horizontal offset in
        // pixels.
        toast.setGravity(Gravity.CENTER | Gravity.CENTER,1,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }
    public void enviarNotificacion(){
        // Addressed to administrators, with receptor "0" and the current user id as emisor.
        String jsonNotificacion = generarJSONNotificacion("Administrador", String.valueOf(personalVenta.getUsuario().getId()), "0");
        NotificacionDAO.getInstance().enviarNotificacion(getContext(), jsonNotificacion, false, new DAO.OnResultadoConsulta<String>() {
            // Success needs no action; only a failure is shown, in the error panel rather than as
            // a dialog.
            @Override
            public void consultaSuccess(String datos) {
            }
            @Override
            public void consultaFailed(String error, int codigo) {
                mensajeError(codigo);
            }
        });



    }
    /**
     * Builds the delivered-order notification whose message names claveCliente.
     */
    public String generarJSONNotificacion(String tipoUsuario, String emisor, String receptor){
        JSONObject jsonObject = new JSONObject();
        String message = "Se entrego un pedido al cliente "+ claveCliente;
        try {
            jsonObject.put("mensaje", message);
            jsonObject.put("titulo", "Pedido completo");
            jsonObject.put("tipoUsuario", tipoUsuario);
            jsonObject.put("tipoNotificacion", "PedidoCompleto");
            jsonObject.put("receptor", receptor);
            jsonObject.put("emisor", emisor);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
    /**
     * Builds the credit request for the customer. The message states the full total, not the
     * amount after the down payment; the down payment travels inside the nested order JSON.
     */
    public String generarJSONCredito(String json_pedido){
        JSONObject jsonObject = new JSONObject();
        String message = "El monto del credito es: $"+decimalFormat.format(totalEntrega);
        try {
            jsonObject.put("mensaje", message);
            jsonObject.put("titulo", "Se registro un nuevo credito");
            jsonObject.put("tipoUsuario", "Cliente");
            jsonObject.put("tipoNotificacion", "PedidoCredito");
            // cliente_id is the value refreshed by consultarCliente, or the argument value if that
            // query never returned response 1.
            jsonObject.put("cliente_id", cliente_id);
            jsonObject.put("personalVenta_id", personalVenta.getId());
            jsonObject.put("json", json_pedido);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
    /**
     * Shows the credit summary while the customer's confirmation is pending; OK sends the prepared
     * notification JSON.
     */
    public AlertDialog dialogoVentaCredito(String json){
        View vistaDetallesVenta = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);
        TextView txtTitulo = (TextView) vistaDetallesVenta.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveCliente = (TextView) vistaDetallesVenta.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtFolio = (TextView) vistaDetallesVenta.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtTipoVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtAbonoInicial = (TextView) vistaDetallesVenta.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txtTotalVenta = (TextView) vistaDetallesVenta.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txtPorPagar = (TextView) vistaDetallesVenta.findViewById(R.id.txvtPorPagarDetallesVenta);

        TextView textoAbonoInicial = (TextView)  vistaDetallesVenta.findViewById(R.id.textAbonoinicial);
        TextView textoTotalVenta = (TextView)  vistaDetallesVenta.findViewById(R.id.textTotalVenta);
        TextView textoPorPagar = (TextView)  vistaDetallesVenta.findViewById(R.id.textPorPagar);
        TextView txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        // Warning color marks the sale as not yet concluded, unlike the confirmation color used in
        // dialogConfirmarVenta.
        txtTitulo.setBackgroundColor(getContext().getResources().getColor(R.color.colorAdvertencia));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtAlertTitulo.setText("Confirmación");
        txtTitulo.setText("En espera de la confirmacion del cliente para concluir la venta");
        txtClaveCliente.setText(claveCliente);
        txtFolio.setText(folio);
        txtTipoVenta.setText(creditoContado);
        txtAbonoInicial.setText("$" + abonoInicial);
        txtTotalVenta.setText("$"+decimalFormat.format(totalEntrega));
        txtPorPagar.setText("$" + decimalFormat.format(totalEntrega - abonoInicial));
        // No setCancelable(false) and no cancel button, so back or an outside touch closes it
        // without sending anything.
        builder.setView(vistaDetallesVenta);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                notificacionVentaCredito(json);
            }
        });

        return builder.create();
    }
    /**
     * Sends the credit notification and handles the reply: "1" closes the sale and leaves the
     * screen, "2" shows code 75, and anything else shows 39.
     */
    public void notificacionVentaCredito(String json_pedido) {
        dialogoProgreso.show();
        NotificacionDAO.getInstance().enviarNotificacionVentaCredito(getContext(), json_pedido, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject datos) {
                dialogoProgreso.dismiss();
                if (datos != null) {
                    try {
                        String respuesta = datos.getString("response");
                        if (respuesta.equals("1")) {
                            // Detaching and clearing the list before popping leaves the recycler
                            // empty while the fragment is removed.
                            adapter = null;
                            recycler.setAdapter(adapter);
                            // lista is the same object the adapter held, so this empties the data
                            // that adapter was showing.
                            lista.clear();
                            toastRuta().show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }else  if(respuesta.equals("2")){
                            alertDialog.crearDialogError(getContext(), 75, Constantes.errorInterno, "").show();
                        }else{
                            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                    }


                } else {
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                }

            }

            @Override
            public void consultaFailed(String error, int codigo) {
                // A failure only closes the progress dialog; no message is shown and the fragment
                // stays open.
                dialogoProgreso.dismiss();
            }

        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs a new LimpiarMemoria task with the current context each time the fragment stops.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the same task again on destroy, so a fragment that is stopped and then destroyed
        // runs it twice.
        new LimpiarMemoria(getContext()).execute(getContext());
    }



    /**
     * Asks for a reason for the removed items before the sale type is chosen, using a layout with
     * its own accept and cancel buttons.
     */
    public void MensajeJustificacion(){

        View vistaError = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_eleiminar_producto, null);
        edtJustificacionEliminarProducto = vistaError.findViewById(R.id.edtJustificacionEliminarProducto);
        final Button btnAceptar, btnCancelar;
        btnAceptar = vistaError.findViewById(R.id.btnAceptar);
        btnCancelar = vistaError.findViewById(R.id.btnCancelar);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(vistaError);
        builder.setCancelable(false);
        // Buttons inside the inflated view do not dismiss the dialog the way builder buttons do,
        // so each handler dismisses alertDialogError itself.
        final AlertDialog alertDialogError = builder.create();

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires at least 15 characters; shorter text keeps the dialog open and shows a
                // toast.
                if(edtJustificacionEliminarProducto.length() >= 15){
                    descripcionEliminarProducto = edtJustificacionEliminarProducto.getText().toString();
                    alertDialogError.dismiss();
                    // Goes straight to the sale-type dialog. Unlike the branch without removals in
                    // onClick, consultarCliente is not called again, so estado keeps its last
                    // value.
                    dialogoTerminarVenta().show();
                }else {
                    Toast.makeText(getContext(), "Debe escribir minimo 15 caracteres", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps any previously accepted justification in
                // descripcionEliminarProducto.
                alertDialogError.dismiss();
            }
        });

        alertDialogError.show();
    }



}
