/*
 * Shows the route vendor's order cart in a bottom-sheet screen and submits it as an order through
 * VentaDAO. When the view is created, the fragment takes the cart list it shares with the
 * catalogue adapter, merges duplicate product and color rows, and binds the list to
 * CarritoAdapter, passing itself as the OnTotalListener. Finishing runs terminarVenta, then
 * generarFolio, a confirmation dialog, registroOrden and finally the server's answer; on success
 * dialogoOrdenCompleta sends a notification and, on OK, empties the shared cart and leaves the
 * screen. The folio and the total are kept in fields, so the folio must be generated before the
 * dialogs and the request read it.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Cliente.Adapters.CarritoAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.CatalogoPedidosRutaAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTotalListener so that regresarTotal and regresarTamanoLista can update the bottom
 * bar and the empty-cart layout.
 */
public class CarritoPedidos extends Fragment implements View.OnClickListener,OnTotalListener{

    /**
     * Taken only from the arguments bundle in onCreate. It stays null if the fragment was created
     * without getInstance.
     */
    private PersonalVenta vendedor;
    /**
     * Holds the shared cart list, not a private copy.
     */
    private List<InventarioVenta> listaCarrito;
    private CarritoAdapter carritoAdapter;
    private RecyclerView recyclerView;
    private TextView txtTotalBottom,txtTerminarVenta;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout llBottomSheet,layoutBarraBottomSheet;
    private FloatingActionButton fabTerminarCompra;
    private Button btnMasInformacion,btnTerminarVenta;
    private View vistaAlert;
    private EditText edtClaveUsuarioBottom,edtAlert;
    private ArrayList<View> grupView;
    private VentaDAO ventaDAO;
    private DecimalFormat decimalFormat;
    private int tamanoLista;
    /**
     * Builds the error dialogs. Each call passes an error code, Constantes.errorInterno or
     * Constantes.errorComunicacion, and an optional server message.
     */
    private ClaseAlertDialog alertDialog;
    private Calendar calendar;
    /**
     * Set by generarFolio. The confirmation dialog, registroOrden and dialogoOrdenCompleta all
     * read this same value, so one folio links what the user sees to what is sent.
     */
    private String nuevoFolio;
    private Vibracion vibracion;
    /**
     * Created and shown in terminarVenta, then dismissed by the Cancelar button or by either
     * result callback of registroOrden.
     */
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private TextView txtAlertTitulo,txtAlertMensaje;
    private TextView textClaveCliente;
    private ImageView imgAlert;
    /**
     * Only regresarTotal writes it. dialogoOrdenCompleta shows whatever total was reported last.
     */
    private double totalCarrito;

    /*Declaración Layout Errores */
    private TextView tituloError,descripcionError,solucionError,codigoError,textIntente;
    private ImageView iconoError;
    private RelativeLayout layoutErrores,relativeAlert;
    /*FIN Declaración Layout Errores */

    private OnListenBarraInferior listenBarraInferior;

    /**
     * Fragments need a public no-argument constructor, because the system calls it when it
     * re-creates them. Only helpers that need no arguments are built here, and the vendor comes
     * through the arguments bundle instead.
     */
    public CarritoPedidos() {
        ventaDAO      = VentaDAO.getInstance();
        // Always shows two decimals and grouped thousands, using the default locale's separators.
        // For example, 1234.5 becomes "1,234.50" in an English locale and 0 becomes "0.00".
        decimalFormat = new DecimalFormat("###,##0.00");
        alertDialog   = new ClaseAlertDialog();
        vibracion     = new Vibracion();
    }

