/*
 * Lists the pending sales report rows (detalleReporte) of one Cliente, loaded with
 * VendedorDAO.recibirVenta, and shows a formatted total. The client comes from the "CLIENTE"
 * argument set by getInstance. The adapter is built with this fragment, and the fragment
 * implements OnTotalListener, so a total passed to regresarTotal is stored and written into
 * txtTotal. Swipe-to-refresh repeats the load. Failures and null results go to the error panel
 * through mensajeError.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import com.ixdavex.marqapp.Administracion.Adapters.ReporteVentasPendientesAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnCalculoComision;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReporteVentasPendienteFragment extends Fragment implements OnTotalListener, SwipeRefreshLayout.OnRefreshListener {
    private Cliente cliente;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private RecyclerView recyclerView;
    private ReporteVentasPendientesAdapter adapter;
    private FloatingActionButton floatingActionButton;
    private TextView txtTotal, tituloCliente, txtCliente, codigoError, tituloError, descripcionError, solucionError;
    /**
     * Uses grouping and always two decimals. For example, 1500 becomes "1,500.00" with
     * English-style separators, because DecimalFormat uses the default locale's symbols.
     */
    private DecimalFormat decimalFormat= new DecimalFormat("###,##0.00");
    /**
     * Starts as an empty list instead of null, and each successful load replaces it.
     */
    private List<detalleReporte> lista= new ArrayList<>();
    /**
     * The last total received through regresarTotal.
     */
    private double totalRecibir;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private PersonalVenta personalVenta;
    private VentaDAO ventaDAO=VentaDAO.getInstance();
    private Dialogos dialogos= new Dialogos();
    private ClaseAlertDialog alertDialog= new ClaseAlertDialog();
    private String opcion;
    private OnCalculoComision onCalculoComision;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    private Fragment fragment;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static ReporteVentasPendienteFragment getInstance(Cliente cliente) {
        ReporteVentasPendienteFragment fragment= new ReporteVentasPendienteFragment();
        Bundle argumentos= new Bundle();
        argumentos.putParcelable("CLIENTE",cliente);
        fragment.setArguments(argumentos);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null){
            cliente = getArguments().getParcelable("CLIENTE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista= inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);

        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Inside the anonymous DAO callback, this refers to the listener and not to the fragment,
        // so the fragment keeps its own reference to hand to the adapter.
        fragment= this;

        recyclerView=view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal= view.findViewById(R.id.txtvTotalConsignacion);
        txtCliente=view.findViewById(R.id.txtTotalCliente);
        tituloCliente= view.findViewById(R.id.textoTotalCliente);

        floatingActionButton= view.findViewById(R.id.floatingConsignacion);

        layoutErrores= view.findViewById(R.id.layoutErrores);

        tituloError= view.findViewById(R.id.txtvTituloError);
        descripcionError= view.findViewById(R.id.txtvDescripcionError);
        solucionError= view.findViewById(R.id.txtvPosibleSolucion);
        codigoError= view.findViewById(R.id.txtvCodigoError);
        iconoError= view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout= view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressDialog=new CrearProgressDialog();

        // This screen hides the action button and the per-client total views from the shared
        // layout. Only the overall total stays visible.
        floatingActionButton.setVisibility(View.GONE);
        tituloCliente.setVisibility(View.GONE);
        txtCliente.setVisibility(View.GONE);

        listarVentas();

        // The cast requires an AppCompatActivity host that has a support action bar. The title is
        // set whatever the load's outcome, because the load only starts a callback.
        ActionBar actionBar= ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Reporte Ventas");
        actionBar.setSubtitle("Los productos vendidos");
    }

    public void listarVentas(){
        layoutErrores.setVisibility(View.GONE);

        // The whole Cliente is passed to the DAO, not just its id.
        vendedorDAO.recibirVenta(getContext(), cliente, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista!=null){
                    ReporteVentasPendienteFragment.this.lista=lista;
                    // Passing fragment, rather than this, gives the adapter the fragment that
                    // implements OnTotalListener.
                    adapter= new ReporteVentasPendientesAdapter(lista, fragment);

                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else {
                    recyclerView.setAdapter(null);
                    // This literal is written directly and is not run through decimalFormat, so it
                    // reads "$0.0" rather than "$0.00".
                    txtTotal.setText("$0.0");

                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    private void mensajeError(int codigoError){
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores= new BuscadorErrores();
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
        // Both search items are hidden, so this screen has no filtering.
        buscar.setVisible(false);

        MenuItem buscarNormal= menu.findItem(R.id.itemBuscarNormal);
        buscarNormal.setVisible(false);
    }

    @Override
    public void regresarTamanoLista(int tamano) {

    }

    @Override
    public void onRefresh() {
        // The spinner stops before reloading. The new adapter appears when the callback arrives.
        swipeRefreshLayout.setRefreshing(false);

        listarVentas();
    }

    @Override
    public void regresarTotal(double total) {
        // The value is kept in totalRecibir and shown with a "$" prefix. For example, 2345.6 is
        // shown as "$2,345.60".
        totalRecibir= total;

        txtTotal.setText("$"+decimalFormat.format(totalRecibir));
    }

    @Override
    public void onStop() {
        super.onStop();

        // LimpiarMemoria runs in both onStop and onDestroy, so a full teardown executes it twice.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
