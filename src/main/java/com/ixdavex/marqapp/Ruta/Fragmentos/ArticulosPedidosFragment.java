/*
 * Shows the area for a salesperson's ordered articles, reusing the catalog layout with both search
 * menu items hidden. getInstance stores the PersonalVenta under "PERSONAL", and onCreate reads it
 * back. onViewCreated binds the error panel views and then calls llenarRecycler, which asks
 * TraspasoPedidoDAO for the records by the salesperson's id. A null result or a failure in that
 * callback fills the error panel through mensajeError. LimpiarMemoria runs on stop and on destroy.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;

import java.util.List;

public class ArticulosPedidosFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PersonalVenta personalVenta;
    /**
     * Holds the DAO instance returned by getInstance, which is the single source for this screen's
     * query.
     */
    private TraspasoPedidoDAO traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    /**
     * The key "PERSONAL" must match the one read in onCreate.
     */
    public static ArticulosPedidosFragment getInstance(PersonalVenta personalVenta) {
        ArticulosPedidosFragment articulosPedidosFragment = new ArticulosPedidosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONAL", personalVenta);
        articulosPedidosFragment.setArguments(bundle);
        return articulosPedidosFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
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
        // Opting into the menu is what lets onCreateOptionsMenu hide both search items for this
        // screen.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.rcvCatalogo);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        // The query starts only after every error view is bound, because either callback may write
        // to them.
        llenarRecycler();
    }

    /**
     * Needs personalVenta to be non-null, since its id is read before the request is made. The
     * request is asynchronous, and the screen changes only inside the callback.
     */
    public void llenarRecycler() {
        traspasoPedidoDAO.articulosPersonalPedido(getContext(), personalVenta.getId(), new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> resultado) {
                // A null result shows code 18.
                if (resultado == null) {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String e, int codigo) {
                // The code sent by the DAO is displayed as it is.
                mensajeError(codigo);
            }
        });
    }

    /**
     * Finds the icon, title, description and fix text for the code through BuscadorErrores, fills
     * the panel with them and shows the number as text.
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
     * Both search items are hidden, so this screen offers no filtering.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem itemBuscador = menu.findItem(R.id.itemBuscar);
        itemNormal.setVisible(false);
        itemBuscador.setVisible(false);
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
