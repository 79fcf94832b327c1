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

import com.ixdavex.marqapp.DAO.CreditoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Ruta.Adapters.CreditoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase extiende de fragment para mostrar los créditos por punto de venta. La clase implementa
 * el Interface OnRefreshListener para poder actualizar la información.
 * <p>
 * Los créditos se muestran en un recyclerView, consultando la información a través de CreditoDAO.
 */
public class creditoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnNotificacionInternet {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CreditoDAO creditoDAO;
    private CreditoAdapter creditoAdapter;
    private PersonalVenta personalVenta;
    /**
     * Vistas para mostrar en caso de un error.
     */
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    /**
     * La variable "layoutErrores" hace referencia al contenedor principal de las vistas que
     * muestran el detalle de error y su solución.
     */
    private RelativeLayout layoutErrores;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    private ArrayList<View> grupView;

    {
        // The instance initializer runs on every construction, including when the system recreates
        // the fragment, so creditoDAO is always set before any lifecycle method.
        creditoDAO = CreditoDAO.getInstance();
    }


    /**
     * Este método recibe como parametro un objeto tipo PersonalVenta, que es necesario para realizar
     * las consultas de créditos del punto de venta.
     * @param personalVenta
     * @return objeto tipo creditoFragment.
     */
    public static creditoFragment getInstance(PersonalVenta personalVenta) {
        creditoFragment credito = new creditoFragment();
        Bundle argumnentos = new Bundle();
        // The key "PERSONALVENTA" must match the one read back in onCreate; a null personalVenta
        // is stored as is and only fails later, when listarCreditos reads its punto de venta.
        argumnentos.putParcelable("PERSONALVENTA", personalVenta);
        credito.setArguments(argumnentos);
        return credito;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }

        try {
            // The host activity must implement OnListenBarraInferior; if it does not, the cast
            // failure is only printed and listenBarraInferior stays null, so onViewCreated would
            // then throw when it notifies the bar.
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException cast) {
            cast.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Se infla la vista "fragment_catalogo", este mismo layout es utilizado por otros fragmentos
         * para mostrar listados.
         * */
        View vista = inflater.inflate(R.layout.fragment_catalogo, container, false);

        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /**
         * El método setHasOptionsMenu es llamado para poder ocultar algunos menus desde el
         * fragmento.
         * */
        setHasOptionsMenu(true);

        /**
         * El método onViewCreated es usado para inicializar los atributos e implementar los eventos
         * que correspondan.
         * El atributo progressDialog es una clase externa que funciona como una especie de gestor
         * o coordinador de progessDialog para la aplicación.
         * El recycler view es el componente principal de este fragmento para la muestra de
         * información.
         * El swipe refresh layout nos permite a través de un evento swipe (deslizar) actualizar el
         * contenido del recyclerview.
         * */
        progressDialog = new CrearProgressDialog();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        /**
         * Vistas que muestran el detalle de un error.
         * */
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        grupView = new ArrayList<>();

        /**
         * Se notifica a la actividad el cambio de estado de la barra inferior.
         * */
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

        // Views and the error layout must already be bound above, since the result callback writes
        // into them; the query starts again every time the view is recreated.
        listarCreditos();

        /**
         * En este segmento de código el ActionBar es obtenido desde la actividad, para
         * posteriormente cambiar el título y subtítulo del mismo.
         * */
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Créditos");
        actionBar.setSubtitle("Tus notas de crédito");
    }


    /**
     * Método encagardo de mostrar el mensaje de error que corresponda, a través de la clase externa
     * BuscadorErrores.
     * @param codigoError
     */
    private void mensajeError(int codigoError) {
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores = new BuscadorErrores();
        // The empty string is passed as the extra detail, so only the numeric code picks the
        // message that is shown.
        buscadorErrores.erroresInternos(codigoError, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        // Concatenating with "" turns the int into text; passing the int directly to setText would
        // be read as a string resource id.
        this.codigoError.setText(codigoError + "");
    }

    /**
     * Método utilizado para obtener el listado de créditos del punto de venta del personal de
     * ventas.
     * */
    public void listarCreditos() {

        // The dialog is shown before the request and closed in both callbacks, so every path of
        // the listener must call dismiss or the dialog stays on screen.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        creditoDAO.listarCredito(getContext(), personalVenta.getPuntoVenta().getId(), new DAO.OnResultadoListaConsulta<Credito>() {
            @Override
            public void consultaSuccess(List<Credito> lista) {
                dialogoProgreso.dismiss();

                // A null list is treated as its own error and shown with the fixed code 16; an
                // empty list still builds an adapter and shows an empty grid.
                if (lista != null) {
                    layoutErrores.setVisibility(View.GONE);

                    // A result arriving after the fragment is detached is ignored.
                    if (getActivity() == null) {
                        return;
                    }
                    creditoAdapter = new CreditoAdapter(lista, getActivity().getSupportFragmentManager(), personalVenta);
                    recyclerView.setAdapter(creditoAdapter);
                    // A grid with one column lays out the credits as a single vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    mensajeError(16);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                dialogoProgreso.dismiss();
                mensajeError(codigoError);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        /**
         * Se ocultan los iconos de búsqueda del menu de la actividad mientras se muestra este
         * fragmento.
         * */
        MenuItem buscar = menu.findItem(R.id.itemBuscar);
        MenuItem buscarNormal = menu.findItem(R.id.itemBuscarNormal);
        buscar.setVisible(false);
        buscarNormal.setVisible(false);
    }

    @Override
    public void onRefresh() {
        listarCreditos();
        // The refresh indicator is turned off right away rather than when the query ends; the
        // progress dialog is what shows the ongoing load.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Memory cleanup runs when the fragment stops and again when it is destroyed, so a normal
        // close runs it twice.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void notifyInternetConnection(boolean activa) {

    }
}
