/*
 * Shows the consignment articles that VendedorDAO.listarArticuloColor returns for the vendor in
 * the arguments, in a two-column grid, with an error panel in place when the query fails or
 * returns nothing. getInstance packs the vendor, option and sales staff into the arguments, and
 * onCreate unpacks them and takes the host context as the bottom-bar listener. onViewCreated
 * either starts the query behind a progress dialog or reattaches the adapter kept from an earlier
 * view. The query callback builds a VentaAdapter and hands it this fragment, and tamanoLista
 * switches to the error panel when it is given a size of zero.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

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

import com.ixdavex.marqapp.Cliente.Adapters.VentaAdapter;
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

/**
 * Implements OnTamanoLista so that a holder of this fragment can report the list size; only a size
 * of zero changes the screen.
 */
public class VentasConsignacion extends Fragment implements OnTamanoLista {

    private RecyclerView recyclerView;
    private Vendedor vendedor;
    /**
     * Chooses the adapter constructor in llenarLista: "Ruta" and "Consignacion" pass
     * personalVenta, and any other value passes vendedor.
     */
    private String opcion;
    private PersonalVenta personalVenta;
    /**
     * Lasts as long as the fragment instance, across view recreation. This is how onViewCreated
     * tells a first display (null, the query runs) from a return to this screen (kept, no query).
     */
    private VentaAdapter adapter;
    /**
     * Taken from the host context in onCreate, and only when arguments exist; a host that is not
     * an OnListenBarraInferior leaves it unset, because the cast failure is caught and logged.
     */
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;

    //ERROR
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    //PROGRESS DIALOG
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;

    //Repositorio
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();

    //Recargar listas
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds this fragment so the anonymous query callback in llenarLista can hand it to
     * VentaAdapter, since inside that callback "this" means the callback object.
     */
    private Fragment fragment;

    public VentasConsignacion() {
        // Required empty public constructor
    }

    /**
     * Stores the values in the argument bundle under VENDEDOR, OPCION and PERSONALVENTA, so
     * onCreate gets them back, also when the system recreates the fragment.
     */
    public static VentasConsignacion getInstance(Vendedor vendedor, String opcion, PersonalVenta personalVenta) {
        VentasConsignacion fragment = new VentasConsignacion();

        Bundle args = new Bundle();
        args.putParcelable("VENDEDOR", vendedor);
        args.putString("OPCION", opcion);
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vendedor = getArguments().getParcelable("VENDEDOR");
            opcion = getArguments().getString("OPCION");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");

            try {
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fragment = this;

        setHasOptionsMenu(true);


        // The title and subtitle go on the host's support action bar, so the host must be an
        // AppCompatActivity that has one.
        AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setTitle("Inventario");
        actionBar.setSubtitle("Lo disponible para venta");

        //RECYCLER
        recyclerView = view.findViewById(R.id.rcvCatalogo);

        //ERROR
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        //RECARGAR LISTA
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        //LLENAR LISTA
        if (adapter == null) {
            // A first display creates and shows the progress dialog before the query; both
            // callbacks in llenarLista dismiss it, on success and on failure.
            progressDialog = new CrearProgressDialog();
            dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
            llenarLista();
        } else {
            // The old view hierarchy is gone, so the kept adapter and a fresh two-column layout
            // manager are set on the new RecyclerView, with no new query.
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        // Pull-to-refresh is off, so the list loads only when the view is created with no adapter.
        swipeRefreshLayout.setEnabled(false);
        // Tells the bottom-bar listener about this screen with state 2, passing the sheetBehavior
        // and grupView fields.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search items are hidden on this screen.
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscarNormal.setVisible(false);
        itemBuscar.setVisible(false);
    }

    public void llenarLista() {



        // The result arrives in a callback: a non-null list builds the adapter, a null list shows
        // error 18, and a failure shows the code the DAO returned.
        vendedorDAO.listarArticuloColor(getContext(), vendedor, new DAO.OnResultadoListaConsulta<ArticuloConsignacion>() {
            @Override
            public void consultaSuccess(List<ArticuloConsignacion> list) {

                dialogoProgreso.dismiss();
                if (list != null) {


                    // The "Ruta" and "Consignacion" branches build the same adapter with
                    // personalVenta; only other options give it the vendor instead.
                    if (opcion.equals("Ruta")) {
                        adapter = new VentaAdapter(list, opcion, personalVenta, fragment);
                    } else if (opcion.equals("Consignacion")) {
                        adapter = new VentaAdapter(list, opcion, personalVenta, fragment);
                    } else {
                        adapter = new VentaAdapter(list, opcion, vendedor, fragment);
                    }

                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                dialogoProgreso.dismiss();
                mensajeError(codigo);
            }
        });
    }

    /**
     * Fills the panel from the error object that BuscadorErrores.erroresInternos sets up for the
     * code. The code is joined to a string so that setText shows the number instead of reading the
     * int as a string resource id.
     */
    public void mensajeError(int codError) {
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
    public void onPause() {
        super.onPause();
        // Runs a LimpiarMemoria task with the context; onStop runs another one, so leaving the
        // screen normally starts it twice, once in each callback.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void tamanoLista(int tamano) {
        // Error 10 is shown only when the reported size is exactly zero; any other size leaves the
        // panel as it is.
        if(tamano == 0){
            mensajeError(10);
        }

    }
}
