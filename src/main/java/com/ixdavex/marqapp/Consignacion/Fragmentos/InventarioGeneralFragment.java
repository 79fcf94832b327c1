package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.os.Bundle;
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

import com.ixdavex.marqapp.Consignacion.Adapters.ArticuloGeneralAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;

import java.util.List;

/**
 * Una pestaña del inventario del almacén (ContenedorCatalogoGeneralFragment): los artículos de
 * un tipo ("Telefono", "Chip" o "Accesorio") en el punto de venta dado, en dos columnas.
 */
public class InventarioGeneralFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ArticuloGeneralAdapter inventarioGeneralAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String puntoVenta, tipo;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, codigoError, solucionError;
    private ImageView iconoError;
    private List<Articulo> lista;

    public static InventarioGeneralFragment getInstance(String puntoVenta, String tipo){
        InventarioGeneralFragment fragment = new InventarioGeneralFragment();
        Bundle paramentro = new Bundle();
        paramentro.putString("PUNTOVENTA", puntoVenta);
        paramentro.putString("TIPO", tipo);
        fragment.setArguments(paramentro);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            puntoVenta = getArguments().getString("PUNTOVENTA");
            tipo = getArguments().getString("TIPO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        recyclerView = view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        inventarioAlmacen();
    }

    public void inventarioAlmacen(){
        layoutErrores.setVisibility(View.GONE);

        articuloDAO.inventarioGeneral(getContext(), puntoVenta, tipo, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> respuesta) {
                if (respuesta != null){
                    lista = respuesta;
                    inventarioGeneralAdapter = new ArticuloGeneralAdapter(lista);
                    recyclerView.setAdapter(inventarioGeneralAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                } else {
                    recyclerView.setAdapter(null);
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                recyclerView.setAdapter(null);
                mensajeError(codigoError);
            }
        });
    }

    public void mensajeError(int error){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText("" + error);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Esta lista no filtra: sin búsqueda
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        MenuItem itemFiltro = menu.findItem(R.id.itemBuscar);
        itemFiltro.setVisible(false);
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        inventarioAlmacen();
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
