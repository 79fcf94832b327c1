/*
 * Shows one salesperson's sales report for a chosen date range and lets the user export it as a
 * spreadsheet to view, send by WhatsApp or send by Gmail. A load first fetches the list of sales,
 * then fetches five totals one after another, each query started from the success callback of the
 * one before. The sales list and the totals are held in fields and read again by every export, so
 * an export uses whatever the latest load left there. The date range is picked in two steps, start
 * and then end, and the list only reloads once the end date is set. The host activity must
 * implement the bottom bar interface, since the fragment hands its bottom sheet to it while the
 * view is being built.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;
import com.ixdavex.marqapp.Ruta.Adapters.ReporteVentasAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick handles every button and the bottom bar. The fields below are filled in
 * onViewCreated, so they are null until the view exists.
 */
public class EnvioReporteFragment extends Fragment implements View.OnClickListener, OnNotificacionInternet {

    /**
     * Holds the most recent sales list, or an empty list when a load returned null. ExcelVentas
     * reads it on each export.
     */
    private List<ReporteVenta> lista = new ArrayList<>();
    private RelativeLayout btFecha;
    private AppCompatButton btBarra, btWhatsapp, btGmail, btExcel;
    private TextView txtFechaInicial, txtFechaFinal;
    /**
     * Both dates start as whatever a new Fecha holds. They keep the month 1-based: 1 is added when
     * the month comes from a DatePicker and 1 is taken off when it goes back to one.
     */
    private Fecha dateInicial, dateFinal;
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private ReporteVentasDAO dao = ReporteVentasDAO.getInstance();
    private RecyclerView recyclerView;
    /**
     * The five totals are set in turn by the query chain, and a null result is stored as 0. If a
     * step fails, the totals after it keep their values from the previous load.
     */
    private double contado, credito, abono, caja, consignacion;
    /**
     * The list of views passed to the activity together with the sheet. Here it holds only the bar
     * toggle button.
     */
    private ArrayList<View> grupView;
    private ReporteVentasAdapter adapter;
    private ProgressDialog dialogoProgreso;
    private CoordinatorLayout coordinatorReporte;
    private BottomSheetBehavior sheetBehavior;
    private RelativeLayout barraOpciones;
    private CrearProgressDialog progressDialog;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    //Interfaz implementada por la actividad para controlar la barra inferior.
    private OnListenBarraInferior listenBarraInferior;
    private PersonalVenta personalVenta;

