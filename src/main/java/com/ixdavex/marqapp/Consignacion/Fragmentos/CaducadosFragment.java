/*
 * Lists, one per row, the clients that have overdue articles at the sales person's point of sale.
 * The PersonalVenta comes in through the arguments set by getInstance, and the host is cast to
 * OnListenBarraInferior in onCreate. onViewCreated then binds the views, builds a progress dialog,
 * reports to the bottom bar and starts listarClientes. The DAO callback dismisses the dialog and
 * either fills the list or fills the error panel through mensajeError, and swipe-to-refresh
 * repeats the same request.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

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

import com.ixdavex.marqapp.Consignacion.Adapters.CaducadosAdapter;
import com.ixdavex.marqapp.DAO.CaducadosDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Caducado;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;
import java.util.List;

public class CaducadosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{


    /**
     * Bundle key for the PersonalVenta, written in getInstance and read in onCreate.
     */
    private static final String PERSONAL = "PERSONAL";
    private RecyclerView recyclerView;
    private CaducadosAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout layoutErrores;
    private TextView tituloError,descripcionError,solucionError,codigoError;
    private ImageView iconoError;
    private CaducadosDAO caducadosDAO;
    private PersonalVenta personalVenta;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    /**
     * Passed to cambioEstadoBarra along with sheetBehavior; it is created empty in onViewCreated.
     */
    private ArrayList<View> grupView;

    /**
     * Only the DAO singleton is set here; the framework recreates fragments through this
     * constructor, so the sales person travels in the arguments.
     */
    public CaducadosFragment() {
        caducadosDAO = CaducadosDAO.getInstance();
    }
    public static CaducadosFragment getInstance(PersonalVenta personalVenta){
        CaducadosFragment caducadosFragment = new CaducadosFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PERSONAL,personalVenta);
        caducadosFragment.setArguments(bundle);
        return caducadosFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
           this.personalVenta =  getArguments().getParcelable(PERSONAL);
        }
        // The host context is expected to implement OnListenBarraInferior. If the cast fails, the
        // trace is printed and the field stays null.
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        // A dialog is built for each new view; both DAO callbacks dismiss it.
        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        grupView = new ArrayList<>();
        // Reports state 2 to the host's bottom bar, with an empty view list, each time the view is
        // created.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);

        listarClientes();
        swipeRefreshLayout.setOnRefreshListener(this);


        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Artículos rezagados");
        actionBar.setSubtitle("Lista de clientes con artículos rezagados");
    }

    /**
     * Hides both search actions on this screen. It assumes the menu already holds itemBuscar and
     * itemBuscarNormal, because findItem returns null for a missing id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }


    public void listarClientes(){
        layoutErrores.setVisibility(View.GONE);
        // The point-of-sale id is sent as a string, so personalVenta and its PuntoVenta must be
        // set before this runs.
        caducadosDAO.listarClientes(getContext(), String.valueOf(personalVenta.getPuntoVenta().getId()), new DAO.OnResultadoListaConsulta<Caducado>() {
            @Override
            public void consultaSuccess(List<Caducado> lista) {
                // The dialog is dismissed before the activity check, so it closes even if the
                // fragment was detached while waiting.
                dialogoProgreso.dismiss();
                // With no activity the fragment manager the adapter needs cannot be reached, so
                // the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if(lista != null){

                    // The adapter gets the activity's fragment manager and the sales person, and
                    // the rows are laid out in one column.
                    adapter = new CaducadosAdapter(lista,getActivity().getSupportFragmentManager(),personalVenta);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                }else{
                    // A null list removes the old rows before internal error 35 is shown, so
                    // clients from an earlier load do not stay under the error.
                    adapter = null;
                    recyclerView.setAdapter(adapter);
                    mensajeError(35);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // The DAO's code goes straight to mensajeError; the message string is not used.
                dialogoProgreso.dismiss();
                mensajeError(codigo);
            }
        });
    }

    /**
     * Every code is treated as internal. erroresInternos fills BuscadorErrores, and its error
     * record supplies the icon, title, description and solution, with the code shown as text.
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
        // Stops the swipe spinner at once, then runs the same request again.
        swipeRefreshLayout.setRefreshing(false);
        listarClientes();
    }
}
