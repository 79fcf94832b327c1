/*
 * Shows transfer records (traspasos) for a date range and a selected sales point, fetched through
 * TraspasoPedidoDAO and listed in a RecyclerView. After the view is created, the sales-point
 * spinner is filled asynchronously. Each spinner selection stores the point's id and runs the
 * history query. Picking dates through the chained start and end dialogs runs it again. The query
 * reads fechaInicio, fechaFin and puntoVenta_id as shared state and turns them into JSON with
 * jsonFiltro; its result either becomes the list adapter or fills the error panel. The adapter,
 * dates and id are kept in the saved-instance bundle, so a recreated fragment can reuse the last
 * list.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PersonalVentaDAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.TraspasoPedidoDAO;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Ruta.Adapters.historialTraspasoAdapter;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistorialTraspasoFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TraspasoPedidoDAO traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private PersonalVentaDAO personalVentaDAO = PersonalVentaDAO.getInstance();

    /**
     * anio, mes and dia hold the last chosen date with a 1-based month; they seed both date
     * pickers, which subtract one from the month.
     */
    private int anio;
    private int mes;
    private int dia;
    private int puntoVenta_id;
    private int personalVenta_id;
    private boolean estado = true;
    private Calendar calendar = Calendar.getInstance();

    private BottomSheetBehavior sheetBehavior;
    private RelativeLayout layoutBarraBottomSheetHistorial;
    private AppCompatButton btBarra;

    private SpinnerAdapter spAdapterRutas;
    private Spinner spPuntoVenta;
    private RelativeLayout layoutErrores;
    private TextView txvTituloAdministracion;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private historialTraspasoAdapter historialTraspasoAdapter;

    /* MENSAJES DE ERROR */
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    /**
     * Both strings are sent to the server as year/month/day without zero padding.
     */
    private String fechaInicio, fechaFin;
    private LinearLayout layoutfechas;
    private TextView txtFechaInicio, txtFechaFinal;

    public HistorialTraspasoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the values written by onSaveInstanceState under the same keys; the adapter comes
        // back as a Parcelable.
        if (savedInstanceState != null) {
            historialTraspasoAdapter = savedInstanceState.getParcelable("ADAPTER");
            fechaInicio = savedInstanceState.getString("FECHAINICIO");
            fechaFin = savedInstanceState.getString("FECHAFIN");
            puntoVenta_id = savedInstanceState.getInt("PV");
            dia = savedInstanceState.getInt("DIA");
            mes = savedInstanceState.getInt("MES");
            anio = savedInstanceState.getInt("ANIO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_historial_traspasos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.rcvHistorialTraspasos);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        spPuntoVenta = view.findViewById(R.id.spinnerPuntoVentaHistorial);

        sheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheetHistorialTraspasos));
        btBarra = view.findViewById(R.id.btnAccionBarraInferiorHistorial);
        txvTituloAdministracion = view.findViewById(R.id.txvTituloAdministracion);
        layoutBarraBottomSheetHistorial = view.findViewById(R.id.layoutBarraBottomSheetHistorial);

        layoutfechas = view.findViewById(R.id.layoutfechas);
        txtFechaFinal = view.findViewById(R.id.textvFechaFinalAdministracion);
        txtFechaInicio = view.findViewById(R.id.textvFechaInicialAdministracion);


        // With a restored adapter, the stored date strings are kept and shown as they are;
        // otherwise both ends of the range default to today.
        if (historialTraspasoAdapter != null)
            recyclerView.setAdapter(historialTraspasoAdapter);
        else {
            dia = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is 0-based, so adding one gives a month from 1 to 12.
            mes = calendar.get(Calendar.MONTH) + 1;
            anio = calendar.get(Calendar.YEAR);
            fechaInicio = dia + "/" + mes + "/" + anio;
            fechaFin = dia + "/" + mes + "/" + anio;
        }
        // On a fresh start the labels show day/month/year, and the query strings are rewritten
        // below into year/month/day.
        this.txtFechaInicio.setText(fechaInicio);
        this.txtFechaFinal.setText(fechaFin);

        if (historialTraspasoAdapter == null)
        {
            // Only the fresh case is rewritten, because restored strings were saved in query form.
            fechaInicio =anio + "/" + mes + "/" + dia;
            fechaFin =   anio + "/" + mes + "/" + dia;
        }


        /* set on click listener*/
        layoutBarraBottomSheetHistorial.setOnClickListener(this);
        layoutfechas.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // The spinner adapter arrives asynchronously, and its selection listener is what starts
        // the first history query.
        listarPuntoVenta();

        spPuntoVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View fragmentContenedor, int posicion, long id) {
                // spAdapterRutas is assigned in listarPuntoVenta before the spinner has any item
                // to select, so it is set by the time this runs.
                puntoVenta_id = spAdapterRutas.getItem(posicion).getId();
                listarHistorialTraspasos();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The cast requires the host to be an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Historial traspasos");
        actionBar.setSubtitle("Información de los traspasos entre rutas");
    }

    /* METODO PARA OBTENER SPINNER PUNTO VENTA */
    public void listarPuntoVenta() {
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> puntoVentas) {
                // A null list clears the spinner, so no item is selected and no history query
                // starts.
                if (puntoVentas != null) {
                    spAdapterRutas = new SpinnerAdapter(puntoVentas);
                    spPuntoVenta.setAdapter(spAdapterRutas);
                } else {
                    spPuntoVenta.setAdapter(null);
                }
            }

            // On failure the spinner stays empty and no error panel is shown.
            @Override
            public void consultaFailed(String msg, int codError) {}
        });
    }

    public void listarHistorialTraspasos() {
        // Clearing the list and hiding old errors first leaves the screen empty while the request
        // runs.
        recyclerView.setAdapter(null);
        layoutErrores.setVisibility(View.GONE);
        String jsonEnvio = this.jsonFiltro(fechaInicio, fechaFin, puntoVenta_id);

        traspasoPedidoDAO.historialTraspasos(getContext(), jsonEnvio, new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> traspasos) {
                // The callback can arrive after the fragment is detached; getActivity() is then
                // null and the result is dropped.
                if (getActivity() == null) return;
                // A null list is reported through the error panel with internal code 18.
                if (traspasos != null) {
                    historialTraspasoAdapter = new historialTraspasoAdapter(traspasos, getActivity().getSupportFragmentManager(), "Admin");
                    recyclerView.setAdapter(historialTraspasoAdapter);
                } else mensajeError(18);
            }

            @Override
            public void consultaFailed(String msg, int codigoError) {
                // Shows whatever error code the DAO reports for the failed request.
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Builds an object with the keys fechaInicial, fechaFinal and puntoVenta_id. The object exists
     * before any put, so if a put throws, the method returns the keys added up to that point.
     */
    public String jsonFiltro(String fechaInicial, String fechaFinal, int puntoVentaId) {
        JSONObject jsonless = null;
        try {
            jsonless = new JSONObject();
            jsonless.put("fechaInicial", fechaInicial);
            jsonless.put("fechaFinal", fechaFinal);
            jsonless.put("puntoVenta_id", puntoVentaId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonless.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides both search items of the host menu while this fragment is shown.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    /**
     * Any state other than collapsed (expanded, dragging, settling or hidden) is collapsed, and
     * only collapsed expands. The button icon shows the action the next tap will take.
     */
    private void cambioEstadoBarra() {
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_mas);
            btBarra.setVisibility(View.VISIBLE);
        } else {
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            btBarra.setBackgroundResource(R.drawable.ic_bottom_sheets_mostrar_menos);
            btBarra.setVisibility(View.VISIBLE);
        }
    }

    /**
     * BuscadorErrores maps the code to an icon, title, description and suggested solution, and the
     * raw code is also shown.
     */
    private void mensajeError(int codError) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codError, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(codError + "");
    }

    @Override
    public void onClick(View view) {
        // Only the bottom-sheet bar and the date row register this listener; any other id falls
        // through.
        switch (view.getId()) {
            case R.id.layoutBarraBottomSheetHistorial:
                cambioEstadoBarra();
                break;
            case R.id.layoutfechas:
                DateInicial();
                break;
        }

    }
    /**
     * The dialog opens on anio, mes - 1, dia, because DatePickerDialog expects a 0-based month.
     */
    public void DateInicial() {
        DatePickerDialog fecha = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The local named dia receives the year and ano receives the day. The format
                // prints ano, mes, dia, so day 5 of month 3 shows as 05/03 followed by the
                // four-digit year.
                int dia = datePicker.getYear();
                int mes = datePicker.getMonth() + 1;
                int ano = datePicker.getDayOfMonth();

                // The start date is stored as year/month/day for the query.
                fechaInicio = dia + "/" + mes + "/" + ano;
                txtFechaInicio.setText(String.format("%1$02d/%2$02d/%3$04d", ano, mes, dia));
                // The end-date dialog opens straight after a start date is set. Cancelling the
                // start dialog skips both the end date and the query.
                DateFinal();
                if (!(ano == 0 && mes == 0 && dia == 0)) {
                    // The reassignment puts the year back in anio and the day in dia, so the field
                    // names keep their usual meaning.
                    anio = dia;
                    HistorialTraspasoFragment.this.mes = mes;
                    HistorialTraspasoFragment.this.dia = ano;
                }
            }

        }, anio, mes - 1, dia);
        fecha.show();
        // Taps outside the dialog don't dismiss it; it can still be closed with its own buttons.
        fecha.setCanceledOnTouchOutside(false);
    }
    public void DateFinal() {
        DatePickerDialog fecha = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // Same swap as in the start picker: dia holds the year and ano holds the day.
                int dia = datePicker.getYear();
                int mes = datePicker.getMonth() + 1;
                int ano = datePicker.getDayOfMonth();
                // The end date is stored in the same year/month/day form as fechaInicio.
                fechaFin = dia + "/" + mes + "/" + ano;
                txtFechaFinal.setText(String.format("%1$02d/%2$02d/%3$04d", ano, mes, dia));
                if (!(ano == 0 && mes == 0 && dia == 0)) {
                    anio = dia;
                    HistorialTraspasoFragment.this.mes = mes;
                    HistorialTraspasoFragment.this.dia = ano;
                }
                // Only confirming an end date reruns the query, with the current start, end and
                // sales point.
                listarHistorialTraspasos();
            }

        }, anio, mes - 1, dia);
        fecha.show();
        fecha.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the indicator; no data is reloaded.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate. The adapter is stored as a Parcelable so the
        // list can be reused without a new request.
        outState.putParcelable("ADAPTER", historialTraspasoAdapter);
        outState.putString("FECHAINICIO", fechaInicio);
        outState.putString("FECHAFIN", fechaFin);
        outState.putInt("PV", puntoVenta_id);
        outState.putInt("DIA", dia);
        outState.putInt("MES", mes);
        outState.putInt("ANIO", anio);
    }
}
