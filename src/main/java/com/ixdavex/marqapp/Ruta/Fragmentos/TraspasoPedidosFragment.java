/*
 * Loads the goods a salesperson still has to hand over for one point of sale, shows them as a
 * one-column list with an item count, and sends a transfer notification once the user confirms.
 * The factory stores the salesperson, point-of-sale id and destination in the arguments, and
 * onCreate copies them into fields. onViewCreated builds the views and starts an asynchronous load
 * whose callback creates the adapter. The floating button, confirmation dialog and
 * enviarTraspasoNotificacion then read the adapter's listarTraspasos to build the request and to
 * pick which result dialog to show.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.TraspasoPedidoDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.AlertDialogError;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Ruta.Adapters.TraspasoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refresh drives reloading and the click handler serves the floating button. The fragment passes
 * itself to each TraspasoAdapter it creates as that adapter's OnTotalListener.
 */
public class TraspasoPedidosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnTotalListener {

    /**
     * Shared DAO instance, taken once in the constructor.
     */
    private TraspasoPedidoDAO traspasoPedidoDAO;
    private Dialogos dialogos;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton floatingActionButton;

    /**
     * The salesperson, point-of-sale id and destination are copied from the arguments in onCreate.
     * puntoVenta is only written by jsonTraspaso.
     */
    private PersonalVenta personalVenta;
    private String tipoUsuario;
    private int puntoventa_id;
    private String puntoventaDestino;
    private String puntoVenta;

    private List<TraspasoPedido> list;

    private TextView txtTotalTraspaso, tituloTotalTraspaso;
    //-----------------BOTTOMSHEET-----------------------------------
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    private OnTotalListener listener;

    //---------DIALOG ALERT--------------------------------
    private View vistaToast;
    private TextView txtAlertTitulo, txtAlertMensaje;
    private RelativeLayout relativeAlert;
    private ImageView imgAlert;
    private EditText edtAlert;
    private View vistaAlert;
    /**
     * Stays null until the first successful load, which is why onClick checks it before reading
     * listarTraspasos.
     */
    private TraspasoAdapter adapter;

    //--------------ERRORES--------------------------------------------------------------------
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    private ClaseAlertDialog alertDialog;
    private AlertDialogError malerDialog;

    /**
     * The helpers are built here rather than in onCreate, so every instance has them, including
     * one the system re-creates.
     */
    public TraspasoPedidosFragment() {
        // Required empty public constructor
        traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();
        dialogos = new Dialogos();

        alertDialog = new ClaseAlertDialog();
        malerDialog = new AlertDialogError();
    }

