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

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Read-only list of detail lines with their total, a swipe to ask for them again and the error
 * panel, on fragment_detalle_pedido. Each screen asks its DAO for the lines in consultarDetalles,
 * answering to resultado(), and shows them with its adapter in mostrarDetalles.
 */
public abstract class DetalleListaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * true where the adapter reports the total itself (OnTotalListener) as rows are bound: the
     * total then goes back to zero when the lines are asked for. Otherwise mostrarDetalles sets it
     * with the list and it goes back to zero when there is no list.
     */
    private final boolean totalDelAdapter;

    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    protected RecyclerView recyclerView;
    private TextView txtTotal;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    protected DetalleListaFragment(boolean totalDelAdapter) {
        this.totalDelAdapter = totalDelAdapter;
    }

    /**
     * Asks the DAO for the lines, with resultado() as its listener.
     */
    protected abstract void consultarDetalles();

    /**
     * Sets the adapter of the lines received (and the total, where the adapter does not report it).
     */
    protected abstract void mostrarDetalles(List<detalleReporte> lista);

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
        if (totalDelAdapter) {
            // The total starts at zero; the adapter reports it through regresarTotal as rows are bound.
            txtTotal.setText("Total: $0.0");
        }
        consultarDetalles();
    }

    /**
     * Listener for the DAO: shows the lines, or the error panel (code 18 when the list comes null).
     */
    protected DAO.OnResultadoListaConsulta<detalleReporte> resultado() {
        return new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null) {
                    mostrarDetalles(lista);
                } else {
                    sinDetalles(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                sinDetalles(codigo);
            }
        };
    }

    /**
     * No lines to show: the error panel with the code, and a zero total where it is set with the
     * list.
     */
    protected void sinDetalles(int codigo) {
        if (!totalDelAdapter) {
            txtTotal.setText("Total: $0.0");
        }
        mensajeError(codigo);
    }

    protected void mostrarTotal(double total) {
        txtTotal.setText("Total: $" + decimalFormat.format(total));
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
