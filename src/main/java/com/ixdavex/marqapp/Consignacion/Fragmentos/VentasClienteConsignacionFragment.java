/*
 * Shows the consignment articles available to one seller as a two-column grid, and shows an error
 * panel when loading fails or the list is empty. getInstance puts the seller and the seller-client
 * relation into the arguments, and onCreate reads them back. onCreate can also restore an adapter
 * from saved state, and onViewCreated then reuses it instead of querying VendedorDAO again.
 * llenarLista runs asynchronously and either builds the adapter or routes a code to mensajeError,
 * which fills the error panel. The OnTamanoLista callback also routes to mensajeError when it
 * reports zero items.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Adapters.VentaClienteAdapter;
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

public class VentasClienteConsignacionFragment extends Fragment implements OnTamanoLista {

    private ArrayList<View> grupView;
    private VentaClienteAdapter adapter;
    private RecyclerView recyclerView;
    private OnListenBarraInferior listenBarraInferior;
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;
    private Vendedor vendedor; // Informacion del vendedor
    private PersonalVenta personalVenta;  // Informacion sobre la relacion del vendedor - cliente
    private String opcion;
    // Datos sobre el error
    private TextView tituloError, codigoError, descripcionError, solucionError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    /**
     * Keeps a reference to the fragment so the anonymous callback in llenarLista can pass it to
     * the adapter, because inside that callback `this` means the listener.
     */
    private Fragment fragment;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomSheetBehavior sheetBehavior;

    public VentasClienteConsignacionFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are used instead of constructor parameters because they are kept when the system
     * re-creates the fragment through the empty constructor; the keys must match the ones read in
     * onCreate.
     */
    public static VentasClienteConsignacionFragment getInstance(Vendedor vendedor, PersonalVenta personalVenta){
        VentasClienteConsignacionFragment inst = new VentasClienteConsignacionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("VENDEDOR", vendedor);
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        inst.setArguments(bundle);
        return inst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host context must implement OnListenBarraInferior; if the cast fails, the stack
        // trace is printed and listenBarraInferior stays null; it is also left unset when there
        // are no arguments.
        if(getArguments() != null){
            vendedor = getArguments().getParcelable("VENDEDOR");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            try {
                listenBarraInferior = (OnListenBarraInferior) getContext();
            }catch(ClassCastException c){
                c.printStackTrace();
            }
        }

        // A restored adapter makes onViewCreated skip the network query and the progress dialog.
        if(savedInstanceState != null){
            adapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The catalogo layout supplies every view id looked up in onViewCreated: the recycler, the
        // error panel and the swipe layout.
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment = this;
        // Needed so that onCreateOptionsMenu is called and can hide both search items.
        setHasOptionsMenu(true);
        // Assumes the host is an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Inventario");
        actionBar.setSubtitle("Lo disponible para venta");

        // Inicaliza componentes
        recyclerView = view.findViewById(R.id.rcvCatalogo);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // The dialog must exist before llenarLista runs, because both of its callbacks dismiss it.
        if(adapter == null) {
            progressDialog = new CrearProgressDialog();
            dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
            llenarLista();
        }else{
            // The restored adapter is attached to the new view with a fresh two-column layout
            // manager, matching the one llenarLista creates.
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        // Pull-to-refresh is turned off, so the list reloads only when the view is built without a
        // saved adapter.
        swipeRefreshLayout.setEnabled(false);
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    /**
     * Asks VendedorDAO for the seller's articles; the result arrives later through one of the two
     * callbacks, and the grid stays empty until then.
     */
    public void llenarLista(){
        vendedorDAO.listarArticuloColor(getContext(), vendedor, new DAO.OnResultadoListaConsulta<ArticuloConsignacion>() {
            @Override
            public void consultaSuccess(List<ArticuloConsignacion> result) {
                dialogoProgreso.dismiss();
                if(result != null){
                    // Only a non-null result builds the adapter, which gets the list, the
                    // seller-client relation and this fragment.
                    adapter = new VentaClienteAdapter(result, personalVenta, fragment);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                }else{
                    // The DAO's null success result is shown as error code 18.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int status) {
                dialogoProgreso.dismiss();
                // On a request failure, the HTTP status itself is used as the error code that is
                // looked up and shown.
                mensajeError(status);
            }
        });
    }

    /**
     * Makes the error panel visible and fills it from BuscadorErrores's lookup of the code; the
     * code is also shown as text, so 18 is displayed as "18".
     */
    public void mensajeError(int codigo){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(""+codigo);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the adapter lets a re-created fragment restore the list without a new query; if
        // no load has finished yet, null is stored and onViewCreated loads again.
        outState.putParcelable("ADAPTER", adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // LimpiarMemoria is also run in onStop, so leaving the screen runs it twice, once at pause
        // and again at stop.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void tamanoLista(int size) {
        // Only a size of zero triggers error code 10; any other size leaves the view as it is.
        if(size == 0){
            mensajeError(10);
        }
    }
}
