/*
 * Shows the lines (LineasCaducadas) for the user passed in the arguments, fetched through
 * NumeroDAO by client, chip carrier and report type. onViewCreated binds the views, loads the
 * client and carrier spinners asynchronously and requests a first report. Each spinner selection,
 * report-type choice and swipe refresh calls generarReporte again with the current puntoVentaID,
 * clienteID, tipoReporte and chipID fields. The fetched list in lista is shared state: the total
 * label, the search filter and the WhatsApp and spreadsheet exports all read it, and searching
 * filters it locally without fetching again.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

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
import com.ixdavex.marqapp.Ruta.Adapters.ReporteLineasAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.SpinnerAdapter;

import java.io.File;
import java.net.URI;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class ReporteLineasFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    /**
     * Current report type, always one of the strings in opciones; it is sent as-is to the DAO and
     * also prefixes exported file names.
     */
    private String tipoReporte;
    private TextView txtTipoReporte;

    private ProgressDialog dialogoProgreso;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtTotal;

    /**
     * puntoVentaID is copied from usuarioID in onViewCreated; clienteID and chipID stay 0 until a
     * spinner selection callback assigns them, so a request made before that sends "0" for both.
     */
    private int usuarioID,puntoVentaID, clienteID, chipID;
    /**
     * Stays empty here; it is only handed to the host's cambioEstadoBarra.
     */
    private ArrayList<View> grupView;

    private LinearLayout layoutTipoReporte, llBottomSheet;
    private RelativeLayout layoutBarraBottomSheetReportes;
    private Button btnTipoReporte;

    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;

    private Button btnAccionBarraInferiror;
    private TextView txvTituloAdministracion;

    /**
     * Holds the ExcelStandard built by the most recent export; fabExportar reads it right after
     * generarExcel assigns it.
     */
    private ExcelStandard excel;
    private File archivo;
    private ReporteLineasAdapter lineasAdapter;


    //<editor-fold desc="C: RV: Errores">
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    //</editor-fold>
    private String[] opciones;
    /**
     * Index preselected in the report-type dialog; it starts at 0, matching tipoReporte =
     * opciones[0].
     */
    private int opcionElegida;

    /**
     * Results of the latest fetch; generarReporte clears it and, on success, replaces the
     * reference with the list the DAO returned.
     */
    private List<LineasCaducadas> lista = new ArrayList<>();

    private Spinner spPuntoVenta, spCliente, spChips;
    private RecyclerView recyclerView;
    private TextView textPuntoVenta, textcliente;
    private SpinnerAdapter adapterCliente, adapterChips;

    private FloatingActionButton btWhatsapp, btExcel, btGmail;
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private NumeroDAO numeroDAO = NumeroDAO.getInstance();
    private GraficaDAO graficaDAO = GraficaDAO.getInstance();

    private CrearProgressDialog progressDialog;
    /**
     * Starts as the CLAVE argument and is overwritten with the name of the selected client on each
     * client selection.
     */
    private String clavecliente;
    private String nombrePv;

    ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    /**
     * Factory that stores the user id, point-of-sale name and key in the arguments bundle, which
     * onCreate reads back; without these arguments usuarioID stays 0 and both strings stay null.
     */
    public static ReporteLineasFragment getInstance(int id,String nombrePV, String clave ){
        ReporteLineasFragment fragment = new ReporteLineasFragment();
        Bundle args = new Bundle();
        args.putInt("USUARIOID", id);
        args.putString("CLAVE", clave);
        args.putString("PV",nombrePV);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            usuarioID = getArguments().getInt("USUARIOID");
            nombrePv = getArguments().getString("PV");
            clavecliente = getArguments().getString("CLAVE");
        }
        try {
            // The host context must implement OnListenBarraInferior, because onViewCreated calls
            // the listener without a null check; a failed cast is only printed here.
            listenBarraInferior = (OnListenBarraInferior) getContext();

        } catch (ClassCastException e) {
            e.printStackTrace();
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
        setHasOptionsMenu(true);
        // Report types for the dialog; the first entry is the default type.
        opciones = getResources().getStringArray(R.array.opcionesReporteLineas);

        progressDialog = new CrearProgressDialog();
        // One dialog is created per view and reused: generarReporte shows it and each DAO callback
        // dismisses it.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        txtTipoReporte = view.findViewById(R.id.txtvTipoReporte);
        btnTipoReporte = view.findViewById(R.id.btnTipoReporte);
        layoutTipoReporte = view.findViewById(R.id.layoutTipoReporte);
        spPuntoVenta = view.findViewById(R.id.spinnerPuntoVenta);
        spCliente = view.findViewById(R.id.spinnerCliente);
        spChips = view.findViewById(R.id.spinnerModelo);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.rcvReporteLineas);
        textPuntoVenta = view.findViewById(R.id.textPuntoVenta);
        textcliente = view.findViewById(R.id.textCliente);

        //barra de abajo
        txtTotal = view.findViewById(R.id.txtvTotalGeneral);
        layoutBarraBottomSheetReportes = view.findViewById(R.id.layoutBarraBottomSheetReportes);
        llBottomSheet = view.findViewById(R.id.bottomSheetReportes);
        // Drives the bottom sheet that CambioEstadoBarra expands and collapses.
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnAccionBarraInferiror = view.findViewById(R.id.btnAccionBarraInferiror);
        txvTituloAdministracion = view.findViewById(R.id.txvTituloBottomSheetReportes);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        btWhatsapp = view.findViewById(R.id.fabEnviarWhats);
        btGmail = view.findViewById(R.id.fabEnviarCorreo);
        btExcel = view.findViewById(R.id.fabExportar);
        grupView = new ArrayList<>();
        // Passes the sheet behavior and the empty view list to the host with the argument 2.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);

        tipoReporte = (opciones)[0];
        txtTipoReporte.setText(tipoReporte);
        // The mail button is hidden; it still gets this click listener, but onClick has no case
        // for its id.
        btGmail.setVisibility(View.GONE);
        listarTiposChips();

        // The point of sale is taken from the user id and its picker is hidden, so it cannot be
        // changed on this screen.
        puntoVentaID = usuarioID;
        textPuntoVenta.setVisibility(View.GONE);
        spPuntoVenta.setVisibility(View.GONE);

        // Asynchronous; the client spinner has no adapter until the DAO answers.
        listarCliente(usuarioID);

        // On each client selection the id comes from the adapter, clavecliente takes the item's
        // name, and the report is fetched again with the new client.
        spCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clienteID = (int)adapterCliente.getItemId(position);
                clavecliente = adapterCliente.getItem(position).getNombre();
                generarReporte(puntoVentaID, clienteID ,tipoReporte,chipID);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // On each carrier selection chipID comes from the adapter and the report is fetched again.
        spChips.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chipID = (int)adapterChips.getItemId(position);
                generarReporte(puntoVentaID, clienteID ,tipoReporte,chipID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Top of the first attached child, or 0 when the list has no children.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();

                // Pull-to-refresh stays enabled only while there is no horizontal scroll and the
                // first child's top is at or below the list top; for example, once the list
                // scrolls so that top becomes -40, refresh is turned off and the drag scrolls the
                // list instead.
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

        // First fetch, using whatever values the fields hold at this moment.
        generarReporte(puntoVentaID, clienteID,tipoReporte,chipID);

        // Requires the host to be an AppCompatActivity with a support action bar, since the result
        // is used without a check.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Reporte");
        actionBar.setSubtitle("Información de las líneas");
    }

    /**
     * Builds a new dialog on each call with opcionElegida preselected; tapping an item stores its
     * index and text, updates the label, fetches again and closes. The dialog can't be cancelled
     * by tapping outside, and Cancelar closes it without changing anything.
     */
    public AlertDialog dialogoOpciones(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción:");
        builder.setCancelable(false);
        builder.setSingleChoiceItems(opciones, opcionElegida, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                opcionElegida = which;
                tipoReporte = opciones[which];
                txtTipoReporte.setText(tipoReporte);
                generarReporte(puntoVentaID, clienteID,tipoReporte,chipID);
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

    /**
     * On success with a non-null list, the adapter is set on the client spinner, and the selection
     * callback from onViewCreated then runs for the item the spinner selects; on failure the error
     * panel shows the DAO's code.
     */
    public void listarCliente(int usuario){
        clienteDAO.listarClientes(getContext(), usuario, new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista!=null){
                    adapterCliente = new SpinnerAdapter(lista);
                    spCliente.setAdapter(adapterCliente);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }



    /**
     * Same flow as listarCliente, but loads chip carriers into the carrier spinner.
     */
    public void listarTiposChips(){
        graficaDAO.listarCarrier(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista!=null){
                    adapterChips = new SpinnerAdapter(lista);
                    spChips.setAdapter(adapterChips);
               }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Any sheet state other than expanded (collapsed, dragging and so on) expands the sheet and
     * hides the total; an expanded sheet collapses and shows the total again.
     */
    private void CambioEstadoBarra(){
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED){
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
            txvTituloAdministracion.setText("Ingresar Información Reporte");
            txvTituloAdministracion.setVisibility(View.VISIBLE);
            txtTotal.setVisibility(View.GONE);
        }else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            txvTituloAdministracion.setText("Generar Reporte");
            txtTotal.setVisibility(View.VISIBLE);
            // The total is recomputed from lista at the moment of collapsing.
            txtTotal.setText("Total: "+ lista.size());
        }
    }

    /**
     * Each call clears the old results and detaches the adapter first, so stale rows never show
     * during the fetch, and hides any previous error. Ids are sent as strings, together with
     * nombrePv and clavecliente.
     */
    private void generarReporte(int puntoVenta, int cliente, String tipo, int chip){
        // This clears whichever list object lista points to, which after an earlier success is the
        // list the DAO returned.
        lista.clear();
        recyclerView.setAdapter(null);
        dialogoProgreso.show();
        layoutErrores.setVisibility(View.GONE);
        numeroDAO.listarLineasCaducadas(getContext(), String.valueOf(puntoVenta), String.valueOf(cliente), tipo,String.valueOf(chip),nombrePv,clavecliente , new DAO.OnResultadoListaConsulta<LineasCaducadas>() {
            @Override
            public void consultaSuccess(List<LineasCaducadas> lineas) {
                dialogoProgreso.dismiss();
                // A non-null result replaces lista and gets a fresh adapter on a single-column
                // grid; a null result shows error 18 and leaves lista empty.
                if (lineas != null){
                    lista = lineas;
                    lineasAdapter = new ReporteLineasAdapter(lista);
                    recyclerView.setAdapter(lineasAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                }else {
                    mensajeError(18);
                }
                // After a null result this reads "Total: 0", because lista was cleared at the
                // start.
                txtTotal.setText("Total: " + lista.size());
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                // The dialog must be dismissed on failure too, or it would stay on screen, since
                // it is only dismissed in these callbacks.
                dialogoProgreso.dismiss();
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Looks up the code through BuscadorErrores.erroresInternos with empty extra text and fills
     * the error panel with the icon, title, description, solution and numeric code it finds.
     */
    private void mensajeError (int codigo){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo,"");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(""+codigo);
    }

    @Override
    public void onClick(View view) {
        // The type button and its whole row both open the dialog, and the sheet's bar and its
        // arrow button both toggle the sheet.
        switch (view.getId()) {
            case R.id.btnTipoReporte:
            case R.id.layoutTipoReporte:
                dialogoOpciones().show();
            break;

            case R.id.layoutBarraBottomSheetReportes:
            case R.id.btnAccionBarraInferiror:
                CambioEstadoBarra();
            break;

            case R.id.fabEnviarWhats:
                // Exporting needs at least one line; with an empty list an error dialog with code
                // 34 is shown instead.
                if (lista.size()>0){
                    archivo = generarExcel(lista);
                    Whatsapp.getInstance(getContext()).enviarArchivo(archivo);
                }else {
                    alertDialog.crearDialogError(getContext(),34,Constantes.errorInterno,"").show();
                }
            break;

            case R.id.fabExportar:
                if (lista.size()>0){
                    // generarExcel must run before abrirExcel, because it is what assigns the
                    // excel field.
                    archivo = generarExcel(lista);
                    excel.abrirExcel(archivo);
                }else {
                    alertDialog.crearDialogError(getContext(),34,Constantes.errorInterno,"").show();
                }
            break;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Shows the collapsible search item, hides the plain one and routes query changes to this
        // fragment.
        MenuItem searchItem = menu.findItem(R.id.itemBuscar);
        searchItem.setVisible(true);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; the progress dialog shown by generarReporte indicates
        // loading instead.
        swipeRefreshLayout.setRefreshing(false);
        generarReporte(puntoVentaID, clienteID,tipoReporte,chipID);
    }

    private File generarExcel(List<LineasCaducadas> lineasCaducadas){
        // The file goes to an activachip folder on external storage, named by
        // generarNombreArchivo.
        excel = new ExcelStandard(getContext(), URI.create(Environment.getExternalStorageDirectory()+"/activachip/"+generarNombreArchivo()));
        // Six headers whose order must match the columns filled in crearContenido.
        String[] encabezado = {"Folio","Digitos","Monto","Cliente","Fecha Registro","Dias transcurridos"};
        return excel.generarArchivo(encabezado, crearContenido(lineasCaducadas));
    }

    private String generarNombreArchivo() {
        Calendar calendario = Calendar.getInstance();
        // Joins tipoReporte with year, month (plus 1, since Calendar months start at 0), day,
        // 12-hour hour, minute and second, with no separators or padding; for example, month 3,
        // day 5 and hour 4 give the digits 354 in the middle of the name.
        return String.format(Locale.getDefault(), tipoReporte+"%d%d%d%d%d%d.xls",
                calendario.get(Calendar.YEAR),
                calendario.get(Calendar.MONTH) + 1,
                calendario.get(Calendar.DAY_OF_MONTH),
                calendario.get(Calendar.HOUR),
                calendario.get(Calendar.MINUTE),
                calendario.get(Calendar.SECOND));
    }

    /**
     * Makes one row per line with six columns in header order; a null list returns null.
     */
    private String[][] crearContenido(List<LineasCaducadas> lineasCaducadas) {
        if (lineasCaducadas != null){
            String[][] data = new String[lineasCaducadas.size()][6];
            for (int i = 0; i < lineasCaducadas.size(); i++) {
                data[i][0] = lineasCaducadas.get(i).getFolio();
                data[i][1] = lineasCaducadas.get(i).getNumero();
                data[i][2] = String.valueOf(lineasCaducadas.get(i).getMonto());
                data[i][3] = lineasCaducadas.get(i).getClaveCliente();
                data[i][4] = lineasCaducadas.get(i).getFechaRegistro();
                data[i][5] = lineasCaducadas.get(i).getDias();
            }
            return data;
        }
        return null;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Exceptions are caught and printed, which covers typing before any successful fetch,
        // while lineasAdapter is still null.
        try {
            // Removes accent marks from the query before matching. For example, "á5" becomes "a5".
            // The original text is also passed, so a line matches on either form.
            String temp = Normalizer.normalize(newText, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            // Filtering always starts from the full lista, so each keystroke recomputes the
            // matches instead of narrowing the previous result.
            List<LineasCaducadas> filterList = filter(lista,temp,newText);
            lineasAdapter.setFilter(filterList);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    /**
     * Lowercases both query forms and keeps each line whose number contains either one; an empty
     * query matches every line, since contains("") is true. If an exception such as a null number
     * occurs, the loop stops and the matches found so far are returned.
     */
    private List<LineasCaducadas> filter(List<LineasCaducadas> clienteList, String newText, String palabra) {
        List<LineasCaducadas> filterList = new ArrayList<>();
        try{
            newText = newText.toLowerCase();
            palabra = palabra.toLowerCase();
            for (LineasCaducadas linea: clienteList){
                String numero = linea.getNumero().toLowerCase();
                if (numero.contains(newText) || (numero.contains(palabra)) ){
                    filterList.add(linea);
                    // Any match hides the error panel again after an earlier empty search.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // With no matches, error 11 is shown in the panel while the adapter receives the empty
        // list.
        if (filterList.size() == 0){
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return filterList;
    }

    @Override
    public void onStop() {
        super.onStop();
        // LimpiarMemoria runs each time the fragment stops, and again in onDestroy.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
