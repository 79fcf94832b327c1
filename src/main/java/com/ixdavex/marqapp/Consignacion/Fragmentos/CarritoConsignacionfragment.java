/*
 * Shows the consignment cart and submits it as an order for one client, through a bottom sheet
 * where the user picks a point of sale and types a client key. When the view is created, the
 * shared cart list is merged so that repeated items with the same sale type become one row, and
 * the point-of-sale spinner starts loading. An empty cart shows an error layout instead of the
 * list. Submitting runs a chain of asynchronous calls: a client lookup by key and point of sale,
 * then a check of the client's consignment account, whose current total plus the cart's
 * consignment total must stay within its limit. After the user confirms the client, a folio is
 * generated and the order payload is sent; on success a summary is shown, the cart is cleared and
 * the fragment is popped. The steps share one progress dialog and fields holding the client id,
 * the padded key, the folio and the selected point of sale.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.ixdavex.marqapp.Consignacion.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Consignacion.Adapters.CarritoConsignacionAdapter;
import com.ixdavex.marqapp.DAO.ClienteDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.SpinnerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class handles clicks for its own views and receives total and size updates through
 * OnTotalListener. It passes itself to the cart adapter, and those callbacks keep the bottom total
 * and the empty-cart layout up to date.
 */
public class CarritoConsignacionfragment extends Fragment implements View.OnClickListener, OnTotalListener {

    private RecyclerView recyclerView;
    /**
     * This is not a copy. onViewCreated points it at the static ArticuloAdapter.listaCarrito, so
     * merging rows, building the order and clearing here all change that shared list.
     */
    private List<InventarioVenta> listaCarrito;
    private CarritoConsignacionAdapter consignacionAdapter;
    private TextView txtTotalBottom, txtTerminarVenta, codigoError, descripcionError,
            textIntente, solucionError;
    private Button btnMasInformacion, btnTerminarVenta;
    private RelativeLayout layoutErrores;
    private FloatingActionButton floatingTerminarCompra;
    //Bottom Sheet
    private LinearLayout llBottomSheet, layoutBarraBottomSheet;
    private BottomSheetBehavior sheetBehavior;
    private Fragment fragment;
    private ProgressDialog dialogoProgreso;

    private ClienteDAO clienteDao = ClienteDAO.getInstance();
    private VentaDAO ventaDAO = VentaDAO.getInstance();
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private View vistaToast, vistaAlert;
    private Vibracion vibracion = new Vibracion();
    private TextView tituloError;
    private ImageView iconoError;
    private EditText edtClaveUsuarioBottom;
    private CrearProgressDialog progressDialog;
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private SpinnerAdapter puntoVentaAdapter;
    private Spinner spPuntoVentaBottom;
    private List<spinnerModelo> puntoVentaList = new ArrayList<>();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private Calendar calendar;
    /**
     * puntoVenta_id is set by the spinner selection and stays 0 until an item is selected.
     * cliente_id and estado are filled from the client lookup reply.
     */
    private int puntoVenta_id, cliente_id, estado;
    private PersonalVenta personalConsignacion;
    /**
     * claveClienteConsulta holds the zero-padded client key. nuevoFolio is written by generarFolio
     * and read when the order JSON is built. puntoVenta is the selected point-of-sale name shown
     * in both dialogs.
     */
    private String claveClienteConsulta, datos, puntoVenta, nuevoFolio;
    /**
     * Holds the last value received by regresarTotal. The completion dialog shows this value, not
     * the result of calcularTotalConsignacion.
     */
    private double totalConsignacion;
    private int tamanoLista;
    /**
     * Bundle key under which getInstance stores the sales person and onCreate reads it back.
     */
    private static final String ARGS_USER_CHARGE = "PERSONALCONSIGNACION";

