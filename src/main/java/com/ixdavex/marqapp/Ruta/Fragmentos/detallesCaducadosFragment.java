/*
 * Shows a one-column list of Caducado records for either a client or a point of sale, fetched
 * through CaducadosDAO with a JSON filter. getInstance packs the id, filter type and PersonalVenta
 * into arguments, and onCreate reads them back. onViewCreated binds the views, builds the filter
 * once into json and starts the first load; onRefresh resends that same json. Each load either
 * puts a fresh adapter over the returned list or fills the shared error panel through
 * mensajeError. onStop and onDestroy both run LimpiarMemoria with the current context.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.ixdavex.marqapp.Recursos.OnTamanoLista;
import com.ixdavex.marqapp.Ruta.Adapters.detallesCaducadosAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class detallesCaducadosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnTamanoLista {

    private String tipo_filtro;
    private int id;

    private List<Caducado> lista = new ArrayList<Caducado>();

    private RecyclerView recyclerView;
    private detallesCaducadosAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Fragment fragment;
    /**
     * The filter JSON is built once in onViewCreated and resent unchanged on every refresh.
     */
    private String json;
    private PersonalVenta personalVenta;
    private CaducadosDAO caducadosDAO = CaducadosDAO.getInstance();
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;

    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    /**
     * The keys "ID", "FILTRO" and "PERSONAL" must match the ones read in onCreate; PersonalVenta
     * travels as a Parcelable.
     */
    public static detallesCaducadosFragment getInstance(int id, String tipo_filtro, PersonalVenta personalVenta){

        detallesCaducadosFragment fragment = new detallesCaducadosFragment();
        Bundle args = new Bundle();

        args.putInt("ID", id);
        args.putString("FILTRO", tipo_filtro);
        args.putParcelable("PERSONAL", personalVenta);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults, a null filter and id 0, and
        // generarJsonFiltro then throws on the null filter in its switch.
        if(getArguments() != null){

            tipo_filtro = getArguments().getString("FILTRO");
            id = getArguments().getInt("ID");
            personalVenta = getArguments().getParcelable("PERSONAL");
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

        // Kept so the anonymous callback in listarDetalles can hand the fragment itself to the
        // adapter.
        fragment = this;

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        json = generarJsonFiltro(tipo_filtro, id);
        listarDetalles(json);

        swipeRefreshLayout.setOnRefreshListener(this);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Artículos rezagados");
        actionBar.setSubtitle("Lista de artículos rezagados");

    }

    public void listarDetalles(String json){

        // The call is asynchronous; both callbacks dismiss the progress dialog before touching the
        // views, and each success builds a new adapter instead of updating the old one.
        caducadosDAO.listarDetallesCaducados(getContext(), json, new DAO.OnResultadoListaConsulta<Caducado>() {
            @Override
            public void consultaSuccess(List<Caducado> lista) {

                dialogoProgreso.dismiss();
                // A null list counts as no data and shows error 18; the stored lista keeps its
                // previous contents in that case.
                if(lista != null){
                    // Success hides the error panel, which may still be showing from an earlier
                    // failed load.
                    layoutErrores.setVisibility(View.GONE);

                    detallesCaducadosFragment.this.lista = lista;
                    adapter = new detallesCaducadosAdapter(lista, personalVenta, fragment);
                    recyclerView.setAdapter(adapter);
                    // A GridLayoutManager with span 1 lays the items out as a single column.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

                }else{
                    // Clearing the adapter removes rows left by an earlier successful load, so
                    // they do not remain under the error panel.
                    adapter = null;
                    recyclerView.setAdapter(adapter);
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String msg, int error) {
                dialogoProgreso.dismiss();
                mensajeError(error);

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated elsewhere, so both items must exist in it; findItem returns null
        // for a missing id and setVisible would then throw.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);

        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    /**
     * Example: ("puntoventa_id", 5) yields {"tipo_filtro":"puntoventa_id","id":{"puntoventa":5}}.
     * Any other filter string yields an empty "id" object. A null filter throws
     * NullPointerException from the String switch, and the JSONException catch does not handle it.
     */
    public String generarJsonFiltro(String tipo_filtro, int id){
        JSONObject json = new JSONObject();
        JSONObject sub = new JSONObject();

        try {
            json.put("tipo_filtro", tipo_filtro);
            switch (tipo_filtro){
                case "cliente_id":
                    sub.put("cliente", id);
                    break;
                case "puntoventa_id":
                    sub.put("puntoventa", id);
                    break;
            }

            json.put("id", sub);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  json.toString();
    }

    /**
     * Shows the shared error panel filled from BuscadorErrores for the given code. The panel is
     * hidden again when a later load returns a list.
     */
    public void mensajeError(int codigoError){

        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        // Appending to "" turns the int into text, so setText takes the String overload instead of
        // treating the number as a resource id.
        this.codigoError.setText(codigoError+"");
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops before the reload starts, not when its result arrives.
        swipeRefreshLayout.setRefreshing(false);
        listarDetalles(json);
    }

    @Override
    public void tamanoLista(int count) {

        // An empty list gets the same error 18 that a null list from the server gets.
        if(count == 0){
            mensajeError(18);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        LimpiarMemoria memoria = new LimpiarMemoria(getContext());
        memoria.execute(getContext());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria memoria = new LimpiarMemoria(getContext());
        memoria.execute(getContext());
    }


}
