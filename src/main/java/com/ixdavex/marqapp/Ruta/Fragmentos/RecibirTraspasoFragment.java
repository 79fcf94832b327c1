/*
 * Lists the articles of a transfer between sales routes and, in one mode, lets the user accept
 * that transfer. The factory stores the sales person, a mode string and a JSON request in the
 * arguments, onCreate reads them back, and onViewCreated binds the views and picks a DAO query by
 * mode. "Notificacion" loads transfer details with the given JSON and keeps the accept button; any
 * other mode loads the point of sale's articles to receive and hides it. Both queries share the
 * same result handling, and DAO failures fill an inline error panel.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.TraspasoPedidoDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.TraspasoAdapterRecibir;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own swipe-refresh and click listener, so pulling down reruns the current mode's
 * query and the floating button starts transfer activation.
 */
public class RecibirTraspasoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton floatingActionButton;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    private String tipoDetalle;
    /**
     * Supplies the point-of-sale id that jsonRecibir puts in the receive request.
     */
    PersonalVenta personalVenta;
    /**
     * Request body from the caller, sent unchanged to both the detail query and the activation
     * call.
     */
    private String json;
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    private TextView txtTotalTraspaso;
    private TextView tituloTotalTraspaso;
    private TraspasoPedidoDAO traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();
    private TraspasoAdapterRecibir adapter;
    private OnListenBarraInferior listenBarraInferior;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private View vistaToast;


    /**
     * The keys "PERSONAL", "TIPO" and "json" must match the ones onCreate reads; passing values
     * through arguments lets them survive the system re-creating the fragment.
     */
    public static RecibirTraspasoFragment getInstance(PersonalVenta venta, String tipoDetalle, String json) {
        RecibirTraspasoFragment fragment = new RecibirTraspasoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONAL", venta);
        bundle.putString("TIPO", tipoDetalle);
        bundle.putString("json", json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONAL");
            tipoDetalle = getArguments().getString("TIPO");
            json = getArguments().getString("json");
        }
        // If the host context does not implement OnListenBarraInferior, the stack trace is printed
        // and listenBarraInferior stays null, but onViewCreated still calls it.
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the consignment order layout, so its credit label and total views are relabelled
        // below to show an article count.
        View rootView = inflater.inflate(R.layout.fragment_pedido_consignacion, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onCreateOptionsMenu is called and can hide the search items.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidoConsigna);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        floatingActionButton.setImageResource(R.drawable.ic_aceptar_traspaso);
        floatingActionButton.setOnClickListener(this);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        txtTotalTraspaso = (TextView) view.findViewById(R.id.texvtCreditoConsignacion);
        tituloTotalTraspaso = (TextView) view.findViewById(R.id.textCreditoConsig);

        grupView = new ArrayList<>();
        // Passes state 2 and a freshly created, empty view list to the host's bottom-bar handler.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

        // Starts the total at "0" until a query result replaces it.
        tituloTotalTraspaso.setText("Total Artículos: ");
        txtTotalTraspaso.setText("0");

        // Exact, case-sensitive match; only "Notificacion" gets the detail query, the custom
        // action bar title and a visible accept button.
        if (tipoDetalle.equals("Notificacion")) {
            listarDetalleArticulos();
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle("Detalles Traspaso");
            actionBar.setSubtitle("Detalle de traspaso de artículos entre rutas");
        } else {
            listarArticulosRecibir();
            floatingActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a code through BuscadorErrores and fills the panel's icon, title, description,
     * solution and code; for example, a null list result shows code 18 and its texts.
     */
    private void mensajeError(int codigo) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo + "");
    }

    /**
     * Builds its request from the point-of-sale id instead of using the JSON argument.
     */
    public void listarArticulosRecibir() {
        String json = jsonRecibir();

        List<TraspasoPedido> lstTraspasoPedido = new ArrayList<>();
        traspasoPedidoDAO.articulosRecibirPedido(getContext(), json, new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> resultado) {

                // A null list shows error 18, while an empty list hides the panel and shows a
                // total of 0 with an empty list.
                if (resultado != null) {
                    layoutErrores.setVisibility(View.GONE);
                    txtTotalTraspaso.setText(String.valueOf(resultado.size()));
                    tituloTotalTraspaso.setText("Total Artículos: ");
                    adapter = new TraspasoAdapterRecibir(resultado);
                    recyclerView.setAdapter(adapter);
                    // A one-column grid behaves as a vertical list; a new adapter and layout
                    // manager are set on every load, including each refresh.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Sends the JSON argument exactly as the caller provided it.
     */
    public void listarDetalleArticulos() {
        List<TraspasoPedido> lstTraspasoPedido = new ArrayList<>();

        String bjson = json;
        traspasoPedidoDAO.consultarDetalles(getContext(), bjson, new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> resultado) {

                if (resultado != null) {
                    layoutErrores.setVisibility(View.GONE);
                    txtTotalTraspaso.setText(String.valueOf(resultado.size()));
                    tituloTotalTraspaso.setText("Total Artículos: ");
                    adapter = new TraspasoAdapterRecibir(resultado);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    /**
     * With a point-of-sale id of 5 this returns {"id":5}; the sales person and its point of sale
     * must be present.
     */
    public String jsonRecibir() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("id", personalVenta.getPuntoVenta().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search entries, since this screen has no search.
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    @Override
    public void onRefresh() {
        if (tipoDetalle.equals("Notificacion")) {
            listarDetalleArticulos();
        } else {
            listarArticulosRecibir();
        }
        // The spinner is stopped right after the query is issued, without waiting for its
        // callback.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {

        // Only the floating button registers this listener, so any click means "accept"; it sends
        // the same JSON used for the detail query.
        traspasoPedidoDAO.activarTraspasos(getContext(), json, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject resultado) {
                // The reply can arrive after the fragment has left its activity, and returning
                // early avoids using a null activity for the toast, back stack or dialog.
                if (getActivity() == null) {
                    return;
                }
                if (resultado != null) {
                    try {
                        // Only a "response" value of "1" counts as success: the confirmation toast
                        // shows and the back stack is popped to leave this screen. Any other
                        // value, a missing key or a null result shows error dialog 39.
                        if (resultado.getString("response").equals("1")) {
                            toastTraspaso().show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                        }
                    } catch (JSONException e) {
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                        e.printStackTrace();
                    }
                }else{
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigoError) {
                // Request failures use the inline error panel, not the dialog used for bad
                // responses.
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Builds a centred, short custom toast with a check icon and success text; the caller must
     * call show.
     */
    public Toast toastTraspaso() {

        vistaToast = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());

        TextView txtTexto = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = (ImageView) vistaToast.findViewById(R.id.ImagenToast);

        txtTexto.setText("Se realizó el traspaso correctamente");
        imagenToast.setImageResource(R.drawable.ic_check_blanco);

        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);

        return toast;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop, and again each destroy, creates and runs a new LimpiarMemoria with the
        // current context.
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
}
