/*
 * Shows the abono history of one order in a single-column list, using the same layout and error
 * panel as the client credits screen. The order id arrives through the "ORDEN" argument set by
 * getInstance. listarAbonos asks AbonoDAO for that order's abonos each time the view is created
 * and each time the user pulls to refresh. A successful result replaces the AbonoAdapter and hides
 * the error panel, while a failure or a null list fills the panel instead. Nothing is written to
 * the saved-state bundle, so a recreated view always queries again.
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

import com.ixdavex.marqapp.DAO.AbonoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Abono;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Ruta.Adapters.AbonoAdapter;

import java.util.List;

public class listarAbonosHistorialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private AbonoAdapter abonoAdapter;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    /**
     * Read from the "ORDEN" argument in onCreate; stays 0 when no arguments were given.
     */
    private int orden_id;

    public listarAbonosHistorialFragment() {
        // Required empty public constructor
    }

    /**
     * Callers should create the fragment here so the order id travels in the arguments bundle,
     * which the framework keeps across recreation.
     */
    public static listarAbonosHistorialFragment getInstance(int orden_id){
        listarAbonosHistorialFragment listarAbonos = new listarAbonosHistorialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ORDEN", orden_id);
        listarAbonos.setArguments(bundle);
        return listarAbonos;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            orden_id = getArguments().getInt("ORDEN");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shares the layout with creditosClienteFragment, which provides rcvCatalogo, the refresh
        // layout and the error views found below.
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView)view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        // A single span gives a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        // Queried on every view creation, including after recreation, because no adapter is
        // restored from saved state.
        listarAbonos();
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The previous adapter stays visible until the new result replaces it, and the error panel is
     * hidden again when a list arrives.
     */
    public void listarAbonos(){
        AbonoDAO.getInstance().listarAbonosHistorialCreditos(getContext(), orden_id, new DAO.OnResultadoListaConsulta<Abono>() {
            @Override
            public void consultaSuccess(List<Abono> lista) {
                if (lista!=null){
                    abonoAdapter = new AbonoAdapter(lista);
                    // Each result gets a new adapter, and the previous one is dropped when this
                    // one is set.
                    recyclerView.setAdapter(abonoAdapter);
                    layoutErrores.setVisibility(View.GONE);
                }else{
                    // A null list is shown as internal code 18 through the same panel as a
                    // failure.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int numError) {
                // The last successful adapter stays attached while the error panel is shown.
                mensajeError(numError);
            }
        });
    }

    /**
     * After erroresInternos runs for the code, the BuscadorErrores error field provides the icon,
     * title, description and solution, and the code is shown as text.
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
        MenuItem menuBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem menuBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        // Both search items are hidden here; they come from the menu already being built, since
        // this fragment inflates none of its own.
        menuBuscar.setVisible(false);
        menuBuscarNormal.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The indicator is cleared before the query starts, not when it finishes.
        swipeRefreshLayout.setRefreshing(false);
        listarAbonos();
    }
}