    /**
     * The salesperson is placed in the arguments Bundle under "PERSONALVENTA" so that it survives
     * the fragment being recreated. onCreate reads it back from there.
     */
    public static EnvioReporteFragment getInstance(PersonalVenta itemSelecionado) {
        EnvioReporteFragment reporteRutaFragment = new EnvioReporteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA", itemSelecionado);
        reporteRutaFragment.setArguments(bundle);
        return reporteRutaFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments personalVenta stays null, and every query later dereferences it. The
        // fragment therefore has to be built through getInstance.
        if (getArguments() != null)
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        // A failed cast is only logged and leaves listenBarraInferior null. onViewCreated then
        // calls it unconditionally, so the host activity must implement OnListenBarraInferior.
        try {
            //Referencia a la actividad que controla la barra inferior.
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reporte_ruta, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        txtFechaInicial = (TextView) view.findViewById(R.id.txtvFechaInicial);
        txtFechaFinal = (TextView) view.findViewById(R.id.txtvFechaFinal);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvReporteRuta);
        btFecha = (RelativeLayout) view.findViewById(R.id.linearFecha);
        btBarra = (AppCompatButton) view.findViewById(R.id.btnAccionBarraInferiror);
        btWhatsapp = (AppCompatButton) view.findViewById(R.id.btnEnviarWhatsapp);
        btGmail = (AppCompatButton) view.findViewById(R.id.btnEnviarGmail);
        btExcel = (AppCompatButton) view.findViewById(R.id.btnVerExcel);
        coordinatorReporte = (CoordinatorLayout) view.findViewById(R.id.bottom_sheet_reportes);
        // BottomSheetBehavior.from reads the behavior from this view's layout params. The view
        // must therefore be a direct child of a CoordinatorLayout that has a bottom sheet behavior
        // set.
        sheetBehavior = BottomSheetBehavior.from(coordinatorReporte);
        barraOpciones = (RelativeLayout) view.findViewById(R.id.layoutBarraBottomSheetReportes);
        //instancia de la lista
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView)view.findViewById(R.id.imgIconoError);
        dateInicial = new Fecha();
        dateFinal = new Fecha();
        //Creacion de CrearProgressDialog
        progressDialog = new CrearProgressDialog();
        // One progress dialog is created per view and reused by every load. cargarListaVentas
        // shows it, and it is dismissed when the last total arrives or when any step fails.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        txtFechaInicial.setText(dateInicial.getFechaStandard());
        txtFechaFinal.setText(dateFinal.getFechaStandard());
        btFecha.setOnClickListener(this);
        barraOpciones.setOnClickListener(this);
        btBarra.setOnClickListener(this);
        btWhatsapp.setOnClickListener(this);
        btGmail.setOnClickListener(this);
        btExcel.setOnClickListener(this);
        //############### titulo y subtitulo en el actionbar ######################
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Envío Reportes");
        actionBar.setSubtitle("Envío de manera sencilla");
        //######### boton de la barra inferior ###################################
        grupView = new ArrayList<>();
        grupView.add(btBarra);
        // The layout id tells the activity which screen the sheet and buttons belong to.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, R.layout.fragment_reporte_ruta);
        //################  metodos ###########################
        cargarListaVentas(dateInicial.getFechaConsulta(), dateFinal.getFechaConsulta());
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    //################## metodos de acciones ################
    private void cambiosDeEstadosBarra() {
        // Any state other than collapsed, such as expanded, dragging or settling, is treated as
        // open and collapses the sheet. The icon is swapped so the button shows what the next tap
        // will do.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
        }
    }

    /**
     * Picking a start date opens the end date picker right away. Cancelling the start picker
     * changes nothing. If a start date is picked but the end picker is cancelled, dateInicial is
     * already updated, but the labels and the list still show the old range.
     */
    private void pickerDialogInicial() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0 to 11. March comes in as 2 and is stored as 3.
                dateInicial.setFecha(dayOfMonth, month + 1, year);
                pickerDialogFinal();

            }
        };
        // The stored 1-based month is turned back into the picker's 0-based month. For example, 3
        // becomes 2, so the picker opens on March.
        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(), listener,
                dateInicial.getAño(), dateInicial.getMes() - 1, dateInicial.getDia());
        pickerDialog.show();
    }

    private void pickerDialogFinal() {
        //retorno de mes es menos uno.
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                //incremento uno al mes para la busqueda.
                dateFinal.setFecha(dayOfMonth, month + 1, year);
                // The reload runs before the labels change and uses both stored dates as they are.
                // An end date earlier than the start date is passed to the query unchanged.
                cargarListaVentas(dateInicial.getFechaConsulta(), dateFinal.getFechaConsulta());
                txtFechaInicial.setText(dateInicial.getFechaStandard());
                txtFechaFinal.setText(dateFinal.getFechaStandard());
                // After a new range is chosen, the sheet is collapsed and the icon set to match,
                // whatever state the sheet was in.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            }
        };
        //retorno de mes es menos uno.
        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(), listener,
                dateFinal.getAño(), dateFinal.getMes() - 1, dateFinal.getDia());
        pickerDialog.show();
    }

    /**
     * The chain runs list, then contado, credito, abono, caja and consignacion. Each step starts
     * only from the success callback of the one before, so the queries run one at a time. Any
     * failure stops the chain, and the progress dialog stays up until the last step succeeds or a
     * step fails.
     */
    public void cargarListaVentas(final String fechaInicial, final String fechaFinal) {
        layoutErrores.setVisibility(View.GONE);
        dialogoProgreso.show();
        // The list, contado, credito, abono and consignacion queries are keyed by
        // personalVenta.getId(). The caja query uses the id of the linked user instead.
        dao.listarVentas(getContext(), personalVenta.getId(), fechaInicial, fechaFinal, new DAO.OnResultadoListaConsulta<ReporteVenta>() {
            @Override
            public void consultaSuccess(List<ReporteVenta> reporteVentas) {

                    // A null list counts as no data. The adapter is removed and error 16 is shown
                    // in the inline panel, but the chain still continues, so the totals load
                    // anyway.
                    if (reporteVentas != null) {

                        // The adapter receives the same list object that is stored for later
                        // exports.
                        lista = reporteVentas;
                        layoutErrores.setVisibility(View.GONE);
                        adapter = new ReporteVentasAdapter(reporteVentas);
                        recyclerView.setAdapter(adapter);
                    } else {
                        lista = new ArrayList<>();
                        recyclerView.setAdapter(null);
                        dialogoProgreso.dismiss();
                        mensajeError(16);

                    }
                    // This runs on both branches, so the totals are fetched even when the list
                    // came back null.
                    cargarTotalContado(fechaInicial, fechaFinal);
            }
            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                // When the list query fails, the chain ends here and no total is refreshed. This
                // failure is shown in the inline panel, while failures in the totals steps use a
                // dialog.
                dialogoProgreso.dismiss();
                mensajeError(codigoError);
            }
        });
    }


    private void cargarTotalContado(final String initialDate, final String finalDate) {

        dao.totalContado(getContext(), personalVenta.getId(), initialDate, finalDate, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double total) {
                // A null total is stored as 0. For example, a range with no cash sales gives
                // contado = 0 rather than keeping the previous value.
                if (total != null) {
                    contado = total;
                } else {
                    contado = 0;
                }
                cargarTotalCredito(initialDate, finalDate);

            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                // A failure stops the chain here. credito, abono, caja and consignacion keep the
                // values from the previous load.
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }


    private void cargarTotalCredito(final String initialDate, final String finalDate) {

        dao.totalCredito(getContext(), personalVenta.getId(), initialDate, finalDate, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double total) {
                if (total != null) {
                    credito = total;
                } else {
                    credito = 0;
                }
                cargarTotalAbonos(initialDate, finalDate);
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }

    private void cargarTotalAbonos(final String initialDate, final String finalDate) {

        dao.totalAbonos(getContext(), personalVenta.getId(), initialDate, finalDate, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double total) {
                if (total != null) {
                    abono = total;
                } else {
                    abono = 0;
                }
                cargarTotalCaja(initialDate, finalDate);
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }

    private void cargarTotalCaja(final String initialDate, final String finalDate) {

        // caja is the only total queried by personalVenta.getUsuario().getId() instead of
        // personalVenta.getId().
        dao.totalCaja(getContext(), personalVenta.getUsuario().getId(), initialDate, finalDate, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double total) {
                if (total != null) {
                    caja = total;
                } else {
                    caja = 0;
                }
                cargarTotalConsignacion(initialDate, finalDate);
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }

    private void cargarTotalConsignacion(final String initialDate, final String finalDate) {

        // This is the last step of the chain, and no further query is started from it.
        dao.totalConsignacion(getContext(), personalVenta.getId(), initialDate, finalDate, new DAO.OnResultadoConsulta<Double>() {
            @Override
            public void consultaSuccess(Double total) {
                // The null-list branch may already have dismissed the dialog, so it is only
                // dismissed if it is still showing.
                if (dialogoProgreso.isShowing())
                    dialogoProgreso.dismiss();
                if (total != null) {
                    consignacion = total;
                } else {
                    consignacion = 0;
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                dialogoProgreso.dismiss();
                alertDialog.crearDialogError(getContext(), codigoError, Constantes.errorComunicacion, "").show();
            }
        });
    }



    @Override
    public void onClick(View v) {
        // Both the bar toggle button and the bar layout toggle the sheet. The date area starts the
        // two-step date selection.
        switch (v.getId()) {
            case R.id.btnAccionBarraInferiror:
            case R.id.layoutBarraBottomSheetReportes:
                cambiosDeEstadosBarra();
                break;
            case R.id.linearFecha:
                pickerDialogInicial();
                break;
            case R.id.btnEnviarWhatsapp:
                // Each export builds a new spreadsheet from the current lista and totals. If the
                // total chain is still running, the file holds the values loaded so far.
                Whatsapp whatsapp = Whatsapp.getInstance(getContext());
                // Export passes consignacion along with the other totals.
                ExcelVentas exel = new ExcelVentas(getContext(), personalVenta, lista, contado, credito, abono,caja,consignacion);
                // generarArchivo receives the dates in their display format, not the format used
                // for the queries.
                File nombreArchivo = exel.generarArchivo(dateInicial.getFechaStandard(), dateFinal.getFechaStandard());
                whatsapp.enviarArchivo(nombreArchivo);
                break;
            case R.id.btnEnviarGmail:
                dialogoCorreo().show();
                break;
            case R.id.btnVerExcel:
                ExcelVentas exel2 = new ExcelVentas(getContext(), personalVenta, lista, contado, credito, abono,caja,consignacion);
                File nombreArchivo2 = exel2.generarArchivo(dateInicial.getFechaStandard(), dateFinal
                        .getFechaStandard());
                exel2.mostrarsExcel(nombreArchivo2);
                break;
        }
    }

    /**
     * Both search items are hidden while this screen is shown. The menu inflated by the activity
     * must contain both ids, because the MenuItem returned by findItem is used without a null
     * check.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscar.setVisible(false);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscarNormal.setVisible(false);
    }
    /**
     * The code is resolved through BuscadorErrores into an icon, title, description and solution,
     * and the raw number is shown next to them. cargarListaVentas passes 16 when the list is null.
     */
    public void mensajeError(int error) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(error+"");
    }

    /**
     * A new dialog is built on every call. Since it cannot be cancelled, only its two buttons
     * close it.
     */
    public AlertDialog dialogoCorreo() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_alertdialog_carrito, null);
        final EditText edtAlert = (EditText) view.findViewById(R.id.edtAlertDialogCarrito);
        TextView txtTitulo = (TextView) view.findViewById(R.id.txtvTituloAlertDialogCarrito);
        TextView txtDescripcion = (TextView) view.findViewById(R.id.txtvDescripcionAlertDialogCarrito);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeAlert);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorVerdeOscuro));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        txtTitulo.setText("Ingrese el correo electrónico");
        txtDescripcion.setText("");
        ImageView imageView = (ImageView) view.findViewById(R.id.imagenAlert);
        // These flags ask for an email-style keyboard. They do not restrict what can be typed.
        edtAlert.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        imageView.setImageResource(R.drawable.ic_email);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.setIcon(R.drawable.ic_informacion_toast);
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only empty input and the exact text "0" are rejected. Any other text is passed
                // to Gmail as the address, and the file is built at that moment.
                if (edtAlert.getText().length() > 0 && !edtAlert.getText().toString().equals("0")) {
                    Gmail gmail = Gmail.getInstance(getContext(), edtAlert.getText().toString());
                    ExcelVentas exel = new ExcelVentas(getContext(), personalVenta, lista, contado, credito, abono,caja,consignacion);
                    File nombreArchivo = exel.generarArchivo(dateInicial.getFechaStandard(), dateFinal.getFechaStandard());
                    gmail.enviarArchivo(nombreArchivo);
                } else {
                    // The OK button has already closed this dialog, so after the error dialog with
                    // code 1 a fresh email dialog is opened to ask again.
                    EnvioReporteFragment.this.alertDialog.crearDialogError(getContext(), 1, Constantes.errorInterno, "").show();
                    dialogoCorreo().show();
                }
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also dismisses the progress dialog, even though it is normally not
                // showing at this point.
                dialogoProgreso.dismiss();
                dialog.dismiss();
            }
        });
        AlertDialog dialogo = alertDialog.create();
        return dialogo;
    }

    /**
     * A LimpiarMemoria run is started with the current context each time the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        LimpiarMemoria memoria = new LimpiarMemoria(getContext());
        memoria.execute(getContext());
    }

    /**
     * onDestroy starts another run as well, so a fragment that is stopped and then destroyed
     * starts two runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria memoria = new LimpiarMemoria(getContext());
        memoria.execute(getContext());
   }

    @Override
    public void notifyInternetConnection(boolean internetConnection) {

    }
}
