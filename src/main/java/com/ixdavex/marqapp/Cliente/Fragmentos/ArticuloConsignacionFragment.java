/*
 * Shows the seller's client the articles available on consignation in a two-column grid, along
 * with the remaining credit. onCreate reads the Vendedor, opcion and tipoTelefono arguments, and
 * onViewCreated wires the views and calls obtenerTotalCredito. That method computes limite minus
 * total and displays it, and only after that calls obtenerListaarticulos, so each new adapter
 * receives the current credit. The article list is filtered by tipoTelefono and the result is kept
 * in lista, which the search box filters further. Failures fill the error panel through
 * mensajeError from BuscadorErrores codes, and regresarTotal lets a caller push a new total, which
 * also triggers a fresh credit query.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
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
import com.ixdavex.marqapp.Cliente.Adapters.ArticuloConsignacionAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticuloConsignacionFragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, OnTotalListener{

    /**
     * Replaced by the tipoTelefono subset after each successful load; the search runs over this
     * list.
     */
    private List<Articulo> lista = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    private AnimatedRecyclerView recyclerView;
    private ArticuloConsignacionAdapter articuloAdapter;
    private FloatingActionButton floatingActionButton;
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    private RelativeLayout layoutErrores;

    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();

    private Fragment fragment;
    private Context context;
    private Vendedor vendedor;
    private String opcion,tipoTelefono;
    TextView txtCredito;
    /**
     * Remaining credit, limite minus total, set in obtenerTotalCredito and passed to each new
     * adapter.
     */
    double totalCredito;

    private OnListenBarraInferior listenBarraInferior;

    /**
     * Stores the arguments under the keys "VENDEDOR", "OPCION" and "TIPOTELEFONO", which onCreate
     * reads back.
     */
    public static ArticuloConsignacionFragment getInstance(Vendedor vendedor, String opcion, String tipoTelefono){
        ArticuloConsignacionFragment fragment = new ArticuloConsignacionFragment();
        Bundle args = new Bundle();
        args.putParcelable("VENDEDOR",vendedor);
        args.putString("OPCION", opcion);
        args.putString("TIPOTELEFONO", tipoTelefono);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this empty constructor, so arguments must go
     * through getInstance.
     */
    public ArticuloConsignacionFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.vendedor = getArguments().getParcelable("VENDEDOR");
            opcion = getArguments().getString("OPCION");
            tipoTelefono = getArguments().getString("TIPOTELEFONO");
            try {
                // The host activity is expected to implement OnListenBarraInferior; if the cast
                // fails, the error is printed and the listener stays null.
                this.listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }
        // The application context is kept for the DAO calls and LimpiarMemoria.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindowAnimations();
        View view = inflater.inflate(R.layout.fragment_pedido_consignacion, container, false);
        return view;
    }

    /**
     * Sets 300 ms Explode transitions for the host window's reenter and exit.
     */
    private void setupWindowAnimations() {
        Explode fade = new Explode();
        fade.setDuration(300);
        getActivity().getWindow().setReenterTransition(fade);
        Explode fadeep = new Explode();
        fadeep.setDuration(300);
        getActivity().getWindow().setExitTransition(fadeep);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.fragment = this;
        //Cerrar el teclado
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Required so that onCreateOptionsMenu runs and the search item gets its listener.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Artículos");
        actionBar.setSubtitle("Lo disponible a consignación");
        // orientación vertical (1), layout manager lineal (0)
        recyclerView = new AnimatedRecyclerView.Builder(getContext())
                .orientation(1)
                .layoutManagerType(0)
                .animation(R.anim.layout_animation_from_bottom)
                .animationDuration(1000)
                .reverse(false)
                .build();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (AnimatedRecyclerView) view.findViewById(R.id.rcvPedidoConsigna);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        floatingActionButton.setVisibility(View.GONE);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        txtCredito = (TextView) view.findViewById(R.id.texvtCreditoConsignacion);
        // Passes state 2 to the host along with sheetBehavior and grupView as they stand.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);
        // Starts the load chain: credit first, then articles from inside its success callback.
        obtenerTotalCredito();
    }

    public void obtenerTotalCredito(){
        ClienteDAO.getInstance().consultarClienteConsignacion(context, String.valueOf(vendedor.getCliente().getIdCliente()), new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject objecto) {
                // A null result leaves the screen unchanged and does not load the articles.
                if (objecto != null){
                    try {
                        // Both values arrive as strings: limite "5000" and total "1200.5" give
                        // 3799.5, shown as "$3,799.50"; a missing key throws JSONException, which
                        // is printed, and then the articles are not loaded.
                        double totalCreditoGastado = Double.parseDouble(objecto.getString("total"));
                        double totalCreditoTotal = Double.parseDouble(objecto.getString("limite"));
                        totalCredito = totalCreditoTotal - totalCreditoGastado;
                        txtCredito.setText("$"+decimalFormat.format(totalCredito));
                        // Loaded only after the credit is known, because the adapter is
                        // constructed with totalCredito.
                        obtenerListaarticulos();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void consultaFailed(String message,int codigoError) {
                mensajeError(codigoError);
                layoutErrores.setVisibility(View.VISIBLE);
            }
        });
    }

    public void obtenerListaarticulos(){
        // Always requests "Oficina" together with the opcion argument.
        articuloDAO.listarArticuloPedido(context,"Oficina", opcion,new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> lista) {
                if (lista != null) {
                    // An empty result changes nothing: no adapter is built and no error is shown.
                    if (lista.size() > 0) {
                        ArticuloConsignacionFragment.this.lista = lista;
                        List<Articulo> filtroLista = new ArrayList<Articulo>();
                        // "Kits" keeps the articles whose tipoArticulo equals a fixed value and
                        // "Teléfonos" keeps all the others; any other tipoTelefono leaves
                        // filtroLista empty without showing an error.
                        switch (tipoTelefono) {
                            case "Kits":
                                for (int i = 0; i < ArticuloConsignacionFragment.this.lista.size(); i++) {
                                    if (ArticuloConsignacionFragment.this.lista.get(i).getProducto().getTipoArticulo().equals("Telcel")) {
                                        filtroLista.add(ArticuloConsignacionFragment.this.lista.get(i));
                                    }
                                }
                                if (filtroLista.size() > 0) {
                                    articuloAdapter = new ArticuloConsignacionAdapter(filtroLista, "Consignacion",fragment,totalCredito,vendedor);
                                } else {
                                    // When nothing matches, articuloAdapter keeps its previous
                                    // value (null on the first load), and that value is what gets
                                    // set on the list below.
                                    mensajeError(10);
                                }
                                break;
                            case "Teléfonos":
                                for (int i = 0; i < ArticuloConsignacionFragment.this.lista.size(); i++) {
                                    if (!ArticuloConsignacionFragment.this.lista.get(i).getProducto().getTipoArticulo().equals("Telcel")) {
                                        filtroLista.add(ArticuloConsignacionFragment.this.lista.get(i));
                                    }
                                }
                                if (filtroLista.size() > 0) {
                                    articuloAdapter = new ArticuloConsignacionAdapter(filtroLista, "Consignacion",fragment,totalCredito,vendedor);
                                } else {
                                    mensajeError(10);
                                }
                                break;
                        }
                        // lista is replaced even when the subset is empty, so a later search then
                        // finds nothing and shows code 11.
                        ArticuloConsignacionFragment.this.lista = filtroLista;
                        // The error layout is hidden only when the filtered list has articles.
                        if (filtroLista.size() > 0) {
                            layoutErrores.setVisibility(View.GONE);
                        }
                        recyclerView.setAdapter(articuloAdapter);
                        // Two columns, set right after the adapter.
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        // Skips the refresh calls when no adapter has ever been built.
                        if (articuloAdapter != null) {
                            articuloAdapter.notifyDataSetChanged();
                            recyclerView.scheduleLayoutAnimation();
                            recyclerView.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A null list shows code 10.
                    mensajeError(10);
                    layoutErrores.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void consultaFailed(String message,int codigoError) {
                mensajeError(codigoError);
                layoutErrores.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looks the code up in a new BuscadorErrores with an empty second argument, fills the icon,
     * title, description, solution and code text, and makes the panel visible, so callers need not
     * do that themselves.
     */
    public void mensajeError(int codigo){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo,"");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo+"");
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once; a reload happens only while no adapter exists, and it reloads
        // the articles only, so totalCredito keeps its last value.
        swipeRefreshLayout.setRefreshing(false);
        if(articuloAdapter==null){
            obtenerListaarticulos();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows itemBuscar and hides itemBuscarNormal; both ids must be present in the menu,
        // because findItem returns null for a missing id.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscar.setVisible(true);
        MenuItem searchMenuItemNormal = menu.findItem(R.id.itemBuscarNormal);
        searchMenuItemNormal.setVisible(false);
        // The action view must be an android.widget.SearchView for this cast to succeed.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itemBuscar);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is consumed with no action, because filtering already happens on every
        // change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        List<Articulo> filteredArticuloList;
        try {
            // The character class strips accented vowels and also commas, so "Teléfono" becomes
            // "Telfono"; both the stripped text and the raw text are searched.
            filteredArticuloList = filter(lista, newText.replaceAll("[á,é,í,ó,ú]", ""),newText);
            // Before the first load articuloAdapter is null, so this call throws, and the catch
            // prints the exception.
            articuloAdapter.setFilter(filteredArticuloList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the SearchView free to apply its default handling.
        return false;
    }

    /**
     * Searches the tipoTelefono subset kept in lista, so matches include only articles of the
     * current tab.
     */
    private List<Articulo> filter(List<Articulo> pl, String text, String text2) {
        List<Articulo> filteredList = new ArrayList<>();
        try {
            // Matching is case-insensitive on brand, model and category name; empty text matches
            // every article, because contains("") is true.
            text = text.toLowerCase();
            text2 = text2.toLowerCase();
            for (Articulo a : pl) {
                String name = a.getMarca().toLowerCase();
                String name1 = a.getModelo().toLowerCase();
                String name2 = a.getProducto().getCategoriaProducto().getNombre().toLowerCase();
                if (name.contains(text) || name1.contains(text) || name2.contains(text) ||
                        name.contains(text2) || name1.contains(text2) || name2.contains(text2)) {
                    filteredList.add(a);
                    // The panel is hidden as soon as any article matches.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // An exception in the middle of the loop ends the search early, but the matches
            // already found are kept.
            e.printStackTrace();
        }
        // No match shows code 11.
        if (filteredList.size() == 0) {
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return filteredList;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on both pause and stop, so leaving the screen normally starts LimpiarMemoria twice.
        new LimpiarMemoria(context).execute(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(context).execute(getContext());
    }

    /**
     * Shows the passed total immediately; when the asynchronous credit query returns, it
     * overwrites the text with limite minus total and reloads the article list.
     */
    @Override
    public void regresarTotal(double total) {
        obtenerTotalCredito();
        txtCredito.setText("$"+decimalFormat.format(total));
    }

    /**
     * The list size is ignored here.
     */
    @Override
    public void regresarTamanoLista(int tamanoLista) {

    }
}
