/*
 * Shows consignment clients for a point of sale, loaded through VendedorDAO, with their count and
 * the sum of their current limits as money. onViewCreated binds the views, starts consultaPV to
 * fill spinnerAdapter with points of sale, builds the progress dialog, loads "General", then sets
 * the action bar titles and tells the host's bottom bar. The floating button opens the dialog from
 * mostrarPuntoVenta, and picking an entry runs listarVendedores again with that name.
 * listarVendedores resets adapter and totalConsignacion before each request, and the callback
 * refills them along with list and total. onSaveInstanceState saves the shown count, and onStop
 * and onDestroy run LimpiarMemoria.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.SpinnerNegroAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.VendedorAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClientesConsignacionFragment extends Fragment implements View.OnClickListener
{
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    private RecyclerView recyclerView;
    private VendedorAdapter adapter;
    private FloatingActionButton floatingActionButton;

    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private String nombrePV;
    private TextView txtTotalCliente, txtTotalConsignacion;

    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;
    private CrearProgressDialog progressDialog;
    private ProgressDialog dialogoProgreso;
    private ArrayList<View> grupView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last non-empty result; totalConsignacion is its running sum, rebuilt on each load.
     */
    List<Vendedor> list;
    double totalConsignacion = 0;
    private int total;
    private SpinnerNegroAdapter spinnerAdapter;
    private PersonalVenta personalVenta;

    /**
     * Grouped digits with at least one integer digit and exactly two decimals; with English
     * symbols 1234.5 becomes "1,234.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public static ClientesConsignacionFragment getInstance()
    {
        return new ClientesConsignacionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //VERIFICAMOS SI HAY UN CAMBIO EN LA ORIENTACION DE LA PANTALLA
        if(savedInstanceState != null)
        {
            // Whatever is restored here is overwritten by the reload onViewCreated starts:
            // listarVendedores sets adapter to null at once, and a non-empty result replaces
            // total.
            adapter = savedInstanceState.getParcelable("ADAPTER");
            total = savedInstanceState.getInt("TOTAL");
        }

        try
        {
            // The host must implement OnListenBarraInferior; a failed cast is only logged, leaving
            // the field null.
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);
        floatingActionButton.setImageResource(R.drawable.ic_personal_venta_administracion);

        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotalCliente = (TextView) view.findViewById(R.id.txtTotalCliente);
        txtTotalConsignacion = (TextView) view.findViewById(R.id.txtvTotalConsignacion);
        // Placeholder totals shown until the first load returns.
        txtTotalCliente.setText("0");
        txtTotalConsignacion.setText("$ 0.00");

        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; the list reloads only through the point-of-sale dialog.
        swipeRefreshLayout.setEnabled(false);

        // Runs in the background; spinnerAdapter is set only when this request returns a non-null
        // list.
        consultaPV();
        progressDialog = new CrearProgressDialog();
        // The dialog must exist before listarVendedores below, which shows it.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());
        // The first load uses "General" as the point-of-sale name.
        listarVendedores("General");
        floatingActionButton.setOnClickListener(this);

        //CAMBIAMOS EL TITULO Y SUBTITULO DEL ACTIONBAR
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Clientes de Consignación");
        actionBar.setSubtitle("Información de los clientes");

        grupView = new ArrayList<>();
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    private void listarVendedores(String puntoVenta)
    {
        // Resetting the sum keeps a reload from adding onto the previous total.
        adapter = null;
        totalConsignacion = 0;

        dialogoProgreso.show();
        vendedorDAO.listarVendedores(getContext(), puntoVenta, new DAO.OnResultadoListaConsulta<Vendedor>()
        {
            @Override
            public void consultaSuccess(List<Vendedor> list)
            {
                dialogoProgreso.dismiss();
                if(getActivity() == null)
                {
                    return;
                }
                if(list != null)
                {
                    if(list.size() > 0)
                    {
                        layoutErrores.setVisibility(View.GONE);
                        total = list.size();
                        txtTotalCliente.setText(String.valueOf(list.size()));
                        adapter = new VendedorAdapter(list, getActivity().getSupportFragmentManager());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

                        //TRABAJAMOS CON LOS TOTALES
                        ClientesConsignacionFragment.this.list = list;
                        for(int i=0; i<ClientesConsignacionFragment.this.list.size(); i++)
                        {
                            // For example, limits of 1500 and 250.75 sum to 1750.75, shown as "$
                            // 1,750.75".
                            totalConsignacion = totalConsignacion+ClientesConsignacionFragment.this.list.get(i).getLimiteActual();
                        }
                        txtTotalConsignacion.setText("$ "+decimalFormat.format(totalConsignacion));
                    }
                    else
                    {
                        // An empty list clears both totals and the rows and shows internal error
                        // 35.
                        txtTotalCliente.setText("0");
                        txtTotalConsignacion.setText("$ 0.00");
                        recyclerView.setAdapter(null);
                        mensajeError(35);
                    }
                }
                else
                {
                    // A null list resets the count and rows but leaves the consignment total text
                    // as it was.
                    txtTotalCliente.setText("0");
                    recyclerView.setAdapter(null);
                    mensajeError(35);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo)
            {
                dialogoProgreso.dismiss();
                // The DAO's code is looked up among internal errors; the message text is not
                // shown.
                mensajeError(codigo);
            }
        });
    }

    /**
     * Loads the points of sale for the chooser dialog; a failure is ignored, so spinnerAdapter
     * keeps its previous value.
     */
    public void consultaPV()
    {
        PuntoVentaDAO.getInstance().listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>()
        {
            @Override
            public void consultaSuccess(List<spinnerModelo> list)
            {
                final List<spinnerModelo> lista = list;
                if(lista != null)
                {
                    spinnerAdapter = new SpinnerNegroAdapter(list);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo)
            {

            }
        });
    }

    /**
     * Builds a new dialog on each call from the current spinnerAdapter; tapping row i reads that
     * entry's name, keeps it in nombrePV and reloads the list for it.
     */
    public AlertDialog mostrarPuntoVenta()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción");
        builder.setAdapter(spinnerAdapter, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                nombrePV = spinnerAdapter.getItem(i).getNombre();
                listarVendedores(nombrePV);
            }
        });

        // The font tag makes the Cancel label red.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Unlike the load callbacks, always treats the code as an internal error.
     */
    public void mensajeError(int codigo)
    {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();

        buscadorErrores.erroresInternos(codigo, "");
        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        // Appending "" turns the int into text, because setText(int) would treat it as a resource
        // id.
        codigoError.setText(codigo + "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View view)
    {
        // Only the floating button is wired to this listener; it opens the point-of-sale chooser.
        switch (view.getId())
        {
            case R.id.floatingConsignacion:
                mostrarPuntoVenta().show();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Parsing is safe here only because the label is set only from list.size() or "0", so it
        // always holds plain digits.
        outState.putInt("TOTAL", Integer.parseInt(txtTotalCliente.getText().toString()));
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Runs LimpiarMemoria with the current context on both stop and destroy.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
