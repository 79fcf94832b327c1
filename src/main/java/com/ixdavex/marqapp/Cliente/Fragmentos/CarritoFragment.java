/*
 * Shows the shopping cart for the seller passed to getInstance and turns it into an order. On view
 * creation, the cart list shared with ArticuloAdapter is merged by product and color and bound to
 * a CarritoAdapter that gets this fragment as its OnTotalListener. An empty cart shows the error
 * panel instead. The terminate buttons build a folio, open a progress dialog and ask for
 * confirmation. Confirming sends the cart as JSON through VentaDAO, and the server's response code
 * picks an error, completion or items on hold dialog. Both success dialogs clear the shared cart,
 * send a new order notification and pop the back stack.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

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
import android.view.MenuItem;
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

import com.ixdavex.marqapp.Cliente.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Cliente.Adapters.CarritoAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the five views wired in onViewCreated. It also receives the adapter's total
 * and list size through the OnTotalListener methods regresarTotal and regresarTamanoLista.
 */
public class CarritoFragment extends Fragment implements View.OnClickListener, OnTotalListener {

    private CarritoAdapter carritoAdapter;
    /**
     * This is the same list object as ArticuloAdapter.listaCarrito, not a copy. The merge in
     * recorrerCarrito and the clear after an order change the cart for every reader of that static
     * field.
     */
    private List<InventarioVenta> listaCarrito;
    private RecyclerView recyclerView;
    private TextView txtTotalBottom;
    private Vendedor vendedor;
    private TextView txtTerminarVenta;
    private Button btnMasInformacion;
    private Button btnTerminarVenta;
    private BottomSheetBehavior sheetBehavior;
    private LinearLayout llBottomSheet;
    /**
     * Created in terminarVenta and left open behind the confirmation dialog. It is dismissed by
     * the cancel button, by either registroOrden callback, or at once when the cart is empty.
     */
    private ProgressDialog dialogoProgreso;


    //ALERTDIALOG
    private View vistaAlert;
    /**
     * The three dialog builders reassign these fields, together with vistaAlert, each time they
     * inflate a fresh layout, so the fields refer to the dialog built last.
     */
    private EditText edtAlert;
    private TextView txtAlertTitulo, txtAlertMensaje;
    private ImageView imgAlert;
    private RelativeLayout relativeAlert;

    private VentaDAO ventaDAO;
    /**
     * Set only by generarFolio. The confirmation dialog shows it, registroOrden sends it and the
     * completion dialog shows it again, so all three use one folio unless generarFolio runs again
     * in between.
     */
    private String nuevoFolio;
    private Calendar calendar;
    /**
     * The pattern gives grouped thousands and exactly two decimals: 1234.5 becomes 1,234.50 and 0
     * becomes 0.00, with separators from the default locale.
     */
    private DecimalFormat decimalFormat;
    private FloatingActionButton fabTerminarCompra;

    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError, textIntente;
    private ImageView iconoError;
    private ArrayList<View> grupView;
    private EditText edtClaveUsuarioBottom;
    private LinearLayout layoutBarraBottomSheet;
    private TextView textClaveCliente;

    private ClaseAlertDialog alertDialog;
    private CrearProgressDialog progressDialog;

    /**
     * Updated only through regresarTotal and read only by the completion dialog, so it stays 0
     * until the adapter reports a total.
     */
    private double totalCarrito;
    /**
     * Taken from the list in onViewCreated and later replaced by whatever size the adapter reports
     * through regresarTamanoLista.
     */
    private int tamanoLista;
    private Vibracion vibracion;
    private OnListenBarraInferior listenBarraInferior;

    /**
     * Only helpers that need no view or context are built here. The VentaDAO is a shared instance
     * obtained through getInstance.
     */
    public CarritoFragment() {
        // Required empty public constructor
        this.ventaDAO = VentaDAO.getInstance();
        this.alertDialog = new ClaseAlertDialog();
        this.vibracion = new Vibracion();
    }


