/*
 * Shows sales statistics for the point of sale of the PersonalVenta passed in the arguments,
 * either as a most or least sold article report filtered by category or as a sales-per-date report
 * over a chosen date range. onViewCreated sets a default range of the last seven days, preselects
 * option 0 and the Telefonos category, and calls generarReporte. generarReporte hands off to
 * reporteArticulos or reporteVentasRuta. Each of these builds a JSON request from the shared
 * fields fechaInicio, fechaFinal and tipoArticuloReporte, shows the progress dialog, and in its
 * callback fills the RecyclerView and rebuilds three chart pages in the ViewPager. The date
 * pickers, the option dialog and the radio buttons update those shared fields and run the report
 * again, and failures replace the content with the error layout through mensajeError.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.Administracion.Fragmentos.GraficasEstadisticas;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.Graficas;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.ReporteVendidosEstadisticas;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Ruta.Adapters.EstadisticasAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstadisiticasFragment extends Fragment implements View.OnClickListener{

    /**
     * Created once in onCreate with the child fragment manager and reused by every report, which
     * empties it and refills it with three chart fragments.
     */
    private TabPagerAdapter tabPagerAdapter;

   //Declaraccion de layouts
    private RelativeLayout layoutErrores,relativeContenedor,layoutBarraBottomSheetEstadisticasRuta;
    private LinearLayout layoutFechasRuta,linearTipoReporte;
    private AppCompatButton btnAccionBarraInferior;


    //Declaracion de Swipe Refresh Layout
    private SwipeRefreshLayout swipeRefreshLayout;

    //Declaracion de Recycler Views
    private RecyclerView rcvMasVendidos;

    /**
     * Built in onViewCreated; each report request shows it before calling the DAO, and both the
     * success and failure callbacks dismiss it.
     */
    private ProgressDialog dialogoProgreso;

    private CrearProgressDialog progressDialog;

   //Declaracion de TextView
    private TextView tituloError,descripcionError,solucionError,codigoError,txvTituloBottomSheetEstadisticasRuta;
    private TextView txtTipoReporte,texvMasVendido,textoEquipo,textoCantidad,txtfechaInicio,txtfechaFin,txtTotalpedidos,txtTotalVentas;


   //Declaracion de Imagen View
    private ImageView iconoError;

   //Declaracion de botones
    private ImageButton btnAnterior,btnSiguiente;
   private RadioButton rdbKit,rdbTelefonos,rdbAccesorios;

   //Declaracion de grafica
    private LineChart graficaReporte;

   //Declaracion de Adaptador
   private EstadisticasAdapter estadisticasAdapter;
   private BottomSheetBehavior bottomSheetEstadisticasRuta;

   //Declaracion de variables con la info;
   private int puntoVenta_id;

   //Declaracion de Personal venta
   private PersonalVenta personalVenta;

   //Declaracion del viewPager
    private ViewPager viewPagerGraficas;

    //Declaracion de Array String
    private String[] opciones;

    //Declaracion de RadioGroup
    private RadioGroup radioGroup;

    //Declaracion de variables para obtener fecha
    private int dia, mes, anio,diapast,mespast,aniopast;

    private ArrayList<String> fechas = new ArrayList<>();

    private ArrayList<Integer> entradas = new ArrayList<>();

    private ArrayList<String> etiquetas = new ArrayList<>();

    //Declaracion de DAO
    private ReporteDAO reporteDAO = ReporteDAO.getInstance();

    /**
     * opcionReporteArticulos holds "mas" or "menos" as set by generarReporte and is sent as
     * "tipo"; tipoArticuloReporte is the category sent as "categoria".
     */
    private String tipo ="menos",tipoReporte,opcionReporteArticulos,tipoArticuloReporte;

    /**
     * After onViewCreated these hold year/month/day with no zero padding (month 3, day 5 stay "3"
     * and "5"), which is the form the JSON builders send.
     */
    private String fechaInicio,fechaFinal;

    /**
     * onViewCreated moves this calendar back seven days, so after that it no longer holds the
     * current date.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Groups thousands and keeps at most two decimals, so 1234.567 formats as "1,234.57" and 0 as
     * "0"; the separators follow the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");


    /**
     * Index into opciones and into generarReporte's switch: 0 most sold, 1 least sold, 2 sales
     * report; it is also the preselected item in dialogoOpciones.
     */
    private int opcionElegida;

    /**
     * Both lists are cleared at the start of each report request.
     */
    private ArrayList<String> productos = new ArrayList<>();
    private ArrayList<Integer> cantidadProducto = new ArrayList<>();

    public EstadisiticasFragment(){}

    /**
     * Stores the PersonalVenta under "PERSONALVENTA", where onCreate reads it back; every request
     * takes the point-of-sale id from it, so the fragment needs to be created through this
     * factory.
     */
    public static EstadisiticasFragment getInstance(PersonalVenta personalVenta){
        EstadisiticasFragment estadisticasFragment = new EstadisiticasFragment();

        Bundle bundle = new Bundle();

        bundle.putParcelable("PERSONALVENTA",personalVenta);

        estadisticasFragment.setArguments(bundle);

        return estadisticasFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments personalVenta stays null, and jsonReporteFechas and jsonVendidos read
        // it on every request.
        if (getArguments() != null){

            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }

        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_estadisticas_ruta,container,false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onCreateOptionsMenu is called, which hides the two search items for this
        // screen.
        setHasOptionsMenu(true);

        //Obtencion de los recursos de string.xml
        opciones = getResources().getStringArray(R.array.opcionesEstadisticasRuta);


        progressDialog = new CrearProgressDialog();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        //Se obtiene la fecha actual
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added to get 1–12 for the text and the request.
        mes = calendar.get(Calendar.MONTH) + 1;
        anio = calendar.get(Calendar.YEAR);

        //Obtener las fecha menos 1 semana
        calendar.add(Calendar.DATE,-7);

        // Calendar has already been moved back seven days, and it adjusts month and year across
        // boundaries; for example, day 3 becomes day 24 or later of the previous month.
        diapast = calendar.get(Calendar.DAY_OF_MONTH);
        mespast = calendar.get(Calendar.MONTH) + 1;
        aniopast = calendar.get(Calendar.YEAR);
        // First built day-first only for the two labels below; both are reassigned year-first
        // right after.
        fechaInicio = diapast+"/"+mespast+"/"+aniopast;
        fechaFinal= dia+"/"+mes+"/"+anio;





        //Bottom Sheet layout
        bottomSheetEstadisticasRuta = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheetEstadisticasRuta));
        btnAccionBarraInferior = (AppCompatButton) view.findViewById(R.id.btnAccionBarraInferior);
        layoutBarraBottomSheetEstadisticasRuta = (RelativeLayout) view.findViewById(R.id.layoutBarraBottomSheetEstadisticasRuta);
        relativeContenedor = (RelativeLayout) view.findViewById(R.id.relativeContenedor);
        radioGroup = (RadioGroup) view.findViewById(R.id.grupoRadioButtonFiltro);
        rdbTelefonos = (RadioButton) view.findViewById(R.id.rdbTelefonos);
        rdbKit = (RadioButton) view.findViewById(R.id.rdbKit);
        rdbAccesorios = (RadioButton) view.findViewById(R.id.rdbAccesorios);
        txtfechaInicio = (TextView) view.findViewById(R.id.txtvFechaInicial);
        txtfechaFin = (TextView) view.findViewById(R.id.txtvFechaFinal);
        textoCantidad = (TextView) view.findViewById(R.id.textoCantidad);
        textoEquipo = (TextView) view.findViewById(R.id.textoEquipo);
        btnAnterior = (ImageButton) view.findViewById(R.id.btnAnterior);
        btnSiguiente = (ImageButton) view.findViewById(R.id.btnSiguiente);
        txtTotalpedidos = (TextView) view.findViewById(R.id.textTotalPedidos);
        txtTotalVentas = (TextView) view.findViewById(R.id.txttotalVentas);





        //Declaracion de layouts de errores
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
       codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        //Establecer los textview con las fechas del reporte.

        txtfechaInicio.setText(fechaInicio);
        txtfechaFin.setText(fechaFinal);

        //Asignar a las variables la fecha anterior y la final para generar el reporte.

        fechaInicio =  aniopast+"/"+mespast+"/"+diapast;
        fechaFinal = anio+"/"+mes+"/"+dia;



        layoutFechasRuta = (LinearLayout) view.findViewById(R.id.layoutFechasRuta);
        linearTipoReporte = (LinearLayout) view.findViewById(R.id.layoutTipoReporte);
        txtTipoReporte = (TextView) view.findViewById(R.id.txtvTipoReporte);
        texvMasVendido = (TextView) view.findViewById(R.id.texvTitulo);
        rcvMasVendidos = (RecyclerView) view.findViewById(R.id.rcvMasVendidos);
        rcvMasVendidos.setLayoutManager(new GridLayoutManager(getContext(),1));
        txvTituloBottomSheetEstadisticasRuta = (TextView) view.findViewById(R.id.txvTituloBottomSheetEstadisticasRuta);
        viewPagerGraficas = (ViewPager) view.findViewById(R.id.viewPagerGraficas);

        // These defaults must be in place before generarReporte runs, because reporteArticulos
        // sends tipoArticuloReporte as the category.
        rdbTelefonos.setChecked(true);
        tipoArticuloReporte ="Telefonos";
        txtTipoReporte.setText(opciones[0]);
        opcionElegida = 0;



       /*
        * CLICK LISTENER
        * */

      //1.- Generar el reporte de articulos mas vendidos.
        generarReporte(opcionElegida);


        // Listeners are attached after the first request has started, and every click is routed
        // through onClick by view id.
        layoutFechasRuta.setOnClickListener(this);
        linearTipoReporte.setOnClickListener(this);
        layoutBarraBottomSheetEstadisticasRuta.setOnClickListener(this);
        btnAccionBarraInferior.setOnClickListener(this);
        btnSiguiente.setOnClickListener(this);
        btnAnterior.setOnClickListener(this);
        rdbTelefonos.setOnClickListener(this);
        rdbKit.setOnClickListener(this);
        rdbAccesorios.setOnClickListener(this);


        //Actualizacion ed la ActionBar
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Assumes the host activity is an AppCompatActivity with a support action bar; the cast
        // and the returned bar are used without checks.
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        actionBar.setTitle("Estadisticas");
        actionBar.setSubtitle("Información financiera de la ruta");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides two items from a menu inflated elsewhere; both ids must be present, because the
        // items are used without a null check.
        MenuItem buscador = menu.findItem(R.id.itemBuscarNormal);
        MenuItem buscadorCodigo = menu.findItem(R.id.itemBuscar);
        buscador.setVisible(false);
        buscadorCodigo.setVisible(false);
    }

    /**
     * Sales-per-date report. It expects a JSONObject with a "total" array of objects holding
     * "fecha" and "total", plus "pedido" and "venta" as numeric strings parsed to doubles.
     */
    public void reporteVentasRuta(){
        dialogoProgreso.show();
        layoutErrores.setVisibility(View.GONE);
        relativeContenedor.setVisibility(View.VISIBLE);
        productos.clear();
        cantidadProducto.clear();

        // Request body holding the date range and the point-of-sale id.
        String fecha = jsonReporteFechas();

        reporteDAO.reporteVentasRealizadas(getContext(), fecha, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject resultado) {
                dialogoProgreso.dismiss();
                txtTotalpedidos.setVisibility(View.VISIBLE);
                txtTotalVentas.setVisibility(View.VISIBLE);
                // The header is reset to $0.0 first. If "total" comes back empty, the list, charts
                // and totals from the previous report are cleared as well.
                txvTituloBottomSheetEstadisticasRuta.setText("Total"+": "+"$"+"0.0");
                if (resultado != null) {
                    try {

                        // getJSONArray throws JSONException when "total" is missing, and that
                        // lands in the catch below, showing the same error screen as a null
                        // result.
                        JSONArray jsonArray = resultado.getJSONArray("total");

                        // An empty array clears the previous list and charts and shows both totals
                        // as 0; pedido and venta are not read in that case.
                        if (jsonArray.length() == 0) {
                            limpiarReporte();
                            txtTotalVentas.setText("Ventas"+": "+"$"+decimalFormat.format(0));
                            txtTotalpedidos.setText("Pedidos"+": "+"$"+decimalFormat.format(0));
                        }


                        if (jsonArray.length() > 0) {

                            double pedido = Double.parseDouble(resultado.getString("pedido"));
                            double venta = Double.parseDouble(resultado.getString("venta"));

                            List<ReporteVendidosEstadisticas> reportesEstadisticas = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                reportesEstadisticas.add(new ReporteVendidosEstadisticas(jsonObject.getString("fecha"),Double.parseDouble(jsonObject.getString("total"))));

                            }

                            estadisticasAdapter = new EstadisticasAdapter(reportesEstadisticas,"Ventas");
                            rcvMasVendidos.setAdapter(estadisticasAdapter);

                            //Creamos una lista de tipo grafica
                            List<Graficas> graficas = new ArrayList<>();
                            for (int i = 0;i<reportesEstadisticas.size();i++){
                                // The chart value is truncated to int, so a total of 1499.99 plots
                                // as 1499, while the list keeps the full double.
                                graficas.add(new Graficas(reportesEstadisticas.get(i).getFecha(),(int)reportesEstadisticas.get(i).getTotalVentas()));
                            }


                            // The old page views and adapter fragments are removed first, so the
                            // pager does not keep showing charts from the previous report.
                            viewPagerGraficas.removeAllViews();

                            tabPagerAdapter.limpiarAdapter();

                            // The three fragments share the same data and differ only in the chart
                            // type string; this order gives page indexes 0, 1 and 2 for
                            // btnAnterior and btnSiguiente.
                            tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(graficas, "GraficaPuntos","Ventas"), null);
                            tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(graficas, "GraficaPastel","Ventas"), null);
                            tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(graficas, "GraficaBarras","Ventas"), null);

                            viewPagerGraficas.setAdapter(tabPagerAdapter);
                            // A limit of 3 keeps all three chart pages alive while the user moves
                            // between them.
                            viewPagerGraficas.setOffscreenPageLimit(3);

                            // The header uses the sum computed by the adapter from the rows, while
                            // the Ventas and Pedidos lines use the server's "venta" and "pedido"
                            // fields.
                            txvTituloBottomSheetEstadisticasRuta.setText("Total"+": "+"$"+decimalFormat.format(estadisticasAdapter.totalVentas()));
                            txtTotalVentas.setText("Ventas"+": "+"$"+decimalFormat.format(venta));
                            txtTotalpedidos.setText("Pedidos"+": "+"$"+decimalFormat.format(pedido));

                        }




                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed response shows the error screen with the same fixed code as
                        // a null result.
                        mensajeError(18);

                    }
                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int error) {
                dialogoProgreso.dismiss();
                // The error code comes from the DAO unchanged and is turned into the error screen.
                mensajeError(error);
            }
        });




    }


    /**
     * Article report. The request comes from jsonVendidos, which reads tipoBusqueda and the fields
     * fechaInicio, fechaFinal and tipoArticuloReporte.
     */
    public void reporteArticulos(String tipoBusqueda, final String categoria) {
        layoutErrores.setVisibility(View.GONE);
        relativeContenedor.setVisibility(View.VISIBLE);
        productos.clear();
        cantidadProducto.clear();

        dialogoProgreso.show();

        String ids = jsonVendidos(tipoBusqueda);


        reporteDAO.reporteVendidosestadisticas(getContext(), ids, new DAO.OnResultadoListaConsulta<ReporteVendidosEstadisticas>() {
            @Override
            public void consultaSuccess(List<ReporteVendidosEstadisticas> resultado) {

                dialogoProgreso.dismiss();
                // The order and sales totals belong only to the sales report, so they are hidden
                // here and the header shows a fixed label.
                txtTotalpedidos.setVisibility(View.GONE);
                txtTotalVentas.setVisibility(View.GONE);
                txvTituloBottomSheetEstadisticasRuta.setText("Generar Reporte");
                if (resultado != null){
                    estadisticasAdapter = new EstadisticasAdapter(resultado,"Articulos");
                    rcvMasVendidos.setAdapter(estadisticasAdapter);




                    //LLenado de datos para el reporte grafico
                    List<Graficas> graficas = new ArrayList<>();

                    for (int i = 0;i<resultado.size();i++){

                        // Each chart label joins categoria, marca and modelo with spaces and
                        // carries cantidad and precioFactura as the values.
                        graficas.add(new Graficas(resultado.get(i).getCategoria()+" "+
                                resultado.get(i).getMarca()+" "+
                                resultado.get(i).getModelo(),
                                resultado.get(i).getCantidad(),
                                resultado.get(i).getPrecioFactura()
                                ));
                    }



                    viewPagerGraficas.removeAllViews();

                    tabPagerAdapter.limpiarAdapter();

                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(graficas, "GraficaPuntos","Articulos"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(graficas, "GraficaPastel","Articulos"), null);
                    tabPagerAdapter.addFragment(GraficasEstadisticas.getInstance(graficas, "GraficaBarras","Articulos"), null);

                    viewPagerGraficas.setAdapter(tabPagerAdapter);
                    viewPagerGraficas.setOffscreenPageLimit(3);

                }
                else
                {
                    // A null result clears the list and the chart pages from the previous report.
                    limpiarReporte();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int error) {
                dialogoProgreso.dismiss();
                mensajeError(error);

            }
        });

    }

    /**
     * Opens a picker preset to anio/mes/dia. Setting a start date stores it and immediately opens
     * DateFinal, so the report only runs again once an end date is chosen.
     */
    public void DateInicial() {

        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Reads the chosen date from the picker view; it matches the callback arguments,
                // and the month is again shifted from 0-based.
                int anioPicker = view.getYear();
                int mesPicker = view.getMonth() + 1;
                int diaPicker = view.getDayOfMonth();

                fechaInicio = anioPicker + "/" + mesPicker + "/" + diaPicker;
                // The label is zero-padded day/month/year, so day 5 of month 3 shows as "05/03/"
                // followed by the four-digit year, while fechaInicio stays unpadded year-first.
                txtfechaInicio.setText(String.format("%1$02d/%2$02d/%3$04d", diaPicker, mesPicker, anioPicker));
                // DateFinal is created before the fields below are updated, so the end picker
                // opens on the date stored before this selection.
                DateFinal();

                // The stored anio/mes/dia become the starting date of the next picker that opens.
                if (diaPicker != 0 || mesPicker != 0 || anioPicker != 0) {
                    anio = anioPicker;
                    mes = mesPicker;
                    dia = diaPicker;
                }

            }
        }, anio, (mes - 1), dia);




        //Evita cerrar en dialogo al dar fuera del area del dialogo
        pickerDialog.show();
        pickerDialog.setCanceledOnTouchOutside(false);



    }



    /**
     * Stores the end date, updates its label, then runs the current report again with the new
     * range.
     */
    public void DateFinal() {

        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                int anioPicker = view.getYear();
                int mesPicker = view.getMonth() + 1;
                int diaPicker = view.getDayOfMonth();

                fechaFinal = anioPicker + "/" + mesPicker + "/" + diaPicker;
                txtfechaFin.setText(String.format("%1$02d/%2$02d/%3$04d", diaPicker, mesPicker, anioPicker));

                if (diaPicker != 0 || mesPicker != 0 || anioPicker != 0) {
                    anio = anioPicker;
                    mes = mesPicker;
                    dia = diaPicker;
                }


                // Runs the report for the current option, so the new range applies to both article
                // and sales reports.
                generarReporte(opcionElegida);


            }
        }, anio, (mes - 1), dia);


        //Evita cerrar en diálogo al dar fuera del area del diálogo
        pickerDialog.show();
        pickerDialog.setCanceledOnTouchOutside(false);




    }



    /**
     * Builds the sales report body from fechaInicial, fechaFinal and puntoVenta_id in
     * year/month/day form.
     */
    public String jsonReporteFechas(){

        JSONObject jsonObject = null;

        try {

            jsonObject = new JSONObject();

            jsonObject.put("fechaInicial", fechaInicio);
            jsonObject.put("fechaFinal", fechaFinal);
            jsonObject.put("puntoVenta_id",personalVenta.getPuntoVenta().getId());

        } catch(JSONException e) {
        }

        return jsonObject.toString();
    }




    /**
     * Builds the same range and point-of-sale fields as jsonReporteFechas, plus "tipo" ("mas" or
     * "menos") and "categoria" from tipoArticuloReporte.
     */
    public String jsonVendidos(String tipoBusqueda){

        JSONObject jsonObject = null;

        try {

            jsonObject = new JSONObject();

            jsonObject.put("fechaInicial", fechaInicio);
            jsonObject.put("fechaFinal", fechaFinal);
            jsonObject.put("puntoVenta_id",personalVenta.getPuntoVenta().getId());
            jsonObject.put("tipo",tipoBusqueda);
            jsonObject.put("categoria",tipoArticuloReporte);

        } catch(JSONException e) {
        }

        return jsonObject.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAccionBarraInferior:
                cambioEstadoBarra();
                break;
            case R.id.layoutBarraBottomSheetEstadisticasRuta:
                cambioEstadoBarra();
                break;
            case R.id.btnAnterior:
                // Moving back is only done from index 1 or higher; moving forward passes
                // current+1, and ViewPager clamps it to the last page.
                if (viewPagerGraficas.getCurrentItem() > 0)
                    viewPagerGraficas.setCurrentItem(getItem(-1));
                break;
            case R.id.btnSiguiente:
                viewPagerGraficas.setCurrentItem(getItem(+1));
                break;
            case R.id.layoutFechasRuta:
                DateInicial();
                break;
            case R.id.layoutTipoReporte:
                dialogoOpciones().show();
                break;
            // Each category button updates the shared category and runs the article report again
            // with the current most or least sold choice.
            case R.id.rdbTelefonos:
                tipoArticuloReporte = "Telefonos";
                reporteArticulos(opcionReporteArticulos,tipoArticuloReporte);
                break;
            case R.id.rdbKit:
                tipoArticuloReporte = "Kit";
                reporteArticulos(opcionReporteArticulos,tipoArticuloReporte);
                break;
            case R.id.rdbAccesorios:
                tipoArticuloReporte =  "Accesorios";
                reporteArticulos(opcionReporteArticulos,tipoArticuloReporte);
                break;
        }
    }

    /**
     * Offset from the current pager page, for example -1 from page 2 gives page 1.
     */
    private int getItem(int i) {
        return viewPagerGraficas.getCurrentItem() + i;
    }

    /**
     * Detaches the list adapter and empties the pager; setting the emptied adapter again makes the
     * pager show no pages.
     */
    private void limpiarReporte() {
        rcvMasVendidos.setAdapter(null);
        viewPagerGraficas.removeAllViews();
        tabPagerAdapter.limpiarAdapter();
        viewPagerGraficas.setAdapter(tabPagerAdapter);
    }

    /**
     * Single-choice dialog preselected at opcionElegida. Picking an item runs that report at once
     * and closes the dialog; back and outside taps do not dismiss it, only Cancelar does.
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
                txtTipoReporte.setText(tipoReporte);
                generarReporte(opcionElegida);
                dialog.dismiss();

            }
        });

        // Html.fromHtml is used only to color the Cancelar button text red.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        return builder.create();

    }

    /**
     * Maps the option index to headers and a request: 0 and 1 run the article report with "mas" or
     * "menos", and 2 hides the category buttons and runs the sales report. Other values do
     * nothing.
     */
    public void generarReporte(int opcionElegida)
    {
        switch (opcionElegida){
            case 0:
                radioGroup.setVisibility(View.VISIBLE);
                texvMasVendido.setText("Artículos mas vendidos");
                textoEquipo.setText("Artículo");
                textoCantidad.setText("Cantidad");
                opcionReporteArticulos = "mas";
                reporteArticulos(opcionReporteArticulos,tipoArticuloReporte);
                break;
            case 1:
                radioGroup.setVisibility(View.VISIBLE);
                textoEquipo.setText("Artículo");
                textoCantidad.setText("Cantidad");
                texvMasVendido.setText("Artículos menos vendidos");
                opcionReporteArticulos = "menos";
                reporteArticulos(opcionReporteArticulos,tipoArticuloReporte);
                break;
            case 2:
                radioGroup.setVisibility(View.GONE);
                texvMasVendido.setText("Reporte de ventas");
                textoEquipo.setText("Fecha");
                textoCantidad.setText("Cantidad");
                reporteVentasRuta();
                break;
        }
    }

    private void cambioEstadoBarra() {
        // Any state other than collapsed, including dragging or settling, is treated as open and
        // collapses; only a collapsed sheet expands. The icon is swapped to match.
        if (bottomSheetEstadisticasRuta.getState() != BottomSheetBehavior.STATE_COLLAPSED) {

            bottomSheetEstadisticasRuta.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnAccionBarraInferior.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);

        } else {
            bottomSheetEstadisticasRuta.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnAccionBarraInferior.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
        }
    }

    /*
     * MENSAJE DE ERROR
     * */
    private void mensajeError(int error){
        // Swaps the content for the error layout and fills it from BuscadorErrores, which looks up
        // the icon and texts for the code.
        layoutErrores.setVisibility(View.VISIBLE);
        relativeContenedor.setVisibility(View.GONE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        // Concatenating with "" passes a String; setText with a bare int would be read as a string
        // resource id.
        codigoError.setText(""+error);
    }

}
