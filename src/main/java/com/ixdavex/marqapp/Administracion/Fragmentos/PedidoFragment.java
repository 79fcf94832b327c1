/*
 * Shows the pending orders for one point of sale, in one of two modes picked by the "OPCION"
 * argument. In "Consignacion" mode, orders come from PedidoDAO. In any other mode, Reporte rows
 * come from ReporteDAO, and those rows also feed the spreadsheet export, WhatsApp and email
 * buttons. A background task fills the point-of-sale spinner. Each selection in it runs the query
 * for the mode, and a swipe refresh repeats that query with the stored puntoVenta. The query
 * callbacks and the export buttons share the fields lista, total, archivo and excel.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.ixdavex.marqapp.Administracion.Adapters.PedidoConsignacionAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.pedidoAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.Herramientas.ExcelStandard;
import com.ixdavex.marqapp.Herramientas.Gmail;
import com.ixdavex.marqapp.Herramientas.Whatsapp;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PedidoFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ArrayList<View> grupView;
    private PuntoVentaDAO puntoVentaDAO;
    private PedidoDAO pedidoDAO;
    private SpinnerAdapter adapterPuntoVenta;
    private Spinner spPuntoVenta;
    private RecyclerView recyclerView;
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private TextView txtTotalPedidos;
    private TextView txtvTotal;
    /**
     * Id of the last selected point of sale, kept so onRefresh can repeat the same query; in
     * consignment mode 0 is sent as "General" instead of a number.
     */
    private int puntoVenta;
    private PedidoConsignacionAdapter adapter;
    private pedidoAdapter pedidoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DecimalFormat decimalFormat;
    private ImageView iconoError;
    /**
     * Sum of the totals of the rows on screen; it is reset to 0 before each query and again before
     * summing a successful result.
     */
    private double total;
    private FloatingActionButton btGmail, btWhatsapp, btExcel;
    private FloatingActionsMenu btEnviar;
    /**
     * Replaced on every generarExcel call, so fabExportar, which calls generarExcel first, always
     * opens the file just written.
     */
    private ExcelStandard excel;
    private ClaseAlertDialog alertDialog;
    private File archivo;
    private String opcion;
    /**
     * Report rows from the last successful generarReporte; listarPedido never writes it, so
     * exports only ever contain report data.
     */
    private List<Reporte> lista;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;


    //argumentos de instancia
    public static PedidoFragment getInstance(String opcion){
        // Creating the fragment through this factory stores opcion in the arguments Bundle, where
        // onCreate reads it back after a recreation. opcion must not be null, because
        // onViewCreated and onItemSelected call equals on it.
        PedidoFragment pedidoFragment = new PedidoFragment();
        Bundle argumento = new Bundle();
        argumento.putString("OPCION",opcion);
        pedidoFragment.setArguments(argumento);
        return pedidoFragment;
    }


    public PedidoFragment() {
        // Both DAOs come from getInstance singletons, so every fragment instance shares the same
        // query objects.
        this.pedidoDAO = PedidoDAO.getInstance();
        this.puntoVentaDAO = PuntoVentaDAO.getInstance();
        // In a locale with comma grouping, 1234.567 formats as "1,234.57" and 1500.0 as "1,500",
        // since the "#" digits drop trailing zeros.
        this.decimalFormat = new DecimalFormat("###,###.##");
        this.total = 0.0;
        this.alertDialog = new ClaseAlertDialog();
        this.lista = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            // Copies the mode text; the rest of the fragment only compares it with "Consignacion".
            opcion = getArguments().getString("OPCION");
        }
        if(savedInstanceState != null){
            // Restores the report adapter saved under "ADAPTER" in onSaveInstanceState; the next
            // successful report query replaces it.
            pedidoAdapter = savedInstanceState.getParcelable("ADAPTER");
        }

        try {
            // The host must implement OnListenBarraInferior. If the cast fails, the exception is
            // only printed and the field stays null, and the unconditional call in onViewCreated
            // would then throw.
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedidos_administracion,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The host has to be an AppCompatActivity with a support action bar, otherwise the cast or
        // the setTitle call fails.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Pedidos");
        actionBar.setSubtitle("Lo pendiente de entrega");


        this.spPuntoVenta = view.findViewById(R.id.spinnerPuntoVenta);
        this.txtTotalPedidos = view.findViewById(R.id.txtvTotalPedidos);
        this.recyclerView = view.findViewById(R.id.rcvPedidosAdministracion);
        this.txtvTotal = view.findViewById(R.id.txtvTotal);
        this.layoutErrores = view.findViewById(R.id.layoutErrores);
        this.tituloError = view.findViewById(R.id.txtvTituloError);
        this.descripcionError = view.findViewById(R.id.txtvDescripcionError);
        this.solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        this.codigoError = view.findViewById(R.id.txtvCodigoError);
        this.iconoError = view.findViewById(R.id.imgIconoError);
        this.btWhatsapp = view.findViewById(R.id.fabEnviarWhats);
        this.btGmail = view.findViewById(R.id.fabEnviarCorreo);
        this.btExcel = view.findViewById(R.id.fabExportar);
        this.btEnviar = view.findViewById(R.id.fabMenuEnviar);
        this.swipeRefreshLayout = view.findViewById(R.id.swrPedidosAdministracion);

        //Click
        this.btWhatsapp.setOnClickListener(this);
        this.btGmail.setOnClickListener(this);
        this.btExcel.setOnClickListener(this);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.btEnviar.setOnClickListener(this);

        //Spinner
        ArrayAdapter<String> spinnerPrepare = new ArrayAdapter<>(getContext(),android.R.layout.simple_spinner_dropdown_item,new String[]{"Cargando..."});
        // A one-item placeholder adapter is shown until HiloSpinnerAsync swaps in a
        // SpinnerAdapter; selections on the placeholder are ignored because adapterPuntoVenta is
        // still null.
        spPuntoVenta.setAdapter(spinnerPrepare);
        // Loads the points of sale in an AsyncTask so that starting the query does not block view
        // creation.
        new HiloSpinnerAsync(spPuntoVenta).execute();

        //Barra inferior
        grupView = new ArrayList<>();


        // Hands the host the sheetBehavior field and an empty view list; this fragment does not
        // add any views to the list.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);

        //Listener spinner punto de venta
        this.spPuntoVenta.setOnItemSelectedListener(this);

        //Opciones
        if(opcion.equals("Consignacion")){
            // Consignment mode hides the send/export menu and the money total, leaving only the
            // order count visible.
            btEnviar.setVisibility(View.GONE);
            txtvTotal.setVisibility(View.GONE);
        }
    }



    @Override  //Selector
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Guards against the selection event the placeholder adapter fires before the real
        // point-of-sale list arrives.
        if(adapterPuntoVenta != null) {
            // The spinner adapter's item id is used as the point-of-sale id, not the row position.
            puntoVenta = (int) adapterPuntoVenta.getItemId(position);
            if(opcion.equals("Consignacion")) {
                if (puntoVenta == 0) {
                    listarPedido("General");
                } else {
                    listarPedido(String.valueOf(puntoVenta));
                }
            }else{
                generarReporte(puntoVenta);
            }
        }
    }

    /**
     * Clears the old adapter and hides the error panel before querying, so a slow or failing query
     * never leaves stale rows on screen. A null list shows error 16, and a failed query shows the
     * error code it returns.
     */
    public void generarReporte(int puntoVenta){
        this.total = 0;
        this.layoutErrores.setVisibility(View.GONE);
        pedidoAdapter = null;
        recyclerView.setAdapter(null);

        final ReporteDAO reporteDAO = ReporteDAO.getInstance();

        reporteDAO.listarPedido(getContext(), puntoVenta, new DAO.OnResultadoListaConsulta<Reporte>() {
            @Override
            public void consultaSuccess(List<Reporte> listaReporte) {
                // The callback may arrive after the fragment has been detached; without an
                // activity there is no fragment manager for the adapter, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if(listaReporte != null) {
                    // Kept for the export buttons, which always build their file from the last
                    // successful report.
                    lista = listaReporte;
                    layoutErrores.setVisibility(View.GONE);
                    txtTotalPedidos.setVisibility(View.VISIBLE);

                    pedidoAdapter = new pedidoAdapter(listaReporte,getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(pedidoAdapter);
                    txtTotalPedidos.setText(String.valueOf(listaReporte.size()));

                    total = 0;

                    // Adds up each row's total; for example, rows of 100.5 and 200 give 300.5,
                    // which is shown as "$300.5".
                    for (int i = 0; i < listaReporte.size(); i++) {
                        total = total + listaReporte.get(i).getTotal();
                    }

                    txtvTotal.setText("$" + decimalFormat.format(total));
                    // A one-column GridLayoutManager lays the rows out as a plain vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else{
                    recyclerView.setAdapter(null);
                    txtTotalPedidos.setText("0");
                    txtvTotal.setText("$0");
                    mensajeError(16);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int code) {
                mensajeError(code);
            }
        });
    }

    /**
     * Consignment counterpart of generarReporte. It takes "General" or a numeric point-of-sale id
     * as text, fills PedidoConsignacionAdapter, and sums Pedido totals into the shared total
     * field.
     */
    public void listarPedido(String punto) {
        this.adapter = null;
        recyclerView.setAdapter(null);
        pedidoDAO.listarPedidosConsignacion(getContext(), punto, new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> listaPedidos) {
                if (getActivity() == null) {
                    return;
                }
                if (listaPedidos != null) {
                    layoutErrores.setVisibility(View.GONE);
                    txtTotalPedidos.setVisibility(View.VISIBLE);

                    adapter = new PedidoConsignacionAdapter(listaPedidos,getActivity().getSupportFragmentManager());
                    recyclerView.setAdapter(adapter);
                    txtTotalPedidos.setText(String.valueOf(listaPedidos.size()));

                    total = 0;

                    for (int i = 0; i < listaPedidos.size(); i++) {
                        total = total + listaPedidos.get(i).getTotal();
                    }

                    txtvTotal.setText("$" + decimalFormat.format(total));
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else{
                    recyclerView.setAdapter(null);
                    txtTotalPedidos.setText("0");
                    txtvTotal.setText("$0");
                    mensajeError(16);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int code) {
                mensajeError(code);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The menu button btEnviar also has this listener but no case
        // here, so its clicks do nothing in this method.
        switch (v.getId()){

            case R.id.fabEnviarWhats:
                // Writes a new spreadsheet from lista on each tap; names only differ once the
                // clock's second changes, so two taps within the same second produce the same
                // name.
                archivo = generarExcel(lista);
                Whatsapp.getInstance(getContext()).enviarArchivo(archivo);
                break;

            case R.id.fabEnviarCorreo:
                dialogoCorreo().show();
                break;

            case R.id.fabExportar:
                archivo = generarExcel(lista);
                excel.abrirExcel(archivo);
                break;

        }
    }

    /**
     * Shows the error panel filled from BuscadorErrores. erroresInternos must run first, because
     * it sets the error object that the getters below read.
     */
    private void mensajeError(int code){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(code,"");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(code +"");
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is stopped at once rather than when the query ends; results
        // replace the list when the callback arrives.
        swipeRefreshLayout.setRefreshing(false);

        if(opcion.equals("Consignacion")) {
            if (puntoVenta == 0) {
                listarPedido("General");
            } else {
                listarPedido(String.valueOf(puntoVenta));
            }
        }else{
            // Any mode other than "Consignacion" reruns the report query, the same dispatch that
            // onItemSelected performs.
            generarReporte(puntoVenta);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private File generarExcel(List<Reporte> lista){
        // The path is built as text from the external storage root, a fixed folder and a
        // time-based name, then turned into a URI for ExcelStandard.
        excel = new ExcelStandard(getContext(), URI.create(Environment.getExternalStorageDirectory() + "/RegistroMarquesadaApp/" + generarNombreArchivo()) );
        // The four headers match, in order, the first four columns that crearContenido fills for
        // each row.
        String encabezado[] = {"Folio","Cliente","Fecha","Total"};
        return excel.generarArchivo(encabezado,crearContenido(lista));
    }

    private String generarNombreArchivo(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. HOUR is the 12-hour field, and no number is
        // zero-padded, so month 3 and day 12 appear as "312".
        return String.format(Locale.getDefault(),"Pedidos%d%d%d%d%d%d.xls",calendar.get(Calendar.YEAR),(calendar.get(Calendar.MONTH) +1),calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
    }

    private String[][] crearContenido(List<Reporte> lista){

        // A null list gives a null body instead of an empty array.
        if(lista != null){
            int size[] = new int[]{lista.size(),5};
            // Array.newInstance with sizes {n, 5} builds an n by 5 String grid. For example, 2
            // reports give a 2x5 array whose columns 0 to 3 are filled and whose column 4 stays
            // null.
            String cuerpo[][] = (String[][]) Array.newInstance(String.class,size);

            for(int i =0; i<lista.size();i++){
                cuerpo[i][0] = lista.get(i).getFolio();
                cuerpo[i][1] = lista.get(i).getCliente();
                cuerpo[i][2] = lista.get(i).getFecha();
                cuerpo[i][3] = String.valueOf(lista.get(i).getTotal());
            }
        return cuerpo;
        }
        return null;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the report adapter and the spinner position; only "ADAPTER" is read back, in
        // onCreate.
        outState.putParcelable("ADAPTER",pedidoAdapter);
        outState.putInt("SPINNER",spPuntoVenta.getSelectedItemPosition());
    }

    /**
     * Builds a new email-address dialog each time it is called, so it can be shown again after a
     * rejected entry.
     */
    public AlertDialog dialogoCorreo(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_alertdialog_carrito,null);
        final EditText edtAlert = view.findViewById(R.id.edtAlertDialogCarrito);
        TextView tituloAlert = view.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView descripcionAlert = view.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout relativeLayout = view.findViewById(R.id.relativeAlert);
        // getColor(int) on Resources is the older overload without a theme argument.
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        tituloAlert.setText("Ingrese el correo electrónico");
        descripcionAlert.setText("");
        edtAlert.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        ImageView imagenAlert = view.findViewById(R.id.imagenAlert);
        imagenAlert.setImageResource(R.drawable.ic_email);

        dialog.setView(view);
        // Not cancelable, so the dialog closes only through OK or Cancelar.
        dialog.setCancelable(false);
        dialog.setIcon(R.drawable.ic_informacion_toast);
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepts any non-empty text except "0"; the text is not checked as an email
                // address. The same text is passed to Gmail both when getting the instance and as
                // the recipient.
                if(edtAlert.getText().length() > 0 && !edtAlert.getText().toString().equals("0")){
                    archivo = generarExcel(lista);
                    Gmail.getInstance(getContext(),edtAlert.getText().toString()).enviarArchivo(archivo,"Reporte Pedidos Marquesada","Archivo adjunto",edtAlert.getText().toString());
                }else{
                    alertDialog.crearDialogError(getContext(),1,Constantes.errorInterno,"").show();
                    // OK has already closed this dialog, so a fresh one is shown after the error
                    // to let the user retry.
                    dialogoCorreo().show();
                }
            }
        });

        // The HTML font tag colours the Cancelar button text red.
        dialog.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return dialog.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts the LimpiarMemoria task with the fragment's context when the fragment is
        // destroyed.
        LimpiarMemoria limpiezaMemoria = new LimpiarMemoria(getContext());
        limpiezaMemoria.execute(getContext());
    }


    //Hilo para listar punto venta
    private class HiloSpinnerAsync extends AsyncTask<Void,Void,Void>{

        /**
         * Holds the spinner passed in, but the callbacks below set the fragment's spPuntoVenta
         * field directly.
         */
        private Spinner spinner;

        public HiloSpinnerAsync(Spinner spinner){
            this.spinner = spinner;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The query is started from the task's background thread, and the spinner is updated
            // inside the callbacks. doInBackground returns right after starting the query, without
            // waiting for its result.
            puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
                @Override
                public void consultaSuccess(List<spinnerModelo> lista) {
                    // A null list leaves the placeholder and a null adapterPuntoVenta, so
                    // selections stay ignored until the next load.
                    if(lista != null){
                        adapterPuntoVenta = new SpinnerAdapter(lista);
                        // Setting the real adapter selects its first item, which fires
                        // onItemSelected and runs the first order query.
                        spPuntoVenta.setAdapter(adapterPuntoVenta);
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int code) {
                    // A failure only changes the prompt text; the "Cargando..." placeholder stays
                    // as the shown item.
                    spPuntoVenta.setPrompt("Sin resultado");
                }
            });
            return null;
        }
    }
}
