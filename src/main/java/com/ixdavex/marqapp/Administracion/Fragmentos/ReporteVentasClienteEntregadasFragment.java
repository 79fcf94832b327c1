/*
 * Shows the delivered orders (Pedido) of one Cliente, lets the user filter them by date from the
 * action-bar search, and reloads them on swipe. getInstance stores the client in the arguments,
 * onCreate reads it back, and onViewCreated binds the views and then calls listarEntregado with
 * the client's id. The DAO callback keeps the full result in lista and builds a fresh adapter.
 * Each search filters that stored list and passes the matches to the adapter. Load failures, empty
 * results and empty searches all use the shared error panel through mensajeError, which fills its
 * texts and icon from BuscadorErrores.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;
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

import com.ixdavex.marqapp.Administracion.Adapters.ReporteVentasEntregadasAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class ReporteVentasClienteEntregadasFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    private Cliente cliente;
    private RecyclerView recyclerView;
    private ReporteVentasEntregadasAdapter adapter;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private TextView codigoError, tituloError, descripcionError, solucionError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the unfiltered result of the last successful load and stays null until one arrives.
     * filter always reads from it, so each new query starts again from the full list rather than
     * from the previous matches.
     */
    private List<Pedido>lista;

    /**
     * The "CLIENTE" key must match the one read in onCreate.
     */
    public static ReporteVentasClienteEntregadasFragment getInstance(Cliente cliente) {
        ReporteVentasClienteEntregadasFragment fragment= new ReporteVentasClienteEntregadasFragment();
        Bundle argumentos=new Bundle();
        argumentos.putParcelable("CLIENTE", cliente);
        fragment.setArguments(argumentos);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cliente is set only when arguments exist, and onViewCreated and onRefresh dereference
        // it, so the fragment must be created through getInstance.
        if (getArguments()!=null){
            cliente = getArguments().getParcelable("CLIENTE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The catalog layout supplies every id looked up in onViewCreated: the RecyclerView, the
        // error panel views and the SwipeRefreshLayout.
        View vista = inflater.inflate(R.layout.fragment_catalogo, container, false);



        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call onCreateOptionsMenu would not run and the SearchView would never get
        // its listener.
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.rcvCatalogo);

        layoutErrores = view.findViewById(R.id.layoutErrores);

        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The load runs only after every view is bound, because the callback and mensajeError
        // write to those views.
        listarEntregado(String.valueOf(cliente.getIdCliente()));
    }

    public void listarEntregado(String idCliente){
        // Hides any earlier error before loading, so a stale message does not stay over new
        // results.
        layoutErrores.setVisibility(View.GONE);

        vendedorDAO.reporteVentasEntregado(getContext(), idCliente, new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> lista) {
                if (lista!=null) {
                    // The result can arrive after the fragment is detached. getActivity() is then
                    // null, and the adapter needs the activity's fragment manager, so the result
                    // is dropped.
                    if (getActivity()==null) {
                        return;
                    }
                    ReporteVentasClienteEntregadasFragment.this.lista=lista;
                    adapter= new ReporteVentasEntregadasAdapter(lista, getActivity().getSupportFragmentManager());

                    recyclerView.setAdapter(adapter);
                    // A span of 1 makes the grid a single-column list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    // Removes the rows from the previous load before the panel shows code 18.
                    recyclerView.setAdapter(null);

                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                // The code from the DAO passes through unchanged, so the panel shows the texts
                // BuscadorErrores holds for that code.
                mensajeError(codigoError);
            }
        });
    }

    private void mensajeError(int codigoError){
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores= new BuscadorErrores();
        // This lookup fills buscadorErrores.error, and the next lines read from it.
        buscadorErrores.erroresInternos(codigoError,"");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText(codigoError+"");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem buscar= menu.findItem(R.id.itemBuscar);
        // This screen uses the itemBuscar SearchView and hides itemBuscarNormal. Both items must
        // exist in the menu, or findItem returns null.
        buscar.setVisible(true);
        SearchView searchView= (SearchView) MenuItemCompat.getActionView(buscar);
        searchView.setOnQueryTextListener(this);

        MenuItem buscarNormal= menu.findItem(R.id.itemBuscarNormal);
        buscarNormal.setVisible(false);


    }

    @Override
    public void onRefresh() {
        // The spinner stops at once. The list is replaced later, when the DAO callback arrives.
        swipeRefreshLayout.setRefreshing(false);

        listarEntregado(String.valueOf(cliente.getIdCliente()));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView. Filtering already happens on every
        // change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Strips accent marks, so a pedido matches if its date contains either this text or the
            // typed text.
            String texto= Normalizer.normalize(newText, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            List<Pedido> resultado= filter(lista,texto,newText);
            // If the user searches before the first load succeeds, filter returns an empty list
            // and shows code 11. setFilter on the null adapter then throws, the exception is
            // printed, and the screen keeps its current state.
            adapter.setFilter(resultado);
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Matches only on the order's date, in lowercase, against both forms of the query. For
     * example, typing "É" gives "e" and "é", and a date containing either one matches.
     */
    private List<Pedido> filter(List<Pedido> list, String text, String textoRecibido){
        List<Pedido> filterLista=new ArrayList<>();
        try {
            String textoSinAcentos= text.toLowerCase();
            String textoConAcentos= textoRecibido.toLowerCase();

            for (Pedido pedido: list){
                String nombre= pedido.getFecha().toLowerCase();
                if (nombre.contains(textoSinAcentos) || nombre.contains(textoConAcentos)){
                    filterLista.add(pedido);
                    // Any single match hides the panel, which clears an earlier code-11 message.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // No match, whether from an empty list or from an exception in the loop, shows code 11 and
        // returns the empty list, so the adapter shows nothing.
        if (filterLista.size()==0){
            mensajeError(11);
        }
        return filterLista;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
