/*
 * Shows a client's delivered orders in a one-column list and lets the user narrow them by date
 * text typed into a search action. The client and option come in through the argument bundle
 * written by getInstance and read back in onCreate. onViewCreated binds the views and starts the
 * first load, and a swipe refresh repeats it. listarEntregado asks VendedorDAO for the orders
 * asynchronously: a non-null result is kept in lista and handed to a new adapter, while a null
 * result or a failure fills the error panel through mensajeError. Each search keystroke filters
 * the kept lista, not a fresh query, and pushes the matches into the adapter.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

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

import com.ixdavex.marqapp.Cliente.Adapters.ReporteventaEntregadoAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class ReporteVentasEntregadoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener{

    private SwipeRefreshLayout swipeRefreshLayout;
    private Cliente cliente;
    private RecyclerView recyclerView;
    private ReporteventaEntregadoAdapter adapter;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private RelativeLayout layoutErrores;
    private VendedorDAO vendedorDAO =VendedorDAO.getInstance();
    private ImageView iconoError;
    /**
     * The last non-null result from the DAO. The filter always starts from this full list, so
     * clearing the search text shows every order again, because any date contains the empty
     * string.
     */
    private List<Pedido> lista;
    private String opcion;

    /**
     * Arguments travel in a bundle so they are restored with the fragment; the keys must match the
     * ones read in onCreate.
     */
    public static ReporteVentasEntregadoFragment getInstance(Cliente cliente, String opcion){
        ReporteVentasEntregadoFragment reporteVentasEntregadoFragment = new ReporteVentasEntregadoFragment();
        Bundle argumentos = new Bundle();
        argumentos.putParcelable("CLIENTE", cliente);
        argumentos.putString("OPCION", opcion);
        reporteVentasEntregadoFragment.setArguments(argumentos);
        return reporteVentasEntregadoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            cliente = getArguments().getParcelable("CLIENTE");
            opcion = getArguments().getString("OPCION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the search item would never be
        // shown or wired.
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The first load runs only after the views are bound, because the callback writes to
        // recyclerView and layoutErrores.
        listarEntregado(String.valueOf(cliente.getIdCliente()));
    }


    public void listarEntregado(String idCliente){
        // The error panel is hidden before each query so an earlier error does not stay over new
        // results.
        layoutErrores.setVisibility(View.GONE);
        vendedorDAO.reporteVentasEntregado(getContext(), idCliente, new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> lista) {
                // The callback can arrive after the fragment has left its activity; the result is
                // then dropped, since building the adapter needs the activity's fragment manager.
                if (getActivity() == null){
                    return;
                }
                if (lista != null){
                    ReporteVentasEntregadoFragment.this.lista=lista;
                    // A new adapter is built on every successful load rather than updating the old
                    // one.
                    adapter = new ReporteventaEntregadoAdapter(lista, getActivity().getSupportFragmentManager(), opcion);
                    recyclerView.setAdapter(adapter);
                    // A GridLayoutManager with a span count of 1 lays the orders out in a single
                    // column.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else {
                    recyclerView.setAdapter(null);
                    // A null list is shown as error code 18, while a failure passes the DAO's own
                    // code straight to mensajeError.
                    mensajeError(18);
                }
            }
            @Override
            public void consultaFailed(String message, int tipo) {
                mensajeError(tipo);
            }
        });
    }

    /**
     * Looks the code up through BuscadorErrores and fills the panel with that entry's icon, title,
     * description and solution, plus the number itself; for example mensajeError(11) shows "11".
     */
    private void mensajeError(int codigoError){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscador = new BuscadorErrores();
        buscador.erroresInternos(codigoError, "");
        iconoError.setImageResource(buscador.error.getIconoError());
        tituloError.setText(buscador.error.getTitulo());
        descripcionError.setText(buscador.error.getDescripcion());
        solucionError.setText(buscador.error.getSolucion());
        this.codigoError.setText(codigoError+"");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // No menu is inflated here; the fragment only shows itemBuscar with its SearchView and
        // hides itemBuscarNormal.
        MenuItem searchItem = menu.findItem(R.id.itemBuscar);
        searchItem.setVisible(true);
        SearchView searchView = (android.widget.SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        MenuItem menuItem=menu.findItem(R.id.itemBuscarNormal);
        menuItem.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once, so the reload runs with no progress indicator.
        swipeRefreshLayout.setRefreshing(false);
        listarEntregado(String.valueOf(cliente.getIdCliente()));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, because filtering already
        // happens on every change.
        return false;
    }

    /**
     * Both the typed text and a copy with its accent marks removed are matched, so a date still matches
     * when the user's accents differ from the stored date. Exceptions are only printed, so an
     * early keystroke (for example before the list has loaded) leaves the list unchanged.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Accent marks are removed, so "sábado" also matches "sabado".
            String textoSinNada = Normalizer.normalize(newText, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            List<Pedido> listaFiltrada = filter(lista, textoSinNada,newText);
            adapter.setFilter(listaFiltrada);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps the orders whose lowercased date contains either form of the text. For example, typing
     * "Sáb" gives "sab" and "sáb", and a date containing either one is kept. When nothing matches,
     * code 11 is shown; the first match on a later keystroke hides the panel again.
     */
    private List<Pedido> filter(List<Pedido> lista, String textoSinNada, String newtexto){
        List<Pedido> listaFiltrada = new ArrayList<>();
        try{
            textoSinNada = textoSinNada.toLowerCase();
            newtexto = newtexto.toLowerCase();
            for(Pedido pedido : lista){
                String fecha = pedido.getFecha().toLowerCase();
                if(fecha.contains(textoSinNada) || fecha.contains(newtexto)){
                    listaFiltrada.add(pedido);
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (listaFiltrada.size() == 0){
            mensajeError(11);
        }
        return listaFiltrada;
    }

}
