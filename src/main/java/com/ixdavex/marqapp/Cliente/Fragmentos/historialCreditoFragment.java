/*
 * Lists a client's credit notes in a one-column RecyclerView, fetched through CreditoDAO for the
 * client id passed as an argument. Each load clears the list and the error panel. It then either
 * installs a new creditoClienteAdapter or shows the error panel with a code. Pull-to-refresh
 * repeats the same load.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

import com.ixdavex.marqapp.Cliente.Adapters.creditoClienteAdapter;
import com.ixdavex.marqapp.DAO.CreditoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.util.List;

public class historialCreditoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private creditoClienteAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int cliente_id;
    //Referencias a los errores
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    /**
     * The client id travels in the arguments bundle under "CLIENTE_ID", so it is restored when the
     * fragment is recreated.
     */
    public static historialCreditoFragment getInstance(int cliente_id) {
        historialCreditoFragment fragment = new historialCreditoFragment();
        Bundle args = new Bundle();
        args.putInt("CLIENTE_ID", cliente_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // cliente_id stays 0 when no arguments were set.
            cliente_id = getArguments().getInt("CLIENTE_ID");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        //Linkear con el layout donde estan los RecyclerView.
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle args) {
        super.onViewCreated(view, args);

        //Enlazamos el recyclerView
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        // The layout manager is set once here, so listarCreditos only has to swap adapters.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView)view.findViewById(R.id.imgIconoError);
        // The first load starts as soon as the views are bound. The action bar is set up
        // afterwards, which needs an AppCompatActivity host with a support action bar.
        listarCreditos();
        swipeRefreshLayout.setOnRefreshListener(this);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Historial de creditos");
        actionBar.setSubtitle("Detalles de las notas de credito");

    }


    /**
     * Drops both the displayed and the stored adapter before the query, so an old list never shows
     * beside a new error.
     */
    public void listarCreditos(){
        recyclerView.setAdapter(null);
        adapter = null;
        layoutErrores.setVisibility(View.GONE);
        CreditoDAO.getInstance().listarCreditosCliente(getContext(), cliente_id, new DAO.OnResultadoListaConsulta<Credito>() {
            @Override
            public void consultaSuccess(List<Credito> lista) {
                // A result that arrives after detachment is discarded, since building the adapter
                // needs the activity's fragment manager.
                if (getActivity() == null) {
                    return;
                }
                if (lista != null) {
                    adapter = new creditoClienteAdapter(lista, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                } else {
                    //No hay elementos
                    mensajeError(18);
                }
            }

            // Failure leaves the list empty, because the adapter was cleared before the call.
            @Override
            public void consultaFailed(String mensaje, int codigo) {
                //Error
                mensajeError(codigo);
            }
        });
    }

    /**
     * Configuracion de Error generado.
     * @param statusCode
     */
    private void mensajeError(int statusCode){
        // Shows the panel and fills it from BuscadorErrores' lookup of statusCode, with the code
        // itself shown as text.
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorThird = new BuscadorErrores();
        buscadorThird.erroresInternos(statusCode, "");
        iconoError.setImageResource(buscadorThird.error.getIconoError());
        tituloError.setText(buscadorThird.error.getTitulo());
        descripcionError.setText(buscadorThird.error.getDescripcion());
        solucionError.setText(buscadorThird.error.getSolucion());
        codigoError.setText(statusCode+"");
    }
    /**
     * Hides both search items; the host menu must define them, because findItem returns null
     * otherwise.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItemBusquedaNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem menuItemBuscador = menu.findItem(R.id.itemBuscar);
        menuItemBusquedaNormal.setVisible(false);
        menuItemBuscador.setVisible(false);

    }





    @Override
    public void onRefresh() {
        // Stops the spinner right away instead of waiting for the query, then reloads.
        swipeRefreshLayout.setRefreshing(false);
        listarCreditos();
    }

}