    /**
     * The keys PERSONALVENTA, PV and PVDESTINO must match the ones read in onCreate, or the fields
     * stay at null or 0.
     */
    public static TraspasoPedidosFragment getInstance(PersonalVenta personalVenta, int puntoVentaId, String puntoventaDestino) {
        TraspasoPedidosFragment completarTraspaso = new TraspasoPedidosFragment();

        Bundle arg = new Bundle();
        arg.putParcelable("PERSONALVENTA", personalVenta);
        arg.putInt("PV", puntoVentaId);
        arg.putString("PVDESTINO", puntoventaDestino);

        completarTraspaso.setArguments(arg);
        return completarTraspaso;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments personalVenta stays null, and json() and jsonTraspaso both call
        // methods on it, so the fragment must be created through getInstance.
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            puntoventa_id = getArguments().getInt("PV");
            puntoventaDestino = getArguments().getString("PVDESTINO");
        }
        // The host must implement OnListenBarraInferior. If the cast fails the field stays null,
        // and the call to cambioEstadoBarra in onViewCreated then throws.
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pedido_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onCreateOptionsMenu is called and can hide the two search items.
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.rcvPedidoConsigna);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        floatingActionButton = view.findViewById(R.id.fabAbrirCarrito);
        floatingActionButton.setImageResource(R.drawable.ic_articulos_traspaso_rutas);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // The credit fields of the reused layout are relabelled to show the number of articles.
        // The count stays 0 until the load callback replaces it.
        txtTotalTraspaso = view.findViewById(R.id.texvtCreditoConsignacion);
        tituloTotalTraspaso = view.findViewById(R.id.textCreditoConsig);
        tituloTotalTraspaso.setText("Total Artículos: ");
        txtTotalTraspaso.setText("0");

        // The load is asynchronous, so the listener and the bottom bar below are set up before any
        // result arrives.
        listarTraspasos();
        floatingActionButton.setOnClickListener(this);
        grupView = new ArrayList<>();
        // Hands the host the sheetBehavior field as it stands, a new empty view list and mode 2.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    /**
     * Fills the error panel from the entry that BuscadorErrores finds for the code. The code is
     * passed with an empty extra text, and the number itself is shown as the error code.
     */
    private void mensajeError(int error) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(error + "");
    }

    /**
     * Each call builds a new adapter from the returned list, so onClick and jsonTraspaso always
     * work on the most recent load. A null list shows internal error 18. The failure callback is
     * empty, so a failed request leaves the current list and count unchanged.
     */
    public void listarTraspasos() {
        String json = json();
        traspasoPedidoDAO.articulosEntregarPedido(getContext(), json, new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> lista) {
                if (lista != null) {
                    txtTotalTraspaso.setText(String.valueOf(lista.size()));
                    adapter = new TraspasoAdapter(lista, "Por entregar", TraspasoPedidosFragment.this);
                    recyclerView.setAdapter(adapter);
                    // A GridLayoutManager with a span count of 1 lays the items out as a plain
                    // vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else
                    mensajeError(18);
            }

            @Override
            public void consultaFailed(String mensaje, int error) {

            }
        });
    }

    /**
     * Builds a two-element array, one object per key. For salesperson 7 and point of sale 3 it
     * yields [{"personalventa":7},{"puntoventa":3}]. If a put throws, the array is returned with
     * whatever was added before the exception.
     */
    public String json() {
        JSONArray json = new JSONArray();
        try {
            JSONObject jsonAux = new JSONObject();

            JSONObject jsonId = new JSONObject();
            jsonAux.put("personalventa", personalVenta.getId());
            jsonId.put("puntoventa", puntoventa_id);

            json.put(jsonAux);
            json.put(jsonId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns "[]" when the adapter list is empty. Otherwise it returns a single-element array
     * holding the notification object, whose "json" field lists one {"id","personalVenta_id"} pair
     * per item. For items 10 and 11 of salesperson 7 the list is
     * [{"id":10,"personalVenta_id":7},{"id":11,"personalVenta_id":7}]. It needs a non-null
     * adapter, which onClick guarantees before this path runs.
     */
    public String jsonTraspaso() {
        String fecha = "Se hará un traspaso de artículos de " +personalVenta.getPuntoVenta().getAbreviatura();
        JSONArray jsonPrincipal = new JSONArray();
        JSONArray jsonPedidosId = new JSONArray();
        if (adapter.listarTraspasos.size() > 0) {
            JSONObject jsonMensaje = new JSONObject();

            for (int i = 0; i < adapter.listarTraspasos.size(); i++) {
                try {
                    JSONObject objTraspaso = new JSONObject();
                    objTraspaso.put("id", adapter.listarTraspasos.get(i).getId());
                    objTraspaso.put("personalVenta_id", personalVenta.getId());
                    jsonPedidosId.put(objTraspaso);
                    // Overwritten on every pass, so the "ruta" field carries the destination of
                    // the last item in the list.
                    puntoVenta = adapter.listarTraspasos.get(i).getPuntoVentaDestino();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                jsonMensaje.put("titulo", "Traspaso de Artículos ");
                jsonMensaje.put("mensaje", fecha);
                jsonMensaje.put("json", jsonPedidosId);
                jsonMensaje.put("ruta", puntoVenta);
                jsonMensaje.put("tipoNotificacion", "Traspaso");
                // The emitter is the salesperson's user id, separate from the salesperson id sent
                // next to it.
                jsonMensaje.put("emisor", personalVenta.getUsuario().getId());
                jsonMensaje.put("personalVenta_id", personalVenta.getId());
                jsonPrincipal.put(jsonMensaje);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonPrincipal.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu.findItem returns null for an id that is not in the menu, so both items must exist
        // in the menu the host inflates.
        MenuItem menuItem1 = menu.findItem(R.id.itemBuscar);
        menuItem1.setVisible(false);

        MenuItem menuItem2 = menu.findItem(R.id.itemBuscarNormal);
        menuItem2.setVisible(false);
    }

    /**
     * Shown when the server accepts the request. It cannot be cancelled, and its OK button pops
     * the back stack to leave this screen. It reinflates the layout and rebinds the shared alert
     * view fields each time it is built.
     */
    private AlertDialog dialogoEspera() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = vistaAlert.findViewById(R.id.imagenAlert);

        relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorExito));

        txtAlertTitulo.setText("Traspaso en Espera");
        txtAlertMensaje.setText("Favor de esperar la aprobación del traspaso");

        edtAlert.setVisibility(View.GONE);
        imgAlert.setImageResource(R.drawable.ic_articulos_traspaso_rutas);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setCancelable(false);
        alertDialog.setView(vistaAlert);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return alertDialog.create();
    }

    /**
     * Confirmation dialog that cannot be cancelled. OK starts the send, and the standard
     * AlertDialog closes itself after a button click. The neutral button only dismisses.
     */
    private AlertDialog dialogoTraspaso() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = vistaAlert.findViewById(R.id.imagenAlert);

        relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));

        txtAlertTitulo.setText("¿Desea completar el traspaso de artículos?");
        edtAlert.setVisibility(View.GONE);
        imgAlert.setImageResource(R.drawable.ic_articulos_traspaso_rutas);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setCancelable(false);
        alertDialog.setView(vistaAlert);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                enviarTraspasoNotificacion();
            }
        });
        // Html.fromHtml is used only to colour the button label red.
        alertDialog.setNeutralButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return alertDialog.create();
    }

    /**
     * Left empty: this screen shows an article count, not a money total.
     */
    @Override
    public void regresarTotal(double total) {

    }

    /**
     * An empty list reported through the listener shows the same error 18 as a null load result.
     */
    @Override
    public void regresarTamanoLista(int tamano) {
        if (tamano == 0) {
            mensajeError(18);
        }
    }

    /**
     * The spinner is stopped right away, because listarTraspasos returns before its result
     * arrives.
     */
    @Override
    public void onRefresh() {
        listarTraspasos();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Does nothing before the first successful load. With an empty list it shows error 53.
     * Otherwise it shows the confirmation and writes a log entry that names the destination.
     */
    @Override
    public void onClick(View v) {
        if (adapter != null) {
            if (adapter.listarTraspasos.size() > 0) {
                dialogoTraspaso().show();
                dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Traspaso pedido "+puntoventaDestino);
            } else {
                alertDialog.crearDialogError(getContext(), 53, Constantes.errorInterno, "").show();
            }
        }

    }

    /**
     * Handles the server reply by its "response" code. 1 shows the waiting dialog, 2 shows error
     * 62 with the server's message, and any other code, a null reply or bad JSON shows error 55. A
     * failed request shows the error code returned by the DAO as a communication error.
     */
    public void enviarTraspasoNotificacion() {
        String json = jsonTraspaso();
        NotificacionDAO.getInstance().enviarNotificacionTraspaso(getContext(), json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String mensaje) {
                if (mensaje != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(mensaje);
                        int barandal = jsonObject.getInt("response");
                        // "message" is read before the code is checked, so a reply without it
                        // throws and ends in error 55 even when the code is 1.
                        String menError= jsonObject.getString("message");

                        if (barandal == 1)
                            dialogoEspera().show();

                        else if (barandal == 2) {
                            alertDialog.crearDialogError(getContext(), 62, Constantes.errorInterno, menError).show();
                        }
                        else
                            alertDialog.crearDialogError(getContext(), 55, Constantes.errorInterno, "").show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(getContext(), 55, Constantes.errorInterno, "").show();
                    }

                } else
                    alertDialog.crearDialogError(getContext(), 55, Constantes.errorInterno, "").show();
            }

            @Override
            public void consultaFailed(String mensaje, int error) {
                alertDialog.crearDialogError(getContext(), error, Constantes.errorComunicacion, "").show();
            }
        });
    }


    /**
     * The clean-up task runs each time the fragment stops, not only when it is destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    /**
     * The same clean-up runs again here, so a fragment that is stopped and then destroyed starts
     * the task twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

}
