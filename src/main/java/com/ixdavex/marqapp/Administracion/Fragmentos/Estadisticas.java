/*
 * Shows an administrator's statistics screen: a bottom sheet of report filters, a paged set of
 * three charts and a results list, all filled from report queries bounded by a start and an end
 * date. The chosen report name in opcionReporte is the single switch point. TipoReporte reads it,
 * reshapes the labels and filter widgets for that report, refreshes the per-route earnings list
 * and runs one of four queries. Each query builds a JSON body from the shared filter fields
 * (dates, selected point of sale, sales direction, article category and client type). On success a
 * query swaps the list adapter, rebuilds the chart pages and collapses the sheet, while failures
 * go to an error panel. Spinner picks, radio buttons, the report picker dialog and the end-date
 * picker all lead back to TipoReporte or a single query, so those fields must be set before the
 * queries read them.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.ixdavex.marqapp.Administracion.Adapters.ArticulosMasVendidosAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.EstadisticasAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.ReporteChipsEstadisticas;
import com.ixdavex.marqapp.Administracion.Adapters.ReporteMejoresClientes;
import com.ixdavex.marqapp.Administracion.Adapters.RutasMasVendedorasAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerTitulosAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.Graficas;
import com.ixdavex.marqapp.Entidades.ReporteGanancias;
import com.ixdavex.marqapp.Entidades.ReporteVendidosEstadisticas;
import com.ixdavex.marqapp.Entidades.Utilidades;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that listens both to chart value taps and to clicks on its filter widgets, with a
 * single onClick that dispatches on the view id.
 */
public class Estadisticas extends Fragment implements OnChartValueSelectedListener , View.OnClickListener {

    private TextView texvTitulo;
    private BottomSheetBehavior sheetBehavior;
    private LineChart grafica;
    private RecyclerView recyclerView;
    private RecyclerView rcvUtilidades;
    /**
     * Chart labels that onValueSelected reads as yyyy-MM-dd dates, indexed by the x value of the
     * tapped point. The chips and clients queries clear this list together with valoresGrafica.
     */
    private ArrayList<String> etiquetasGrafica = new ArrayList<>();
    private ArrayList<Integer> valoresGrafica = new ArrayList<>();
    private List<ReporteVendidosEstadisticas> lista;
    private TextView textoTipoReporte,textoGanancias,textoEquipo,textoCantidad,textoPedidos,textoTotalRutas,textoGraficas,textoArticulos,tituloFiltroRutas;
    private CardView contenedorUtilidades, tbvUtilidad;
    private RelativeLayout contenedorSecundario, ContenedorPrincipal, contenedorListaVendidos;
    private ArticulosMasVendidosAdapter adapter;
    private RadioGroup grupoRadioButtonClientes;
    private RadioButton rdPedido,rbMas,rbMenos,rdbVentas,rdbGeneral;
    private LinearLayout layoutfechas,layoutTipoReporte;
    private ImageButton btnSiguiente,btnAnterior,btnExpandirMasVendidos,btnExpandirUtilidad;
    private TextView texvSelecionTipoReporte,textvTituloGrafica;
    private SpinnerAdapter spinnerAdapter;
    private Spinner spinnerRutas,spinnerOpcionesTitulos;
    private ReporteChipsEstadisticas adapterChips;
    private ReporteMejoresClientes adapterClietes;
    private RadioGroup radioGroupVentas;
    private TabPagerAdapter tabPagerAdapter;
    private RelativeLayout layoutErrores,contendoSpinner;
    private TextView tituloError,descripcionError,solucionError,codigoError;
    private ImageView iconoError;
    private SpinnerTitulosAdapter spinnerTitulosAdapter;
    private ArrayList<String> marcarProducto = new ArrayList<>();
    /**
     * Shared singleton that runs every report query; each call takes the context, a JSON body and
     * a callback.
     */
    private ReporteDAO reporteDAO = ReporteDAO.getInstance();
    private int fechaPrimerReporte;
    //---FECHAS---
    private TextView textvFechaInicialEstadisticas,textvFechaFinalEstadisticas;
    /**
     * Date fields keep the month 1-based. dia, mes and anio start as today and later hold the last
     * picked date, and the Past trio holds the day seven days back. opcionTituloSpinner is the id
     * of the chosen category entry.
     */
    private int dia,mes,anio,diaPast,mesPast,anioPast,opcionTituloSpinner;
    /**
     * Report range as unpadded year/month/day text, sent as fechaInicial and fechaFinal in every
     * request body.
     */
    private String fechaInicio,fechaFin;
    private Button btnAccionBarraInferiror;
    private LinearLayout layoutBarraBottomSheetReportes;
    private TextView txvTituloBottomSheetReportes;
    private NestedScrollView scroller;
    private ViewPager vpGraficasEstadisticas;
    private ArrayList<String> ruta = new ArrayList<>();
    private ArrayList<Integer> cantidadChips = new ArrayList<>();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Id of the point of sale picked in spinnerRutas, sent as puntoVenta_id. It stays 0 until the
     * spinner reports a selection.
     */
    private int PuntoVenta_id;
    /**
     * PuntoVenta is the picked point-of-sale name used in titles. tipoReporteArticulos is the
     * category sent as categoria and stays null until the category spinner reports.
     */
    private String PuntoVenta = "", tipoReporteArticulos;
    /**
     * Values sent as tipo: "mas" or "menos" for the sellers report, and "Pedido", "Venta" or
     * "General" for the best clients report.
     */
    private String tipoReporteVenta = "mas" ,tipoReporteCliente ="Pedido";
    private boolean estadoMasVendiddos = true,estadoMasUtilidades = true;
    private int posionItemY = 0,posionInicial = 0;
    private Animation animacionEstadisticas;
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private EstadisticasAdapter estadisticasAdapter;
    /**
     * Current report name. It must match one of the four option texts in FiltarTipoReporte
     * exactly, because TipoReporte switches on the string.
     */
    private String opcionReporte = "Reporte Articulos";
    private RutasMasVendedorasAdapter rutasMasVendedorasAdapter;



