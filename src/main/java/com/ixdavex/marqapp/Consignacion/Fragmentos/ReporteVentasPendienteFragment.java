/*
 * Lists a client's consigned products that are pending collection and lets the seller record
 * receiving that sale. onViewCreated loads the lines through VendedorDAO.recibirVenta. The amount
 * reaches this fragment through regresarTotal, the OnTotalListener callback, which stores it in
 * totalRecibir and shows it in txtTotal. The floating button opens a confirmation showing that
 * amount; confirming builds a JSON array from lista and a timestamp folio and sends them with the
 * client id and the seller through VentaDAO.recogerVentaVendedor. A server response of 1 shows a
 * success toast and pops the back stack, any other outcome shows an error dialog, and load errors
 * fill the shared error panel.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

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

import com.ixdavex.marqapp.Consignacion.Adapters.ReporteVentasPendientesAdapter;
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

public class ReporteVentasPendienteFragment extends Fragment implements OnTotalListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private PersonalVenta personalVenta;
    private Cliente cliente;
    private ReporteVentasPendientesAdapter adapter;
    private RecyclerView recyclerView;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    /**
     * Two fixed decimals with grouping: under a locale with comma grouping and dot decimals,
     * 1234.5 prints as "1,234.50" and 0 as "0.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private TextView txtTotal;
    private FloatingActionButton floatingActionButton;
    /**
     * Starts empty rather than null, so a button press before the first load sees size 0 and gets
     * the error dialog. Each load replaces it, and generarJson serialises it.
     */
    private List<detalleReporte> lista = new ArrayList<>();
    private OnCalculoComision onCalculoComision;
    private Fragment fragment;
    private VentaDAO ventaDAO = VentaDAO.getInstance();
    private Dialogos dialogos = new Dialogos();
    /**
     * Amount shown in the confirmation dialog. Only regresarTotal sets it, and a load that returns
     * null resets it to 0.
     */
    private double totalRecibir;
    private ProgressDialog dialogoProgreso;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private CrearProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String opcion;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    /**
     * Stores the client and the seller under "CLIENTE" and "PERSONAL", the keys onCreate reads.
     * The seller's id is later used for the log call, and the seller object is sent with the
     * receipt.
     */
    public static ReporteVentasPendienteFragment getInstance(Cliente cliente, PersonalVenta personalVenta){
        ReporteVentasPendienteFragment reporteVentasPendienteFragment = new ReporteVentasPendienteFragment();
        Bundle argumentos = new Bundle();
        argumentos.putParcelable("CLIENTE", cliente);
        argumentos.putParcelable("PERSONAL", personalVenta);
        reporteVentasPendienteFragment.setArguments(argumentos);
        return reporteVentasPendienteFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente = getArguments().getParcelable("CLIENTE");
            personalVenta = getArguments().getParcelable("PERSONAL");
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
        // Kept so the query callback below, where this refers to the anonymous listener, can hand
        // the fragment to the adapter.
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
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        progressDialog = new CrearProgressDialog();
        listarVentas();
        floatingActionButton.setOnClickListener(this);
        // Casts the host to AppCompatActivity, so this fragment must run in one that has a support
        // action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Reporte Ventas");
        actionBar.setSubtitle("Los productos vendidos");
    }

    public void listarVentas(){
        layoutErrores.setVisibility(View.GONE);
        vendedorDAO.recibirVenta(getContext(), cliente, new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> resultado) {
                // A null result clears the list and resets the total label to $0.0 and
                // totalRecibir to 0.
                if (resultado != null) {
                   lista = resultado;
                    // The adapter receives the fragment, which implements OnTotalListener. The
                    // total is not computed here, so totalRecibir keeps its old value until
                    // regresarTotal is called.
                    adapter = new ReporteVentasPendientesAdapter(resultado, fragment);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    recyclerView.setAdapter(null);
                    lista = new ArrayList<>();
                    totalRecibir = 0;
                    txtTotal.setText("$0.0");
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }

    /**
     * BuscadorErrores resolves the code with an empty extra text. The icon, title, description,
     * solution and raw code are then copied into the panel.
     */
    private void mensajeError(int codigoError){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new  BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText("" + codigoError);
    }

    /**
     * The list size reported through the listener is not used on this screen.
     */
    @Override
    public void regresarTamanoLista(int tamano) {}


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search items are hidden, so this screen offers no filtering.
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);
        menuItem.setVisible(false);
        MenuItem menuItem1 = menu.findItem(R.id.itemBuscarNormal);
        menuItem1.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // Stops the spinner immediately; the reload then reports through the callbacks in
        // listarVentas.
        swipeRefreshLayout.setRefreshing(false);
        listarVentas();
    }

    @Override
    public void onClick(View v) {
        // Only a non-empty list can be received; otherwise code 39 is shown with
        // Constantes.errorInterno. generarLog runs when the confirmation opens, not when it is
        // accepted, so it also runs for a receipt that is then cancelled.
        if (lista.size() > 0) {
            dialogoConfirmacion().show();
            dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Recibir venta");
        } else {
            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
        }
    }

    public AlertDialog dialogoConfirmacion(){
        EditText editText;
        TextView titulo, mensaje;
        RelativeLayout relativeLayout;
        // Reuses the cart dialog layout: its text field is hidden and its header painted in the
        // warning colour.
        View alert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        editText = alert.findViewById(R.id.edtAlertDialogCarrito);
        titulo = alert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        mensaje = alert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        relativeLayout = alert.findViewById(R.id.relativeAlert);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        editText.setVisibility(View.GONE);
        titulo.setText("Recibir Venta");
        // The amount is read once, when the dialog is built. With totalRecibir at 1500 and comma
        // grouping, the text reads "Se recibirán  $1,500.00 ¿Es correcto?".
        mensaje.setText("Se recibirán " + " $" + decimalFormat.format(totalRecibir) + " ¿Es correcto?");
        ImageView imageView = alert.findViewById(R.id.imagenAlert);
        imageView.setImageResource(R.drawable.ic_signo_pesos);
        builder.setView(alert);
        // Not cancelable, so back or a tap outside cannot close it. Only OK, which starts
        // recibirVentaVendedor, or Cancelar ends it.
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
        return builder.create();
    }

    public void recibirVentaVendedor(){
        // The progress dialog opens before the request and is dismissed first in both callbacks,
        // ahead of any toast or error dialog.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        // JSON and folio are built once, from the current lista and clock, before the request is
        // sent.
        final String json = generarJson();
        final String folio = generarFolio();
        ventaDAO.recogerVentaVendedor(getContext(), cliente.getIdCliente(), personalVenta, json, folio, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject resultado) {
                dialogoProgreso.dismiss();
                String message = "";
                if (resultado != null){
                    try {
                        // "response" is read as a string and parsed to an int. 1 means the sale
                        // was recorded; any other value shows the server's "message" in the error
                        // dialog.
                        int response = Integer.parseInt(resultado.getString("response"));
                        message = resultado.getString("message");
                        switch (response){
                            case 1:
                                toastRuta().show();
                                // After a successful receipt, popping the back stack leaves this
                                // screen.
                                getActivity().getSupportFragmentManager().popBackStack();
                                break;
                            default:
                                alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, message).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A missing key lands here, and message holds whatever was read before the
                        // failure, which is empty if "message" was never reached.
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, message).show();
                    }
                } else {
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                dialogoProgreso.dismiss();
                // Transport failures pass the DAO's code with Constantes.errorComunicacion,
                // instead of the internal-error category used for bad answers.
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * The folio is the point-of-sale id followed by year, month, day, hour, minute, second and
     * milliseconds, each zero padded. For example 2024-01-05 9:05:07.042 gives
     * "20240105090507042".
     */
    public String generarFolio(){
        Calendar ahora = Calendar.getInstance();
        ahora.setTimeInMillis(System.currentTimeMillis());
        int hora = ahora.get(Calendar.HOUR_OF_DAY);
        int minuto = ahora.get(Calendar.MINUTE);
        int segundo = ahora.get(Calendar.SECOND);
        int milisegundo = ahora.get(Calendar.MILLISECOND);
        // Calendar.MONTH counts from 0, so one is added and January prints as 01.
        String horaString = String.format("%04d%02d%02d%02d%02d%02d%03d", ahora.get(Calendar.YEAR),
                ahora.get(Calendar.MONTH) + 1, ahora.get(Calendar.DAY_OF_MONTH), hora, minuto, segundo, milisegundo);
        // The point-of-sale id is reached through the client, so cliente must carry a clave with a
        // point of sale. Two calls in the same millisecond for the same point of sale give the
        // same folio.
        String folio = cliente.getClaveCliente().getPuntoVenta().getId() + horaString;
        return folio;
    }

    /**
     * Turns each line of lista, in order, into an object with product id, consignment sale id,
     * quantity, final price, product type id, category name and colour id. An empty list gives
     * "[]", and a line whose put throws JSONException is left out while the loop continues.
     */
    public String generarJson(){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < lista.size(); i++){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("producto_id", lista.get(i).getProducto_id());
                jsonObject.put("ventaconsignacion_id", lista.get(i).getVentaConsignacionID());
                jsonObject.put("cantidad", lista.get(i).getCantidad());
                jsonObject.put("precioFinal", lista.get(i).getPrecio());
                jsonObject.put("tipoProducto", lista.get(i).getCategoriaProducto().getTipoProducto().getId());
                jsonObject.put("categoriaProducto", lista.get(i).getCategoriaProducto().getNombre());
                jsonObject.put("color_id", lista.get(i).getColor().getId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Builds a success toast with a custom layout but does not show it; the caller calls show().
     */
    public Toast toastRuta(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView texto;
        ImageView imagen;
        texto = (TextView) view.findViewById(R.id.txtTextoToast);
        imagen = (ImageView) view.findViewById(R.id.ImagenToast);
        texto.setText("Se registro correctamente");
        imagen.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }

    @Override
    public void regresarTotal(double total) {
        totalRecibir = total;
        txtTotal.setText("$" + decimalFormat.format(total));
    }
}
