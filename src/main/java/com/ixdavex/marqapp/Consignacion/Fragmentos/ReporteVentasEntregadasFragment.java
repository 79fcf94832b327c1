/*
 * Shows a client's delivered orders as a one-column list. The list is loaded through
 * VendedorDAO.reporteVentasEntregado when the view is created and again on each swipe refresh. The
 * client arrives as a Parcelable argument set by getInstance and read in onCreate, and
 * onViewCreated needs that argument to be present. The search view in the options menu filters the
 * stored list by order date on every keystroke and hands the matches to the adapter. A failed
 * load, a null result and a search with no matches each fill the shared error panel through
 * mensajeError, and a successful load or a match hides it.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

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

import com.ixdavex.marqapp.Consignacion.Adapters.ReporteVentasEntregadasAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class ReporteVentasEntregadasFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    private String opcion;
    private Cliente cliente;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReporteVentasEntregadasAdapter adapter;
    private RecyclerView recyclerView;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private RelativeLayout layoutErrores;
    /**
     * Last list returned by the query, null until the first successful load. Filtering always
     * starts from this list, not from the adapter's contents, so widening the query restores rows
     * that a narrower query removed.
     */
    private List<Pedido> lista;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    /**
     * Stores the client under the "CLIENTE" key, the same key onCreate reads back; without it
     * cliente stays null.
     */
    public static ReporteVentasEntregadasFragment getInstance(Cliente cliente){
        ReporteVentasEntregadasFragment reporteVentasPendienteFragment = new ReporteVentasEntregadasFragment();
        Bundle argumentos = new Bundle();
        argumentos.putParcelable("CLIENTE", cliente);
        reporteVentasPendienteFragment.setArguments(argumentos);
        return reporteVentasPendienteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente = getArguments().getParcelable("CLIENTE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to run and connect the search item to this fragment.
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
        // The query takes the client id as text, so id 42 is sent as "42".
        listarEntregado(String.valueOf(cliente.getIdCliente()));
    }

    public void listarEntregado(String cliente){
        // Hides any earlier error before the new query so an old message does not stay over fresh
        // results.
        layoutErrores.setVisibility(View.GONE);
        vendedorDAO.reporteVentasEntregado(getContext(), cliente, new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> resultado) {
                // If the fragment has lost its activity by the time the answer arrives, there is
                // nothing to build the adapter with, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (resultado != null){
                    lista = resultado;
                    adapter = new ReporteVentasEntregadasAdapter(resultado, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    recyclerView.setAdapter(null);
                    // Code 18 is used when the query succeeds but returns no list.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Calls erroresInternos with the code and an empty extra text, then copies the icon, title,
     * description and solution from its error field into the panel, along with the raw code as
     * text (11 becomes "11").
     */
    private void mensajeError(int codigoError){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new  BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText("" + codigoError);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Relies on the menu already holding itemBuscar and itemBuscarNormal; this screen shows
        // the first, sends its SearchView's text changes here, and hides the second.
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);
        menuItem.setVisible(true);
        SearchView searchView;
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);
        MenuItem menuItem1 = menu.findItem(R.id.itemBuscarNormal);
        menuItem1.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once, before the reload, so it does not wait for the query.
        swipeRefreshLayout.setRefreshing(false);
        listarEntregado(String.valueOf(cliente.getIdCliente()));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Strips accent marks from the query, so "sábado" becomes "sabado". A date then
            // matches either the stripped or the original lowercase text.
            String textoSinAcentos = Normalizer.normalize(newText, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            List<Pedido> pedidos = filter(lista, textoSinAcentos, newText);
            // Any exception here, such as typing before the first load has created the adapter, is
            // printed and ignored.
            adapter.setFilter(pedidos);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Lowercases both forms of the query and keeps, in list order, each order whose lowercased
     * date contains either form. An empty query is contained in every date, so it returns the
     * whole list. For "Sáb", the date "sábado 3" matches "sáb" and "sabado 3" matches "sab".
     */
    private List<Pedido> filter(List<Pedido> pedidos, String textoSinAcentos, String texto){
        List<Pedido> lisPedido = new ArrayList<>();
        try {
            textoSinAcentos = textoSinAcentos.toLowerCase();
            texto = texto.toLowerCase();
            for (Pedido pedido : pedidos){
                String name = pedido.getFecha().toLowerCase();
                if (name.contains(textoSinAcentos) || name.contains(texto)){
                    lisPedido.add(pedido);
                    // Each match hides the error panel, undoing an earlier no-match message.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex){
            // An exception, such as a null date, ends the loop, and the orders matched before it
            // are still returned.
            ex.printStackTrace();
        }
        // When nothing matched, the panel shows code 11 while the adapter still receives the empty
        // list.
        if (lisPedido.size() == 0){
            mensajeError(11);
        }
        return lisPedido;
    }
}
