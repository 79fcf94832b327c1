/*
 * Shows the orders a client has placed, loading them through PedidoDAO behind a progress dialog.
 * The resulting adapter is kept so that a recreated view can reuse it without querying again. The
 * client comes from the arguments as a Parcelable. The host context must implement
 * OnListenBarraInferior, which is told the bar state each time the view is created. Failures and
 * null results show the error panel, and pull-to-refresh reloads.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Cliente.Adapters.pedidoAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;
import java.util.List;

public class pedidoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private pedidoAdapter pedidoAdapter;
    private OnListenBarraInferior listenBarraInferior;
    private ArrayList<View> grupView;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Set from the "CLIENTE" argument; listarPedido reads its id, so loading needs the fragment to
     * have been built through getInstance.
     */
    private Cliente cliente;
    private PedidoDAO pedidoDAO;
    /**
     * The last successful result, kept on the fragment and handed to the adapter built from it.
     */
    private List<Reporte> lista;
    /**
     * Each load creates a new helper and dialog pair, and either callback dismisses the dialog.
     */
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;
    private SwipeRefreshLayout swipeRefreshLayout;
    //Referencias al layout de errores
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    public static pedidoFragment getInstance(Cliente cliente) {
        pedidoFragment fragment = new pedidoFragment();
        Bundle args = new Bundle();
        args.putParcelable("CLIENTE",cliente);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the PedidoDAO singleton at construction; the framework also uses this no-argument
     * constructor when it recreates the fragment.
     */
    public pedidoFragment(){
        pedidoDAO = PedidoDAO.getInstance();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente = getArguments().getParcelable("CLIENTE");
            try {
                // The host must implement OnListenBarraInferior, because onViewCreated calls it
                // unconditionally; a failed cast here is only printed.
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        //Linkear con el layout donde estan los RecyclerView.
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle args) {
        super.onViewCreated(view, args);
        //Enlazamos el recyclerView
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView)view.findViewById(R.id.imgIconoError);
        // Queries only when no adapter exists yet. When the view is rebuilt while this instance
        // survives, the earlier adapter is reattached and no query or progress dialog runs.
        if(pedidoAdapter==null){
            listarPedido();
        }else{
            recyclerView.setAdapter(pedidoAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Pedidos");
        actionBar.setSubtitle("Los pedidos realizados");
        // Tells the host to put its bottom bar into state 2 for this screen.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView,2);
    }

    /**
     * Shows a blocking progress dialog and empties the list, then queries by the client id
     * converted to a string.
     */
    public void listarPedido(){
        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        recyclerView.setAdapter(null);
        pedidoDAO.listarPedidoCliente(getContext(), String.valueOf(cliente.getIdCliente()), new DAO.OnResultadoListaConsulta<Reporte>() {
            @Override
            public void consultaSuccess(List<Reporte> lista) {
                // The dialog is dismissed before the detachment check, so it closes even when the
                // result is dropped.
                dialogoProgreso.dismiss();
                if (getActivity() == null) {
                    return;
                }
                if (lista != null) {
                    // Visibility is restored only on success; the error panel is not hidden before
                    // querying, so a previous error stays visible until a load succeeds.
                    recyclerView.setVisibility(View.VISIBLE);
                    layoutErrores.setVisibility(View.GONE);
                    pedidoFragment.this.lista = lista;
                    pedidoAdapter = new pedidoAdapter(pedidoFragment.this.lista, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(pedidoAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    //No hay elementos
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                //Error
                dialogoProgreso.dismiss();
                mensajeError(codigo);

            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItemBuscador = menu.findItem(R.id.itemBuscar);
        MenuItem menuItemBusquedaNormal = menu.findItem(R.id.itemBuscarNormal);
        menuItemBuscador.setVisible(false);
        menuItemBusquedaNormal.setVisible(false);
    }

    /**
     * Configuracion de Error generado.
     * @param statusCode
     */
    private void mensajeError(int statusCode){
        // Shows the panel and fills it from BuscadorErrores' lookup of statusCode, with the code
        // itself shown as text.
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorThird = new BuscadorErrores();
        buscadorThird.erroresInternos(statusCode, "");
        iconoError.setImageResource(buscadorThird.error.getIconoError());
        tituloError.setText(buscadorThird.error.getTitulo());
        descripcionError.setText(buscadorThird.error.getDescripcion());
        solucionError.setText(buscadorThird.error.getSolucion());
        codigoError.setText(statusCode+"");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pedidoAdapter is null until the first successful load, and putParcelable needs it to be
        // a Parcelable.
        outState.putParcelable("ADAPTER",pedidoAdapter);
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once; the progress dialog from listarPedido covers the load
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        listarPedido();
    }
}
