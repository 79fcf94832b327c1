/*
 * Shows cash movements for a date range in a list, filtered by concept, movement type and user,
 * with totals in a bottom sheet. The shown list can be exported to a spreadsheet that is opened,
 * sent with the Whatsapp helper or emailed. Every filter change, whether a spinner selection, the
 * two-step date pick or pull to refresh, ends in listarCaja. listarCaja starts two total queries
 * and one list query through the DAO singletons and applies only the newest list reply. The last
 * successful list is kept in lista, and generarExcel turns it into the file held in archivo for
 * the export buttons and the email dialog.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.ixdavex.marqapp.Administracion.Adapters.CajaAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.DAO.CajaDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PersonalVentaDAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.Caja;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.Herramientas.ExcelStandard;
import com.ixdavex.marqapp.Herramientas.Gmail;
import com.ixdavex.marqapp.Herramientas.Whatsapp;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnFragmentListene;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CajaFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host callback that receives the bottom sheet and its views; it is read from the context in
     * onCreate and used at the end of onViewCreated.
     */
    private OnListenBarraInferior listenBarraInferior;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();



    private FloatingActionButton btWhatsapp, btGmail, btExcel;
    private BottomSheetBehavior sheetBehavior;
    private TextView textoTotalReporte, textoTotalRuta, txvTituloAdministracion, txtMovimiento, txtPersonal, txtPuntoVenta, txtTotalReporte, txtTotalRuta, totalCaja, textoTotalCaja;
    private LinearLayout contenedorFechas;
    private RelativeLayout barraOpciones, layoutErrores;
    private ImageView iconoError;
    private TextView tituloError, descripcionError, codigoError, solucionError;
    private AppCompatButton btBarra;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Views handed to the host together with the sheet behavior, so the host can change their
     * state along with the sheet.
     */
    private ArrayList<View> grupView;

    private OnFragmentListene fragmentListene;

    private TextView txtFechaInicial, txtFechaFinal;
    private Spinner spMovimiento, spUsuario, spConcepto;
    private RecyclerView recyclerView;




    /**
     * Start and end of the queried range; both are today on first load and are changed only
     * through the date pickers.
     */
    private Calendar fechaInicial, fechaFinal;

    //archivo generado para enviar o abrir
    private File archivo;

    /**
     * Adapters kept as fields because the spinner listeners turn a selected position back into an
     * id or name through them.
     */
    private SpinnerAdapter adapterMovimiento, adapterPersonalVenta, adapterConcepto;

    /**
     * Set by each generarExcel call; the export button opens the file through the same instance
     * that wrote it.
     */
    private ExcelStandard excel;

    //filtros de la consulta
    private int movimientoID,usuarioID;
    /**
     * Concept name sent with every query and used to load the movement types; it starts as
     * "General", the first entry of adapterConceptos.
     */
    private String tipo;

    /**
     * Formats amounts with grouping and at most two decimals, using the symbols of the default
     * locale; with comma grouping, 1234.5 shows as "1,234.5" and 1234.567 as "1,234.57".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");

    private CajaDAO cajaDAO = CajaDAO.getInstance();

    //variables de conjunto
    private List<Caja> lista = new ArrayList<>();
    private CajaAdapter cajaAdapter;
    /**
     * Number of the newest list query; replies tagged with an older number are ignored.
     */
    private int consultaCajaActual;


    public CajaFragment() { }

    /**
     * Builds a fragment with no arguments; all filter state is set up later in onViewCreated.
     */
    public static CajaFragment getInstance(){
        CajaFragment fragment = new CajaFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed cast is only logged and leaves listenBarraInferior null, so the host activity
        // has to implement OnListenBarraInferior for onViewCreated to finish.
        try{
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_caja, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onCreateOptionsMenu runs and can hide the search items.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Caja");
        actionBar.setSubtitle("Información importante");

        contenedorFechas = view.findViewById(R.id.layoutfechas);
        txtFechaInicial = view.findViewById(R.id.textvFechaInicialAdministracion);
        txtFechaFinal = view.findViewById(R.id.textvFechaFinalAdministracion);
        barraOpciones = view.findViewById(R.id.layoutBarraBottomSheetAdministracion);
        btBarra = view.findViewById(R.id.btnAccionBarraInferirorAdministracion);
        spMovimiento = view.findViewById(R.id.spinnerMovimientos);
        spUsuario = view.findViewById(R.id.spinnerPersonalVenta);
        spConcepto = view.findViewById(R.id.spinnerConcepto);
        recyclerView = view.findViewById(R.id.rcvCaja);
        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheetReportesCajaAdministracion));
        txtTotalReporte = view.findViewById(R.id.textvTotal);
        txtTotalRuta = view.findViewById(R.id.textvTotalRuta);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        textoTotalCaja = view.findViewById(R.id.textoTotalCaja);
        totalCaja = view.findViewById(R.id.textvTotalCaja);
        txvTituloAdministracion =view.findViewById(R.id.txvTituloAdministracion);
        textoTotalReporte = view.findViewById(R.id.textoTotal);
        textoTotalRuta = view.findViewById(R.id.textoTotalRuta);
        txtTotalRuta = view.findViewById(R.id.textvTotalRuta);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError=view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError=view.findViewById(R.id.txtvPosibleSolucion);
        codigoError=view.findViewById(R.id.txtvCodigoError);
        iconoError=view.findViewById(R.id.imgIconoError);
        btWhatsapp=view.findViewById(R.id.fabEnviarWhats);
        btGmail=view.findViewById(R.id.fabEnviarCorreo);
        btExcel=view.findViewById(R.id.fabExportar);
        txtMovimiento=view.findViewById(R.id.textoTipoReporte);
        txtPersonal=view.findViewById(R.id.textPersonalVenta);
        txtPuntoVenta=view.findViewById(R.id.textoPuntoVeta);
        // Starts the asynchronous user load; its spinner fills whenever the reply comes back.
        listarUsuarios();

        adapterConceptos();




        // Zero ids and "General" are the starting filters for the first query, before any spinner
        // reports a selection.
        movimientoID=0; usuarioID =0; tipo="General";
        fechaInicial=Calendar.getInstance(); fechaFinal=Calendar.getInstance();



        // Movement types depend on the concept, so they are loaded for the default concept before
        // the first list query.
        listarMovimientos(tipo);
        listarCaja();



        // Calendar months are zero-based, so one is added for display; month index 0 shows as
        // "01", and day 7 shows as "07".
        txtFechaInicial.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaInicial.get(Calendar.DATE),fechaInicial.get(Calendar.MONTH)+1,fechaInicial.get(Calendar.YEAR)));
        txtFechaFinal.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaFinal.get(Calendar.DATE),fechaFinal.get(Calendar.MONTH)+1,fechaFinal.get(Calendar.YEAR)));


        // The layout manager set here is replaced by a one-column grid each time a list reply
        // succeeds.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));



        //escuchador de eventos
        barraOpciones.setOnClickListener(this);
        contenedorFechas.setOnClickListener(this);
        btWhatsapp.setOnClickListener(this);
        btGmail.setOnClickListener(this);
        btExcel.setOnClickListener(this);
        spMovimiento.setOnItemSelectedListener(cambioMovimiento);
        spUsuario.setOnItemSelectedListener(cambioUsuario);
        spConcepto.setOnItemSelectedListener(cambioConcepto);
        swipeRefreshLayout.setOnRefreshListener(this);


        //componentes del bottomsheet
        grupView = new ArrayList<>();
        grupView.add(btBarra);
        grupView.add(txvTituloAdministracion);
        grupView.add(textoTotalReporte);
        grupView.add(textoTotalRuta);
        grupView.add(txtTotalReporte);
        grupView.add(txtTotalRuta);
        grupView.add(totalCaja);
        grupView.add(textoTotalCaja);
        // Requires listenBarraInferior to be non-null; see onCreate.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,R.layout.fragment_caja);

    }

    //maneja los mensajes de error para errores personalizados o genericos del sistema
    private void mensajeError(int codigoError) {
        // Makes the error panel visible; only a successful non-null list reply hides it again.
        layoutErrores.setVisibility(View.VISIBLE);
        //Creo el objeto tipo BuscadorErrores y mando el codigo de error, si es del sistema el mensaje = "" ó si es personalizado el mensaje = "un comentario opcional"

        BuscadorErrores buscador = new BuscadorErrores();
        // The lookup fills buscador.error, whose icon, title, description and solution are copied
        // into the panel, followed by the numeric code as text.
        buscador.erroresInternos(codigoError,"");
        iconoError.setImageResource(buscador.error.getIconoError());
        tituloError.setText(buscador.error.getTitulo());
        descripcionError.setText(buscador.error.getDescripcion());
        solucionError.setText(buscador.error.getSolucion());
        this.codigoError.setText(""+codigoError);
    }

    //maneja eventos de clic del layout
    @Override
    public void onClick(View view) {
        // All three export buttons first rebuild the file from the current lista, so exports
        // always match the last successful list reply.
        switch (view.getId()){
            case R.id.layoutBarraBottomSheetAdministracion:
                cambioEstadoBarra();
                break;
            case R.id.layoutfechas:
                cambioDeFechas();
                break;
            case R.id.fabEnviarWhats:
                // The file is built on the main thread before it is handed to the Whatsapp helper.
                archivo = generarExcel(lista);
                Whatsapp.getInstance(getContext()).enviarArchivo(archivo);
                break;
            case R.id.fabExportar:
                archivo = generarExcel(lista);
                // excel was just replaced inside generarExcel, so the file is opened by the same
                // instance that wrote it.
                excel.abrirExcel(archivo);
                break;
            case R.id.fabEnviarCorreo:
                // The file is stored in archivo before the dialog opens because the dialog's OK
                // button sends archivo later.
                archivo = generarExcel(lista);
                dialogoCorreo().show();
                break;
        }
    }


    //maneja los eventos para ver más totales en el bottomsheets o ver menos
    private void cambioEstadoBarra() {
        // Any state other than collapsed, including expanded, dragging or settling, counts as
        // open, so a click collapses the sheet and shows the totals.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED){
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            txvTituloAdministracion.setVisibility(View.GONE);
            textoTotalReporte.setVisibility(View.VISIBLE);
            textoTotalRuta.setVisibility(View.VISIBLE);
            txtTotalReporte.setVisibility(View.VISIBLE);
            txtTotalRuta.setVisibility(View.VISIBLE);
            btBarra.setVisibility(View.VISIBLE);

            totalCaja.setVisibility(View.VISIBLE);
            textoTotalCaja.setVisibility(View.VISIBLE);

        }else{
            // Expanding shows the title and hides the totals, the reverse of the collapsed branch
            // above.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
            txvTituloAdministracion.setVisibility(View.VISIBLE);
            textoTotalReporte.setVisibility(View.GONE);
            textoTotalRuta.setVisibility(View.GONE);
            txtTotalReporte.setVisibility(View.GONE);
            txtTotalRuta.setVisibility(View.GONE);
            btBarra.setVisibility(View.VISIBLE);

            totalCaja.setVisibility(View.GONE);
            textoTotalCaja.setVisibility(View.GONE);
        }
    }


    //maneja los cambios de las fechas en los datepicker
    private void cambioDeFechas() {
        // Picking dates is a chain: the start picker opens the end picker, and only a set end date
        // runs a new query.
        cambioFechaInicial();
    }

    //maneja el cambio de la fecha inicial
    private void cambioFechaInicial() {
        // The dialog opens on the current start date; Calendar and DatePicker both use zero-based
        // months, so month passes through unchanged.
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The end picker opens before the start date is stored, but it reads only
                // fechaFinal, so the order makes no difference. If the end picker is cancelled,
                // the new start date is kept but no query runs.
                cambioFechaFinal();
                fechaInicial.set(year,month,day);
                txtFechaInicial.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaInicial.get(Calendar.DATE),fechaInicial.get(Calendar.MONTH)+1,fechaInicial.get(Calendar.YEAR)));
            }
        },fechaInicial.get(Calendar.YEAR),fechaInicial.get(Calendar.MONTH),fechaInicial.get(Calendar.DATE)).show();
    }

    //maneja el cambio de la fecha final
    private void cambioFechaFinal() {
        // The end date is not checked against the start date; both are passed to the DAO as
        // chosen.
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                fechaFinal.set(year,month,day);
                txtFechaFinal.setText(String.format(Locale.getDefault(),"%02d/%02d/%04d",fechaFinal.get(Calendar.DATE),fechaFinal.get(Calendar.MONTH)+1,fechaFinal.get(Calendar.YEAR)));
                // The list is reloaded only here in the date flow, after both dates are set.
                listarCaja();
            }
        },fechaFinal.get(Calendar.YEAR),fechaFinal.get(Calendar.MONTH),fechaFinal.get(Calendar.DATE)).show();
    }

    //maneja los listener de todos los spinner
    AdapterView.OnItemSelectedListener cambioMovimiento = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter's item id becomes the filter id sent to the DAO.
            movimientoID = (int) adapterMovimiento.getItemId(i);
            listarCaja();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    AdapterView.OnItemSelectedListener cambioUsuario = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            usuarioID = (int) adapterPersonalVenta.getItemId(i);
            listarCaja();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    AdapterView.OnItemSelectedListener cambioConcepto = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The concept name, not its id, is the filter, so it has to match what the DAO expects
            // for "General", "Entrada" or "Salida".
            tipo = adapterConcepto.getItem(i).getNombre();
            // Reloading movement types replaces the movement spinner's adapter. movimientoID keeps
            // its old value until that spinner reports a selection from the new adapter.
            listarMovimientos(tipo);
            listarCaja();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };


    //lista los tipos de movimiento de la caja
    private void listarMovimientos(String tipo) {
            // The spinner is filled only on a non-null reply; on failure the old adapter stays and
            // only the prompt text changes.
            cajaDAO.listarTipoMovimiento(getContext(), tipo, new DAO.OnResultadoListaConsulta<spinnerModelo>() {
        @Override
        public void consultaSuccess(List<spinnerModelo> listaspinner) {
        if (listaspinner!= null){
            adapterMovimiento=new SpinnerAdapter(listaspinner);
            spMovimiento.setAdapter(adapterMovimiento);
        }
        }
        @Override
        public void consultaFailed(String mensaje, int codigo) {
        spMovimiento.setPrompt("Sin Resultados");
        }
        });
    }


    //lista a los usuarios del sistema
    private void listarUsuarios() {
         // Same pattern as listarMovimientos: a non-null reply installs a new adapter, and a
         // failure only sets the prompt.
         PersonalVentaDAO.getInstance().listarUsuarios(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> listaspinner) {
                if (listaspinner!=null){
                    adapterPersonalVenta=new SpinnerAdapter(listaspinner);
                    spUsuario.setAdapter(adapterPersonalVenta);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                spUsuario.setPrompt("Sin Resultados");
            }
        });
    }


    //lista los movimientos de caja
    private void listarCaja() {
        // Both total queries run on every reload without the sequence check, so their replies are
        // shown in whatever order they arrive.
        totalPendientes();
        totalCajaOficina();
        // Clears the old rows at once so they are not shown under new filters while the query is
        // running.
        recyclerView.setAdapter(null);
        // Each call takes the next sequence number. If calls 1, 2 and 3 start in quick succession
        // and reply 2 arrives after call 3 began, reply 2 is dropped because 2 is not 3.
        final int consulta = ++consultaCajaActual;
        cajaDAO.listarMovimientosCaja(getContext(), fechaInicial, fechaFinal, usuarioID, movimientoID, tipo, new DAO.OnResultadoListaConsulta<Caja>() {
            @Override
            public void consultaSuccess(List<Caja> listadatos) {
                    if (consulta != consultaCajaActual) return;
                    if (listadatos!= null) {
                        // lista is replaced only by a successful non-null reply; exports read it.
                        lista=listadatos;
                        layoutErrores.setVisibility(View.INVISIBLE);
                        cajaAdapter = new CajaAdapter(listadatos);
                        recyclerView.setAdapter(cajaAdapter);
                        // The total of the shown rows comes from the new adapter, formatted as
                        // described for decimalFormat, for example "$1,234.5".
                        txtTotalReporte.setText("$"+ decimalFormat.format(cajaAdapter.totalCaja()));
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                        txvTituloAdministracion.setVisibility(View.GONE);
                        textoTotalReporte.setVisibility(View.VISIBLE);
                        textoTotalRuta.setVisibility(View.VISIBLE);
                        txtTotalReporte.setVisibility(View.VISIBLE);
                        txtTotalRuta.setVisibility(View.VISIBLE);
                        btBarra.setVisibility(View.VISIBLE);
                        totalCaja.setVisibility(View.VISIBLE);
                        textoTotalCaja.setVisibility(View.VISIBLE);
                    }else{
                        txvTituloAdministracion.setVisibility(View.GONE);
                        textoTotalReporte.setVisibility(View.VISIBLE);
                        textoTotalRuta.setVisibility(View.VISIBLE);
                        txtTotalReporte.setVisibility(View.VISIBLE);
                        txtTotalRuta.setVisibility(View.VISIBLE);
                        btBarra.setVisibility(View.VISIBLE);
                        totalCaja.setVisibility(View.VISIBLE);
                        textoTotalCaja.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(null);
                        txtTotalReporte.setText("$0");
                        // A null list on success is shown as error 16 with a "$0" total, while the
                        // total fields stay visible.
                        mensajeError(16);
                    }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // Failures from an outdated query are ignored too, so they cannot cover newer
                // results with an error panel.
                if (consulta != consultaCajaActual) return;
                mensajeError(codigo);
            }
        });
    }

    //me genera un archivo excel dados los datos
    private File generarExcel(List<Caja> listadatos) {
        // The file goes under RegistroMarquesadaApp in external storage with a name based on the
        // current time; the path string is passed to URI.create unencoded.
        excel = new ExcelStandard(getContext(), URI.create(Environment.getExternalStorageDirectory()+"/RegistroMarquesadaApp/"+generarNombreArchivo()));
        // The five headers match, in order, the five columns filled by crearContenido.
        String[] cabeceras = {"Concepto","Descripción","Usuario","Fecha","Total"};
        return excel.generarArchivo(cabeceras,crearContenido(listadatos));
    }

    //creo el nombre del archivo
    private String generarNombreArchivo() {
        Calendar c = Calendar.getInstance();
        // Fields are not zero-padded and HOUR is the 12-hour field (0 to 11). Month index 2, day
        // 5, hour 9, minute 7 and second 30 give "Caja", the year, then "359730", then ".xls".
        return String.format(Locale.getDefault(),"Caja%d%d%d%d%d%d.xls",c.get(c.YEAR),c.get(c.MONTH)+1,c.get(c.DATE),c.get(c.HOUR),c.get(c.MINUTE),c.get(c.SECOND));
    }

    //creo el cuerpo del archivo excel
    private String[][] crearContenido(List<Caja> listadatos) {
        // Builds one row per movement: concept, description, user, date and amount as text. A null
        // list gives null instead of an empty table.
        if (listadatos!=null){
            String[][] array = new String[listadatos.size()][5];
            for (int i = 0; i < listadatos.size(); i++) {
                array[i][0] = listadatos.get(i).getTipoMovimiento();
                array[i][1] = listadatos.get(i).getDescripcion();
                array[i][2] = listadatos.get(i).getPersonalVenta();
                array[i][3] = listadatos.get(i).getFecha();
                array[i][4] = String.valueOf(listadatos.get(i).getCantidad());
            }
            return array;
        }
        return null;
    }

    //maneja el refresh de la vista
    @Override
    public void onRefresh() {
        // listarCaja only starts asynchronous queries, so the refresh indicator is turned off at
        // once rather than after the data arrives.
        listarCaja();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows the office cash total. A null reply, a value that does not parse as a number, or a
     * failed query all show "$0.0".
     */
    public void totalCajaOficina() {
        cajaDAO.totalCajaOficina(getContext(), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String totalCaja) {
                    if (totalCaja!= null){
                        try {
                            // The DAO returns the total as text, so it is parsed here before
                            // formatting; for example "2500" shows as "$2,500".
                            Double aFloat = Double.parseDouble(totalCaja);
                            CajaFragment.this.totalCaja.setText("$"+decimalFormat.format(aFloat));
                        }catch (Exception ex){
                            CajaFragment.this.totalCaja.setText("$0.0");
                        }
                    }else{
                        CajaFragment.this.totalCaja.setText("$0.0");
                    }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                CajaFragment.this.totalCaja.setText("$0.0");
            }
        });
    }

    /**
     * Shows the pending route total with the same fallbacks as totalCajaOficina, except that a
     * successful value gets a leading space before "$".
     */
    public void totalPendientes() {
        ReporteDAO.getInstance().totalPendientes(getContext(), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String totalCaja) {
                if (totalCaja!= null){
                    try {
                        Double aFloat = Double.parseDouble(totalCaja);
                        txtTotalRuta.setText(" $"+decimalFormat.format(aFloat));
                    }catch (Exception ex){
                        txtTotalRuta.setText("$0.0");
                    }
                }else{
                    txtTotalRuta.setText("$0.0");
                }

            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                CajaFragment.this.txtTotalRuta.setText("$0.0");
            }
        });
    }


    /**
     * Fixed concept choices with ids 0 to 2; only the names are used as filters, and "General"
     * matches the starting value of tipo.
     */
    public void adapterConceptos(){
        List<spinnerModelo> lista = new ArrayList<>();
        lista.add(new spinnerModelo(0,"General"));
        lista.add(new spinnerModelo(1,"Entrada"));
        lista.add(new spinnerModelo(2,"Salida"));
        adapterConcepto=new SpinnerAdapter(lista);
        spConcepto.setAdapter(adapterConcepto);
    }





    //dialog
    public AlertDialog dialogoCorreo() {
        // A new dialog view is inflated on every call, so each dialog starts with an empty field.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View convertView = inflater.inflate(R.layout.item_alertdialog_carrito, null);
        final EditText edtAlert = convertView.findViewById(R.id.edtAlertDialogCarrito);
        final TextView tituloAlert = convertView.findViewById(R.id.txtvTituloAlertDialogCarrito);
        final TextView descripcionAlert = convertView.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        final RelativeLayout colorFondo = convertView.findViewById(R.id.relativeAlert);
        colorFondo.setBackgroundColor(getResources().getColor(R.color.colorVerdeOscuro));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        tituloAlert.setText("Ingrese el correo electrónico");
        descripcionAlert.setText("");
        // The email keyboard is only an input hint; the only check on the address is the one made
        // when OK is pressed.
        edtAlert.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ImageView icono = convertView.findViewById(R.id.imagenAlert);
        icono.setImageResource(R.drawable.ic_email);


        builder.setView(convertView);
        // Not cancelable, so only the OK and Cancel buttons close the dialog.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // An address is accepted if it is not empty and is not exactly "0"; no other
                // format check is made.
                if (edtAlert.getText().length() > 0 && !edtAlert.getText().toString().equals("0")) {
                    // The typed address is passed both to build the Gmail helper and as the
                    // recipient of the file in archivo.
                    Gmail gmail = Gmail.getInstance(getContext(),edtAlert.getText().toString());
                    gmail.enviarArchivo(archivo,"Reporte Caja Marquesada","Archivo adjunto",edtAlert.getText().toString());
                }
                else {
                    // On invalid input an error dialog appears and a fresh email dialog opens
                    // again, so the user stays in the loop until a valid entry or Cancel.
                    alertDialog.crearDialogError(getContext(),1,Constantes.errorInterno,"").show();
                    dialogoCorreo().show();
                }
            }
        });

        // The negative button label is colored red through HTML markup.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onStop() {
        // LimpiarMemoria runs on stop and again on destroy, so one teardown runs it twice.
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for items that are not in the menu, so the host menu has to
        // contain both search items for them to be hidden here.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }


}
