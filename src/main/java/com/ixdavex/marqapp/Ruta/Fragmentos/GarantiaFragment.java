/*
 * Shows a two-column grid of Articulo items fetched from GarantiaDAO for a given tipo, with an
 * error panel and a search box that filters the grid as the user types. onCreate reads the
 * arguments set by getInstance. onViewCreated then either reattaches an adapter restored from
 * saved state or starts the asynchronous query in listaInventarioGarantia. A successful query
 * fills lista, which stays the unfiltered source for every search, while the adapter only receives
 * filtered copies through setFilter. mensajeError and filter share the error panel: it is shown on
 * failure or on an empty search result and hidden when a search matches.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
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
import com.ixdavex.marqapp.DAO.GarantiaDAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.InventarioGarantiaAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class GarantiaFragment extends Fragment implements SearchView.OnQueryTextListener{
    private RecyclerView recyclerView;
    private InventarioGarantiaAdapter adapter;
    /**
     * Full list from the last successful query; searches always filter this list, so widening a
     * query brings back items a narrower one had removed. It is null until the query succeeds,
     * unless restored from saved state.
     */
    private List<Articulo> lista;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GarantiaDAO garantiaDAO = GarantiaDAO.getInstance();
    private PersonalVenta personalVenta;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    /**
     * Category value passed unchanged to the inventory query.
     */
    private String tipo;
    private ArrayList<View> grupView;
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    public GarantiaFragment() {
        // Required empty public constructor
    }
    /**
     * Both values go into the arguments Bundle rather than into fields, so onCreate can read them
     * back after the system recreates the fragment through its empty constructor.
     */
    public static GarantiaFragment getInstance(PersonalVenta personalVenta, String tipo){
        Bundle args = new Bundle();
        GarantiaFragment fragment = new GarantiaFragment();
        args.putString("TIPO", tipo);
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = (PersonalVenta)getArguments().getParcelable("PERSONALVENTA");
            tipo = getArguments().getString("TIPO");
        }
        // After a configuration change, the adapter and list saved by onSaveInstanceState come
        // back here, which lets onViewCreated skip the query.
        if(savedInstanceState != null){
            adapter = savedInstanceState.getParcelable("ADAPTER");
            lista = savedInstanceState.getParcelableArrayList("LISTA");
        }
        // The host context must implement OnListenBarraInferior, because onViewCreated calls it
        // without a null check; a failed cast is only printed.
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView)view.findViewById(R.id.imgIconoError);
        // Pull-to-refresh is disabled on this screen.
        swipeRefreshLayout.setEnabled(false);
        grupView = new ArrayList<>();
        // Tells the host bar listener to switch to state 2, passing a freshly created empty view
        // list.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);
        // A restored adapter already holds its data, so only the two-column grid layout has to be
        // recreated.
        if(adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }else{
            listaInventarioGarantia();
        }

    }
    public void listaInventarioGarantia(){
        garantiaDAO.listarInventarioProductos(getContext(), tipo, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> lista) {
                // The query is asynchronous; if the fragment has been detached by the time it
                // returns, the result is dropped before any view is touched.
                if(getActivity() == null){
                    return;
                }
                if(lista != null){
                    GarantiaFragment.this.lista = lista;
                    // The fragment manager comes from getActivity(), so the result is ignored when
                    // the fragment is no longer attached when the query returns.
                    adapter = new InventarioGarantiaAdapter(GarantiaFragment.this.lista, personalVenta, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                }else{
                    // A null list is reported with internal error code 18, in the same panel used
                    // for query failures.
                    mensajeError(18);
                }

            }

            @Override
            public void consultaFailed(String resultado, int codigoError) {

                // The DAO's own error code is shown as received; the message text in resultado is
                // not displayed.
                mensajeError(codigoError);
            }
        });
    }
    /**
     * Looks up the icon, title, description and suggested solution for errorCode through
     * BuscadorErrores and fills the error panel, also showing the numeric code as text. The views
     * must already be bound by onViewCreated.
     */
    public void mensajeError(int errorCode){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores errores = new BuscadorErrores();
        errores.erroresInternos(errorCode,"");
        iconoError.setImageResource(errores.error.getIconoError());
        tituloError.setText(errores.error.getTitulo());
        descripcionError.setText(errores.error.getDescripcion());
        solucionError.setText(errores.error.getSolucion());
        codigoError.setText(errorCode+"");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This screen uses the itemBuscar entry, whose action view is a SearchView, and hides the
        // other search entry; the menu must define both ids, or findItem returns null.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscar.setVisible(true);
        MenuItem search = menu.findItem(R.id.itemBuscarNormal);
        search.setVisible(false);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(itemBuscar);
        searchView.setOnQueryTextListener(GarantiaFragment.this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, since filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Accent marks are stripped, so "batería" becomes "bateria". Both the stripped and the
            // original text are then tried as matches.
            String newTextAux = Normalizer.normalize(newText, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            List<Articulo> listaFiltrada = filter(this.lista, newTextAux, newText);
            // If text is typed before the query has returned, lista and adapter are still null:
            // filter shows code 11, and the exception from the null adapter is caught here, so the
            // grid stays unchanged.
            adapter.setFilter(listaFiltrada);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps each article whose brand, model or category name contains either the accent-stripped
     * or the original query, ignoring case. Example: the query "Fil" becomes "fil" and matches
     * modelo "FILTRO 20" or categoria "Filtros". An empty query matches every article, because
     * every string contains the empty string.
     */
    private List<Articulo> filter(List<Articulo> articulos, String newText, String textoOrig){
        List<Articulo> listaFiltrada = new ArrayList<>();
        try {
            String textoFinal = newText.toLowerCase();
            String textoFinal2 = textoOrig.toLowerCase();
            // An exception inside the loop, such as a null brand, model or category, ends the
            // whole loop; articles matched before it are still returned.
            for (Articulo a : articulos) {
                String marca = a.getMarca().toLowerCase();
                String modelo = a.getModelo().toLowerCase();
                String categoria = a.getProducto().getCategoriaProducto().getNombre().toLowerCase();
                if (marca.contains(textoFinal) || modelo.contains(textoFinal) || categoria.contains(textoFinal) ||
                        marca.contains(textoFinal2) || modelo.contains(textoFinal2) || categoria.contains(textoFinal2)) {
                    listaFiltrada.add(a);
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // With no matches, the panel shows internal error code 11; mensajeError already makes it
        // visible.
        if(listaFiltrada.size() == 0){
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return listaFiltrada;
    }
    @Override
    public void onPause() {
        super.onPause();
        // Each of pause, stop and destroy starts a new LimpiarMemoria task with the current
        // context, so a full teardown runs it three times.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is stored as a Parcelable and restored in onCreate. The list is copied into
        // an ArrayList because the Bundle method takes only that type, and it is skipped while
        // still null.
        outState.putParcelable("ADAPTER",adapter);
        if (lista != null) {
            outState.putParcelableArrayList("LISTA", new ArrayList<Articulo>(lista));
        }
    }
}
