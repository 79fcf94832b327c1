/*
 * Shows the detail lines of one order, named by the ORDEN argument, in a single-column list with
 * the formatted order total. mostrarDetalles clears the error panel and the adapter and asks
 * PedidoDAO for the lines. Its callback then either builds the adapter and the total, or shows the
 * error panel with a zero total. It runs when the view is created and again on each
 * pull-to-refresh; the shared layout's floating button and client total are hidden here.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import com.ixdavex.marqapp.Cliente.Adapters.detallesPedidoAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements OnRefreshListener so that a pull on the swipe layout reloads the same order.
 */
public class detallesPedido extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //VARIABLES
    private int orden_id;

    //ELEMENTOS VISTA
    private FloatingActionButton floatingActionButton;

    //RECYCLER
    private RecyclerView recyclerView;

    //ADAPTER
    private detallesPedidoAdapter adapter;

    //Repositorio
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();

    //ERROR
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    //DECIMAL FORMAT
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    //Vista
    private TextView txtTotal, txtCliente, tituloCliente;

    private SwipeRefreshLayout swipeRefreshLayout;

    public detallesPedido() {
        // Required empty public constructor
    }

    /**
     * Stores the order id under ORDEN; with no arguments, onCreate leaves orden_id at 0.
     */
    public static detallesPedido getInstance(int orden_id) {
        detallesPedido fragment = new detallesPedido();
        Bundle args = new Bundle();
        args.putInt("ORDEN", orden_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orden_id = getArguments().getInt("ORDEN");
        }
    }

    /**
     * Uses the consignment delivery layout, which is why onViewCreated hides its button and client
     * total views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        //RECYCLERVIEW
        recyclerView = view.findViewById(R.id.rcvPedidosConsignacion);

        //VISTA
        floatingActionButton = view.findViewById(R.id.floatingConsignacion);
        txtTotal = view.findViewById(R.id.txtvTotalConsignacion);
        txtCliente = view.findViewById(R.id.txtTotalCliente);
        tituloCliente = view.findViewById(R.id.textoTotalCliente);


        //ERROR
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // The floating button from this layout has no role on this screen.
        floatingActionButton.setVisibility(View.GONE);

        //SWIPE REFRESHLAYOUT
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The client title and value are hidden after the load starts, and nothing on this screen
        // shows them again.
        mostrarDetalles(orden_id);

        //VISTA
        tituloCliente.setVisibility(View.GONE);
        txtCliente.setVisibility(View.GONE);
    }

    /**
     * Hides any earlier error and drops the old adapter before the query, so each refresh starts
     * from a cleared panel.
     */
    private void mostrarDetalles(final int orden_id) {
        layoutErrores.setVisibility(View.GONE);
        adapter = null;
        pedidoDAO.listarDetallesPedidoCliente(getContext(), orden_id, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> list) {
                if (list != null) {
                    adapter = new detallesPedidoAdapter(list);
                    recyclerView.setAdapter(adapter);
                    // With one column, the GridLayoutManager lays the lines out as a plain
                    // vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    // The total comes from the adapter. With the pattern ###,##0.00, a total of
                    // 1234.5 shows as $1,234.50 and 0 shows as $0.00, using the default locale's
                    // separators.
                    txtTotal.setText("$" + decimalFormat.format(adapter.totalPedido()));

                } else {
                    // A null list shows error 18, and the total goes back to $0.0, the same text a
                    // failed query leaves.
                    mensajeError(18);
                    txtTotal.setText("$0.0");
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // A failed query shows the error panel with the returned code and resets the total.
                mensajeError(codigo);
                txtTotal.setText("$0.0");
            }
        });
    }

    /**
     * Fills the panel for the code from BuscadorErrores; the code is joined to a string so that
     * setText shows the number, not a resource lookup.
     */
    private void mensajeError(int codError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codError, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText("" + codError);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both search items are hidden on this screen.
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscarNormal.setVisible(false);
        itemBuscar.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The spinner stops right after the load starts, not when its callback arrives.
        mostrarDetalles(orden_id);
        swipeRefreshLayout.setRefreshing(false);
    }
}
