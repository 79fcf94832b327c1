/*
 * Lists the pending consignment orders of a sales point chosen in a spinner, shows their count and
 * summed total, and turns them into a spreadsheet that can be opened, sent by WhatsApp or sent by
 * email. When the view is created, a placeholder spinner entry is shown and an async task loads
 * the sales points. Once that list arrives, each selection or pull-to-refresh calls listarPedido,
 * which fills the list view, the total and the lista rows. The three export buttons read only
 * lista. Query failures show an error panel whose texts come from BuscadorErrores.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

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
import com.ixdavex.marqapp.Consignacion.Adapters.PedidoConsignacionAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.Herramientas.ExcelStandard;
import com.ixdavex.marqapp.Herramientas.Gmail;
import com.ixdavex.marqapp.Herramientas.Whatsapp;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.SpinnerAdapter;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PedidosConsignacionFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private PedidoDAO pedidoDAO = PedidoDAO.getInstance();
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();

    private SpinnerAdapter adapterPuntoVenta;

    private PedidoConsignacionAdapter adapter;

    private Spinner spPuntoVenta;
    private TextView txtTotalpedidos, txtvTotal;
    private RecyclerView recyclerView;
    /**
     * Groups thousands and keeps at most two decimals, using the default locale's separators, so
     * 1234.567 shows as 1,234.57 in an English locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    /**
     * Sum of getTotal over the orders of the last successful load; listarPedido resets it to zero
     * before summing.
     */
    private double total = 0;

    //Errores
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    private ArrayList<View> grupView;

    private FloatingActionButton btWhatsapp, btGmail, btExcel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ExcelStandard excel;
    /**
     * The last spreadsheet written; each export action overwrites it with a newly generated file.
     */
    private File archivo;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * Rows that every export uses; they are rebuilt on each successful load and cleared when a
     * load starts.
     */
    private List<Reporte> lista = new ArrayList<>();

    private PersonalVenta personalVenta;
    /**
     * Id of the selected sales point, where 0 stands for the "General" listing; it starts at 0, so
     * a refresh before any selection lists "General".
     */
    private int puntoVenta;
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;


    /**
     * Passes the seller through the fragment arguments under "PERSONAL" so that it survives
     * recreation; onCreate reads it back from there.
     */
    public static PedidosConsignacionFragment getInstance(PersonalVenta personalVenta){
        PedidosConsignacionFragment fragment = new PedidosConsignacionFragment();
        Bundle datos = new Bundle();
        datos.putParcelable("PERSONAL", personalVenta);
        fragment.setArguments(datos);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            personalVenta = getArguments().getParcelable("PERSONAL");
        }

        // Reads back the adapter that onSaveInstanceState stored under the same "ADAPTER" key.
        if (savedInstanceState != null){
            adapter = savedInstanceState.getParcelable("ADAPTER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedidos_administracion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // The cast requires the host activity to be an AppCompatActivity that has a support action
        // bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Pedidos");
        actionBar.setSubtitle("Lo pendiente de entrega");

        spPuntoVenta = (Spinner) view.findViewById(R.id.spinnerPuntoVenta);
        txtTotalpedidos = (TextView) view.findViewById(R.id.txtvTotalPedidos);
        txtvTotal = (TextView) view.findViewById(R.id.txtvTotal);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosAdministracion);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        btWhatsapp = (FloatingActionButton) view.findViewById(R.id.fabEnviarWhats);
        btGmail = (FloatingActionButton) view.findViewById(R.id.fabEnviarCorreo);
        btExcel = (FloatingActionButton) view.findViewById(R.id.fabExportar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swrPedidosAdministracion);

        btWhatsapp.setOnClickListener(this);
        btGmail.setOnClickListener(this);
        btExcel.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Only entry until the sales points arrive; adapterPuntoVenta is still null then, so
        // onItemSelected ignores selecting this entry.
        spPuntoVenta.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item,new String[]{"Cargando..."}));

        //Inciamos el hilo para el puntoVenta
        HiloSpinnerAsync hiloSpinnerAsync = new HiloSpinnerAsync(spPuntoVenta);
        hiloSpinnerAsync.execute();
        grupView = new ArrayList<>();

        spPuntoVenta.setOnItemSelectedListener(this);


    }

    /**
     * The argument is either "General" or the sales point id as text. The adapter, rows and list
     * are cleared before the query so that old orders are neither shown nor exported while it
     * runs.
     */
    public void listarPedido(String puntoVenta){
        adapter = null;
        lista.clear();
        recyclerView.setAdapter(null);
        pedidoDAO.listarPedidosConsignacion(getContext(), puntoVenta, new DAO.OnResultadoListaConsulta<Pedido>() {
            @Override
            public void consultaSuccess(List<Pedido> datos) {
                // The answer can arrive after the fragment has left its activity; the views and
                // the fragment manager would then be unusable, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Two loads can overlap (the spinner selects while its list arrives): the rows for
                // the export are those of the answer shown, not of every answer.
                lista.clear();
                // A null answer counts as "no orders": the list stays empty, the count shows 0 and
                // error 16 fills the panel.
                if (datos != null){
                    layoutErrores.setVisibility(View.GONE);
                    txtTotalpedidos.setVisibility(View.VISIBLE);
                    adapter = new PedidoConsignacionAdapter(datos, getActivity().getSupportFragmentManager(), personalVenta);
                    recyclerView.setAdapter(adapter);
                    txtTotalpedidos.setText(String.valueOf(datos.size()));
                    // Reset so that a reload does not add onto the previous sum; orders of 100 and
                    // 250.5 give 350.5, shown as "$350.5".
                    total = 0;
                    for (int i = 0; i < datos.size(); i++) {
                        total = total +datos.get(i).getTotal();
                        lista.add(new Reporte(datos.get(i).getCliente_id(), null, datos.get(i).getClave_cliente(), datos.get(i).getFecha(), datos.get(i).getTotal()));
                    }
                    txtvTotal.setText("$"+decimalFormat.format(total));

                    // A one-column grid lays the orders out as a plain vertical list.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                }else{
                    recyclerView.setAdapter(null);
                    txtTotalpedidos.setText("0");
                    mensajeError(16);
                }

            }

            @Override
            public void consultaFailed(String msg, int idError) {
                // The rows were already cleared when the load started, so after a failure every
                // export button answers with error 34.
                mensajeError(idError);

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item id of the SpinnerAdapter is taken as the sales point id, cast from long to int;
        // id 0 asks for the general listing.
        if(adapterPuntoVenta!=null) {
            puntoVenta = (int) adapterPuntoVenta.getItemId(position);

            if (puntoVenta == 0){
                listarPedido("General");
            }else {
                listarPedido(String.valueOf(puntoVenta));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Each button needs at least one row and otherwise shows the internal error dialog with
        // code 34.
        switch (v.getId()){

            case R.id.fabEnviarCorreo:
                if (lista.size() > 0){
                    // Email first asks for an address; the spreadsheet is built only after OK is
                    // pressed.
                    dialogoCorreo().show();

                }else
                    alertDialog.crearDialogError(getContext(), 34, Constantes.errorInterno,"").show();

                break;


            case R.id.fabEnviarWhats:

                if (lista.size() > 0){
                    // Writes a new file on every tap, even when the rows have not changed.
                    archivo = generarExcel(lista);
                    Whatsapp.getInstance(getContext()).enviarArchivo(archivo);

                }else
                    alertDialog.crearDialogError(getContext(), 34, Constantes.errorInterno,"").show();
                break;

            case R.id.fabExportar:
                if (lista.size()> 0){
                    // generarExcel also assigns the excel field, and abrirExcel relies on that
                    // assignment, so these two calls must stay in this order.
                    archivo = generarExcel(lista);
                    excel.abrirExcel(archivo);
                }else
                    alertDialog.crearDialogError(getContext(), 34, Constantes.errorInterno, "").show();
                break;

        }
    }


    /**
     * Fills the error panel from the BuscadorErrores entry for the id. The panel stays visible
     * until a later successful load hides it.
     */
    private void mensajeError(int idError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(idError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(idError+"" );
    }

    @Override
    public void onRefresh() {
        // Stops the indicator at once; the reload goes on through the DAO callbacks and is not
        // tied to it.
        swipeRefreshLayout.setRefreshing(false);

        // Reloads the last selected sales point with the same mapping that onItemSelected uses.
        if (puntoVenta == 0){
            listarPedido("General");
        }else {
            listarPedido(String.valueOf(puntoVenta));
        }
    }



    private File generarExcel(List<Reporte> datos){
        URI uri;
        // The file sits in the "activachip" folder under the external storage root. URI.create
        // throws IllegalArgumentException if the built path holds characters a URI forbids, such
        // as spaces.
        uri = URI.create(Environment.getExternalStorageDirectory()+"/activachip/"+generarNombreArchivo());
        excel = new ExcelStandard(getContext(), uri);
        // Four headings in the same order as columns 0 to 3 filled by crearContenido.
        String[] titulos = {"Folio", "Cliente", "Fecha", "Total"};
        String[][] contenido = crearContenido(datos);


        return excel.generarArchivo(titulos, contenido);
    }

    /**
     * Joins year, month, day, hour, minute and second without zero padding. Calendar months start
     * at 0, hence the +1. HOUR is the 12-hour field. For example, month 3, day 4 and 5:06:07 put
     * the digits 34567 after the year.
     */
    private String generarNombreArchivo(){
        Calendar calendar = Calendar.getInstance();
        return  String.format(Locale.getDefault(),  "Pedidos%d%d%d%d%d%d.xls", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND));

    }

    /**
     * Builds one row per Reporte, with folio, client, date and total in columns 0 to 3. The total
     * becomes text through String.valueOf, so 350.5 is written as "350.5". A null list gives null.
     */
    private String[][] crearContenido(List<Reporte> datos){
        if (datos != null){
            String[][] contenido;
            int fila = datos.size();
            int columnas = 5;
            contenido = new String[fila][columnas];
            for (int i = 0; i < datos.size(); i++) {
                contenido[i][0] = datos.get(i).getFolio();
                contenido[i][1] = datos.get(i).getCliente();
                contenido[i][2] = datos.get(i).getFecha();
                contenido[i][3] = String.valueOf(datos.get(i).getTotal());
            }
            return contenido;
        }else
            return null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putParcelable only accepts a Parcelable, so the adapter type must implement it; the
        // spinner position is stored beside it under "SPINNER".
        outState.putParcelable("ADAPTER", adapter);
        outState.putInt("SPINNER", spPuntoVenta.getSelectedItemPosition());
    }

    /**
     * Each call inflates a new view, so a reopened dialog starts with an empty field. The dialog
     * cannot be cancelled by touching outside it; only its two buttons close it.
     */
    public AlertDialog dialogoCorreo(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View vista = inflater.inflate(R.layout.item_alertdialog_carrito, null);
        EditText edtAlert = (EditText) vista.findViewById(R.id.edtAlertDialogCarrito);
        TextView tituloAlert = (TextView) vista.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView descripcionAlert = (TextView) vista.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout relativeAlert = (RelativeLayout) vista.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        tituloAlert.setText("Ingrese el correo electrónico");
        descripcionAlert.setText("");
        edtAlert.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ImageView imagenAlert = (ImageView) vista.findViewById(R.id.imagenAlert);
        imagenAlert.setImageResource(R.drawable.ic_email);
        builder.setView(vista);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Accepts any non-empty text except "0", with no further address check. On
                // rejection, a fresh input dialog opens together with the error dialog with code
                // 1.
                if (edtAlert.getText().length() > 0 && !edtAlert.getText().toString().equals("0")){
                    archivo = generarExcel(lista);
                    // The typed address goes both to getInstance and as the last argument of
                    // enviarArchivo; the spreadsheet is rebuilt from lista at this moment.
                    Gmail.getInstance(getContext(), edtAlert.getText().toString()).enviarArchivo(archivo, "Reporte Pedidos Comercial Demo", "Archivo adjunto", edtAlert.getText().toString());
                }else {
                    dialogoCorreo().show();
                    alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno,"").show();

                }

            }
        });
        // The Cancel label gets its red color from an HTML font tag turned into styled text.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }




    /**
     * Loads the sales points and, on success, replaces the placeholder adapter with a
     * SpinnerAdapter, which lets selections start loading orders. doInBackground returns as soon
     * as the DAO call is issued, so the result arrives only through the callback.
     */
    private class HiloSpinnerAsync extends AsyncTask<Void, Void, Void> {
        private Spinner spinner;

        public HiloSpinnerAsync(Spinner spinner){
            this.spinner = spinner;
        }

        @Override
        protected Void doInBackground(Void... params) {
            puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
                @Override
                public void consultaSuccess(List<spinnerModelo> datos) {
                    if (datos != null){
                        adapterPuntoVenta= new SpinnerAdapter(datos);
                        spPuntoVenta.setAdapter(adapterPuntoVenta);
                    }

                }

                @Override
                public void consultaFailed(String msg, int idError) {
                    // On failure the placeholder entry stays, so no order list is loaded until the
                    // fragment is created again.
                    alertDialog.crearDialogError(getContext(), idError, Constantes.errorComunicacion, "").show();

                }
            });
            return null;
        }


    }
}
