/*
 * Lists credit notes for one point of sale, with their count and the sum of what is owed.
 * PuntoVentaDAO fills the spinner asynchronously. Picking an entry stores its id in puntoVentaID
 * and calls generarReporte, which clears the old results, shows the progress dialog and asks
 * CreditoDAO for the credits. A successful list fills the RecyclerView and the two totals. A
 * failure or a null list goes to mensajeError, which fills the error panel through
 * BuscadorErrores. Swipe-to-refresh reruns the report for the last id picked.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.CreditoAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.DAO.CreditoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CreditosAdministracionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created empty in onViewCreated and handed to the host's bottom-bar listener together with
     * sheetBehavior.
     */
    private ArrayList<View> grupView;
    private BottomSheetBehavior sheetBehavior;

    /**
     * Groups thousands and keeps at most two decimals; with comma and dot as the locale's symbols,
     * 12345.678 is shown as 12,345.68 and 150.0 as 150.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    //INTERFACES
    private OnListenBarraInferior listenBarraInferior;

    private SwipeRefreshLayout swipeRefreshLayout;

    private Spinner spinner;
    private SpinnerAdapter spinnerAdapter;

    private RecyclerView recyclerView;
    private CreditoAdapter creditoAdapter;

    // dialogos
    private ProgressDialog dialogoProgreso;
    /**
     * Builder used only to create dialogoProgreso, the dialog that generarReporte shows and its
     * callbacks dismiss.
     */
    private CrearProgressDialog progressDialog;

    private AnimationDrawable animationDrawable;
    private ImageView animacionCargando;

    //VISTAS PARA ERRORES
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    //VISTAS DE TOTALES
    private TextView txtTotal,txtMonto;

    /**
     * Id of the last spinner choice; onRefresh reloads with it and it stays 0 until something has
     * been selected.
     */
    private int puntoVentaID;

    /**
     * Running total of adeudo, set back to 0 at the start of each generarReporte so an earlier
     * report does not add to the new one.
     */
    private double monto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException exception){
            exception.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_creditos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvCreditos);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        spinner = (Spinner) view.findViewById(R.id.spinnerPuntoVenta);
        txtTotal = (TextView) view.findViewById(R.id.textvTotalCreditos);
        txtMonto = (TextView) view.findViewById(R.id.textvTotal);

        grupView = new ArrayList<View>();
        // Sets the host's bottom bar to state 2 for this screen before any data loads.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

        //PROGRESS DIALOG
        progressDialog = new CrearProgressDialog();
        // The dialog has to exist before listarPuntoVenta, because a failure there calls
        // mensajeError, which dismisses it.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swrCreditosAdministracion);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Loading the points of sale is the first step; the report itself only starts from the
        // spinner's selection listener set below.
        listarPuntoVenta();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter's item id is taken as the point-of-sale id and narrowed to int for
                // the DAO call.
                puntoVentaID = (int) spinnerAdapter.getItemId(i);
                generarReporte(puntoVentaID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Créditos");
        actionBar.setSubtitle("Las notas de crédito");

    }
    /**
     * On success the spinner gets a new SpinnerAdapter over the list; on failure the error panel
     * shows the server's error code instead.
     */
    public void listarPuntoVenta(){
        PuntoVentaDAO.getInstance().listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                spinnerAdapter = new SpinnerAdapter(lista);
                spinner.setAdapter(spinnerAdapter);
            }
            @Override
            public void consultaFailed(String serverResponse, int errorCode) {
                mensajeError(errorCode);
            }
        });
    }
    /**
     * Shows the progress dialog and clears the list before the query, then handles three outcomes:
     * a list, a null list, or a failed query.
     */
    public void generarReporte(final int idPuntoVenta) {
        dialogoProgreso.show();
        monto = 0;
        // Removing the adapter first stops the previous point of sale's credits from staying on
        // screen while the new query runs.
        recyclerView.setAdapter(null);
        CreditoDAO.getInstance().listarCreditosadministracion(getContext(), idPuntoVenta, new DAO.OnResultadoListaConsulta<Credito>() {
            @Override
            public void consultaSuccess(List<Credito> lista) {
                dialogoProgreso.dismiss();
                // A non-null list hides any earlier error panel, since mensajeError is the only
                // place that shows it.
                if (lista != null) {
                    layoutErrores.setVisibility(View.GONE);
                    txtTotal.setText( String.valueOf(lista.size()) );
                    creditoAdapter = new CreditoAdapter(lista);
                    recyclerView.setAdapter(creditoAdapter);
                    // A one-column grid lays the credits out as a plain vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    // Adds each credit's adeudo to monto; for two credits owing 100.5 and 49.5,
                    // monto becomes 150 and the label reads "$150".
                    for( int i = 0;i<lista.size(); i++ ){
                        monto = monto + lista.get(i).getAdeudo();
                    }
                    txtMonto.setText("$"+decimalFormat.format(monto));
                } else {
                    // A null list counts as no credits: both totals show zero and the panel shows
                    // internal error 18.
                    txtMonto.setText("$0");
                    txtTotal.setText( "0" );
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String serverResponse, int errorCode) {
                mensajeError(errorCode);
                dialogoProgreso.dismiss();
            }
        });
    }
    /**
     * Dismisses the progress dialog, shows the error panel, and fills its icon, title, description
     * and solution from BuscadorErrores for this code with an empty extra text; the numeric code
     * is shown as well.
     */
    private void mensajeError(int error){
        dialogoProgreso.dismiss();
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText("" + error);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Search items from the activity's menu are hidden on this screen.
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);
        MenuItem menu2 = menu.findItem(R.id.itemBuscarNormal);

        menuItem.setVisible(false);
        menu2.setVisible(false);

    }

    @Override
    public void onRefresh() {
        // quitamos la animacion
        swipeRefreshLayout.setRefreshing(false);
        // The progress dialog shows the reload in place of the refresh spinner, and the last
        // chosen point of sale is loaded again.
        generarReporte(puntoVentaID);
    }

    @Override
    public void onStop() {
        super.onStop();
        // LimpiarMemoria runs both here and in onDestroy, with the current context passed to both
        // its constructor and execute.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
