package com.ixdavex.marqapp.Administracion.Fragmentos;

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

import com.ixdavex.marqapp.Administracion.Adapters.DetallesPedidosConsignacionCanceladosAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Read-only lines of the consignment lines cancelled for one client on one date, each with its
 * justification, and their total. Opened from the "Consignacion" tab of the cancelled orders.
 */
public class DetallePedidosConsignacionCanceladosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String fecha;
    private int vendedor_id;

    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private DetallesPedidosConsignacionCanceladosAdapter adapter;

    private RecyclerView recyclerView;
    private TextView txtTotal;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    public DetallePedidosConsignacionCanceladosFragment() {
        // Required empty public constructor
    }

    /**
     * The date comes first: fecha is the server's "yyyy-MM-dd" date of the row (a time after it is
     * ignored) and id the client whose lines were cancelled.
     */
    public static DetallePedidosConsignacionCanceladosFragment getInstance(String fecha, int id) {
        DetallePedidosConsignacionCanceladosFragment fragment = new DetallePedidosConsignacionCanceladosFragment();
        Bundle args = new Bundle();
        args.putString("FECHA", fecha);
        args.putInt("VENDEDOR", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fecha = getArguments().getString("FECHA");
            vendedor_id = getArguments().getInt("VENDEDOR");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detalle_pedido, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.rcvDetallePedido);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        txtTotal = view.findViewById(R.id.txtvTotalDetalle);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        listarDetalles();
    }

    public void listarDetalles() {
        layoutErrores.setVisibility(View.GONE);
        // The DAO takes the date as a Calendar and sends it back as year-month-day.
        Calendar calendario = Calendar.getInstance();
        try {
            calendario.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(fecha));
        } catch (ParseException e) {
            e.printStackTrace();
            txtTotal.setText("Total: $0.0");
            mensajeError(18);
            return;
        }
        pedidoDAO.listarDetallesPedidosConsignacionCancelados(getContext(), calendario, vendedor_id, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null) {
                    adapter = new DetallesPedidosConsignacionCanceladosAdapter(lista);
                    recyclerView.setAdapter(adapter);
                    txtTotal.setText("Total: $" + decimalFormat.format(adapter.calcularTotal()));
                } else {
                    txtTotal.setText("Total: $0.0");
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                txtTotal.setText("Total: $0.0");
                mensajeError(codigo);
            }
        });
    }

    private void mensajeError(int codigo) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo + "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Nothing to search on this screen.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    @Override
    public void onRefresh() {
        listarDetalles();
        swipeRefreshLayout.setRefreshing(false);
    }
}
