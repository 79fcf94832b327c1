/*
 * Shows one salesperson's sales report for a chosen date range, with a list and a total in a
 * bottom sheet. On a fresh start onViewCreated asks generarReporte for today's report; after
 * recreation it reuses the adapter and total kept by onSaveInstanceState. generarReporte calls
 * ReporteDAO asynchronously, and its callback fills the list, the total and the error panel.
 * Choosing dates runs two pickers in sequence: DateInicial sets the start and opens DateFinal,
 * whose callback runs the query. The callbacks share the fields fechaInicio, fechaFin,
 * dia/mes/anio, reporteAdapter and totalReporte.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Adapters.ReporteAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles every click itself through onClick, which dispatches by view id.
 */
public class ReporteFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private PersonalVenta personalVenta;

    private Button btnTipoReporte;
    private TextView txtTipoReporte,textTituloReporte,txtvTotalContado,txtvTotalCredito,txtvTotalConsignacion,txtvTotalGeneral;
    private LinearLayout layoutTipoReporte,layoutFechasRuta;
    private Vibracion vibracion = new Vibracion();

    private Button btnAccionBarraInferiror;
    private TextView txvTituloBottomSheetReportes;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout llBottomSheet;
    private RelativeLayout layoutBarraBottomSheetReportes;

    private RecyclerView recyclerView;
    private ReporteDAO reporteDAO = ReporteDAO.getInstance();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReporteAdapter reporteAdapter;
    private TextView edtFechaInicio;
    private TextView edtFechaFin;
    private Button btnFechaInicial;
    private OnListenBarraInferior listenBarraInferior;
    /**
     * With a locale that uses comma grouping and a decimal point, 1234.5 becomes "1,234.50" and 0
     * becomes "0.00"; grouping and decimal symbols follow the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    /**
     * Holds the total last shown. It is set from the adapter on success, reset to 0 on a null list
     * or a failure, and saved across recreation under "TOTAL".
     */
    private double totalReporte;

    private TextView tituloError,descripcionError,solucionError,codigoError;
    private ImageView iconoError;
    private  RelativeLayout layoutErrores;
    private String[] opciones;
    private String tipoReporte;
    /**
     * Index preselected in the options dialog. It starts at 0 and is updated on each choice.
     */
    private int opcionElegida;
    /**
     * mes is 1-based because it comes from Calendar.MONTH + 1. The pickers get mes - 1 because
     * DatePickerDialog counts months from 0.
     */
    private int dia, mes, anio;
    private Calendar calendar = Calendar.getInstance();

    private ArrayList<View> grupView;

    /**
     * Query dates are built as year/month/day without zero padding, so month 3 and day 5 end in
     * "/3/5". The displayed text uses a different, padded day/month/year format.
     */
    private String fechaInicio, fechaFin;

    /**
     * Stores the salesperson under "PERSONALVENTA" in the arguments, which onCreate reads back.
     * This keeps the value when the system recreates the fragment.
     */
    public static ReporteFragment getInstance(PersonalVenta personalVenta){
        ReporteFragment reporteFragment = new ReporteFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA",personalVenta);
        reporteFragment.setArguments(args);
        return reporteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }
        // When recreated, reuses the saved adapter and total so that onViewCreated can redisplay
        // them without a new query.
        if (savedInstanceState != null){
            reporteAdapter = savedInstanceState.getParcelable("ADAPTER");
            totalReporte = savedInstanceState.getDouble("TOTAL");
        }

        // The host context must implement OnListenBarraInferior. If it does not, the cast failure
        // is only printed and the field stays null.
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_reportes, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so that onCreateOptionsMenu is called, where the search items are hidden.
        setHasOptionsMenu(true);

        // Assumes the host activity is an AppCompatActivity with a support action bar.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Reportes");
        actionBar.setSubtitle("Tu información");

        /** FECHA ACTUAL **/
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so January (0) is stored as 1.
        mes = calendar.get(Calendar.MONTH) + 1;
        anio = calendar.get(Calendar.YEAR);
        // Start and end both default to today, so the first query covers a single day.
        fechaFin = anio + "/" + mes + "/" + dia;
        fechaInicio = anio + "/" + mes + "/" + dia;

        /** INICIALIZACION DE LAYOUT ERRORES **/
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);


        /** BOTTOM SHEET **/
        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheetReportes));
        btnAccionBarraInferiror = (Button) view.findViewById(R.id.btnAccionBarraInferiror);
        txvTituloBottomSheetReportes = (TextView) view.findViewById(R.id.txvTituloBottomSheetReportes);
        txtvTotalGeneral = (TextView) view.findViewById(R.id.txtvTotalGeneral);
        layoutBarraBottomSheetReportes = (RelativeLayout) view.findViewById(R.id.layoutBarraBottomSheetReportes);
        layoutFechasRuta = (LinearLayout) view.findViewById(R.id.layoutFechasRuta);
        textTituloReporte = (TextView) view.findViewById(R.id.textTituloReporte);

        txtvTotalContado = (TextView) view.findViewById(R.id.txtvTotalContado);
        txtvTotalCredito = (TextView) view.findViewById(R.id.txtvTotalCredito);
        layoutTipoReporte = (LinearLayout) view.findViewById(R.id.layoutTipoReporte);
        txtvTotalConsignacion = (TextView) view.findViewById(R.id.txtvTotalConsignacion);

        /** FIN BOTTOM SHEET **/

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvReporter);

        /* DECLARACION DE EDIT DATE PICKER */
        btnFechaInicial = (Button) view.findViewById(R.id.btnSeleccionarFecha);
        btnTipoReporte = (Button) view.findViewById(R.id.btnTipoReporte);

        /* DECLARACION DE TEXT VIEW DATE PICKER*/
        edtFechaInicio = (TextView) view.findViewById(R.id.txtvFechaInicial);
        edtFechaFin = (TextView) view.findViewById(R.id.txtvFechaFinal);
        txtTipoReporte = (TextView) view.findViewById(R.id.txtvTipoReporte);


        // Zero-padded day/month/year: day 5 and month 3 show as "05/03/" followed by the
        // four-digit year.
        edtFechaInicio.setText(String.format("%1$02d/%2$02d/%3$04d",dia,mes,anio));
        edtFechaFin.setText(String.format("%1$02d/%2$02d/%3$04d",dia,mes,anio));

        /** LISTENERS **/
        btnFechaInicial.setOnClickListener(this);
        btnTipoReporte.setOnClickListener(this);
        edtFechaInicio.setOnClickListener(this);

        btnAccionBarraInferiror.setOnClickListener(this);
        txvTituloBottomSheetReportes.setOnClickListener(this);
        txtvTotalGeneral.setOnClickListener(this);
        layoutBarraBottomSheetReportes.setOnClickListener(this);

        txtTipoReporte.setOnClickListener(this);
        layoutTipoReporte.setOnClickListener(this);
        edtFechaInicio.setOnClickListener(this);
        edtFechaFin.setOnClickListener(this);
        layoutFechasRuta.setOnClickListener(this);


        tipoReporte = "Ventas";

        /** INVISIBLE LAYOUT TOP Y TEXTVIEW DE CREDITO, CONTADO Y CONSIGNACION **/
        txtTipoReporte.setVisibility(View.GONE);
        textTituloReporte.setVisibility(View.GONE);
        layoutTipoReporte.setVisibility(View.GONE);
        btnTipoReporte.setVisibility(View.GONE);
        txtTipoReporte.setVisibility(View.GONE);


        txtvTotalContado.setVisibility(View.GONE);
        txtvTotalConsignacion.setVisibility(View.GONE);
        txtvTotalCredito.setVisibility(View.GONE);

        /** CREA REPORTE Y MUESTRA ERROR SI LA LISTA ESTÁ VACÍA **/
        if (reporteAdapter == null){
            txtTipoReporte.setText(tipoReporte);
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            generarReporte(fechaInicio, fechaFin, ConsignacionReporte());
        } else {
            recyclerView.setAdapter(reporteAdapter);
            // A span count of 1 lays the report rows out as a single column.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            txtvTotalGeneral.setText("Total: $" + decimalFormat.format(totalReporte));
            txtTipoReporte.setText(tipoReporte);
        }

        // Passes the sheet, the views that change with its state and this layout's id to the host
        // listener.
        grupView = new ArrayList<>();
        grupView.add(btnAccionBarraInferiror);
        grupView.add(txvTituloBottomSheetReportes);
        grupView.add(txtvTotalGeneral);
        grupView.add(txtvTotalCredito);
        grupView.add(txtvTotalContado);
        grupView.add(txtvTotalConsignacion);

        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, R.layout.layout_reportes);
    }

    /**
     * Builds the single-choice report dialog. The option array depends on whether the
     * salesperson's assignment name is exactly "Repartidor". Choosing an item stores its index and
     * label, re-runs the query for the current dates and updates the label. The query path always
     * comes from ConsignacionReporte(), whatever option is chosen.
     */
    public AlertDialog dialogoOpciones(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción:");
        // Touching outside does not dismiss the dialog. It closes only through a choice or
        // Cancelar, and Cancelar leaves the selection unchanged.
        builder.setCancelable(false);

        if (personalVenta.getAsignacion().getNombre().equals("Repartidor")){
            opciones = getResources().getStringArray(R.array.reportesRutaRepartidor);
        } else {
            opciones = getResources().getStringArray(R.array.reportesRutaEncargado);
        }
        builder.setSingleChoiceItems(opciones, opcionElegida, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                opcionElegida = which;
                tipoReporte = opciones[which];
                generarReporte(fechaInicio,fechaFin,ConsignacionReporte());
                txtTipoReporte.setText(tipoReporte);
                dialog.dismiss();
            }

        });
        // Html.fromHtml renders the button text in red.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Passes the salesperson id as text, the two dates and the endpoint name to ReporteDAO. The
     * callback may arrive later, and each outcome clears or replaces the list and rewrites the
     * total, so stale rows never stay beside a new result.
     */
    public void generarReporte(String fechaInicio, String fechaFin, String path){
        reporteDAO.reportes(getContext(), String.valueOf(personalVenta.getId()), fechaInicio, fechaFin,path, new DAO.OnResultadoListaConsulta<Reporte>() {
            @Override
            public void consultaSuccess(List<Reporte> lista) {
                // The response can arrive after the fragment has left its activity. In that case
                // the views are not touched.
                if (getActivity() == null){
                    return;
                }
                // An empty but non-null list still takes this branch and builds an adapter. Only a
                // null list is treated as "no data", which shows error code 16.
                if (lista != null){
                    layoutErrores.setVisibility(View.INVISIBLE);
                    reporteAdapter = new ReporteAdapter(lista, getActivity().getSupportFragmentManager());
                    txvTituloBottomSheetReportes.setVisibility(View.GONE);
                    txtvTotalGeneral.setVisibility(View.VISIBLE);

                    // Collapses the sheet so the list is visible, and switches the bar icon to its
                    // "show more" drawable to match.
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);

                    recyclerView.setAdapter(reporteAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    txtvTotalContado.setVisibility(View.GONE);
                    txtvTotalCredito.setVisibility(View.GONE);
                    txtvTotalConsignacion.setVisibility(View.GONE);
                    // The total comes from the adapter's own sum over the received list.
                    totalReporte = reporteAdapter.totalReporte();

                    txtvTotalGeneral.setText("Total: $" + decimalFormat.format(totalReporte));

                } else {

                    totalReporte = 0;
                    txtvTotalGeneral.setText("Total: $" + decimalFormat.format(totalReporte));

                    // Removing the adapter clears the previous report's rows while the error panel
                    // is shown.
                    recyclerView.setAdapter(null);
                    // mensajeError also makes the error panel visible.
                    mensajeError(16);
                }
            }

            @Override
            public void consultaFailed(String resultado,int codigo) {
                // On failure the total shows 0.00, the list is emptied and the DAO's error code
                // selects the message.
                totalReporte = 0;
                txtvTotalGeneral.setText("Total: $" + decimalFormat.format(totalReporte));
                recyclerView.setAdapter(null);

                mensajeError(codigo);
                layoutErrores.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the start-date picker preset to the stored dia/mes/anio. Setting a start date stores
     * and displays it, then opens the end picker. If the end picker is cancelled, the new start is
     * kept but no query runs.
     */
    public void DateInicial(){
        final DatePickerDialog fecha = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // Reads the date from the picker and converts its 0-based month, so month 0
                // becomes 1 for both the query string and the display.
                year = view.getYear();
                month = view.getMonth() + 1;
                dayOfMonth = view.getDayOfMonth();

                fechaInicio = year + "/" + month + "/" + dayOfMonth;
                edtFechaInicio.setText(String.format("%1$02d/%2$02d/%3$04d", dayOfMonth, month, year));

                // Chains straight into choosing the end date. Only the end date's callback
                // triggers generarReporte.
                DateFinal();

                if (dayOfMonth != 0 || month != 0 || year != 0){
                    anio = year;
                    mes = month;
                    dia = dayOfMonth;
                }
            }
        }, anio, mes -1, dia);
        fecha.show();
        // Touching outside does not dismiss this dialog, but the picker's own cancel still does.
        fecha.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the end-date picker. On set it stores and displays fechaFin and then queries with the
     * current fechaInicio and fechaFin.
     */
    public void DateFinal(){
        final DatePickerDialog fecha = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                year = view.getYear();
                month = view.getMonth() + 1;
                dayOfMonth = view.getDayOfMonth();
                fechaFin = year + "/" + month + "/" + dayOfMonth;
                edtFechaFin.setText(String.format("%1$02d/%2$02d/%3$04d", dayOfMonth, month, year));

                if (dayOfMonth != 0 || month != 0 || year != 0){
                    anio = year;
                    mes = month;
                    dia = dayOfMonth;
                }

                // The query uses the start date set by the preceding DateInicial, or today's date
                // if no start was chosen since launch.
                generarReporte(fechaInicio, fechaFin, ConsignacionReporte());
            }
        }, anio, mes -1, dia);
        fecha.show();
        fecha.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search items from the host's menu while this screen is shown.
        MenuItem search = menu.findItem(R.id.itemBuscar);
        search.setVisible(false);
        MenuItem search1 = menu.findItem(R.id.itemBuscarNormal);
        search1.setVisible(false);
    }

    /**
     * Vibrates on every click, then routes by view id: date views open the pickers, type views
     * open the options dialog, and the sheet bar views toggle the sheet.
     */
    @Override
    public void onClick(View v) {
        vibracion.Vibrar(getContext());
        switch (v.getId()){
            case R.id.btnSeleccionarFecha:
            case R.id.txtvFechaInicial:
            case R.id.txtvFechaFinal:
            case R.id.layoutFechasRuta:
                DateInicial();
                break;
            case R.id.txtvTipoReporte:
            case R.id.layoutTipoReporte:
            case R.id.btnTipoReporte:
                dialogoOpciones().show();
                break;
            case R.id.btnAccionBarraInferiror:
            case R.id.txvTituloBottomSheetReportes:
            case R.id.txtvTotalGeneral:
            case R.id.layoutBarraBottomSheetReportes:
                // Resets the bar to show only the title before deciding the new sheet state.
                txvTituloBottomSheetReportes.setVisibility(View.VISIBLE);
                txtvTotalGeneral.setVisibility(View.GONE);
                txtvTotalCredito.setVisibility(View.GONE);
                txtvTotalContado.setVisibility(View.GONE);
                txtvTotalConsignacion.setVisibility(View.GONE);

                // If the sheet is not expanded, it is expanded and shows the reports title with
                // the "show less" icon. Otherwise it is collapsed, and the bar shows either the
                // totals or the "Generar Reporte" prompt.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED){
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                    txvTituloBottomSheetReportes.setText(R.string.titulo_reportes);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    txvTituloBottomSheetReportes.setText("Generar Reporte");
                    // reporteAdapter is assigned only on a successful query and is not cleared by
                    // the null-list or failure paths. So after any earlier success, collapsing
                    // shows the totals, including the credit, cash and consignment fields that are
                    // hidden elsewhere.
                    if (reporteAdapter != null){
                        txvTituloBottomSheetReportes.setVisibility(View.GONE);
                        txtvTotalGeneral.setVisibility(View.VISIBLE);
                        txtvTotalCredito.setVisibility(View.VISIBLE);
                        txtvTotalContado.setVisibility(View.VISIBLE);
                        txtvTotalConsignacion.setVisibility(View.VISIBLE);
                    } else {
                        txvTituloBottomSheetReportes.setVisibility(View.VISIBLE);
                        txtvTotalGeneral.setVisibility(View.GONE);
                        txtvTotalCredito.setVisibility(View.GONE);
                        txtvTotalContado.setVisibility(View.GONE);
                        txtvTotalConsignacion.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the error description for code i through BuscadorErrores, reads the result from its
     * error field and fills the panel's icon, title, description and suggested solution. It shows
     * the numeric code as text, for example "16" for a null list.
     */
    private void mensajeError(int i){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(i,"");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(i+"");
    }

    /**
     * Fixed endpoint name that every report query in this fragment passes to the DAO.
     */
    public String ConsignacionReporte(){
        return "listarVentas.php";
    }

    /**
     * putParcelable requires ReporteAdapter to be Parcelable. onCreate reads back "ADAPTER" and
     * "TOTAL".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ADAPTER",reporteAdapter);
        outState.putString("TIPO",tipoReporte);
        outState.putDouble("TOTAL",totalReporte);
    }
}
