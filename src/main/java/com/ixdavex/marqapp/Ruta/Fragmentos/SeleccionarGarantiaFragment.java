/*
 * Shows articles in a two-column grid for one staff member. The factory stores the staff record, a
 * product id, an option and a quantity as arguments, and onCreate reads them back. Each time the
 * view is created, the article list is requested from the shared ArticuloDAO using the option and
 * the staff member's user id. A non-empty result replaces the grid's adapter. The adapter is also
 * saved to and restored from the instance state bundle under "ADAPTER".
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Ruta.Adapters.SeleccionarGarantiaAdapter;

import java.util.List;

public class SeleccionarGarantiaFragment extends Fragment {
    private RecyclerView recyclerArticulos;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SeleccionarGarantiaAdapter articuloAdapter;
    /**
     * ArticuloDAO is obtained through getInstance, so every instance of this fragment uses the
     * same DAO object.
     */
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private List<Articulo> lista;
    private PersonalVenta personalVenta;
    private String productoID;
    private String opcion;
    private int cantidadInicial;

    /**
     * These keys must match the ones read back in onCreate.
     */
    public static SeleccionarGarantiaFragment getInstance(PersonalVenta personalVenta, String productoID, String opcion, int cantidadInicial) {
        SeleccionarGarantiaFragment seleccionarGarantiaFR = new SeleccionarGarantiaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        bundle.putString("PRODUCTOID", productoID);
        bundle.putString("OPCION", opcion);
        bundle.putInt("CANTIDAD", cantidadInicial);
        seleccionarGarantiaFR.setArguments(bundle);
        return seleccionarGarantiaFR;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            productoID = getArguments().getString("PRODUCTOID");
            opcion = getArguments().getString("OPCION");
            // Bundle.getInt gives 0 when "CANTIDAD" is missing, so cantidadInicial defaults to 0.
            cantidadInicial = getArguments().getInt("CANTIDAD");
        }
        if (savedInstanceState != null) {
            // The restored adapter is not attached to the RecyclerView here. onViewCreated fetches
            // the list again and replaces this adapter once a non-empty list arrives.
            articuloAdapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seleccionar_garantia, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerArticulos = view.findViewById(R.id.rcvGarantia);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayoutGarantias);
        // The swipe gesture is disabled, so the list loads only once per view creation.
        swipeRefreshLayout.setEnabled(false);

        obtenerListaarticulos();
    }

    private void obtenerListaarticulos() {
        // This dereferences personalVenta and its user, so the "PERSONALVENTA" argument must be
        // present before the view is created.
        articuloDAO.listarArticulo(getActivity(), opcion, personalVenta.getUsuario().getId(), new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> lista) {
                // A null or empty list leaves the grid and any earlier adapter as they were.
                if (lista != null && lista.size() > 0) {
                    SeleccionarGarantiaFragment.this.lista = lista;
                    articuloAdapter = new SeleccionarGarantiaAdapter(SeleccionarGarantiaFragment.this.lista, personalVenta);
                    recyclerArticulos.setAdapter(articuloAdapter);
                    // Two columns per row. The layout manager is set again on every successful
                    // load.
                    recyclerArticulos.setLayoutManager(new GridLayoutManager(getContext(), 2));
                }
            }

            @Override
            public void consultaFailed(String webService, int i) {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search items belong to a menu inflated elsewhere. findItem returns null if they are
        // not present.
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null here if no load has succeeded yet; putParcelable accepts null.
        outState.putParcelable("ADAPTER", articuloAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cleanup task runs on both stop and destroy.
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
}
