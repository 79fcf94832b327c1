/*
 * Shows a seller's articles in a two-column grid, loaded through ArticuloDAO and optionally
 * narrowed by a tab type, with a search box that filters the loaded items. getInstance packs
 * seller, option and type into the arguments that onCreate reads. onViewCreated then either
 * reattaches a restored adapter or starts a chips or articles query, chosen by the option. The
 * query callbacks replace lista and the adapter on success or fill the shared error panel through
 * mensajeError. onQueryTextChange filters lista and hands the matches to the adapter, and
 * onSaveInstanceState keeps both adapter and list for the next onCreate.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.ixdavex.marqapp.Cliente.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh and search-text listener, so no extra listener objects are
 * created.
 */
public class ArticuloFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, android.widget.SearchView.OnQueryTextListener {

    //VARIABLES DE VENDEDOR Y TIPO DE ARTICULO
    private Vendedor vendedor;
    /**
     * Option string passed to the DAO queries; the exact value "listarChips.php" also switches
     * loading to the chips query.
     */
    private String opcion;
    /**
     * Tab label read by the switch in obtenerListaarticulos; it must not be null when articles
     * load, because switching on a null String throws.
     */
    private String tipoArticulo;

    //COMPONENTES A USAR
    private ArticuloAdapter articuloAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AnimatedRecyclerView recyclerView;

    //ELEMETOS DEL CATALOGO DE PRODUCTOS
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    //INTERFAZ DE SELECCION
    private OnListenBarraInferior listenBarraInferior;

    //DATOS DE LA BARRA DE SELECCION (BOTTOM SHEET)
    private BottomSheetBehavior sheetBehavior;
    /**
     * Passed unchanged, together with sheetBehavior, to the host's cambioEstadoBarra at the end of
     * onViewCreated.
     */
    private ArrayList<View> grupView;

    //OBJETOS
    private List<Articulo> lista = new ArrayList<>();
    /**
     * A non-null articuloAdapter means data is already shown; onViewCreated and onRefresh skip
     * fetching in that case.
     */
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();

    public ArticuloFragment() {

    }


