/*
 * Shows the credits of one client in a single-column list, with an error panel for failed queries
 * and null results. The client id comes in through the arguments built by getInstance.
 * listarCreditos asks CreditoDAO for that client's credits and installs a new
 * creditoClienteAdapter when the callback returns. The adapter itself is written to the
 * saved-state bundle, so a recreated fragment restores it in onCreate and onViewCreated reattaches
 * it without a new query. A swipe refresh discards the adapter and queries again.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.creditoClienteAdapter;
import com.ixdavex.marqapp.DAO.CreditoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.util.List;

public class creditosClienteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    /**
     * Read from the "CLIENTE" argument in onCreate; stays 0 when the fragment was created without
     * arguments.
     */
    private int cliente_id;
    /**
     * Null until a query succeeds or a saved adapter is restored; onViewCreated checks it for null
     * to decide whether to query.
     */
    private creditoClienteAdapter adapter;

    public creditosClienteFragment() {
        // Required empty public constructor
    }

    /**
     * Callers should create the fragment here rather than through the constructor, because the
     * framework keeps the arguments bundle across recreation while plain fields are lost.
     */
    public static creditosClienteFragment getInstance(int cliente_id){
        creditosClienteFragment creditosCliente = new creditosClienteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CLIENTE", cliente_id);
        creditosCliente.setArguments(bundle);
        return creditosCliente;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            cliente_id = getArguments().getInt("CLIENTE");
        }
        if (savedInstanceState != null){
            // Restores the adapter saved in onSaveInstanceState under the same "ADAPTER" key; it
            // is null when none was saved.
            adapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // listarAbonosHistorialFragment uses the same layout, so the ids looked up in
        // onViewCreated must stay in it for both screens.
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView)view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        // A grid with a single span lays the credits out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // A query is made only when no adapter was restored, so recreating the view does not
        // repeat the request.
        if (adapter==null)
            listarCreditos();
        else
            recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void listarCreditos(){
        // Detaching and nulling the adapter empties the list while the query runs, and a state
        // save during that time stores no outdated adapter.
        recyclerView.setAdapter(null);
        adapter = null;
        layoutErrores.setVisibility(View.GONE);
        CreditoDAO.getInstance().listarCreditosCliente(getContext(), cliente_id, new DAO.OnResultadoListaConsulta<Credito>() {
            @Override
            public void consultaSuccess(List<Credito> lista) {
                if (lista!=null){
                    // A result arriving after the fragment is detached is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    adapter = new creditoClienteAdapter(lista, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                }else{
                    // A null list is shown as internal code 18 through the same panel as a
                    // reported failure.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int numError) {
                mensajeError(numError);
            }
        });
    }

    /**
     * After erroresInternos runs for the code, the BuscadorErrores error field supplies the icon,
     * title, description and suggested solution, and the numeric code itself is printed as text.
     */
    private void mensajeError(int code){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(code, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(code+"");
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search items are hidden on this screen; the fragment inflates no menu of its own,
        // so these items come from the menu already being built.
        MenuItem menuBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem menuBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        menuBuscar.setVisible(false);
        menuBuscarNormal.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is cleared at once, not when the query returns.
        swipeRefreshLayout.setRefreshing(false);
        listarCreditos();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the adapter lets onCreate restore the loaded list; null is saved when the last
        // load failed or has not returned yet.
        outState.putParcelable("ADAPTER", adapter);
    }
}