    public Estadisticas() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager adapter sits on the child fragment manager, so the chart fragments it holds
        // are nested in this fragment. It is created once per instance, then cleared and refilled
        // by each report.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_estadisticas_admin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so that onCreateOptionsMenu runs for this fragment and can hide the search items.
        setHasOptionsMenu(true);
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added to keep mes in the 1 to 12 range used in
        // text and requests.
        mes = calendar.get(Calendar.MONTH) + 1;
        anio = calendar.get(Calendar.YEAR);
        //-----FECHA DE HACE 7 DIAS
        Calendar fecha = Calendar.getInstance();
        // Subtracting seven from the day field rolls the month and year back as needed, so the
        // default range is the last week ending today.
        fecha.add(Calendar.DAY_OF_MONTH, -7);
        fecha.add(Calendar.MONTH,0);
        fecha.add(Calendar.YEAR,0);
        diaPast = fecha.get(Calendar.DAY_OF_MONTH);
        mesPast = fecha.get(Calendar.MONTH) + 1;
        anioPast = fecha.get(Calendar.YEAR);
        // Request dates are unpadded year/month/day strings. The labels below show day/month/year
        // with two-digit day and month and a four-digit year, so a single-digit day is one digit
        // here but two on screen.
        fechaInicio = anioPast + "/" + mesPast + "/" + diaPast;
        fechaFin = anio + "/" + mes + "/" + dia;
        // Bottom sheet holding the filters. onClick toggles it, and each successful report
        // collapses it to reveal the results.
        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.BottomSheetBarraBottomSheetReportes));
        grafica = (LineChart) view.findViewById(R.id.graficaMasVendidos);


        recyclerView = (RecyclerView) view.findViewById(R.id.rcvMasVendidos);
        rcvUtilidades = (RecyclerView) view.findViewById(R.id.rcvUtilidades);
        textoGanancias = (TextView) view.findViewById(R.id.textoGanancias);
        textoGraficas = (TextView) view.findViewById(R.id.textoGraficas);
        textoArticulos = (TextView) view.findViewById(R.id.textoArticulos);
        tituloFiltroRutas = (TextView) view.findViewById(R.id.tituloFiltroRutas);
        contenedorUtilidades = (CardView) view.findViewById(R.id.contenedorUtilidades);
        contenedorSecundario = (RelativeLayout) view.findViewById(R.id.contenedorSecundario);
        textoTotalRutas = (TextView) view.findViewById(R.id.textoTotalRutas);
        grupoRadioButtonClientes = (RadioGroup) view.findViewById(R.id.grupoRadioButtonClientes);
        rdPedido = (RadioButton) view.findViewById(R.id.rdPedido);
        rdbVentas = (RadioButton) view.findViewById(R.id.rdbVentas);
        rdbGeneral = (RadioButton) view.findViewById(R.id.rdbGeneral);
        layoutfechas = (LinearLayout) view.findViewById(R.id.layoutfechas);
        layoutTipoReporte = (LinearLayout) view.findViewById(R.id.layoutTipoReporte);
        btnSiguiente = (ImageButton) view.findViewById(R.id.btnSiguiente);
        btnAnterior = (ImageButton) view.findViewById(R.id.btnAnterior);
        texvSelecionTipoReporte = (TextView) view.findViewById(R.id.texvSelecionTipoReporte);
        spinnerRutas = (Spinner) view.findViewById(R.id.spinnerRutas);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        ContenedorPrincipal = (RelativeLayout) view.findViewById(R.id.ContenedorPrincipal);
        layoutBarraBottomSheetReportes = (LinearLayout)view.findViewById(R.id.layoutBarraBottomSheetReportes);
        textvFechaInicialEstadisticas = (TextView) view.findViewById(R.id.textvFechaInicialEstadisticas);
        textvFechaFinalEstadisticas = (TextView) view.findViewById(R.id.textvFechaFinalEstadisticas);
        btnAccionBarraInferiror = (Button) view.findViewById(R.id.btnAccionBarraInferiror);
        scroller = (NestedScrollView) view.findViewById(R.id.scrollView);
        texvTitulo = (TextView)view.findViewById(R.id.texvTitulo);
        textvTituloGrafica = (TextView)view.findViewById(R.id.textvTituloGrafica);
        textoTipoReporte = (TextView) view.findViewById(R.id.texvTipoReporteCard);
        textoEquipo =(TextView)view.findViewById(R.id.textoEquipo);
        textoCantidad = (TextView)view.findViewById(R.id.textoCantidad);
        textoPedidos = (TextView) view.findViewById(R.id.textoPedidos);
         tbvUtilidad = (CardView)view.findViewById(R.id.tbvUtilidad);
        textvFechaInicialEstadisticas.setText(String.format("%1$02d/%2$02d/%3$04d", diaPast, mesPast,anioPast));
        textvFechaFinalEstadisticas.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes,anio));
        radioGroupVentas = (RadioGroup)view.findViewById(R.id.grupoRadioButtonFiltro);
        rbMas = (RadioButton)view.findViewById(R.id.rdMasVendido);
        rbMenos = (RadioButton)view.findViewById(R.id.rdbMenosVendidos);
        spinnerOpcionesTitulos = (Spinner)view.findViewById(R.id.spinnerOpciones);
        contendoSpinner = (RelativeLayout)view.findViewById(R.id.contendoSpinner);
        vpGraficasEstadisticas = (ViewPager)view.findViewById(R.id.viewPagerGraficas);
        //Inicializar como expandido
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        layoutBarraBottomSheetReportes.setOnClickListener(this);
        layoutfechas.setOnClickListener(this);
        btnAccionBarraInferiror.setOnClickListener(this);
        rbMas.setOnClickListener(this);
        rbMenos.setOnClickListener(this);
        texvSelecionTipoReporte.setOnClickListener(this);
        rdbGeneral.setOnClickListener(this);
        rdbVentas.setOnClickListener(this);
        rdPedido.setOnClickListener(this);
        layoutTipoReporte.setOnClickListener(this);
        btnAnterior.setOnClickListener(this);
        btnSiguiente.setOnClickListener(this);
        // The results list uses a one-column grid. Each report swaps only the adapter and keeps
        // this layout manager.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // Loads the points of sale into spinnerRutas asynchronously. Once filled, the spinner
        // reports its first entry, which sets the point of sale and runs the current report.
        consultaPV();
        //SPINNER LOS TIPOS
        spinnerTitulos();

        spinnerRutas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every pick, including the first automatic one, stores the point of sale and
                // reruns the whole current report, earnings list included.
                PuntoVenta_id = spinnerAdapter.getItem(i).getId();
                PuntoVenta = spinnerAdapter.getItem(i).getNombre();
                TipoReporte(opcionReporte);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerOpcionesTitulos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                opcionTituloSpinner = spinnerTitulosAdapter.getItem(i).getId();
                // The category sent to the server comes from the entry id, not its label, so the
                // label "Teléfonos" is sent as "Telefonos". An id outside 0 to 2 keeps the
                // previous category.
                switch (opcionTituloSpinner){
                    case 0:
                        tipoReporteArticulos = "Telefonos";
                        break;
                    case 1:
                        tipoReporteArticulos = "Kit";
                        break;
                    case 2:
                        tipoReporteArticulos = "Accesorios";
                        break;
                }
                TipoReporte(opcionReporte);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Casts the host to AppCompatActivity and sets a fixed title and subtitle on its support
        // action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Estadisticas");
        actionBar.setSubtitle("Información financiera de la empresa");
    }

    //GRAFICA

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The tapped point's x value, truncated to int, indexes the label list; x 2.0 shows the
        // weekday text of the third label. With no labels nothing is shown.
        if (etiquetasGrafica.size() > 0) {
            Toast.makeText(getContext(), Estadisticas.this.getDiaSemana(etiquetasGrafica.get((int) e.getX())), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns a yyyy-MM-dd string into Spanish text of the form "<weekday> <day> de <month> del
     * <year>", with the day unpadded.
     */
    public String getDiaSemana(String date) {
        String salida;
        Date fecha = null;
        // Parsing expects dashes, unlike the slash form used for request dates.
        SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
        // A parse failure is only logged, and fecha then stays null when it is handed to setTime.
        try {
            fecha = formatoDelTexto.parse(date);
        } catch (ParseException ex) {
            System.err.println("No se ha podido parsear la fecha.");
            ex.printStackTrace();
        }

        String diaSemana = null;
        String mes = null;
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(fecha);
        int anio = c.get(c.YEAR);
        int day = c.get(c.DAY_OF_MONTH);
        int dia = c.get(c.DAY_OF_WEEK);
        // MONTH is zero-based, so one is added to match the 1 to 12 cases of the switch below.
        int month = c.get(c.MONTH) + 1;

        // Maps the Calendar weekday constant to its Spanish name; any other value yields null.
        diaSemana = dia == Calendar.SUNDAY ? "Domingo" :
                dia == Calendar.MONDAY ? "Lunes" :
                        dia == Calendar.TUESDAY ? "Martes" :
                                dia == Calendar.WEDNESDAY ? "Miercoles" :
                                        dia == Calendar.THURSDAY ? "Jueves" :
                                                dia == Calendar.FRIDAY ? "Viernes" :
                                                        dia == Calendar.SATURDAY ? "Sabado" :
                                                                null;

        switch (month) {
            case 1:
                mes = "Enero";
                break;
            case 2:
                mes = "Febrero";
                break;
            case 3:
                mes = "Marzo";
                break;
            case 4:
                mes = "Abril";
                break;
            case 5:
                mes = "Mayo";
                break;
            case 6:
                mes = "Junio";
                break;
            case 7:
                mes = "Julio";
                break;
            case 8:
                mes = "Agosto";
                break;
            case 9:
                mes = "Septiembre";
                break;
            case 10:
                mes = "Octubre";
                break;
            case 11:
                mes = "Noviembre";
                break;
            case 12:
                mes = "Diciembre";
                break;
        }

        salida = diaSemana + " " + day + " de " + mes + " del " + anio;
        return salida;
    }

    /**
     * Body for the sellers query: the date range, the selected point of sale id, "mas" or "menos"
     * as tipo and the category text as categoria.
     */
    public String jsonVendidos() {
        JSONObject jData = null;
        try {
            jData = new JSONObject();
            jData.put("fechaInicial", fechaInicio);
            jData.put("fechaFinal", fechaFin);
            jData.put("puntoVenta_id", PuntoVenta_id);
            jData.put("tipo", tipoReporteVenta);
            jData.put("categoria", tipoReporteArticulos);
        } catch (JSONException e) {

        }
        return jData.toString();
    }

    /**
     * Body for the earnings query. It holds only the date range, so earnings are not filtered by
     * point of sale or category.
     */
    public String jsonGanacias() {
        JSONObject jData = null;
        try {
            jData = new JSONObject();
            jData.put("fechaInicial", fechaInicio);
            jData.put("fechaFinal", fechaFin);
        } catch (JSONException e) {

        }
        return jData.toString();
    }

    /**
     * Date-only body, passed by TipoReporte to the chips report.
     */
    public String jsonReporteFechas() {
        JSONObject jData = null;
        try {
            jData = new JSONObject();
            jData.put("fechaInicial", fechaInicio);
            jData.put("fechaFinal", fechaFin);
        } catch (JSONException e) {

        }
        return jData.toString();
    }

    /**
     * Body for the best clients query: the date range, the point of sale id and the client type as
     * tipo.
     */
    public String jsonMejoresClientes() {
        JSONObject jData = null;
        try {
            jData = new JSONObject();
            jData.put("fechaInicial", fechaInicio);
            jData.put("fechaFinal", fechaFin);
            jData.put("puntoVenta_id", PuntoVenta_id);
            jData.put("tipo", tipoReporteCliente);
        } catch (JSONException e) {

        }
        return jData.toString();
    }

    /**
     * Date-only body for the sales-by-route report.
     */
    public String jsonRutaMasVendedoras() {
        JSONObject jData = null;
        try {
            jData = new JSONObject();
            jData.put("fechaInicial", fechaInicio);
            jData.put("fechaFinal", fechaFin);
        } catch (JSONException e) {

        }
        return jData.toString();
    }

    /**
     * Fills the per-route earnings list, with the result's articles list setting the rows. For
     * each route in it, the earnings, profit, subsidy and sales totals and the article count are
     * looked up by route name in the other lists. A route missing from a list gets 0 for that
     * column: one present in articles and sales but absent from subsidy gets subsidio 0.0. A
     * failed query leaves the list as it was.
     */
    private void reporteGanancias() {
        //CONSULTA PARA OBTENER EL TOTAL DE RUTAS
        final String json = jsonGanacias();
        reporteDAO.reporteGananciasEstadisticas(getContext(), json, new DAO.OnResultadoConsulta<Utilidades>() {
            @Override
            public void consultaSuccess(Utilidades resultado) {
                if (resultado != null) {
                    List<Utilidades> listaUtilidades = new ArrayList<>();
                    //MANDAR A CARGAR ESA INFORMACION A LA LISTA
                    for(int i =0; i < resultado.getListaArticulos().size();i++){
                        String ruta = resultado.getListaArticulos().get(i).getRuta();
                        double ganancias =    obtenerInformacionGanancias(resultado.getListaGanancias(),ruta);
                        double utilidades =   obtenerInformacionGanancias(resultado.getListaUtilidades(),ruta);
                        double subsidio =     obtenerInformacionGanancias(resultado.getListaSubsidio(),ruta);
                        double ventas =       obtenerInformacionGanancias(resultado.getListaVentas(),ruta);
                        int Articulos =       obtenerCantidadArticulos(resultado.getListaArticulos(),ruta);
                        listaUtilidades.add(new Utilidades(ruta,ganancias,utilidades,subsidio,Articulos,ventas));
                        //CARGAR AL RV ROCENTAJES
                        estadisticasAdapter = new EstadisticasAdapter(listaUtilidades);
                        rcvUtilidades.setAdapter(estadisticasAdapter);
                        rcvUtilidades.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {

            }
        });
    }

    private void reporteVendidos() {
        // The more/less radio group belongs to this report, so it is shown whenever the article
        // query starts.
        radioGroupVentas.setVisibility(View.VISIBLE);
        final String json = jsonVendidos();
        reporteDAO.reporteVendidosestadisticas(getContext(), json, new DAO.OnResultadoListaConsulta<ReporteVendidosEstadisticas>() {
            @Override
            public void consultaSuccess(List<ReporteVendidosEstadisticas> resultado) {
                if (resultado != null) {
                    contenedorSecundario.setVisibility(View.VISIBLE);
                    List<Graficas> grafica = new ArrayList<>();
                    for (int i = 0; i < resultado.size(); i++) {
                        // Each chart point is labelled "categoria marca modelo" and carries the
                        // sold quantity and the invoice price.
                        grafica.add(new Graficas(resultado.get(i).getCategoria() + " " + resultado.get(i).getMarca() + " " + resultado.get(i).getModelo(), resultado.get(i).getCantidad(),resultado.get(i).getPrecioFactura()));
                    }

                    ContenedorPrincipal.setVisibility(View.VISIBLE);
                    layoutErrores.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    adapter = new ArticulosMasVendidosAdapter(resultado);
                    recyclerView.setAdapter(adapter);
                    // Old chart pages are dropped before three new ones are added: points, pie and
                    // bars, all over the same data and tagged with the report kind.
                    tabPagerAdapter.limpiarAdapter();
                    vpGraficasEstadisticas.removeAllViews();
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica, "GraficaPuntos","Articulos"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica, "GraficaPastel","Articulos"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica, "GraficaBarras","Articulos"), null);
                    vpGraficasEstadisticas.setAdapter(tabPagerAdapter);
                    // A limit of 3 keeps all three chart pages alive off-screen, so flipping
                    // between them does not rebuild them.
                    vpGraficasEstadisticas.setOffscreenPageLimit(3);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                // The code from the failed query selects the message that mensajeError shows.
                mensajeError(codigo);
            }
        });
    }

    /**
     * Loads chips sold per route for the given body and shows them in the list and the charts,
     * with one chart point per route and its quantity. A null result shows internal error 18 in
     * place of the results.
     */
    public void reporteVentaChips(String json) {
        layoutErrores.setVisibility(View.GONE);
        reporteDAO.reporteVentasChips(getContext(), json, new DAO.OnResultadoListaConsulta<ReporteVendidosEstadisticas>() {
            @Override
            public void consultaSuccess(List<ReporteVendidosEstadisticas> resultado) {
                if (resultado != null) {
                    // Clears the chart label and value lists this fragment keeps, so no labels
                    // from an earlier report remain.
                    valoresGrafica.clear();
                    etiquetasGrafica.clear();
                    adapterChips = new ReporteChipsEstadisticas(resultado);
                    recyclerView.setAdapter(adapterChips);
                    ContenedorPrincipal.setVisibility(View.VISIBLE);
                    layoutErrores.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    contenedorSecundario.setVisibility(View.VISIBLE);
                    List<Graficas> grafica = new ArrayList<>();
                    for (int i = 0; i < resultado.size(); i++) {
                        grafica.add(new Graficas(resultado.get(i).getRuta(),resultado.get(i).getCantidad()));
                    }
                    tabPagerAdapter.limpiarAdapter();
                    vpGraficasEstadisticas.removeAllViews();
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaPuntos","Chips"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaPastel","Chips"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaBarras","Chips"), null);
                    vpGraficasEstadisticas.setAdapter(tabPagerAdapter);
                    vpGraficasEstadisticas.setOffscreenPageLimit(3);

                } else mensajeError(18);
            }
            @Override
            public void consultaFailed(String mensaje, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    /**
     * Loads sales per route. The response is an array whose first object holds a "total" array of
     * routes, each with nombre, pedido, venta and total. An empty "total" array leaves the screen
     * unchanged, and a failed query is ignored.
     */
    public void reporteRutasMasVendedoras() {
        final String json = jsonRutaMasVendedoras();
        reporteDAO.reporteRutasMasVendedoras(getContext(), json, new DAO.OnResultadoConsulta<JSONArray>() {
            @Override
            public void consultaSuccess(JSONArray resultado) {
                if (resultado != null) {
                    try {
                        JSONObject objeto = resultado.getJSONObject(0);
                        JSONArray jsonArray = objeto.getJSONArray("total");
                        if (jsonArray.length() > 0) {
                            // These reads only require the wrapping object to have integer pedido
                            // and venta fields. If either is missing, the JSONException skips the
                            // rest and is printed.
                            objeto.getInt("pedido");
                            objeto.getInt("venta");
                            //SI CONTIENE
                            List<ReporteVendidosEstadisticas> ramdonchips = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject operaciones = jsonArray.getJSONObject(i);
                                ramdonchips.add(new ReporteVendidosEstadisticas(operaciones.getString("nombre"),
                                        operaciones.getDouble("pedido"),
                                        operaciones.getDouble("venta"),
                                        operaciones.getDouble("total")));
                            }

                            List<Graficas> grafica = new ArrayList<>();
                            for (int i = 0; i < ramdonchips.size(); i++) {
                                // The chart uses the route total truncated to int, so a total of
                                // 1520.75 is plotted as 1520.
                                grafica.add(new Graficas(ramdonchips.get(i).getRuta(),(int)ramdonchips.get(i).getTotalRutasVendedoras()));
                            }
                            rutasMasVendedorasAdapter = new RutasMasVendedorasAdapter(ramdonchips);
                            recyclerView.setAdapter(rutasMasVendedorasAdapter);
                            ContenedorPrincipal.setVisibility(View.VISIBLE);
                            layoutErrores.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            contenedorSecundario.setVisibility(View.VISIBLE);
                            tabPagerAdapter.limpiarAdapter();
                            vpGraficasEstadisticas.removeAllViews();
                            tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaPuntos","Vendedoras"), null);
                            tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaPastel","Vendedoras"), null);
                            tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaBarras","Vendedoras"), null);
                            vpGraficasEstadisticas.setAdapter(tabPagerAdapter);
                            vpGraficasEstadisticas.setOffscreenPageLimit(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
            }
        });
    }

    /**
     * Loads the best clients for the date range, point of sale and client type, with one chart
     * point per client and its order total. A null result shows internal error 18.
     */
    public void MejoresClientes() {
        final String json = jsonMejoresClientes();
        reporteDAO.reporteMejoresClientes(getContext(), json, new DAO.OnResultadoListaConsulta<ReporteVendidosEstadisticas>() {
            @Override
            public void consultaSuccess(List<ReporteVendidosEstadisticas> resultado) {
                if (resultado != null) {
                    valoresGrafica.clear();
                    etiquetasGrafica.clear();
                    List<Graficas> grafica = new ArrayList<>();
                    for (int i = 0; i < resultado.size(); i++) {
                        grafica.add(new Graficas(String.valueOf(resultado.get(i).getCliente()),resultado.get(i).getTotalOrdenes()));
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    contenedorSecundario.setVisibility(View.VISIBLE);
                    adapterClietes = new ReporteMejoresClientes(resultado);
                    recyclerView.setAdapter(adapterClietes);
                    ContenedorPrincipal.setVisibility(View.VISIBLE);
                    layoutErrores.setVisibility(View.GONE);
                    tabPagerAdapter.limpiarAdapter();
                    vpGraficasEstadisticas.removeAllViews();
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaPuntos","Clientes"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaPastel","Clientes"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(grafica,"GraficaBarras","Clientes"), null);
                    vpGraficasEstadisticas.setAdapter(tabPagerAdapter);
                    vpGraficasEstadisticas.setOffscreenPageLimit(3);
                    // Here the sheet collapses only after the chart pages are rebuilt; the other
                    // reports collapse it before.
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else
                    mensajeError(18);
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                mensajeError(codigo);
            }
        });
    }



    /**
     * Hides the results and fills the error panel from BuscadorErrores. The code is looked up with
     * an empty extra message, and its icon, title, description and suggested fix are shown beside
     * the numeric code.
     */
    private void mensajeError(int erroCode) {
        ContenedorPrincipal.setVisibility(View.GONE);
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(erroCode, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());

        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(erroCode + "");
    }

    /**
     * Returns the total of the first item whose route equals buscarRuta, or 0.0 when none matches
     * or the list is empty. Later duplicates of a route are ignored.
     */
    public double obtenerInformacionGanancias(List<ReporteGanancias> items, String buscarRuta) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRuta().equals(buscarRuta)) {
                return items.get(i).getTotal();
            }
        }
        return 0.0;
    }

    /**
     * Same first-match lookup as obtenerInformacionGanancias, returning the item's quantity, or 0
     * when the route is absent.
     */
    public int obtenerCantidadArticulos(List<ReporteGanancias> items, String buscarRuta) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRuta().equals(buscarRuta)) {
                return items.get(i).getCantidad();
            }
        }
        return 0;
    }

    //FECHAS
    public void DateInicial() {
        // Opens the start-date picker on dia, mes and anio; mes is 1-based, so one is subtracted
        // for the picker's zero-based month. A pick stores fechaInicio and its padded label, then
        // opens the end-date picker, and that picker reruns the report. Cancelling leaves the
        // range unchanged.
        DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                int year = datepicker.getYear();
                int month = datepicker.getMonth() + 1;
                int day = datepicker.getDayOfMonth();
                fechaInicio = year + "/" + month + "/" + day;
                textvFechaInicialEstadisticas.setText(String.format("%1$02d/%2$02d/%3$04d",day,month,year));
                // DateFinal builds its dialog from anio, mes and dia before they are overwritten
                // below, so the end picker opens on the date held before this pick, which is today
                // on first use.
                DateFinal();
                if (day != 0 || month != 0 || year != 0) {
                    anio = year;
                    mes = month;
                    dia = day;
                }
            }
        }, anio, mes - 1, dia);
        mDatePicker.show();
        mDatePicker.setCanceledOnTouchOutside(false);

    }

    public void DateFinal() {

        // End-date picker. A chosen date sets fechaFin, its label and dia, mes and anio, then
        // reruns the current report with the new range.
        DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                int year = datepicker.getYear();
                int month = datepicker.getMonth() + 1;
                int day = datepicker.getDayOfMonth();
                fechaFin = year + "/" + month + "/" + day;
                textvFechaFinalEstadisticas.setText(String.format("%1$02d/%2$02d/%3$04d",day,month,year));
                if (day != 0 || month != 0 || year != 0) {
                    anio = year;
                    mes = month;
                    dia = day;
                }
                TipoReporte(opcionReporte);
            }
        }, anio, mes - 1, dia);
        mDatePicker.show();
        mDatePicker.setCanceledOnTouchOutside(false);
    }

    /**
     * Part of the chart listener; clearing a chart selection does nothing.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        // One handler serves every registered view, dispatching on its id.
        switch (v.getId()){
            case R.id.layoutBarraBottomSheetReportes:
            case R.id.btnAccionBarraInferiror:
                // The sheet bar and its button toggle the same way. Any state but expanded expands
                // the sheet and shows the "show less" icon, and expanded collapses it and shows
                // "show more".
                if(sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED){
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                }else{
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                }
                break;
            case R.id.layoutfechas:
                DateInicial();
                break;
            case R.id.rdMasVendido:
                // Choosing more or less sold sets the tipo that is sent, rewrites both titles from
                // the category and point of sale, and reruns only the article query, not the
                // earnings list.
                tipoReporteVenta = "mas";
                textvTituloGrafica.setText(tipoReporteArticulos + " más vendidos de " + PuntoVenta);
                textoTipoReporte.setText(tipoReporteArticulos + " mas vendidos de " + PuntoVenta);
                reporteVendidos();
                break;
            case R.id.rdbMenosVendidos:
                tipoReporteVenta = "menos";
                textvTituloGrafica.setText(tipoReporteArticulos + " menos vendidos de " + PuntoVenta);
                textoTipoReporte.setText(tipoReporteArticulos + " menos vendidos de " + PuntoVenta);
                reporteVendidos();
                break;
            case R.id.texvSelecionTipoReporte:
                FiltarTipoReporte();
                break;
            case R.id.rdbGeneral:
                // Each of the three client radio buttons sets tipo to General, Venta or Pedido and
                // relabels the count column, then reruns only the best clients query.
                tipoReporteCliente = "General";
                textoCantidad.setText("Pedidos y Ventas");
                textvTituloGrafica.setText("Mejores Clientes en Pedidos y Ventas");
                textoTipoReporte.setText("Mejores Clientes en Pedidos y Ventas");
                MejoresClientes();
                break;
            case R.id.rdbVentas:
                tipoReporteCliente = "Venta";
                textoCantidad.setText("Ventas");
                textvTituloGrafica.setText("Mejores Clientes en Ventas");
                textoTipoReporte.setText("Mejores Clientes en Ventas");
                MejoresClientes();
                break;
            case R.id.rdPedido:
                tipoReporteCliente = "Pedido";
                textoCantidad.setText("Pedidos");
                textvTituloGrafica.setText("Mejores Clientes en Pedidos");
                textoTipoReporte.setText("Mejores Clientes en Pedidos");
                MejoresClientes();
                break;
            case R.id.layoutTipoReporte:
                FiltarTipoReporte();
                break;

            case R.id.btnAnterior:
                // Page moves go through getItem, and the back button is guarded so the index does
                // not go below 0.
                if (vpGraficasEstadisticas.getCurrentItem() > 0)
                    vpGraficasEstadisticas.setCurrentItem(getItem(-1));
                break;
            case R.id.btnSiguiente:
                vpGraficasEstadisticas.setCurrentItem(getItem(+1));

                break;
        }
    }

    /**
     * Index of the page i steps from the current one; -1 and +1 are the offsets passed in.
     */
    private int getItem(int i) {
        return vpGraficasEstadisticas.getCurrentItem() + i;
    }

    public void FiltarTipoReporte() {
        // The option texts double as the keys TipoReporte switches on, so changing one needs the
        // same change there.
        final CharSequence[] opciones = {"Reporte Articulos", "Reporte de Chips","Ruta que mas vende","Mejores Clientes"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Selecione un tipo de reporte");
        builder.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The picked text becomes the report name and the filter label before the report
                // is rebuilt.
                opcionReporte = "" + String.valueOf(opciones[i]);
                texvSelecionTipoReporte.setText(opcionReporte);
                //OBTNETMOS LA OPCION
                TipoReporte(opcionReporte);
            }

        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Rebuilds the screen for the named report. The earnings list is refreshed first for every
     * report. The name is then mapped to 0 to 3, and an unknown name stops there. Each case sets
     * titles, column headings and filter visibility before starting its query, so the visible
     * filters match what that query sends.
     */
    public void TipoReporte(String valor) {
        reporteGanancias();

        int vista = -1;
        switch (valor) {
            case "Reporte Articulos":
                vista = 0;
                break;
            case "Reporte de Chips":
                vista = 1;
                break;
            case "Ruta que mas vende":
                vista = 2;
                break;
            case "Mejores Clientes":
                vista = 3;
                break;
        }
        switch (vista) {
            case 0:
                //articulos
                textvTituloGrafica.setVisibility(View.GONE);
                // The middle word is the raw tipo value, so the default title reads "Telefonos mas
                // vendidos de" followed by the point of sale name.
                textvTituloGrafica.setText(tipoReporteArticulos + " " + tipoReporteVenta + " vendidos de " + PuntoVenta);
                textoTipoReporte.setText(tipoReporteArticulos + " " + tipoReporteVenta + " vendidos de " + PuntoVenta);
                textoEquipo.setText("Articulo");
                textoCantidad.setText("Cantidad");
                grupoRadioButtonClientes.setVisibility(View.GONE);
                textoPedidos.setVisibility(View.GONE);
                textoTotalRutas.setVisibility(View.GONE);
                spinnerRutas.setVisibility(View.VISIBLE);
                tituloFiltroRutas.setVisibility(View.VISIBLE);
                spinnerOpcionesTitulos.setVisibility(View.VISIBLE);
                // reporteVendidos also shows the more/less radio group that the other reports
                // hide.
                reporteVendidos();
                contendoSpinner.setVisibility(View.VISIBLE);
                break;

            case 1:
                //chips

                textvTituloGrafica.setVisibility(View.VISIBLE);
                contendoSpinner.setVisibility(View.GONE);
                radioGroupVentas.setVisibility(View.GONE);
                textoPedidos.setVisibility(View.GONE);
                textoTotalRutas.setVisibility(View.GONE);
                grupoRadioButtonClientes.setVisibility(View.GONE);
                textvTituloGrafica.setText("Chip vendidos");
                textoTipoReporte.setText("Chip vendidos");
                textoEquipo.setText("Ruta");
                textoCantidad.setText("Chip vendidos");
                // Chips use only the date range, so the point of sale and category filters are
                // hidden.
                String jsonString = jsonReporteFechas();
                spinnerRutas.setVisibility(View.GONE);
                tituloFiltroRutas.setVisibility(View.GONE);
                spinnerOpcionesTitulos.setVisibility(View.GONE);
                reporteVentaChips(jsonString);
                break;
            case 2:
                //Ruta que mas vende
                textvTituloGrafica.setVisibility(View.VISIBLE);
                contendoSpinner.setVisibility(View.GONE);
                radioGroupVentas.setVisibility(View.GONE);
                grupoRadioButtonClientes.setVisibility(View.GONE);
                textvTituloGrafica.setText("Estadisticas de ventas por Ruta");
                textoTipoReporte.setText("Estadisticas de ventas por Ruta");
                textoPedidos.setText("Pedidos");
                textoTotalRutas.setText("Total");
                textoEquipo.setText("Ruta");
                textoCantidad.setText("Ventas");
                textoPedidos.setVisibility(View.VISIBLE);
                textoTotalRutas.setVisibility(View.VISIBLE);
                spinnerRutas.setVisibility(View.GONE);
                tituloFiltroRutas.setVisibility(View.GONE);
                spinnerOpcionesTitulos.setVisibility(View.GONE);
                // Sales by route also reads only the dates; the extra Pedidos and Total headings
                // are shown for its two added columns.
                reporteRutasMasVendedoras();
                break;
            case 3:
                //Mejores Clientes
                textvTituloGrafica.setVisibility(View.VISIBLE);
                contendoSpinner.setVisibility(View.GONE);
                // INVISIBLE rather than GONE hides the more/less group but keeps its space in the
                // layout.
                radioGroupVentas.setVisibility(View.INVISIBLE);
                textvTituloGrafica.setText("Mejores Clientes " + tipoReporteCliente);
                textoTipoReporte.setText("Mejores Clientes " + tipoReporteCliente);
                textoEquipo.setText("Cliente");
                textoCantidad.setText("Pedidos");
                grupoRadioButtonClientes.setVisibility(View.VISIBLE);
                textoPedidos.setVisibility(View.GONE);
                textoTotalRutas.setVisibility(View.GONE);
                // Best clients is filtered by point of sale, so that spinner stays visible while
                // the category spinner is hidden.
                spinnerRutas.setVisibility(View.VISIBLE);
                tituloFiltroRutas.setVisibility(View.VISIBLE);
                spinnerOpcionesTitulos.setVisibility(View.GONE);
                MejoresClientes();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The host menu's two search items are hidden while this screen is shown.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    /**
     * Fetches the points of sale into spinnerRutas. A null result or a failure leaves the spinner
     * empty, so no selection fires and PuntoVenta_id stays 0.
     */
    public void consultaPV() {
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> resultado) {
                if (resultado != null) {

                    spinnerAdapter = new SpinnerAdapter(resultado);
                    spinnerRutas.setAdapter(spinnerAdapter);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {

            }
        });
    }

    /**
     * Builds the fixed category list whose ids 0 to 2 the category listener maps to request
     * values. The chart title stays hidden until a report other than articles shows it.
     */
    public void spinnerTitulos(){
        textvTituloGrafica.setVisibility(View.GONE);
        List<spinnerModelo> lista = new ArrayList<>();
        lista.add(new spinnerModelo(0,"Teléfonos"));
        lista.add(new spinnerModelo(1,"Kit"));
        lista.add(new spinnerModelo(2,"Accesorios"));

        spinnerTitulosAdapter = new SpinnerTitulosAdapter(lista);
        spinnerOpcionesTitulos.setAdapter(spinnerTitulosAdapter);
    }

}
