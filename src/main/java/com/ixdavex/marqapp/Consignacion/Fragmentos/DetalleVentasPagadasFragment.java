/*
 * Lists the paid and delivered sales of one client on one date and shows their total, with no
 * submit action. getInstance stores the client id and date, onCreate reads them back, and
 * onViewCreated binds the views, hides the floating button and calls listarDetallesPagado. That
 * method queries VendedorDAO.detallesVentasEntregado and, when it gets a list, shows it through a
 * DetalleVentasPagadasAdapter and prints the total the adapter computes; a null list or a failure
 * fills the in-layout error panel via mensajeError. The OnTotalListener and click callbacks have
 * empty bodies, so nothing in the list changes the label after loading.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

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

import com.ixdavex.marqapp.Consignacion.Adapters.DetalleVentasPagadasAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.List;

public class DetalleVentasPagadasFragment extends Fragment implements OnTotalListener,View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Client whose sales are listed; stays 0 when the fragment has no arguments.
     */
    private int cliente_id;

    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog claseAlertDialog = new ClaseAlertDialog();
    private Dialogos dialogos = new Dialogos();

    private RecyclerView recyclerView;
    private List<detalleReporte> lista;
    private DetalleVentasPagadasAdapter adapter;
    private FloatingActionButton floatingActionButton;
    private double totalEntrega;
    private String opcion;
    private TextView txtTotal;
    private String fecha;
    /**
     * Held so the anonymous DAO callback can hand this fragment to the adapter, because this
     * inside the callback is the listener.
     */
    private Fragment fragment;
    private PersonalVenta personalVenta;

    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    private SwipeRefreshLayout swipeRefreshLayout;

    public DetalleVentasPagadasFragment() {
        // Required empty public constructor
    }

    /**
     * Only the client id and date are stored; the staff and client-key fields used by the order
     * screen are not needed here.
     */
    public static DetalleVentasPagadasFragment getInstance (int cliente_id, String fecha){
        DetalleVentasPagadasFragment fragment = new DetalleVentasPagadasFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CLIENTE", cliente_id);
        bundle.putString("FECHA", fecha);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments cliente_id stays 0 and fecha stays null, and both are sent to the
        // query as they are.
        if (getArguments() != null) {
            cliente_id = getArguments().getInt("CLIENTE");
            fecha = getArguments().getString("FECHA");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        fragment = this;

        recyclerView = view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal = view.findViewById(R.id.txtTotal);
        floatingActionButton = view.findViewById(R.id.floatingConsignacion);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The pull gesture is disabled, so onRefresh is not reached by pulling even though the
        // listener is set.
        swipeRefreshLayout.setEnabled(false);

        // The shared layout includes the submit button, which this screen hides.
        floatingActionButton.setVisibility(View.GONE);

        listarDetallesPagado();

    }

    public void listarDetallesPagado() {

        // Filters by both client and date, unlike the order detail query that sends only the
        // client.
        VendedorDAO.getInstance().detallesVentasEntregado(getContext(), String.valueOf(cliente_id), fecha, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> resultadoLista) {
                if (resultadoLista != null) {
                    lista = resultadoLista;
                    adapter = new DetalleVentasPagadasAdapter(resultadoLista, fragment);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                    // The total comes from the adapter once per load; for items summing 1500 the
                    // label reads $1,500.00.
                    txtTotal.setText("$" + decimalFormat.format(adapter.calcularTotal()));
                } else {
                    // A null list resets the label and reports internal error 18.
                    txtTotal.setText("$0.0");
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int tipoError) {
                // The DAO's code is shown as given.
                mensajeError(tipoError);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search items while this screen is shown.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(false);

        MenuItem itemNormal = menu.findItem(R.id.itemBuscarNormal);
        itemNormal.setVisible(false);
    }

    /**
     * Fills the error panel from BuscadorErrores for the code and leaves it visible, since nothing
     * here hides it.
     */
    private void mensajeError(int tipoError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(tipoError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(tipoError + "");
    }

    @Override
    public void onRefresh() {
        // Reloads from the DAO, and the spinner is cleared right away rather than when the reply
        // arrives.
        listarDetallesPagado();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The floating button is hidden, so this listener has nothing to do.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Required by OnTotalListener; list-size reports are ignored here.
     */
    @Override
    public void regresarTamanoLista(int tamanoLista) {
    }

    /**
     * Reported totals are ignored because the label is set from adapter.calcularTotal on each
     * load.
     */
    @Override
    public void regresarTotal(double ex) {

    }
}
