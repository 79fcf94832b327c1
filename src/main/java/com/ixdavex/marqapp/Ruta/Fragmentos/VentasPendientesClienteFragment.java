/*
 * Shows the goods a client has pending for pickup and lets the seller register them as received.
 * listarVentas asks VendedorDAO for the items and fills the list, the adapter and the lista field.
 * regresarTotal keeps totalRecibir, which the confirmation dialog displays. Tapping the button
 * opens the dialog. OK calls recibirVentaVendedor, which sends generarJson and generarFolio
 * through VentaDAO. On success it may trigger the commission callback and then leaves the screen.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Cliente.Fragmentos.ReporteVentasPendienteFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnCalculoComision;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Ruta.Adapters.VentasPendientesAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragmento que muestra el reporte de las ventas del cliente pendientes de recibir
 */
public class VentasPendientesClienteFragment extends Fragment implements OnTotalListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {



    private RecyclerView recyclerView;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private VentasPendientesAdapter adapter;
    private TextView txtTotal;
    /**
     * Amount to be received; set by regresarTotal, reset to 0 when the listing returns null, and
     * shown in the confirmation dialog.
     */
    private double totalRecibir;
    private FloatingActionButton floatingActionButton;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private ImageView iconoError;
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    /**
     * Items last loaded; onClick only opens the dialog when it is non-empty, and generarJson turns
     * each entry into one JSON object.
     */
    private List<detalleReporte> lista = new ArrayList<>();
    private VentaDAO ventaDAO = VentaDAO.getInstance();
    private PersonalVenta personalVenta ;
    private Cliente cliente;
    private Dialogos dialogos = new Dialogos();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    /**
     * Holds this fragment so the anonymous DAO callback can hand it to the adapter.
     */
    private Fragment fragment;
   /**
    * Host activity cast in onCreate; it stays null if the cast fails, and it is only called after
    * a successful pickup by an "Encargado".
    */
   private OnCalculoComision onCalculoComision;
   private SwipeRefreshLayout swipeRefreshLayout;
    public VentasPendientesClienteFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a ReporteVentasPendienteFragment (not this class) with the client, the seller and
     * OPCION set to "Ruta" in its arguments.
     */
    public static ReporteVentasPendienteFragment getInstance(Cliente cliente, PersonalVenta personalVenta){
        ReporteVentasPendienteFragment fragmento = new ReporteVentasPendienteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CLIENTE", cliente);
        bundle.putParcelable("PERSONAL", personalVenta);
        bundle.putString("OPCION", "Ruta");
        fragmento.setArguments(bundle);
        return fragmento;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cliente and personalVenta are required later by the listing, the folio and the pickup
        // call, so they must arrive in the arguments.
        if (getArguments() != null){
            cliente = getArguments().getParcelable("CLIENTE");
            personalVenta = getArguments().getParcelable("PERSONAL");
        }

       // A ClassCastException is only printed, leaving onCalculoComision null.
       try {
           onCalculoComision= (OnCalculoComision) getContext();
       }catch (ClassCastException e){
            e.printStackTrace();
       }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onCreateOptionsMenu runs and hides both search items.
        setHasOptionsMenu(true);
        fragment = this;
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressDialog = new CrearProgressDialog();


        AppCompatActivity compatActivity = ((AppCompatActivity)getActivity());
        ActionBar actionBar = compatActivity.getSupportActionBar();
        actionBar.setTitle("Reporte Ventas");
        actionBar.setSubtitle("Los productos vendidos");


        // The first load happens here, after every view it touches has been looked up.
        listarVentas();

        floatingActionButton.setOnClickListener(this);

    }

    /**
     * Metodo que sirve extrae el listado de ventas pendientes del cliente
     *
     *
     */
    public void listarVentas() {
        // Hides any previous error panel before the new query, so a successful reload clears an
        // old message.
        layoutErrores.setVisibility(View.GONE);

        vendedorDAO.recibirVenta(getContext(), cliente, new DAO.OnResultadoListaConsulta<detalleReporte>() {

            @Override
            public void consultaSuccess(List<detalleReporte> datos) {

                // A null result is treated as "nothing pending": the list is cleared, the total
                // shows zero and error 18 is displayed. The lista field is emptied as well in
                // that case.
                if (datos != null){
                    lista = datos;
                    // The adapter receives this fragment, so it can report totals back through
                    // regresarTotal.
                    adapter = new VentasPendientesAdapter(datos, fragment);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else {
                    lista = new ArrayList<>();
                    totalRecibir = 0;
                    recyclerView.setAdapter(null);
                    txtTotal.setText("$0.0");
                    mensajeError(18);
                }
            }
            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                // The DAO's error code selects the icon and texts shown in the panel.
                mensajeError(codigoError);
            }


        });
    }

    /**
     * Fills the error panel from BuscadorErrores for the given code and shows the code itself as
     * text.
     */
    private void mensajeError(int codigo) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores errores = new BuscadorErrores();
        errores.erroresInternos(codigo, "");
        iconoError.setImageResource(errores.error.getIconoError());
        tituloError.setText(errores.error.getTitulo());
        descripcionError.setText(errores.error.getDescripcion());
        solucionError.setText(errores.error.getSolucion());
        codigoError.setText(codigo + "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);

        menuItem.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    @Override
    public void regresarTotal(double total) {

        // Kept so the confirmation dialog can quote the same amount as the label, formatted with
        // two decimals; for example 1234.5 shows as "$1,234.50".
        totalRecibir = total;
        txtTotal.setText("$" + decimalFormat.format(total));
    }

    @Override
    public void regresarTamanoLista(int tamano) {

    }

    @Override
    public void onClick(View v) {

        // An empty list shows error 39 instead of the dialog, so an empty pickup is never sent.
        if (lista.size()>0){
            dialogoConfirmacion().show();
            // A log entry is written when the dialog opens, before the user confirms or cancels.
            dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(),"Recibir venta");

        }else {
            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
        }
    }

