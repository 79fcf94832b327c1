/*
 * Lists the sellers of the user's point of sale in a single-column grid, loaded through
 * VendedorDAO while a progress dialog is shown. getInstance stores the PersonalVenta that onCreate
 * reads back, and onCreate also takes the hosting context as its OnListenBarraInferior.
 * onViewCreated binds the views, reports the bottom bar state to that listener and then starts the
 * request. A failed request, an empty result and a zero code sent back through
 * regresarListaCliente all fill the same error panel through mensajeError. Search items are hidden
 * and pull-to-refresh is disabled.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListaCliente;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.VendedorAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsignacionFragment extends Fragment implements OnListaCliente {

    private PersonalVenta personalVenta;
    private RecyclerView recyclerView;
    private VendedorAdapter adapter;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private ProgressDialog dialogoProgreso;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Created empty in onViewCreated and handed to cambioEstadoBarra together with mode 2.
     */
    private ArrayList<View> grupView;
    private OnListenBarraInferior listenBarraInferior;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CrearProgressDialog progressDialog;

    /**
     * Stores the user under "PERSONALVENTA", the key onCreate reads back.
     */
    public static ConsignacionFragment getInstance(PersonalVenta personalVenta){
        ConsignacionFragment fragment = new ConsignacionFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }
        try {
            // A failed cast is only printed and leaves listenBarraInferior null. onViewCreated
            // calls it unconditionally, so the host activity must implement OnListenBarraInferior.
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the catalog layout, which supplies the grid, error panel and refresh views bound
        // below.
        View v = inflater.inflate(R.layout.fragment_catalogo,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        ActionBar actBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actBar.setTitle("Consignación");
        actBar.setSubtitle("Información de tus clientes de consignación");
        recyclerView = view.findViewById(R.id.rcvCatalogo);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // With refreshing disabled, the list is requested only once for each view creation.
        swipeRefreshLayout.setEnabled(false);

        progressDialog = new CrearProgressDialog();
        // The dialog has to exist before listarVendedores, which shows it right away.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        grupView = new ArrayList<>();
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
        listarVendedores();
    }

    /**
     * Asks for the sellers of the point-of-sale abbreviation in personalVenta. A non-empty result
     * becomes a VendedorAdapter in a one-column grid. A null or empty result shows error 35, and a
     * failure shows the DAO's code. The dialog is dismissed first on both paths, so it never stays
     * up after the answer arrives.
     */
    private void listarVendedores() {
        dialogoProgreso.show();
        vendedorDAO.listarVendedores(getContext(), personalVenta.getPuntoVenta().getAbreviatura(), new DAO.OnResultadoListaConsulta<Vendedor>() {
            @Override
            public void consultaSuccess(List<Vendedor> vendedores) {
                dialogoProgreso.dismiss();
                // Stops if the fragment has been detached before the answer arrives, because the
                // adapter is built with the activity's fragment manager.
                if (getActivity() == null) {
                    return;
                }
                if (vendedores != null) {
                    if (vendedores.size()>0) {
                        adapter = new VendedorAdapter(vendedores, ConsignacionFragment.this, getActivity().getSupportFragmentManager(), personalVenta);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    } else {
                        mensajeError(35);
                    }
                } else {
                    mensajeError(35);
                }
            }

            @Override
            public void consultaFailed(String error, int codigo) {
                dialogoProgreso.dismiss();
                mensajeError(codigo);
            }
        });
    }

    /**
     * Same panel filling as in the catalog: the panel is made visible, then loaded with icon,
     * title, description and solution for the code, and with the code as text.
     */
    public void mensajeError(int codigo){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo + "");
    }

    /**
     * Both search items are hidden, because this screen has nothing to filter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.itemBuscarNormal);
        item2.setVisible(false);

    }

    @Override
    public void regresarListaCliente(int codigo) {
        if (codigo == 0){
            mensajeError(35);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
}