    /**
     * Passes the sales person through the arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static CarritoConsignacionfragment getInstance(PersonalVenta user) {
        CarritoConsignacionfragment fragment = new CarritoConsignacionfragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_USER_CHARGE, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments this field stays null. generarFolio and jsonODescripcion both
            // dereference it later.
            personalConsignacion = getArguments().getParcelable(ARGS_USER_CHARGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carrito_consignacion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        fragment = this;
        listaCarrito = ArticuloAdapter.listaCarrito;
        recyclerView = view.findViewById(R.id.rcvListaCarrito);
        consignacionAdapter = new CarritoConsignacionAdapter(listaCarrito, getContext(), fragment);
        recyclerView.setAdapter(consignacionAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        txtTotalBottom = view.findViewById(R.id.txtvTotal);
        consignacionAdapter = new CarritoConsignacionAdapter(listaCarrito, getContext(), this);
        txtTerminarVenta = view.findViewById(R.id.txvTerminarVenta);
        btnMasInformacion = view.findViewById(R.id.btnAccionBarraInferiror);

        floatingTerminarCompra = view.findViewById(R.id.fabTerminarCompra);
        llBottomSheet = (LinearLayout) view.findViewById(R.id.bottom_sheet_carrito);
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnTerminarVenta = view.findViewById(R.id.btnTerminarCompra);
        edtClaveUsuarioBottom = view.findViewById(R.id.edtClaveusuario);
        spPuntoVentaBottom = view.findViewById(R.id.spipv);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.textCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        textIntente = view.findViewById(R.id.textIntente);
        layoutBarraBottomSheet = view.findViewById(R.id.layoutBarraBottomSheetGarantias);

        // The size is read before merging, so it only chooses between the list and the empty
        // layout. Merging keeps the first row of each group, so a non-empty cart never becomes
        // empty.
        tamanoLista = listaCarrito.size();

        progressDialog = new CrearProgressDialog();

        // Starts the asynchronous point-of-sale load now. The spinner is filled only when the
        // callback arrives, which may be after this method returns.
        listarPuntoVenta();

        if (tamanoLista != 0) {
            layoutErrores.setVisibility(View.GONE);
            // Merging runs before the adapter is attached again, so the rows show the combined
            // quantities.
            recorrerCarrito(listaCarrito);
            recyclerView.setAdapter(consignacionAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        } else {
            mostrarLayoutError(tamanoLista);
        }

        // The sheet starts collapsed. onClick switches it between collapsed and expanded.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        txtTerminarVenta.setOnClickListener(this);
        btnMasInformacion.setOnClickListener(this);
        btnTerminarVenta.setOnClickListener(this);
        floatingTerminarCompra.setOnClickListener(this);
        layoutBarraBottomSheet.setOnClickListener(this);

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The floating button becomes visible again whenever the sheet is not fully
                // expanded.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    floatingTerminarCompra.setVisibility(View.VISIBLE);
                }
                // The button shrinks as the sheet opens. An offset of 0 (collapsed) gives scale 1,
                // 0.5 gives half size, and 1 (expanded) gives 0. A duration of 0 applies the
                // change at once while the sheet is dragged.
                floatingTerminarCompra.animate().scaleX(1 - slideOffset).scaleY(1 - slideOffset).setDuration(0).start();
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }
        });

        spPuntoVentaBottom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name goes into the confirmation and summary text. The id is sent as
                // puntoventa_id in the client lookup body.
                puntoVenta = puntoVentaAdapter.getItem(position).getNombre();
                puntoVenta_id = puntoVentaAdapter.getItem(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // Junta en un solo renglón los artículos repetidos con el mismo tipo de venta
    private void recorrerCarrito(List<InventarioVenta> carrito) {
        // For example, rows (id 4, Consignacion, 2), (id 4, Consignacion, 3) and (id 4, another
        // type, 1) become (id 4, Consignacion, 5) and (id 4, another type, 1). Rows with the same
        // id but a different sale type stay separate.
        for (int i = 0; i < carrito.size(); i++) {
            int id = carrito.get(i).getId();
            int cantidad = carrito.get(i).getCantidadCarrito();
            for (int j = i + 1; j < carrito.size(); j++) {
                if (id == carrito.get(j).getId() && carrito.get(j).getTipoventa().equals(carrito.get(i).getTipoventa())) {
                    // cantidad keeps adding up, so three matching rows of 2, 3 and 1 leave the
                    // first row at 6.
                    carrito.get(i).setCantidadCarrito(cantidad += carrito.get(j).getCantidadCarrito());
                    carrito.remove(j);
                    // remove shifts the later rows left by one. Stepping j back makes the loop
                    // check the row that moved into slot j.
                    j--;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click handled here vibrates first.
        vibracion.Vibrar(getContext());
        switch (view.getId()) {
            case R.id.btnAccionBarraInferiror:
            case R.id.layoutBarraBottomSheetGarantias:
            case R.id.txvTerminarVenta:
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The three sheet controls share one toggle: a sheet that is not expanded opens,
                // an expanded one collapses, and the button icon changes to match.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                }
                break;
            case R.id.fabTerminarCompra:
            case R.id.btnTerminarCompra:
                // The floating button and the sheet button start the same submit flow.
                terminarVenta();
                break;
        }
    }

    /**
     * The folio is the point-of-sale id followed by year, month, day, hour, minute, second and
     * millisecond, each zero padded, with no separators. For example, id 5 on 2024-01-05 at
     * 09:07:03.045 gives "5" + "20240105090703045". The result is also stored in nuevoFolio, which
     * jsonODescripcion reads.
     */
    public String generarFolio() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        int milliseconds = calendar.get(Calendar.MILLISECOND);
        String time = String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), hour, minutes, seconds, milliseconds);
        nuevoFolio = personalConsignacion.getPuntoVenta().getId() + time;

        return nuevoFolio;
    }

    public void terminarVenta() {
        // The progress dialog is kept in a field because the asynchronous callbacks later in the
        // chain dismiss it.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        // The cart is checked first, then the key field. Each failing check closes the progress
        // dialog and shows its own error code.
        if (listaCarrito.size() > 0) {
            if (edtClaveUsuarioBottom.getText().length() > 0) {
                consultarCliente();
            } else {

                if (dialogoProgreso.isShowing()) {
                    dialogoProgreso.dismiss();
                }

                // With no key typed, the sheet opens so the field is visible, error 1 is shown and
                // focus moves to the field.
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);

                alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();

                edtClaveUsuarioBottom.requestFocus();
            }
        } else {
            if (dialogoProgreso.isShowing()) {
                dialogoProgreso.dismiss();
            }
            // An empty cart shows error 3, the same internal code that mostrarLayoutError uses for
            // the empty layout.
            alertDialog.crearDialogError(getContext(), 3, Constantes.errorInterno, "").show();
        }
    }

    /**
     * Builds the body for the client lookup. "clave" gets the key that consultarCliente padded.
     */
    public String datos() {
        JSONObject Jdatos = new JSONObject();
        try {
            Jdatos.put("clave", claveClienteConsulta);
            // This id comes from the spinner selection and is 0 if nothing has been selected.
            Jdatos.put("puntoventa_id", puntoVenta_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Jdatos.toString();
    }

    public void consultarCliente() {

        // The key must parse as an int. It is padded to at least three digits for the lookup and
        // for display, so "7" becomes "007". A key of four or more digits stays as it is.
        claveClienteConsulta = String.format("%03d", Integer.parseInt(edtClaveUsuarioBottom.getText().toString()));
        // The body is also kept in the datos field before the lookup is sent.
        datos = datos();
        clienteDao.consultarCliente(getContext(), datos, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuestaConsulta) {
                Log.i("respuestaClienteCCF", respuestaConsulta);
                // The progress dialog closes as soon as any reply arrives, before the reply is
                // parsed.
                dialogoProgreso.dismiss();
                // A null reply shows nothing, and the flow stops here.
                if (respuestaConsulta != null) {
                    JSONArray DatosArray = new JSONArray();
                    JSONObject DatosObject = new JSONObject();
                    try {
                        DatosObject = new JSONObject(respuestaConsulta);
                        int response = DatosObject.getInt("response");
                        DatosArray = DatosObject.getJSONArray("data");
                        String message = DatosObject.getString("message");
                        // The first data element is read before response is checked. An empty data
                        // array therefore throws, and the catch shows the same error 74 as
                        // response 0.
                        JSONObject jsonObject = DatosArray.getJSONObject(0);

                        // Response 1 stores the ids and continues to the consignment check.
                        // Response 0 shows error 74. Any other code shows nothing.
                        if (response == 1) {
                            // Both values arrive as JSON strings and are converted to int. estado
                            // is stored, but the next step receives only the id.
                            cliente_id = Integer.parseInt(jsonObject.getString("cliente_id"));
                            estado = Integer.parseInt(jsonObject.getString("estado"));
                            consultarClienteConsignacion(String.valueOf(cliente_id));
                        } else if (response == 0) {
                            alertDialog.crearDialogError(getContext(), 74, Constantes.errorInterno, "").show();
                        }
                    } catch (JSONException e) {
                        alertDialog.crearDialogError(getContext(), 74, Constantes.errorInterno, "").show();
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void consultaFailed(String respuestaFailed, int errorcode) {
                // A failed lookup shows the error code from the DAO and also a short toast.
                if (dialogoProgreso.isShowing()) {
                    dialogoProgreso.dismiss();
                }
                alertDialog.crearDialogError(getContext(), errorcode, Constantes.errorInterno, "").show();
                Toast.makeText(getContext(), "Estoy en el Failed carritoConsignacion", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This is the second lookup: the client's consignment account, fetched by the client id found
     * in the first lookup.
     */
    public void consultarClienteConsignacion(final String cliente_id) {
        // The key is padded the same way as in consultarCliente, so the dialogs show the padded
        // form.
        claveClienteConsulta = String.format("%03d", Integer.parseInt(edtClaveUsuarioBottom.getText().toString()));
        clienteDao.consultarClienteConsignacion(getContext(), cliente_id, new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaSuccess(JSONObject respuestaConsulta) {
                if (respuestaConsulta != null) {
                    try {
                        // getString turns a JSON null into the text "null". Such a client is
                        // rejected with error 36, and the key field is marked as not belonging to
                        // consignment.
                        if (!respuestaConsulta.getString("vendedor_id").equals("null")) {
                            double total = Double.parseDouble(respuestaConsulta.getString("total"));
                            double limite = Double.parseDouble(respuestaConsulta.getString("limite"));
                            // For example, an account total of 900 and a limit of 1000 accept a
                            // cart whose consignment rows add up to 80 (980 ≤ 1000). A cart of 150
                            // (1050) shows error 37. Only consignment rows count, through
                            // calcularTotalConsignacion.
                            if (total + calcularTotalConsignacion() <= limite) {
                                // Within the limit, the user must confirm the client before
                                // anything is registered.
                                dialogocliente().show();
                            } else {
                                dialogoProgreso.dismiss();
                                alertDialog.crearDialogError(getContext(), 37, Constantes.errorInterno, "").show();
                            }
                        } else {
                            if (dialogoProgreso.isShowing()) {
                                dialogoProgreso.dismiss();
                            }
                            edtClaveUsuarioBottom.setError("El cliente no pertenece a consignación");
                            alertDialog.crearDialogError(getContext(), 36, Constantes.errorInterno, "").show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply only closes the progress dialog; no error dialog
                        // appears.
                        e.printStackTrace();
                        dialogoProgreso.dismiss();
                    }
                } else {
                    // A null reply is treated like a client without a consignment seller and shows
                    // error 36.
                    if (dialogoProgreso.isShowing()) {
                        dialogoProgreso.dismiss();
                    }
                    edtClaveUsuarioBottom.setError("El cliente no pertenece a consignación");
                    alertDialog.crearDialogError(getContext(), 36, Constantes.errorInterno, "").show();
                }
            }

            @Override
            public void consultaFailed(String respuestaFailed, int errorcode) {
                // A failed account lookup closes the progress dialog and shows the DAO's error
                // code.
                if (dialogoProgreso.isShowing()) {
                    dialogoProgreso.dismiss();
                }
                alertDialog.crearDialogError(getContext(), errorcode, Constantes.errorInterno, "").show();
            }
        });
    }

    /**
     * Builds the confirmation dialog that shows the point-of-sale name and padded key, for example
     * "Centro-007", and asks if it is correct.
     */
    public AlertDialog dialogocliente() {
        vistaAlert = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        final EditText edtAlerta = (EditText) vistaAlert.findViewById(R.id.edtAlertDialogCarrito);
        final TextView tituloAlerta = (TextView) vistaAlert.findViewById(R.id.txtvTituloAlertDialogCarrito),
                descripcionAlerta = (TextView) vistaAlert.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        final RelativeLayout relativelayoutAlert = (RelativeLayout) vistaAlert.findViewById(R.id.relativeAlert);
        relativelayoutAlert.setBackgroundColor(getResources().getColor(R.color.colorAdvertencia));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // The layout's text field is not used for this confirmation, so it is hidden.
        edtAlerta.setVisibility(View.GONE);
        tituloAlerta.setText("Cliente");
        descripcionAlerta.setText("El cliente selecionado es: " + puntoVenta
                + "-" + claveClienteConsulta + "\n ¿Es correcto?");

        final ImageView imagenAlert = (ImageView) vistaAlert.findViewById(R.id.imagenAlert);
        imagenAlert.setImageResource(R.drawable.ic_usuario);

        builder.setView(vistaAlert);
        // The dialog cannot be cancelled, so the user must choose OK or Cancelar.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_informacion_toast);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The folio must be generated first, because jsonODescripcion reads nuevoFolio
                // while registrarOrden builds the payload. Each confirmation gets a new
                // timestamp-based folio.
                generarFolio();
                registrarOrden();
            }
        });
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the progress dialog along with this dialog, and nothing is
                // registered.
                dialogoProgreso.dismiss();
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    public void registrarOrden() {
        // The order is always sent with key "0".
        String jsonOrDescripcion = jsonODescripcion("0");
        ventaDAO.registroOrden(getContext(), jsonOrDescripcion, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String respuestaConsulta) {
                dialogoProgreso.dismiss();
                if (respuestaConsulta != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(respuestaConsulta);
                        int response = jsonObject.getInt("response");
                        String message = jsonObject.getString("message");
                        // Response 1 shows the summary dialog. Response 0 and unparseable replies
                        // both show error 7. Other codes and a null reply show nothing beyond
                        // closing the progress dialog.
                        if (response == 1) {
                            dialogoOrdenCompleta(puntoVenta).show();
                        } else if (response == 0) {
                            alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                        }
                    } catch (JSONException e) {
                        alertDialog.crearDialogError(getContext(), 7, Constantes.errorInterno, "").show();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void consultaFailed(String respuestaFailed, int errorcode) {
                dialogoProgreso.dismiss();
                // Transport failures use the errorComunicacion category, unlike the other errors
                // here, which use errorInterno.
                alertDialog.crearDialogError(getContext(), errorcode, Constantes.errorComunicacion, "").show();
            }
        });
    }

    /**
     * Builds a two-element JSON array: index 0 is the order header (client, folio, user, key) and
     * index 1 is an array with one detail object per cart row.
     */
    public String jsonODescripcion(String key) {
        JSONArray JSONGeneral = new JSONArray();
        JSONArray JSONDescripcion = new JSONArray();
        JSONObject JSONOrden;
        JSONObject JSONDetallesOrdenes;
        try {
            JSONOrden = new JSONObject();
            JSONOrden.put("cliente_id", cliente_id);
            JSONOrden.put("folio", nuevoFolio);
            // Credit and payment are always sent as 0 for these orders.
            JSONOrden.put("credito", 0);
            JSONOrden.put("abono", 0);
            JSONOrden.put("usuario", personalConsignacion.getUsuario().getId());
            JSONOrden.put("key", key);
            // The rows have already been merged by recorrerCarrito, so each id and sale-type pair
            // appears once with its combined quantity.
            for (int i = 0; i < listaCarrito.size(); i++) {
                int cantidad = listaCarrito.get(i).getCantidadCarrito();
                double precioFinal = listaCarrito.get(i).getPrecioVenta();
                int productoId = listaCarrito.get(i).getArticulo().getProducto().getId();
                // tipoProducto is the id of the product type reached through the product's
                // category. categoriaProducto is sent as the category name, not an id.
                int tipoProductoId = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getTipoProducto().getId();
                int inventarioVenta_id = listaCarrito.get(i).getId();
                String nombreCategoria = listaCarrito.get(i).getArticulo().getProducto().getCategoriaProducto().getNombre();
                String tipoventa = listaCarrito.get(i).getTipoventa();
                JSONDetallesOrdenes = new JSONObject();
                JSONDetallesOrdenes.put("producto_id", productoId);
                JSONDetallesOrdenes.put("cantidad", cantidad);
                JSONDetallesOrdenes.put("precioFinal", precioFinal);
                JSONDetallesOrdenes.put("tipoProducto", tipoProductoId);
                JSONDetallesOrdenes.put("categoriaProducto", nombreCategoria);
                JSONDetallesOrdenes.put("personalVenta_id", personalConsignacion.getId());
                JSONDetallesOrdenes.put("tipo", tipoventa);
                JSONDetallesOrdenes.put("producto_modelo", listaCarrito.get(i).getArticulo().getProductoModelo_id());
                JSONDetallesOrdenes.put("color_id", listaCarrito.get(i).getColor().getId());
                // inventarioVenta_id is the cart row's own id, the same id that recorrerCarrito
                // groups by.
                JSONDetallesOrdenes.put("inventarioVenta_id", inventarioVenta_id);
                JSONDescripcion.put(JSONDetallesOrdenes);
            }
            // The order matters: the receiver gets the header first and the details second.
            JSONGeneral.put(JSONOrden);
            JSONGeneral.put(JSONDescripcion);
        } catch (JSONException e) {
            // If an exception occurs, the method returns whatever was added to JSONGeneral so far,
            // which is "[]" when the header was never added.
            e.printStackTrace();
        }
        return JSONGeneral.toString();
    }

    /**
     * Builds the summary dialog shown after a successful registration. It keeps only the client
     * key line and a total line.
     */
    public AlertDialog dialogoOrdenCompleta(final String puntoventa) {

        View vista = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_detalles_ventas, null);
        TextView tituloDetalle = (TextView) vista.findViewById(R.id.txtvTituloDetallesVenta),
                claveCliente = (TextView) vista.findViewById(R.id.txvtClaveClienteDetallesVenta),
                folio = (TextView) vista.findViewById(R.id.txvtFolioDetallesVenta),
                tipoVenta = (TextView) vista.findViewById(R.id.txvtTipoVentaDetallesVenta),
                abonoInicial = (TextView) vista.findViewById(R.id.txvtAbonoinicialDetallesVenta),
                totalVenta = (TextView) vista.findViewById(R.id.txvtTotalVentaDetallesVenta),
                porPagar = (TextView) vista.findViewById(R.id.txvtPorPagarDetallesVenta),
                textAbonoInicial = (TextView) vista.findViewById(R.id.textAbonoinicial),
                textTotalVenta = (TextView) vista.findViewById(R.id.textTotalVenta),
                textPorPagar = (TextView) vista.findViewById(R.id.textPorPagar);
        tituloDetalle = (TextView) vista.findViewById(R.id.txtvTituloDetallesVenta);
        TextView textFolio = (TextView) vista.findViewById(R.id.textFolio),
                textTipoVenta = (TextView) vista.findViewById(R.id.textTipoVenta);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        tituloDetalle.setText("Detalles de la Asignación");
        tituloDetalle.setText("Detalles de la Asignación");
        // The client is shown as the point-of-sale name and padded key, the same form used in the
        // confirmation dialog.
        claveCliente.setText(puntoventa + "-" + claveClienteConsulta);
        // The total comes from totalConsignacion, the last value passed to regresarTotal.
        porPagar.setText("$" + decimalFormat.format(totalConsignacion));
        //Ocultando lo que no se ocupa
        textAbonoInicial.setVisibility(View.GONE);
        abonoInicial.setVisibility(View.GONE);
        totalVenta.setVisibility(View.GONE);
        textTotalVenta.setVisibility(View.GONE);
        textPorPagar.setText("Total:");
        tipoVenta.setVisibility(View.GONE);
        abonoInicial.setVisibility(View.GONE);
        textFolio.setVisibility(View.GONE);
        folio.setVisibility(View.GONE);
        textTipoVenta.setVisibility(View.GONE);

        builder.setView(vista);
        // The dialog cannot be cancelled, so the cleanup below runs only when OK is pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toastRuta().show();
                // Clearing the shared static list also empties the cart for every other screen
                // that reads it. The adapter is detached before the fragment is popped from the
                // back stack.
                listaCarrito.clear();
                recyclerView.setAdapter(null);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return builder.create();
    }

    /**
     * Adds quantity × price only for rows whose type equals exactly "Consignacion". For example,
     * rows of 2 × 150.0 and 1 × 80.0 give 380.0, and a row of any other type adds nothing.
     */
    public double calcularTotalConsignacion() {
        double Total = 0.0;
        for (int i = 0; i < listaCarrito.size(); i++) {
            if (listaCarrito.get(i).getTipoventa().equals("Consignacion")) {
                Total += (listaCarrito.get(i).getCantidadCarrito() * listaCarrito.get(i).getPrecioVenta());
            }

        }
        return Total;
    }

    /**
     * Acts only when the size is 0. It fills the error layout from internal error 3 of
     * BuscadorErrores and hides the error code and retry text.
     */
    public void mostrarLayoutError(int tamanio) {
        if (tamanio == 0) {
            layoutErrores.setVisibility(View.VISIBLE);
            BuscadorErrores manejadorErrores = new BuscadorErrores();
            manejadorErrores.erroresInternos(3, "");
            iconoError.setImageResource(manejadorErrores.error.getIconoError());
            tituloError.setText(manejadorErrores.error.getTitulo());
            solucionError.setText(manejadorErrores.error.getSolucion());
            descripcionError.setText(manejadorErrores.error.getDescripcion());
            codigoError.setVisibility(View.GONE);
            textIntente.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a short success toast with a custom layout, centred on the screen.
     */
    public Toast toastRuta() {
        vistaToast = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());
        TextView textoToast = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView ImagenToast = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        textoToast.setText("Se registro correctamente");
        ImagenToast.setImageResource(R.drawable.ic_check_blanco);
        toast.setGravity(Gravity.CENTER, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(vistaToast);
        return toast;
    }

    public void listarPuntoVenta(){
        // Loads the point-of-sale options asynchronously. A null reply or a failure leaves the
        // spinner without an adapter.
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> respuestaConsulta) {
                if(respuestaConsulta != null){
                    // The spinner adapter is built from the list in the reply. After that,
                    // puntoVentaList refers to the same list without its first element.
                    puntoVentaAdapter = new SpinnerAdapter(respuestaConsulta);
                    spPuntoVentaBottom.setAdapter(puntoVentaAdapter);
                    puntoVentaList = respuestaConsulta;
                    puntoVentaList.remove(0);
                }
            }

            @Override
            public void consultaFailed(String respuestaFailed, int errorcode) {

            }
        });
    }

    @Override
    public void regresarTotal(double conjuntoTotal) {
        totalConsignacion = conjuntoTotal;
        txtTotalBottom.setText("$" + decimalFormat.format(conjuntoTotal));

    }

    @Override
    public void regresarTamanoLista(int tamanoActual) {
        // Only a size of 0 changes the screen, switching to the empty-cart layout. Other sizes
        // leave the list as it is.
        if (tamanoActual == 0) {
            mostrarLayoutError(tamanoActual);
        }
    }
}
