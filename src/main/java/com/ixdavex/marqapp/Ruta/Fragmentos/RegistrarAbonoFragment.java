/*
 * Lets a seller record payments against one client's credit and keeps the remaining balance up to
 * date. Its arguments, set through getInstance and read in onCreate, carry the client, the seller
 * and the balance still owed. Once the view exists, the client's earlier payments are loaded into
 * the list, and a tap on the button checks the typed amount, writes a log line and sends the
 * payment through AbonoDAO. When a payment is accepted the balance goes down; at zero,
 * notifications go out and the screen is popped, otherwise the list reloads. Load errors show in
 * an inline panel, while payment errors show as dialogs.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavex.marqapp.DAO.AbonoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Abono;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Herramientas.ArchivoTxt;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.AbonoAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrarAbonoFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Shared DAO instance used both to list and to register payments for clienteID.
     */
    private AbonoDAO abonoDAO = AbonoDAO.getInstance();
    private AbonoAdapter abonoAdapter;
    /**
     * Formats with grouping and exactly two decimals, e.g. 1234.5 becomes "1,234.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private TextView txtvTotalAdeudo;
    private Fragment fragment;
    /**
     * Created in onClick just before registrarAbono runs, and dismissed by both of its callbacks,
     * so it must be set before any request is sent.
     */
    private ProgressDialog dialogoProgreso;
    private CrearProgressDialog progressDialog;
    private RelativeLayout layoutErrores;
    private TextView tituloError,descripcionError,solucionError,codigoError;
    private ImageView iconoError;
    private int clienteID;
    private Button btnAgregarAbono;
    private Vibracion vibracion = new Vibracion();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private EditText edtCantidadAbono;
    private String clave;
    /**
     * Holds the amount still owed, taken from the "TOTAL" argument; each accepted payment is
     * subtracted from it, and zero means the credit is settled.
     */
    private double totalAbonos;
    private List<Abono> lista = new ArrayList<>();
    private double totalCredito;
    private PersonalVenta personalVenta;

    public RegistrarAbonoFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle keys used here must match the ones onCreate reads, or those fields keep their
     * defaults (0 or null).
     */
    public static RegistrarAbonoFragment getInstance(int clienteID, PersonalVenta personalVenta, double total, String clave, double totalCredito)
    {
        RegistrarAbonoFragment registrarAbonoFragment = new RegistrarAbonoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA",personalVenta);
        bundle.putDouble("TOTAL",total);
        bundle.putDouble("TOTALCREDITO",totalCredito);
        bundle.putInt("CLIENTEID",clienteID);
        bundle.putString("CLAVE",clave);
        registrarAbonoFragment.setArguments(bundle);
        return registrarAbonoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, clienteID stays 0 and personalVenta stays null.
        if(getArguments()!=null)
        {
            clienteID = getArguments().getInt("CLIENTEID");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            totalAbonos = getArguments().getDouble("TOTAL");
            clave = getArguments().getString("CLAVE");
            totalCredito = getArguments().getDouble("TOTALCREDITO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_abonos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragment = this;
        // Required for onCreateOptionsMenu to be called, which hides the search items.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvAbonos);
        edtCantidadAbono = (EditText)  view.findViewById(R.id.edtCantidadAbono);
        btnAgregarAbono = (Button)  view.findViewById(R.id.btnAbonar);
        txtvTotalAdeudo = (TextView)  view.findViewById(R.id.txtvTotalAdeudo);
        txtvTotalAdeudo.setVisibility(TextView.GONE);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        listaAbonos();
        edtCantidadAbono.requestFocus();
        // Input is limited to five characters, e.g. "99999" or "12.50", so very large amounts
        // cannot be typed.
        edtCantidadAbono.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        btnAgregarAbono.setOnClickListener(this);
        progressDialog = new CrearProgressDialog();
    }

    public void listaAbonos()
    {
        // Clearing the adapter first keeps the old rows from showing while the new query is
        // running.
        recyclerView.setAdapter(null);
        abonoDAO.listarAbono(getContext(),clienteID, new DAO.OnResultadoListaConsulta<Abono>(){
            @Override
            public void consultaSuccess(List<Abono> abonos) {
                // A null list on success is treated as an error and shows code 18 in the panel
                // instead of rows.
                if(abonos!=null) {
                    lista = abonos;
                    abonoAdapter = new AbonoAdapter(abonos);
                    recyclerView.setAdapter(abonoAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else{
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                mensajeError(codigoError);
            }
        });

    }

    public void registrarAbono()
    {
        // Hides any panel left over from a failed load before the new request is sent.
        layoutErrores.setVisibility(View.GONE);
        abonoAdapter = null;
        // The amount is read again from the field instead of being passed from onClick, so the
        // field must not change until the response arrives.
        abonoDAO.registrarAbono(getContext(), Double.parseDouble(edtCantidadAbono.getText().toString()), clienteID, personalVenta.getId(), personalVenta.getUsuario().getId(), new DAO.OnResultadoConsulta<JSONObject>() {
            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(),codigoError,Constantes.errorComunicacion,"").show();

            }

            @Override
            public void consultaSuccess(JSONObject jsonObject) {
                dialogoProgreso.dismiss();
                if(jsonObject!=null)
                {
                    try {
                        // Only a "response" of "1" changes anything; any other value just
                        // dismisses the progress dialog.
                        if(jsonObject.getString("response").equals("1")) {
                            // Rounding to cents keeps leftover binary fractions out of the balance
                            // so the zero check can match. For example, 150.00 minus 49.99 gives
                            // 100.01000000000001; times 100, rounded, then divided by 100.0, it
                            // becomes 100.01.
                            totalAbonos = Math.round((totalAbonos - Double.parseDouble(edtCantidadAbono.getText().toString())) * 100) / 100.0;
                            if(totalAbonos == 0)
                            {
                                enviarNotificacionAdmin();
                                // The manager notification is skipped when the seller's own
                                // assignment is "Encargado".
                                if(!personalVenta.getAsignacion().getNombre().equals("Encargado")) {
                                    enviarNotificacionEncargado();
                                }
                                toastRuta("Se completó el monto del crédito").show();
                                // The inputs are disabled before the back stack is popped, so no
                                // further payment can be sent while the screen is closing.
                                edtCantidadAbono.setEnabled(false);
                                btnAgregarAbono.setEnabled(false);
                                getActivity().getSupportFragmentManager().popBackStack();
                            }else{
                                toastRuta(jsonObject.getString("message")).show();
                                // On a partial payment, the list is reloaded to show the new entry
                                // and the field is cleared for the next amount.
                                listaAbonos();
                                edtCantidadAbono.setText("");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertDialog.crearDialogError(getContext(),39,Constantes.errorInterno,"").show();
                    }
                }else{
                    alertDialog.crearDialogError(getContext(),39,Constantes.errorInterno,"").show();
                }
            }
        });

    }

    @Override
    public void onClick(View view)
    {
        vibracion.Vibrar(getContext());
        switch (view.getId())
        {
            case R.id.btnAbonar:
                // An empty or blank field, or exactly the text "0", is rejected with code 1 before
                // any parsing.
                if(edtCantidadAbono.getText().toString().trim().length()>0 && !edtCantidadAbono.getText().toString().equals("0"))
                {
                    double cantidad;
                    try {
                        // Text that is not a number, such as ".", also falls back to the code 1
                        // dialog, and break leaves the switch.
                        cantidad = Double.parseDouble(edtCantidadAbono.getText().toString());
                    } catch (NumberFormatException e) {
                        alertDialog.crearDialogError(getContext(),1,Constantes.errorInterno,"").show();
                        break;
                    }
                    // An amount larger than the remaining balance is refused with code 19; an
                    // amount equal to it is allowed and settles the credit.
                    if(cantidad>totalAbonos)
                    {
                        alertDialog.crearDialogError(getContext(),19,Constantes.errorInterno,"").show();
                    }else{
                        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
                        // The log line is written before the request is sent, so it records every
                        // attempt that passed validation, whatever the server answers.
                        generarLog();
                        registrarAbono();
                    }
                }else{
                    alertDialog.crearDialogError(getContext(),1,Constantes.errorInterno,"").show();
                }
                break;
        }
    }

    /**
     * Returns the toast without showing it; callers call show(). The custom layout always shows
     * the check icon next to the given text.
     */
    public Toast toastRuta(String texto) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_toast_ruta, null);
        Toast toast = new Toast(getContext());

        TextView texto_toast = (TextView) view.findViewById(R.id.txtTextoToast);
        ImageView imagen_toast = (ImageView) view.findViewById(R.id.ImagenToast);
        texto_toast.setText(texto);
        imagen_toast.setImageResource(R.drawable.ic_check_blanco);

        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 1, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        return toast;
    }

    /**
     * Fills the inline error panel with the icon, title, description and solution that
     * BuscadorErrores provides for the code, plus the code itself.
     */
    private void mensajeError(int codigo)
    {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigo,"");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codigo+"");

    }

    /**
     * Builds one line with the seller id, the amount text, the client key and a timestamp, then
     * appends it to a per-day file named "Registros" plus ddMMyyyy.
     */
    public void generarLog()
    {
        Calendar fecha = Calendar.getInstance();
        int dia = fecha.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        int mes = fecha.get(Calendar.MONTH)+1;
        int anio = fecha.get(Calendar.YEAR);
        int hora = fecha.get(Calendar.HOUR_OF_DAY);
        int minuto = fecha.get(Calendar.MINUTE);
        int segundo = fecha.get(Calendar.SECOND);
        // The date parts are zero-padded but the time parts are not, so 9 h 5 min 7 s appears as
        // "9:5:7".
        String log = personalVenta.getId()+
                " | Registro Abono: $"+edtCantidadAbono.getText().toString()+
                " Cliente: "+ clave+" | "+
                String.format("%1$02d/%2$02d/%3$04d",dia,mes,anio)+" "+String.valueOf(hora)+":"+String.valueOf(minuto)+":"+String.valueOf(segundo) + " ;";
        ArchivoTxt archivoTxt = new ArchivoTxt(getContext());
        archivoTxt.generarLog("RegistroMarquesadaApp",
                "Registros"+String.format("%1$02d%2$02d%3$04d",dia,mes,anio),
                log);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search items, which have no use on this screen.
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    public void enviarNotificacionAdmin(){
        // The administrator notification is sent with "0" as receptor and the seller id as
        // emitter; the result is ignored in both callbacks.
        String data = generarJSONNotificacion("Administrador",String.valueOf(personalVenta.getId()),"0");
        NotificacionDAO.getInstance().enviarNotificacion(getContext(), data, false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaFailed(String mensaje, int codigoError) {

            }

            @Override
            public void consultaSuccess(String mensaje) {
            }
        });
    }
    public void enviarNotificacionEncargado(){
        // Addressed to the seller's point of sale by its id; as with the administrator call, the
        // outcome is not acted on.
        String data = generarJSONNotificacion("Vendedor",String.valueOf(personalVenta.getId()),String.valueOf(personalVenta.getPuntoVenta().getId()));
        NotificacionDAO.getInstance().enviarNotificacion(getContext(), data, false, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaFailed(String mensaje, int codigoError) {

            }

            @Override
            public void consultaSuccess(String mensaje) {
            }
        });
    }
    /**
     * Builds the JSON text sent to NotificacionDAO; the message names the client through clave. If
     * a put fails, the object is returned with whatever keys were added before the failure.
     */
    public String generarJSONNotificacion(String tipoUsuario,String emisor,String receptor) {
        JSONObject data = new JSONObject();
        String mensaje = "Se liquidó un crédito del cliente "+clave;
        try {
            data.put("mensaje", mensaje);
            data.put("titulo", "Crédito");
            data.put("tipoUsuario", tipoUsuario);
            data.put("tipoNotificacion", "Credito");
            data.put("emisor", emisor);
            data.put("receptor", receptor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
    @Override
    public void onStop() {
        super.onStop();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
}
