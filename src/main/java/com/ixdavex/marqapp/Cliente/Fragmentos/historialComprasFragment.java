/*
 * Shows a client's purchase report for a date range, loading it through ReporteDAO into a
 * one-column RecyclerView and showing an error panel when the query fails or returns no list. The
 * range starts as the last seven days up to today. Tapping the date row opens a start-date picker,
 * which chains into an end-date picker whose confirmation reloads the list. fechaInicio and
 * fechaFin hold the query strings, while anio, mes and dia hold the date the pickers open on.
 * Pull-to-refresh reruns the query with the current range.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Cliente.Adapters.historialComprasAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.ReporteDAO;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own refresh and click listener, so onViewCreated wires both the swipe layout and the
 * date row back to this instance.
 */
public class historialComprasFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    private RecyclerView rcvVentasCliente;
    /**
     * Read from the "CLIENTE_ID" argument in onCreate; it stays 0 if the fragment was created
     * without arguments.
     */
    private int cliente_id;
    private historialComprasAdapter adapter;
    //DatePickerDialog
    private LinearLayout layoutfechas;
    private TextView textvFechaInicial, textvFechaFinal;
    private Calendar calendar = Calendar.getInstance();
    /**
     * These are the query dates in unpadded year/month/day form, sent to reporteVentasCliente; the
     * on-screen labels use padded day/month/year instead.
     */
    private String fechaInicio, fechaFin;
    private SwipeRefreshLayout swrPedidosAdministracion;

    /**
     * mes and mesPast are one-based (January is 1), unlike Calendar.MONTH; anio, mes and dia are
     * also the date both pickers open on, and each picker selection overwrites them.
     */
    private int anio, mes, dia, anioPast, diaPast, mesPast;
    //Referencias a los errores
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    /**
     * Stores the client id in the arguments bundle so it survives fragment recreation and is read
     * back in onCreate.
     */
    public static historialComprasFragment getInstance(int cliente_id) {
        historialComprasFragment fragment = new historialComprasFragment();
        Bundle args = new Bundle();
        args.putInt("CLIENTE_ID", cliente_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cliente_id = getArguments().getInt("CLIENTE_ID");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle args) {
        //Linkear con el layout donde estan los RecyclerView.
        return inflater.inflate(R.layout.fragment_reporte_ventas_cliente, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle args) {
        super.onViewCreated(view, args);

        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity with a support action bar, or the cast or setTitle
        // throws.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Mis compras");
        actionBar.setSubtitle("Detalles de las compras realizadas");


        dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 1 is added here, and the pickers subtract it again when
        // opened.
        mes = calendar.get(Calendar.MONTH)+1;
        anio = calendar.get(Calendar.YEAR);


        Calendar calendarPast = Calendar.getInstance();
        // Calendar rolls month and year as needed; for example, the 3rd of a month that follows a
        // 30-day month goes back to the 26th of that earlier month.
        calendarPast.add(Calendar.DAY_OF_MONTH, -7);
        calendarPast.add(Calendar.MONTH, -0);
        calendarPast.add(Calendar.YEAR, 0);
        diaPast = calendarPast.get(calendarPast.DAY_OF_MONTH);
        mesPast = calendarPast.get(calendarPast.MONTH)+1;
        anioPast = calendarPast.get(calendarPast.YEAR);

        // Without padding, day 5 of month 3 becomes "year/3/5" in the query, while the label shows
        // "05/03/year".
        fechaFin = anio + "/"+ mes + "/"+ dia;
        fechaInicio = anioPast + "/"+ mesPast + "/" + (diaPast);

        swrPedidosAdministracion = (SwipeRefreshLayout)view.findViewById(R.id.swrPedidosAdministracion);
        rcvVentasCliente = (RecyclerView)view.findViewById(R.id.rcvVentasCliente);
        layoutfechas = (LinearLayout)view.findViewById(R.id.layoutfechas);
        textvFechaInicial = (TextView)view.findViewById(R.id.textvFechaInicial);
        textvFechaFinal = (TextView)view.findViewById(R.id.textvFechaFinal);
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView)view.findViewById(R.id.imgIconoError);
        textvFechaInicial.setText(String.format("%1$02d/%2$02d/%3$04d", diaPast, mesPast, anioPast));
        textvFechaFinal.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes, anio));
        listarCompras();
        swrPedidosAdministracion.setOnRefreshListener(this);
        layoutfechas.setOnClickListener(this);
    }


    /**
     * Clears the adapter and hides the error panel before querying, so stale rows or an old error
     * do not stay visible while the request is pending; the result arrives through the callback.
     */
    public void listarCompras(){
        rcvVentasCliente.setAdapter(null);
        layoutErrores.setVisibility(View.GONE);
        ReporteDAO.getInstance().reporteVentasCliente(getContext(), cliente_id, fechaInicio, fechaFin, new DAO.OnResultadoListaConsulta<Reporte>() {
            @Override
            public void consultaSuccess(List<Reporte> lista) {

                // The callback can arrive after the fragment is detached, and without an activity
                // there is nothing to update, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (lista != null) {
                    // The check above returns once the fragment is detached, so getActivity() is
                    // not null here.
                    adapter = new historialComprasAdapter(lista, getActivity().getSupportFragmentManager());
                    rcvVentasCliente.setAdapter(adapter);
                    // A one-column grid stacks the rows as a single list; a new layout manager is
                    // installed on every successful load.
                    rcvVentasCliente.setLayoutManager(new GridLayoutManager(getContext(), 1));
                } else {
                    //No hay elementos
                    mensajeError(18);
                }

            }

            // Shows the DAO's code in the error panel; the list stays empty because the adapter
            // was cleared before the query.
            @Override
            public void consultaFailed(String mensaje, int codigo) {
                //Error
                mensajeError(codigo);
            }
        });
    }

    /**
     * Opens the start-date picker on the date in anio/mes/dia; confirming stores fechaInicio,
     * updates its label and immediately opens the end-date picker.
     */
    public void DateInicial() {


        final DatePickerDialog datePickerDialog =  new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Reads the picker directly and converts its zero-based month to one-based,
                // replacing the callback arguments.
                year = view.getYear();
                monthOfYear = view.getMonth()+1;
                dayOfMonth = view.getDayOfMonth();
                fechaInicio = year+"/"+monthOfYear+"/"+dayOfMonth;



                textvFechaInicial.setText((String.format("%1$02d/%2$02d/%3$04d", dayOfMonth, monthOfYear, year)));
                // DateFinal is called before anio, mes and dia are updated below, so the end-date
                // picker opens on the previously stored date rather than the start date just
                // chosen.
                DateFinal();





                if (dayOfMonth != 0 || monthOfYear != 0 || year != 0) {
                    // From here anio/mes/dia hold the chosen start date; if the end picker is then
                    // dismissed, fechaInicio has changed but no reload happens until a refresh.
                    anio = year;
                    mes = monthOfYear ;
                    dia = dayOfMonth;
                }

            }
        }, anio, mes - 1, dia);

        datePickerDialog.show();
        // A stray tap outside the dialog cannot close it.
        datePickerDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Opens the end-date picker; confirming stores fechaFin, updates its label and reloads the
     * purchases. The range is passed to the query exactly as chosen, even if the end comes before
     * the start.
     */
    public void DateFinal() {


        final DatePickerDialog datePickerDialog =  new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                year = view.getYear();
                monthOfYear = view.getMonth()+1;
                dayOfMonth = view.getDayOfMonth();
                fechaFin = year+"/"+monthOfYear+"/"+dayOfMonth;
                textvFechaFinal.setText((String.format("%1$02d/%2$02d/%3$04d",
                        dayOfMonth, monthOfYear, year)));









                if (dayOfMonth != 0 || monthOfYear != 0 || year != 0) {
                    anio = year;
                    mes = monthOfYear ;
                    dia = dayOfMonth;
                }
                // The only reload in the picker flow, so a new range takes effect only after both
                // pickers are confirmed.
                listarCompras();

            }
        }, anio, mes - 1, dia);

        datePickerDialog.show();
        datePickerDialog.setCanceledOnTouchOutside(false);

    }
    /**
     * Configuracion de Error generado.
     * @param statusCode
     */
    private void mensajeError(int statusCode){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorThird = new BuscadorErrores();
        buscadorThird.erroresInternos(statusCode, "");
        iconoError.setImageResource(buscadorThird.error.getIconoError());
        tituloError.setText(buscadorThird.error.getTitulo());
        descripcionError.setText(buscadorThird.error.getDescripcion());
        solucionError.setText(buscadorThird.error.getSolucion());
        codigoError.setText(statusCode+"");
    }
    /**
     * Hides both search items on this screen; findItem returns null for an absent item, so the
     * host's menu must define itemBuscar and itemBuscarNormal.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItemBuscador = menu.findItem(R.id.itemBuscar);
        MenuItem menuItemBusquedaNormal = menu.findItem(R.id.itemBuscarNormal);
        menuItemBuscador.setVisible(false);
        menuItemBusquedaNormal.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once rather than when the query finishes; the list is simply empty
        // until the new result arrives.
        swrPedidosAdministracion.setRefreshing(false);
        listarCompras();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layoutfechas:
                DateInicial();
                break;
        }
    }

}
