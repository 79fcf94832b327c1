/*
 * Shows a report of LineasCaducadas rows for the user passed in, narrowed by chip type and report
 * type, searchable by number, and exportable as an .xls file that is opened locally or sent
 * through WhatsApp. getInstance packs the arguments, onCreate reads them, and onViewCreated binds
 * the views, loads the chip-type spinner and requests the first report. A chip selection, a
 * report-type choice or a pull-to-refresh each calls generarReporte with the current puntoVentaID,
 * clienteID, tipoReporte and chipID fields. The result lands in lista, which feeds the
 * RecyclerView, the total counter, the search filter and the Excel export. Failed requests and
 * searches with no matches fill the error panel through BuscadorErrores.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.ixdavex.marqapp.Cliente.Adapters.ReporteLineasAdapter;
import com.ixdavex.marqapp.Cliente.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.GraficaDAO;
import com.ixdavex.marqapp.DAO.NumeroDAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.Entidades.LineasCaducadas;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.Herramientas.ExcelStandard;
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
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Handles its own clicks, pull-to-refresh and search-text events, so every listener registered in
 * onViewCreated and onCreateOptionsMenu routes back to this one instance.
 */
public class ReporteLineasFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
SearchView.OnQueryTextListener{

    private int usuarioID, clienteID;
    /**
     * In the shown code puntoVentaID is never assigned, so it keeps its default of 0 and every
     * request sends "0". chipID keeps 0 until the chip spinner reports a selection.
     */
    private int puntoVentaID, chipID;
    /**
     * tipoReporte always holds one of the strings in opciones. It is sent to the server and also
     * becomes the prefix of the exported file name.
     */
    private String tipoReporte, tipoUsuario;
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private NumeroDAO numeroDAO = NumeroDAO.getInstance();
    private GraficaDAO graficaDAO = GraficaDAO.getInstance();

    /**
     * clavecliente and nombrePv come only from the arguments bundle and are passed unchanged to
     * every report request.
     */
    private String clavecliente;
    private String nombrePv;

    private Spinner spPuntoVenta;
    private Spinner spCliente;
    private Spinner spChips;

    private SpinnerAdapter adapterPuntoVenta;
    private SpinnerAdapter adapterCliente;
    private SpinnerAdapter adapterChips;

    private ProgressDialog dialogoProgreso;
    private ReporteLineasAdapter lineasAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private TextView textPuntoVenta;
    private TextView textcliente;
    private TextView txtTotal;

    private File archivo;//para pasar el archivo genererado
    private ExcelStandard excel;

    private OnListenBarraInferior listenBarraInferior;
    private RelativeLayout layoutBarraBottomSheetReportes,layoutErrores;
    private LinearLayout llBottomSheet, layoutTipoReporte;
    private TextView txvTituloAdministracion, txtTipoReporte, tituloError, descripcionError, solucionError, codigoError;
    private Button btnAccionBarraInferiror, btnTipoReporte;
    /**
     * Drives the bottom sheet that CambioEstadoBarra toggles between expanded and collapsed.
     */
    private BottomSheetBehavior sheetBehavior;

    private ArrayList<View> grupView;

    private String[] opciones;//Arreglo para definir las opciones del tipo de reporte
    /**
     * Index into opciones, starting at 0 to match the default tipoReporte = opciones[0], so the
     * choice dialog preselects the report currently shown.
     */
    private int opcionElegida;//para definir que opcion fue elegida

private CrearProgressDialog progressDialog;

    private List<LineasCaducadas> lista = new ArrayList<LineasCaducadas>(); //Variable para guardar el reporte de las lineas

    private ImageView iconoError;

    /**
     * The three buttons share onClick. The Gmail button is registered there, but onClick has no
     * case for its id and onViewCreated hides it.
     */
    private FloatingActionButton btWhatsapp, btGmail, btExcel;

    ClaseAlertDialog alertDialog = new ClaseAlertDialog();


    public ReporteLineasFragment() {
        // Required empty public constructor
    }

    /**
     * The keys written here ("USUARIOID", "PV", "CLAVE") must match the ones read in onCreate; a
     * mismatched key silently yields 0 or null.
     */
    public static ReporteLineasFragment getInstance(int usuarioID, String nombrePv, String clavecliente){
        ReporteLineasFragment reporteLineasFragment=new ReporteLineasFragment();

        Bundle argumentos = new Bundle();
        argumentos.putInt("USUARIOID", usuarioID);
        argumentos.putString("CLAVE",clavecliente);
        argumentos.putString("PV",nombrePv);
        reporteLineasFragment.setArguments(argumentos);
        return reporteLineasFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, usuarioID stays 0 and the two strings stay null, and those values
        // still reach the report request.
        if(getArguments() != null) {
            usuarioID = this.getArguments().getInt("USUARIOID");
            nombrePv=this.getArguments().getString("PV");
            clavecliente=this.getArguments().getString("CLAVE");
        }
        try{
            // The cast only succeeds when the host context implements OnListenBarraInferior. On
            // failure the trace is printed and the field stays null, yet onViewCreated calls it
            // without a check.
            listenBarraInferior =(OnListenBarraInferior) getContext();
        }catch (ClassCastException ex){
            ex.printStackTrace();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reporte_lineas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Indico que este fragment tendrá su propio menu
        setHasOptionsMenu(true);

        //arreglo con las opciones de los tipos de reporte
        opciones = getResources().getStringArray(R.array.opcionesReporteLineas);

        // Creates the progress dialog once per view, and generarReporte shows and dismisses it on
        // every request.
        progressDialog= new CrearProgressDialog();
        dialogoProgreso=progressDialog.CargarProgressDialog(getContext());

        //textView que indicara el tipo
        txtTipoReporte = (TextView) view.findViewById(R.id.txtvTipoReporte);
        btnTipoReporte = (Button) view.findViewById(R.id.btnTipoReporte);
        layoutTipoReporte = (LinearLayout) view.findViewById(R.id.layoutTipoReporte);

        spPuntoVenta = (Spinner) view.findViewById(R.id.spinnerPuntoVenta);
        spCliente = (Spinner) view.findViewById(R.id.spinnerCliente);
        spChips = (Spinner) view.findViewById(R.id.spinnerModelo);

        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        recyclerView=(RecyclerView)view.findViewById(R.id.rcvReporteLineas);

        textPuntoVenta=(TextView)view.findViewById(R.id.textPuntoVenta);
        textcliente=(TextView)view.findViewById(R.id.textCliente);
        txtTotal=(TextView)view.findViewById(R.id.txtvTotalGeneral);

        //view del bottomSheet
        layoutBarraBottomSheetReportes = (RelativeLayout) view.findViewById(R.id.layoutBarraBottomSheetReportes);
        llBottomSheet = (LinearLayout) view.findViewById(R.id.bottomSheetReportes);
        // The sheet behaviour can only be looked up after llBottomSheet has been found, since
        // BottomSheetBehavior.from reads it from that view's layout parameters.
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnAccionBarraInferiror = (Button) view.findViewById(R.id.btnAccionBarraInferiror);
        txvTituloAdministracion = (TextView) view.findViewById(R.id.txvTituloBottomSheetReportes);

        layoutErrores=(RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        btWhatsapp = (FloatingActionButton) view.findViewById(R.id.fabEnviarWhats);
        btGmail = (FloatingActionButton) view.findViewById(R.id.fabEnviarCorreo);
        btExcel = (FloatingActionButton) view.findViewById(R.id.fabExportar);

        grupView = new ArrayList<View>();
        // Passes an empty view list and mode 2 to the host, which must happen after sheetBehavior
        // exists.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);


        /*----------OTROS PARAMETROS---------*/
        //defino valor por default de tipo reporteS
        tipoReporte = opciones[0];
        txtTipoReporte.setText(tipoReporte);

        btGmail.setVisibility(View.GONE);


            /*-----------------LISTAR TIPOS DE CHIPS--------------*/
        listarTiposChips();

            // Reports are always requested for the user's own ID, which is why the point-of-sale
            // and client labels and spinners are hidden just below.
            clienteID = usuarioID;

        //oculto los textview del PV y CLiente
        textcliente.setVisibility(View.GONE);
        textPuntoVenta.setVisibility(View.GONE);

        //oculto los spinner del PV y CLiente
        spPuntoVenta.setVisibility(View.GONE);
        spCliente.setVisibility(View.GONE);

        // Fires when the user picks a chip type. On Android it can also fire once after
        // listarTiposChips sets the adapter, which requests a second report.
        spChips.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item id, not the spinner position, is what the server receives as
                // the chip filter.
                chipID = (int) adapterChips.getItemId(position);
                generarReporte(puntoVentaID, clienteID, tipoReporte, chipID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The callback's recyclerView parameter shadows the field of the same name, so the null
        // check applies to the parameter.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //habilito el SwipeRefresh solo cuando el primer elemento esta en la parte superior
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only while the first visible row's top is at or below
                // the list top. For example, after scrolling down so that row sits at -40 px, the
                // swipe gesture is disabled until the list is scrolled back up.
                swipeRefreshLayout.setEnabled(dx == 0 && topRowVerticalPosition >= 0);
            }
        });

        btnTipoReporte.setOnClickListener(this);
        layoutTipoReporte.setOnClickListener(this);
        layoutBarraBottomSheetReportes.setOnClickListener(this);
        btnAccionBarraInferiror.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        btWhatsapp.setOnClickListener(this);
        btGmail.setOnClickListener(this);
        btExcel.setOnClickListener(this);


            // Initial request, issued with chipID 0 because listarTiposChips answers
            // asynchronously.
            generarReporte(puntoVentaID, clienteID, tipoReporte, chipID);


        //Establecemos nuestro toolbar
        android.support.v7.app.ActionBar supportActionBar = ((AppCompatActivity)getActivity())
                .getSupportActionBar();
        //cambiamos el titulo
        //cambiamos el subtitulo
        supportActionBar.setTitle("Reporte");
        supportActionBar.setSubtitle("Informaci\u00f3n de las l\u00edneas");
    }



    /**
     * Builds a new, non-cancelable dialog on each call. Only picking an option changes the report;
     * Cancelar just closes it.
     */
    public AlertDialog dialogoOpciones() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opci\u00f3n:");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(opciones, opcionElegida, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is stored so that the next opening of the dialog shows this option as
                // checked.
                opcionElegida = which;
                tipoReporte = opciones[which];
                txtTipoReporte.setText(tipoReporte);
                // Switching the report type always triggers a fresh request with the current
                // filters.
                generarReporte(puntoVentaID, clienteID, tipoReporte, chipID);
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
     /*---------------LISTAR TIPOS CHIPS----------*/
    public void listarTiposChips() {
        // Fills the chip spinner from the server. A null list leaves the spinner without an
        // adapter, and a failure shows the error panel with the returned code.
        graficaDAO.listarCarrier(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> objetoR) {
                if(objetoR != null) {
                    adapterChips = new SpinnerAdapter(objetoR);
                    spChips.setAdapter(adapterChips);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    /**
     * Any sheet state other than expanded, such as collapsed or dragging, leads to expanding. The
     * total counter is visible only while the sheet is collapsed.
     */
    private void CambioEstadoBarra() {
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
            txvTituloAdministracion.setText("Ingresar Informaci\u00f3n Reporte");
            txvTituloAdministracion.setVisibility(View.VISIBLE);
            txtTotal.setVisibility(View.GONE);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            txvTituloAdministracion.setText("Generar Reporte");
            txtTotal.setVisibility(View.VISIBLE);
            // Recomputed on every collapse, so it reflects the current lista rather than the
            // filtered view.
            txtTotal.setText("Total: " + lista.size());
        }
    }

    /*-----------REPORTE------------*/
    /*Metodo que se usara para generar el reporte, se hace la peticion y el listado obtenido
    * se manda al RecyclerView para mostrarlo*/
    private void generarReporte(int idPuntoVenta, final int idCliente, String tipoReporte, int idChip ) {
        // Clearing the list and detaching the adapter first means stale rows and counts disappear
        // while the request runs. If the request then fails, the list stays empty.
        lista.clear();
        recyclerView.setAdapter(null);
        // Every path of the callback dismisses this dialog, so it never stays open after a
        // response.
        dialogoProgreso.show();
       layoutErrores.setVisibility(View.GONE);
                // All numeric filters travel as strings. For example, the default puntoVentaID 0
                // is sent as "0".
                numeroDAO.listarLineasCaducadas(getContext(), String.valueOf(idPuntoVenta),
                        String.valueOf(idCliente), tipoReporte,String.valueOf(idChip),
                        nombrePv, clavecliente, new DAO.OnResultadoListaConsulta<LineasCaducadas>() {
                            @Override
                            public void consultaSuccess(List<LineasCaducadas> objetoR) {
                                dialogoProgreso.dismiss();
                                if(objetoR != null) {
                                    // Replaces the field with the returned list instead of copying
                                    // it, so later filtering and export read that same list
                                    // object.
                                    lista = objetoR;
                                    lineasAdapter = new ReporteLineasAdapter(lista);
                                    //Agrego el adapter
                                    recyclerView.setAdapter(lineasAdapter);
                                    //Agrego el lyoutManager tipo GridLayout
                                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                                } else {
                                    // A successful call with a null list is treated as error code
                                    // 18. The total then shows 0 because the list was cleared
                                    // above.
                                    mensajeError(18);
                                }
                                // On failure this line is skipped, so the total keeps its previous
                                // text.
                                txtTotal.setText("Total: " + lista.size());
                            }

                            @Override
                            public void consultaFailed(String mensaje, int codigo) {
                                dialogoProgreso.dismiss();
                                mensajeError(codigo);
                            }
                        });
    }

    /**
     * erroresInternos must run before the getters below, because it is what fills
     * buscadorErrores.error for the given code.
     */
    private void mensajeError(int codigo) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo,"");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        // Concatenating with an empty string turns the int into text; setText with a bare int
        // would be taken as a resource id.
        codigoError.setText(codigo + "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Two cases that share one action let both the button and its surrounding layout open
            // the same dialog.
            case R.id.btnTipoReporte:
            case R.id.layoutTipoReporte:
                dialogoOpciones().show();
                break;
            case R.id.layoutBarraBottomSheetReportes:
            case R.id.btnAccionBarraInferiror:
                CambioEstadoBarra();
                break;
            case R.id.fabEnviarWhats:
                //Verifico si hay algun valor en la lista de lineas
                if (lista.size() > 0) {
                    // Builds a new file from the full lista each time, even if a search is
                    // narrowing the visible rows.
                    archivo = generarExcel(lista);
                    Whatsapp wa = Whatsapp.getInstance(getContext());
                    wa.enviarArchivo(archivo);
                } else {
                    // An empty report shows error dialog 34 instead of producing an empty file.
                    alertDialog.crearDialogError(getContext(), 34,Constantes.errorInterno,"").show();
                }
                break;
            case R.id.fabExportar:
                if (lista.size() > 0) {
                    archivo = generarExcel(lista);
                    // excel is assigned inside generarExcel, so that call must come first or
                    // abrirExcel would run on a missing or older instance.
                    excel.abrirExcel(archivo);
                } else {
                    alertDialog.crearDialogError(getContext(), 34,Constantes.errorInterno,"").show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The fragment inflates no menu here, so both items must already be in the menu it receives,
     * since findItem returns null for an unknown id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.itemBuscar).setVisible(true);
        // Asociar barra de busqueda al menu
        MenuItem busquedaItem = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal=menu.findItem(R.id.itemBuscarNormal);
        itemBuscarNormal.setVisible(false);
        // Text typed into this search view reaches onQueryTextChange, which filters on each
        // keystroke.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(busquedaItem);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Returns true to consume the submit, since filtering already happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Strips accent marks from the query before matching. For example, "5á5" becomes
            // "5a5". The untouched text is also passed in, so a row matches if either form appears
            // in its number.
            List<LineasCaducadas> listaFiltrada = filter(lista, Normalizer.normalize(newText, Normalizer.Form.NFD).replaceAll("\\p{M}", ""),newText);
            // setFilter receives only the matching rows while lista keeps every row, so clearing
            // the query brings all rows back.
            lineasAdapter.setFilter(listaFiltrada);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning false leaves the event to the SearchView's default handling.
        return false;
    }

    /**
     * Both strings are lower-cased and matched as substrings of each row's number. An empty query
     * matches every row, and for a number "1234" the query "23" matches.
     */
    private List<LineasCaducadas> filter(
            final List<LineasCaducadas> lista, String cadenaBuscar, String cadenaAcento) {
        List<LineasCaducadas> listaFilter = new ArrayList<LineasCaducadas>();
        try {
            cadenaBuscar = cadenaBuscar.toLowerCase();
            cadenaAcento = cadenaAcento.toLowerCase();
            for (LineasCaducadas lineas : lista) {
                String numero = lineas.getNumero().toLowerCase();
                // Either form may match, so a query typed with or without accents finds the same
                // rows when the number holds plain characters.
                if (numero.contains(cadenaBuscar) || numero.contains(cadenaAcento)) {
                    listaFilter.add(lineas);
                    // The error panel is hidden as soon as any row matches, clearing a message
                    // left by an earlier search.
                    layoutErrores.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            // An exception such as a row with a null number stops the loop, and only the rows
            // collected so far are returned.
            ex.printStackTrace();
        }
        // No matches, including the case of an empty lista, shows error code 11 in the panel.
        if(listaFilter.size()==0){
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return listaFilter;
    }


    /**
     * Turns the spinner indicator off at once, since generarReporte shows its own progress dialog.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        generarReporte(puntoVentaID, clienteID,tipoReporte,chipID);
    }

    /**
     * Rebuilds the ExcelStandard with a new path on each export, so each file gets its own name
     * under the activachip folder of external storage.
     */
    private File generarExcel(List<LineasCaducadas> lista) {
        //Se envia la ruta completa con el nombre del archivo, en este caso
        //lo guardare con el tipoReporte mas el tiempo actual de esta manera no me generan conflicto en el nombre de los archivos
        excel = new ExcelStandard(getContext(), URI.create(
                Environment.getExternalStorageDirectory() + "/activachip/" + generarNombreArchivo()));
        //Defino los titulos que llevar el archivo
        String[] encabezados = {"Folio", "Digitos", "Monto", "Cliente", "Fecha Registro", "Dias transcurridos"};
        //genero el archivo y lo retorno para posteriormente enviarlo
        return excel.generarArchivo(encabezados, crearContenido(lista));
    }

    /*----------Metodo que generar el nombre para el archivo-----------------*/
    private String generarNombreArchivo() {
        //Obtenemos la fecha actual y lo convertimos en un nombre compatible para windows
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, so month index 2 is written as 3. The
        // numbers are not zero-padded, so a minute of 5 and a second of 7 add "57" to the name.
        return String.format(Locale.getDefault(), tipoReporte + "%d%d%d%d%d%d.xls",
                ca.get(Calendar.YEAR),
                ca.get(Calendar.MONTH) + 1,
                ca.get(Calendar.DAY_OF_MONTH),
                ca.get(Calendar.HOUR),
                ca.get(Calendar.MINUTE),
                ca.get(Calendar.SECOND));
    }

    /*-----------------CREAR CONTENIDO--------------------------------*/
    /*Metodo que generar el contenido que se escribira dentro del excel, para ello le mando la lista que se genero al momento de
    * hacer la peticion al servidor*/
    private String[][] crearContenido(List<LineasCaducadas> lista) {
        // A null list gives null. An empty list gives a 0×6 array, and three lines give a 3×6
        // array.
        if (lista != null) {
            int tamaño[] = new int[]{lista.size(), 6};
            String[][] contenido = new String[tamaño[0]][tamaño[1]];
            for (int item = 0; item < lista.size(); item++) {
                contenido[item][0] = lista.get(item).getFolio();
                contenido[item][1] = lista.get(item).getNumero();
                // The amount is the only field converted here; the other five are copied as the
                // getters return them.
                contenido[item][2] = String.valueOf(lista.get(item).getMonto());
                contenido[item][3] = lista.get(item).getClaveCliente();
                contenido[item][4] = lista.get(item).getFechaRegistro();
                contenido[item][5] = lista.get(item).getDias();
            }
            return contenido;
        }

        return null;
    }
    /**
     * Each call builds a new LimpiarMemoria. Together with onDestroy, the cleanup runs twice when
     * the fragment is stopped and then destroyed.
     */
    @Override
    public void onStop() {
        super.onStop();
        //Mandar llamar la limpieza de cache background
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }

    /**
     * The cleanup here uses the fragment's context during onDestroy, so it depends on getContext()
     * still being available at that point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //Mandar llamar la limpieza de cache background
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
}
