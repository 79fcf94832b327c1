/*
 * Shows the clients for a given abbreviation and active flag, with a live search over name, client
 * key and phone. getInstance stores both values in the arguments, and onCreate reads them and
 * casts the host to OnListenBarraInferior. onViewCreated binds the views, reports to the bottom
 * bar and calls listarClientes. The loaded list is kept in lista so that onQueryTextChange can
 * filter it locally and pass the result to ClienteAdapter.setFilter. A failed request, a null
 * list, an empty search or a zero count from regresarListaCliente each show a message in the error
 * panel.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.app.ProgressDialog;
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

import com.ixdavex.marqapp.Consignacion.Adapters.ClienteAdapter;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListaCliente;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class ClienteGeneralFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, OnListaCliente {

    private RecyclerView recyclerView;
    private ClienteAdapter clienteAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ClienteDAO clienteDAO;
    private RelativeLayout layoutErrores;
    private TextView tituloError,descripcionError,solucionError,codigoError,txtTotal;
    private ImageView iconoError;
    private String abreviatura,tipoUsuario;
    /**
     * Flag sent to the DAO with the abbreviation and also passed to each new ClienteAdapter.
     */
    private Boolean activo;
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;
    /**
     * Full result of the last successful load. The search always filters this list, never a list
     * that is already filtered.
     */
    private List<Vendedor> lista;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;

    /**
     * Holds this fragment so the DAO callback can pass it to ClienteAdapter; inside the anonymous
     * callback, this would be the callback itself.
     */
    private Fragment fragment;

    public ClienteGeneralFragment() {
        this.clienteDAO = ClienteDAO.getInstance();
    }
    /**
     * ABREVIATURA and ACTIVO are the keys that onCreate reads back.
     */
    public static ClienteGeneralFragment getInstance(String abreviatura, Boolean activo){
        ClienteGeneralFragment usuariosAdministracionfragment = new ClienteGeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ABREVIATURA",abreviatura);
        bundle.putBoolean("ACTIVO",activo);
        usuariosAdministracionfragment.setArguments(bundle);
        return usuariosAdministracionfragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            this.abreviatura = getArguments().getString("ABREVIATURA");
            this.activo = getArguments().getBoolean("ACTIVO");
            this.tipoUsuario = getArguments().getString("TIPO");
            // listenBarraInferior is set only when arguments exist and the host implements
            // OnListenBarraInferior; otherwise the trace is printed and it stays null.
            try {
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usuarios_administracion, container, false);
    }

    //UI
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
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
        // Reports state 2 to the host's bottom bar with an empty view list.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);


        // The dialog must exist before listarClientes runs, because that method shows it straight
        // away.
        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        listarClientes();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        // Makes the search item visible and sets this fragment as its query listener, so each
        // keystroke reaches onQueryTextChange. The item's action view must be an
        // android.widget.SearchView for this cast to work.
        itemBuscar.setVisible(true);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itemBuscar);
        searchView.setOnQueryTextListener(this);

    }

    // tipoError: 0 = comunicación, 1 = interno
    private void mensajeError(int codigo, int tipoError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        // Codes from a failed request use the communication lookup, and codes chosen in this class
        // (18 when no clients come back, 11 when a search finds none) use the internal one. Any
        // other tipoError calls neither lookup.
        switch (tipoError){
            case 0:
                buscadorErrores.erroresComunicacion(codigo);
                break;
            case 1:
                buscadorErrores.erroresInternos(codigo,"");
                break;
        }
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo+"");
    }

    //LISTA/CONSULTA
    public void listarClientes(){
        // Shows the dialog and removes the current rows, so old clients are not visible while the
        // request is pending.
        dialogoProgreso.show();
        recyclerView.setAdapter(null);
        clienteDAO.listarClientes(getContext(), abreviatura,activo, new DAO.OnResultadoListaConsulta<Vendedor>() {
            @Override
            public void consultaSuccess(List<Vendedor> lista) {
                dialogoProgreso.dismiss();
                // The dialog is dismissed first, then the result is dropped if the fragment has
                // lost its activity.
                if(getActivity() == null){
                    return;
                }
                // On success the error panel is hidden, lista is replaced, a new one-column
                // adapter is attached and the count is shown, so 12 clients read "12". A null list
                // shows "0" and internal error 18.
                if(lista != null){
                    layoutErrores.setVisibility(View.GONE);
                    ClienteGeneralFragment.this.lista = lista;
                    clienteAdapter = new ClienteAdapter(ClienteGeneralFragment.this.lista,getActivity().getSupportFragmentManager(),fragment,activo);
                    recyclerView.setAdapter(clienteAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                    txtTotal.setText(String.valueOf(lista.size()));
                }else{
                    txtTotal.setText("0");
                    mensajeError(18,1);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // Failed requests are looked up as communication errors using the DAO's code.
                dialogoProgreso.dismiss();
                mensajeError(codigo,0);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once; listarClientes shows its own progress dialog for the
        // reload.
        swipeRefreshLayout.setRefreshing(false);
        listarClientes();
    }

    //BUSQUEDA DE CLIENTE
    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView; filtering happens on each text
        // change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        try {
            // Accent marks are removed from the query, so "maría" becomes "maria". A client
            // matches on either the stripped query or the raw query. If the list has not loaded
            // yet, the adapter is null and the error is only printed.
            List<Vendedor> resultado = filter(lista,Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", ""),s);
            clienteAdapter.setFilter(resultado);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches without regard to case against name, client key and phone, first with the
     * accent-free query and then with the raw one. For a client named "José" and the query "josé",
     * the stripped "jose" is not contained in "josé", but the raw "josé" is, so the client is
     * kept.
     */
    private List<Vendedor> filter(List<Vendedor> vendedores, String query, String queryOriginal){
        final  List<Vendedor> listaFiltrada = new ArrayList<>();
        try {
            final String lowerCaseQuery = query.toLowerCase();
            final String lowerCaseQueryOriginal = queryOriginal.toLowerCase();
            // If lista has not loaded yet, the loop throws at once. A null anywhere in a client's
            // getter chain also throws; the trace is printed, the loop stops, and the matches
            // found so far are returned.
            for(final Vendedor vendedor : vendedores){
                final String nombre = vendedor.getCliente().getUsuario().getNombre().toLowerCase();
                final String claveCliente = vendedor.getCliente().getClaveCliente().getClave().toLowerCase();
                final String telefono = vendedor.getCliente().getUsuario().getTelefono().toLowerCase();
                if(nombre.contains(lowerCaseQuery) || claveCliente.contains(lowerCaseQuery) || telefono.contains(lowerCaseQuery)) {
                    listaFiltrada.add(vendedor);
                    layoutErrores.setVisibility(View.GONE);
                }else if(nombre.contains(lowerCaseQueryOriginal) || claveCliente.contains(lowerCaseQueryOriginal) || telefono.contains(lowerCaseQueryOriginal)){
                    listaFiltrada.add(vendedor);
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // An empty result, from no matches or from an early exception, shows internal error 11. An
        // empty query matches every client whose fields could be read, since contains("") is true.
        if(listaFiltrada.size() == 0){
            mensajeError(11,1);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return listaFiltrada;
    }



    @Override
    public void regresarListaCliente(int totalCliente) {
        if(totalCliente == 0){
            mensajeError(18,1);
        }
    }
}
