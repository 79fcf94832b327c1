/*
 * Shows the line items of either a credit sale or a customer order, with the credit total, the
 * amount already paid (abono) and the amount still pending, and lets the user confirm the
 * operation with one button. The factory stores the JSON payload and a notification type in the
 * arguments, and onCreate reads them back. onViewCreated reads the paid amount from that JSON and
 * loads the details through VentaDAO or PedidoDAO. onClick uses the same type to either register
 * the sale order or finish the order. A success reply recalculates the commission in the host,
 * pops this fragment off the back stack and shows a confirmation toast. The shared fields json,
 * tipoNotificacion, totalAbonos and dialogoProgreso carry state between these steps.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.Cliente.Adapters.detallesPedidoAdapter;
import com.ixdavex.marqapp.Cliente.Adapters.ventaCreditoPendienteAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PedidoDAO;
import com.ixdavex.marqapp.DAO.VentaDAO;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnCalculoComision;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only view given this listener in this code is btnAceptarCredito, so onClick does not check
 * which view was clicked.
 */
public class detallesVentaCreditoFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ventaCreditoPendienteAdapter adapter;
    private detallesPedidoAdapter adapterPedido;
    private VentaDAO ventaDAO = VentaDAO.getInstance();
    private ProgressDialog dialogoProgreso;
    private TextView txvAbono,txvTotalCredito,txvCreditoPendiente;
    /**
     * Shows at most two decimals and drops trailing zeros, so 1234.5 shows as "1,234.5" and 250 as
     * "250". The grouping and decimal symbols follow the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private AppCompatButton btnAceptarCredito;
    /**
     * totalPendiente is always totalCredito minus totalAbonos. It can go negative when the paid
     * amount is larger than the item total.
     */
    private double totalCredito, totalPendiente, totalAbonos;
    /**
     * Holds the parsed array only for the "VentaCredito" type. jsonDatosVenta is its first element
     * in that case, or the whole payload parsed as one object for any other type.
     */
    private JSONArray jsonObjectGeneral;
    private JSONObject jsonDatosVenta;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private CrearProgressDialog progressDialog;
    /**
     * Set in onCreate from the host context. It stays null if the host does not implement
     * OnCalculoComision, because the failed cast is only logged.
     */
    private OnCalculoComision onCalculoComision;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError,codigoError,solucionError;
    private ImageView iconoError;
    /**
     * orden_id is filled only for the order branch, and mostrarDetallesPedido parses it as an
     * integer.
     */
    private String json,tipoNotificacion,orden_id;


    /**
     * The keys "JSON" and "TIPONOTIFICACION" must match the ones read in onCreate.
     * tipoNotificacion is dereferenced later without a null check, so the fragment is expected to
     * be built through this method.
     */
    public static detallesVentaCreditoFragment getInstance(String json, String tipoNotificacion) {
        detallesVentaCreditoFragment fragment = new detallesVentaCreditoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("JSON", json);
        bundle.putString("TIPONOTIFICACION",tipoNotificacion);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            json = getArguments().getString("JSON");
            tipoNotificacion= getArguments().getString("TIPONOTIFICACION");
        }
        try {
            // In onCreate the fragment is attached, so getContext returns the host activity that
            // receives calcularComision after a successful confirmation.
            onCalculoComision = (OnCalculoComision) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frgament_detalles_creditos,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvDetallesCredito);
        txvAbono= (TextView) view.findViewById(R.id.txvAbono);
        txvTotalCredito= (TextView) view.findViewById(R.id.txvTotalCredito);
        txvCreditoPendiente= (TextView) view.findViewById(R.id.txvCreditoPendiente);
        btnAceptarCredito = (AppCompatButton) view.findViewById(R.id.btnAceptarCredito);

        layoutErrores= (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError= (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError= (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError= (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError= (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError= (ImageView) view.findViewById(R.id.imgIconoError);

        progressDialog = new CrearProgressDialog();

        // "VentaCredito" expects a JSON array whose first object has an "abono" string. Any other
        // type expects a single object with "orden_id" and "abono". If parsing fails, the
        // exception is only logged, totalAbonos keeps its previous value (zero on first creation)
        // and the details are still requested.
        if(tipoNotificacion.equals("VentaCredito")){
            try {
                jsonObjectGeneral= new JSONArray(json);
                jsonDatosVenta=jsonObjectGeneral.getJSONObject(0);
                totalAbonos = Double.parseDouble(jsonDatosVenta.getString("abono"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The DAO receives the raw json string, not the parsed objects.
            mostrardetalles();
        }else{
            try {
                jsonDatosVenta= new JSONObject(json);
                orden_id = jsonDatosVenta.getString("orden_id");
                totalAbonos = Double.parseDouble(jsonDatosVenta.getString("abono"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mostrarDetallesPedido();
        }
        btnAceptarCredito.setOnClickListener(this);
        // Assumes the host is an AppCompatActivity that has a support action bar set.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Detalles del credito");
        actionBar.setSubtitle("Los artículos agregados a la nota de credito");


    }

    /**
     * Loads the sale items and computes the totals locally. The progress dialog created here is
     * the one that registrarOrden shows again later, so a load must run before the button is used.
     */
    public void mostrardetalles(){
        layoutErrores.setVisibility(View.GONE);
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        ventaDAO.detallesVentaCredito(getContext(), json, new DAO.OnResultadoListaConsulta<InventarioVenta>() {
            @Override
            public void consultaSuccess(List<InventarioVenta> object) {

                dialogoProgreso.dismiss();
                // A null list on the success path is shown as internal error 18, and the total
                // labels keep whatever text they had.
                if(object!=null){
                    adapter = new ventaCreditoPendienteAdapter(object);
                    recyclerView.setAdapter(adapter);
                    // A span count of 1 lays the items out as a single vertical column.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
                    totalCredito = 0;
                    for(int i=0; i<object.size(); i++){
                        // The credit total is the sum of quantity times unit price. For example, 2
                        // units at 100 plus 1 unit at 50 gives 250. The field is reset to zero
                        // before the loop.
                        totalCredito+=object.get(i).getCantidad() * object.get(i).getArticulo().getPrecio();
                    }
                    // For example, a credit total of 250 with an abono of 100 leaves 150 pending.
                    totalPendiente= totalCredito-totalAbonos;

                    txvTotalCredito.setText("$"+decimalFormat.format( totalCredito ));
                    txvAbono.setText("$"+decimalFormat.format(totalAbonos) );
                    txvCreditoPendiente.setText("$"+decimalFormat.format(totalPendiente ));
                }else{
                    mensajeError(18);
                }

            }

            @Override
            public void consultaFailed(String fail, int codigo) {
                dialogoProgreso.dismiss();
                mensajeError(codigo);
            }
        });
    }

    /**
     * Does the same job for an order, but the total comes from the adapter's totalPedido rather
     * than from a loop here.
     */
    public void mostrarDetallesPedido (){
        layoutErrores.setVisibility(View.GONE);
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        dialogoProgreso.show();
        // If orden_id was not read because the JSON failed to parse, Integer.parseInt receives
        // null and throws NumberFormatException.
        PedidoDAO.getInstance().listarDetallesPedidoCliente(getContext(), Integer.parseInt(orden_id), new DAO.OnResultadoListaConsulta<detalleReporte>() {
            @Override
            public void consultaSuccess(List<detalleReporte> object) {
                dialogoProgreso.dismiss();

                if(object !=null){
                    adapterPedido = new detallesPedidoAdapter(object);
                    recyclerView.setAdapter(adapterPedido);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));

                    totalCredito= adapterPedido.totalPedido();
                    totalPendiente= totalCredito-totalAbonos;


                    txvTotalCredito.setText("$"+decimalFormat.format( totalCredito ));
                    txvAbono.setText("$"+decimalFormat.format(totalAbonos) );
                    txvCreditoPendiente.setText("$"+decimalFormat.format(totalPendiente ));
                } else {
                    mensajeError(18);
                    // Only the total label is reset here. The paid and pending labels keep their
                    // previous text.
                    txvTotalCredito.setText("$0.0");
                }

            }

            @Override
            public void consultaFailed(String fail, int codigo) {
                dialogoProgreso.dismiss();
                mensajeError(codigo);

            }
        });
    }

    /**
     * Sends the same json to registroOrden. The reply must be a JSON object whose "response"
     * equals 1 for success. Any other value, or a reply that cannot be parsed, shows code 39 as an
     * internal error. A failed request shows the returned code as a communication error.
     */
    public void registrarOrden(){
        dialogoProgreso.show();
        ventaDAO.registroOrden(getContext(), json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String object) {
                dialogoProgreso.dismiss();

                try {
                    // This local json shadows the field that holds the request payload.
                    JSONObject json = new JSONObject(object);
                    if(json.getInt("response")==1){
                        onCalculoComision.calcularComision();
                        // popBackStack is queued rather than run at once, so getContext inside
                        // toastRuta on the next line still sees the attached fragment.
                        getActivity().getSupportFragmentManager().popBackStack();
                        toastRuta().show();
                    }else{
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno,"").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno,"").show();
                }
            }

            @Override
            public void consultaFailed(String fail, int codigo) {
                dialogoProgreso.dismiss();

                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion,"").show();

            }
        });
    }

    /**
     * Works like registrarOrden, but checks for a null reply and reads "message" from it. That
     * text is passed to the dialog only in the null and parse-failure paths. A reply such as
     * {"response":0,"message":"x"} still shows the dialog with an empty text.
     */
    public void terminarPedido (){
        dialogoProgreso.show();
        // This local copy is what the DAO receives. Inside the callback, the name json refers to
        // the parsed reply instead.
        String json = this.json;
        PedidoDAO.getInstance().terminarPedido(getContext(), json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String object) {
                dialogoProgreso.dismiss();
                // The single space stays as the dialog text when the reply is null, or when
                // parsing fails before "message" is read.
                String mensaje = " ";
                if(object!=null){
                    try {
                        JSONObject json = new JSONObject(object);
                        int nResponse = json.getInt("response");
                        mensaje =json.getString("message");
                        if(nResponse==1){
                            onCalculoComision.calcularComision();
                            getActivity().getSupportFragmentManager().popBackStack();
                            toastRuta().show();
                        }else{
                            alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno,"").show();
                        }
                    } catch (JSONException e) {
                        // mensaje holds the server text only if the failure came after "message"
                        // was read, for example when "response" is present but not an int.
                        alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno,mensaje).show();
                        e.printStackTrace();
                    }
                }else{
                    alertDialog.crearDialogError(getContext(), 39, Constantes.errorInterno,mensaje).show();
                }
            }

            @Override
            public void consultaFailed(String fail, int codigo) {
                dialogoProgreso.dismiss();

                alertDialog.crearDialogError(getContext(), codigo, Constantes.errorComunicacion,"").show();

            }
        });
    }

    /**
     * Builds a short centered toast from a custom layout with a check icon. It is called only
     * after a confirmed registration or a finished order.
     */
    public Toast toastRuta(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);

        Toast toast = new Toast(getContext());
        TextView texto= (TextView) v.findViewById(R.id.txtTextoToast);
        ImageView imagen = (ImageView) v.findViewById(R.id.ImagenToast);

        texto.setText("Se registro correctamente");
        imagen.setImageResource(R.drawable.ic_check_blanco);

        // Centered, with a one-pixel x offset and no y offset.
        toast.setGravity(Gravity.CENTER,1,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);

        return toast;
    }

    /**
     * Hides the two search items of the menu that is already inflated. findItem returns null if
     * they are missing, and setVisible would then throw.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscarNormal.setVisible(false);
        itemBuscar.setVisible(false);
    }

    @Override
    public void onClick(View v) {
        // Uses the same type test as onViewCreated, so the action always matches the details that
        // were loaded.
        if(tipoNotificacion.equals("VentaCredito")){
            registrarOrden();
        }else{
            terminarPedido();
        }
    }

    /**
     * Shows the error panel instead of relying on a dialog. BuscadorErrores maps the code to an
     * icon, title, description and suggested solution, read from its error field after
     * erroresInternos runs. The numeric code is shown as text, for example "18" when the list came
     * back null.
     */
    private void mensajeError(int codigo){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores error = new BuscadorErrores();
        error.erroresInternos(codigo,"");
        iconoError.setImageResource(error.error.getIconoError());
        tituloError.setText(error.error.getTitulo());
        descripcionError.setText(error.error.getDescripcion());
        solucionError.setText(error.error.getSolucion());
        codigoError.setText(codigo+"");
    }

}
