/*
 * Shows the sales point's pending orders (Reporte items) in a one-column RecyclerView, with a
 * count, an error panel, swipe-to-refresh and a search filter. getInstance packs the PersonalVenta
 * into the arguments and onCreate unpacks it. onViewCreated binds the views and starts
 * listarPedido, whose DAO callback fills lista and builds the adapter. Typing in the search box
 * filters that same lista by client, folio or date and pushes the result into the adapter.
 * mensajeError fills the error panel from BuscadorErrores when a load fails, returns null, or a
 * search matches nothing.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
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
import android.widget.SearchView;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.pedidoAdapter;

import java.util.ArrayList;
import java.util.List;

public class pedidoFragment extends Fragment implements
        SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Cast from the host in onCreate and left null if the host does not implement it, yet
     * onViewCreated calls it without a check, so the host must implement the interface.
     */
    private OnListenBarraInferior listenBarraInferior;
    private ReporteDAO reporteDAO = ReporteDAO.getInstance();

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtTotal;
    /**
     * Last loaded list; searching reads it but never replaces it, so clearing the query brings
     * back every row.
     */
    private List<Reporte> lista;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    /**
     * Rebuilt on each successful load and null before the first one, so a search typed earlier
     * fails inside the caught try in onQueryTextChange.
     */
    private pedidoAdapter pedidoAdapter;
    private PersonalVenta personalVenta;

    //Error controles
    private RelativeLayout layoutErrores;
    private ImageView iconoError;
    private TextView tituloError, descripcionError, solucionError, codigoError;

    /**
     * The key must match the one read in onCreate; listarPedido dereferences personalVenta and its
     * getPuntoVenta() result, so callers should pass a non-null value.
     */
    public static pedidoFragment getInstance(PersonalVenta personalVenta) {
        pedidoFragment fragment = new pedidoFragment();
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

        // Needs an AppCompatActivity host with a support action bar, or the cast or setTitle
        // throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Tus pedidos");
        actionBar.setSubtitle("Lo pendiente de entrega");
    }

    public void listarPedido() {
        // Detaching the old adapter first leaves the list blank while the query runs, so old rows
        // never sit beside a later error panel.
        recyclerView.setAdapter(null);
        reporteDAO.listarPedido(getContext(), personalVenta.getPuntoVenta().getId(), new DAO.OnResultadoListaConsulta<Reporte>() {
            @Override
            public void consultaSuccess(List<Reporte> reportes) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids touching views and the fragment manager then.
                if (getActivity() == null) {
                    return;
                }
                if (reportes != null) {
                    layoutErrores.setVisibility(View.GONE);
                    lista = reportes;
                    pedidoAdapter = new pedidoAdapter(lista, getActivity().getSupportFragmentManager(), personalVenta);
                    recyclerView.setAdapter(pedidoAdapter);
                    // One span makes the grid act as a plain vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    txtTotal.setText(String.valueOf(lista.size()));
                } else {
                    // A null list counts as an error, not an empty result: the count shows 0 and
                    // the panel shows code 18.
                    txtTotal.setText("0");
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

        // Both item ids must exist in the host's menu, since the findItem results are used without
        // null checks.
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
        // Filtering happens live in onQueryTextChange, so submit adds nothing and returning false
        // leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        try {
            // The first needle is the query with every character from the bracket class removed,
            // the second is the raw query; "José" gives "Jos" and "José", and a match on either
            // keeps the row.
            List<Reporte> listaFiltrada = filter(lista, s.replaceAll("[á,é,í,ó,ú]", ""), s);
            pedidoAdapter.setFilter(listaFiltrada);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Case-insensitively keeps each Reporte whose client, folio or date contains either needle; an
     * empty query is contained in every string, so it returns the whole list.
     */
    private List<Reporte> filter(List<Reporte> models, String query, String direcionSinAcento) {
        String queryMin = query.toLowerCase();
        String textoMinusculas = direcionSinAcento.toLowerCase();
        List<Reporte> filteredModelList = new ArrayList<>();
        try {
            for (Reporte model : models) {
                final String text = model.getCliente().toLowerCase();
                final String folio = model.getFolio().toLowerCase();
                final String fecha = model.getFecha().toLowerCase();
                if (text.contains(queryMin) || folio.contains(queryMin) || fecha.contains(queryMin) || text.contains(textoMinusculas) || folio.contains(textoMinusculas) || fecha.contains(textoMinusculas)) {
                    filteredModelList.add(model);
                    // Each match hides the panel again, undoing a code 11 panel left by an earlier
                    // search.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With zero matches the panel shows code 11 while the caller still passes the empty list
        // to the adapter.
        if (filteredModelList.size() == 0) {
            mensajeError(11);
        }
        return filteredModelList;
    }


    @Override
    public void onRefresh() {
        listarPedido();
        // The spinner is cleared as soon as listarPedido returns, not when the DAO callback
        // arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // LimpiarMemoria runs here and again in onDestroy, so a fragment that is stopped and then
        // destroyed starts it twice.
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
