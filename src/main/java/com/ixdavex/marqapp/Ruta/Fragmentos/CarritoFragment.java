/*
 * Drives the cart step of a sale: it shows the cart list shared with ArticuloAdapter, merges
 * repeated lines, and turns a checkout tap into a chain of server calls and dialogs. The chain
 * runs terminarVenta, verificarCantidad (stock check), consultarCliente (client lookup by key and
 * point of sale), an optional consignment check or registration, dialogoTerminarVenta (cash or
 * credit) and dialogConfirmarVenta. That last dialog ends in registrarOrden for cash or a credit
 * notification for credit. Fields such as nuevoFolio, cliente_id, claveClienteConsulta,
 * creditoContado, abonoInicial and totalCarrito are filled by earlier steps and read by later
 * ones, so the steps depend on this order.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.ContadorVenta;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.Dialogos;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnCalculoComision;
import com.ixdavex.marqapp.Recursos.OnFragmentListene;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Recursos.OnTemporizador;
import com.ixdavex.marqapp.Recursos.OnTotalConsignacion;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.CarritoAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.SpinnerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the cart view and the checkout dialogs. It passes itself as a listener to
 * CarritoAdapter and to ArticuloAdapter.Temporizador, and it implements callbacks for cart totals,
 * list size, consignment total, connectivity and the sale timer. The static contadorVentaInterfas
 * must be set through ventasContador before onViewCreated, which calls it on both the empty and
 * the non-empty path.
 */
public class CarritoFragment extends Fragment implements View.OnClickListener, OnTotalListener, OnNotificacionInternet, OnTotalConsignacion, OnTemporizador {
    /**
     * tamanoLista mirrors the cart size last reported. estado is the client status from
     * consultarCliente, and only the value 1 lets dialogoTerminarVenta open the credit path.
     */
    private int tamanoLista, estado;
    /**
     * Consignment total reported through regresarTotalConsignacion. alertLimiteCliente requires
     * any new consignment limit to be at least this value.
     */
    private double totalConsignacion;
    private FloatingActionButton fabTerminarCompra;
    private Calendar calendar;
    private LinearLayout llBottomSheet, layoutBarraBottomSheet;
    private RelativeLayout relativeAlert, layoutErrores;
    private BottomSheetBehavior sheetBehavior;
    private Button btnTerminarVenta, btnMasInformacion;
    private ClienteDAO clienteDao = ClienteDAO.getInstance();
    private VentaDAO ventaDAO = VentaDAO.getInstance();
    private NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();
    private Spinner spPuntoVentaBottom;
    /**
     * abonoInicial is the down payment of a credit sale and is 0 for cash. totalCarrito is the
     * last total from regresarTotal; it is the ceiling for the down payment and the amount shown
     * in the summary dialogs and in the credit notification.
     */
    private double abonoInicial, totalCarrito;
    private ProgressDialog dialogoProgreso;
    private Dialog dialog, dialogoCarrito;
    private Vibracion vibracion = new Vibracion();
    private CarritoAdapter carritoAdapter;
    private EditText edtClaveUsuarioBottom;
    private RecyclerView recyclerView;
    private TextView txtTotalBottom, txtTerminarVenta, txtNombreBottom, textoTotalBottom, txvTemporizador,
            txtvTotalConsignacion, textoTotalConsignacion, tituloError, descripcionError, solucionError,
            codigoError, textIntente, txtAlertTitulo, txtAlertMensaje, edtAlert;
    /**
     * Two decimals with grouping, so 1234.5 is formatted as 1,234.50, with the separators taken
     * from the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private DialogInterface dialogInter;
    /**
     * puntoVenta is the point-of-sale label shown before the client key. creditoContado holds
     * "Contado" or "Credito" once a payment type is picked. nuevoFolio is set by generarFolio, and
     * claveClienteConsulta is the typed key padded to three digits.
     */
    private String puntoVenta, creditoContado, nuevoFolio, claveClienteConsulta, datos;
    private CrearProgressDialog progressDialog;
    private SpinnerAdapter puntoVentaAdapter;
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    /**
     * Point-of-sale id sent in the client lookup; it starts as the seller's own id and follows the
     * spinner selection.
     */
    private long pv;
    private List<spinnerModelo> puntoVentaList = new ArrayList<>();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private OnFragmentListene fragmentActivo;
    /**
     * cliente_id comes from the lookup in consultarCliente and goes into the sale, consignment and
     * notification payloads.
     */
    private int cliente_id, puntoVenta_id;
    private ImageView imgAlert, iconoError;
    /**
     * Its listaCarrito and key are read in onViewCreated. The fragment's cart is that same list
     * object, so merging or clearing it here changes the list held in the adapter's field as well.
     */
    private ArticuloAdapter articuloAdapter = new ArticuloAdapter();
    private PersonalVenta personalVenta;
    private boolean ventaTerminada = false;
    private Dialogos dialogos = new Dialogos();
    /**
     * Static, so one counter is shared by every instance of the fragment; it is set through
     * ventasContador.
     */
    public static ContadorVenta contadorVentaInterfas;
    /**
     * Same list object as articuloAdapter.listaCarrito and as the list handed to CarritoAdapter.
     */
    private List<InventarioVenta> listaCarrito;
    /**
     * vistaAlert is reassigned by each dialog that inflates item_alertdialog_carrito.
     * dialogoOrdenCompleta, dialogConfirmarVenta and dialogoVentaCredito read their title view
     * from it, so one of those builders must have run before them.
     */
    private View vistaAlert, vistaToast;
    /**
     * Host callback for the commission calculation; it runs only for sellers whose assignment name
     * is "Encargado".
     */
    private OnCalculoComision onCalculoComision;
    /**
     * Copied from articuloAdapter.key and sent in the sale header built by jsonVenta.
     */
    String key;

    /**
     * Creates the fragment with the seller stored under the "PERSONALVENTA" argument. onCreate
     * reads it back, and onViewCreated reads the seller's point of sale from it, so the fragment
     * needs to be built through this method.
     */
    public static CarritoFragment getInstance(PersonalVenta personalVenta) {
        CarritoFragment fragmentCarrito = new CarritoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        fragmentCarrito.setArguments(bundle);
        return fragmentCarrito;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The seller is restored from the arguments on every creation, including after a
        // configuration change.
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }

