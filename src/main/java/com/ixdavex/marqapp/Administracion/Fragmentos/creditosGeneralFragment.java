/*
 * Lists the credits of a chosen point of sale, splits them into settled ones (no remaining debt)
 * and pending ones, and shows one group with a currency total. getInstance stores an option
 * string: "Liquidados" selects the settled group and any other value selects the pending group.
 * onViewCreated loads the points of sale into the spinner, and each spinner selection stores the
 * chosen id and calls listarCreditos, so credits are loaded through that selection and not
 * directly from onViewCreated. Query failures and null results fill a shared error panel, and a
 * swipe refresh repeats the credit query for the current point of sale.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.SpinnerAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.creditosGeneralAdapter;
import com.ixdavex.marqapp.DAO.CreditoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class creditosGeneralFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private LinearLayout menuPedidos;
    private Spinner spinnerPuntoVenta;
    private SwipeRefreshLayout swrPedidosAdministracion;
    private RecyclerView rcvPedidosAdministracion;
    private TextView txtvTotal, tituloError, descripcionError, solucionError, codigoError, textoTotal;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    /**
     * Id of the point of sale picked in the spinner; it is 0 until the first selection arrives,
     * and listarCreditos sends whatever value it holds.
     */
    private int puntoVentaID;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Groups thousands and keeps at most two decimals, for example 1234.5 becomes "1,234.5" and
     * 1000 becomes "1,000"; the dollar sign is prepended where the total is set.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    /**
     * The two lists are reused across loads and handed to the adapter, so they are cleared instead
     * of replaced.
     */
    private List<Credito> listaPendientes = new ArrayList<>();
    private List<Credito> listaLiquidados = new ArrayList<>();
    private creditosGeneralAdapter adapter;
    /**
     * "Liquidados" picks the settled list and the abonos total; any other text picks the pending
     * list and the credits total.
     */
    private String opcionCredito;
    public creditosGeneralFragment() {
        // Required empty public constructor
    }

    public static creditosGeneralFragment getInstance(String valor){
        creditosGeneralFragment opcion = new creditosGeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putString("OPCION", valor);
        opcion.setArguments(bundle);
        return opcion;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            opcionCredito = getArguments().getString("OPCION");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historial_creditos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        menuPedidos = (LinearLayout) view.findViewById(R.id.menuPedidos);
        spinnerPuntoVenta = (Spinner) view.findViewById(R.id.spinnerPuntoVenta);
        swrPedidosAdministracion = (SwipeRefreshLayout) view.findViewById(R.id.swrPedidosAdministracion);
        rcvPedidosAdministracion = (RecyclerView) view.findViewById(R.id.rcvPedidosAdministracion);
        txtvTotal = (TextView) view.findViewById(R.id.txtvTotal);
        textoTotal = (TextView) view.findViewById(R.id.textoTotal);
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        listarPuntoVenta();
        spinnerPuntoVenta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the spinner adapter's item at the selected position, so
                // selections only occur once listarPuntoVenta has installed that adapter.
                puntoVentaID =  spinnerAdapter.getItem(position).getId();
                listarCreditos();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A pull to refresh reloads credits for the point of sale currently stored in
        // puntoVentaID.
        swrPedidosAdministracion.setOnRefreshListener(this);
    }

    /**
     * Fills the spinner with points of sale; on a null list or a failure the spinner keeps its
     * previous contents and no error panel is shown.
     */
    public void listarPuntoVenta(){
        PuntoVentaDAO.getInstance().listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista!=null){
                    spinnerAdapter = new SpinnerAdapter(lista);
                    spinnerPuntoVenta.setAdapter(spinnerAdapter);
                }
            }

            @Override
            public void consultaFailed(String error, int numError) {

            }
        });
    }

    public void listarCreditos(){
        // Both lists are cleared again when a result arrives, so overlapping loads do not append
        // the same credits twice.
        adapter = null;
        layoutErrores.setVisibility(View.GONE);
        // The adapter is detached before the lists are cleared, so the RecyclerView does not keep
        // showing lists that are being emptied.
        rcvPedidosAdministracion.setAdapter(null);
        listaLiquidados.clear();
        listaPendientes.clear();

        CreditoDAO.getInstance().listarCreditosGeneral(getContext(), puntoVentaID, new DAO.OnResultadoListaConsulta<Credito>() {
            @Override
            public void consultaSuccess(List<Credito> lista) {
                // A result that arrives after the fragment has left its activity is dropped, since
                // building the adapter needs the activity's fragment manager.
                if (getActivity() == null) {
                    return;
                }
                if (lista!=null){
                    listaLiquidados.clear();
                    listaPendientes.clear();
                    for (int i=0; i<lista.size(); i++){
                        // Only an adeudo of exactly 0 counts as settled; any other value,
                        // including a negative one, goes to pending. For adeudos 0, 150 and 0 the
                        // split is two settled and one pending.
                        if (lista.get(i).getAdeudo() == 0){
                            listaLiquidados.add(lista.get(i));
                        }
                        else {
                            listaPendientes.add(lista.get(i));
                        }
                    }

                    if (opcionCredito.equals("Liquidados")) {
                        adapter = new creditosGeneralAdapter(listaLiquidados, getActivity().getSupportFragmentManager(), opcionCredito);
                    }else {
                        adapter = new creditosGeneralAdapter(listaPendientes, getActivity().getSupportFragmentManager(), opcionCredito);
                    }
                    rcvPedidosAdministracion.setAdapter(adapter);
                    // The one-column layout manager is set again on every successful load, after
                    // the adapter.
                    rcvPedidosAdministracion.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    // The total follows the same option as the list: pending credits show
                    // totalCreditos and settled ones show totalAbonos, for example "$1,234.5".
                    if (!opcionCredito.equals("Liquidados")){
                        txtvTotal.setText("$"+decimalFormat.format(adapter.totalCreditos()));
                    }else{
                        txtvTotal.setText("$"+decimalFormat.format(adapter.totalAbonos()));
                    }
                }else{
                    // A null list is reported as internal code 18 through the same panel as a
                    // failure.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int numError) {
                mensajeError(numError);
            }
        });
    }

    /**
     * Fills the error panel from BuscadorErrores: after erroresInternos runs for the code, its
     * error field supplies icon, title, description and solution, and the code is printed as text.
     */
    private void mensajeError(int code){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(code, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText(code+"");
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        // Both search items are hidden on this screen; the fragment inflates no menu itself, so
        // they come from the menu already being built.
        itemBuscarNormal.setVisible(false);
        itemBuscar.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The indicator is dismissed at once instead of when the query returns.
        swrPedidosAdministracion.setRefreshing(false);
        listarCreditos();
    }
}
