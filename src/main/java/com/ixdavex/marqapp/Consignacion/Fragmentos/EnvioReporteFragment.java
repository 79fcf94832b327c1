/*
 * Shows the sales report of one salesperson for a chosen date range, and lets the user turn it
 * into a spreadsheet file to open, send by WhatsApp or send by email. The salesperson arrives as a
 * parcelable argument. onViewCreated wires the views and runs the first load. Loading is a chain
 * of callbacks: the sales list first, then the contado, credito, abonos, caja and consignacion
 * totals, each started from the success of the one before. The progress dialog stays up until the
 * last step or the first failure. The export buttons read lista and the five totals, so they
 * export whatever the latest callbacks left there.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Adapters.ReporteVentasAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.ReporteVentasDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.ReporteVenta;
import com.ixdavex.marqapp.Herramientas.ExcelVentas;
import com.ixdavex.marqapp.Herramientas.Fecha;
import com.ixdavex.marqapp.Herramientas.Gmail;
import com.ixdavex.marqapp.Herramientas.Whatsapp;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick handler serves every clickable view and tells them apart by view id; the
 * internet notification callback has an empty body.
 */
public class EnvioReporteFragment extends Fragment implements View.OnClickListener,OnNotificacionInternet {

    private TextView txtFechaInicial,txtFechaFinal,tituloError,descripcionError,solucionError,codigoError;

    private RecyclerView recyclerView;

    private CoordinatorLayout coordinatorReporte;

    private RelativeLayout btFecha,barraOpciones,layoutErrores;

    private AppCompatButton btBarra,btWhatsapp,btGmail,btExcel;

    /**
     * Set only in onCreate from the "PERSONALVENTA" argument; the loaders query by its getId(),
     * except the caja total, which uses getUsuario().getId().
     */
    private PersonalVenta personalVenta;
    /**
     * Controls the bottom sheet that holds the export buttons; it is toggled by the bar button and
     * the bar layout, and collapsed after a new date range is picked.
     */
    private BottomSheetBehavior sheetBehavior;
    private CrearProgressDialog progressDialog;
    /**
     * Built once in onViewCreated and shared by every load: shown at the start of
     * cargarListaVentas, dismissed by the consignacion step, by any failure callback, or by the
     * email dialog's cancel button.
     */
    private ProgressDialog dialogoProgreso;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();

    private ReporteVentasAdapter adapter;
    private ReporteVentasDAO dao = ReporteVentasDAO.getInstance();
    /**
     * Null until a list query succeeds, and set back to null when the query returns null; the
     * three export buttons test it before building a file.
     */
    private List<ReporteVenta> lista;
    /**
     * The host activity cast in onCreate; when the host does not implement the interface the
     * exception is only printed and this stays null.
     */
    private OnListenBarraInferior listenBarraInferior;
    /**
     * Range ends of the report: Fecha keeps 1-based months, so the pickers add or subtract one
     * when they talk to DatePickerDialog.
     */
    private Fecha dateInicial,dateFinal;


    /**
     * Views whose look the host listener updates as the bottom sheet changes state; only the bar
     * button is added.
     */
    private ArrayList<View> grupView;

    //Variable para guardar montos obtenidos
    private double contado,credito,abono,caja,consignacion;
    //Variable para mjs de error
    private ImageView iconoError;

    /**
     * Factory that stores the salesperson in the arguments Bundle, so the fragment can read it
     * back in onCreate.
     */
    public static EnvioReporteFragment getInstance(PersonalVenta personal){
        EnvioReporteFragment envio = new EnvioReporteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA", personal);
        envio.setArguments(bundle);
        return envio;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, personalVenta stays null, and every query that calls
        // personalVenta.getId() would need it.
        if(getArguments() != null){
            this.personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException b){
            b.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_reporte_ruta,container,false);
        return vista;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        //Habilitar el menu en el fragment
        setHasOptionsMenu(true);

        txtFechaInicial = view.findViewById(R.id.txtvFechaInicial);
        txtFechaFinal = view.findViewById(R.id.txtvFechaFinal);
        recyclerView = view.findViewById(R.id.rcvReporteRuta);

        btFecha = view.findViewById(R.id.linearFecha);
        btBarra = view.findViewById(R.id.btnAccionBarraInferiror);
        btWhatsapp = view.findViewById(R.id.btnEnviarWhatsapp);
        btGmail = view.findViewById(R.id.btnEnviarGmail);
        btExcel = view.findViewById(R.id.btnVerExcel);

        coordinatorReporte = view.findViewById(R.id.bottom_sheet_reportes);
        // BottomSheetBehavior.from needs the view to be a direct child of a CoordinatorLayout with
        // a BottomSheetBehavior in its layout params, or it throws IllegalArgumentException.
        sheetBehavior = BottomSheetBehavior.from(coordinatorReporte);
        barraOpciones = view.findViewById(R.id.layoutBarraBottomSheetReportes);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // Both ends start from a default-constructed Fecha, and the labels and first query use
        // them before the user picks anything.
        dateInicial = new Fecha();
        dateFinal = new Fecha();

        progressDialog = new CrearProgressDialog();
        // Must exist before cargarListaVentas is called below, because that method shows it right
        // away.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        txtFechaInicial.setText(dateInicial.getFechaStandard());
        txtFechaFinal.setText(dateFinal.getFechaStandard());

        btFecha.setOnClickListener(this);
        barraOpciones.setOnClickListener(this);
        btBarra.setOnClickListener(this);
        btWhatsapp.setOnClickListener(this);
        btGmail.setOnClickListener(this);
        btExcel.setOnClickListener(this);

        //Cambiar el actionbar del fragmment
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Envío Reportes");
        actionBar.setSubtitle("Envío de manera sencilla");

        //Inicializar el Arraylist de la barra
        grupView = new ArrayList<>();
        // The list is handed to the host listener together with the sheet behavior and this layout
        // id, so the host can react to sheet state changes.
        grupView.add(btBarra);
        //Cambio de la interfaz de acuerdo al estado del bottomsheet
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,R.layout.fragment_reporte_ruta);

