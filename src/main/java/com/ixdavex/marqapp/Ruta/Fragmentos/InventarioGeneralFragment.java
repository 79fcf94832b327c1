/*
 * Shows an article inventory in a two-column grid and picks its source from the OPCION argument.
 * For "Chip", inventarioAlmacen asks ArticuloDAO.inventarioGeneral for the "Oficina" stock. Any
 * other option goes to obtenerListaarticulos, which lists articles for that option and narrows
 * them by the TIPOTELEFONO argument. Both callbacks either install a new ArticuloGeneralAdapter or
 * fill the error panel through mensajeError, and pull-to-refresh repeats the same branch. onPause,
 * onStop and onDestroy each run a LimpiarMemoria task.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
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

import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloGeneralAdapter;

import java.util.ArrayList;
import java.util.List;

public class InventarioGeneralFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ArticuloGeneralAdapter inventarioGeneralAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String opcion, tipoTelefono;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, codigoError, solucionError;
    private ImageView iconoError;
    /**
     * Last non-null result from either query, kept as it was before any filtering.
     */
    private List<Articulo> lista;

    /**
     * onCreate reads these arguments back; opcion must be non-null, and so must tipoTelefono when
     * opcion is not "Chip", because equals and the switch dereference them.
     */
    public static InventarioGeneralFragment getInstance(String opcion,String tipoTelefono){
        InventarioGeneralFragment fragment=  new InventarioGeneralFragment();
        Bundle paramentro = new Bundle();
        paramentro.putString("OPCION", opcion);
        paramentro.putString("TIPOTELEFONO", tipoTelefono);
        fragment.setArguments(paramentro);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null){

            opcion = getArguments().getString("OPCION");
            tipoTelefono = getArguments().getString("TIPOTELEFONO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogo,container,false);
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
        swipeRefreshLayout.setOnRefreshListener(InventarioGeneralFragment.this);

        // Uses the same branch as onRefresh, so the first load and a refresh query the same
        // source.
        if (opcion.equals("Chip")){
            inventarioAlmacen();
        }else {
            obtenerListaarticulos();
        }
    }

    /**
     * Queries with the fixed location "Oficina" plus opcion and shows every returned article
     * without filtering.
     */
    public void inventarioAlmacen(){

        layoutErrores.setVisibility(View.GONE);

        articuloDAO.inventarioGeneral(getContext(), "Oficina", opcion, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> respuesta) {

                if (respuesta!= null){

                    lista = respuesta;
                    inventarioGeneralAdapter = new ArticuloGeneralAdapter(respuesta);
                    recyclerView.setAdapter(inventarioGeneralAdapter);
                    // The layout manager is set only once data arrives, so until a success the
                    // RecyclerView has none and draws nothing.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));

                }else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Lists articles for opcion and then chooses what to show by tipoTelefono: "Kits" keeps
     * articles of the one tested product type, the accented "Teléfonos" keeps all the others, and
     * any other value shows the full list.
     */
    public void obtenerListaarticulos(){

        layoutErrores.setVisibility(View.GONE);

        articuloDAO.listarArticulosAdministracion(getContext(), opcion, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> respuesta) {

                if (respuesta != null){

                    lista = respuesta;
                    // Output of whichever filter branch runs; for example, three articles with one
                    // of the tested type show one item under Kits and two under Teléfonos.
                    List<Articulo> telefonosTelcel = new ArrayList<>();

                    switch (tipoTelefono){
                        case "Kits":

                            for (int x = 0; x < lista.size(); x++){

                                // Every article needs a non-null getProducto() and
                                // getTipoArticulo(), because equals is called on the type.
                                if(lista.get(x).getProducto().getTipoArticulo().equals("Telcel")){
                                    telefonosTelcel.add(lista.get(x));
                                }
                            }

                            // When nothing matches, error 10 is shown but the adapter field keeps
                            // its old value, so the setAdapter below reinstalls the previous
                            // adapter, or null on the first load, next to the error panel.
                            if(telefonosTelcel.size()>0){
                                inventarioGeneralAdapter = new ArticuloGeneralAdapter(telefonosTelcel);
                            }else {
                                mensajeError(10);

                            }
                            break;

                        // Written as a Unicode escape, and tipoTelefono must match this accented
                        // string exactly.
                        case "Tel\u00e9fonos":

                            for (int x = 0; x < lista.size(); x++){

                                if(!(lista.get(x).getProducto().getTipoArticulo().equals("Telcel"))){
                                    telefonosTelcel.add(lista.get(x));
                                }
                            }

                            if(telefonosTelcel.size()>0){
                                inventarioGeneralAdapter = new ArticuloGeneralAdapter(telefonosTelcel);
                            }else {
                                mensajeError(10);

                            }
                            break;

                        default:
                            inventarioGeneralAdapter = new ArticuloGeneralAdapter(lista);
                    }

                    // Runs for all three branches, including the empty-filter case.
                    recyclerView.setAdapter(inventarioGeneralAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));

                }else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                // The list is not cleared on failure, so any earlier rows stay in place beneath
                // the error panel.
                mensajeError(codigoError);
                layoutErrores.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs a LimpiarMemoria task with the context; onStop and onDestroy do the same, so one
        // pause, stop and destroy sequence starts three of them.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    /**
     * Same panel filling as in the history screen: erroresInternos sets buscadorErrores.error for
     * the code, its fields go into the views, and the code is shown as text.
     */
    public void mensajeError(int error){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error,"");
        iconoError.setImageResource (buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(""+error);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides the two search items of the host's menu while this fragment is shown; both ids
        // must exist in the inflated menu, or findItem returns null.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);

        MenuItem itemFiltro = menu.findItem(R.id.itemBuscar);
        itemFiltro.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once rather than when the reply arrives, and then the same query
        // branch as in onViewCreated runs again.
        swipeRefreshLayout.setRefreshing(false);

        if (opcion.equals("Chip")){
            inventarioAlmacen();
        }else {
            obtenerListaarticulos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
