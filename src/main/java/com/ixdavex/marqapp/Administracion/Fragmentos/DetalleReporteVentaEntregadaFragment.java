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

import com.ixdavex.marqapp.Administracion.Adapters.DetalleReporteVentasEntregadasAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Read-only lines of a consignment client's paid sales of one date, opened from the "Pagado" tab
 * of the client's sales. The adapter reports the total through OnTotalListener.
 */
public class DetalleReporteVentaEntregadaFragment extends Fragment implements OnTotalListener, SwipeRefreshLayout.OnRefreshListener {

    private int cliente_id;
    private String fecha;

    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private DetalleReporteVentasEntregadasAdapter adapter;

    private RecyclerView recyclerView;
    private TextView txtTotal;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    public DetalleReporteVentaEntregadaFragment() {
        // Required empty public constructor
    }

    /**
     * fecha is the sale date of the row tapped, sent as it came from the server.
     */
    public static DetalleReporteVentaEntregadaFragment getInstance(int cliente_id, String fecha) {
        DetalleReporteVentaEntregadaFragment fragment = new DetalleReporteVentaEntregadaFragment();
        Bundle args = new Bundle();
        args.putInt("CLIENTE", cliente_id);
        args.putString("FECHA", fecha);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente_id = getArguments().getInt("CLIENTE");
            fecha = getArguments().getString("FECHA");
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
        // The total starts at zero; the adapter reports it through regresarTotal as rows are bound.
        txtTotal.setText("Total: $0.0");
        VendedorDAO.getInstance().detallesVentasEntregado(getContext(), String.valueOf(cliente_id), fecha, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null) {
                    adapter = new DetalleReporteVentasEntregadasAdapter(lista, DetalleReporteVentaEntregadaFragment.this);
                    recyclerView.setAdapter(adapter);
                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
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

    @Override
    public void regresarTotal(double total) {
        txtTotal.setText("Total: $" + decimalFormat.format(total));
    }

    /**
     * The list is read-only here, so its size does not change.
     */
    @Override
    public void regresarTamanoLista(int tamanoLista) {
    }
}
