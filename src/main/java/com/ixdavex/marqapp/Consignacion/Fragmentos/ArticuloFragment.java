/*
 * Shows the sales person's available articles in a two-column grid, loaded through ArticuloDAO
 * with the user's id. The PersonalVenta arrives in the arguments bundle built by getInstance and
 * is read in onCreate, and listarArticulos needs it to be set. The adapter is saved as a
 * Parcelable with the instance state, so a recreated view reuses it instead of querying again.
 * Swipe-to-refresh reloads the list, failures fill the error panel through mensajeError, and the
 * floating button swaps in the consignment cart.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.util.ArrayList;
import java.util.List;

public class ArticuloFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{


    /**
     * Bundle key written by getInstance and read back in onCreate; both must use the same string.
     */
    private static final String PERSONALVENTA = "PERSONALVENTA";

    private ArticuloDAO articuloDAO;
    private ArticuloAdapter articuloAdapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PersonalVenta personalVenta;
    private RelativeLayout layoutErrores,relative;
    private TextView tituloError,descripcionError,solucionError,codigoError,txtTotal,textoTotal;
    private ImageView iconoError;
    private List<Articulo> lista;
    private FloatingActionButton floatingActionButton;

    /**
     * Only the DAO singleton and an empty list are set here, because the framework recreates
     * fragments through this no-argument constructor; data travels in the arguments instead.
     */
    public ArticuloFragment() {
        articuloDAO = ArticuloDAO.getInstance();
        lista = new ArrayList<>();
    }
    /**
     * The PersonalVenta goes into setArguments rather than a field, so it survives recreation of
     * the fragment by the framework.
     */
    public static ArticuloFragment getInstance(PersonalVenta personalVenta){
        ArticuloFragment productoFragment = new ArticuloFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PERSONALVENTA,personalVenta);
        productoFragment.setArguments(bundle);
        return productoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            this.personalVenta = getArguments().getParcelable(PERSONALVENTA);
        }
        // Restores the adapter stored under ADAPTER by onSaveInstanceState. On a first start it
        // stays null, which makes onViewCreated fetch the list.
        if(savedInstanceState != null){
            this.articuloAdapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        textoTotal = (TextView) view.findViewById(R.id.textoTotal);
        relative = (RelativeLayout) view.findViewById(R.id.relative);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);

        // The total labels and the relative container start hidden, and nothing in this class
        // shows them again.
        textoTotal.setVisibility(View.GONE);
        txtTotal.setVisibility(View.GONE);
        relative.setVisibility(View.GONE);


        // A restored adapter is attached again with a new layout manager, since the new
        // RecyclerView has none. Without a restored adapter the list is requested from the server.
        if(articuloAdapter != null){
            recyclerView.setAdapter(articuloAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        }else{
            listarArticulos();
        }
        // Assumes the host is an AppCompatActivity that has a support action bar.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Inventario");
        actionBar.setSubtitle("Tus artículos disponibles");

        swipeRefreshLayout.setOnRefreshListener(this);
        floatingActionButton.setOnClickListener(this);
    }





    public void listarArticulos(){
        // Hides any earlier error before the new request. Because articuloAdapter is cleared
        // first, a state save made before the reply arrives stores null, and the next view
        // creation queries again.
        layoutErrores.setVisibility(View.GONE);
        articuloAdapter = null;
        // personalVenta and its usuario must be non-null, since the user id is read before the
        // request is made.
        articuloDAO.listarArticuloColor(getActivity(), "listarTelefonos.php", personalVenta.getUsuario().getId(), new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> lista) {
                // A null list counts as a failure and shows internal error 10. A non-null list,
                // even an empty one, replaces the grid and replays its layout animation.
                if(lista != null){
                    ArticuloFragment.this.lista = lista;
                    articuloAdapter = new ArticuloAdapter(ArticuloFragment.this.lista, personalVenta);
                    recyclerView.setAdapter(articuloAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
                    recyclerView.scheduleLayoutAnimation();

                }else {
                    mensajeError(10);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    /**
     * Looks the code up as an internal error in BuscadorErrores and copies the icon, title,
     * description and solution into the panel. The number itself is shown as text, so code 10
     * reads "10".
     */
    public void mensajeError(int codigo) {
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo,"");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo+"");
    }

    @Override
    public void onRefresh() {
        // Hides the swipe spinner at once; this class shows no other progress indicator while the
        // list reloads.
        swipeRefreshLayout.setRefreshing(false);
        listarArticulos();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.floatingConsignacion:
                // Replaces the consignment container with the cart for the same sales person and
                // adds it to the back stack, so Back returns to this grid.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_consignacion,CarritoConsignacionfragment.getInstance(personalVenta))
                        .addToBackStack(null)
                        .commit();

                break;
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current adapter, or null if none has loaded, under the key that onCreate
        // reads.
        outState.putParcelable("ADAPTER",this.articuloAdapter);
    }
}
