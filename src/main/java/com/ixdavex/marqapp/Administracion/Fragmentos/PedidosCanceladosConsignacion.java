/*
 * Lists cancelled consignment orders for one point of sale within a start and end date, with an
 * error panel shown in place of the list when a query fails. onViewCreated binds the views, sets
 * both dates to now and calls listarPuntoVenta; its callback fills the spinner, selects the entry
 * matching puntoVenta_id and, if no list was restored, runs the first order query. Changing the
 * spinner, pulling to refresh or confirming the end date all go through
 * listarPedidoConsignacionCancelado, which drops the current adapter before asking PedidoDAO for
 * new results. The adapter and the point-of-sale id are written in onSaveInstanceState and read
 * back in onCreate, so a recreated fragment can show the old list without a query.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.PedidosCanceladosConsignacionAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class PedidosCanceladosConsignacion extends Fragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private PedidoDAO pedidoDAO;
    /**
     * Its background icon is swapped by cambioEstadoBarra to match whether the bottom sheet is
     * collapsed or expanded.
     */
    private Button btnAccionBarraInferiror;
    /*Elmentos*/
    private LinearLayout layoutFechasRuta;
    private RelativeLayout layoutBarraBottomSheetReportes;
    private TextView txtFechaInicial,txtFechaFinal;
    private SpinnerAdapter spinnerAdapter;
    private Spinner
            spPuntoVenta;
    private PuntoVentaDAO puntoVentaDAO;
    /**
     * Bounds of the order query, each reset to the current moment in onViewCreated and changed
     * only through the two date dialogs.
     */
    private Calendar
            fechaInicial,
            fechaFinal;
    /**
     * Null means no list is currently shown; the spinner listener and listarPuntoVenta read this
     * to decide whether a query is needed, and it is the object saved in onSaveInstanceState.
     */
    private PedidosCanceladosConsignacionAdapter pedidosCanceladosAdapter;

    /*Variables*/
    int puntoVenta_id;



    private BottomSheetBehavior sheetBehavior;


    //MANEJO DE ERRORES
    private RelativeLayout layoutErrores;
    /**
     * Parts of the error panel, filled by mensajeError from the error looked up for a code.
     */
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    /**
     * The DAOs are taken from their getInstance methods here, so they are already set when any
     * lifecycle callback runs.
     */
    public PedidosCanceladosConsignacion() {
        // Required empty public constructor
        pedidoDAO = PedidoDAO.getInstance();
        puntoVentaDAO = PuntoVentaDAO.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a bundle; a restored adapter lets onViewCreated show the
        // previous list instead of querying again.
        if(savedInstanceState!=null){
            pedidosCanceladosAdapter = savedInstanceState.getParcelable("ADAPTER");
            puntoVenta_id = savedInstanceState.getInt("PUNTO_VENTA_ID");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedidos_cancelados_consignacion,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);


        recyclerView = view.findViewById(R.id.rcvPedidosCanceladosConsignacion);
        // Both bounds start as the current moment, so the first query uses the same day for start
        // and end.
        fechaInicial = Calendar.getInstance();
        fechaFinal = Calendar.getInstance();
        txtFechaInicial = view.findViewById(R.id.txtvFechaInicial);
        txtFechaFinal = view.findViewById(R.id.txtvFechaFinal);
        spPuntoVenta = view.findViewById(R.id.spinnerPuntoVentas);
        layoutFechasRuta = view.findViewById(R.id.layoutFechasRuta);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheetPedidosCancelados));
        btnAccionBarraInferiror = view.findViewById(R.id.btnAccionBarraInferiror);
        layoutBarraBottomSheetReportes = view.findViewById(R.id.layoutBarraBottomSheetReportes);

        //LISTENERS
        swipeRefreshLayout.setOnRefreshListener(this);
        // MONTH from Calendar counts from 0, hence the +1: day 5 of MONTH 2 is shown as 05/03
        // followed by the four-digit year.
        txtFechaInicial.setText(String.format(Locale.getDefault(), "%02d/%02d/%04d",
                fechaInicial.get(Calendar.DAY_OF_MONTH),
                fechaInicial.get(Calendar.MONTH) + 1,
                fechaInicial.get(Calendar.YEAR)));
        txtFechaFinal.setText(String.format(Locale.getDefault(), "%02d/%02d/%04d",
                fechaFinal.get(Calendar.DAY_OF_MONTH),
                fechaFinal.get(Calendar.MONTH) + 1,
                fechaFinal.get(Calendar.YEAR)));
        layoutFechasRuta.setOnClickListener(PedidosCanceladosConsignacion.this);
        layoutBarraBottomSheetReportes.setOnClickListener(PedidosCanceladosConsignacion.this);


        /*Listar*/
        if(pedidosCanceladosAdapter==null){
            listarPuntoVenta();
        }else{
            recyclerView.setAdapter(pedidosCanceladosAdapter);
            // A grid with a span count of 1 lays the orders out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
            listarPuntoVenta();
        }


        // Spinner also reports selections caused by setAdapter and setSelection, so this runs
        // after listarPuntoVenta fills the spinner, not only on user taps.
        spPuntoVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // A different point of sale, or any selection while no list is shown, replaces
                // the filter and reloads; picking the restored one again keeps the restored list.
                int idSeleccionado = spinnerAdapter.getItem(i).getId();
                if(pedidosCanceladosAdapter!=null && idSeleccionado==puntoVenta_id) return;
                puntoVenta_id = idSeleccionado;
                listarPedidoConsignacionCancelado();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The cast needs the host to be an AppCompatActivity with a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Pedidos Cancelados");
        actionBar.setSubtitle("Información de los pedidos cancelados");
    }



    /**
     * Asks PuntoVentaDAO for the points of sale asynchronously; the spinner and the first order
     * query are set up only in the callback.
     */
    public void listarPuntoVenta(){
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> resultado) {
                if(resultado!=null){
                    spinnerAdapter = new SpinnerAdapter(resultado);
                    spPuntoVenta.setAdapter(spinnerAdapter);
                    // Linear search for the stored id: with ids 4, 7 and 9 and puntoVenta_id 7,
                    // position 1 is selected; with no match the spinner stays on its first entry.
                    for(int j=0;j<resultado.size();j++){
                        if(spinnerAdapter.getItem(j).getId()==puntoVenta_id){
                            spPuntoVenta.setSelection(j);
                            break;
                        }
                    }
                    // This first load uses puntoVenta_id as it stands, which is 0 until a spinner
                    // item is selected, or the saved id after recreation.
                    if(pedidosCanceladosAdapter==null) listarPedidoConsignacionCancelado();
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigo) {
                // A failed query leaves the spinner without an adapter and shows only this prompt;
                // no order query is started.
                spPuntoVenta.setPrompt("Sin resultados");
            }
        });
    }


    /**
     * Clearing the adapter first empties the list and marks it as not shown, so the spinner
     * listener will reload and a save taken during the query stores null.
     */
    private void listarPedidoConsignacionCancelado(){
        pedidosCanceladosAdapter = null;
        recyclerView.setAdapter(null);
        layoutErrores.setVisibility(View.GONE);
        pedidoDAO.listarPedidosConsignacionCancelados(getContext(), fechaInicial, fechaFinal, puntoVenta_id, new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> resultado) {
                // The result can arrive after the fragment has left its activity; then nothing is
                // touched.
                if(getActivity()==null){
                    return;
                }
                if(resultado!=null){
                    pedidosCanceladosAdapter = new PedidosCanceladosConsignacionAdapter(resultado,getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(pedidosCanceladosAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                }else{
                    // A null success result is reported through the same error panel, with code
                    // 18.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensajeError, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    /**
     * BuscadorErrores resolves the code to an icon, title, description and suggested fix, and the
     * raw code is shown alongside them.
     */
    private void mensajeError(int codigo){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo,"");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo + "");

    }

    /**
     * Hides the two search items for as long as this fragment's menu is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    /**
     * The refresh indicator is stopped at once; the query keeps running and fills the list or the
     * error panel when its callback returns.
     */
    @Override
    public void onRefresh() {
        listarPedidoConsignacionCancelado();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Only the two layouts registered in onViewCreated use this listener.
        switch (v.getId()){
            case R.id.layoutBarraBottomSheetReportes:
                cambioEstadoBarra();
                break;
            case R.id.layoutFechasRuta:
                cambioDeFechas();
                break;
        }
    }
    /**
     * Any state other than collapsed, including dragging or settling, is treated as open and
     * collapses the sheet; only an already collapsed sheet expands.
     */
    private void cambioEstadoBarra(){
        if (sheetBehavior.getState()!=BottomSheetBehavior.STATE_COLLAPSED){
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
        }else{
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
        }
    }

    /**
     * Changing dates is a chain: confirming the start date opens the end-date dialog, and only
     * confirming that one reloads the list.
     */
    private void cambioDeFechas(){
        cambioFechaInicial();
    }

    private void cambioFechaInicial(){
        DatePickerDialog dialogofechaInicial = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Opening the second dialog before setting fechaInicial is harmless, since that
                // dialog reads only fechaFinal. If the second dialog is cancelled, the new start
                // date is kept but no query runs.
                cambioFechaFinal();
                fechaInicial.set(year,month,dayOfMonth);
                txtFechaInicial.setText(String.format(Locale.getDefault(), "%02d/%02d/%04d",
                        fechaInicial.get(Calendar.DAY_OF_MONTH),
                        fechaInicial.get(Calendar.MONTH) + 1,
                        fechaInicial.get(Calendar.YEAR)));
            }
        },fechaInicial.get(Calendar.YEAR),fechaInicial.get(Calendar.MONTH),fechaInicial.get(Calendar.DAY_OF_MONTH));
        dialogofechaInicial.show();
    }

    private void cambioFechaFinal(){
        DatePickerDialog dialogoFechaFinal = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // set changes only the calendar date and keeps the time of day of the existing
                // value.
                fechaFinal.set(year,month,dayOfMonth);
                txtFechaFinal.setText(String.format(Locale.getDefault(), "%02d/%02d/%04d",
                        fechaFinal.get(Calendar.DAY_OF_MONTH),
                        fechaFinal.get(Calendar.MONTH) + 1,
                        fechaFinal.get(Calendar.YEAR)));
                // The end date is the only date change that triggers a reload, using both bounds
                // as they now stand.
                listarPedidoConsignacionCancelado();
            }
        },fechaFinal.get(Calendar.YEAR),fechaFinal.get(Calendar.MONTH),fechaFinal.get(Calendar.DAY_OF_MONTH));
        dialogoFechaFinal.show();
    }

    /**
     * The adapter is stored as a Parcelable, and null when no list is shown, so onCreate on
     * recreation restores either the list or the need for a fresh query.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ADAPTER", pedidosCanceladosAdapter);
        outState.putInt("PUNTO_VENTA_ID", puntoVenta_id);
    }
}
