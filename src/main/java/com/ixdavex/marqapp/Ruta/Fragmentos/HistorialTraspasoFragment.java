/*
 * Shows the transfer history for the sales point of the PersonalVenta passed to getInstance,
 * within a chosen date range. onViewCreated starts the range at today, binds the views and calls
 * listarHistorialTraspasos. That method sends the range and the sales point id as JSON to
 * TraspasoPedidoDAO, and its callback fills the RecyclerView or the error panel. Tapping the dates
 * layout opens a start-date dialog, whose choice leads into an end-date dialog, and only the end
 * choice reruns the query. fechaInicio and fechaFin hold year/month/day for the query, while the
 * two TextViews show day/month/year.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.TraspasoPedidoDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Ruta.Adapters.historialTraspasoAdapter;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistorialTraspasoFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Every history query in listarHistorialTraspasos goes through this DAO, and its callback
     * returns either a list or a failure code.
     */
    private TraspasoPedidoDAO traspasoPedidoDAO = TraspasoPedidoDAO.getInstance();
    private historialTraspasoAdapter historialTraspasoAdapter;
    private PersonalVenta personalVenta;
    private RecyclerView recyclerView;
    private Spinner spPuntoVenta;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtFechaInicio, txtFechaFinal;
    /**
     * Query bounds in unpadded year/month/day form, which jsonFiltro sends exactly as given.
     */
    private String fechaFin, fechaInicio;
    private LinearLayout layoutfechas;
    /**
     * Last date taken from a picker, with the month kept 1-based; both dialogs open at this date,
     * so they subtract 1 from mes again.
     */
    private int anio, mes, dia;
    private Calendar calendar = Calendar.getInstance();
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, codigoError, solucionError;
    private ImageView iconoError;


    /**
     * Stores the PersonalVenta under the PERSONALVENTA key so onCreate can read it back, including
     * after the fragment is recreated; jsonFiltro later needs its sales point id.
     */
    public static HistorialTraspasoFragment getInstance(PersonalVenta personalVenta){
        HistorialTraspasoFragment fragment =  new HistorialTraspasoFragment();
        Bundle parametro = new Bundle();
        parametro.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(parametro);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments personalVenta stays null, and jsonFiltro dereferences it, so create
        // this fragment through getInstance.
        if (getArguments()!=null){
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reporte_ventas_cliente, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Calendar.MONTH is 0-based, hence the +1: month index 2 with day 5 gives mes 3 and dia 5.
        dia = calendar.get(Calendar.DAY_OF_MONTH);
        mes = calendar.get(Calendar.MONTH)+1;
        anio = calendar.get(Calendar.YEAR);

        // These first strings only feed the labels, in unpadded day/month/year form such as 5/3
        // followed by the year; they are replaced with the query form right after the labels are
        // set.
        fechaInicio = dia +"/"+ mes +"/"+ anio;
        fechaFin = dia +"/"+ mes + "/" + anio;

        recyclerView = view.findViewById(R.id.rcvVentasCliente);
        swipeRefreshLayout = view.findViewById(R.id.swrPedidosAdministracion);
        spPuntoVenta = view.findViewById(R.id.spinnerPuntoVentaHistorial);
        layoutfechas = view.findViewById(R.id.layoutFechas);
        txtFechaFinal = view.findViewById(R.id.textvFechaFinal);
        txtFechaInicio = view.findViewById(R.id.textvFechaInicial);
        txtFechaInicio.setText(fechaInicio);
        txtFechaFinal.setText(fechaFin);
        // Rewritten to year/month/day for the server filter, while the labels keep the day-first
        // text.
        fechaInicio = anio +"/"+ mes +"/"+ dia;
        fechaFin = anio +"/"+ mes +"/"+ dia;

        layoutfechas.setOnClickListener(HistorialTraspasoFragment.this);
        swipeRefreshLayout.setOnRefreshListener(HistorialTraspasoFragment.this);

        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        // The layout manager is set before the query runs because the callback only swaps
        // adapters.
        listarHistorialTraspasos();

        // Requires the host to be an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Traspasos");
        actionBar.setSubtitle("Historial de traspasos");
    }

    /**
     * Clears the list and hides any earlier error before each query, so old rows or messages don't
     * stay on screen while the request is pending.
     */
    public void listarHistorialTraspasos(){

        recyclerView.setAdapter(null);
        layoutErrores.setVisibility(View.GONE);
        String jsonFiltro = jsonFiltro(fechaInicio,fechaFin);

        traspasoPedidoDAO.historialTraspasos(getContext(), jsonFiltro, new DAO.OnResultadoListaConsulta<TraspasoPedido>() {
            @Override
            public void consultaSuccess(List<TraspasoPedido> respuesta) {

                // The reply can arrive after the fragment has detached, when getActivity() is null
                // and no fragment manager can be passed to the adapter, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (respuesta != null){

                    historialTraspasoAdapter = new historialTraspasoAdapter(respuesta,getActivity().getSupportFragmentManager(),"Ruta");
                    recyclerView.setAdapter(historialTraspasoAdapter);

                }else {
                    // A null list is treated as a failure and shows internal error 18.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigoError) {
                mensajeError(codigoError);
            }
        });

    }

    /**
     * Builds the request body with the keys fechaInicial, fechaFinal and puntoVenta_id, passing
     * the dates through unchanged; if a put throws, the stack trace is printed and whatever was
     * added before it is still serialized.
     */
    public String jsonFiltro(String fechaInico, String fechaFin){

        JSONObject jsonFiltro = null;

        try {
            jsonFiltro = new JSONObject();

            jsonFiltro.put("fechaInicial",fechaInico);
            jsonFiltro.put("fechaFinal",fechaFin);
            jsonFiltro.put("puntoVenta_id",personalVenta.getPuntoVenta().getId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonFiltro.toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem itemBusqueda = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscaNormal = menu.findItem(R.id.itemBuscarNormal);

        itemBusqueda.setVisible(false);
        itemBuscaNormal.setVisible(false);
    }

    /**
     * buscadorErrores.erroresInternos sets buscadorErrores.error for the given code, and its icon,
     * title, description and fix are then copied into the panel, with the raw code shown as
     * decimal text.
     */
    private void mensajeError(int error){

        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(error,"");
        iconoError.setImageResource (buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(""+error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layoutFechas:
                DateInicial();
                break;
        }
    }

    /**
     * Start of the range selection; the dialog opens at the stored anio/mes/dia, with mes
     * converted back to 0-based.
     */
    public void DateInicial(){

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                int anio = view.getYear();
                int mes = view.getMonth() + 1;
                int dia = view.getDayOfMonth();

                // The query form is unpadded and the label is padded: day 5 of month 3 shows as
                // 05/03 followed by the four-digit year.
                fechaInicio = anio +"/"+ mes +"/"+ dia;
                txtFechaInicio.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes, anio));
                // DateFinal reads the fields before they are updated below, so the end-date dialog
                // opens at the previously stored date, not at the start date just chosen.
                DateFinal();

                // mes is at least 1 here, so this test always passes and the fields take the
                // picked date.
                if(anio != 0 || mes != 0|| dia != 0){

                    HistorialTraspasoFragment.this.anio = anio;
                    HistorialTraspasoFragment.this.mes = mes ;
                    HistorialTraspasoFragment.this.dia = dia;
                }
            }
        };

        DatePickerDialog datePickerDialog =  new DatePickerDialog(getContext(), listener , anio, mes - 1, dia);
        datePickerDialog.show();
        // If the start dialog is cancelled, fechaInicio and the labels stay as they are and no end
        // dialog opens.
        datePickerDialog.setCanceledOnTouchOutside(false);
    }

    public void DateFinal(){

        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                int anio = view.getYear();
                int mes = view.getMonth() + 1;
                int dia = view.getDayOfMonth();

                fechaFin = anio +"/"+ mes +"/"+ dia;
                txtFechaFinal.setText(String.format("%1$02d/%2$02d/%3$04d", dia, mes, anio));


                if(anio != 0 || mes != 0|| dia != 0){

                    HistorialTraspasoFragment.this.anio = anio;
                    HistorialTraspasoFragment.this.mes = mes ;
                    HistorialTraspasoFragment.this.dia = dia;
                }

                // Only the end choice reruns the query, so after a start date is picked the list
                // still shows the old range until an end date is set.
                listarHistorialTraspasos();
            }
        };

        DatePickerDialog datePickerDialog =  new DatePickerDialog(getContext(), listener , anio, mes - 1, dia);
        datePickerDialog.show();
        datePickerDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner; the list is reloaded through the date dialogs,
        // not here.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current adapter as a Parcelable, which is null before the first successful
        // query; nothing in this fragment reads it back.
        outState.putParcelable("ADAPTER", historialTraspasoAdapter);
    }
}
