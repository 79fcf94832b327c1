/*
 * Runs an administration report screen. The user picks a report type, a date range, a point of
 * sale and a salesperson, and the fragment asks ReporteDAO for matching Reporte rows, lists them
 * in a RecyclerView and writes their totals into a bottom sheet. Every filter change ends in
 * generarReporte, which also starts separate asynchronous queries for the pending and payment
 * totals; each callback writes straight into its own TextView. Choosing a point of sale reloads
 * the salesperson spinner, and a selection there runs the report again. The last result list is
 * kept so the share, email and export buttons can build a spreadsheet file from it, and the dates,
 * report type and adapter are carried across recreation in the saved-state bundle.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.ixdavex.marqapp.Administracion.Adapters.ReporteAdministracionAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.DAO.AbonoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PersonalVentaDAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.Herramientas.ExcelStandard;
import com.ixdavex.marqapp.Herramientas.Gmail;
import com.ixdavex.marqapp.Herramientas.Whatsapp;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click and swipe-refresh listener, so onClick dispatches on the clicked view's id
 * and onRefresh reruns the current query with the current filters.
 */
public class ReporteAdministracionFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ReporteAdministracionAdapter reporteAdministracionAdapter;
    private SpinnerAdapter adapterPuntoVenta, adapterPersonalVenta;
    /**
     * The DAOs come from getInstance, so every screen that calls getInstance gets the same
     * instance back.
     */
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private PersonalVentaDAO personalVentaDAO = PersonalVentaDAO.getInstance();
    private ReporteDAO reporteDAO = ReporteDAO.getInstance();
    private FloatingActionButton btWhatsapp, btGmail, btExcel;
    private TextView tituloPersonalVenta;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Spinner spPuntoVenta, spPersonalVenta;
    private TextView txtFechaFinal, txtFechaInicial, txtTipoReporte, txtTotalContado, txtTotalCredito, textoTotal,
            textoPendiente, totalReporter, txtTotalAbonos, totalPendiente, totalConsignacion;
    private LinearLayout layoutfechas;
    private RelativeLayout layoutErrores, layoutBarraBottomSheetReportes, llBottomSheet;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private Button btnAccionBarraInferiror;
    /**
     * Read once when the field is initialised, so "today" in onViewCreated is the moment this
     * fragment object was created, not the moment its view was built.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Holds one label from the reportesAdministracion string array; it is sent to the DAO and the
     * adapter and becomes the prefix of exported file names.
     */
    private String tipoReporte;
    /**
     * The month is kept 1-based (1 to 12) to match the date strings; it is turned back to 0-based
     * wherever a DatePickerDialog is built.
     */
    private int dia, mes, anio;
    /**
     * Both stay 0 until a spinner selection fills them, and neither is written to the saved-state
     * bundle, so after recreation they are 0 again until the spinners report a selection.
     */
    private int puntoVenta_id, personalVenta_id;
    /**
     * Built as year/month/day with no zero padding, for example month 3 and day 5 end in "/3/5".
     * These are the strings passed to the report and payment queries.
     */
    private String fechaFin, fechaInicio;
    /**
     * Emptied at the start of each generarReporte and replaced only by a successful non-null
     * result, so while a query is pending the share and export buttons see an empty list and show
     * an error instead.
     */
    private List<Reporte> lista = new ArrayList<>();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    private ExcelStandard excel;
    private File archivo;
    private String[] opciones;
    /**
     * Index into opciones of the last chosen report type; dialogoOpciones uses it to pre-check
     * that entry.
     */
    private int opcionElegida;
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;
    private ArrayList<View> grupView;
    /**
     * Always prints two decimals with grouping, for example 1234.5 becomes "1,234.50" and 0
     * becomes "0.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the fragment is being recreated. A restored adapter
        // makes onViewCreated skip the default-date setup and the first query.
        if (savedInstanceState != null) {
            reporteAdministracionAdapter = savedInstanceState.getParcelable("ADAPTER");
            fechaInicio = savedInstanceState.getString("FECHAINICIO");
            fechaFin = savedInstanceState.getString("FECHAFIN");
            tipoReporte = savedInstanceState.getString("REPORTE");
            dia = savedInstanceState.getInt("DIA");
            mes = savedInstanceState.getInt("MES");
            anio = savedInstanceState.getInt("ANIO");
        }
        try {
            // The host activity must implement OnListenBarraInferior. If the cast fails, the
            // exception is only printed, the field stays null, and the unconditional
            // cambioEstadoBarra call in onViewCreated then fails.
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reportes_administracion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Requires the host to be an AppCompatActivity with a support action bar set; otherwise
        // the cast or setTitle fails.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Reportes");
        actionBar.setSubtitle("Información importante");
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvReportesAdministracion);
        spPuntoVenta = (Spinner) view.findViewById(R.id.spinnerPuntoVenta);
        spPersonalVenta = (Spinner) view.findViewById(R.id.spinnerPersonalVenta);
        txtFechaInicial = (TextView) view.findViewById(R.id.textvFechaInicialAdministracion);
        txtFechaFinal = (TextView) view.findViewById(R.id.textvFechaFinalAdministracion);
        txtTipoReporte = (TextView) view.findViewById(R.id.txtvTipoReporteAdministracion);
        tituloPersonalVenta = (TextView) view.findViewById(R.id.textPersonalVenta);
        btWhatsapp = (FloatingActionButton) view.findViewById(R.id.fabEnviarWhats);
        btGmail = (FloatingActionButton) view.findViewById(R.id.fabEnviarCorreo);
        btExcel = (FloatingActionButton) view.findViewById(R.id.fabExportar);
        txtTotalContado = (TextView) view.findViewById(R.id.totalContado);
        txtTotalCredito = (TextView) view.findViewById(R.id.totalCreditos);
        txtTotalAbonos = (TextView) view.findViewById(R.id.totalAbonos);
        textoPendiente = (TextView) view.findViewById(R.id.textoTotalPendiente);
        totalPendiente = (TextView) view.findViewById(R.id.textvTotalPendiente);
        totalConsignacion = (TextView) view.findViewById(R.id.totalConsignacion);
        layoutfechas = (LinearLayout) view.findViewById(R.id.layoutfechas);
        progressDialog = new CrearProgressDialog();
        // The progress dialog is created here. Both result callbacks of generarReporte dismiss it,
        // so this must run before the first report query.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        textoTotal = (TextView) view.findViewById(R.id.textoTotal);
        totalReporter = (TextView) view.findViewById(R.id.textvTotalReporte);
        layoutBarraBottomSheetReportes = (RelativeLayout) view.findViewById(R.id.layoutBarraBottomSheetAdministracion);
        llBottomSheet = (RelativeLayout) view.findViewById(R.id.bottomSheetReportesAdministracion);
        // BottomSheetBehavior.from needs the sheet to be a direct child of a CoordinatorLayout
        // with a bottom-sheet behavior in its layout params; otherwise it throws
        // IllegalArgumentException.
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnAccionBarraInferiror = (Button) view.findViewById(R.id.btnAccionBarraInferirorAdministracion);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The order of this array matters: index 0 is the default report type, and the option
        // dialog maps its checked position straight into it.
        opciones = getResources().getStringArray(R.array.reportesAdministracion);
        txtFechaInicial.setOnClickListener(this);
        txtFechaFinal.setOnClickListener(this);
        layoutfechas.setOnClickListener(this);
        layoutBarraBottomSheetReportes.setOnClickListener(this);
        btnAccionBarraInferiror.setOnClickListener(this);
        txtTipoReporte.setOnClickListener(this);
        btWhatsapp.setOnClickListener(this);
        btGmail.setOnClickListener(this);
        btExcel.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        // A null adapter means a fresh start, or a restore in which no adapter had been saved. The
        // filters then default to today's date for both ends and the first entry of opciones.
        if (reporteAdministracionAdapter == null) {
            tipoReporte = opciones[0];
            dia = calendar.get(Calendar.DAY_OF_MONTH);//DIA
            // Calendar.MONTH counts from 0, so 1 is added to keep mes in the 1 to 12 range used
            // everywhere else.
            mes = calendar.get(Calendar.MONTH) + 1;//MES
            anio = calendar.get(Calendar.YEAR);//AÑO
            fechaFin = anio + "/" + mes + "/" + dia;
            fechaInicio = anio + "/" + mes + "/" + dia;
            // The labels use zero-padded day/month/year, for example day 5 and month 3 show as
            // "05/03/" followed by the four-digit year, while fechaInicio and fechaFin keep the
            // unpadded year-first form.
            txtFechaInicial.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes, anio));
            txtFechaFinal.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes, anio));
            // Runs with both ids still at their default 0, before either spinner has any items.
            generarReporte(tipoReporte, puntoVenta_id, personalVenta_id);

        } else {
            // The labels are filled with the restored query strings as stored, and the saved
            // adapter is reattached without running a new query.
            txtFechaInicial.setText(fechaInicio);
            txtFechaFinal.setText(fechaFin);
            recyclerView.setAdapter(reporteAdministracionAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }
        txtTipoReporte.setText(tipoReporte);
        // Loads the points of sale asynchronously. When the spinner gets its adapter it reports an
        // initial selection, which runs the listener below and so a second query and the
        // salesperson load.
        listaPuntoVenta();
        // These views are handed to the host together with the sheet behavior and a layout id, so
        // the host's cambioEstadoBarra can react to the sheet's state.
        grupView = new ArrayList<>();
        grupView.add(btnAccionBarraInferiror);
        grupView.add(textoTotal);
        grupView.add(totalReporter);
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, R.layout.layout_reportes);
        spPuntoVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner adapter's item id is used as the point-of-sale id and narrowed to
                // int. The report runs before listarPersonalVenta, so it still uses the
                // salesperson id from the previous point of sale.
                puntoVenta_id = (int) adapterPuntoVenta.getItemId(position);
                generarReporte(tipoReporte, puntoVenta_id, personalVenta_id);
                listarPersonalVenta(puntoVenta_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spPersonalVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A salesperson selection reruns the report with the current point of sale, and
                // the new salesperson id is also used by later payment-total queries.
                personalVenta_id = (int) adapterPersonalVenta.getItemId(position);
                generarReporte(tipoReporte, puntoVenta_id, personalVenta_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the menu, inflated elsewhere, already contains itemBuscar; findItem returns null
        // otherwise and the next call fails.
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);
        menuItem.setVisible(false);
    }


    public void listaPuntoVenta() {
        // On success with a non-null list a new SpinnerAdapter replaces the old one. A null list
        // leaves the spinner and its listener untouched.
        puntoVentaDAO.listarPuntoVentaConRC(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista != null) {
                    adapterPuntoVenta = new SpinnerAdapter(lista);
                    spPuntoVenta.setAdapter(adapterPuntoVenta);
                }
            }

            @Override
            public void consultaFailed(String e, int codigo) {
                // Any failure of this query is shown as a communication error dialog carrying the
                // DAO's code.
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    public void listarPersonalVenta(int id) {
        // Lists the salespeople for the given point-of-sale id; setting the new adapter makes the
        // salesperson spinner report a selection, which runs the report again.
        personalVentaDAO.listarPersonalVentaReportes(getContext(), id, new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista != null) {
                    adapterPersonalVenta = new SpinnerAdapter(lista);
                    spPersonalVenta.setAdapter(adapterPersonalVenta);
                }
            }

            @Override
            public void consultaFailed(String e, int codigo) {
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Fills the error panel from BuscadorErrores. erroresInternos must run first because it fills
     * the error object that the next lines read for the icon, title, description and fix text.
     */
    private void mensajeError(int codigoError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");
        this.iconoError.setImageResource(buscadorErrores.error.getIconoError());
        this.tituloError.setText(buscadorErrores.error.getTitulo());
        this.descripcionError.setText(buscadorErrores.error.getDescripcion());
        this.solucionError.setText(buscadorErrores.error.getSolucion());
        // The code is turned into a String because TextView.setText(int) would look it up as a
        // string resource id.
        this.codigoError.setText(codigoError + "");
    }


    /**
     * Date selection is a two-step flow: choosing a start date stores it and at once opens the
     * end-date picker, and only the end picker's result runs a new report.
     */
    public void DateInicial() {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                int anioElegido = datePicker.getYear();
                // DatePicker months are 0-based, so 1 is added to store the month as 1 to 12.
                int mesElegido = datePicker.getMonth() + 1;
                int diaElegido = datePicker.getDayOfMonth();
                fechaInicio = anioElegido + "/" + mesElegido + "/" + diaElegido;
                txtFechaInicial.setText(String.format("%1$02d/%2$02d/%3$04d", diaElegido, mesElegido, anioElegido));
                // DateFinal reads anio, mes and dia when it builds its dialog, which happens here
                // before the lines below copy the chosen start date into those fields.
                DateFinal();
                if (!(diaElegido == 0 && mesElegido == 0 && anioElegido == 0)) {
                    anio = anioElegido;
                    mes = mesElegido;
                    dia = diaElegido;
                }
            }
        }, anio, mes - 1, dia);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void DateFinal() {
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                int anioElegido = datePicker.getYear();
                int mesElegido = datePicker.getMonth() + 1;
                int diaElegido = datePicker.getDayOfMonth();
                // Written in the same unpadded year/month/day form as fechaInicio; no check
                // compares it with the start date.
                fechaFin = anioElegido + "/" + mesElegido + "/" + diaElegido;
                txtFechaFinal.setText(String.format("%1$02d/%2$02d/%3$04d", diaElegido, mesElegido, anioElegido));
                if (!(diaElegido == 0 && mesElegido == 0 && anioElegido == 0)) {
                    anio = anioElegido;
                    mes = mesElegido;
                    dia = diaElegido;
                }
                // The report runs only when an end date is set. A cancelled end picker leaves the
                // new start date in place and the old results on screen.
                generarReporte(tipoReporte, puntoVenta_id, personalVenta_id);
            }
        }, anio, mes - 1, dia);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The result list is cleared and the RecyclerView detached first, so the screen and the export
     * buttons never show the previous result while the new query is pending. The pending and
     * payment totals are requested in parallel, and their callbacks can finish in any order
     * relative to this one.
     */
    public void generarReporte(String tipo, int puntoVenta, int personalVenta) {
        lista.clear();
        totalPendientes();
        obtenerTotalAbonos();
        recyclerView.setAdapter(null);
        reporteDAO.reportesAdmisnitracion(getContext(), tipo, puntoVenta, personalVenta, fechaInicio, fechaFin, new DAO.OnResultadoListaConsulta<Reporte>() {
            @Override
            public void consultaSuccess(List<Reporte> lista) {
                // Dismissed before the activity check, so the dialog is closed even when the
                // fragment has been detached.
                dialogoProgreso.dismiss();
                // The response can arrive after the fragment is detached; returning here avoids
                // touching views and the fragment manager with no activity.
                if (getActivity() == null) {
                    return;
                }

                if (lista != null) {
                    // The DAO's list replaces the field, which is what the share and export
                    // buttons read.
                    ReporteAdministracionFragment.this.lista = lista;
                    layoutErrores.setVisibility(View.INVISIBLE);
                    textoTotal.setVisibility(View.VISIBLE);
                    totalReporter.setVisibility(View.VISIBLE);
                    totalPendiente.setVisibility(View.VISIBLE);
                    textoPendiente.setVisibility(View.VISIBLE);
                    totalConsignacion.setVisibility(View.VISIBLE);
                    // The adapter receives the rows, the report type and the activity's fragment
                    // manager; the four totals below are computed by the adapter from those rows.
                    reporteAdministracionAdapter = new ReporteAdministracionAdapter(lista, tipoReporte, getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(reporteAdministracionAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    totalReporter.setText("$" + decimalFormat.format(reporteAdministracionAdapter.totalLista()));
                    txtTotalContado.setText("$" + decimalFormat.format(reporteAdministracionAdapter.totalContado()));
                    txtTotalCredito.setText("$" + decimalFormat.format(reporteAdministracionAdapter.totalCredito()));
                    totalConsignacion.setText("$" + decimalFormat.format(reporteAdministracionAdapter.totalConsignacion()));
                } else {
                    // A null list resets the totals to "$0" and shows the error panel for code 16.
                    // The pending total is not reset here; its own query sets it.
                    totalReporter.setText("$0");
                    txtTotalCredito.setText("$0");
                    txtTotalContado.setText("$0");
                    totalConsignacion.setText("$0");
                    txtTotalAbonos.setText("$0");
                    mensajeError(16);
                }
            }

            @Override
            public void consultaFailed(String e, int codigo) {
                dialogoProgreso.dismiss();
                // A failed query leaves the list empty and the RecyclerView detached, and shows
                // the DAO's code in a communication error dialog.
                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Builds the report-type chooser with the current choice checked. Picking an item applies it
     * at once and closes the dialog; Cancel changes nothing.
     */
    public AlertDialog dialogoOpciones() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción:");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(opciones, opcionElegida, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                opcionElegida = which;
                tipoReporte = opciones[which];
                // For "Creditos" and "Comisiones" the salesperson filter is hidden and 0 is sent
                // in its place. personalVenta_id itself is kept, so it applies again when another
                // type is chosen.
                if (tipoReporte.equals("Creditos") || tipoReporte.equals("Comisiones")) {
                    tituloPersonalVenta.setVisibility(View.GONE);
                    spPersonalVenta.setVisibility(View.GONE);
                    generarReporte(tipoReporte, puntoVenta_id, 0);
                } else {
                    tituloPersonalVenta.setVisibility(View.VISIBLE);
                    spPersonalVenta.setVisibility(View.VISIBLE);
                    generarReporte(tipoReporte, puntoVenta_id, personalVenta_id);
                }
                txtTipoReporte.setText(tipoReporte);
                dialog.dismiss();
            }
        });

        // Html.fromHtml is used only to draw the Cancel label in red.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // Dispatches every registered click by view id; both the sheet bar and its button toggle
        // the bottom sheet.
        switch (view.getId()) {
            case R.id.layoutBarraBottomSheetAdministracion:
            case R.id.btnAccionBarraInferirorAdministracion: {
                CambioEstadoBarra();
            }
            break;
            case R.id.fabEnviarWhats: {
                // Sharing needs at least one row from the last query; otherwise an internal error
                // dialog with code 34 is shown. A new file is built on every press.
                if (lista.size() > 0) {
                    archivo = generarExcel(lista);
                    Whatsapp.getInstance(getContext()).enviarArchivo(archivo);
                } else {
                    alertDialog.crearDialogError(getContext(), 34, Constantes.errorInterno, "").show();
                }
            }
            break;
            case R.id.fabEnviarCorreo: {
                if (lista.size() > 0) {
                    dialogoCorreo().show();
                } else
                    alertDialog.crearDialogError(getContext(), 34, Constantes.errorInterno, "").show();
            }
            break;

            case R.id.fabExportar: {
                if (lista.size() > 0) {
                    // generarExcel must run first because it assigns the excel field that
                    // abrirExcel is then called on.
                    archivo = generarExcel(lista);
                    excel.abrirExcel(archivo);
                } else
                    alertDialog.crearDialogError(getContext(), 34, Constantes.errorInterno, "").show();

            }
            break;

            case R.id.layoutfechas:
            case R.id.textvFechaInicialAdministracion:
            case R.id.textvFechaFinalAdministracion:
                // The date area and both date labels all start the same start-then-end picker
                // flow.
                DateInicial();
                break;
            case R.id.txtvTipoReporteAdministracion: {
                dialogoOpciones().show();
            }
            break;
        }
    }

    /**
     * Any state other than expanded, such as collapsed or dragging, expands the sheet. Collapsing
     * also swaps the arrow icon and makes the total and pending views visible again.
     */
    private void CambioEstadoBarra() {
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            textoTotal.setVisibility(View.VISIBLE);
            totalReporter.setVisibility(View.VISIBLE);
            totalPendiente.setVisibility(View.VISIBLE);
            textoPendiente.setVisibility(View.VISIBLE);
        }
    }

    private File generarExcel(List<Reporte> lista) {
        // Creates a new ExcelStandard each time, with a file path in a fixed folder under external
        // storage named by generarNombreArchivo, and stores it in the excel field for later use by
        // the export button.
        excel = new ExcelStandard(getContext(), URI.create(Environment.getExternalStorageDirectory() + "/activachip/" + generarNombreArchivo()));
        // The header order must match the column order written by crearContenido.
        String[] encabezados = {"Folio", "Cliente", "Fecha", "Tipo de Venta", "Total"};
        return excel.generarArchivo(encabezados, crearContenido(lista));
    }

    private String generarNombreArchivo() {
        Calendar calendar = Calendar.getInstance();
        // The report type is followed by year, month, day, hour, minute and second with no
        // padding, so the number of digits changes with the values. Calendar.HOUR is the hour on a
        // 12-hour clock.
        String nombre = String.format(Locale.getDefault(), tipoReporte + "%d%d%d%d%d%d.xls",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));
        return nombre;
    }

    /**
     * Turns the rows into a table of n by 5 strings, for example 3 reports give a 3 x 5 array. A
     * null list returns null instead of an array.
     */
    private String[][] crearContenido(List<Reporte> lista) {
        String contenido[][] = null;
        if (lista != null) {
            int dimensiones[] = {lista.size(), 5};
            contenido = new String[dimensiones[0]][dimensiones[1]];
            for (int i = 0; i < lista.size(); i++) {
                contenido[i][0] = lista.get(i).getFolio();
                contenido[i][1] = lista.get(i).getCliente();
                contenido[i][2] = lista.get(i).getFecha();
                contenido[i][3] = lista.get(i).getTipoVenta();
                // The total is written with String.valueOf, not decimalFormat, so the file holds
                // the raw number without a currency sign or grouping.
                contenido[i][4] = String.valueOf(lista.get(i).getTotal());
            }
        }
        return contenido;
    }

    public void obtenerTotalAbonos() {
        // Sends the current dates and both ids as strings. A salesperson id of 0 is sent as "0",
        // including for report types that hide that filter.
        AbonoDAO.getInstance().totalAbonos(getContext(), fechaFin, fechaInicio, String.valueOf(puntoVenta_id), String.valueOf(personalVenta_id), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String s) {
                if (s != null) {
                    // The reply is parsed as a double and formatted, for example "1500" shows as
                    // "$1,500.00". A null reply shows "$0.0".
                    txtTotalAbonos.setText("$" + decimalFormat.format(Double.parseDouble(s)));
                } else {
                    txtTotalAbonos.setText("$0.0");
                }
            }

            @Override
            public void consultaFailed(String e, int codigo) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter must be Parcelable to be stored here. Only the adapter, report type and date
        // fields are saved; the spinner ids are not.
        outState.putParcelable("ADAPTER", reporteAdministracionAdapter);
        outState.putString("REPORTE", tipoReporte);
        outState.putString("FECHAINICIO", fechaInicio);
        outState.putString("FECHAFIN", fechaFin);
        outState.putInt("DIA", dia);
        outState.putInt("MES", mes);
        outState.putInt("ANIO", anio);
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is cleared right after the query starts, not when its result
        // arrives.
        generarReporte(tipoReporte, puntoVenta_id, personalVenta_id);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void totalPendientes() {
        // Only the context is passed, so this total does not use the dates, point of sale or
        // salesperson chosen on screen.
        reporteDAO.totalPendientes(getContext(), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String s) {
                if (s != null) {
                    totalPendiente.setText("$" + decimalFormat.format(Double.parseDouble(s)));
                } else {
                    totalPendiente.setText("$0.0");
                }
            }

            @Override
            public void consultaFailed(String e, int codigo) {

            }
        });
    }


    public AlertDialog dialogoCorreo() {
        // Reuses the layout of another input dialog, replacing its title, icon, keyboard type and
        // background colour for an email address.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        final EditText edtAlert = (EditText) v.findViewById(R.id.edtAlertDialogCarrito);
        TextView tituloAlert = (TextView) v.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView descripcionAlert = (TextView) v.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout layoutAlert = (RelativeLayout) v.findViewById(R.id.relativeAlert);
        layoutAlert.setBackgroundColor(getResources().getColor(R.color.colorVerdeOscuro));
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        tituloAlert.setText("Ingrese el correo electrónico");
        descripcionAlert.setText("");
        edtAlert.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ImageView imagenAlert = (ImageView) v.findViewById(R.id.imagenAlert);
        imagenAlert.setImageResource(R.drawable.ic_email);
        builder.setView(v);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepts any non-empty text other than "0", then builds a fresh file from the
                // current list and sends it by email to that address.
                if (edtAlert.getText().length() > 0 && !edtAlert.getText().toString().equals("0")) {
                    archivo = generarExcel(lista);
                    Gmail gmail = Gmail.getInstance(getContext(), edtAlert.getText().toString());
                    gmail.enviarArchivo(archivo, "Reporte Caja Marquesada", "Archivo adjunto", edtAlert.getText().toString());
                } else {
                    alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
                    // The positive button has already closed this dialog, so a new one is built
                    // and shown to ask again.
                    dialogoCorreo().show();
                }
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Starts a new LimpiarMemoria task with the context each time the fragment stops;
        // onDestroy starts another one.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