        // The host context is expected to implement both OnFragmentListene and OnCalculoComision.
        // A failed cast is only printed and leaves the fields null.
        try {
            fragmentActivo = (OnFragmentListene) getContext();
            onCalculoComision = (OnCalculoComision) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only inflates fragment_carrito; every view lookup happens in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carrito, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Taking the list by reference means the merge in recorrerCarrito and the clear after a
        // sale act on the adapter's list too.
        this.listaCarrito = articuloAdapter.listaCarrito;
        this.key = articuloAdapter.key;
        // Hands this fragment to the adapter's timer as its OnTemporizador listener.
        articuloAdapter.Temporizador(CarritoFragment.this);

        // Loads the spinner asynchronously. Until a selection is reported, the seller's defaults
        // assigned below stay in pv and puntoVenta.
        listarPuntoVenta();


        recyclerView = (RecyclerView) view.findViewById(R.id.rcvListaCarrito);
        txtNombreBottom = (TextView) view.findViewById(R.id.txtvNombre);
        txtTotalBottom = (TextView) view.findViewById(R.id.txtvTotal);
        textoTotalBottom = (TextView) view.findViewById(R.id.textTotal);
        carritoAdapter = new CarritoAdapter(listaCarrito, getContext(), this);
        txtTerminarVenta = (TextView) view.findViewById(R.id.txvTerminarVenta);
        btnMasInformacion = (Button) view.findViewById(R.id.btnAccionBarraInferiror);
        fabTerminarCompra = (FloatingActionButton) view.findViewById(R.id.fabTerminarCompra);
        llBottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet_carrito);
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnTerminarVenta = (Button) view.findViewById(R.id.btnTerminarCompra);
        edtClaveUsuarioBottom = (EditText) view.findViewById(R.id.edtClaveusuario);
        spPuntoVentaBottom = (Spinner) view.findViewById(R.id.spipv);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.textCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        textIntente = (TextView) view.findViewById(R.id.textIntente);
        layoutBarraBottomSheet = (LinearLayout) view.findViewById(R.id.layoutBarraBottomSheetGarantias);
        txvTemporizador = (TextView) view.findViewById(R.id.txvTemporizador);
        txtvTotalConsignacion = (TextView) view.findViewById(R.id.txtvTotalConsignacion);
        textoTotalConsignacion = (TextView) view.findViewById(R.id.textvTotalConsignacion);
        progressDialog = new CrearProgressDialog();

        // The size is taken before merging, so a cart with two lines for the same item and sale
        // type counts as 2 here even though recorrerCarrito leaves only one line.
        tamanoLista = listaCarrito.size();
        txtvTotalConsignacion.setVisibility(View.VISIBLE);
        textoTotalConsignacion.setVisibility(View.VISIBLE);
        // Defaults to the seller's point-of-sale abbreviation and id; both are replaced when the
        // spinner reports a selection.
        puntoVenta = personalVenta.getPuntoVenta().getAbreviatura();
        pv = personalVenta.getPuntoVenta().getId();


