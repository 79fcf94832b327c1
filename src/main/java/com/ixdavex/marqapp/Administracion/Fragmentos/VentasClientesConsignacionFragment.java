/*
 * Shows a vendor's consignment articles (ArticuloConsignacion) in a two-column grid, loaded with
 * VendedorDAO.listarArticuloColor for the Vendedor in the "VENDEDOR" argument. onSaveInstanceState
 * stores the adapter as a Parcelable and onCreate restores it, so onViewCreated re-attaches a
 * restored adapter instead of querying again. Only when no adapter exists does it show a progress
 * dialog and call llenarLista, and both callbacks close that dialog. As an OnTamanoLista, the
 * fragment shows the error panel when a list size of zero is reported. Each time the view is
 * created, the host context, cast to OnListenBarraInferior, is notified.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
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

import com.ixdavex.marqapp.Administracion.Adapters.VentaClienteAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.ArticuloConsignacion;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnTamanoLista;

import java.util.ArrayList;
import java.util.List;

public class VentasClientesConsignacionFragment extends Fragment implements OnTamanoLista {
    private Vendedor vendedor;
    private RecyclerView recyclerView;
    private VentaClienteAdapter adapter;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    /**
     * A reference to the fragment, so the anonymous DAO callback can pass it to the adapter.
     */
    private Fragment fragment;
    private ArrayList<View> grupView;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private PersonalVenta personalVenta;
    private TextView codigoError, tituloError, descripcionError, solucionError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static VentasClientesConsignacionFragment getInstance(Vendedor vendedor) {
        VentasClientesConsignacionFragment fragment= new VentasClientesConsignacionFragment();
        Bundle argumentos= new Bundle();
        argumentos.putParcelable("VENDEDOR",vendedor);
        fragment.setArguments(argumentos);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments()!=null){
            vendedor = getArguments().getParcelable("VENDEDOR");
            try {
                // The host must implement OnListenBarraInferior. If it does not, the exception is
                // printed, the field stays null, and onViewCreated calls through it.
                listenBarraInferior= (OnListenBarraInferior) getContext();
            }catch (ClassCastException e){
                e.printStackTrace();
            }
        }

        if (savedInstanceState!=null){
            // Reads back the adapter saved under the same "ADAPTER" key in onSaveInstanceState. If
            // the adapter was null when saved, this yields null and the list is fetched again.
            adapter= savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_catalogo, container, false);



        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment=this;
        setHasOptionsMenu(true);
        ActionBar actionBar= ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Inventario");
        actionBar.setSubtitle("Lo disponible para venta");

        recyclerView = view.findViewById(R.id.rcvCatalogo);

        layoutErrores = view.findViewById(R.id.layoutErrores);

        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // The dialog must exist before llenarLista runs, because both callbacks call dismiss on
        // it.
        if (adapter==null){
            progressDialog= new CrearProgressDialog();
            dialogoProgreso= progressDialog.CargarProgressDialog(getContext());

            llenarLista();
        }else {
            recyclerView.setAdapter(adapter);
            // A span of 2 matches the grid used after a fresh load.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }

        // No refresh listener is registered here, and swipe is turned off, so the list reloads
        // only when the fragment has no adapter.
        swipeRefreshLayout.setEnabled(false);

        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem buscar= menu.findItem(R.id.itemBuscar);
        buscar.setVisible(false);

        MenuItem buscarNormal= menu.findItem(R.id.itemBuscarNormal);
        buscarNormal.setVisible(false);
    }

    public void llenarLista(){
        vendedorDAO.listarArticuloColor(getContext(), vendedor, new DAO.OnResultadoListaConsulta<ArticuloConsignacion>() {
            @Override
            public void consultaSuccess(List<ArticuloConsignacion> lista) {
                // Dismissing comes first in both callbacks, so the dialog closes whatever the
                // outcome.
                dialogoProgreso.dismiss();
                if (lista!=null){
                    // The adapter receives this fragment, which implements OnTamanoLista, together
                    // with the vendor.
                    adapter= new VentaClienteAdapter(lista, vendedor, fragment);

                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                }else{
                    // A null result shows code 18 and leaves the grid as it was.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                dialogoProgreso.dismiss();
                mensajeError(codigoError);
            }
        });
    }

    public void mensajeError(int codigoError){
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is saved even if it is still null because the load has not finished.
        // onCreate then restores null, and the list is fetched again.
        outState.putParcelable("ADAPTER",adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // LimpiarMemoria runs in onPause, onStop and onDestroy, so a normal teardown executes it
        // three times.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void tamanoLista(int tamano) {
        // Only a size of zero changes the screen, showing code 10. Other sizes do not hide a panel
        // that is already visible.
        if (tamano==0){
            mensajeError(10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