    /**
     * Metodo que sirve para mostrar el dialogo para confirmar el registro de la venta del vendedor asignado
     */
    public AlertDialog dialogoConfirmacion(){
        // Reuses the cart dialog layout with its text field hidden; only the title, the amount and
        // an icon are shown.
        View vista = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);

        EditText edtCarrito = (EditText) vista.findViewById(R.id.edtAlertDialogCarrito);
        TextView titulo = (TextView)vista.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView descripcion = (TextView) vista.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout relativeLayout = (RelativeLayout)vista.findViewById(R.id.relativeAlert);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        edtCarrito.setVisibility(View.GONE);
        titulo.setText("Recibir Venta");
        descripcion.setText("Se recibiran  $"+ decimalFormat.format(totalRecibir) +" ¿Es correcto?");
        ImageView imageView = (ImageView) vista.findViewById(R.id.imagenAlert);
        imageView.setImageResource(R.drawable.ic_signo_pesos);
        builder.setView(vista);
        // Not cancelable, so the user must press OK or Cancelar.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recibirVentaVendedor();
            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        return  builder.create();
    }

    /**
     * Metodo que sirve para recibir la venta del vendedor y se procede al registro de la misma
     *
     */
    public void recibirVentaVendedor(){
        // The progress dialog is dismissed in both DAO callbacks, so it closes on success and on
        // failure.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        String json = generarJson();
        // The folio is computed once per attempt from the current time.
        String folio = generarFolio();

        ventaDAO.recogerVentaVendedor(getContext(), cliente.getIdCliente(), personalVenta, json, folio, new DAO.OnResultadoConsulta<JSONObject>() {

            @Override
            public void consultaSuccess(JSONObject datos) {
                dialogoProgreso.dismiss();
                String mensaje = "";
                if (datos != null){
                    try {

                        // The server sends "response" as a string. The value 1 means success, and
                        // any other number shows error 39 with the server's message.
                        int respuesta = Integer.parseInt(datos.getString("response"));
                        mensaje = datos.getString("message");

                        if (respuesta == 1){

                            // Only a seller assigned as "Encargado" triggers the commission
                            // calculation in the host.
                            if (personalVenta.getAsignacion().getNombre().equals("Encargado")) {
                                onCalculoComision.calcularComision();
                            }
                            toastRuta().show();
                            // Leaves this screen after success, so the received items are not
                            // shown again.
                            getActivity().getSupportFragmentManager().popBackStack();

                        }else {
                             alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, mensaje).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If parsing fails before "message" is read, the dialog shows an empty
                        // message.
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, mensaje).show();

                    }
                }else {
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();

                }
            }
            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                dialogoProgreso.dismiss();
                // Communication failures keep the DAO's own code, unlike the fixed code 39 used
                // for server-side refusals.
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }


    /**
     * Metodo que crea el folio para realizar el registro de la venta
     */
    public String generarFolio(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int Hora = c.get(Calendar.HOUR_OF_DAY);
        int Minuto = c.get(Calendar.MINUTE);
        int Segundo = c.get(Calendar.SECOND);
        int Milli = c.get(Calendar.MILLISECOND);
        // The fields are zero-padded into 17 digits: year 4, month 2, day 2, hour 2, minute 2,
        // second 2, millis 3. Calendar.MONTH starts at 0, hence the +1. For example, 9:05:07.042
        // gives the time part "090507042".
        String tiempo  = String.format("%04d%02d%02d%02d%02d%02d%03d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), Hora, Minuto, Segundo, Milli);
        // The client's point-of-sale id is prepended to the timestamp.
        return  cliente.getClaveCliente().getPuntoVenta().getId() + tiempo;
    }

    /**
     * Metodo que se encarga de crear el String en forma de Json para poder enviarlo y realizar el registro de la venta
     */
    public String generarJson(){

        JSONArray array = new JSONArray();

        // Each item becomes one object. A JSONException skips only that item, and the rest are
        // still sent.
        for (int i = 0; i < lista.size(); i++) {

            try {
                JSONObject object = new JSONObject();
                object.put("producto_id" , lista.get(i).getProducto_id());
                object.put("ventaconsignacion_id" , lista.get(i).getVentaConsignacionID());
                object.put("cantidad" , lista.get(i).getCantidad());
                object.put("precioFinal" , lista.get(i).getPrecio());
                object.put("tipoProducto" , lista.get(i).getCategoriaProducto().getTipoProducto().getId());
                object.put("categoriaProducto" , lista.get(i).getCategoriaProducto().getNombre());
                object.put("color_id" , lista.get(i).getColor().getId());

                array.put(object);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array.toString();
    }

    public Toast toastRuta(){

        View vista = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());

        TextView textView = (TextView) vista.findViewById(R.id.txtTextoToast);
        ImageView imageView = (ImageView)vista.findViewById(R.id.ImagenToast);

        textView.setText("Se registro correctamente");
        imageView.setImageResource(R.drawable.ic_check_blanco);
        // The toast is centered with a custom layout, which is why it is built by hand and not
        // with makeText.
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vista);
        return toast;
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once; the reload itself reports through the list or the error
        // panel.
        swipeRefreshLayout.setRefreshing(false);
        listarVentas();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on stop and again on destroy.
        new LimpiarMemoria(getContext()).execute(getContext());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }


}
