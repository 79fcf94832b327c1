/*
 * Shows a two-column grid of articles for one salesperson, narrowed by the tab type, with a search
 * box over the loaded items and an error panel when nothing can be shown. getInstance packs the
 * arguments into a Bundle, and onCreate reads them along with any adapter that onSaveInstanceState
 * stored. onViewCreated binds the views, then either reattaches that adapter or calls
 * obtenerListaarticulos. That method queries ArticuloDAO and builds the adapter in its callback.
 * The field lista is shared between that callback and the search path, where onQueryTextChange
 * filters it and hands the result to the adapter. onStart and onRefresh reload only when nothing
 * is loaded, and pause, stop and destroy each start a LimpiarMemoria task.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own search listener and pull-to-refresh listener, so the menu and the refresh layout
 * both call back into this instance.
 */
public class ArticuloFragment extends Fragment implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    private String opcion, tipoArticulo;
    private PersonalVenta personalVenta;
    private AnimatedRecyclerView recyclerView;
    /**
     * Starts as an empty list rather than null, so the size check in onStart and the loop in
     * filter work before the first load finishes.
     */
    private List<Articulo> lista = new ArrayList<>();
    private ArticuloAdapter articuloAdapter;
    private Fragment fragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private int listaSize;

    /**
     * The three Bundle keys must match the ones onCreate reads. The value stored under "TITULO" is
     * later sent to the DAO as the query option, not only used as a title.
     */
    public static ArticuloFragment getInstance(String opcion, PersonalVenta personalVenta, String tipoArticulo) {
        ArticuloFragment articuloFragment = new ArticuloFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITULO", opcion);
        bundle.putString("TIPOARTICULO", tipoArticulo);
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        articuloFragment.setArguments(bundle);
        return articuloFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            opcion = getArguments().getString("TITULO");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            tipoArticulo = getArguments().getString("TIPOARTICULO");
        }
        // Restoring the adapter here makes onViewCreated reattach it instead of querying again.
        // This requires the key to match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            articuloAdapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindowAnimations();
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment = this;
        progressDialog = new CrearProgressDialog();
        // Hides any soft keyboard left open by the previous screen before the grid appears.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Without this call onCreateOptionsMenu is never called, and the search view would not be
        // wired to this fragment.
        setHasOptionsMenu(true);
        // orientación vertical (1), layout manager lineal (0)
        recyclerView = new AnimatedRecyclerView.Builder(getContext())
                .orientation(1)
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

        // A restored adapter is shown with the same two-column grid that a fresh load uses.
        if (articuloAdapter != null) {
            recyclerView.setAdapter(articuloAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            obtenerListaarticulos();
        }
    }

    /**
     * The adapter is cleared first, so onRefresh treats the screen as empty until a success
     * callback builds a new one. personalVenta must be non-null because its user id is read for
     * the query.
     */
    private void obtenerListaarticulos() {

        layoutErrores.setVisibility(View.GONE);
        articuloAdapter = null;
        articuloDAO.listarArticuloColor(getActivity(), opcion, personalVenta.getUsuario().getId(), new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> resultado) {
                if (resultado != null) {
                    if (resultado.size() > 0) {

                        // lista ends up holding what the tab shows ("Kits" and "Teléfonos" keep
                        // their subset), and the search filters that list.
                        lista = resultado;
                        List<Articulo> articulos = new ArrayList<>();
                        // Switching on a String needs tipoArticulo to be non-null. A null value
                        // throws NullPointerException here.
                        switch (tipoArticulo) {
                            case "Kits":
                                // Keeps only the articles whose product type equals the fixed type
                                // string. For example, with 5 results of which 2 have that type,
                                // this tab keeps 2 and "Teléfonos" keeps the other 3.
                                for (int i = 0; i < lista.size(); i++) {
                                    if (lista.get(i).getProducto().getTipoArticulo().equals("Telcel")) {
                                        articulos.add(lista.get(i));
                                    }
                                }
                                // When no article matches, the error panel is filled, the adapter
                                // stays null and lista still holds the full result.
                                if (articulos.size() > 0) {
                                    lista = articulos;
                                    articuloAdapter = new ArticuloAdapter(articulos, personalVenta);
                                } else {
                                    mensajeError(10);
                                }break;
                            case "Teléfonos":
                                for (int i = 0; i < lista.size(); i++) {
                                    // The same test as the "Kits" branch with the result negated,
                                    // so the two tabs split the result between them with no
                                    // overlap.
                                    if (!lista.get(i).getProducto().getTipoArticulo().equals("Telcel")) {
                                        articulos.add(lista.get(i));
                                    }
                                }
                                if (articulos.size() > 0) {
                                    lista = articulos;
                                    articuloAdapter = new ArticuloAdapter(articulos, personalVenta);
                                } else {
                                    mensajeError(10);
                                }break;
                            default:
                                // Any other tab type shows the full result unfiltered.
                                articuloAdapter = new ArticuloAdapter(lista, personalVenta);break;
                        }
                        recyclerView.setAdapter(articuloAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

                        // The change notice and the bottom-up layout animation run only when an
                        // adapter was built.
                        if (articuloAdapter != null) {
                            articuloAdapter.notifyDataSetChanged();
                            recyclerView.scheduleLayoutAnimation();
                            recyclerView.notifyDataSetChanged();
                        }
                    } else {
                        // An empty list is treated the same as a null result and shows the same
                        // error code.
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
                articuloAdapter = null;
            }
        });
    }

    /**
     * Looks up the icon, title, description and suggested fix for the code through BuscadorErrores
     * and fills the panel with them. The number itself is shown as text.
     */
    public void mensajeError(int codigo) {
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
     * Sets a 300 ms explode transition on the host window for leaving this screen and for coming
     * back to it.
     */
    private void setupWindowAnimations() {
        getActivity().getWindow().setReenterTransition(new Explode().setDuration(300));
        getActivity().getWindow().setExitTransition(new Explode().setDuration(300));
    }

    /**
     * Shows the search item that carries a SearchView and hides the plain one, then routes its
     * text events to this fragment. Both items must exist in the menu, because findItem returns
     * null otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscador = menu.findItem(R.id.itemBuscar);
        itemBuscador.setVisible(true);
        MenuItem itemNormal = menu.findItem(R.id.itemBuscarNormal);
        itemNormal.setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itemBuscador);
        searchView.setOnQueryTextListener(this);
    }


    /**
     * Stores the current adapter, which may be null, under the key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) { //Almacenar
        super.onSaveInstanceState(outState);
        outState.putParcelable("ADAPTER", articuloAdapter);
    }


    //Buscador
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        try {
            // The pattern is a character class, so it removes each accented vowel and also commas.
            // For example, "cámara" becomes "cmara". Both the stripped text and the original are
            // passed on, so an article matches either form.
            List<Articulo> filtrado = filter(lista, s.replaceAll("[á,é,í,ó,ú]", ""), s);
            articuloAdapter.setFilter(filtrado);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * Lowercases both forms of the query and keeps an article if its brand, model or category name
     * contains either one. An empty query matches every article, because contains("") is true. An
     * exception inside the loop stops it and keeps the matches collected so far.
     */
    private List<Articulo> filter(List<Articulo> articulos, String query, String todo) {
        List<Articulo> listaFiltrada = new ArrayList<>(); //listaFiltrada que almacenara las coincidencias enviadas
        try {
            query = query.toLowerCase();
            todo = todo.toLowerCase();
            for (final Articulo articulo : articulos) {
                final String marca = articulo.getMarca().toLowerCase();
                final String modelo = articulo.getModelo().toLowerCase();
                final String categoria = articulo.getProducto().getCategoriaProducto().getNombre().toLowerCase();
                if (marca.contains(query) || modelo.contains(query) || categoria.contains(query) ||
                        marca.contains(todo) || modelo.contains(todo) || categoria.contains(todo)) {
                    listaFiltrada.add(articulo);
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no match, the panel shows code 11 and the empty list is still returned to the
        // adapter.
        if (listaFiltrada.size() == 0) {
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return listaFiltrada;
    }

    /**
     * Loads only while lista is still empty. A failed load leaves it empty, so returning to this
     * screen tries again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (lista.size() == 0) {
            obtenerListaarticulos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A LimpiarMemoria task is started here, and again in onStop and onDestroy.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    /**
     * The spinner is stopped at once. A reload runs only when no adapter exists, so pulling on a
     * loaded grid does not query again.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        if (articuloAdapter == null) {
            obtenerListaarticulos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
