package com.ixdavex.marqapp.Ruta.Fragmentos;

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

import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListaCliente;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.ClienteAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Clientes del punto de venta del personal de ruta, activos o inactivos (una pestaña de
 * ContenedorClienteFragment). La búsqueda filtra la lista cargada y el adaptador avisa por
 * OnListaCliente cuando cambia su total.
 */
public class listaClienteFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, OnListaCliente {

    private RecyclerView recyclerView;
    private ClienteAdapter clienteAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ClienteDAO clienteDAO;
    private RelativeLayout layoutErrores;
    private TextView tituloError,descripcionError,solucionError,codigoError,txtTotal;
    private ImageView iconoError;
    private PersonalVenta personalVenta;
    private Boolean activo;
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;
    private List<Vendedor> lista;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;

    private Fragment fragment;

    public listaClienteFragment() {
        this.clienteDAO = ClienteDAO.getInstance();
    }

    /**
     * activo: true lista los clientes activos y false los inactivos.
     */
    public static listaClienteFragment getInstance(PersonalVenta personalVenta, boolean activo){
        listaClienteFragment fragment = new listaClienteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        bundle.putBoolean("ACTIVO", activo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            this.personalVenta = getArguments().getParcelable("PERSONALVENTA");
            this.activo = getArguments().getBoolean("ACTIVO");
        }
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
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
        // Sin barra inferior: la actividad recibe null
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);


        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        listarClientes();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscar.setVisible(true);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itemBuscar);
        searchView.setOnQueryTextListener(this);

    }

    // tipoError: 0 = comunicación, 1 = interno
    private void mensajeError(int codigo, int tipoError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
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
        dialogoProgreso.show();
        recyclerView.setAdapter(null);
        clienteDAO.listarClientes(getContext(), personalVenta.getPuntoVenta().getAbreviatura(), activo, new DAO.OnResultadoListaConsulta<Vendedor>() {
            @Override
            public void consultaSuccess(List<Vendedor> lista) {
                dialogoProgreso.dismiss();
                if(getActivity() == null){
                    return;
                }
                if(lista != null){
                    layoutErrores.setVisibility(View.GONE);
                    listaClienteFragment.this.lista = lista;
                    clienteAdapter = new ClienteAdapter(listaClienteFragment.this.lista, getActivity().getSupportFragmentManager(), fragment, activo);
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
                dialogoProgreso.dismiss();
                mensajeError(codigo,0);
            }
        });

    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        listarClientes();
    }

    //BUSQUEDA DE CLIENTE
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        try {
            // Se busca con el texto tal cual y sin acentos (el nombre puede venir sin acentos)
            List<Vendedor> resultado = filter(lista,Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", ""),s);
            clienteAdapter.setFilter(resultado);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Coincidencias por nombre, clave o teléfono, sin distinguir mayúsculas.
     */
    private List<Vendedor> filter(List<Vendedor> vendedores, String query, String queryOriginal){
        final  List<Vendedor> listaFiltrada = new ArrayList<>();
        try {
            final String lowerCaseQuery = query.toLowerCase();
            final String lowerCaseQueryOriginal = queryOriginal.toLowerCase();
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
