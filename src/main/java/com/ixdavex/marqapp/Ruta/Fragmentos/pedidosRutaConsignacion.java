/*
 * Lists the consignment orders (Pedido items) of the seller's point of sale, with a total, an
 * error panel, pull-to-refresh and live search. getInstance stores the PersonalVenta in the
 * arguments, onCreate reads it back, and onViewCreated binds the views, notifies the host's bottom
 * bar and calls listarPedido. That load's callback keeps the list in lista and builds a
 * pedidoConsignacionAdapter tagged "Ruta". Search text filters lista by client key or date into
 * the adapter, and mensajeError fills the panel from BuscadorErrores for failed loads, null
 * results and empty searches.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.SearchView;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.pedidoConsignacionAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class pedidosRutaConsignacion extends Fragment implements
        SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Taken from the host context in onCreate; a host without this interface leaves it null, and
     * onViewCreated then calls it unchecked.
     */
    private OnListenBarraInferior listenBarraInferior;
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtTotal;
    /**
     * Unfiltered result of the last load; filter only reads it, so an empty query shows every
     * order again.
     */
    private List<Pedido> lista;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    /**
     * Null before the first load and after a null result, when a search fails inside the caught
     * try.
     */
    private pedidoConsignacionAdapter adapter;
    private PersonalVenta personalVenta;

    //Error controles
    private RelativeLayout layoutErrores;
    private ImageView iconoError;
    private TextView tituloError, descripcionError, solucionError, codigoError;

    /**
     * The "PERSONALVENTA" key must match onCreate; the value needs a non-null getPuntoVenta(),
     * whose id becomes the query string.
     */
    public static pedidosRutaConsignacion getInstance(PersonalVenta personalVenta) {
        pedidosRutaConsignacion fragment = new pedidosRutaConsignacion();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }

        try{
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedidos_ruta, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.rcvPedidos);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        txtTotal = view.findViewById(R.id.textvTotalPedidos);


        //--Init error layout
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // Estado de la barra inferior
        grupView = new ArrayList<>();
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

        listarPedido();
    }

    public void listarPedido() {
        // Hides any earlier panel before the new request, so only this load's outcome decides what
        // is shown.
        layoutErrores.setVisibility(View.GONE);
        recyclerView.setAdapter(null);
        pedidoDAO.listarPedidosConsignacion(getContext(), String.valueOf(personalVenta.getPuntoVenta().getId()), new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> pedidoList) {
                // Skips the reply if the fragment was detached while waiting, since the views and
                // fragment manager are gone then.
                if (getActivity() == null) {
                    return;
                }
                if (pedidoList != null) {
                    lista = pedidoList;
                    txtTotal.setText(String.valueOf(pedidoList.size()));
                    adapter = new pedidoConsignacionAdapter(pedidoList, getActivity().getSupportFragmentManager(), "Ruta", personalVenta);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    // A null list also drops the adapter and shows 0 with panel code 18.
                    adapter = null;
                    recyclerView.setAdapter(adapter);
                    txtTotal.setText(String.valueOf(0));
                    mensajeError(18);
                }
            }
            @Override
            public void consultaFailed(String error, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // findItem results are used without null checks, so the host menu must hold both ids.
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);
        menuItem.setVisible(true);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        MenuItem menuItemNormal = menu.findItem(R.id.itemBuscarNormal);
        menuItemNormal.setVisible(false);
    }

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

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Search runs on every keystroke instead, so submit has nothing to add.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        try {
            // The raw query is matched as typed, and a second needle is the query with its accent
            // marks removed. For example, "café" also matches "cafe".
            List<Pedido> listaFiltrada = filter(lista, s, Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
            // Each keystroke replaces the adapter's rows; lista itself stays the full result.
            adapter.setFilter(listaFiltrada);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps each Pedido whose client key or date contains either lowered needle; with "C-102" as
     * key, typing "10" keeps the row, and an empty query keeps all rows.
     */
    private List<Pedido> filter(List<Pedido> models, String query, String direcionSinAcento) {
        String queryMin = query.toLowerCase();
        String textoMinusculas = direcionSinAcento.toLowerCase();
        List<Pedido> filteredModelList = new ArrayList<>();
        try {
            for (Pedido model : models) {
                final String text = model.getClave_cliente().toLowerCase();
                final String fecha = model.getFecha().toLowerCase();
                if (text.contains(queryMin) || fecha.contains(queryMin) || text.contains(textoMinusculas) || fecha.contains(textoMinusculas)) {
                    filteredModelList.add(model);
                    // A match hides the panel, undoing code 11 from an earlier search.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A null list or null field stops the loop, returning the matches collected so far.
            e.printStackTrace();
        }

        if (filteredModelList.size() == 0) {
            // No matches shows code 11, while the caller still passes the empty list to the
            // adapter.
            mensajeError(11);
        }
        return filteredModelList;
    }


    @Override
    public void onRefresh() {
        listarPedido();
        // Runs right after listarPedido returns, so the spinner stops before the DAO reply
        // arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs LimpiarMemoria on stop and again in onDestroy, so a stop followed by destroy starts
        // it twice.
        LimpiarMemoria limpiar = new LimpiarMemoria(getContext());
        limpiar.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiar = new LimpiarMemoria(getContext());
        limpiar.execute(getContext());
    }
}
