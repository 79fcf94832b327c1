/*
 * Lists the sellers (Vendedor) of a point of sale in a RecyclerView. It starts with the "General"
 * filter and reloads when a point of sale is picked in a dialog opened by the floating button.
 * onViewCreated wires the views and starts the background point-of-sale load that builds
 * spinnerAdapter. It then builds the progress dialog and calls listarVendedores, whose callbacks
 * either fill the list and count or show the error panel through mensajeError. The count shown in
 * txtTotal is saved and restored across recreation under "TOTAL".
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

import com.ixdavex.marqapp.Consignacion.Adapters.SpinnerNegroAdapter;
import com.ixdavex.marqapp.Consignacion.Adapters.VendedorAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.DAO.VendedorDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.CrearProgressDialog;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;
import java.util.List;

public class ClientesConsignacionFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog dialogoProgreso;
    private FloatingActionButton floatingActionButton;
    //Widgets
    private RecyclerView recyclerView;
    private VendedorAdapter adapter;
    private VendedorDAO vendedorDAO = VendedorDAO.getInstance();
    private PersonalVenta personalVenta;
    private SpinnerNegroAdapter spinnerAdapter;
    private TextView txtTotal;
    /**
     * Last point of sale picked in the dialog; listarVendedores takes a parameter of the same
     * name, which shadows this field inside that method.
     */
    private String nombrePV;
    /**
     * Number of sellers last loaded; set only when a load returns a non-empty list, or restored
     * from saved state.
     */
    private int total;
    private SwipeRefreshLayout swipeRefreshLayout;
    // Barra de estado
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    private OnListenBarraInferior listenBarraInferior;
    //Mensaje de error
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    //Dialogo de progreso
    private CrearProgressDialog progressDialog;
    ///cargador de modulo
    private String modulo;

    public static ClientesConsignacionFragment getInstance(PersonalVenta personal) {
        ClientesConsignacionFragment fragment = new ClientesConsignacionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONAL", personal);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the count saved by onSaveInstanceState under "TOTAL" is read back here.
        if (savedInstanceState != null) {
            adapter = savedInstanceState.getParcelable("ADAPTER");
            total = savedInstanceState.getInt("TOTAL");
        }
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONAL");
        }
        // If the host activity does not implement OnListenBarraInferior, the exception is only
        // printed and listenBarraInferior stays null.
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_entrega_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        ///se carga el boton
        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingConsignacion);
        floatingActionButton.setImageResource(R.drawable.ic_personal_venta_administracion);
        //se cargan los controles del recycler
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvPedidosConsignacion);
        txtTotal = (TextView) view.findViewById(R.id.txtTotal);
        // Starts at "0" so the text is a number before the first load returns, since
        // onSaveInstanceState parses it.
        txtTotal.setText("0");
        //Errores
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off, so reloads come only from the point-of-sale dialog.
        swipeRefreshLayout.setEnabled(false);

        // Loads points of sale in the background; its callback builds spinnerAdapter, which
        // mostrarPuntoVenta reads.
        consultaPV();
        //progressdialog
        progressDialog = new CrearProgressDialog();
        // dialogoProgreso must exist before listarVendedores runs, because that method shows it at
        // once.
        dialogoProgreso = progressDialog.CargarProgressDialog(getContext());

        // The first load uses "General", before any point of sale has been chosen.
        listarVendedores("General");
        floatingActionButton.setOnClickListener(this);

        AppCompatActivity actividadPrincipal = (AppCompatActivity) getActivity();
        ActionBar actionBar = actividadPrincipal.getSupportActionBar();
        actionBar.setTitle("Clientes de Consignación");
        actionBar.setSubtitle("Información de los clientes");

        ///definicion de variables para barra de estado
        grupView = new ArrayList<>();
        // Hands the bottom-bar fields and the value 2 to the host activity through the listener.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

    }

    //Recorre la colección de vendedores de la consignación
    private void listarVendedores(final String nombrePV) {
        // Drops the previous adapter reference; it is set again only if the new result is
        // non-empty.
        adapter = null;
        dialogoProgreso.show();
        vendedorDAO.listarVendedores(getContext(), nombrePV, new DAO.OnResultadoListaConsulta<Vendedor>() {
            @Override
            public void consultaSuccess(List<Vendedor> listaGenerica) {
                // The dialog is dismissed before the activity check, so it does not stay on screen
                // when the fragment has left its activity while the query ran.
                dialogoProgreso.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // A null list and an empty list end the same way: count "0", no adapter and error
                // code 35. With 4 sellers, total becomes 4, txtTotal shows "4" and the error panel
                // is hidden.
                if (listaGenerica != null) {
                    if (listaGenerica.size() > 0) {
                        layoutErrores.setVisibility(View.GONE);
                        total = listaGenerica.size();
                        txtTotal.setText(String.valueOf(listaGenerica.size()));
                        adapter = new VendedorAdapter(listaGenerica, ClientesConsignacionFragment.this,
                                getActivity().getSupportFragmentManager(), personalVenta);
                        recyclerView.setAdapter(adapter);
                        // A one-column grid, so one seller per row.
                        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                    } else {
                        txtTotal.setText("0");
                        recyclerView.setAdapter(null);
                        mensajeError(35);
                    }
                } else {
                    txtTotal.setText("0");
                    recyclerView.setAdapter(null);
                    mensajeError(35);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {
                dialogoProgreso.dismiss();
                // The DAO's own error code goes straight to the error panel; the list and count
                // are left as they were.
                mensajeError(codigoError);
            }
        });
    }

    /**
     * Failures are ignored, and so are null lists, so spinnerAdapter keeps its earlier value, or
     * null if no load has succeeded.
     */
    public void consultaPV() {
        PuntoVentaDAO.getInstance().listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> listaGenerica) {
                if (listaGenerica != null) {
                    spinnerAdapter = new SpinnerNegroAdapter(getContext(), listaGenerica);
                }
            }

            @Override
            public void consultaFailed(String error, int codigoError) {

            }
        });
    }

    /**
     * Builds a new dialog on each call from the rows of spinnerAdapter; the caller must show it.
     * Picking a row stores its name in nombrePV and reloads the sellers for that name.
     */
    public AlertDialog mostrarPuntoVenta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción");
        builder.setAdapter(spinnerAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                nombrePV = spinnerAdapter.getItem(which).getNombre();
                listarVendedores(nombrePV);
            }
        });
        // Html.fromHtml draws the Cancelar label in red.
        CharSequence negativo = Html.fromHtml("<font color='#f44336'>Cancelar</font>");
        builder.setNegativeButton(negativo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * BuscadorErrores looks up the icon, title, description and suggested fix for the code, and
     * the panel shows them with the code itself. For example, an empty result fills the panel from
     * code 35 and shows "35".
     */
    public void mensajeError(int codigoError) {
        layoutErrores.setVisibility(View.VISIBLE);

        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codigoError, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        this.codigoError.setText(String.valueOf(codigoError));
    }

    /**
     * Adds no menu items of its own; it only defers to the superclass.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Only the floating button's id is handled; any other view does nothing.
        switch (v.getId()) {
            case R.id.floatingConsignacion:
                mostrarPuntoVenta().show();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the count as shown rather than the total field. txtTotal is only set by this
        // class, to "0" or a list size, so "3" is saved as 3.
        outState.putInt("TOTAL", Integer.parseInt(txtTotal.getText().toString()));
    }


}
