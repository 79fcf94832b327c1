/*
 * Displays a list of LineasCaducadas records fetched by point of sale, client, report type and
 * carrier, and exports them to a spreadsheet that can be opened or sent through WhatsApp. Three
 * spinners are filled asynchronously from PuntoVentaDAO, ClienteDAO and GraficaDAO, and each
 * selection stores its id and calls generarReporte. That call reloads the shared lista field and
 * rebuilds the RecyclerView adapter. The search view filters that same lista by number without a
 * new query, and the export buttons turn it into rows for ExcelStandard. Query failures appear in
 * an inline error panel filled by mensajeError, and a bottom sheet toggles between the selectors
 * and the running total.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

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
import com.ixdavex.marqapp.Administracion.Adapters.ReporteLineasAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReporteLineasFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class ReporteLineasFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,SearchView.OnQueryTextListener {
    /**
     * Bundle key under which getInstance stores the user id that onCreate reads back.
     */
    private static final String USUARIOID = "USUARIOID";
    private int usuarioID;
    private ReporteLineasAdapter lineasAdapter;
    private int puntoVentaID;
    private int clienteID;
    private String clavecliente;
    private String nombrePv;
    /**
     * Shared DAO instances; each query method takes a callback whose consultaSuccess or
     * consultaFailed fills the UI, and the spinner adapters below are assigned only inside those
     * callbacks.
     */
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private NumeroDAO numeroDAO = NumeroDAO.getInstance();
    private GraficaDAO graficaDAO = GraficaDAO.getInstance();
    private SpinnerAdapter adapterPuntoVenta;
    private SpinnerAdapter adapterCliente;
    private SpinnerAdapter adapterChips;
    /**
     * Current report rows. generarReporte clears and then replaces this reference, and the total
     * label, the bottom sheet toggle, the search filter and both export actions read it, so it
     * decides what is shown and exported.
     */
    private List<LineasCaducadas> lista = new ArrayList<>();
    ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private OnListenBarraInferior listenBarraInferior;
    private TextView txtTipoReporte;
    private Button btnTipoReporte;
    /**
     * Index into opciones of the last report type picked in the dialog; it starts at 0, so the
     * dialog preselects the same first entry that onViewCreated displays.
     */
    private int opcionElegida;
    private String tipoReporte;
    private String[] opciones;
    private RecyclerView recyclerView;
    private Spinner spPuntoVenta,spCliente,spChips;
    private LinearLayout layoutTipoReporte ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView textPuntoVenta,textcliente,txtTotal;
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private RelativeLayout layoutBarraBottomSheetReportes;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    private Button btnAccionBarraInferiror;
    private TextView txvTituloAdministracion;
    private LinearLayout llBottomSheet;
    private TextView tituloError,descripcionError,solucionError,codigoError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    /**
     * Carrier id from the third spinner; it stays 0 until a carrier is selected and is sent as
     * text with the other ids.
     */
    private int chipID;
    private FloatingActionButton btWhatsapp,btGmail,btExcel;
    private File archivo;
    /**
     * Assigned by generarExcel and then used by the export case to open the file, so it holds a
     * value only after a file has been generated.
     */
    private ExcelStandard excel;
    private String tipoUsuario;
    public ReporteLineasFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the id in the arguments bundle rather than in a field, because Android restores
     * fragment arguments when it recreates the fragment and constructor state would be lost.
     */
    public static ReporteLineasFragment getInstance(int usuarioID) {
        ReporteLineasFragment fragment = new ReporteLineasFragment();
        Bundle args = new Bundle();
        args.putInt(USUARIOID,usuarioID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the plain constructor is used, and usuarioID then keeps its
        // default of 0.
        if (getArguments() != null) {
            usuarioID = getArguments().getInt(USUARIOID);
        }
        // If the context does not implement OnListenBarraInferior, the cast error is only printed
        // and listenBarraInferior stays null, which onViewCreated does not check before using it.
        try {
            //obtenemos la activity que contiene el fragment para utilizar su interfaz
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException cc) {
            cc.printStackTrace();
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
        // Needed so that onCreateOptionsMenu is called and the search view gets this fragment as
        // its listener.
        setHasOptionsMenu(true);
        opciones = getResources().getStringArray(R.array.opcionesReporteLineas);
        progressDialog =new CrearProgressDialog();
        // One dialog instance is reused by every generarReporte call: it is shown when a request
        // starts and dismissed in both callbacks.
        dialogoProgreso =progressDialog.CargarProgressDialog(getContext());
        txtTipoReporte= view.findViewById(R.id.txtvTipoReporte);
        btnTipoReporte = view.findViewById(R.id.btnTipoReporte);
        layoutTipoReporte = view.findViewById(R.id.layoutTipoReporte);
        spPuntoVenta =view.findViewById(R.id.spinnerPuntoVenta);
        spCliente = view.findViewById(R.id.spinnerCliente);
        spChips=view.findViewById(R.id.spinnerModelo);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView =view.findViewById(R.id.rcvReporteLineas);
        textPuntoVenta=view.findViewById(R.id.textPuntoVenta);
        textcliente =view.findViewById(R.id.textCliente);
        txtTotal =view.findViewById(R.id.txtvTotalGeneral);
        layoutBarraBottomSheetReportes= view.findViewById(R.id.layoutBarraBottomSheetReportes);
        llBottomSheet= view.findViewById(R.id.bottomSheetReportes);
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnAccionBarraInferiror = view.findViewById(R.id.btnAccionBarraInferiror);
        txvTituloAdministracion = view.findViewById(R.id.txvTituloBottomSheetReportes);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError =view.findViewById(R.id.txtvTituloError);
        descripcionError =view.findViewById(R.id.txtvDescripcionError);
        solucionError =view.findViewById(R.id.txtvPosibleSolucion);
        codigoError =view.findViewById(R.id.txtvCodigoError);
        iconoError =view.findViewById(R.id.imgIconoError);
        btWhatsapp = view.findViewById(R.id.fabEnviarWhats);
        btGmail = view.findViewById(R.id.fabEnviarCorreo);
        btExcel =view.findViewById(R.id.fabExportar);
        //añadir datos iniciales
        grupView = new ArrayList<>();
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);
        // The first configured report type is the default until the user picks another in
        // dialogoOpciones.
        tipoReporte=opciones[0];
        txtTipoReporte.setText(tipoReporte);
        btGmail.setVisibility(View.GONE);
        // Carrier and point-of-sale lists load asynchronously; the client list depends on the
        // chosen point of sale, so listaPuntoVenta loads it and each point-of-sale selection loads
        // it again.
        listarTiposChips();
        listaPuntoVenta();
        spPuntoVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item id is the point-of-sale id. It and the name are saved before
                // the client list reloads, so this report request and later ones carry both.
                puntoVentaID =(int)adapterPuntoVenta.getItemId(position);
                nombrePv=adapterPuntoVenta.getItem(position).getNombre();
                // The client list is refetched for the new point of sale, but the report is
                // regenerated at once with the clienteID still held from the previous selection.
                listarCliente(puntoVentaID);
                generarReporte(puntoVentaID,clienteID,tipoReporte,chipID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saves the client id and name; the name is sent in later report requests as
                // clavecliente.
                clienteID =(int)adapterCliente.getItemId(position);
                clavecliente= adapterCliente.getItem(position).getNombre();
                generarReporte(puntoVentaID,clienteID,tipoReporte,chipID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spChips.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A carrier change keeps the point of sale and client and only swaps chipID in the
                // request.
                chipID=(int)adapterChips.getItemId(position);
                generarReporte(puntoVentaID,clienteID,tipoReporte,chipID);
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Offset is the top edge of the first visible child. It stays 0 when the list has
                // no children, so refresh remains allowed.
                int offset=0;
                if (recyclerView != null) {
                    if (recyclerView.getChildCount() != 0) {
                        View c = recyclerView.getChildAt(0);
                        offset = c.getTop();
                    }

                }
                // Pull-to-refresh is enabled only when there is no horizontal scroll and the first
                // child is not above the top edge. For example, a top of -40 after scrolling down
                // disables it and a top of 0 enables it, so scrolling back up inside the list does
                // not start a reload.
                swipeRefreshLayout.setEnabled(dx ==0 && offset >= 0);
            }
        });
        // The label layout and the button both open the report type dialog, and both bottom-bar
        // views toggle the sheet; onClick groups them by id.
        btnTipoReporte.setOnClickListener(this);
        layoutTipoReporte.setOnClickListener(this);
        layoutBarraBottomSheetReportes.setOnClickListener(this);
        btnAccionBarraInferiror.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        btWhatsapp.setOnClickListener(this);
        btGmail.setOnClickListener(this);
        btExcel.setOnClickListener(this);
        // The first load uses the ids set at this point: 0 for all three, with null names, unless
        // a spinner callback has already run.
        generarReporte(puntoVentaID,clienteID,tipoReporte,chipID);
        // The cast requires the host to be an AppCompatActivity with a support action bar set,
        // otherwise this throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Reporte");
        actionBar.setSubtitle("Información de las líneas");
    }

    /**
     * Builds a non-cancelable single-choice dialog over opciones with the current choice
     * preselected. Tapping an entry records its index and text, updates the label and regenerates
     * the report before dismissing, while Cancelar only closes it and leaves the type unchanged.
     */
    public AlertDialog dialogoOpciones() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(getContext());
        dialogo.setTitle("Elija una opción:");
        dialogo.setCancelable(false);
        dialogo.setSingleChoiceItems(opciones, opcionElegida, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                opcionElegida = which;
                tipoReporte= opciones[which];
               txtTipoReporte.setText(tipoReporte);
               generarReporte(puntoVentaID,clienteID,tipoReporte,chipID);
               dialog.dismiss();
            }
        });
        // The button label is colored through an HTML font tag parsed by Html.fromHtml.
        dialogo.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return dialogo.create();
    }
    /**
     * Fills the point-of-sale spinner. A null result is ignored and leaves any previous adapter in
     * place, and a failure shows the error panel.
     */
    public  void listaPuntoVenta(){
        puntoVentaDAO.listarPuntoVentaRecargas(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if(lista!=null)
                {
                    adapterPuntoVenta=new SpinnerAdapter(lista);
                    spPuntoVenta.setAdapter(adapterPuntoVenta);
                    // Called with puntoVentaID as it stands before any selection, which is 0 on
                    // the first load.
                    listarCliente(puntoVentaID);

                }
            }

            @Override
            public void consultaFailed(String mensaje, int error) {
                mensajeError(error);
            }
        });
    }
    /**
     * Replaces the client spinner adapter with the clients of the given point of sale; a null list
     * keeps the old adapter.
     */
    public void listarCliente(int puntoVentad){
        clienteDAO.listarClientes(getContext(), puntoVentad, new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if(lista!=null)
                {
                    adapterCliente= new SpinnerAdapter(lista);
                    spCliente.setAdapter(adapterCliente);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int error) {
               mensajeError(error);
            }
        });
    }
    /**
     * Loads carrier options into the chip spinner through listarCarrier, with the same null and
     * failure handling as the other spinner loaders.
     */
    public void listarTiposChips()
    {
        graficaDAO.listarCarrier(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {

                if(lista!=null)
                {
                    adapterChips = new SpinnerAdapter(lista);
                    spChips.setAdapter(adapterChips);
                }



            }

           @Override
            public void consultaFailed(String mensaje, int error) {
                   mensajeError(error);
            }
        });
    }

    /**
     * Any state other than expanded, such as collapsed or dragging, is expanded, which hides the
     * total. Expanded collapses and shows the current row count, so 12 rows give "Total: 12".
     */
    private void CambioEstadoBarra() {
        if (sheetBehavior.getState() != sheetBehavior.STATE_EXPANDED)
        {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
            txvTituloAdministracion.setText("Ingresar Información Reporte");
            txvTituloAdministracion.setVisibility(View.VISIBLE);
            txtTotal.setVisibility(View.GONE);


        }
        else
        {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btnAccionBarraInferiror.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            txvTituloAdministracion.setText("Generar Reporte");
            txtTotal.setVisibility(View.VISIBLE);
            txtTotal.setText("Total: "+lista.size());
        }
    }
    /**
     * The parameters shadow fields of the same names, and every caller passes those fields;
     * nombrePv and clavecliente are read from the fields directly.
     */
    private void generarReporte(int puntoVentaID,int clienteID, String tipoR, int chipID){
        // Clearing and detaching first leaves the screen empty while the request runs and after a
        // failure. lista may be the same object the old adapter was given, so the adapter is
        // removed before that list is emptied under it.
        lista.clear();
        recyclerView.setAdapter(null);
        dialogoProgreso.show();
        layoutErrores.setVisibility(View.GONE);
        // Ids are sent as decimal strings, for example "0" when nothing has been selected yet.
        numeroDAO.listarLineasCaducadas(getContext(), String.valueOf(puntoVentaID), String.valueOf(clienteID), tipoR,String.valueOf(chipID),nombrePv,clavecliente, new DAO.OnResultadoListaConsulta<LineasCaducadas>()
        {
            @Override
            public void consultaSuccess(List<LineasCaducadas> listaRecarga) {
                dialogoProgreso.dismiss();
                if(listaRecarga!=null)
                {
                    // The returned list itself becomes lista and is given to the new adapter, so
                    // filtering and export work on the rows that are displayed.
                    lista=listaRecarga;
                    lineasAdapter= new ReporteLineasAdapter(lista);
                    recyclerView.setAdapter(lineasAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                }
                else
                {
                   // A null list is reported as code 18 and lista stays empty after the earlier
                   // clear, so the total below reads 0.
                   mensajeError(18);
                }
                // Runs in both branches of the success callback; consultaFailed does not update
                // the label, so it keeps its earlier text.
                txtTotal.setText("Total: "+lista.size());
            }

            @Override
            public void consultaFailed(String mensaje, int error) {
                dialogoProgreso.dismiss();
                mensajeError(error);
            }
        });
    }

    /**
     * Makes the error panel visible and fills it from BuscadorErrores, which looks up the code and
     * exposes an icon, title, description and solution through its error field; the numeric code
     * is shown as text.
     */
    private void mensajeError(int error)
    {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error,"");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(error+"");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnAccionBarraInferiror:
            case R.id.layoutBarraBottomSheetReportes:
                CambioEstadoBarra();
                break;
            case R.id.btnTipoReporte:
            case R.id.layoutTipoReporte:
                dialogoOpciones().show();
            break;
            case R.id.fabEnviarWhats:
                // Export needs at least one row. An empty report shows an error dialog with code
                // 34 instead of creating a file.
                if(lista.size()>0)
                {
                    // Each tap writes a new file with a timestamped name and then hands it to the
                    // WhatsApp helper.
                    archivo=generarExcel(lista);
                    Whatsapp.getInstance(getContext()).enviarArchivo(archivo);
                }
                else
                {
                    alertDialog.crearDialogError(getContext(),34,Constantes.errorInterno,"").show();
                }
            break;
            case R.id.fabExportar:
                if(lista.size()>0)
                {
                    archivo=generarExcel(lista);
                    // excel was assigned by generarExcel on the line above, which has to run
                    // first.
                    excel.abrirExcel(archivo);
                }else{
                    alertDialog.crearDialogError(getContext(),34,Constantes.errorInterno,"").show();
                }
                break;
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscarTarjeta, itemBuscarTarjetaNomal;
        itemBuscarTarjeta = menu.findItem(R.id.itemBuscar);
        itemBuscarTarjeta.setVisible(true);
        itemBuscarTarjetaNomal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscarTarjetaNomal.setVisible(false);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itemBuscarTarjeta);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onRefresh() {
        // Stops the swipe indicator immediately, because generarReporte shows its own progress
        // dialog.
        swipeRefreshLayout.setRefreshing(false);
        generarReporte(puntoVentaID,clienteID,tipoReporte,chipID);
    }

    private File generarExcel(List<LineasCaducadas> lista) {
        // The path is the external storage root, then the activachip folder, then a name from
        // generarNombreArchivo; the workbook object is kept in the excel field.
        excel = new ExcelStandard(getContext(), URI.create(Environment.getExternalStorageDirectory() + "/activachip/" +generarNombreArchivo()));
        //titulos
        String[]  encabezados = {"Folio", "Digitos", "Monto", "Cliente", "Fecha Registro","Dias transcurridos"};
        return excel.generarArchivo(encabezados, crearContenido(lista));
    }
    private String generarNombreArchivo() {
        Calendar c=Calendar.getInstance();
        // Report type followed by unpadded year, month, day, hour, minute and second; Calendar
        // months start at 0, hence the +1, and without padding month 3 and day 5 contribute "35".
        return String.format(Locale.getDefault(),tipoReporte+"%d%d%d%d%d%d.xls",c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR),c.get(Calendar.MINUTE),c.get(Calendar.SECOND));
    }
    /**
     * One row per entry and six columns in header order. A null list returns null rather than an
     * array, and an empty list gives a zero-row array.
     */
    private String[][] crearContenido(List<LineasCaducadas> lista) {
        String[][] contenido;
        if (lista != null) {
            int[] maxDimensiones = {lista.size(), 6};
            contenido = new String[maxDimensiones[0]][maxDimensiones[1]];

            for (int i = 0; i < lista.size(); i++) {
                //contenido normal
                contenido[i][0] = lista.get(i).getFolio();
                contenido[i][1] = lista.get(i).getNumero();
                // The amount is turned into text with String.valueOf, since every cell is a
                // String.
                contenido[i][2] = String.valueOf(lista.get(i).getMonto());
                contenido[i][3] = lista.get(i).getClaveCliente();
                contenido[i][4] = lista.get(i).getFechaRegistro();
                contenido[i][5] = lista.get(i).getDias();

            }
        } else {
            contenido = null;
        }
        return contenido;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is consumed without action, because filtering already happens on every text
        // change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String texto) {
        List<LineasCaducadas> filtrado;
        try
        {
            // The character class removes the five accented vowels and commas, so "á1,2" becomes
            // "12"; filter tries both this stripped text and the raw text.
            String numero= texto.replaceAll("[á,é,í,ó,ú]", "");
            filtrado = filter(lista, numero,texto);
            // lineasAdapter exists only after a successful report. Before that, this call throws,
            // and the exception is caught and printed, leaving the list unchanged.
            lineasAdapter.setFilter(filtrado);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning false leaves the search view's default handling in place.
        return false;
    }
    /**
     * Keeps entries whose lowercased number contains the stripped or the raw query. An empty query
     * matches every entry, since any string contains "". No matches shows the error panel with
     * code 11, and any match hides it, so a later query with results clears the message.
     */
    private List<LineasCaducadas> filter(List<LineasCaducadas> lista, String texto,String cadena)
    {
        List<LineasCaducadas> move = new ArrayList<>();
        try
        {
            texto = texto.toLowerCase();
            cadena = cadena.toLowerCase();
            for(LineasCaducadas objeto :lista)
            {
                String Textcliente = objeto.getNumero().toLowerCase();
                if (Textcliente.contains(texto) || Textcliente.contains(cadena))
                {
                    move.add(objeto);
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }catch (Exception e) {
            // An exception partway, for example a null number, stops the loop and keeps the
            // matches gathered so far.
            e.printStackTrace();
        }
        if (move.size()==0)
        {
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return move;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs a LimpiarMemoria task with the current context each time the fragment stops, and
        // again in onDestroy.
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }


}
