/*
 * Shows the detail lines of one transfer as a single-column list. A factory stores an order id and
 * a transfer type in the arguments, onCreate reads them back, and onViewCreated wires the views
 * and starts the first load. Each load sends those two values as a JSON body to TraspasoPedidoDAO.
 * Its callback then either installs a new adapter over the returned list or fills the error panel
 * with a code.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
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

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.TraspasoPedidoDAO;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Ruta.Adapters.detalleHistorialTraspasoAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class detalleHistorialTraspasosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private detalleHistorialTraspasoAdapter adapter;
    private TraspasoPedidoDAO traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();

    //Errores
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    private int ordenID;
    private String tipoTraspaso;

    /**
     * Use this instead of the constructor: the values travel in the arguments Bundle, which
     * Android keeps when it recreates the fragment, so onCreate can read them again.
     */
    public static detalleHistorialTraspasosFragment getInstance(int ordenID, String tipoTraspaso){
        detalleHistorialTraspasosFragment fragment = new detalleHistorialTraspasosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ORDEN", ordenID);
        bundle.putString("TRASPASO",tipoTraspaso);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments ordenID stays 0 and tipoTraspaso stays null, and generarJson sends
        // those values.
        if(getArguments()!=null){
            ordenID = getArguments().getInt("ORDEN");
            tipoTraspaso = getArguments().getString("TRASPASO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the catalogue layout, so the swipeRefreshLayout, rcvCatalogo and error-panel ids
        // looked up below must exist in it.
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        // A GridLayoutManager with span count 1 lays items out one per row, like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        //Errores
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Loads once when the view is created; later loads come only from onRefresh.
        listarDetallesTraspaso();
    }

    public void listarDetallesTraspaso(){
        String json  = generarJson();
        // The DAO answers asynchronously through this callback, and each success builds a new
        // adapter instead of updating the old one.
        traspasoPedidoDAO.historialdetallesTraspasos(getContext(), json, new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> lista) {

                // A null list is treated as an error with code 18, not as an empty list; a
                // non-null list, even an empty one, hides the error panel.
                if (lista != null) {
                    layoutErrores.setVisibility(View.GONE);
                    adapter = new detalleHistorialTraspasoAdapter(lista);
                    recyclerView.setAdapter(adapter);
                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // The failure code from the DAO is shown as is; the message text is not used.
                mensajeError(codigo);
            }
        });
    }


    /**
     * Fills the shared error panel from the code. A later successful load hides the panel again.
     */
    public void mensajeError(int error) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(error+"");
    }

    public String generarJson() {
        JSONObject jsonObject = null;
        try {
            // The object is created before the puts, so toString below is reached with whatever
            // keys were added even if a put throws. For ordenID 7 and type "A" the body holds tipo
            // "A" and id 7.
            jsonObject = new JSONObject();
            jsonObject.put("tipo", tipoTraspaso);
            jsonObject.put("id", ordenID);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem search = menu.findItem(R.id.itemBuscar);

        // Both search items are hidden while this screen is shown; the menu must contain both ids,
        // or setVisible is called on null.
        searchNormal.setVisible(false);
        search.setVisible(false);
    }

    @Override
    public void onRefresh() {
        listarDetallesTraspaso();
        // The spinner is turned off right after the request is started, not when its callback
        // runs.
        swipeRefreshLayout.setRefreshing(false);
    }
}