    /**
     * The seller goes into the arguments bundle under the key VENDEDOR, so a fragment the
     * framework recreates still has it. onCreate reads it back under the same key.
     */
    public static CarritoFragment getInstance(Vendedor vendedor) {
        CarritoFragment carritoFragment = new CarritoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("VENDEDOR", vendedor);
        carritoFragment.setArguments(bundle);
        return carritoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.decimalFormat = new DecimalFormat("###,##0.00");
        // Without arguments vendedor stays null, yet the folio, order and notification code read
        // it without a check, so the fragment has to be created through getInstance.
        if (getArguments() != null) {
            vendedor = getArguments().getParcelable("VENDEDOR");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_carrito, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search items would stay visible
        // on the cart screen.
        setHasOptionsMenu(true);
        listaCarrito = ArticuloAdapter.listaCarrito;
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvListaCarrito);
        txtTotalBottom = (TextView) view.findViewById(R.id.txtvTotal);
        // The adapter receives the list before the merge. This works because recorrerCarrito
        // changes that same list in place before the adapter is attached.
        carritoAdapter = new CarritoAdapter(listaCarrito, getContext(), this);
        txtTerminarVenta = (TextView) view.findViewById(R.id.txvTerminarVenta);
        btnMasInformacion = (Button) view.findViewById(R.id.btnAccionBarraInferiror);
        fabTerminarCompra = (FloatingActionButton) view.findViewById(R.id.fabTerminarCompra);
        llBottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet_carrito);
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnTerminarVenta = (Button) view.findViewById(R.id.btnTerminarCompra);
        edtClaveUsuarioBottom = (EditText) view.findViewById(R.id.edtClaveusuario);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.textCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        textIntente = (TextView) view.findViewById(R.id.textIntente);
        layoutBarraBottomSheet = (LinearLayout) view.findViewById(R.id.layoutBarraBottomSheetGarantias);
        textClaveCliente = (TextView) view.findViewById(R.id.textClaveCliente);
        // The client key label and its input belong to the shared bottom sheet layout; this screen
        // hides both and uses the sheet only for order information and the finish button.
        textClaveCliente.setVisibility(View.GONE);
        edtClaveUsuarioBottom.setVisibility(View.GONE);
        progressDialog = new CrearProgressDialog();

        txtTerminarVenta.setText("Información del pedido");
        btnTerminarVenta.setText("Terminar Compra");

        // A non-empty cart hides the error panel, merges duplicates and attaches the adapter in a
        // one column grid. An empty cart leaves the RecyclerView without an adapter and shows
        // internal error 3.
        tamanoLista = listaCarrito.size();
        if (tamanoLista != 0) {
            layoutErrores.setVisibility(View.GONE);
            recorrerCarrito(listaCarrito);
            recyclerView.setAdapter(carritoAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        } else {
            mostrarLayoutError(tamanoLista);
        }

        // The sheet starts collapsed, which matches the "mostrar más" icon and the text set just
        // above.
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

            // slideOffset runs from 0 when collapsed to 1 when expanded, so the button's scale is
            // 1 at rest, 0.5 halfway and 0 when fully open. Duration 0 applies each step at once,
            // so the size tracks the sheet.
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Any slide while the sheet is not fully expanded makes the button visible again,
                // so it reappears as soon as the sheet starts to close.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    fabTerminarCompra.setVisibility(View.VISIBLE);
                }

