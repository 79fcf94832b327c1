/*
 * Shows a warranty cart, lets the user pick a warranty concept and enter a client key, and
 * registers every cart line with the server in one request. onViewCreated binds the views and
 * merges duplicate products in the shared cart list. It then loads the concept spinner and
 * attaches the list adapter. A click on the finish or register button runs consultarCliente, whose
 * success path calls registrargarantias. That call serialises the cart through jsonGarantias and,
 * once the server answers, pops two back-stack entries, clears the shared list and shows a
 * confirmation toast. The host activity must implement OnListenBarraInferior, because
 * onViewCreated calls it unconditionally.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.ixdavex.marqapp.DAO.GarantiaDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListaGarantia;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.CarritoGarantiaAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.SeleccionarGarantiaAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener and click listener, and receives list-size reports from
 * CarritoGarantiaAdapter through OnListaGarantia.
 */
public class CarritoGarantiaFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, OnListaGarantia {
    private EditText edtClave;
    private RecyclerView recyclerView;
    private CarritoGarantiaAdapter carritoGarantiaAdapter;
    private List<InventarioVenta> listaGarantias;
    private FloatingActionButton fabTerminar;
    private Button btnRegistrarGarantia;
    private SpinnerAdapter spinnerAdapter;
    private ClienteDAO clienteDAO = ClienteDAO.getInstance();
    private GarantiaDAO garantiaDAO = GarantiaDAO.getInstance();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private Vibracion vibracion = new Vibracion();
    private BottomSheetBehavior sheetBehavior;
    private Button btnMasInformacion;
    private ArrayList<View> grupView;
    private LinearLayout llBottomSheet, barraInferiorGarantias;
    private Spinner spConceptos;
    /**
     * conceptoID comes from the spinner and keeps its default 0 until a selection is reported.
     * clienteID and estado are filled by the client lookup. cantidadInicial and productoID come
     * from the fragment arguments.
     */
    private int conceptoID, clienteID, estado, cantidadInicial, productoID;
    /**
     * claveClienteConsulta holds the zero-padded client key, and datos holds the JSON request body
     * built from it.
     */
    private String claveClienteConsulta, datos;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError, textIntente;
    private ImageView iconoError;
    private OnListenBarraInferior listenBarraInferior;
    /**
     * Last list size reported back by the adapter through regresarTamanoLista.
     */
    private int tamanoLista;
    private PersonalVenta personalVenta;

    public CarritoGarantiaFragment() {
    }

