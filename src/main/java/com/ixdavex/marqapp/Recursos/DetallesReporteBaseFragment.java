package com.ixdavex.marqapp.Recursos;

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

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Artículos de una venta de un reporte (Ruta y Consignacion) con su total. Los argumentos "ID" y
 * "DETALLES" son la venta y el script del servidor que da las líneas; cada rol da el adapter de las
 * líneas y cómo se ve el folio.
 */
public abstract class DetallesReporteBaseFragment<A extends RecyclerView.Adapter> extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String id, detalles;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReporteDAO reporteDAO = ReporteDAO.getInstance();

    private TextView txtFolio, txtTotal;
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    protected abstract A crearAdapter(List<detalleReporte> lista);

    protected abstract double total(A adapter);

    /**
     * Muestra el folio de la venta, o lo oculta
     */
    protected abstract void mostrarFolio(TextView txtFolio);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            id = getArguments().getString("ID");
            detalles = getArguments().getString("DETALLES");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detalles_reporte, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvDetallesReporte);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        txtFolio = (TextView) view.findViewById(R.id.txtvFolioDetalles);
        txtTotal = (TextView) view.findViewById(R.id.txtvTotalDetalles);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        mostrarFolio(txtFolio);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Detalles");
        actionBar.setSubtitle("Artículos de la venta");

        listarDetalles();
    }

    public void listarDetalles(){
        layoutErrores.setVisibility(View.GONE);
        reporteDAO.listarDetalleReporte(getContext(), id, detalles, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null){
                    A adapter = crearAdapter(lista);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    txtTotal.setText("Total: $" + decimalFormat.format(total(adapter)));
                } else {
                    recyclerView.setAdapter(null);
                    txtTotal.setText("Total: $" + decimalFormat.format(0));
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                recyclerView.setAdapter(null);
                txtTotal.setText("Total: $" + decimalFormat.format(0));
                mensajeError(codigo);
            }
        });
    }

    private void mensajeError(int codError){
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
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        listarDetalles();
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
