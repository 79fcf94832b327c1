package com.ixdavex.marqapp.Ruta.Fragmentos;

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

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.ReporteAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reportes del personal de ruta: ventas, comisiones, caja, créditos o abonos entre dos fechas.
 * La barra inferior muestra el total general y los de crédito, contado y consignación.
 */
public class ReporteFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private PersonalVenta personalVenta;

    private Button btnTipoReporte;
    private TextView txtTipoReporte, textTituloReporte, txtvTotalContado, txtvTotalCredito, txtvTotalConsignacion, txtvTotalGeneral;
    private LinearLayout layoutTipoReporte, layoutFechasRuta;
    private Vibracion vibracion = new Vibracion();

    private Button btnAccionBarraInferiror;
    private TextView txvTituloBottomSheetReportes;
    private BottomSheetBehavior sheetBehavior;
    private RelativeLayout layoutBarraBottomSheetReportes;

    private RecyclerView recyclerView;
    private ReporteDAO reporteDAO = ReporteDAO.getInstance();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReporteAdapter reporteAdapter;
    private TextView edtFechaInicio;
    private TextView edtFechaFin;
    private Button btnFechaInicial;
    private OnListenBarraInferior listenBarraInferior;
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    private String[] opciones;
    private String tipoReporte;
    private int opcionElegida;
    private int dia, mes, anio;
    private Calendar calendar = Calendar.getInstance();

    private ArrayList<View> grupView;

    private String fechaInicio, fechaFin;
    private ArrayList<Reporte> listaReporte;
    private Bundle estadoGuardado;

    public static ReporteFragment getInstance(PersonalVenta personalVenta){
        ReporteFragment reporteFragment = new ReporteFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        reporteFragment.setArguments(args);
        return reporteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }
        // Tras una rotación onViewCreated muestra el reporte guardado en vez de pedir el de hoy
        estadoGuardado = savedInstanceState;

        try {
            // RutaActivity implementa OnListenBarraInferior y recibe la barra para el botón atrás
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_reportes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Reportes");
        actionBar.setSubtitle("Tu información");

        /** FECHA ACTUAL **/
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        mes = calendar.get(Calendar.MONTH) + 1;
        anio = calendar.get(Calendar.YEAR);
        // Consulta en año/mes/día sin ceros; en pantalla día/mes/año con ceros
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
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvReporter);

        /* DECLARACION DE EDIT DATE PICKER */
        btnFechaInicial = (Button) view.findViewById(R.id.btnSeleccionarFecha);
        btnTipoReporte = (Button) view.findViewById(R.id.btnTipoReporte);

        /* DECLARACION DE TEXT VIEW DATE PICKER*/
        edtFechaInicio = (TextView) view.findViewById(R.id.txtvFechaInicial);
        edtFechaFin = (TextView) view.findViewById(R.id.txtvFechaFinal);
        txtTipoReporte = (TextView) view.findViewById(R.id.txtvTipoReporte);

        edtFechaInicio.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes, anio));
        edtFechaFin.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes, anio));

        /** LISTENERS **/
        btnFechaInicial.setOnClickListener(this);
        btnTipoReporte.setOnClickListener(this);

        btnAccionBarraInferiror.setOnClickListener(this);
        txvTituloBottomSheetReportes.setOnClickListener(this);
        txtvTotalGeneral.setOnClickListener(this);
        layoutBarraBottomSheetReportes.setOnClickListener(this);

        txtTipoReporte.setOnClickListener(this);
        layoutTipoReporte.setOnClickListener(this);
        edtFechaInicio.setOnClickListener(this);
        edtFechaFin.setOnClickListener(this);
        layoutFechasRuta.setOnClickListener(this);

        // El reporte inicial es de ventas; el tipo se cambia con el diálogo de opciones
        tipoReporte = "Ventas";
        listaReporte = null;
        if (estadoGuardado != null){
            tipoReporte = estadoGuardado.getString("TIPO");
            opcionElegida = estadoGuardado.getInt("OPCION");
            fechaInicio = estadoGuardado.getString("FECHA_INICIO");
            fechaFin = estadoGuardado.getString("FECHA_FIN");
            edtFechaInicio.setText(estadoGuardado.getString("TEXTO_INICIO"));
            edtFechaFin.setText(estadoGuardado.getString("TEXTO_FIN"));
            listaReporte = estadoGuardado.getParcelableArrayList("LISTA");
            estadoGuardado = null;
        }
        txtTipoReporte.setText(tipoReporte);

        txtvTotalContado.setVisibility(View.GONE);
        txtvTotalConsignacion.setVisibility(View.GONE);
        txtvTotalCredito.setVisibility(View.GONE);

        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (listaReporte == null){
            generarReporte(fechaInicio, fechaFin, RutaReporte());
        } else {
            mostrarReporte(listaReporte, tipoReporte);
        }

        // Mismo orden que espera RutaActivity.onBackPressed para R.layout.layout_reportes:
        // botón, título, total general, crédito, contado y consignación
        grupView = new ArrayList<>();
        grupView.add(btnAccionBarraInferiror);
        grupView.add(txvTituloBottomSheetReportes);
        grupView.add(txtvTotalGeneral);
        grupView.add(txtvTotalCredito);
        grupView.add(txtvTotalContado);
        grupView.add(txtvTotalConsignacion);

        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, R.layout.layout_reportes);
    }

    public AlertDialog dialogoOpciones(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción:");
        builder.setCancelable(false);

        // Solo el Encargado tiene reporte de comisiones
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
                txtTipoReporte.setText(tipoReporte);
                generarReporte(fechaInicio, fechaFin, RutaReporte());
                dialog.dismiss();
            }
        });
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
        swipeRefreshLayout.setRefreshing(false);
        generarReporte(fechaInicio, fechaFin, RutaReporte());
    }

    public void generarReporte(String fechaInicio, String fechaFin, String path){
        // El tipo se fija al pedir el reporte: el adaptador lo usa para sus etiquetas y detalles
        final String tipo = tipoReporte;
        reporteDAO.reportes(getContext(), String.valueOf(personalVenta.getId()), fechaInicio, fechaFin, path, new DAO.OnResultadoListaConsulta<Reporte>() {
            @Override
            public void consultaSuccess(List<Reporte> lista) {
                if (lista != null){
                    mostrarReporte(new ArrayList<>(lista), tipo);
                } else {
                    listaReporte = null;
                    reporteAdapter = null;
                    recyclerView.setAdapter(null);
                    limpiarTotales();
                    mensajeError(16);
                }
            }

            @Override
            public void consultaFailed(String resultado, int codigo) {
                listaReporte = null;
                reporteAdapter = null;
                recyclerView.setAdapter(null);
                limpiarTotales();
                mensajeError(codigo);
            }
        });
    }

    /** Muestra las filas de un reporte del tipo dado, con sus totales en la barra inferior. */
    private void mostrarReporte(ArrayList<Reporte> lista, String tipo){
        if (getActivity() == null){
            return;
        }
        listaReporte = lista;
        layoutErrores.setVisibility(View.INVISIBLE);
        reporteAdapter = new ReporteAdapter(lista, tipo, getActivity().getSupportFragmentManager());
        recyclerView.setAdapter(reporteAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);

        // Los totales del adaptador se suman sobre sus campos: se piden una sola vez
        txtvTotalGeneral.setText("Total: $" + decimalFormat.format(reporteAdapter.totalReporte()));
        txtvTotalCredito.setText("Crédito: $" + decimalFormat.format(reporteAdapter.totalCredito()));
        txtvTotalContado.setText("Contado: $" + decimalFormat.format(reporteAdapter.totalContado()));
        txtvTotalConsignacion.setText("Consignación: $" + decimalFormat.format(reporteAdapter.totalConsigna()));

        txvTituloBottomSheetReportes.setVisibility(View.GONE);
        txtvTotalGeneral.setVisibility(View.VISIBLE);
        txtvTotalCredito.setVisibility(View.VISIBLE);
        txtvTotalContado.setVisibility(View.VISIBLE);
        txtvTotalConsignacion.setVisibility(View.VISIBLE);
    }

    private void limpiarTotales(){
        txtvTotalGeneral.setText("Total: $" + decimalFormat.format(0));
        txtvTotalCredito.setText("Crédito: $" + decimalFormat.format(0));
        txtvTotalContado.setText("Contado: $" + decimalFormat.format(0));
        txtvTotalConsignacion.setText("Consignación: $" + decimalFormat.format(0));
    }

    public void DateInicial(){
        final DatePickerDialog fecha = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                month = month + 1;
                fechaInicio = year + "/" + month + "/" + dayOfMonth;
                edtFechaInicio.setText(String.format("%1$02d/%2$02d/%3$04d", dayOfMonth, month, year));
                anio = year;
                mes = month;
                dia = dayOfMonth;
                // La fecha final se pide enseguida y con ella se genera el reporte
                DateFinal();
            }
        }, anio, mes - 1, dia);
        fecha.show();
        fecha.setCanceledOnTouchOutside(false);
    }

    public void DateFinal(){
        final DatePickerDialog fecha = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                month = month + 1;
                fechaFin = year + "/" + month + "/" + dayOfMonth;
                edtFechaFin.setText(String.format("%1$02d/%2$02d/%3$04d", dayOfMonth, month, year));
                anio = year;
                mes = month;
                dia = dayOfMonth;
                generarReporte(fechaInicio, fechaFin, RutaReporte());
            }
        }, anio, mes - 1, dia);
        fecha.show();
        fecha.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem search = menu.findItem(R.id.itemBuscar);
        search.setVisible(false);
        MenuItem search1 = menu.findItem(R.id.itemBuscarNormal);
        search1.setVisible(false);
    }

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
                txvTituloBottomSheetReportes.setVisibility(View.VISIBLE);
                txtvTotalGeneral.setVisibility(View.GONE);
                txtvTotalCredito.setVisibility(View.GONE);
                txtvTotalContado.setVisibility(View.GONE);
                txtvTotalConsignacion.setVisibility(View.GONE);

                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED){
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                    txvTituloBottomSheetReportes.setText(R.string.titulo_reportes);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    txvTituloBottomSheetReportes.setText("Generar Reporte");
                    // Con un reporte cargado la barra cerrada muestra los totales
                    if (reporteAdapter != null){
                        txvTituloBottomSheetReportes.setVisibility(View.GONE);
                        txtvTotalGeneral.setVisibility(View.VISIBLE);
                        txtvTotalCredito.setVisibility(View.VISIBLE);
                        txtvTotalContado.setVisibility(View.VISIBLE);
                        txtvTotalConsignacion.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void mensajeError(int i){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(i, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(i + "");
    }

    /**
     * Script del servidor para el tipo de reporte elegido (valores de reportesRutaEncargado).
     */
    public String RutaReporte(){
        switch (tipoReporte){
            case "Comisiones":
                return "listarComisiones.php";
            case "Caja":
                return "listarCaja.php";
            case "Creditos":
                return "listarCreditos.php";
            case "Abonos":
                return "listarAbonos.php";
            default:
                return "listarVentas.php";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (estadoGuardado != null){
            // Restaurado en la pila sin llegar a mostrarse: se guarda otra vez lo recibido
            outState.putAll(estadoGuardado);
            return;
        }
        // Lo que la pantalla muestra: las filas, su tipo y las fechas; los totales salen de las filas
        outState.putParcelableArrayList("LISTA", listaReporte);
        outState.putString("TIPO", tipoReporte);
        outState.putInt("OPCION", opcionElegida);
        outState.putString("FECHA_INICIO", fechaInicio);
        outState.putString("FECHA_FIN", fechaFin);
        outState.putString("TEXTO_INICIO", edtFechaInicio.getText().toString());
        outState.putString("TEXTO_FIN", edtFechaFin.getText().toString());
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