    /**
     * Puts the vendor in the arguments bundle under "PERSONALVENTA", so it survives when the
     * system re-creates the fragment and onCreate can read it back.
     */
    public static CarritoPedidos getInstance(PersonalVenta vendedor){
        CarritoPedidos cp   = new CarritoPedidos();
        Bundle bundle       = new Bundle();
        bundle.putParcelable("PERSONALVENTA",vendedor);
        cp.setArguments(bundle);
        return cp;
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            vendedor = getArguments().getParcelable("PERSONALVENTA");
        }
    }

    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_carrito,container,false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Without this call, onCreateOptionsMenu below would not run, and the search items would
        // stay visible.
        setHasOptionsMenu(true);
        // This is the static list owned by CatalogoPedidosRutaAdapter (the order catalogue), not a
        // copy. Clearing or merging here changes the cart seen by that catalogue.
        listaCarrito        = CatalogoPedidosRutaAdapter.listaCarrito;
        recyclerView        = (RecyclerView)view.findViewById(R.id.rcvListaCarrito);
        txtTotalBottom      = (TextView)view.findViewById(R.id.txtvTotal);
        carritoAdapter      = new CarritoAdapter(listaCarrito,getContext(),this);
        txtTerminarVenta    = view.findViewById(R.id.txvTerminarVenta);
        btnMasInformacion   = view.findViewById(R.id.btnAccionBarraInferiror);
        fabTerminarCompra   = view.findViewById(R.id.fabTerminarCompra);
        llBottomSheet       = view.findViewById(R.id.bottom_sheet_carrito);
        sheetBehavior       = BottomSheetBehavior.from(llBottomSheet);
        btnTerminarVenta    = view.findViewById(R.id.btnTerminarCompra);
        edtClaveUsuarioBottom=view.findViewById(R.id.edtClaveusuario);
        layoutErrores       = view.findViewById(R.id.layoutErrores);
        tituloError         = view.findViewById(R.id.txtvTituloError);
        descripcionError    = view.findViewById(R.id.txtvDescripcionError);
        solucionError       = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError         = view.findViewById(R.id.textCodigoError);
        iconoError          = view.findViewById(R.id.imgIconoError);
        textIntente         = view.findViewById(R.id.textIntente);
        layoutBarraBottomSheet   = view.findViewById(R.id.layoutBarraBottomSheetGarantias);
        textClaveCliente    = view.findViewById(R.id.textClaveCliente);
        // Hides the client key label and field. registroOrden sends no client key from this
        // screen.
        textClaveCliente.setVisibility(View.GONE);
        edtClaveUsuarioBottom.setVisibility(View.GONE);
        progressDialog= new CrearProgressDialog();
        txtTerminarVenta.setText("Información del pedido");
        btnTerminarVenta.setText("Terminar Compra");
        // The size is measured before the merge. It only decides between the list and the empty
        // layout, so merging cannot change that choice.
        tamanoLista =  listaCarrito.size();
        if (tamanoLista != 0){
            layoutErrores.setVisibility(View.GONE);
            // Merges the rows before the adapter is attached, so the adapter only ever sees the
            // merged rows.
            recorrerCarrito(listaCarrito);
            recyclerView.setAdapter(carritoAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        } else {
            mostrarLayoutError(tamanoLista);
        }
        // Starts collapsed. The click handlers compare against STATE_EXPANDED to decide which way
        // to toggle.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        txtTerminarVenta.setOnClickListener(this);
        btnMasInformacion.setOnClickListener(this);
        btnTerminarVenta.setOnClickListener(this);
        fabTerminarCompra.setOnClickListener(this);
        layoutBarraBottomSheet.setOnClickListener(this);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The FAB is made visible again whenever the sheet moves while it is not fully
                // expanded.
                if (sheetBehavior.getState()!=BottomSheetBehavior.STATE_EXPANDED){
                    fabTerminarCompra.setVisibility(View.VISIBLE);
                }
                // Scale is 1 minus the offset. At offset 0 (collapsed) the FAB is full size, at
                // 0.5 it is half size, and at 1 (expanded) it shrinks to nothing. A zero duration
                // makes it track the drag with no lag.
                fabTerminarCompra.animate().scaleX(1-slideOffset).scaleY(1-slideOffset).setDuration(0).start();
            }
        });
    }

    // Une en un solo registro los artículos repetidos (mismo producto y color), sumando sus cantidades
    private void recorrerCarrito(List<InventarioVenta> listaCarrito) {
        int producto_id,origen_id;
        // The list's size is re-read on every pass, because rows are removed while the loop runs.
        // For example, [A red 2, B blue 1, A red 3] becomes [A red 5, B blue 1]. The third row's 3
        // is added to the first row's 2, that row is removed, and j is stepped back so that no row
        // is skipped.
        for (int i=0;i<listaCarrito.size();i++){
            origen_id    = listaCarrito.get(i).getColor().getId();
            producto_id  = listaCarrito.get(i).getArticulo().getProducto().getId();
            // The running sum starts from row i's own quantity and is written back into row i
            // after each match, so row i always holds the merged total.
            int cantidadFinal = listaCarrito.get(i).getCantidadCarrito();
            for (int j=i+1;j<listaCarrito.size();j++){
                if(producto_id == listaCarrito.get(j).getArticulo().getProducto().getId()&& origen_id == listaCarrito.get(j).getColor().getId()){
                    InventarioVenta inventario = listaCarrito.get(i);
                    cantidadFinal = cantidadFinal + listaCarrito.get(j).getCantidadCarrito();
                    inventario.setCantidadCarrito(cantidadFinal);
                    listaCarrito.remove(j);
                    j--;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click vibrates first, whichever control was pressed.
        vibracion.Vibrar(getContext());
        switch (v.getId()){
            // These three views form the bar of the sheet. Each one toggles the sheet between
            // expanded and collapsed, and swaps the arrow icon and the caption to match.
            case R.id.txvTerminarVenta:
            case R.id.btnAccionBarraInferiror:
            case R.id.layoutBarraBottomSheetGarantias:
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED){
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                    txtTerminarVenta.setText("Información pedido");
                } else{
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    txtTerminarVenta.setText("Información del pedido");
                }
                break;
            // The sheet button and the floating button both start the same finish flow.
            case R.id.btnTerminarCompra:
            case R.id.fabTerminarCompra:
                terminarVenta();
                break;
        }
    }

    public void terminarVenta(){
        // Runs first so that nuevoFolio is ready before the confirmation dialog shows it and
        // registroOrden sends it.
        generarFolio();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        // With an empty cart, the progress dialog just opened is closed again, and error 3 is
        // shown instead of the confirmation.
        if (listaCarrito.size() > 0){
            dialogoTerminarVenta().show();
        }else{
            if(dialogoProgreso.isShowing()){
                dialogoProgreso.dismiss();
            }
            alertDialog.crearDialogError(getContext(),3,Constantes.errorInterno,"").show();
        }
    }



    public String generarFolio(){
        calendar  = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The folio is the year, month, day, hour, minute, second and millisecond, each zero
        // padded. For example, 2024-01-05 9:05:07.042 gives "20240105090507042".
        int    hora     = calendar.get(Calendar.HOUR_OF_DAY);
        int    minutos  = calendar.get(Calendar.MINUTE);
        int    segundos = calendar.get(Calendar.SECOND);
        int    milisegundos = calendar.get(Calendar.MILLISECOND);
        // Month is 0-based in Calendar, so 1 is added. Without it, January would be written as 00.
        String folio = String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), hora, minutos, segundos, milisegundos);
        nuevoFolio = folio;
        return nuevoFolio;
    }

    /**
     * Builds one JSON object per cart row, with the product id, quantity, sale price, product type
     * id, category name and color id. The objects are added to a JSON array. An empty cart gives
     * "[]".
     */
    public String jsonODescripcion(){
        JSONObject jsonObject;
        JSONArray jsonArray     = new JSONArray();
        String descripcion      = "";
        int cantidad;
        double precioUnitario;
        for (int i=0;i < listaCarrito.size();i++){
            cantidad          = listaCarrito.get(i).getCantidadCarrito();
            precioUnitario    = listaCarrito.get(i).getPrecioVenta();
            int productoId    = listaCarrito.get(i).getArticulo().getProducto().getId();
            int tipoProducto  = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getTipoProducto().getId();
            String categoria  = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre();
            int origen_id     = listaCarrito.get(i).getColor().getId();
            try {
                jsonObject = new JSONObject();
                jsonObject.put("producto_id",productoId);
                jsonObject.put("cantidad",cantidad);
                jsonObject.put("precioFinal",precioUnitario);
                jsonObject.put("tipoProducto",tipoProducto);
                jsonObject.put("categoriaProducto",categoria);
                jsonObject.put("color_id",origen_id);
                // A row is added only after all six fields were put. If a put throws, that row is
                // logged and left out, and the rest are still sent.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        descripcion = jsonArray.toString();
        return descripcion;
    }


    public AlertDialog dialogoTerminarVenta(){
        vistaAlert= LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito,null);
        edtAlert = (EditText)vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo  = vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert    = vistaAlert.findViewById(R.id.imagenAlert);
        relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
        // The dialog draws on the current window, with no parent view.
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        imgAlert.setImageResource(R.drawable.ic_informacion_toast);
        txtAlertTitulo.setText("¿Desea terminar la compra?");
        // The text field only displays the total; it is disabled so it cannot be edited.
        edtAlert.setEnabled(false);
        // The total is copied from the bottom bar's text, so it matches what the user already
        // sees, currency sign included.
        edtAlert.setText(" TOTAL:"+txtTotalBottom.getText().toString());
        txtAlertMensaje.setText("Folio: "+nuevoFolio);
        builder.setView(vistaAlert);
        // Not cancelable, so the dialog can only close through OK or Cancelar. This keeps the
        // progress dialog from being left open behind it.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // El pedido es de la ruta al almacén, no de un cliente: va sin cliente (0)
                registroOrden(0);
            }
        });
        // The Cancelar label is colored through Html.fromHtml, because the builder accepts any
        // CharSequence as a button label.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Cancelling also closes the progress dialog that terminarVenta opened, since no
                // request was made.
                dialogoProgreso.dismiss();
            }
        });
        return builder.create();
    }
    /**
     * Registra el pedido con los artículos del carrito para el punto de venta de la ruta; nuevoFolio
     * ya lo generó terminarVenta.
     */
    public void registroOrden(int estatus){
        // The cart is serialized at the moment of sending, so the request carries the rows and
        // quantities as they are after any changes made in the adapter.
        ventaDAO.registroOrden(getContext(), estatus, nuevoFolio, vendedor.getPuntoVenta().getId(), jsonODescripcion(), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String dato) {
                // The progress dialog is dismissed before parsing, so it closes whether the body
                // is valid or not.
                dialogoProgreso.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(dato);
                    // 1: pedido registrado; 2 y 4 traen el mensaje del servidor; otro, error 7
                    switch (jsonObject.getInt("response")) {
                        case 1:
                            dialogoOrdenCompleta().show();
                            break;
                        case 2:
                            alertDialog.crearDialogError(getContext(), 56, Constantes.errorInterno, jsonObject.getString("message")).show();
                            break;
                        case 4:
                            alertDialog.crearDialogError(getContext(), 71, Constantes.errorInterno, jsonObject.getString("message")).show();
                            break;
                        default:
                            alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                dialogoProgreso.dismiss();
                // On a communication failure, the code reported by the DAO is shown as is,
                // together with Constantes.errorComunicacion.
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /** Avisa del pedido nuevo al punto de venta del pedido; el resultado no se muestra. */
    public void enviarNotificacion(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The receiver is the route's point of sale and the sender is the vendor's user id.
            // Both are sent as strings.
            jsonObject.put("mensaje", "Ruta: " + vendedor.getPuntoVenta().getNombre());
            jsonObject.put("titulo", "Pedido Nuevo");
            jsonObject.put("tipoUsuario", "Vendedor");
            jsonObject.put("tipoNotificacion", "PedidoNuevo");
            jsonObject.put("receptor", String.valueOf(vendedor.getPuntoVenta().getId()));
            jsonObject.put("emisor", String.valueOf(vendedor.getUsuario().getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks are empty, so the order flow goes on whether or not the notification
        // arrives.
        NotificacionDAO.getInstance().enviarNotificacion(getContext(), jsonObject.toString(), false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String dato) {
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
            }
        });
    }



    public AlertDialog dialogoOrdenCompleta(){
        vistaAlert=LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito,null);
        edtAlert=(EditText)vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo=vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje= vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        relativeAlert = vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        // The dialog actually uses this details layout. The sale-type, down-payment and total rows
        // are hidden, and the "to pay" row is relabeled to show totalCarrito as the order total.
        View view =LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas,null);
        TextView txvtTitulo= view.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txvtClave = view.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView textFolio = view.findViewById(R.id.textFolio);
        TextView txvtFolio = view.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txvtTipoVenta = view.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txvtAbono = view.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txvtTotal = view.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txvtDeuda = view.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView textAbono= view.findViewById(R.id.textAbonoinicial);
        TextView textTotal= view.findViewById(R.id.textTotalVenta);
        TextView textPagar= view.findViewById(R.id.textPorPagar);
        TextView textVenta= view.findViewById(R.id.textTipoVenta);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtAlertTitulo.setText("Detalles Pedido");
        txvtTitulo.setText("Detalles del pedido");
        // This screen has no client key, so the client key field is left blank.
        txvtClave.setText("");
        txvtFolio.setText(nuevoFolio);
        txvtDeuda.setText("$" +decimalFormat.format(totalCarrito));
        textVenta.setVisibility(View.GONE);
        txvtTipoVenta.setVisibility(View.GONE);
        textAbono.setVisibility(View.GONE);
        txvtAbono.setVisibility(View.GONE);
        txvtTotal.setVisibility(View.GONE);
        textTotal.setVisibility(View.GONE);
        textPagar.setText("Total Pedido:");
        edtAlert.setEnabled(false);
        builder.setView(view);
        builder.setCancelable(false);
        // Called while the dialog is being built, so the notification goes out before the user
        // presses OK.
        enviarNotificacion();
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the shared list also empties the catalogue's cart. Removing the adapter
                // means the now empty list is not redrawn before the screen is popped off the back
                // stack.
                listaCarrito.clear();
                recyclerView.setAdapter(null);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return builder.create();
    }


    /**
     * Hides both search items while the cart is shown.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }
    @Override
    public void regresarTotal(double total) {
        this.totalCarrito = total;
        txtTotalBottom.setText("$"+decimalFormat.format(total));
    }

    /**
     * Builds a short toast, centered with a one-pixel horizontal offset, with a check icon and a
     * success text. The caller must call show().
     */
    public Toast toastRuta(){
        View view =LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta,null);
        Toast toast = new Toast(getContext());
        TextView textoToast = (TextView)view.findViewById(R.id.txtTextoToast);
        ImageView imagenToast = (ImageView) view.findViewById(R.id.ImagenToast);
        textoToast.setText("Se registro correctamente");
        imagenToast.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER,1,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;

    }

    @Override
    public void regresarTamanoLista(int tamano) {
        mostrarLayoutError(tamano);
        this.tamanoLista = tamano;
    }

    /**
     * Acts only when the size is 0. Other sizes leave the layout as it is, and it is hidden only
     * in onViewCreated. Error 3 from BuscadorErrores fills in the icon, title, description and
     * solution, while the code and the retry hint are hidden.
     */
    public void mostrarLayoutError(int tamano){
        if(tamano==0){
            layoutErrores.setVisibility(View.VISIBLE);
            BuscadorErrores buscadorErrores=new BuscadorErrores();
            buscadorErrores.erroresInternos(3,"");
            iconoError.setImageResource(buscadorErrores.error.getIconoError());
            tituloError.setText(buscadorErrores.error.getTitulo());
            solucionError.setText(buscadorErrores.error.getSolucion());
            descripcionError.setText(buscadorErrores.error.getDescripcion());
            codigoError.setVisibility(View.GONE);
            textIntente.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // The same LimpiarMemoria task runs here and in onDestroy, so a fragment that is stopped
        // and then destroyed runs it twice.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
