/*
 * Lists the clients with lagging articles for the salesperson's point of sale, one per row.
 * onCreate reads the PersonalVenta argument and casts the host to OnListenBarraInferior.
 * onViewCreated binds the views, creates a progress dialog, reports a bottom bar state to the
 * host, starts listarClientes and sets the action bar titles. listarClientes queries CaducadosDAO
 * by the point of sale id. Both of its callbacks dismiss the dialog; success then builds a
 * CaducadosAdapter, while a null result or a failure fills the error panel. Pull to refresh always
 * reloads.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.ixdavex.marqapp.DAO.CaducadosDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Caducado;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.CaducadosAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Only implements the refresh listener; the search menu is hidden for this screen.
 */
public class CaducadosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private PersonalVenta personalVenta;
    private CaducadosAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private CaducadosDAO caducadosDAO = CaducadosDAO.getInstance();
    private ArrayList<View> grupView;

    /**
     * The key "PERSONAL" must match the one read in onCreate.
     */
    public static CaducadosFragment getInstance(PersonalVenta venta) {
        CaducadosFragment caducadosFragment = new CaducadosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONAL", venta);
        caducadosFragment.setArguments(bundle);
        return  caducadosFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONAL");
        }
        // The host activity must implement OnListenBarraInferior. A failed cast is only printed,
        // while onViewCreated relies on this field being set.
        try{
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        progressDialog = new CrearProgressDialog();
        // The dialog must exist before listarClientes runs, because both of its callbacks dismiss
        // it.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        grupView = new ArrayList<>();
        // sheetBehavior has not been assigned at this point, so the host receives null together
        // with an empty view list and the value 2.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
        listarClientes();
        swipeRefreshLayout.setOnRefreshListener(this);
        // The cast requires an AppCompatActivity host that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Artículos rezagados");
        actionBar.setSubtitle("Lista de clientes con artículos rezagados");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item1 = menu.findItem(R.id.itemBuscar);
        MenuItem item2 = menu.findItem(R.id.itemBuscarNormal);
        item1.setVisible(false);
        item2.setVisible(false);
    }

    /**
     * Hides the error panel first, so a successful reload clears any earlier message. The point of
     * sale id is sent as a String.
     */
    public void listarClientes() {
        layoutErrores.setVisibility(View.GONE);
        caducadosDAO.listarClientes(getContext(), String.valueOf(personalVenta.getPuntoVenta().getId()), new DAO.OnResultadoListaConsulta<Caducado>() {
            @Override
            public void consultaSuccess(List<Caducado> resultado) {
                // The dialog is dismissed before the check below, so it closes even if the
                // fragment has already been detached.
                dialogoProgreso.dismiss();
                // If the fragment has left its activity before the reply arrives, the views are
                // not touched.
                if (getActivity() == null) {
                    return;
                }
                if (resultado != null) {
                    // The activity's fragment manager is passed to the adapter. A span count of 1
                    // gives a single-column list.
                    adapter = new CaducadosAdapter(resultado, getActivity().getSupportFragmentManager(), personalVenta);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else {
                    // The list is emptied before code 35 is shown, so old rows do not remain under
                    // the message.
                    adapter = null;
                    recyclerView.setAdapter(adapter);
                    mensajeError(35);
                }
            }

            @Override
            public void consultaFailed(String e, int codigo) {
                // The code from the DAO is shown directly.
                dialogoProgreso.dismiss();
                mensajeError(codigo);
            }
        });
    }

    /**
     * Finds the icon, title, description and fix text for the code through BuscadorErrores and
     * fills the panel, showing the number as text.
     */
    public void mensajeError(int codigo) {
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
     * Unlike ArticuloFragment, a pull always queries again, even when a list is already shown.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        listarClientes();
    }

    /**
     * A LimpiarMemoria task runs with the current context here and again in onDestroy.
     */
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