    /**
     * The Bundle keys written here must match the ones onCreate reads; a fragment not created
     * through this factory has no arguments.
     */
    public static CarritoGarantiaFragment getInstance(PersonalVenta personalVenta,int cantidadInicial, int productoID){
        CarritoGarantiaFragment cgarantia = new CarritoGarantiaFragment();
        Bundle args= new Bundle();
        args.putParcelable("PERSONALVENTA",personalVenta);
        args.putInt("CANTIDADINICIAL",cantidadInicial);
        args.putInt("PRODUCTOID",productoID);
        cgarantia.setArguments(args);
        return cgarantia;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cantidadInicial=getArguments().getInt("CANTIDADINICIAL");
        productoID=getArguments().getInt("PRODUCTOID");
        personalVenta=getArguments().getParcelable("PERSONALVENTA");
        try {
            // getContext() is the host activity here, so the cast succeeds only if that activity
            // implements OnListenBarraInferior.
            listenBarraInferior = (OnListenBarraInferior) getContext();

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_carrito_garantias, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Takes the adapter's static list by reference, not a copy, so the merge below and the
        // later clear() change the same list other screens use.
        listaGarantias = SeleccionarGarantiaAdapter.listaGarantias;
        recyclerView = view.findViewById(R.id.rcvlistaGarantias);
        spConceptos = view.findViewById(R.id.spConceptos);
        edtClave = view.findViewById(R.id.edtClaveClienteRegistoGarantia);
        fabTerminar = view.findViewById(R.id.fabTerminarGarantia);
        btnRegistrarGarantia = view.findViewById(R.id.btnRegistrarGarantia);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.textCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);
        textIntente = view.findViewById(R.id.textIntente);

        spConceptos.setOnItemSelectedListener(this);
        fabTerminar.setOnClickListener(this);
        btnRegistrarGarantia.setOnClickListener(this);

        barraInferiorGarantias = view.findViewById(R.id.layoutBarraBottomSheetGarantias);
        llBottomSheet = view.findViewById(R.id.bottom_sheet_garantias);
        // BottomSheetBehavior.from needs the sheet layout to be a child of a CoordinatorLayout
        // that carries a bottom-sheet behavior.
        sheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        btnMasInformacion = view.findViewById(R.id.btnAccionBarraInferirorGarantias);
        btnMasInformacion.setOnClickListener(this);
        barraInferiorGarantias.setOnClickListener(this);
        grupView = new ArrayList<>();

        // Gives the host the sheet and an empty view list with mode 2, so the host can drive the
        // bottom bar.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    fabTerminar.setVisibility(View.VISIBLE);
                }
                // Shrinks the button as the sheet opens. An offset of 0 keeps full size, 0.25
                // gives 0.75, and 1 (fully expanded) gives scale 0; a duration of 0 makes each
                // step immediate.
                fabTerminar.animate().scaleX(1 - slideOffset).scaleY(1 - slideOffset).setDuration(0).start();

            }
        });

        // Duplicates are merged before the adapter is built, so each product shows as one row. An
        // empty cart shows the error panel instead.
        if (listaGarantias.size() > 0) {
            recorrerCarrito(listaGarantias);
        } else {
            mostrarLayoutError(0);
        }

        llenarSpinner();
        listarGarantias();
    }


    /**
     * Merges entries with the same id in place and keeps the first occurrence with the summed
     * quantity. For example, ids [5 qty 2, 7 qty 1, 5 qty 3] become [5 qty 5, 7 qty 1].
     */
    private void recorrerCarrito(List<InventarioVenta> listaCarrito) {
        for (int i = 0; i < listaCarrito.size(); i++) {
            int productoID = listaCarrito.get(i).getId();
            int cantidad = listaCarrito.get(i).getCantidadCarrito();
            for (int j = i + 1; j < listaCarrito.size(); j++) {
                if (productoID == listaCarrito.get(j).getId()) {
                    // Se puede realizar un setter para sobreescribir la cantidad
                    listaCarrito.get(i).setCantidadCarrito(cantidad += listaCarrito.get(j).getCantidadCarrito());
                    //Se elimina objeto de la que esta repetido
                    listaCarrito.remove(j);
                    // After remove(j), the next element slides into index j, so j is stepped back
                    // to check that element too; without this, back-to-back duplicates would be
                    // skipped.
                    j--;
                }
            }
        }
    }

    public void listarGarantias() {
        // Passing this lets the adapter report size changes back through regresarTamanoLista.
        carritoGarantiaAdapter = new CarritoGarantiaAdapter(listaGarantias, this);
        recyclerView.setAdapter(carritoGarantiaAdapter);
        // A grid with one column lays the rows out as a single vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
    }

    public void consultarCliente() {
        // An empty key or the literal "0" is rejected before any request is made. The text must
        // parse as an int.
        if (!(edtClave.getText().toString().equals("0")) && edtClave.getText().length() > 0) {
            // Pads to at least three digits: "7" becomes "007", while "1234" stays "1234".
            claveClienteConsulta = String.format("%03d", Integer.parseInt(edtClave.getText().toString()));
            // Builds the request body by string concatenation as
            // {"clave":"007","puntoventa_id":N}, where N is the seller's point-of-sale id.
            datos = "{\"clave\":\"" + claveClienteConsulta + "\",\"puntoventa_id\":" + personalVenta.getPuntoVenta().getId() + "}";
            clienteDAO.consultarCliente(getContext(), datos, new DAO.OnResultadoConsulta<String>() {
                @Override
                public void consultaSuccess(String value) {
                    // Expects an object with response, data and message. The first element of data
                    // is read before response is checked, so an empty data array raises
                    // JSONException and shows the internal error dialog.
                    if (value != null) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject = new JSONObject(value);
                            int response = jsonObject.getInt("response");
                            jsonArray = jsonObject.getJSONArray("data");
                            String mensaje = jsonObject.getString("message");

                            jsonObject = jsonArray.getJSONObject(0);
                            // Only response 1 moves on to registration. Response 0 shows error 74,
                            // and any other value does nothing. A null value is also ignored.
                            if (response == 1) {
                                clienteID = Integer.parseInt(jsonObject.getString("cliente_id"));
                                estado = Integer.parseInt(jsonObject.getString("estado"));
                                registrargarantias();
                            } else if (response == 0) {
                                alertDialog.crearDialogError(getContext(), 74, Constantes.errorInterno,"").show();
                            }
                        } catch (JSONException e) {
                            alertDialog.crearDialogError(getContext(), 74, Constantes.errorInterno,"").show();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void consultaFailed(String mensaje, int codigo) {
                    alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion ,"").show();
                }
            });
        } else {
            // Expands the sheet so the key field and its error mark are visible to the user.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            edtClave.setError("No se encontró el cliente2");
            alertDialog.crearDialogError(getContext(),1,Constantes.errorInterno,"").show();
        }
    }

    /**
     * Serialises each cart line as {"inventarioVenta_id": id, "cantidad": qty}. For example, [5
     * qty 5, 7 qty 1] gives
     * [{"inventarioVenta_id":5,"cantidad":5},{"inventarioVenta_id":7,"cantidad":1}], and an empty
     * list gives "[]".
     */
    public String jsonGarantias(){
        JSONArray jsonArray=new JSONArray();
        for (int j = 0; j < listaGarantias.size(); j++) {
            int idCatalogo = listaGarantias.get(j).getId();
            int cantidad = listaGarantias.get(j).getCantidadCarrito();
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("inventarioVenta_id", idCatalogo);
                jsonObject.put("cantidad",cantidad);
                jsonArray.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Only a size of 0 reveals the panel, filled from internal error 21 with the code and retry
     * texts hidden. Any other size leaves the panel as it is.
     */
    public void mostrarLayoutError(int tamano) {
        if (tamano == 0) {
            layoutErrores.setVisibility(View.VISIBLE);
            BuscadorErrores buscadorErrores = new BuscadorErrores();
            buscadorErrores.erroresInternos(21, "");
            iconoError.setImageResource(buscadorErrores.error.getIconoError());
            tituloError.setText(buscadorErrores.error.getTitulo());
            solucionError.setText(buscadorErrores.error.getSolucion());
            descripcionError.setText(buscadorErrores.error.getDescripcion());
            codigoError.setVisibility(View.GONE);
            textIntente.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new custom-layout toast on each call. It is centred, with a horizontal offset of 1.
     */
    public Toast toastRuta() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View vistaToast = inflater.inflate(R.layout.item_toast_ruta, null);
        Toast mensaje = new Toast(getContext());
        TextView texto = (TextView) vistaToast.findViewById(R.id.txtTextoToast);
        ImageView imagen = (ImageView) vistaToast.findViewById(R.id.ImagenToast);
        texto.setText("Se registro correctamente");
        imagen.setImageResource(R.drawable.ic_check_blanco);
        mensaje.setGravity(Gravity.CENTER, 1, 0);
        mensaje.setDuration(Toast.LENGTH_SHORT);
        mensaje.setView(vistaToast);
        return mensaje;
    }

    public void llenarSpinner() {
        // The request is asynchronous. The spinner gets its adapter only when a non-null list
        // arrives, and only then can onItemSelected set conceptoID.
        garantiaDAO.conceptoGarantia(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista != null) {
                    spinnerAdapter = new SpinnerAdapter(lista);
                    spConceptos.setAdapter(spinnerAdapter);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                alertDialog.crearDialogError(getContext(),1,Constantes.errorInterno,"").show();
            }
        });
    }

    public void registrargarantias(){
        // Sends the initial quantity and product id from the arguments, the seller id, the
        // looked-up client, the selected concept and the cart JSON in one call. It relies on
        // consultarCliente having set clienteID first.
        garantiaDAO.registroVariasGarantias(getContext(),cantidadInicial,productoID,personalVenta.getId(),clienteID,conceptoID,jsonGarantias(), new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String value) {
                if (value!=null) {
                    // Two pops leave this screen and the screen beneath it. The shared list is
                    // cleared afterwards so the next cart starts empty.
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    listaGarantias.clear();
                    toastRuta().show();
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {
                alertDialog.crearDialogError(getContext(),codigo,Constantes.errorComunicacion,"").show();
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The concept id is the adapter's item id for the chosen position, narrowed from long to
        // int.
        conceptoID = (int) spinnerAdapter.getItemId(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the two search items of the host's menu while this fragment is shown.
        MenuItem buscarError = menu.findItem(R.id.itemBuscar);
        MenuItem buscarExtra = menu.findItem(R.id.itemBuscarNormal);
        buscarError.setVisible(false);
        buscarExtra.setVisible(false);
    }

    /**
     * The adapter calls this when the list size changes, so removing the last row brings up the
     * empty-cart panel.
     */
    @Override
    public void regresarTamanoLista(int valor) {
        mostrarLayoutError(valor);
        tamanoLista = valor;
    }

    @Override
    public void onClick(View v) {
        // Every click in this fragment vibrates before it is handled.
        vibracion.Vibrar(getContext());
        switch (v.getId()) {
            case R.id.btnAccionBarraInferirorGarantias:
            case R.id.layoutBarraBottomSheetGarantias: {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the sheet between expanded and collapsed and swaps the button icon to
                // match.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    btnMasInformacion.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
                }
                break;
            }
            case R.id.fabTerminarGarantia:
            case R.id.btnRegistrarGarantia:
                // With an empty cart, the fragment shows error 21 instead of looking up the
                // client.
                if (listaGarantias.size()>0){
                    consultarCliente();
                } else {
                    alertDialog.crearDialogError(getContext(),21,Constantes.errorInterno,"").show();
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs a new LimpiarMemoria task with the current context each time the fragment stops.
        LimpiarMemoria limpiarMemoria=new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the same memory-cleanup task again when the fragment is destroyed, even though
        // onStop has already run one.
        LimpiarMemoria limpiarMemoria=new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
}
