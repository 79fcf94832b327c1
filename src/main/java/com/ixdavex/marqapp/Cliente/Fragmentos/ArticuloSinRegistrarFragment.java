/*
 * Shows a two-column grid catalog of articles loaded through ArticuloDAO, and lets the user
 * refresh it by swiping and narrow it with a search box. The opcion argument picks the query:
 * "listarChips.php" loads chips, and any other value loads order articles, which are then split by
 * tipoTelefono. Each successful load stores its result in lista and builds a new articuloAdapter.
 * Searching filters lista and pushes the matches into that adapter, so the adapter must exist
 * first. All failures and empty results go through mensajeError, which fills and shows the error
 * panel.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.ixdavex.marqapp.Cliente.Adapters.ArticuloSinRegistarAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.util.ArrayList;
import java.util.List;

public class ArticuloSinRegistrarFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    private String tipoTelefono;
    private RelativeLayout layoutErrores;

    private AnimatedRecyclerView recyclerView;
    private List<Articulo> lista = new ArrayList<>();
    ArticuloSinRegistarAdapter articuloAdapter;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ArrayList<View> grupView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    String opcion;

    /**
     * Creates the fragment with its arguments in a Bundle. The keys must match the ones onCreate
     * reads, and the Bundle is kept when the system recreates the fragment.
     */
    public static ArticuloSinRegistrarFragment getInstance(String opcion, String tipoTelefono){
        ArticuloSinRegistrarFragment myFragment = new ArticuloSinRegistrarFragment();

        Bundle args = new Bundle();
        args.putString("OPCION",opcion);
        args.putString("TIPOTELEFONO",tipoTelefono);

        myFragment.setArguments(args);

        return myFragment;
    }

    public ArticuloSinRegistrarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments, opcion stays null, and onViewCreated calls opcion.equals, so the
        // fragment must be created through getInstance.
        if (getArguments() != null) {
            opcion = getArguments().getString("OPCION");
            tipoTelefono = getArguments().getString("TIPOTELEFONO");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called on every view inflation. It sets 300 ms Explode transitions on the host
        // activity's window, not on this fragment, so the activity's own transitions change as
        // well.
        setupWindowAnimations();
        View v = inflater.inflate(R.layout.fragment_catalogo, container, false);

        return v;
    }

    private void setupWindowAnimations() {
        getActivity().getWindow().setReenterTransition(new Explode().setDuration(300));
        getActivity().getWindow().setExitTransition(new Explode().setDuration(300));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Hides any soft keyboard still open on this window, such as one left over from a search,
        // before the catalog is shown.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Makes onCreateOptionsMenu run, which connects the search box to this fragment.
        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Catálogo");
        actionBar.setSubtitle("Los productos disponibles");


        recyclerView = new AnimatedRecyclerView.Builder(getActivity())
                .orientation(LinearLayoutManager.VERTICAL)
                .layoutManagerType(0)
                .animation(R.anim.layout_animation_from_bottom)
                .animationDuration(1000)
                .reverse(false)
                .build();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.rcvCatalogo);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // An adapter left from an earlier view of this same instance, as when returning from the
        // back stack, is reattached without a network call. Any filter applied to it is kept.
        if (articuloAdapter != null) {
            recyclerView.setAdapter(articuloAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else if (opcion.equals("listarChips.php")) {
            obtenerListaChips();
        } else {
            obtenerListaarticulos();
        }
    }

    public void obtenerListaChips() {
        // The query is asynchronous, so the callbacks run later and write to the fields set up in
        // onViewCreated.
        articuloDAO.listarChips(getContext(), "Oficina", opcion ,2,new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> lista) {
                if (lista!=null){
                    // A list that is present but empty does nothing here: the old adapter, grid
                    // and error panel stay as they were.
                    if (lista.size()>0){
                        // The full server list is kept as the base for searching. In the articles
                        // path the search runs over the subset filtered by type instead.
                        ArticuloSinRegistrarFragment.this.lista = lista;
                        layoutErrores.setVisibility(View.GONE);
                        // The adapter is built over the same list object that lista refers to.
                        articuloAdapter = new ArticuloSinRegistarAdapter(ArticuloSinRegistrarFragment.this.lista);
                        recyclerView.setAdapter(articuloAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        articuloAdapter.notifyDataSetChanged();
                        recyclerView.scheduleLayoutAnimation();
                        // Both notifications run after scheduleLayoutAnimation, so the bottom-up
                        // entry animation plays on the new items.
                        recyclerView.notifyDataSetChanged();
                    }
                } else {
                    // A null list is handled like a failed query, using internal error code 10.
                    mensajeError(10);
                    layoutErrores.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void consultaFailed(String error, int errorCode) {
                // The code from the DAO is shown as it is, and mensajeError looks up its texts.
                mensajeError(errorCode);
                layoutErrores.setVisibility(View.VISIBLE);
            }
        });
    }

    public void obtenerListaarticulos(){
        // The server list is reduced on the client according to tipoTelefono before it is
        // displayed.
        articuloDAO.listarArticuloPedido(getContext(), "Oficina", opcion, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> lista) {
                if (lista!=null){
                    if (lista.size() > 0){
                        ArticuloSinRegistrarFragment.this.lista = lista;
                        List<Articulo> nueva = new ArrayList<>();
                        layoutErrores.setVisibility(View.GONE);
                        // Switching on a String needs tipoTelefono to be non-null. Values other
                        // than the two cases keep every item unfiltered.
                        switch (tipoTelefono){
                            // For example, with three items of types "Telcel", "Otro" and "Otro",
                            // "Teléfonos" keeps the two "Otro" items and "Kits" keeps only the
                            // "Telcel" one. The comparison is exact and case-sensitive.
                            case "Teléfonos":
                                for (int i=0; i<ArticuloSinRegistrarFragment.this.lista.size();i++){
                                    if (!ArticuloSinRegistrarFragment.this.lista.get(i).getProducto().getTipoArticulo().equals("Telcel")){
                                        nueva.add(ArticuloSinRegistrarFragment.this.lista.get(i));
                                    }
                                }
                                // The search base becomes the filtered subset, so later searches
                                // never bring back the excluded types.
                                ArticuloSinRegistrarFragment.this.lista = nueva;
                                // When the filter leaves nothing, an empty adapter replaces the
                                // earlier one and the error panel is shown.
                                if (nueva.size()>0){
                                    articuloAdapter = new ArticuloSinRegistarAdapter(nueva);
                                } else {
                                    articuloAdapter = new ArticuloSinRegistarAdapter(nueva);
                                    mensajeError(10);
                                }
                                break;
                            case "Kits":
                                for (int i=0; i<ArticuloSinRegistrarFragment.this.lista.size();i++){
                                    if (ArticuloSinRegistrarFragment.this.lista.get(i).getProducto().getTipoArticulo().equals("Telcel")){
                                        nueva.add(ArticuloSinRegistrarFragment.this.lista.get(i));
                                    }
                                }
                                ArticuloSinRegistrarFragment.this.lista = nueva;
                                if (nueva.size()>0){
                                    articuloAdapter = new ArticuloSinRegistarAdapter(nueva);
                                } else {
                                    articuloAdapter = new ArticuloSinRegistarAdapter(nueva);
                                    mensajeError(10);

                                }
                                break;
                            default:{
                                // Here lista and the adapter share the full server list.
                                articuloAdapter = new ArticuloSinRegistarAdapter(ArticuloSinRegistrarFragment.this.lista);
                            }
                        }

                        // The error panel was hidden before the switch, so an empty filter keeps
                        // the message shown by mensajeError(10).
                        recyclerView.setAdapter(articuloAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

                        // articuloAdapter is always assigned in the switch above, so this check
                        // always passes on this path.
                        if (articuloAdapter!=null) {
                            articuloAdapter.notifyDataSetChanged();
                            recyclerView.scheduleLayoutAnimation();
                            recyclerView.notifyDataSetChanged();
                        }
                    }
                } else {
                    mensajeError(10);
                    layoutErrores.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void consultaFailed(String error, int errorCode) {
                mensajeError(errorCode);
                layoutErrores.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Every error display passes through here. It makes the panel visible itself, so the
     * setVisibility calls that follow it in the callers change nothing.
     */
    public void mensajeError(int error){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        // erroresInternos fills buscadorErrores.error for the given code, and the icon and texts
        // below are read from it.
        buscadorErrores.erroresInternos(error,"");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        // Concatenating with "" turns the number into text. TextView.setText(int) would treat the
        // number as a string resource id.
        codigoError.setText(error + "");
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once rather than when the response arrives, so a reload has no
        // visible progress.
        swipeRefreshLayout.setRefreshing(false);
        if (opcion.equals("listarChips.php")){
            obtenerListaChips();
        } else {
            obtenerListaarticulos();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only the expanding search item is shown, and the other search item is hidden. Both ids
        // must exist in the menu, or findItem returns null.
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);
        menuItem.setVisible(true);
        MenuItem menuItem1 = menu.findItem(R.id.itemBuscarNormal);
        menuItem1.setVisible(false);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit handling to the SearchView, because results already update
        // on every keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // The character class removes the accented vowels and also any comma. For example,
            // "Teléfono" becomes "Telfono" as the first query, while the unchanged text is passed
            // as the second. If no load has built an adapter yet, setFilter fails and the catch
            // only logs the error.
            List<Articulo> filteredModelList = filter(lista,newText.replaceAll("[á,é,í,ó,ú]",""), newText);
            articuloAdapter.setFilter(filteredModelList);
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches each model case-insensitively on marca, modelo or the category name. An empty query
     * matches everything, because contains("") is true.
     */
    private List<Articulo> filter(List<Articulo> models, String query, String newquery) {
        final List<Articulo> filteredModelList = new ArrayList<>();
        try {
            query = query.toLowerCase();
            newquery = newquery.toLowerCase();

            // A model is added at most once, since the second test runs only when the first one
            // fails.
            for (final Articulo model : models) {
                final String text = model.getMarca().toLowerCase();
                final String text1 = model.getModelo().toLowerCase();
                final String text2 = model.getProducto().getCategoriaProducto().getNombre().toLowerCase();
                if (text.contains(query) ||
                        text1.contains(query) ||
                        text2.contains(query)){
                    filteredModelList.add(model);
                    // Hiding the panel on each match clears an earlier "no results" message while
                    // the user keeps typing.
                    layoutErrores.setVisibility(View.GONE);
                }
                else if (text.contains(newquery) ||
                        text1.contains(newquery) ||
                        text2.contains(newquery)){
                    filteredModelList.add(model);
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // No matches, including when the loop stopped on its first model, shows internal error
        // code 11 over the grid. The empty list is still returned, so the adapter clears.
        if (filteredModelList.size() == 0){
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return filteredModelList;
    }
}
