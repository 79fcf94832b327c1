/*
 * Lists one client's consignment orders in a single-column grid with pull-to-refresh, and replaces
 * the list with an error panel when the query fails or returns nothing. The factory stores a
 * Vendedor in the arguments, and onCreate reads it back. onViewCreated binds the views, starts the
 * first load and asks the host to set its bottom bar to state 2. Every load, whether first or from
 * a swipe, shows a progress dialog, clears the adapter and queries PedidoDAO for the vendor's
 * client. The callback then fills the list or the error panel.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.pedidoConsignacionAdapter;

import java.util.ArrayList;
import java.util.List;

public class pedidosConsignacionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private pedidoConsignacionAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private OnListenBarraInferior listenBarraInferior;
    private Vendedor vendedor;

    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    /**
     * Shared PedidoDAO singleton; listarPedido sends every order query through it.
     */
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;

    public pedidosConsignacionFragment() {
    }

    /**
     * Use this factory rather than the empty constructor: onCreate only reads the vendor from the
     * "VENDEDOR" argument key written here.
     */
    public static pedidosConsignacionFragment getInstance(Vendedor vendedor) {
        pedidosConsignacionFragment fragment = new pedidosConsignacionFragment();
        Bundle args = new Bundle();
        args.putParcelable("VENDEDOR", vendedor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vendedor = getArguments().getParcelable("VENDEDOR");
            try {
                // The host activity is expected to implement OnListenBarraInferior. A failed cast
                // is only logged, and the listener stays unset.
                listenBarraInferior =
                        (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load has to come after the bindings above, because listarPedido and its
        // callback use recyclerView and the error views.
        listarPedido();
        //bottomSheet
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    /**
     * Each call creates and shows a new progress dialog, and both callbacks dismiss it. The list
     * is rebuilt from scratch on every call, not merged with earlier results.
     */
    public void listarPedido() {
        //Progresbar Dialog
        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        //--------------------------
        recyclerView.setAdapter(null);
        // The client id is sent as text, for example id 7 becomes "7".
        pedidoDAO.listarPedidoClienteConsignacion(getContext(), String.valueOf(vendedor.getCliente().getIdCliente()), new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> lista) {
                dialogoProgreso.dismiss();
                // The dialog is dismissed first. The result is then dropped if the fragment has
                // left its activity, because the adapter needs getActivity's fragment manager.
                if (getActivity() == null) {
                    return;
                }
                if (lista != null) {
                    // The error panel is hidden only here, so a successful load after a failure
                    // brings the list back.
                    layoutErrores.setVisibility(RelativeLayout.GONE);
                    adapter = new pedidoConsignacionAdapter(lista, getActivity().getSupportFragmentManager(), "Cliente", null);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    // A null list without a failure callback is shown as internal error 18.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                dialogoProgreso.dismiss();
                // The failure code from the DAO goes straight to the panel, so its own title and
                // text are looked up.
                mensajeError(codigo);
            }
        });

    }

    //Mensaje de errores
    private void mensajeError(int codigoError) {
        // BuscadorErrores maps the code to an icon, title, description and suggested fix. The raw
        // number is also shown, for example code 18 displays "18".
        layoutErrores.setVisibility(RelativeLayout.VISIBLE);
        BuscadorErrores buscador = new BuscadorErrores();
        buscador.erroresInternos(codigoError, "");
        iconoError.setImageResource(buscador.error.getIconoError());
        tituloError.setText(buscador.error.getTitulo());
        descripcionError.setText(buscador.error.getDescripcion());
        solucionError.setText(buscador.error.getSolucion());
        this.codigoError.setText(String.valueOf(codigoError));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, because the progress dialog from listarPedido marks the
        // reload instead.
        swipeRefreshLayout.setRefreshing(false);
        listarPedido();
    }
}