    /**
     * Build fragments through this factory; onCreate reads only these three keys, and
     * onViewCreated calls opcion.equals, so a fragment built without arguments fails there.
     */
    public static ArticuloFragment getInstance(Vendedor vendedor, String opcion, String tipoArticulo) {
        ArticuloFragment fragment = new ArticuloFragment();
        Bundle args = new Bundle();
        args.putParcelable("VENDEDOR", vendedor);
        args.putString("OPCION", opcion);
        args.putString("TIPOARTICULO", tipoArticulo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vendedor = getArguments().getParcelable("VENDEDOR");
            opcion = getArguments().getString("OPCION");
            tipoArticulo = getArguments().getString("TIPOARTICULO");
            try {
                // The hosting context must implement OnListenBarraInferior; a failed cast is only
                // printed, yet onViewCreated later calls the listener without a null check.
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }
        // After recreation the saved adapter and list are reused, so onViewCreated reattaches them
        // instead of querying again.
        if(savedInstanceState!=null){
            articuloAdapter = savedInstanceState.getParcelable("ADAPTER");
            List<Articulo> listaGuardada = savedInstanceState.getParcelableArrayList("LISTA");
            if (listaGuardada != null) {
                lista = listaGuardada;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation and sets 300 ms Explode reenter and exit transitions on the
        // host activity's window.
        startAnimations();
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    private void startAnimations() {
        //INICIA LAS TRANSICIONES DE LA ACTIVITY
        getActivity().getWindow().setReenterTransition(new Explode().setDuration(300));
        getActivity().getWindow().setExitTransition(new Explode().setDuration(300));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //OCULTA EL TECLADO EN CASO DE QUE TENGA VISIBLE
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        //CONFIGURA LOS MENUS DE OPCIONES DE LA ACTIVITY
        setHasOptionsMenu(true);

        //CONFIGURACION DEL ACTIONBAR DE LA ACTIVITY
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Artículos");
        actionBar.setSubtitle("Lo disponible con tu Vendedor");

        //CONFIGURA EL RECYCLER VIEW Y SUS ELEMENTOS
        recyclerView = new AnimatedRecyclerView.Builder(getContext())
                .orientation(1)
                .layoutManagerType(0)
                .animation(R.anim.layout_animation_from_bottom)
                .animationDuration(1000)
                .reverse(false)
                .build();

        //CONFIGURA EL REFRESH LAYOUT DEL RECYCLER VIEW
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        //ELEMENTOS DEL LAYARD DE ERRORES
        recyclerView = view.findViewById(R.id.rcvCatalogo);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // A restored or already built adapter is shown at once; otherwise the option string picks
        // which DAO listing to request.
        if (articuloAdapter != null) {
            recyclerView.setAdapter(articuloAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        } else {
            if(opcion.equals("listarChips.php")){
                obtenerListaChips();

            }else{
                obtenerListaarticulos();
            }
        }

        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

    }

    public void obtenerListaChips() {
        articuloDAO.listarChips(getContext(),
                "Oficina",
                opcion,
                2, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> response) {
                // A null response shows error code 10, while a non-null empty list changes
                // nothing, so the grid and error panel keep their previous state.
                if (response != null) {
                    if (response.size() > 0) {


                        // Chips are not narrowed by tipoArticulo; the whole response becomes the
                        // searchable list.
                        lista = response;

                        layoutErrores.setVisibility(View.GONE);

                        articuloAdapter = new ArticuloAdapter(lista);

                        recyclerView.setAdapter(articuloAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

                        articuloAdapter.notifyDataSetChanged();

                        //NOTIFICA AL RECYCLER VIEW
                        recyclerView.scheduleLayoutAnimation();
                        recyclerView.notifyDataSetChanged();


                    }

                } else {
                    mensajeError(10);
                    layoutErrores.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void consultaFailed(String mensaje, int code) {
                mensajeError(code);
                layoutErrores.setVisibility(View.VISIBLE);
            }


        });


    }

    public void obtenerListaarticulos() {
        // Hides any earlier error before the request, so a retry from onRefresh starts with a
        // clean screen.
        layoutErrores.setVisibility(View.GONE);

        articuloDAO.listarArticuloPedido(getContext(),
                "Oficina",
                opcion,
                new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> response) {
                if (response != null) {
                    if (response.size() > 0) {

                        // lista starts as the full response; the Teléfonos and Kits cases then
                        // narrow it to the tab's items, so the search box filters only those.
                        lista = response;

                        List<Articulo> productLimitado = new ArrayList<>();


                        // Teléfonos keeps items whose product type differs from the fixed marker,
                        // and Kits keeps only those equal to it. Together the two cases split the
                        // response with no overlap, and any other tab keeps it all.
                        switch (tipoArticulo) {
                            case "Teléfonos":
                                for (int i = 0; i < lista.size(); i++) {
                                    if (!lista.get(i).getProducto().getTipoArticulo().equals("Telcel")) {
                                        productLimitado.add(lista.get(i));
                                    }
                                }
                                lista = productLimitado;
                                if (productLimitado.size() > 0) {
                                    articuloAdapter = new ArticuloAdapter(productLimitado);
                                } else {
                                    // When the tab leaves nothing, the panel shows code 10 and
                                    // articuloAdapter keeps its previous value, possibly null,
                                    // which the setAdapter call below then receives.
                                    mensajeError(10);
                                }

                                break;
                            case "Kits":
                                for (int i = 0; i < lista.size(); i++) {
                                    if (lista.get(i).getProducto().getTipoArticulo().equals("Telcel")) {
                                        productLimitado.add(lista.get(i));
                                    }
                                }
                                lista = productLimitado;
                                if (productLimitado.size() > 0) {
                                    articuloAdapter = new ArticuloAdapter(productLimitado);
                                } else {
                                    mensajeError(10);
                                }
                                break;
                            default:
                                articuloAdapter = new ArticuloAdapter(lista);
                                break;
                        }


                        recyclerView.setAdapter(articuloAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));


                        // Guards the notify calls for the case where the switch left no adapter,
                        // for example a first load whose tab filter matched nothing.
                        if (articuloAdapter != null) {
                            articuloAdapter.notifyDataSetChanged();
                            //NOTIFICA AL RECYCLER VIEW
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
            public void consultaFailed(String mensaje, int code) {
                mensajeError(code);
                layoutErrores.setVisibility(View.VISIBLE);
            }


        });


    }

    //MANDA A LLAMAR UN MENSAJE DE ERROR PERSONALIZADO SEGÚN LO REQUERIDO
    public void mensajeError(int code) {
        // The panel is made visible here, so callers that also set VISIBLE repeat that step.
        layoutErrores.setVisibility(View.VISIBLE);

        // erroresInternos is called first, with an empty second argument, and fills error.error,
        // which the lines below read for icon, title, description and suggested fix.
        BuscadorErrores error = new BuscadorErrores();
        error.erroresInternos(code, "");

        iconoError.setImageResource(error.error.getIconoError());
        tituloError.setText(error.error.getTitulo());
        descripcionError.setText(error.error.getDescripcion());
        solucionError.setText(error.error.getSolucion());
        // The empty-string concatenation turns the int into text, e.g. code 11 is shown as "11".
        codigoError.setText("" + code);
    }


    @Override
    public void onRefresh() {


        // The spinner stops at once rather than when the query finishes. A fresh article query
        // runs only while no adapter exists, and it always uses the article listing even when the
        // option selects chips.
        swipeRefreshLayout.setRefreshing(false);
        if (articuloAdapter == null) {
            obtenerListaarticulos();
        }
    }


    //ASIGNA LOS MENUS ASIGNADOS A LA ACTIVITY
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Shows the search item and hides the plain one; the action view must be the framework
        // android.widget.SearchView for the cast and listener below to match.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(true);
        MenuItem item2 = menu.findItem(R.id.itemBuscarNormal);
        item2.setVisible(false);
        android.widget.SearchView searchView = (android.widget.SearchView) MenuItemCompat.getActionView(item);

        //CONFIGURAMOS EL ACTIONVIEW DEL MENU
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra because results already update on every keystroke in
        // onQueryTextChange.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            String textBuscarSinAcentos = newText;
            // Deletes accented vowels and commas rather than swapping in plain vowels, e.g.
            // "Teléfono" becomes "Teléfno" minus é, giving "Telfono". That is why filter also
            // tries the unaltered text.
            textBuscarSinAcentos = textBuscarSinAcentos.replaceAll("[á,é,í,ó,ú]", "");
            List<Articulo> articulos = filter(lista, textBuscarSinAcentos, newText);
            // If the search runs before any adapter exists, the resulting exception is caught and
            // printed and the grid stays unchanged.
            articuloAdapter.setFilter(articulos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the SearchView apply its default handling after filtering.
        return false;
    }

    //FILTRA LA BUSQUEDA DE PRODUCTOS
    private List<Articulo> filter(List<Articulo> mList, String textBuscarSinAcentos, String newText) {
        List<Articulo> articulos = new ArrayList<>();

        try {
            String sinAcentosText = textBuscarSinAcentos.toLowerCase();
            String normalText = newText.toLowerCase();
            String marca;
            String modelo;
            String categoria;
            for (Articulo articulo : mList) {

                marca = articulo.getMarca().toLowerCase();
                modelo = articulo.getModelo().toLowerCase();
                categoria = articulo.getProducto().getCategoriaProducto().getNombre().toLowerCase();

                // Both query forms are compared with lowercased brand, model and category name,
                // e.g. "teléfono" matches a category "Teléfonos" through normalText. An empty
                // query is contained in every string, so all items return.
                if (marca.contains(sinAcentosText)
                        || modelo.contains(sinAcentosText)
                        || categoria.contains(sinAcentosText)
                        || marca.contains(normalText)
                        || modelo.contains(normalText)
                        || categoria.contains(normalText)) {

                    articulos.add(articulo);
                    // Each match hides the error panel, so a new match clears a "no results"
                    // message left by an earlier keystroke.
                    layoutErrores.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // No matches, including when the list itself is empty, shows error code 11 while the
        // adapter receives an empty list.
        if(articulos.size() == 0) {
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }

        return articulos;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires ArticuloAdapter to be Parcelable; onCreate reads it back under the same key.
        outState.putParcelable("ADAPTER",articuloAdapter);
        // Copied into a new ArrayList because putParcelableArrayList accepts only ArrayList, while
        // lista may hold whatever list type the DAO returned.
        outState.putParcelableArrayList("LISTA", new ArrayList<Articulo>(lista));
    }

    @Override
    public void onPause() {
        super.onPause();
        // A LimpiarMemoria task starts on every pause, and onStop starts another, so leaving the
        // screen normally runs it twice.
        new LimpiarMemoria(getContext()).execute(getContext());

    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