                // The button shrinks as the bottom sheet opens
                fabTerminarCompra.animate()
                        .scaleX(1 - slideOffset)
                        .scaleY(1 - slideOffset)
                        .setDuration(0)
                        .start();

            }
        });


    }

    // Merges cart entries of the same product and color into one, adding up their quantities
    private void recorrerCarrito(List<InventarioVenta> listaCarrito) {
        // Example: [A red ×2, B blue ×1, A red ×3]. At i=0, j=1 differs, and j=2 matches: the
        // quantity becomes 2+3=5 on entry 0 and entry 2 is removed. The result is [A red ×5, B
        // blue ×1]. The running sum in cantidadArti lets a third duplicate add on correctly.
        int idColor;
        int idProducto;
        int cantidadArti;
        for (int i = 0; i < listaCarrito.size(); i++) {
            idColor = listaCarrito.get(i).getColor().getId();
            idProducto = listaCarrito.get(i).getArticulo().getProducto().getId();
            cantidadArti = listaCarrito.get(i).getCantidadCarrito();
            int k = i + 1;
            // Only later entries are compared. Anything before i has already been merged, so each
            // product and color pair ends in the first position where it appeared.
            for (int j = k; j < listaCarrito.size(); j++) {
                if (idProducto == listaCarrito.get(j).getArticulo().getProducto().getId()) {
                    if (idColor == listaCarrito.get(j).getColor().getId()) {
                        InventarioVenta inventarioVenta = listaCarrito.get(i);
                        cantidadArti += listaCarrito.get(j).getCantidadCarrito();
                        inventarioVenta.setCantidadCarrito(cantidadArti);
                        listaCarrito.remove(j);
                        // Removing at j shifts the next entry down into index j. Stepping j back
                        // makes the loop check that entry instead of skipping it.
                        j--;
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Every click vibrates first, including clicks on the sheet toggles and on the finish
        // buttons.
        vibracion.Vibrar(getContext());
        switch (view.getId()) {
            case R.id.btnAccionBarraInferiror:
            case R.id.layoutBarraBottomSheetGarantias:
            case R.id.txvTerminarVenta:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // All three sheet controls toggle together: collapsed or half-open goes to
                // expanded, and expanded goes back to collapsed. The icon and header text are
                // swapped to match each state.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);//ICONO PARA LA APP MAS Y MENOS
                    txtTerminarVenta.setText("Información pedido");
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);//ICONO PARA LA APP MAS Y MENOS
                    txtTerminarVenta.setText("Información del pedido");
                }

                break;
            case R.id.btnTerminarCompra:
            // The bottom sheet button and the floating button lead to the same finish flow.
            case R.id.fabTerminarCompra:
                terminarVenta();
                break;
        }
    }

    public void terminarVenta() {
        // The folio is generated before the dialog is built because dialogoTerminarVenta reads
        // nuevoFolio for its message.
        generarFolio();
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        // The cart can be empty here after the adapter removed items. In that case the progress
        // dialog is closed and internal error 3 is shown, and no confirmation appears.
        if (listaCarrito.size() > 0) {
            dialogoTerminarVenta().show();
        } else {
            if (dialogoProgreso.isShowing()) {
                dialogoProgreso.dismiss();
            }
            alertDialog.crearDialogError(getContext(), 3, Constantes.errorInterno, "").show();
        }
    }


    /**
     * The folio is the point of sale id followed by the year, month, day, hour, minute, second and
     * millisecond, each zero padded. For example, id 3 on 2024-01-05 at 09:05:07.042 gives "3" +
     * "20240105090507042". The result is also kept in nuevoFolio, which registroOrden and the
     * dialogs read.
     */
    public String generarFolio() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int mHora = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinutos = calendar.get(Calendar.MINUTE);
        int mSegundos = calendar.get(Calendar.SECOND);
        int mMilisegundos = calendar.get(Calendar.MILLISECOND);
        // Calendar.MONTH is zero based, hence the +1. The fixed widths 4, 2, 2, 2, 2, 2, 3 make
        // the suffix 17 digits long for any four digit year.
        String hora = String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), mHora, mMinutos, mSegundos, mMilisegundos);
        // The point of sale id is put in front with no padding or separator, so its digit count
        // sets the folio length.
        nuevoFolio = vendedor.getCliente().getClaveCliente().getPuntoVenta().getId() + hora;
        return nuevoFolio;
    }

    /**
     * Builds a JSON array with one object per merged cart line. Each object holds producto_id,
     * cantidad, precioFinal, tipoProducto, categoriaProducto and color_id, and the whole array is
     * sent as a single string.
     */
    public String jsonODescripcion() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < listaCarrito.size(); i++) {
            // Despite its name, idArticulo holds the cart quantity and is sent as cantidad.
            int idArticulo = listaCarrito.get(i).getCantidadCarrito();
            double costo = listaCarrito.get(i).getPrecioVenta();
            int idProducto = listaCarrito.get(i).getArticulo().getProducto().getId();
            int tipoProducto = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getTipoProducto().getId();
            String categoriaProducto = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre();
            int color = listaCarrito.get(i).getColor().getId();
            JSONObject jsonObject = new JSONObject();
            // org.json's put throws for a non-finite double. The object is added to the array only
            // after all six puts, so a failing line is left out rather than sent half-built.
            try {
                jsonObject.put("producto_id", idProducto);
                jsonObject.put("cantidad", idArticulo);
                jsonObject.put("precioFinal", costo);
                jsonObject.put("tipoProducto", tipoProducto);
                jsonObject.put("categoriaProducto", categoriaProducto);
                jsonObject.put("color_id", color);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * Sends the order with the folio from generarFolio and the seller's point of sale. The
     * response is a JSON object whose integer response field picks the outcome and whose message
     * field carries the server text.
     */
    public void registroOrden(int idAdmin) {
        String descripcion = jsonODescripcion();
        ventaDAO.registroOrden(getContext(), idAdmin, nuevoFolio, vendedor.getCliente().getClaveCliente().getPuntoVenta().getId(), descripcion, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String dato) {
                // The progress dialog opened in terminarVenta is closed first on success.
                dialogoProgreso.dismiss();
                if (dato != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(dato);
                        int idMensaje = jsonObject.getInt("response");
                        String mensaje = jsonObject.getString("message");

                        // Code 1 shows the completion dialog and code 3 shows the items on hold
                        // dialog with the server message. Codes 2 and 4 show internal errors 56
                        // and 71 with the message, while 0 and any other code show internal error
                        // 7.
                        switch (idMensaje) {
                            case 0:
                                alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                                break;
                            case 1:
                                dialogoOrdenCompleta().show();
                                break;
                            case 2:
                                alertDialog.crearDialogError(getContext(), 56, Constantes.errorInterno, jsonObject.getString("message")).show();
                                break;
                            case 3:
                                dialogoArticulosEspera(mensaje).show();
                                break;
                            case 4:
                                alertDialog.crearDialogError(getContext(), 71, Constantes.errorInterno, jsonObject.getString("message")).show();
                                break;
                            default:
                                alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                                break;
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON, or lacks response or message, ends here and is
                        // treated like code 0 with internal error 7.
                        alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                        e.printStackTrace();
                    }
                } else {
                    alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                // A failed call shows the DAO's own error code as a communication error, not an
                // internal one.
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Builds the confirmation dialog. The read-only field shows the total exactly as printed at
     * the bottom of the screen, and the message shows the folio made just before.
     */
    public AlertDialog dialogoTerminarVenta() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);

        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        imgAlert.setImageResource(R.drawable.ic_informacion_toast);
        txtAlertTitulo.setText("¿Desea terminar la compra?");
        edtAlert.setEnabled(false);
        edtAlert.setText(" TOTAL:" + txtTotalBottom.getText().toString());
        txtAlertMensaje.setText("Folio: " + nuevoFolio);
        builder.setView(vistaAlert);
        // Not cancelable, so the dialog only closes through OK or Cancelar. Either way the
        // progress dialog underneath gets dismissed.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The client's id is passed as idAdmin. The progress dialog stays open until one
                // of registroOrden's callbacks dismisses it.
                registroOrden(vendedor.getCliente().getIdCliente());
            }
        });


        // The Cancelar label is rendered as HTML to color it red. Cancelling closes both this
        // dialog and the progress dialog, and the cart is left unchanged.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogoProgreso.dismiss();
            }
        });
        return builder.create();
    }


    /**
     * The dialog shows the inflated details view, with only the client key, the folio and the
     * total row visible.
     */
    public AlertDialog dialogoOrdenCompleta() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);

        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));

        //OBTENER VISTA DEL OTRO XML

        final View vista = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);
        // These views come from the details layout that the builder actually displays.
        TextView txtTituloDetalles = (TextView) vista.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveDetalles = (TextView) vista.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txvtFolio = (TextView) vista.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txvtTipoVenta = (TextView) vista.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txvtAbonoInicial = (TextView) vista.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txvtTotalVenta = (TextView) vista.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txvtPorPagar = (TextView) vista.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView textAbonoInicial = (TextView) vista.findViewById(R.id.textAbonoinicial);
        TextView textTotalVenta = (TextView) vista.findViewById(R.id.textTotalVenta);
        TextView textPorPagar = (TextView) vista.findViewById(R.id.textPorPagar);
        TextView textTipoVenta = (TextView) vista.findViewById(R.id.textTipoVenta);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtAlertTitulo.setText("Detalles Pedido");
        txtTituloDetalles.setText("Detalles del pedido");
        // The client key is the point of sale abbreviation, a hyphen and the client key, for
        // example "ABC-42".
        txtClaveDetalles.setText(vendedor.getCliente().getClaveCliente().getPuntoVenta().getAbreviatura() + "-" + vendedor.getCliente().getClaveCliente().getClave());
        txvtFolio.setText(nuevoFolio);
        // Uses totalCarrito, the last value from regresarTotal, formatted like the bottom total,
        // so 1234.5 shows as $1,234.50.
        txvtPorPagar.setText("$" + decimalFormat.format(totalCarrito));

        // Sale type, down payment and total sale rows are hidden. The "por pagar" row is relabeled
        // as the order total.
        textTipoVenta.setVisibility(View.GONE);
        txvtTipoVenta.setVisibility(View.GONE);
        textAbonoInicial.setVisibility(View.GONE);
        txvtAbonoInicial.setVisibility(View.GONE);
        txvtTotalVenta.setVisibility(View.GONE);
        textTotalVenta.setVisibility(View.GONE);
        textPorPagar.setText("Total Pedido:");
        edtAlert.setEnabled(false);
        builder.setView(vista);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cart is cleared before the notification and the back navigation, so the
                // screen that returns already sees the shared list empty.
                toastRuta().show();
                listaCarrito.clear();
                recyclerView.setAdapter(null);
                enviarNotificacion();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return builder.create();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null when the id is absent, so this relies on the host menu having both
        // search items.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }


    /**
     * Returns an unshown toast with a custom check-mark layout. Callers call show themselves.
     */
    public Toast toastRuta() {
        View vistaToast = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView textToast = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imgToast = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        textToast.setText("Se completó el pedido");
        imgToast.setImageResource(R.drawable.ic_check_blanco);
        // Centered, shifted one pixel horizontally, and shown for the short duration.
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }

    @Override
    public void regresarTotal(double total) {
        // Keeps the raw total for the completion dialog and shows the formatted value in the
        // bottom bar that the confirmation dialog copies.
        totalCarrito = total;
        txtTotalBottom.setText("$" + decimalFormat.format(total));
    }

    @Override
    public void regresarTamanoLista(int tamanoLista) {
        // A reported size of 0 brings up the empty cart panel. Any other size leaves the panel as
        // it is, because mostrarLayoutError acts only on 0.
        mostrarLayoutError(tamanoLista);
        this.tamanoLista = tamanoLista;
    }

    public void enviarNotificacion() {
        // The client's user id is the sender and the point of sale id is the receiver, with user
        // type "Vendedor".
        String json = generarJSONNotificacion("Vendedor", String.valueOf(vendedor.getCliente().getUsuario().getId()), String.valueOf(vendedor.getCliente().getClaveCliente().getPuntoVenta().getId()));
        // Both callbacks are empty, so the order flow goes on whether or not the notification is
        // delivered.
        NotificacionDAO.getInstance().enviarNotificacion(getContext(), json, false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String dato) {
            }

            @Override
            public void consultaFailed(String error, int codigoError) {

            }
        });
    }

    /**
     * Fills the error panel from BuscadorErrores internal error 3 and hides the code and retry
     * texts, since this state is an empty cart rather than a failed request.
     */
    public void mostrarLayoutError(int tamanoLista) {
        if (tamanoLista == 0) {
            layoutErrores.setVisibility(View.VISIBLE);
            BuscadorErrores buscadorErrores = new BuscadorErrores();
            buscadorErrores.erroresInternos(3, "");
            iconoError.setImageResource(buscadorErrores.error.getIconoError());
            tituloError.setText(buscadorErrores.error.getTitulo());
            solucionError.setText(buscadorErrores.error.getSolucion());
            descripcionError.setText(buscadorErrores.error.getDescripcion());
            codigoError.setVisibility(View.GONE);
            textIntente.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the new order notification payload with a fixed title and type. The message names the
     * client as abbreviation-key, the same form the completion dialog shows.
     */
    public String generarJSONNotificacion(String tipoUsuario, String emisor, String receptor) {
        JSONObject jsonObject = new JSONObject();
        String mensaje = "Cliente: " + vendedor.getCliente().getClaveCliente().getPuntoVenta().getAbreviatura() + "-" + vendedor.getCliente().getClaveCliente().getClave();
        try {
            jsonObject.put("mensaje", mensaje);
            jsonObject.put("titulo", "Pedido Nuevo");
            jsonObject.put("tipoUsuario", tipoUsuario);
            jsonObject.put("tipoNotificacion", "PedidoNuevo");
            jsonObject.put("receptor", receptor);
            jsonObject.put("emisor", emisor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Shown for response code 3. It displays the server's message in place of the input field, and
     * its OK button closes out the order like the completion dialog.
     */
    private AlertDialog dialogoArticulosEspera(String mensaje) {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);

        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        txtAlertTitulo.setText("Artículos en espera");
        txtAlertMensaje.setText(mensaje);
        edtAlert.setVisibility(View.GONE);
        imgAlert.setImageResource(R.drawable.ic_carrito_sin_articulos);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setView(vistaAlert);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the shared cart, detaches the adapter, shows the completion toast, sends
                // the notification and leaves the screen, then closes the dialog itself.
                listaCarrito.clear();
                recyclerView.setAdapter(null);
                toastRuta().show();
                enviarNotificacion();
                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
        return builder.create();
    }


}
