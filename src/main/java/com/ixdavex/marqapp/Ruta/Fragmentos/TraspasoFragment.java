/*
 * Lists the general order transfers for one staff member in a one-column list. The header shows
 * the number of transfers. onCreate reads the staff record and option and casts the host to
 * OnListenBarraInferior. onViewCreated binds the views, passes the listener a fresh view list with
 * the code 2, and starts the first load. Each load hides the error panel, shows a progress dialog,
 * and sends the staff id as a JSON array to TraspasoPedidoDAO. A list result fills the
 * RecyclerView and the counter; otherwise the error panel is filled from BuscadorErrores. Pulling
 * to refresh repeats the same load.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.TraspasoPedidoDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.TraspasoGeneralAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraspasoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TraspasoPedidoDAO traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError, txtTitulo, txtTotal;
    private ImageView iconoError;
    private TraspasoGeneralAdapter adapter;
    private PersonalVenta personalVenta;
    private OnListenBarraInferior listenBarraInferior;
    private ArrayList<View> grupView;
    private BottomSheetBehavior sheetBehavior;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private String opcion;

    public TraspasoFragment() {
    }

    /**
     * These keys must match the ones read in onCreate.
     */
    public static TraspasoFragment getInstance(PersonalVenta personalVenta, String opcion) {
        TraspasoFragment traspasoFR = new TraspasoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONAL", personalVenta);
        bundle.putString("OPCION", opcion);
        traspasoFR.setArguments(bundle);
        return traspasoFR;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONAL");
            opcion = getArguments().getString("OPCION");
        }

        // The cast runs whether or not arguments exist. A failed cast is only printed, which
        // leaves the listener null for onViewCreated.
        try {
            listenBarraInferior = ((OnListenBarraInferior) getContext());
        } catch (ClassCastException c) {
            c.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedidos_ruta, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        progressDialog = new CrearProgressDialog();

        recyclerView = view.findViewById(R.id.rcvPedidos);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        txtTitulo = view.findViewById(R.id.txtTituloTotalPedido);
        txtTotal = view.findViewById(R.id.textvTotalPedidos);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // Hands the listener a new, empty view list together with the current sheetBehavior field.
        grupView = new ArrayList<>();
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
        txtTitulo.setText("Número de traspasos:");
        // The counter shows "0" until a load returns a list.
        txtTotal.setText("0");

        listarTraspasosGeneral();
    }

    /**
     * BuscadorErrores maps the status code to an icon, a title, a description and a suggested
     * solution. The raw code is shown as text, so status 18 appears as "18".
     */
    private void mensajeError(int statusError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(statusError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(statusError + "");
    }

    /**
     * Builds a one-element array holding an object whose "personalventa" key carries
     * personalVenta.getId(). If put throws, the exception is printed and the empty array is
     * returned as "[]".
     */
    public String jsonPersonal() {
        JSONArray array = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            json.put("personalventa", personalVenta.getId());
            array.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public void listarTraspasosGeneral() {
        // Hides any error panel from an earlier load before the new request starts.
        layoutErrores.setVisibility(View.GONE);
        // Each call creates a new dialog and stores it in the field, so the callbacks dismiss the
        // most recent one.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        String usuario = jsonPersonal();
        traspasoPedidoDAO.TraspasosEntregaGeneral(getContext(), usuario, new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> lista) {
                // The dialog is dismissed on both success and failure.
                dialogoProgreso.dismiss();
                // A response that arrives after the fragment has detached only dismisses the
                // dialog.
                if (getActivity() == null) {
                    return;
                }
                // An empty non-null list also takes this branch. It shows a count of 0 and an
                // empty list, with no error panel.
                if (lista != null) {
                    layoutErrores.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    txtTotal.setText(String.valueOf(lista.size()));
                    // The fragment is still attached here; a detached fragment returned above.
                    adapter = new TraspasoGeneralAdapter(lista, Objects.requireNonNull(getActivity()).getSupportFragmentManager(), personalVenta, opcion);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    // A null list is reported as status 18 through the same panel used for service
                    // failures.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String webService, int statusError) {
                // Shows the status code the DAO reports. The list and the counter keep whatever
                // they showed before.
                dialogoProgreso.dismiss();
                mensajeError(statusError);
            }
        });

    }

    @Override
    public void onRefresh() {
        // The refresh spinner is cleared as soon as listarTraspasosGeneral returns. From then on,
        // the progress dialog started by that call stands for the pending load.
        listarTraspasosGeneral();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cleanup task runs on both stop and destroy, so a full teardown starts it twice.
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
