/*
 * Lists a client's pending sale items with their total and lets a seller confirm that the sale was
 * received, sending every item to the server as one JSON array under a generated folio. The
 * argument bundle carries the client, an option and a sales person. The option hides the floating
 * button for "Cliente" and "Administracion", and for "Ruta" it makes the host context the
 * OnCalculoComision. listarVentas loads the items through VendedorDAO into lista and a
 * pedidoDetalleConsignacionAdapter that receives this fragment, whose regresarTotal sets the total
 * shown and confirmed. The button opens a confirmation dialog, and OK runs recibirVentaVendedor. A
 * server response of 1 can trigger the commission calculation, then shows a toast and pops the
 * back stack.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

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

import com.ixdavex.marqapp.Cliente.Adapters.pedidoDetalleConsignacionAdapter;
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
import com.ixdavex.marqapp.Recursos.OnCalculoComision;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReporteVentasPendienteFragment extends Fragment implements OnTotalListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private Cliente cliente;
    private ProgressDialog dialogoProgreso;
    private pedidoDetalleConsignacionAdapter adapter;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private FloatingActionButton floatingActionButton;
    private RecyclerView recyclerView;
    private Fragment fragment;
    private TextView txtTotal, txtCliente, tituloCliente;
    /**
     * Starts empty so the size check in onClick works even before the first load completes.
     */
    private List<detalleReporte> lista = new ArrayList<>();
    /**
     * Set only by regresarTotal and reset to 0 on a null result. It is the amount shown in the
     * confirmation dialog and is not recomputed from lista.
     */
    private double totalRecibir;
    private CrearProgressDialog progressDialog;
    /**
     * Always prints two decimals with grouping; for example, 1234.5 becomes "1,234.50" in a locale
     * that groups with commas.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private PersonalVenta personalVenta;
    private String opcion;
    private RelativeLayout layoutErrores;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VentaDAO ventaDAO = VentaDAO.getInstance();
    private Dialogos dialogos = new Dialogos();
    /**
     * Assigned only when opcion is "Ruta" and the host context implements the interface.
     */
    private OnCalculoComision onCalculoComision;

    /**
     * The keys "CLIENTE", "OPCION" and "PERSONAL" must match the reads in onCreate.
     */
    public static ReporteVentasPendienteFragment getInstance(Cliente cliente, String opcion, PersonalVenta personalVenta){
        ReporteVentasPendienteFragment reporteVentasPendienteFragment = new ReporteVentasPendienteFragment();
        Bundle argumentos = new Bundle();
        argumentos.putParcelable("CLIENTE", cliente);
        argumentos.putString("OPCION", opcion);
        argumentos.putParcelable("PERSONAL", personalVenta);
        reporteVentasPendienteFragment.setArguments(argumentos);
        return reporteVentasPendienteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            cliente = getArguments().getParcelable("CLIENTE");
            opcion = getArguments().getString("OPCION");
            personalVenta = getArguments().getParcelable("PERSONAL");
        }
        // The host context is cast to receive commission calls; a failed cast is only printed, and
        // the field stays null.
        if (opcion.equals("Ruta")) {
            try {
                onCalculoComision = (OnCalculoComision)getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        // The fragment is kept in a field so the anonymous DAO callback can pass it, rather than
        // its own this, to the adapter.
        fragment = this;
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal = (TextView) view.findViewById(R.id.txtvTotalConsignacion);
        txtCliente = (TextView) view.findViewById(R.id.txtTotalCliente);
        tituloCliente = (TextView) view.findViewById(R.id.textoTotalCliente);
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressDialog = new CrearProgressDialog();

        // For these options the receive button is hidden, so onClick cannot start a receipt.
        if (opcion.equals("Cliente") || opcion.equals("Administracion"))
            floatingActionButton.setVisibility(View.GONE);

        listarVentas();

        floatingActionButton.setOnClickListener(this);

        // The host must be an AppCompatActivity with a support action bar; the title and subtitle
        // are set each time the view is created.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Reporte Ventas");
        actionBar.setSubtitle("Los productos vendidos");
        // The per-client total row is hidden on this screen, leaving only the overall total.
        tituloCliente.setVisibility(View.GONE);
        txtCliente.setVisibility(View.GONE);
    }

    public void listarVentas(){
        layoutErrores.setVisibility(View.GONE);
        // lista starts empty, is replaced by a non-null result and emptied by a null one. On a
        // failure, the previous list and total remain.
        vendedorDAO.recibirVenta(getContext(), cliente, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> lista) {
                if (lista != null){
                    ReporteVentasPendienteFragment.this.lista = lista;
                    // Passing fragment gives the adapter this fragment, which implements
                    // OnTotalListener.
                    adapter = new pedidoDetalleConsignacionAdapter(lista,"Pagado", fragment, true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else {
                    recyclerView.setAdapter(null);
                    // The list, the total text and totalRecibir are all reset here.
                    ReporteVentasPendienteFragment.this.lista = new ArrayList<>();
                    totalRecibir = 0;
                    txtTotal.setText("$0.0");
                    mensajeError(18);
                }
            }
            @Override
            public void consultaFailed(String message, int tipo) {
                mensajeError(tipo);
            }
        });
    }

    /**
     * Fills the shared error panel from BuscadorErrores for the given code and shows the code's
     * number as text.
     */
    private void mensajeError(int codigoError){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscador = new BuscadorErrores();
        buscador.erroresInternos(codigoError,"");
        iconoError.setImageResource(buscador.error.getIconoError());
        tituloError.setText(buscador.error.getTitulo());
        descripcionError.setText(buscador.error.getDescripcion());
        solucionError.setText(buscador.error.getSolucion());
        this.codigoError.setText(codigoError+"");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search items are hidden, since this screen offers no filtering.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscar.setVisible(false);
        MenuItem menuItem=menu.findItem(R.id.itemBuscarNormal);
        menuItem.setVisible(false);
    }

    @Override
    public void regresarTotal(double total) {
        this.totalRecibir = total;
        txtTotal.setText("$"+decimalFormat.format(total));
    }

    @Override
    public void regresarTamanoLista(int tamanoLista) {

    }

    @Override
    public void onClick(View v) {
        // An empty list shows error dialog 39 instead of the confirmation, so nothing is posted.
        // The log entry is written when the dialog opens, whether or not the user then confirms.
        if (lista.size() > 0){
            dialogoConfirmacion().show();
            dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Recibir venta");
        }else {
            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
        }
    }

    /**
     * Reuses the cart alert layout with its code field hidden and states totalRecibir as the
     * amount. The dialog is not cancelable, so only OK, which runs recibirVentaVendedor, or
     * Cancelar closes it.
     */
    public AlertDialog dialogoConfirmacion(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        EditText codigo = (EditText) v.findViewById(R.id.edtAlertDialogCarrito);
        TextView tituloCaja = (TextView) v.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView descripcionCaja = (TextView) v.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        ImageView iconoCaja = (ImageView) v.findViewById(R.id.imagenAlert);
        RelativeLayout fondoCaja = (RelativeLayout)v.findViewById(R.id.relativeAlert);
        fondoCaja.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        codigo.setVisibility(View.GONE);
        tituloCaja.setText("Recibir Venta");
        descripcionCaja.setText("Se recibiran  $" + decimalFormat.format(totalRecibir) + " ¿Es correcto?");
        iconoCaja.setImageResource(R.drawable.ic_signo_pesos);
        builder.setView(v);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recibirVentaVendedor();
            }
        });
        // The Cancelar label is colored through an HTML font tag.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    public void recibirVentaVendedor(){
        // The progress dialog opens first and is dismissed in both DAO callbacks. The JSON and the
        // folio are built from lista as it stands at this moment.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        String productos = generarJson();
        String folio = generarFolio();

        ventaDAO.recogerVentaVendedor(getContext(),cliente.getIdCliente(),personalVenta, productos, folio, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject resultado) {
                dialogoProgreso.dismiss();
                String message = "";
                if (resultado != null){
                    try {
                        // "response" arrives as a string and is parsed; "1" means success, and any
                        // other number shows error 39 with the server's message.
                        int response = Integer.parseInt(resultado.getString("response"));
                        message = resultado.getString("message");
                        if (response == 1){
                            // The commission is calculated only when the sales person's assignment
                            // is "Encargado" and the option is "Ruta".
                            if (personalVenta.getAsignacion().getNombre().equals("Encargado")) {
                                if (opcion.equals("Ruta")) {
                                    onCalculoComision.calcularComision();
                                }
                            }
                            // The toast and popBackStack both need the activity, so a detached
                            // fragment stops here.
                            if (getActivity() == null) {
                                return;
                            }
                            toastRuta().show();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }else {
                            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, message).show();
                        }
                    } catch (JSONException e) {
                        // If "response" or "message" is missing, the dialog shows whatever message
                        // was read before the exception, possibly "".
                        e.printStackTrace();
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, message).show();
                    }
                }else {
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                }
            }
            @Override
            public void consultaFailed(String message, int tipo) {
                dialogoProgreso.dismiss();
                // A communication failure shows the DAO's code with the communication error type.
                alertDialog.crearDialogError(getContext(), tipo, Constantes.errorComunicacion, "").show();
            }
        });
    }

    // Folio: id del punto de venta seguido de la fecha y hora actuales, con ceros a la izquierda
    public String generarFolio(){
        java.util.Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hora = c.get(Calendar.HOUR_OF_DAY);
        int minutos = c.get(Calendar.MINUTE);
        int segundos = c.get(Calendar.SECOND);
        int milisegundos = c.get(Calendar.MILLISECOND);
        // Calendar.MONTH counts from zero, so 1 is added and January prints as "01". The time part
        // is always 17 digits (4+2+2+2+2+2+3), so a point-of-sale id of 12 gives a 19-digit folio.
        String tiempo = String.format("%04d%02d%02d%02d%02d%02d%03d", c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), hora, minutos, segundos, milisegundos);
        return ""+cliente.getClaveCliente().getPuntoVenta().getId()+tiempo;
    }

    /**
     * Builds one object with nine keys per item, in lista order. If a put throws JSONException,
     * that item's object is never added, and the loop moves on to the next item.
     */
    public String generarJson(){
        JSONObject producto;
        JSONArray arrayProducto = new JSONArray();

        for (int i = 0; i < lista.size(); i++) {
            try {
                producto= new JSONObject();
                producto.put("producto_id", lista.get(i).getProducto_id());
                producto.put("ventaconsignacion_id", lista.get(i).getVentaConsignacionID());
                producto.put("cantidad", lista.get(i).getCantidad());
                producto.put("precioFinal", lista.get(i).getPrecio());
                producto.put("tipoProducto", lista.get(i).getCategoriaProducto().getTipoProducto().getId());
                producto.put("categoriaProducto", lista.get(i).getCategoriaProducto().getNombre());
                producto.put("color_id", lista.get(i).getColor().getId());
                producto.put("categoriaProducto_id", lista.get(i).getCategoriaProducto().getId());
                producto.put("tipoTelefono", lista.get(i).getTipotelefono());
                arrayProducto.put(producto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  arrayProducto.toString();
    }

    /**
     * Builds a centered toast with a custom check-mark view confirming the registration; the
     * caller must call show().
     */
    public Toast toastRuta(){
        View view= LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast=new Toast(getContext());
        TextView texto=(TextView)view.findViewById(R.id.txtTextoToast);
        ImageView imagen=(ImageView)view.findViewById(R.id.ImagenToast);
        texto.setText("Se registro correctamente");
        imagen.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once, and listarVentas hides any old error before reloading.
        swipeRefreshLayout.setRefreshing(false);
        listarVentas();
    }

}