        // A non-empty cart is merged before the adapter is attached and starts the counter with
        // (false, false). An empty cart shows the empty-state layout, which starts the counter
        // with (true, true).
        if (tamanoLista != 0) {
            layoutErrores.setVisibility(View.GONE);

            recorrerCarrito(listaCarrito);
            contadorVentaInterfas.iniciarConteo(false, false);
            recyclerView.setAdapter(carritoAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        } else {
            mostrarLayoutError(tamanoLista);
        }
        // The sheet starts collapsed, and the click handler toggles it from this state.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        txtTerminarVenta.setOnClickListener(this);
        btnMasInformacion.setOnClickListener(this);
        btnTerminarVenta.setOnClickListener(this);
        fabTerminarCompra.setOnClickListener(this);
        layoutBarraBottomSheet.setOnClickListener(this);
        txvTemporizador.setOnClickListener(this);

        this.sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Shows the button again while the sheet is not fully open and scales it by 1 -
                // slideOffset. An offset of 0 keeps full size, 0.5 gives half size and 1 shrinks
                // it to nothing; a zero duration makes it follow the drag at once.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
                    fabTerminarCompra.setVisibility(View.VISIBLE);
                fabTerminarCompra.animate().scaleX(1 - slideOffset).scaleY(1 - slideOffset).setDuration(0).start();
            }
        });
        // Tells the host which fragment is now active.
        fragmentActivo.fragmentFocus(CarritoFragment.this);

        spPuntoVentaBottom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Selecting a point of sale changes the name shown in the dialogs and where the
                // client key is looked up. The folio still uses the seller's own point-of-sale id.
                pv = puntoVentaAdapter.getItemId(i);
                // Before any selection puntoVenta holds the abbreviation; afterwards it holds the
                // spinner item's full name, so the dialogs may show either form.
                puntoVenta = puntoVentaAdapter.getItem(i).getNombre();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Requires the host to be an AppCompatActivity with a support action bar set.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Carrito de compras");
        actionBar.setSubtitle("Los artículos agregados al carrito");
    }

    @Override
    public void onClick(View view) {
        // Every tap on the listened views vibrates first.
        vibracion.Vibrar(getContext());
        switch (view.getId()) {
            // These three views toggle the bottom sheet between expanded and collapsed and swap
            // the arrow icon to match.
            case R.id.txvTerminarVenta:
            case R.id.btnAccionBarraInferiror:
            case R.id.layoutBarraBottomSheetGarantias:

                InputMethodManager inputManager = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                    txtTerminarVenta.setText(R.string.informacion_venta);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                    txtTerminarVenta.setText(R.string.informacion_venta);
                }
                break;
            // Tapping the countdown asks the adapter to cancel the sale.
            case R.id.txvTemporizador:
                articuloAdapter.BotonCancelarVenta(getContext());
                break;
            // Both the floating button and the sheet button start the checkout chain.
            case R.id.fabTerminarCompra:
            case R.id.btnTerminarCompra:
                terminarVenta();

                break;
        }
    }

    /**
     * Hides the two search items in the menu inflated by the host; both ids must exist in that
     * menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    /**
     * First step of checkout. The progress dialog opened here stays up across the asynchronous
     * steps, and a step that stops the chain dismisses it. An empty cart shows error 3. A
     * non-empty cart with an empty client key shows error 1, expands the sheet and focuses the key
     * field.
     */
    public void terminarVenta() {
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();

        if (listaCarrito.size() > 0) {

            if (edtClaveUsuarioBottom.getText().length() > 0) {

                verificarCantidad();
            } else {
                if (dialogoProgreso.isShowing())
                    dialogoProgreso.dismiss();
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
                edtClaveUsuarioBottom.requestFocus();
            }
        } else {
            if (dialogoProgreso.isShowing())
                dialogoProgreso.dismiss();
            alertDialog.crearDialogError(getContext(), 3, Constantes.errorInterno, "").show();
        }
    }

    /**
     * Merges cart lines that share the same id and sale type into the first such line, summing
     * their quantities and removing the later copies. Example: (id 5, Contado, 1), (id 7, Contado,
     * 2) and (id 5, Contado, 2) become (id 5, Contado, 3) and (id 7, Contado, 2). Lines with the
     * same id but a different sale type stay separate. The list is changed in place.
     */
    private void recorrerCarrito(List<InventarioVenta> inventarioVentas) {
        int cantidadAux = 0;
        for (int i = 0; i < inventarioVentas.size(); i++) {
            // cantidadAux holds the line's id, not a quantity.
            cantidadAux = inventarioVentas.get(i).getId();
            // Running sum for line i; it is written back after each merged copy.
            int cantidad = inventarioVentas.get(i).getCantidadCarrito();
            int pos = i + 1;
            for (int j = pos; j < inventarioVentas.size(); j++) {

                if (cantidadAux == inventarioVentas.get(j).getId() && inventarioVentas.get(j).getTipoventa().equals(inventarioVentas.get(i).getTipoventa())) {
                    cantidad = cantidad + inventarioVentas.get(j).getCantidadCarrito();
                    inventarioVentas.get(i).setCantidadCarrito(cantidad);
                    inventarioVentas.remove(j);
                    // the next element shifted into position j
                    j--;

                }
            }
        }
    }

    /**
     * Stores the total used by the dialogs, the down-payment limit and the credit notification,
     * and shows it formatted, so 1234.5 appears as $1,234.50.
     */
    @Override
    public void regresarTotal(double total) {
        this.totalCarrito = total;
        txtTotalBottom.setText("$" + decimalFormat.format(total));
    }

    /**
     * Shows the empty state when the reported size is 0; any other size only updates the field.
     */
    @Override
    public void regresarTamanoLista(int tamanoLista) {
        mostrarLayoutError(tamanoLista);
        this.tamanoLista = tamanoLista;
    }

    /**
     * Builds the sale folio as the point-of-sale id followed by the year, month, day, hour, minute,
     * second and millisecond, each zero padded. Example: point of sale 3 on 2024-01-05 at
     * 9:05:07.042 gives "3" + "20240105090507042".
     */
    public String generarFolio() {
        int hora, minutos, segundos, milisegundos;
        // A new folio is built on every verificarCantidad call, so retrying checkout after an
        // error gives a different folio.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        hora = calendar.get(Calendar.HOUR_OF_DAY);
        minutos = calendar.get(Calendar.MINUTE);
        segundos = calendar.get(Calendar.SECOND);
        milisegundos = calendar.get(Calendar.MILLISECOND);

        // Calendar.MONTH counts from 0, hence the +1. With a four-digit year, the fixed widths
        // give a 17-digit stamp.
        String timestamp = String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), hora, minutos, segundos, milisegundos);

        // Uses the seller's own point of sale, not the spinner choice, and keeps the result for
        // the payloads and dialogs.
        nuevoFolio = String.valueOf(personalVenta.getPuntoVenta().getId()) + timestamp;

        return nuevoFolio;
    }


    /**
     * Generates the folio first because jsonODescripcion writes it into every line. The server's
     * stock check answers with a string. "1" continues to consultarCliente; anything else closes
     * the progress dialog and shows error 12. A request failure shows the communication error with
     * the returned code.
     */
    public void verificarCantidad() {
        generarFolio();
        String json = jsonODescripcion();
        this.ventaDAO.verificarCantidad(getContext(), json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String response) {
                if (response.equals("1")) {
                    consultarCliente();
                } else {
                    dialogoProgreso.dismiss();
                    alertDialog.crearDialogError(getContext(), 12, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String error, int code) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), code, Constantes.errorComunicacion, "").show();
            }
        });
    }


    /**
     * Sends the full sale built by jsonVenta. Its only caller in this class is the OK button of
     * dialogConfirmarVenta for cash sales, so the credit flag computed here is 0 there. The
     * progress dialog closes as soon as any answer arrives.
     */
    public void registrarOrden() {
        String json = jsonVenta(creditoContado.equals("Credito") ? 1 : 0, this.key);

        // Writes a log entry for the seller, with the folio, before the request.
        dialogos.generarLog(String.valueOf(personalVenta.getId()), getContext(), "Registrar venta: Folio: " + nuevoFolio);
        this.ventaDAO.registroOrden(getContext(), json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String response) {
                dialogoProgreso.dismiss();

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int res = jsonObject.getInt("response");
                        String message = jsonObject.getString("message");
                        // Response 1 means the sale was stored: the shared cart is cleared, the
                        // totals reset, the sheet opened and the summary shown. Response 0 shows
                        // error 7, and any other value shows error 64 with the server message. An
                        // unparsable or null answer also shows error 7.
                        if (res == 1) {
                            // Clearing happens first so that mostrarLayoutError(0) shows the empty
                            // state, while nuevoFolio, claveClienteConsulta and totalCarrito still
                            // hold this sale for the summary.
                            listaCarrito.clear();
                            mostrarLayoutError(0);
                            txtTotalBottom.setText("$0.0");
                            txtvTotalConsignacion.setText("$0.0");
                            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                                txtTerminarVenta.setText(R.string.informacion_venta);
                            }
                            recyclerView.setAdapter(null);
                            edtClaveUsuarioBottom.setText("");
                            // Stored in dialogoCarrito so that the summary's OK button and onStop
                            // can dismiss it.
                            dialogoCarrito = dialogoOrdenCompleta(puntoVenta);
                            dialogoCarrito.setCancelable(false);
                            dialogoCarrito.show();
                            ventaTerminada = true;

                            // Starts the counter with (false, true) after a completed sale.
                            contadorVentaInterfas.iniciarConteo(false, true);
                        } else if (res == 0) {
                            alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                        } else {
                            alertDialog.crearDialogError(getContext(), 64, Constantes.errorInterno, message).show();
                        }
                    } catch (JSONException e) {
                        alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                        e.printStackTrace();
                    }
                } else {
                    alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String error, int code) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), code, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Builds the stock-check payload: a JSON array with one object per cart line, holding folio,
     * product, quantity, price, product type, inventory line, category, sale type and seller.
     * Lines sold as "Consignacion" also carry the current cliente_id, the product model and the
     * color id. An empty cart gives "[]".
     */
    public String jsonODescripcion() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;

        for (int i = 0; i < listaCarrito.size(); i++) {
            int cantidad = listaCarrito.get(i).getCantidadCarrito();
            double precio = listaCarrito.get(i).getPrecioVenta();
            int producto_id = listaCarrito.get(i).getArticulo().getProducto().getId();
            int tipoProducto = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getTipoProducto().getId();
            int inventarioVenta_id = listaCarrito.get(i).getId();
            String categoria = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre();
            String tipo = listaCarrito.get(i).getTipoventa();

            // A JSONException is only printed, and that line is left out of the array.
            try {
                jsonObject = new JSONObject();
                jsonObject.put("folio", nuevoFolio);
                jsonObject.put("producto_id", producto_id);
                jsonObject.put("cantidad", cantidad);
                jsonObject.put("precioFinal", precio);
                jsonObject.put("tipoProducto", tipoProducto);
                jsonObject.put("inventarioVenta_id", inventarioVenta_id);
                jsonObject.put("categoriaProducto", categoria);
                jsonObject.put("tipo", tipo);
                jsonObject.put("personalVenta_id", personalVenta.getId());

                if (tipo.equals("Consignacion")) {
                    jsonObject.put("cliente_id", cliente_id);
                    jsonObject.put("producto_modelo", listaCarrito.get(i).getArticulo().getProductoModelo_id());
                    jsonObject.put("color_id", listaCarrito.get(i).getColor().getId());
                }  // si la venta es por consignacion

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Builds the sale payload as a two-element array. The first element is a header with client,
     * folio, credit flag (1 credit, 0 cash), down payment, user id and key; the second is an array
     * of items. Each item repeats the stock-check fields and adds model, color, category id, image
     * name and url, color name and code, brand and model. Example shape:
     * [{"cliente_id":12,"folio":...,"credito":0,...},[{...},{...}]].
     */
    public String jsonVenta(int creditoContado, String key) {
        JSONArray jsonArrayVentaPrincipal = new JSONArray();
        JSONArray jsonArrayCarrito = new JSONArray();
        JSONObject jsonVenta;
        JSONObject jsonArticulo;
        try {
            jsonVenta = new JSONObject();
            jsonVenta.put("cliente_id", cliente_id);
            jsonVenta.put("folio", nuevoFolio);
            jsonVenta.put("credito", creditoContado);
            // abonoInicial is set in dialogoCredito and reset to 0 for cash sales and for credit
            // sales without a down payment.
            jsonVenta.put("abono", abonoInicial);
            jsonVenta.put("usuario", personalVenta.getUsuario().getId());
            jsonVenta.put("key", key);

            for (int i = 0; i < listaCarrito.size(); i++) {
                int cantidad = listaCarrito.get(i).getCantidadCarrito();
                double precio = listaCarrito.get(i).getPrecioVenta();
                int producto_id = listaCarrito.get(i).getArticulo().getProducto().getId();
                int tipoProducto = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getTipoProducto().getId();
                int inventarioVenta_id = listaCarrito.get(i).getId();
                String categoria = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre();
                String tipo = listaCarrito.get(i).getTipoventa();
                String imagen = listaCarrito.get(i).getArticulo().getImagen().getNombre();
                String url = listaCarrito.get(i).getArticulo().getImagen().getUrl();
                String color = listaCarrito.get(i).getColor().getNombre();
                String hexadecimal = listaCarrito.get(i).getColor().getCodigo();
                String marca = listaCarrito.get(i).getArticulo().getMarca();
                String modelo = listaCarrito.get(i).getArticulo().getModelo();
                int categoriaProducto_id = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getId();

                jsonArticulo = new JSONObject();
                jsonArticulo.put("producto_id", producto_id);
                jsonArticulo.put("cantidad", cantidad);
                jsonArticulo.put("precioFinal", precio);
                jsonArticulo.put("tipoProducto", tipoProducto);
                jsonArticulo.put("categoriaProducto", categoria);
                jsonArticulo.put("personalVenta_id", personalVenta.getId());
                jsonArticulo.put("tipo", tipo);
                jsonArticulo.put("producto_modelo", listaCarrito.get(i).getArticulo().getProductoModelo_id());
                jsonArticulo.put("color_id", listaCarrito.get(i).getColor().getId());
                jsonArticulo.put("inventarioVenta_id", inventarioVenta_id);
                jsonArticulo.put("categoriaProducto_id", categoriaProducto_id);
                jsonArticulo.put("imagen", imagen);
                jsonArticulo.put("url", url);
                jsonArticulo.put("color", color);
                jsonArticulo.put("hexadecimal", hexadecimal);
                jsonArticulo.put("marca", marca);
                jsonArticulo.put("modelo", modelo);

                // Only items whose category name is exactly "Teléfono" carry tipoTelefono.
                if (categoria.equals("Teléfono")) {
                    jsonArticulo.put("tipoTelefono", listaCarrito.get(i).getArticulo().getProducto().getTipoArticulo());
                }

                jsonArrayCarrito.put(jsonArticulo);
            }

            // The header and the items join the outer array only after the loop, so a
            // JSONException anywhere above leaves the result as "[]".
            jsonArrayVentaPrincipal.put(jsonVenta);
            jsonArrayVentaPrincipal.put(jsonArrayCarrito);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArrayVentaPrincipal.toString();
    }


    /**
     * Asks the seller to confirm the client shown as puntoVenta-key; a label ABC with key 007
     * gives "ABC-007". OK continues to dialogoTerminarVenta and keeps that dialog in
     * dialogoCarrito. Cancel closes the progress dialog and ends the chain. Inflating here
     * replaces the shared vistaAlert and edtAlert fields.
     */
    public AlertDialog dialogocliente() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // The input field has no use in this dialog, so it is hidden but keeps its space.
        edtAlert.setVisibility(View.INVISIBLE);
        txtAlertTitulo.setText("Cliente");
        txtAlertMensaje.setText("El cliente selecionado es: " + puntoVenta + "-" + claveClienteConsulta + "\n ¿Es correcto?");
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        imgAlert.setImageResource(R.drawable.ic_usuario);
        builder.setView(vistaAlert);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogoCarrito = dialogoTerminarVenta();
                dialogoCarrito.show();

            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogoProgreso.dismiss();
                        dialogInterface.dismiss();
                    }
                });
        return builder.create();
    }


    /**
     * Checks the consignment account of the client found by consultarCliente. If the server names
     * a seller for the client, the current consignment lines are added to the account total and
     * compared with its limit. If it does not, or the answer is null, the seller is offered to
     * register the client for consignment.
     */
    public void consultarClienteConsignacion(final String cliente_id) {

        // Pads the typed key to three digits, so 7 becomes 007 while 1234 stays 1234. Text that is
        // not an integer makes parseInt throw.
        claveClienteConsulta = String.format("%03d", Integer.parseInt(edtClaveUsuarioBottom.getText().toString()));

        this.clienteDao.consultarClienteConsignacion(getContext(), cliente_id, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject response) {

                if (response != null) {
                    try {
                        // The seller field arrives as the text "null" when the client has no
                        // consignment account.
                        if (!response.getString("vendedor_id").equals("null")) {
                            double total = Double.parseDouble(response.getString("total"));
                            double limite = Double.parseDouble(response.getString("limite"));
                            // Example: an account total of 30000, consignment lines worth 5000 and
                            // a limit of 40000 give 35000, so the sale continues. With lines worth
                            // 12000 the sum is 42000 and error 37 is shown.
                            if (total + calcularTotalConsignacion() <= limite) {
                                dialogoCarrito = dialogocliente();
                                dialogoCarrito.show();
                            } else {
                                dialogoProgreso.dismiss();
                                alertDialog.crearDialogError(getContext(), 37, Constantes.errorInterno, "").show();

                            }
                        } else {
                            dialogoClienteConsignacion(claveClienteConsulta, cliente_id).show();
                        }
                    } catch (JSONException e) {
                        // A malformed answer only closes the progress dialog, without a message.
                        e.printStackTrace();
                        dialogoProgreso.dismiss();
                    }
                } else {
                    dialogoClienteConsignacion(claveClienteConsulta, cliente_id).show();
                }

            }


            @Override
            public void consultaFailed(String error, int code) {
                if (dialogoProgreso.isShowing())
                    dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), code, Constantes.errorInterno, "").show();

            }
        });
    }

    /**
     * Builds the lookup body from the key padded to three digits and the chosen point-of-sale id.
     * It also updates claveClienteConsulta for the dialogs that follow.
     */
    public String armarJsondatos() {
        JSONObject jsonObject = new JSONObject();
        try {
            claveClienteConsulta = String.format("%03d", Integer.parseInt(edtClaveUsuarioBottom.getText().toString()));
            jsonObject.put("clave", claveClienteConsulta);
            jsonObject.put("puntoventa_id", pv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Looks up the client by padded key and chosen point of sale. Response 1 stores cliente_id and
     * estado. A cart with any "Consignacion" line then goes through consultarClienteConsignacion,
     * and any other cart goes straight to dialogocliente. Response 0 marks the key field and shows
     * error 6.
     */
    public void consultarCliente() {

        puntoVenta_id = personalVenta.getPuntoVenta().getId();

        // datos keeps the request body; armarJsondatos also refreshes claveClienteConsulta.
        datos = armarJsondatos();

        this.clienteDao.consultarCliente(getContext(), datos, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String response) {
                // The progress dialog closes on any answer; later failures in the chain check
                // isShowing before dismissing it.
                dialogoProgreso.dismiss();

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int res = jsonObject.getInt("response");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String message = jsonObject.getString("message");

                        // The data array is read before res is checked, so an answer with an empty
                        // array throws here. The catch then treats it as client not found.
                        JSONObject datos = jsonArray.getJSONObject(0);

                        if (res == 1) {
                            cliente_id = Integer.parseInt(datos.getString("cliente_id"));
                            estado = Integer.parseInt(datos.getString("estado"));
                            int tipoVentaConsignacion = 0;

                            // Counts the consignment lines; a single one is enough to require the
                            // consignment check.
                            for (int i = 0; i < listaCarrito.size(); i++) {
                                if (listaCarrito.get(i).getTipoventa().equals("Consignacion")) {
                                    tipoVentaConsignacion++;
                                }
                            }
                            if (tipoVentaConsignacion > 0) {
                                consultarClienteConsignacion(String.valueOf(cliente_id));
                            } else {
                                dialogoCarrito = dialogocliente();
                                dialogoCarrito.show();
                            }
                        } else if (res == 0) {
                            if (dialogoProgreso.isShowing())
                                dialogoProgreso.dismiss();
                            edtClaveUsuarioBottom.setError("No se encontró el cliente");
                            alertDialog.crearDialogError(getContext(), 6, Constantes.errorInterno, "").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (dialogoProgreso.isShowing())
                            dialogoProgreso.dismiss();
                        edtClaveUsuarioBottom.setError("No se encontró el cliente");
                        alertDialog.crearDialogError(getContext(), 6, Constantes.errorInterno, "").show();
                    }
                }
            }


            @Override
            public void consultaFailed(String error, int code) {
                if (dialogoProgreso.isShowing())
                    dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), code, Constantes.errorInterno, "").show();

            }
        });
    }

    /**
     * Builds the summary shown after a cash sale is stored: client, folio, payment type, down
     * payment, total and amount left to pay. For "Contado" the down-payment and total rows are
     * hidden and the remaining row is relabelled "Total Venta:", which then equals the total
     * because abonoInicial is 0. OK shows a toast, leaves the cart screen and closes the dialog.
     */
    public AlertDialog dialogoOrdenCompleta(String puntoVenta) {
        View vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);

        TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveCliente = (TextView) vistaAlert.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtFolio = (TextView) vistaAlert.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtTipoVenta = (TextView) vistaAlert.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtAbonoinicial = (TextView) vistaAlert.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txtTotalVenta = (TextView) vistaAlert.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txtPorPagar = (TextView) vistaAlert.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView textAbonoinicial = (TextView) vistaAlert.findViewById(R.id.textAbonoinicial);
        TextView textTotalVenta = (TextView) vistaAlert.findViewById(R.id.textTotalVenta);
        TextView textPorPagar = (TextView) vistaAlert.findViewById(R.id.textPorPagar);
        // Reads the title from the vistaAlert field, which is the view inflated by an earlier
        // dialog, not the view built here.
        this.txtAlertTitulo = (TextView) this.vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);


        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtAlertTitulo.setText("Detalles Venta");
        txtTitulo.setText("Detalles de la venta");
        txtClaveCliente.setText(puntoVenta + "-" + claveClienteConsulta);
        txtFolio.setText(nuevoFolio);
        txtTipoVenta.setText(creditoContado);
        txtAbonoinicial.setText("$" + decimalFormat.format(abonoInicial));
        txtTotalVenta.setText("$" + decimalFormat.format(totalCarrito));
        // Amount left to pay: a total of 1500 with a down payment of 500 gives $1,000.00.
        txtPorPagar.setText("$" + decimalFormat.format(totalCarrito - abonoInicial));

        if (creditoContado.equals("Contado")) {
            textAbonoinicial.setVisibility(View.GONE);
            txtAbonoinicial.setVisibility(View.GONE);
            txtTotalVenta.setVisibility(View.GONE);
            textTotalVenta.setVisibility(View.GONE);
            textPorPagar.setText("Total Venta:");
        }
        edtAlert.setEnabled(false);
        builder.setView(vistaAlert);
        builder.setCancelable(false);

        // The commission callback runs while the dialog is being built, before it is shown, and
        // only for the "Encargado" assignment.
        if (personalVenta.getAsignacion().getNombre().equals("Encargado")) {
            onCalculoComision.calcularComision();
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                toastRuta().show();
                // Pops the back stack to leave the cart after the sale.
                getActivity().getSupportFragmentManager().popBackStack();
                if (dialogoCarrito.isShowing()) {
                    dialogoCarrito.dismiss();
                }
            }
        });


        return builder.create();
    }

    /**
     * Asks for the down payment of a credit sale. SI checks the text, then either stores it in
     * abonoInicial and moves on to dialogConfirmarVenta or rebuilds this dialog with an error. NO
     * continues without a down payment. The neutral button closes the progress dialog and ends the
     * chain. Rebuilding is needed because AlertDialog buttons close the dialog when pressed.
     */
    public AlertDialog dialogoCredito() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_signo_pesos);
        builder.setTitle("");
        txtAlertTitulo.setText("¿Se registrará abono inicial?");
        txtAlertMensaje.setText("Ingrese una cantidad");
        edtAlert.setEnabled(true);
        builder.setView(vistaAlert);
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Up to five characters, so at most 99999 or a value such as 12.50.
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // getText() returns an Editable, so comparing it with " " using equals is never
                // true. The length, "0" and "." checks are what actually filter the input.
                if (edtAlert.getText().length() != 0 && !edtAlert.getText().equals(" ") && !edtAlert.getText().toString().equals("0") && !edtAlert.getText().toString().equals(".")) {
                    // The field accepts decimals; a lone "." is rejected above.
                    if (Double.parseDouble(edtAlert.getText().toString()) > totalCarrito) {
                        // With a total of 1000, an input of 1200 lands here and the dialog is
                        // rebuilt with error 19. An input of 300 goes to the else branch and
                        // leaves 700 to pay.
                        dialogoCarrito = dialogoCredito();
                        dialogoCarrito.show();
                        alertDialog.crearDialogError(getContext(), 19, Constantes.errorInterno, "").show();
                    } else {
                        // Parsed again from the field; to get here, the value must not exceed
                        // totalCarrito.
                        abonoInicial = Double.parseDouble(edtAlert.getText().toString());

                        dialogConfirmarVenta().show();
                    }
                } else {
                    // Empty, "0" or "." input rebuilds the dialog with error 1.
                    dialogoCarrito = dialogoCredito();
                    dialogoCarrito.show();
                    alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // NO skips the down payment, so abonoInicial is set to 0.
                abonoInicial = 0;
                dialogConfirmarVenta().show();
            }
        });
        // Cancel closes the progress dialog that has been open since terminarVenta.
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogoProgreso.dismiss();
                dialogInterface.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Asks whether the sale is paid in cash or on credit, showing the total and the folio. Contado
     * sets abonoInicial to 0 and goes to dialogConfirmarVenta. The credit button exists only when
     * totalCarrito is above 0. It opens dialogoCredito only for clients with estado 1, and any
     * other state shows error 74.
     */
    public AlertDialog dialogoTerminarVenta() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        txtAlertTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        txtAlertMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        imgAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        relativeAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativeAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));


        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        imgAlert.setImageResource(R.drawable.ic_informacion_toast);
        txtAlertTitulo.setText("¿Como se completará la venta?");
        edtAlert.setEnabled(false);
        // Copies the already formatted total from the sheet, giving text such as "
        // TOTAL:$1,234.50".
        edtAlert.setText(" TOTAL:" + txtTotalBottom.getText().toString());
        txtAlertMensaje.setText("Folio: " + nuevoFolio);

        builder.setView(vistaAlert);
        builder.setCancelable(false);

        builder.setPositiveButton("Contado", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterfaceC, int i) {
                creditoContado = "Contado";
                abonoInicial = 0;
                dialogInterfaceC.dismiss();
                dialogConfirmarVenta().show();
            }
        });

        // A zero total offers only Contado.
        if (totalCarrito > 0) {

            builder.setNegativeButton(Html.fromHtml("<font color='#000'>Crédito</font>"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            creditoContado = "Credito";
                            dialogInterface.dismiss();

                            if (estado == 1) {
                                dialogoCarrito = dialogoCredito();
                                dialogoCarrito.show();
                            } else {
                                alertDialog.crearDialogError(getContext(), 74, Constantes.errorInterno, "").show();
                            }

                        }
                    });
        }

        return builder.create();
    }

    /**
     * Final check before sending, showing client, folio, payment type and amounts. OK sends a cash
     * sale through registrarOrden. For a credit sale it builds the payload with credit flag 1 and
     * opens dialogoVentaCredito to wait for the client. Cancel closes the progress dialog.
     */
    public AlertDialog dialogConfirmarVenta() {
        View vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);

        TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveCliente = (TextView) vistaAlert.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtFolio = (TextView) vistaAlert.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtTipoVenta = (TextView) vistaAlert.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtAbonoinicial = (TextView) vistaAlert.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txtTotalVenta = (TextView) vistaAlert.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txtPorPagar = (TextView) vistaAlert.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView textAbonoinicial = (TextView) vistaAlert.findViewById(R.id.textAbonoinicial);
        TextView textTotalVenta = (TextView) vistaAlert.findViewById(R.id.textTotalVenta);
        TextView textPorPagar = (TextView) vistaAlert.findViewById(R.id.textPorPagar);
        // The title comes from the vistaAlert field inflated by an earlier dialog.
        TextView tituloAlerta = (TextView) this.vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);

        txtTitulo.setBackgroundColor(getContext().getResources().getColor(R.color.colorConfirmacion));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        tituloAlerta.setText("Confirmar Venta");
        txtTitulo.setText("¿Los datos de la venta son correctos?");
        txtClaveCliente.setText(puntoVenta + "-" + claveClienteConsulta);
        txtFolio.setText(nuevoFolio);
        txtTipoVenta.setText(creditoContado);
        txtTipoVenta.setTypeface(txtTipoVenta.getTypeface(), Typeface.BOLD);
        // The down payment is shown as a raw double such as $300.0, while the total and the
        // remainder use decimalFormat.
        txtAbonoinicial.setText("$" + abonoInicial);
        txtTotalVenta.setText(("$" + decimalFormat.format(totalCarrito)));
        txtPorPagar.setText("$" + (decimalFormat.format(totalCarrito - abonoInicial)));

        if (creditoContado.equals("Contado")) {
            textAbonoinicial.setVisibility(View.GONE);
            txtAbonoinicial.setVisibility(View.GONE);
            txtTotalVenta.setVisibility(View.GONE);
            textTotalVenta.setVisibility(View.GONE);
            textPorPagar.setText("Total Venta:");
        }
        edtAlert.setEnabled(false);
        builder.setView(vistaAlert);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (creditoContado.equals("Contado")) {

                    registrarOrden();

                } else {
                    // For credit the sale is not sent here; the payload travels inside the
                    // notification built by generarJSONNotificacion.
                    final String json = jsonVenta(1, key);
                    dialogoVentaCredito(json).show();
                }
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (dialogoProgreso.isShowing()) {
                            dialogoProgreso.dismiss();


                        }
                    }
                });
        return builder.create();
    }

    /**
     * Sums quantity times price over "Consignacion" lines only. Two items at 150 and one at 300
     * give 600.0, and a cart without such lines gives 0.0.
     */
    public double calcularTotalConsignacion() {

        double subTotal, total = 0.0;

        for (int i = 0; i < listaCarrito.size(); i++) {
            if (listaCarrito.get(i).getTipoventa().equals("Consignacion")) {
                subTotal = listaCarrito.get(i).getCantidadCarrito() * listaCarrito.get(i).getPrecioVenta();
                total = total + subTotal;
            }
        }
        return total;
    }

    /**
     * Offers to open a consignment account for the client, showing the padded key. OK moves on to
     * alertLimiteCliente with the client id, and Cancel closes the progress dialog.
     */
    public AlertDialog dialogoClienteConsignacion(String cliente, final String clienteID) {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        // This local edtAlert hides the field of the same name, so the shared field is left
        // unchanged; vistaAlert is still replaced.
        EditText edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView txtMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout layoutAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        layoutAlert.setBackgroundColor(getContext().getResources().getColor(R.color.colorAdvertencia));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtTitulo.setText("Cliente");
        txtMensaje.setText("¿Desea agregar este cliente a consignación?");
        edtAlert.setEnabled(false);
        edtAlert.setText("Clave: " + cliente);

        ImageView img = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        img.setImageResource(R.drawable.ic_usuario);

        builder.setView(vistaAlert);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                alertLimiteCliente(clienteID).show();
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (dialogoProgreso.isShowing()) {
                            dialogoProgreso.dismiss();
                        }
                    }
                });
        return builder.create();
    }

    /**
     * Asks for the consignment limit, prefilled with 40000 and limited to six digits, so 999999 is
     * the highest value that can be typed. A limit of at least totalConsignacion registers the
     * account through agregarConsignacion. A lower limit rebuilds this dialog with error 43, and
     * an empty field or "0" rebuilds it with error 8.
     */
    public AlertDialog alertLimiteCliente(final String cliente_id) {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        final EditText edtAlert = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView txtMensaje = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout layoutAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        layoutAlert.setBackgroundColor(getContext().getResources().getColor(R.color.colorVerdeOscuro));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        txtTitulo.setText("Límite");
        txtMensaje.setText("Por favor introduzca el monto de consignación");
        edtAlert.setText("40000");
        edtAlert.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtAlert.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Puts the cursor after the prefilled value.
        edtAlert.setSelection(edtAlert.getText().length());
        ImageView img = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        img.setImageResource(R.drawable.ic_signo_pesos);

        builder.setView(vistaAlert);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog closes first; on invalid input a fresh copy is built and shown.
                dialogInterface.dismiss();
                if (edtAlert.length() > 0 && !edtAlert.getText().toString().equals("0")) {
                    {
                        double limite = Double.parseDouble(edtAlert.getText().toString());
                        // Example: with totalConsignacion at 45000, the default 40000 fails and
                        // error 43 appears, while 50000 passes.
                        if (limite >= totalConsignacion) {

                            agregarConsignacion(cliente_id, edtAlert.getText().toString());
                        } else {
                            alertLimiteCliente(cliente_id).show();
                            alertDialog.crearDialogError(getContext(), 43, Constantes.errorInterno, "").show();
                        }
                    }
                } else {
                    alertLimiteCliente(cliente_id).show();
                    alertDialog.crearDialogError(getContext(), 8, Constantes.errorInterno, "").show();

                }
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (dialogoProgreso.isShowing()) {
                            dialogoProgreso.dismiss();
                        }
                    }
                });
        return builder.create();
    }

    /**
     * Registers the consignment account with the given limit. Any non-null answer counts as
     * success and goes straight to dialogoTerminarVenta, skipping the client confirmation. A null
     * answer shows error 10, and a request failure shows the communication error.
     */
    public void agregarConsignacion(String cliente, String limite) {
        VendedorDAO.getInstance().agregarVendedor(getContext(), cliente, limite, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String response) {
                if (response != null) {
                    dialogoTerminarVenta().show();
                } else {
                    alertDialog.crearDialogError(getContext(), 10, Constantes.errorInterno, "").show();

                }
            }

            @Override
            public void consultaFailed(String error, int code) {
                alertDialog.crearDialogError(getContext(), code, Constantes.errorComunicacion, "").show();
            }
        });

    }

    /**
     * Shows the empty-cart layout filled from internal error 3, hides the code and retry text, and
     * starts the counter with (true, true). A size other than 0 leaves the layout as it is.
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

            contadorVentaInterfas.iniciarConteo(true, true);

        }
    }

    /**
     * Builds the success toast with a custom view, centered with a one-pixel horizontal offset;
     * callers must call show() themselves.
     */
    public Toast toastRuta() {
        vistaToast = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView mensaje = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagen = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        mensaje.setText("Se registro correctamente");
        imagen.setImageResource(R.drawable.ic_check_blanco);
        int duration = Toast.LENGTH_SHORT;
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(duration);
        toast.setView(vistaToast);
        return toast;
    }


    /**
     * Enables the two finish-sale controls only while connected; the sheet toggles and the timer
     * stay usable either way.
     */
    @Override
    public void notifyInternetConnection(boolean status) {
        if (status) {
            this.btnTerminarVenta.setEnabled(true);
            this.fabTerminarCompra.setEnabled(true);
        } else {
            this.btnTerminarVenta.setEnabled(false);
            this.fabTerminarCompra.setEnabled(false);
        }
    }

    /**
     * Shows the consignment total without the "$" prefix that regresarTotal adds, so 2500 appears
     * as 2,500.00.
     */
    @Override
    public void regresarTotalConsignacion(double total) {

        this.totalConsignacion = total;
        txtvTotalConsignacion.setText(String.valueOf(decimalFormat.format(totalConsignacion)));
    }


    /**
     * Fills the point-of-sale spinner and selects the seller's own point of sale. The first entry
     * is removed only from puntoVentaList; the adapter was built from the same list object, so
     * whether the spinner is affected depends on SpinnerAdapter.
     */
    public void listarPuntoVenta() {   //llena el spinner de puntos de venta

        // A failed load is ignored, which leaves the spinner empty and pv and puntoVenta at the
        // seller's defaults.
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> result) {
                if (result != null) {
                    puntoVentaAdapter = new SpinnerAdapter(result);
                    spPuntoVentaBottom.setAdapter(puntoVentaAdapter);
                    puntoVentaList = result;
                    puntoVentaList.remove(0);
                    // Runs after the removal, so positions refer to the shortened list. If several
                    // entries match, the last one is selected; if none match, the spinner keeps
                    // its default.
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getId() == personalVenta.getPuntoVenta().getId()) {
                            spPuntoVentaBottom.setSelection(i);
                        }
                    }
                }
            }

            @Override
            public void consultaFailed(String error, int code) {

            }
        });
    }

    /**
     * Starts the memory cleanup task on each pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        new LimpiarMemoria(getContext()).execute(getContext());

    }

    /**
     * Besides the cleanup, closes the tracked dialog and the progress dialog, but only when both
     * exist. Dialogs shown without being stored in dialogoCarrito are not closed here.
     */
    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());

        if (dialogoCarrito != null && dialogoProgreso != null) {
            dialogoCarrito.dismiss();
            dialogoProgreso.dismiss();
        }
    }

    /**
     * Sets the shared counter used by onViewCreated, mostrarLayoutError and the two success paths.
     * It must be called before the fragment's view is created.
     */
    public static void ventasContador(ContadorVenta contadorVentaInterfas) {
        CarritoFragment.contadorVentaInterfas = contadorVentaInterfas;

    }


    /**
     * Shows the remaining time while status is true; reaching "0:00" leaves the cart screen and
     * hides the label. A false status only hides it.
     */
    @Override
    public void TemporizadorVenta(String tiempo, boolean status) {
        if (status) {
            txvTemporizador.setVisibility(View.VISIBLE);
            txvTemporizador.setText(tiempo);
            if (tiempo.equals("0:00")) {
                getActivity().getSupportFragmentManager().popBackStack();
                txvTemporizador.setVisibility(View.GONE);
            }
        } else {
            txvTemporizador.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the credit sale while it waits for the client's confirmation, with the amounts as raw
     * doubles, so a total of 1500 with no down payment shows $1500.0 for both total and remainder.
     * OK wraps the sale payload into a notification and sends it. The dialog does not call
     * setCancelable(false), so it keeps the builder's default.
     */
    public AlertDialog dialogoVentaCredito(final String json) {
        View vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);

        TextView txtTitulo = (TextView) vistaAlert.findViewById(R.id.txtvTituloDetallesVenta);
        TextView txtClaveCliente = (TextView) vistaAlert.findViewById(R.id.txvtClaveClienteDetallesVenta);
        TextView txtFolio = (TextView) vistaAlert.findViewById(R.id.txvtFolioDetallesVenta);
        TextView txtTipoVenta = (TextView) vistaAlert.findViewById(R.id.txvtTipoVentaDetallesVenta);
        TextView txtAbonoinicial = (TextView) vistaAlert.findViewById(R.id.txvtAbonoinicialDetallesVenta);
        TextView txtTotalVenta = (TextView) vistaAlert.findViewById(R.id.txvtTotalVentaDetallesVenta);
        TextView txtPorPagar = (TextView) vistaAlert.findViewById(R.id.txvtPorPagarDetallesVenta);
        TextView textAbonoinicial = (TextView) vistaAlert.findViewById(R.id.textAbonoinicial);
        TextView textTotalVenta = (TextView) vistaAlert.findViewById(R.id.textTotalVenta);
        TextView textPorPagar = (TextView) vistaAlert.findViewById(R.id.textPorPagar);
        // Title view taken from the vistaAlert field of an earlier dialog.
        TextView tituloAlerta = (TextView) this.vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito);


        txtTitulo.setBackgroundColor(getContext().getResources().getColor(R.color.colorAdvertencia));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        tituloAlerta.setText("Confirmación");
        txtTitulo.setText("En espera de la confirmacion del cliente para concluir la venta");
        txtClaveCliente.setText(puntoVenta + "-" + claveClienteConsulta);
        txtFolio.setText(nuevoFolio);
        txtTipoVenta.setText(creditoContado);
        txtAbonoinicial.setText("$" + abonoInicial);
        txtTotalVenta.setText(("$" + totalCarrito));
        txtPorPagar.setText("$" + (totalCarrito - abonoInicial));


        builder.setView(vistaAlert);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String json_ = generarJSONNotificacion(json);

                notificacionVentaCredito(json_);
            }
        });
        return builder.create();
    }

    /**
     * Sends the credit-sale notification. A response of "1" clears the cart and leaves the screen,
     * "2" shows error 75, and anything else shows error 39. A network failure closes the progress
     * dialog and shows the error.
     */
    public void notificacionVentaCredito(String json) {

       // Shows the progress dialog again for the length of the request, since earlier steps closed
       // it.
       dialogoProgreso.show();
        notificacionDAO.enviarNotificacionVentaCredito(getContext(), json, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject response) {
                dialogoProgreso.dismiss();
                if (response != null) {
                    try {
                        // The response code is compared as text.
                        String res = response.getString("response");
                        String message = response.getString("message");

                        // On success the shared cart is cleared, the counter gets (false, true)
                        // and the screen is left without showing the empty state.
                        if (res.equals("1")) {
                            listaCarrito.clear();
                            recyclerView.setAdapter(null);
                            edtClaveUsuarioBottom.setText("");
                            toastRuta().show();
                            ventaTerminada = true;
                            contadorVentaInterfas.iniciarConteo(false, true);
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else if (res.equals("2")) {
                            alertDialog.crearDialogError(getContext(), 75, Constantes.errorInterno, "").show();
                        } else {
                            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                    }
                } else {
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String error, int code) {
                if (dialogoProgreso.isShowing())
                    dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), code, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Wraps the sale payload for the credit notification. It holds a message with the formatted
     * total (1500 gives "El monto del credito es: $1,500.00"), a title, the user type, the
     * notification type, the client and the seller. The sale JSON is stored as a string value
     * rather than a nested object, so it travels as escaped text inside the outer object.
     */
    public String generarJSONNotificacion(String json) {
        JSONObject jsonObject;
        jsonObject = new JSONObject();
        String descripcion = "El monto del credito es: $" + decimalFormat.format(totalCarrito);

        try {
            jsonObject.put("mensaje", descripcion);
            jsonObject.put("titulo", "Se registro un nuevo credito");
            jsonObject.put("tipoUsuario", "Cliente");
            jsonObject.put("tipoNotificacion", "VentaCredito");
            jsonObject.put("cliente_id", cliente_id);
            jsonObject.put("personalVenta_id", personalVenta.getId());
            jsonObject.put("json", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Runs the cleanup task once more when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
