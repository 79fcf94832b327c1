/*
 * Shows the credits of one client as a single-column list in the shared fragment_catalogo layout,
 * fetched through CreditoDAO by the client id passed in the arguments. The id goes from
 * getInstance through the argument Bundle into onCreate. onViewCreated then either reattaches an
 * adapter restored from saved state or starts a fresh query with listarCreditos. The query
 * callback either installs a new creditoClienteAdapter or fills the error panel through
 * mensajeError. The adapter is written to the saved state so that a recreated fragment can skip
 * the query, and a swipe refresh clears the list and queries again.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.CreditoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Ruta.Adapters.creditoClienteAdapter;

import java.util.List;

public class creditosClienteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private creditoClienteAdapter adapter;
    private RelativeLayout layoutErrores;
    /**
     * Stays 0 when the fragment was created without arguments, and that 0 is then sent to the
     * query as the client id.
     */
    private int cliente_id;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    /**
     * Stores the client id under "CLIENTE" so it is read back in onCreate, including when the
     * system recreates the fragment from its arguments.
     */
    public static creditosClienteFragment getInstance(int cliente_id) {
        creditosClienteFragment instance = new creditosClienteFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("CLIENTE", cliente_id);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            cliente_id = getArguments().getInt("CLIENTE");
        }

        // Only non-null on recreation; the adapter saved under "ADAPTER" comes back here before
        // onViewCreated decides whether to query, and it may be null if the state was saved during
        // a query or after an error.
        if (savedInstanceState != null) {
            adapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_catalogo, container, false);

        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        // Set once before either branch, so both a restored adapter and a freshly queried one are
        // shown in one column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // Se reutiliza el adapter restaurado, si existe, en lugar de volver a consultar
        if (adapter == null) {
            listarCreditos();
        } else {
            recyclerView.setAdapter(adapter);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Empties the list and hides the error panel before querying; adapter stays null until a
     * non-null list arrives, so state saved in between stores null and a recreated fragment
     * queries again.
     */
    public void listarCreditos() {
        recyclerView.setAdapter(null);
        adapter = null;
        layoutErrores.setVisibility(View.GONE);

        CreditoDAO.getInstance().listarCreditosCliente(getContext(), cliente_id, new DAO.OnResultadoListaConsulta<Credito>() {
            @Override
            public void consultaSuccess(List<Credito> lista) {
                // A null list is treated as error 18, while an empty non-null list gets an adapter
                // with no rows.
                if (lista != null) {
                    // A result arriving after the fragment is detached is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    adapter = new creditoClienteAdapter(lista, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                // The DAO's own code is passed through, so the panel describes the failure the DAO
                // reported rather than a fixed one.
                mensajeError(codigoError);
            }
        });
    }

    /**
     * The parameter shadows the codigoError field, hence this.codigoError below; BuscadorErrores
     * fills its error from the code, and the code itself is shown as text, e.g. 18 becomes "18".
     */
    private void mensajeError(int codigoError) {
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText(codigoError + "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Both items must exist in the activity's menu, since the results are used without a null
        // check.
        MenuItem buscar = menu.findItem(R.id.itemBuscar);
        MenuItem buscarNormal = menu.findItem(R.id.itemBuscarNormal);
        buscar.setVisible(false);
        buscarNormal.setVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores whatever adapter is current, which is null while a query is pending or after an
        // error.
        outState.putParcelable("ADAPTER", adapter);
    }


    @Override
    public void onRefresh() {
        // The spinner is stopped before the query starts because listarCreditos already empties
        // the list while it loads.
        swipeRefreshLayout.setRefreshing(false);
        listarCreditos();
    }
}
