/*
 * Shows a list of canceled orders for one point of sale within a date range. The screen has a
 * point-of-sale spinner, a tappable date strip, a collapsible bottom sheet and an error panel.
 * After the view is built, listarPuntoVenta fills the spinner and then calls listarPedidos.
 * Picking a spinner item, finishing both date dialogs, or swiping to refresh also call
 * listarPedidos. listarPedidos reads the shared fields fechaInicial, fechaFinal and puntoVenta_id,
 * clears the list, and then shows either a new adapter or the error panel. The current adapter is
 * saved to the bundle and restored in onCreate so it can be shown while data reloads.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.PedidosCanceladosAdapter;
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

public class PedidosEntregadosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Shared DAO instances from getInstance; their queries report back through
     * OnResultadoListaConsulta callbacks instead of return values.
     */
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private CrearProgressDialog progressDialog;

    //Controles
    private RecyclerView recyclerView;
    private Spinner spPuntoVenta;
    private LinearLayout layoutFechasRuta;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtFechaInicial;
    private TextView txtFechaFinal;

    //parametros de bottom sheet behavior
    private BottomSheetBehavior sheetBehavior;
    private Button btnAccionBarraInferiror;
    private RelativeLayout layoutBarraBottomSheetReportes;

    //adapters
    private SpinnerAdapter spinnerAdapter;
    /**
     * The adapter currently on the RecyclerView. It is null while a query is pending, and it is
     * the value that onSaveInstanceState writes under "ADAPTER".
     */
    private PedidosCanceladosAdapter pedidosCanceladosAdapter;

    //Fechas
    private Calendar fechaInicial;
    /**
     * Both dates are passed unchanged to the order query. Calendar months are zero-based, so every
     * display adds 1 to MONTH.
     */
    private Calendar fechaFinal;

    //PuntoVenta seleccionado
    private int puntoVenta_id;

    //Layout de errores
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;


    private ProgressDialog dialogoProgreso;

    public PedidosEntregadosFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved adapter comes back here, so onViewCreated can show it until the
            // point-of-sale list and the orders are loaded again.
            pedidosCanceladosAdapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pedidos_entregados, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Fresh Calendars are created each time the view is built, so a recreated view resets the
        // range to the current day even when an adapter was restored.
        this.fechaInicial = Calendar.getInstance();
        fechaFinal = Calendar.getInstance();

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidos);
        spPuntoVenta = (Spinner) view.findViewById(R.id.spinnerPuntoVentas);
        layoutFechasRuta = (LinearLayout) view.findViewById(R.id.layoutFechasRuta);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        txtFechaInicial = (TextView)view.findViewById(R.id.txtvFechaInicial);
        txtFechaFinal = (TextView)view.findViewById(R.id.txtvFechaFinal);

        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheetPedidosCancelados));
        btnAccionBarraInferiror = (Button)view.findViewById(R.id.btnAccionBarraInferiror);
        layoutBarraBottomSheetReportes = (RelativeLayout)view.findViewById(R.id.layoutBarraBottomSheetReportes);

        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout.setOnRefreshListener(this);

        // For example, day 5 with MONTH 2 prints as "05/03/" followed by the four-digit year; %02d
        // pads single-digit days and months with a zero.
        txtFechaInicial.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaInicial.get(Calendar.DAY_OF_MONTH)
                ,fechaInicial.get(Calendar.MONTH) + 1,fechaInicial.get(Calendar.YEAR)));
        txtFechaFinal.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaFinal.get(Calendar.DAY_OF_MONTH)
                ,fechaFinal.get(Calendar.MONTH) + 1,fechaFinal.get(Calendar.YEAR)));

        layoutFechasRuta.setOnClickListener(this);
        layoutBarraBottomSheetReportes.setOnClickListener(this);

        // A one-column grid lays the orders out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));

        // The point-of-sale list is always reloaded so the spinner gets its adapter. A restored
        // adapter is shown until the reloaded orders arrive.
        if(pedidosCanceladosAdapter == null)
        {
            listarPuntoVenta();
        }
        else
        {
            listarPuntoVenta();
            recyclerView.setAdapter(pedidosCanceladosAdapter);
        }



        // Each selection copies the chosen item's id into puntoVenta_id before querying, so
        // listarPedidos filters by the point of sale now shown in the spinner.
        spPuntoVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This local name hides the spPuntoVenta field inside the callback.
                spinnerModelo spPuntoVenta = spinnerAdapter.getItem(i);
                puntoVenta_id = spPuntoVenta.getId();
                listarPedidos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity actividad = (AppCompatActivity)getActivity();
        ActionBar barra = actividad.getSupportActionBar();
        barra.setTitle("Pedidos Cancelados");
        barra.setSubtitle("Información de los pedidos cancelados");


    }


    /**
     * Asks the point-of-sale DAO for spinner items. A non-null list installs a new SpinnerAdapter
     * and loads orders straight away. A null list leaves the spinner untouched. A failure only
     * sets the spinner prompt to "Sin resultados".
     */
    public void listarPuntoVenta()
    {
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> listaConsulta) {
                if(listaConsulta != null)
                {
                    spinnerAdapter  = new SpinnerAdapter(listaConsulta);
                    spPuntoVenta.setAdapter(spinnerAdapter);
                    // On a first load puntoVenta_id is still the int default 0 here, because this
                    // call runs before any spinner selection has been handled.
                    listarPedidos();
                }
            }

            @Override
            public void consultaFailed(String MensajeError, int codigoError) {
                spPuntoVenta.setPrompt("Sin resultados");
            }
        });
    }

    /**
     * Hides the error panel and detaches the current adapter first, so the list stays empty while
     * the query runs and old rows are not left on screen if it fails.
     */
    public void listarPedidos()
    {
        this.layoutErrores.setVisibility(View.GONE);
        pedidosCanceladosAdapter = null;
        recyclerView.setAdapter(pedidosCanceladosAdapter);

        pedidoDAO.listarPedidosCancelados(getContext(), fechaInicial, fechaFinal, this.puntoVenta_id, new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> listaConsulta) {
                // The callback can arrive after the fragment has left its activity. Returning
                // early avoids using the missing activity's fragment manager below.
                if(getActivity() == null)
                {
                    return;
                }
                if(listaConsulta != null)
                {
                    // The adapter receives the activity's support fragment manager along with the
                    // order list.
                    pedidosCanceladosAdapter = new PedidosCanceladosAdapter(listaConsulta,getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(pedidosCanceladosAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                }
                else
                {
                    // A null list that was not reported as a failure is shown in the error panel
                    // under the fixed internal code 18.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String MensajeError, int codigoError) {
                // The code reported by the DAO is passed to the same error panel.
                mensajeError(codigoError);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both ids must exist in the inflated menu: findItem returns null for a missing id, and
        // setVisible would then throw.
        MenuItem itemAdd = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);

        itemAdd.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped as soon as the query starts, not when its callback
        // returns.
        listarPedidos();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        // Only the date strip and the bottom-sheet bar register this listener, so other ids fall
        // through and do nothing.
        switch (view.getId())
        {
            case R.id.layoutBarraBottomSheetReportes: cambioEstadoBarra(); break;
            case R.id.layoutFechasRuta: cambioDeFechas();break;
        }
    }

    /**
     * BuscadorErrores.erroresInternos fills its error field for the given code. The icon, title,
     * description and solution are then copied into the panel, and the raw number is shown as
     * text.
     */
    private void mensajeError(int codigo)
    {
        this.layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo,"");
        this.iconoError.setImageResource(buscadorErrores.error.getIconoError());
        this.tituloError.setText(buscadorErrores.error.getTitulo());
        this.descripcionError.setText(buscadorErrores.error.getDescripcion());
        this.solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText(codigo + "");
    }

    /**
     * Any state other than collapsed, such as expanded or settling, collapses the sheet; only the
     * collapsed state expands it. The button icon is switched to match.
     */
    private void cambioEstadoBarra()
    {
        if(sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
        }
        else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
        }
    }

    /**
     * Changing dates runs as a chain: the start-date dialog opens first, and confirming it opens
     * the end-date dialog.
     */
    private void cambioDeFechas()
    {
       cambioFechaInicial();
    }

    private void cambioFechaInicial()
    {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMount) {
                // The end-date dialog is created before fechaInicial is updated. The reload
                // happens only in the end-date callback, so cancelling that second dialog changes
                // the start date without reloading the list.
                cambioFechaFinal();

                // Calendar.set with year, month and day keeps the existing time-of-day fields.
                fechaInicial.set(year,month,dayOfMount);
                txtFechaInicial.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaInicial.get(Calendar.DAY_OF_MONTH),
                        fechaInicial.get(Calendar.MONTH) + 1,fechaInicial.get(Calendar.YEAR)));
            }
        },fechaInicial.get(Calendar.YEAR),fechaInicial.get(Calendar.MONTH),fechaInicial.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    private void cambioFechaFinal()
    {
        // The dialog opens on the current fechaFinal, and its month argument is zero-based like
        // Calendar.MONTH.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMount) {
                fechaFinal.set(year,month,dayOfMount);
                txtFechaFinal.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaFinal.get(Calendar.DAY_OF_MONTH),
                        fechaFinal.get(Calendar.MONTH) + 1,fechaFinal.get(Calendar.YEAR)));
                // The list is reloaded only here, after both the start and end dates have been
                // chosen.
                listarPedidos();
            }
        },fechaFinal.get(Calendar.YEAR),fechaFinal.get(Calendar.MONTH),fechaFinal.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null adapter is also written. onCreate then restores null, and onViewCreated takes the
        // branch that only reloads the point-of-sale list.
        outState.putParcelable("ADAPTER",pedidosCanceladosAdapter);
    }
}