        // The first load runs last, once the views, the progress dialog and the dates are all
        // ready.
        cargarListaVentas(dateInicial.getFechaConsulta(),dateFinal.getFechaConsulta());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Any state other than collapsed (expanded, dragging, settling, hidden) collapses the sheet,
     * and only a collapsed sheet expands; the button icon is switched to match the new state.
     */
    private void cambiosDeEstadosBarra() {
        //Preguntar que estado esta para cambiar
        if(sheetBehavior.getState() != sheetBehavior.STATE_COLLAPSED){
            sheetBehavior.setState(sheetBehavior.STATE_COLLAPSED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
        }else {
            sheetBehavior.setState(sheetBehavior.STATE_EXPANDED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
        }
    }

    /**
     * Opens the first of two chained pickers. DatePicker months are 0-based, so picking March
     * gives month 2 and stores setFecha(day, 3, year). If the second picker is dismissed without a
     * choice, dateInicial has already changed, but nothing reloads and the labels keep the old
     * text.
     */
    private void pickerDialogInicial() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateInicial.setFecha(dayOfMonth,month + 1,year);
                pickerDialogFinal();
            }
        };
        // The picker opens on the stored date, with getMes()-1 turning Fecha's 1-based month back
        // into the 0-based month DatePickerDialog expects.
        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(),listener,dateInicial.getAño(),dateInicial.getMes()-1,dateInicial.getDia());
        pickerDialog.show();
    }

    /**
     * Second picker: confirming it reloads with both dates, refreshes both labels and collapses
     * the sheet. No check is made that the final date falls after the initial one.
     */
    private void pickerDialogFinal() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateFinal.setFecha(dayOfMonth,month + 1,year);
                cargarListaVentas(dateInicial.getFechaConsulta(),dateFinal.getFechaConsulta());
                txtFechaInicial.setText(dateInicial.getFechaStandard());
                txtFechaFinal.setText(dateFinal.getFechaStandard());
                //Cambiar el estado de la barra y su icono
                sheetBehavior.setState(sheetBehavior.STATE_COLLAPSED);
                btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            }
        };
        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(),listener,dateFinal.getAño(),dateFinal.getMes()-1,dateFinal.getDia());
        pickerDialog.show();
    }

    @Override
    public void notifyInternetConnection(boolean conectado) {

    }

    /**
     * Starts a full reload for the given query-format dates. It hides the error panel and shows
     * the progress dialog, and on a non-null result it starts the totals chain and shows the list.
     * On a null result it clears the adapter and shows error code 16 in the panel. On failure it
     * shows the DAO's code in the panel.
     */
    public void cargarListaVentas(final String fechaInicial, final String fechaFinal){
        layoutErrores.setVisibility(View.GONE);
        dialogoProgreso.show();
        dao.listarVentas(getContext(), personalVenta.getId(),fechaInicial,fechaFinal, new DAO.OnResultadoListaConsulta<ReporteVenta>() {
            @Override
            public void consultaSuccess(List<ReporteVenta> resultados) {
                // Assigned before the null check, so an empty-handed query also clears any earlier
                // list and blocks exports until the next success.
                lista = resultados;
                if (resultados != null){
                    // The totals chain starts before the adapter is set; the list appears at once
                    // while the dialog stays up until cargarTotalConsignacion finishes.
                    cargarTotalContado(fechaInicial,fechaFinal);
                    layoutErrores.setVisibility(View.GONE);
                    adapter = new ReporteVentasAdapter(resultados);
                    recyclerView.setAdapter(adapter);
                }else {
                    recyclerView.setAdapter(null);
                    dialogoProgreso.dismiss();
                    mensajeError(16);
                }
            }

            @Override
            public void consultaFailed(String reason, int erroCode) {
                dialogoProgreso.dismiss();
                mensajeError(erroCode);
            }
        });
    }

    /**
     * Step 1 of the totals chain: a null result counts as 0.0, and success moves on to credito. On
     * failure an alert dialog is shown instead of the panel and the chain stops, so later totals
     * keep the values from the previous load.
     */
    private void cargarTotalContado(String fechaInicial, String fechaFinal) {
        dao.totalContado(getContext(),personalVenta.getId(),fechaInicial,fechaFinal, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double resultado) {
                if(resultado != null){
                    contado = resultado;
                }else {
                    contado = 0.0;
                }
                cargarTotalCredito(fechaInicial,fechaFinal);
            }

            @Override
            public void consultaFailed(String reason, int erroCode) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(),erroCode,Constantes.errorComunicacion,"").show();
            }
        });
    }

    /**
     * Step 2: same pattern as contado; a null result stores 0.0 in credito, then the chain moves
     * on to abonos.
     */
    private void cargarTotalCredito(String fechaInicial, String fechaFinal) {
        dao.totalCredito(getContext(),personalVenta.getId(),fechaInicial,fechaFinal, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double resultado) {
                if(resultado != null){
                    credito = resultado;
                }else {
                    credito = 0.0;
                }
                cargarTotalAbonos(fechaInicial,fechaFinal);
            }

            @Override
            public void consultaFailed(String reason, int erroCode) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(),erroCode,Constantes.errorComunicacion,"").show();
            }
        });
    }

    /**
     * Step 3: a null result stores 0.0 in abono, then the chain moves on to the caja total.
     */
    private void cargarTotalAbonos(String fechaInicial, String fechaFinal) {
        dao.totalAbonos(getContext(),personalVenta.getId(),fechaInicial,fechaFinal, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double resultado) {
                if(resultado != null){
                    abono = resultado;
                }else {
                    abono = 0.0;
                }
                cargarTotalCaja(fechaInicial,fechaFinal);
            }

            @Override
            public void consultaFailed(String reason, int erroCode) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(),erroCode,Constantes.errorComunicacion,"").show();
            }
        });
    }

    private void cargarTotalCaja(String fechaInicial, String fechaFinal) {
        // Unlike the other totals, caja is queried with the id of the salesperson's user, not the
        // salesperson's own id.
        dao.totalCaja(getContext(),personalVenta.getUsuario().getId(),fechaInicial,fechaFinal, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double resultado) {
                if(resultado != null){
                    caja = resultado;
                }else {
                    caja = 0.0;
                }
                cargarTotalConsignacion(fechaInicial,fechaFinal);
            }

            @Override
            public void consultaFailed(String reason, int erroCode) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(),erroCode,Constantes.errorComunicacion,"").show();
            }
        });
    }

    /**
     * Last step of the chain, and the only success path that closes the progress dialog; it checks
     * isShowing first because a cancelled email dialog may already have dismissed it.
     */
    private void cargarTotalConsignacion(String fechaInicial, String fechaFinal) {
        dao.totalConsignacion(getContext(),personalVenta.getId(),fechaInicial,fechaFinal, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double resultado) {
                if (dialogoProgreso.isShowing()){
                    dialogoProgreso.dismiss();
                }
                if(resultado != null){
                    consignacion = resultado;
                }else {
                    consignacion = 0.0;
                }
            }

            @Override
            public void consultaFailed(String reason, int erroCode) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(),erroCode,Constantes.errorComunicacion,"").show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The bar button and the whole bar layout both toggle the sheet, so either one can be
            // tapped.
            case R.id.btnAccionBarraInferiror:
                cambiosDeEstadosBarra();
                break;
            case R.id.layoutBarraBottomSheetReportes:
                cambiosDeEstadosBarra();
                break;
            case R.id.linearFecha:
                pickerDialogInicial();
                break;
            case R.id.btnEnviarWhatsapp:
                // The file uses the totals the fields hold right now; if the chain is still
                // running, some of them may be from the previous load.
                if(lista != null){
                    // A new spreadsheet is generated on every tap, labelled with the
                    // standard-format dates currently shown, and then passed to WhatsApp.
                    File file = new ExcelVentas(getContext(),personalVenta,lista, contado, credito, abono, caja,consignacion).generarArchivo(dateInicial.getFechaStandard(),dateFinal.getFechaStandard());
                    Whatsapp.getInstance(getContext()).enviarArchivo(file);
                }else {
                    // Code 34 with the internal-error constant is shown when no list has been
                    // loaded.
                    alertDialog.crearDialogError(getContext(),34,Constantes.errorInterno,"").show();
                }
                break;
            case R.id.btnEnviarGmail:
                if(lista != null){
                    // The file for email is only built after the user confirms an address in
                    // dialogoCorreo.
                    dialogoCorreo().show();
                }else {
                    alertDialog.crearDialogError(getContext(),34,Constantes.errorInterno,"").show();
                }
                break;
            case R.id.btnVerExcel:
                if (lista != null){
                    // Same file generation as the WhatsApp case, but the result is opened locally
                    // through mostrarsExcel instead of being sent.
                    ExcelVentas excel = new ExcelVentas(getContext(),personalVenta,lista, contado, credito, abono, caja,consignacion);
                    File datos = excel.generarArchivo(dateInicial.getFechaStandard(),dateFinal.getFechaStandard());
                    excel.mostrarsExcel(datos);
                }else {
                    alertDialog.crearDialogError(getContext(),34,Constantes.errorInterno,"").show();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search items from the host's menu; this callback only runs because
        // onViewCreated called setHasOptionsMenu(true).
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(false);
        MenuItem item1 = menu.findItem(R.id.itemBuscarNormal);
        item1.setVisible(false);
    }
    //Mostrar el mensaje de error segun el codigo
    public void mensajeError(int codigo) {
        // BuscadorErrores fills its error object from the code, and its icon, title, description
        // and solution are copied into the panel. The raw code is shown as text so the user can
        // report it.
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores errores = new BuscadorErrores();
        errores.erroresInternos(codigo,"");
        iconoError.setImageResource(errores.error.getIconoError());
        tituloError.setText(errores.error.getTitulo());
        descripcionError.setText(errores.error.getDescripcion());
        solucionError.setText(errores.error.getSolucion());
        codigoError.setText(""+codigo);
    }

    /**
     * Each call inflates a fresh custom view and returns a new non-cancelable dialog that asks for
     * an email address; the caller must call show().
     */
    public AlertDialog dialogoCorreo() {

        //Inflate the dialog as custom view
        final View messageBoxView = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);

        //Relacionar los componentes
        final EditText edtAlert = messageBoxView.findViewById(R.id.edtAlertDialogCarrito);
        final TextView txtTitulo = messageBoxView.findViewById(R.id.txtvTituloAlertDialogCarrito);
        final TextView txtDescripcion = messageBoxView.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        final RelativeLayout colorAlert = messageBoxView.findViewById(R.id.relativeAlert);
        // getColor(int) on Resources resolves the color without a theme.
        colorAlert.setBackgroundColor(getResources().getColor(R.color.colorVerdeOscuro));
        //Cambiar titulo a alertdialog
        AlertDialog.Builder builderMensaje = new AlertDialog.Builder(getContext());

        txtTitulo.setText("Ingrese el correo electrónico");
        txtDescripcion.setText("");

        ImageView imgAlert = messageBoxView.findViewById(R.id.imagenAlert);

        // The address itself is not validated beyond the check in the OK handler.
        edtAlert.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        imgAlert.setImageResource(R.drawable.ic_email);

        builderMensaje.setView(messageBoxView);
        builderMensaje.setCancelable(false);
        builderMensaje.setIcon(R.drawable.ic_informacion_toast);

        //Enviar el reporte al correo ingresado o volver a pedirlo
        builderMensaje.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only an empty field and the exact text "0" are refused. For example, "0" shows
                // internal error code 1 and reopens the dialog, while "abc" goes straight to
                // Gmail.
                if (edtAlert.getText().length() > 0 && !(edtAlert.getText().toString().equals("0"))){
                    ExcelVentas excel = new ExcelVentas(getContext(),personalVenta,lista, contado, credito, abono, caja);
                    File file = excel.generarArchivo(dateInicial.getFechaStandard(),dateFinal.getFechaStandard());
                    // The typed text goes unchanged to the Gmail helper as the recipient along
                    // with the generated file.
                    Gmail.getInstance(getContext(),edtAlert.getText().toString()).enviarArchivo(file);
                }else {
                    alertDialog.crearDialogError(getContext(),1,Constantes.errorInterno,"").show();
                    // Opens a new dialog instance, so the text typed before is not carried over.
                    dialogoCorreo().show();
                }
            }
        });

        builderMensaje.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also dismisses the shared progress dialog, in case a load is still
                // showing it.
                dialogoProgreso.dismiss();
                dialog.dismiss();
            }
        });

        return builderMensaje.create();
    }
}
