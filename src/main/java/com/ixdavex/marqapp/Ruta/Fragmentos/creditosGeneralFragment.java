/*
 * Lists the credits of the sales person's point of sale, showing either the settled ones or the
 * pending ones depending on the option string, with a total in the footer. The option and the
 * PersonalVenta arrive through the arguments. onViewCreated binds the views of
 * fragment_historial_creditos, hides menuPedidos and starts listarCreditos. Each query result is
 * split by remaining debt into two lists held in fields, and only the list that matches the option
 * goes to a creditosGeneralAdapter, whose totals fill the footer. Failures and null results fill
 * the error panel, and a swipe refresh repeats the whole query.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.CreditoDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Ruta.Adapters.creditosGeneralAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class creditosGeneralFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout menuPedidos;
    private SwipeRefreshLayout swrPedidosAdministracion;
    private RecyclerView rcvPedidosAdministracion;
    private creditosGeneralAdapter adapter;
    private TextView tituloError, descripcionError, solucionError, codigoError, textoTotal, txtvTotal;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;
    /**
     * Groups thousands and keeps at most two decimals; in a locale with comma grouping and dot
     * decimals, 1234.567 formats as "1,234.57" and 1234.5 as "1,234.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    /**
     * Only compared with "Liquidados"; any other value selects the pending list, and it must be
     * non-null once a non-null result arrives.
     */
    private String opcionCredito;
    /**
     * Both lists are filled from the same query and reused on every refresh.
     */
    private List<Credito> listaPendientes = new ArrayList<>();
    private List<Credito> listaLiquidados = new ArrayList<>();
    /**
     * Required: listarCreditos reads getPuntoVenta().getId() from it.
     */
    private PersonalVenta personalVenta;

    /**
     * The option and the PersonalVenta travel in the arguments so onCreate can read them back,
     * including after the system recreates the fragment.
     */
    public static creditosGeneralFragment getInstance(String opcion, PersonalVenta personalVenta) {
        creditosGeneralFragment instance = new creditosGeneralFragment();

        Bundle bundle = new Bundle();
        bundle.putString("OPCION", opcion);
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            opcionCredito = getArguments().getString("OPCION");
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_historial_creditos, container, false);

        return vista;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        menuPedidos = (LinearLayout) view.findViewById(R.id.menuPedidos);
        swrPedidosAdministracion = (SwipeRefreshLayout) view.findViewById(R.id.swrPedidosAdministracion);
        rcvPedidosAdministracion = (RecyclerView) view.findViewById(R.id.rcvPedidosAdministracion);
        txtvTotal = (TextView) view.findViewById(R.id.txtvTotal);
        textoTotal = (TextView) view.findViewById(R.id.textoTotal);

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        menuPedidos.setVisibility(View.GONE);

        listarCreditos();

        swrPedidosAdministracion.setOnRefreshListener(this);
    }

    /**
     * Drops the old adapter and both lists and hides the error panel before querying, so a refresh
     * shows an empty list until the new result arrives.
     */
    public void listarCreditos() {
        adapter = null;
        listaLiquidados.clear();
        listaPendientes.clear();
        layoutErrores.setVisibility(View.GONE);

        rcvPedidosAdministracion.setAdapter(null);

        CreditoDAO.getInstance().listarCreditosGeneral(getContext(), personalVenta.getPuntoVenta().getId(), new DAO.OnResultadoListaConsulta<Credito>() {
            @Override
            public void consultaSuccess(List<Credito> lista) {
                // Checked before the null test, so a detached fragment shows neither the list nor
                // the error panel.
                if (getActivity() == null) {
                    return;
                }
                if (lista != null) {
                    // Cleared again here so that each response rebuilds the lists from scratch,
                    // even if a second response arrives after the first.
                    listaLiquidados.clear();
                    listaPendientes.clear();

                    // Los créditos sin adeudo se consideran liquidados
                    for (int i = 0; i < lista.size(); i++) {

                        // Exact comparison with 0: adeudos of 0, 150 and 0 give two settled
                        // credits and one pending, and any non-zero value counts as pending.
                        if (lista.get(i).getAdeudo() == 0) {

                            listaLiquidados.add(lista.get(i));

                        } else {

                            listaPendientes.add(lista.get(i));

                        }
                    }

                    // The adapter also receives opcionCredito, and its totals below are taken over
                    // the list chosen here.
                    if (opcionCredito.equals("Liquidados")) {
                        adapter = new creditosGeneralAdapter(listaLiquidados, getActivity().getSupportFragmentManager(), personalVenta, opcionCredito);
                    } else {
                        adapter = new creditosGeneralAdapter(listaPendientes, getActivity().getSupportFragmentManager(), personalVenta, opcionCredito);
                    }

                    rcvPedidosAdministracion.setAdapter(adapter);
                    rcvPedidosAdministracion.setLayoutManager(new GridLayoutManager(getContext(), 1));

                    /**
                     * Los totales se calculan por separado para el caso de los creditos
                     * pendientes y liquidados, respectivamente.
                     * */
                    if (!opcionCredito.equals("Liquidados")) {

                        textoTotal.setText("Total Adeudo:");
                        txtvTotal.setText("$" + decimalFormat.format(adapter.totalCreditos()));

                    } else {
                        textoTotal.setText("Total Abonos:");
                        txtvTotal.setText("$" + decimalFormat.format(adapter.totalAbonos()));
                    }
                } else {
                    // A null list gives error 18, while an empty list gives an empty adapter and a
                    // total over no rows.
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                // Only the error panel changes here, so the total labels keep the text from the
                // last successful load.
                mensajeError(codigoError);

            }
        });

    }

    /**
     * The parameter shadows the codigoError field, hence this.codigoError; BuscadorErrores
     * supplies the icon, title, description and solution for the code.
     */
    private void mensajeError(int codigoError) {
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText(codigoError + "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Both search items must exist in the activity's menu, since they are used without a null
        // check.
        MenuItem buscarNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem buscar = menu.findItem(R.id.itemBuscar);
        buscarNormal.setVisible(false);
        buscar.setVisible(false);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off first, because listarCreditos clears the list itself and shows
        // no progress of its own.
        swrPedidosAdministracion.setRefreshing(false);
        listarCreditos();
    }
}
