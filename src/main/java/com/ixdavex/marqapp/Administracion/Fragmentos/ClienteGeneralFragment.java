/*
 * Shows a list of clients for the given abbreviation and active flag, loaded through ClienteDAO,
 * with a total count, pull-to-refresh, search filtering and an error panel. getInstance stores the
 * three values as arguments, onCreate reads them back and takes the host as OnListenBarraInferior,
 * and onViewCreated binds the views, builds the progress dialog and starts listarClientes. The
 * load callback keeps the result in lista and builds clienteAdapter. Each change of the search
 * text runs filter over lista and hands the matches to clienteAdapter.setFilter, so search works
 * only after a successful load. Both onStop and onDestroy run LimpiarMemoria.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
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
import android.widget.SearchView;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.ClienteAdapter;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListaCliente;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;
import java.util.List;

public class ClienteGeneralFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, OnListaCliente
{
    /**
     * Bundle keys that getInstance writes and onCreate reads; both sides must use these same
     * constants.
     */
    private static final String ABREVIATURA = "ABREVIATURA";
    private static final String ACTIVO = "ACTIVO";
    private static final String USUARIO_ID = "USUARIO_ID";
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    /**
     * Until the first successful load this is null; filter then catches the failure and returns an
     * empty list.
     */
    private List<Vendedor> lista;
    private int usuario_id;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog dialogoProgreso;
    private RecyclerView recyclerView;
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private String abreviatura;
    private Boolean activo;
    private CrearProgressDialog progressDialog;
    private TextView txtTotal;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private ArrayList<View> grupView;
    private ClienteAdapter clienteAdapter;
    /**
     * Set to this fragment in onViewCreated so the anonymous callback in listarClientes can pass
     * the fragment itself to ClienteAdapter, where "this" would mean the callback.
     */
    private Fragment fragment;

    /**
     * Storing the values as fragment arguments rather than in fields lets them survive when the
     * framework recreates the fragment.
     */
    public static ClienteGeneralFragment getInstance(String abreviatura, Boolean activo, int usuario_id)
    {
        ClienteGeneralFragment fragment = new ClienteGeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ABREVIATURA, abreviatura);
        bundle.putBoolean(ACTIVO, activo);
        bundle.putInt(USUARIO_ID, usuario_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, abreviatura and activo stay null, usuario_id stays 0, and
        // listenBarraInferior is not assigned either.
        if(getArguments() != null)
        {
            abreviatura = getArguments().getString(ABREVIATURA);
            activo = getArguments().getBoolean(ACTIVO);
            usuario_id = getArguments().getInt(USUARIO_ID);

            try
            {
                // The host activity has to implement OnListenBarraInferior; if it does not, the
                // cast failure is only logged and the field stays null.
                listenBarraInferior = (OnListenBarraInferior) getContext();
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater infalter, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return infalter.inflate(R.layout.fragment_usuarios_administracion, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        fragment = this;
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvClientes);
        txtTotal = (TextView) view.findViewById(R.id.textvTotalCliente);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        grupView = new ArrayList<>();
        // Passes the still empty view list and the value 2 to the host's bottom bar handler.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

        progressDialog = new CrearProgressDialog();
        // The dialog must exist before listarClientes below, which shows it at once.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        listarClientes();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // No menu is inflated here; the fragment finds itemBuscar in the menu already built, makes
        // it visible and routes its SearchView text to onQueryTextChange.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(true);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Fills the error panel from BuscadorErrores: tipo 0 looks the code up among communication
     * errors, tipo 1 among internal errors.
     */
    private void mensajeError(int codigo, int tipo)
    {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();

        switch (tipo)
        {
            case 0: //TIPO 0 SON ERRORES DE COMNUNICACION
                buscadorErrores.erroresComunicacion(codigo);
                break;

            case 1: //TIPO 1 SON ERRORES INTERNOS
                buscadorErrores.erroresInternos(codigo, "");
                break;
        }

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        // Appending "" turns the int into text, because setText(int) would treat the number as a
        // resource id.
        codigoError.setText(codigo + "");
    }

    /**
     * Clearing the adapter first hides the old rows while the new request runs; the result arrives
     * in the callback below.
     */
    public void listarClientes()
    {
        dialogoProgreso.show();
        recyclerView.setAdapter(null);

        clienteDAO.listarClientes(getContext(), abreviatura, activo, new DAO.OnResultadoListaConsulta<Vendedor>()
        {
            @Override
            public void consultaSuccess(List<Vendedor> list)
            {
                dialogoProgreso.dismiss();
                // The dialog is dismissed before this check so it closes even when the fragment is
                // no longer attached, and the return keeps the callback from touching views then.
                if(getActivity() == null)
                    return;
                // A null list shows internal error 18 with total 0, while an empty list takes this
                // branch and shows an empty adapter with total 0.
                if(list != null)
                {
                    layoutErrores.setVisibility(View.GONE);
                    lista = list;
                    // The check above returns once the fragment is detached, so getActivity() is
                    // not null here.
                    clienteAdapter = new ClienteAdapter(lista, getActivity().getSupportFragmentManager(),
                                                        fragment, activo, usuario_id);
                    recyclerView.setAdapter(clienteAdapter);
                    // A one-column grid, so rows appear as a plain vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    txtTotal.setText(String.valueOf(list.size()));
                }
                else
                {
                    txtTotal.setText("0");
                    mensajeError(18, 1);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo)
            {
                dialogoProgreso.dismiss();
                // The DAO's code is looked up as a communication error; the message text is not
                // shown.
                mensajeError(codigo, 0);
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // The swipe spinner is hidden right away because the progress dialog shows the load
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        listarClientes();
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Filtering already happens on every text change, so submitting adds nothing and false
        // leaves the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        try
        {
            // Strips accented vowels and commas, so "josé" becomes "jos"; filter tries both forms,
            // so the query also matches a stored "jose".
            String tildes = newText.replaceAll("[á,é,í,ó,ú]", "");
            List<Vendedor> newlist = filter(lista, tildes, newText);
            // clienteAdapter is created only by a successful load; before that the resulting
            // exception is only logged and the shown list is unchanged.
            clienteAdapter.setFilter(newlist);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Keeps each client whose name, key or phone contains either form of the query, ignoring case,
     * once and in the original order.
     */
    private List<Vendedor> filter(List<Vendedor> listaClientes, String newTextSinTildes, String newText)
    {
        List<Vendedor> lista = new ArrayList<>();

        try
        {
            newTextSinTildes = newTextSinTildes.toLowerCase();
            newText = newText.toLowerCase();

            for(Vendedor v : listaClientes)
            {
                // A null anywhere in this chain throws; the catch below keeps the clients matched
                // so far and skips the rest.
                String nombre = v.getCliente().getUsuario().getNombre().toLowerCase();
                String clave = v.getCliente().getClaveCliente().getClave().toLowerCase();
                String telefono = v.getCliente().getUsuario().getTelefono().toLowerCase();

                if(nombre.contains(newTextSinTildes) || clave.contains(newTextSinTildes) || telefono.contains(newTextSinTildes)
                        || nombre.contains(newText) || clave.contains(newText) || telefono.contains(newText))
                {
                    lista.add(v);
                    // Hides an error panel left over from an earlier search with no matches.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // No matches shows internal error 11; an empty query matches every client, since
        // contains("") is true.
        if(lista.size() == 0)
        {
            mensajeError(11, 1);
            layoutErrores.setVisibility(View.VISIBLE);
        }

        return lista;
    }

    @Override
    public void regresarListaCliente(int codigo)
    {
        if(codigo == 0)
            mensajeError(18, 1);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
