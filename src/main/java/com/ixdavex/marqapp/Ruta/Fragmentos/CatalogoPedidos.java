/*
 * Shows a two-column grid of articles for one option and sales user, fetched through ArticuloDAO,
 * with a search box that filters the loaded list and an error panel for empty or failed results.
 * getInstance packs the option and the PersonalVenta into arguments that onCreate reads back.
 * onViewCreated and onStart then either reattach an existing adapter or call
 * obtenerListaarticulos. The fetched list is kept in lista and the adapter in articuloAdapter; the
 * search filter and the lifecycle checks both read these two fields. mensajeError fills the shared
 * error panel from a BuscadorErrores lookup, and the fetch, empty-result and empty-filter paths
 * all go through it.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;
import com.ixdavex.marqapp.Ruta.Adapters.CatalogoPedidosRutaAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class CatalogoPedidos extends Fragment implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener, OnTamanoLista {

    private AnimatedRecyclerView recyclerView;
    /**
     * Starts empty on every new instance, so the reattach checks in onViewCreated and onStart fail
     * until a fetch has succeeded.
     */
    private List<Articulo> lista = new ArrayList<>();
    private CatalogoPedidosRutaAdapter articuloAdapter;
    private PersonalVenta personalVenta;
    private String opcion;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private int listaSize;
    /**
     * Set to this fragment in onViewCreated, before any fetch, and handed to the adapter built in
     * the fetch callback.
     */
    private Fragment fragment;

    /**
     * Stores the option under "TITULO" and the user under "PERSONALVENTA"; onCreate reads them
     * back by the same keys, so the two places must stay in step.
     */
    public static CatalogoPedidos getInstance(String opcion, PersonalVenta personalVenta){
        CatalogoPedidos fragment = new CatalogoPedidos();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        args.putString("TITULO", opcion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            opcion = getArguments().getString("TITULO");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }

        // Restores the adapter that onSaveInstanceState put under "ADAPTER". The list is not part
        // of the saved state, so lista is still empty after this.
        if (savedInstanceState != null){
            articuloAdapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation and goes through getActivity(), so the fragment must already be
        // attached.
        setupWindowAnimations();
        View v = inflater.inflate(R.layout.fragment_catalogo,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragment = this;
        // Hides any soft keyboard open for this view's window as the grid appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Without this call onCreateOptionsMenu is not invoked, and the search box would never be
        // wired to this fragment.
        setHasOptionsMenu(true);

        recyclerView = new AnimatedRecyclerView.Builder(getContext())
                .orientation(LinearLayoutManager.VERTICAL)
                .layoutManagerType(0)
                .animation(R.anim.layout_animation_from_bottom)
                .animationDuration(1000)
                .reverse(false)
                .build();

        recyclerView = view.findViewById(R.id.rcvCatalogo);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Reuses the kept adapter only when a list has already been loaded. Because lista starts
        // empty, an adapter restored from saved state alone still leads to a fresh fetch.
        if (articuloAdapter != null && lista.size() != 0){
            recyclerView.setAdapter(articuloAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }else {
            obtenerListaarticulos();
        }
    }

    /**
     * Requests the articles for opcion and the id of personalVenta's user. On success with
     * entries, it builds a new adapter and lays it out in two columns. A null or empty result
     * shows error 10, and a failure shows the DAO's own code. personalVenta must be non-null, and
     * the views must already be bound, which holds for both callers.
     */
    private void obtenerListaarticulos() {
        ArticuloDAO.getInstance().listarArticuloColor(getActivity(), opcion, personalVenta.getUsuario().getId(), new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> articulos) {
                if (articulos != null) {
                    if (articulos.size()>0) {
                        // Replaces lista, so later filtering and the reattach checks work on this
                        // result.
                        lista = articulos;
                        layoutErrores.setVisibility(View.GONE);
                        articuloAdapter = new CatalogoPedidosRutaAdapter(lista, personalVenta,"VentasConsignacion","vendedor", fragment );
                        recyclerView.setAdapter(articuloAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        articuloAdapter.notifyDataSetChanged();
                        // Replays the bottom-up layout animation for the newly set items.
                        recyclerView.scheduleLayoutAnimation();
                        recyclerView.notifyDataSetChanged();
                    } else {
                        mensajeError(10);
                        layoutErrores.setVisibility(View.VISIBLE);
                    }
                } else {
                    mensajeError(10);
                    layoutErrores.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void consultaFailed(String error, int codigo) {
                mensajeError(codigo);
                layoutErrores.setVisibility(View.VISIBLE);
                // Clearing the adapter on failure is what lets onRefresh and onStart request the
                // list again.
                articuloAdapter = null;
            }
        });
    }

    /**
     * Makes the panel visible and fills its icon, title, description and solution from
     * erroresInternos for the given code, passing an empty second argument. The code itself is
     * shown as text, so 10 appears as "10".
     */
    public void mensajeError(int codigo){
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
     * Gives the activity window 300 ms Explode transitions for exit and reenter.
     */
    private void setupWindowAnimations() {
        getActivity().getWindow().setReenterTransition(new Explode().setDuration(300));
        getActivity().getWindow().setExitTransition(new Explode().setDuration(300));
    }

    /**
     * Shows itemBuscar, hides itemBuscarNormal and sends the search view's text events to
     * onQueryTextChange. Both items must already be in the menu, since findItem returns null
     * otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(true);
        MenuItem item2 = menu.findItem(R.id.itemBuscarNormal);
        item2.setVisible(false);

        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(item);
        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putParcelable("ADAPTER", articuloAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Removes the accent marks, so a query typed with or without accents can still match.
            // Example: "café" becomes "cafe".
            String newTexto = Normalizer.normalize(newText, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            // Matching uses both the accent-stripped text and the raw text.
            List<Articulo> filteredModeList = filter(lista, newTexto, newText);
            articuloAdapter.setFilter(filteredModeList);

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning false leaves the SearchView's default handling in place. An exception while
        // filtering is printed, and the shown list stays as it was.
        return false;
    }

    /**
     * Keeps the articles whose brand, model or category name, in lowercase, contains either the
     * accent-stripped query or the raw query. For example, the query "Café" matches a stored
     * "cafe" through the stripped text and a stored "café" through the raw text. An empty query
     * matches every article, because contains("") is true. If an article throws, for instance on a
     * null name, the loop stops and only the items matched so far are kept.
     */
    private List<Articulo> filter(List<Articulo> articuloList, String textoSin, String textoCon){

        List<Articulo> articulos = new ArrayList<Articulo>();
        try {
            textoSin = textoSin.toLowerCase();
            textoCon = textoCon.toLowerCase();

            for (Articulo item: articuloList){
                String marca = item.getMarca().toLowerCase();
                String modelo = item.getModelo().toLowerCase();
                String categoria = item.getProducto().getCategoriaProducto().getNombre().toLowerCase();

                if (marca.contains(textoSin) || modelo.contains(textoSin) || categoria.contains(textoSin) || marca.contains(textoCon) || modelo.contains(textoCon) || categoria.contains(textoCon)){
                    articulos.add(item);
                    // Any single match hides the error panel left over from an earlier query.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // When nothing matches, error 11 is shown over the now-empty grid.
        if (articulos.size() == 0){
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }

        return articulos;
    }

    /**
     * This covers three cases. A kept adapter with a loaded list is reattached. An adapter with an
     * empty list shows error 10 without a request. Having no adapter at all triggers a request.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (articuloAdapter != null && lista.size() != 0){
            recyclerView.setAdapter(articuloAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }else if (articuloAdapter != null && lista.size() == 0){
            mensajeError(10);
        } else{
            obtenerListaarticulos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // LimpiarMemoria runs with the current context at pause, stop and destroy alike.
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());

    }

    @Override
    public void onStop() {
        super.onStop();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());

    }

    /**
     * The spinner stops at once. A new request is made only when no adapter exists, as after a
     * failed fetch, so a swipe does not reload a grid that has already loaded.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        if (articuloAdapter == null){
            obtenerListaarticulos();
        }
    }

    @Override
    public void tamanoLista(int size) {
        listaSize = size;
        if (listaSize == 0){
            mensajeError(10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());

    }
}
