package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.util.ArrayList;

/**
 * Menú principal del cliente: un botón por cada pantalla del menú lateral. Consignación, ventas y
 * reportes solo se muestran al cliente que es vendedor de consignación activo.
 */
public class MenuInicialClienteFragment extends Fragment implements View.OnClickListener {
    private Button btnCompras, btnPedidos, btnVentasCliente, btnCreditos, btnHistorial, btnLineasRezagadas,
            btnPerfil, btnConsignacion, btnVentas, btnReportes;
    private Vibracion vibracion = new Vibracion();
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    private ArrayList<View> grupView;

    private Vendedor vendedor;
    private Cliente cliente;

    public MenuInicialClienteFragment() {
        // Required empty public constructor
    }

    public static MenuInicialClienteFragment getInstance(Vendedor vendedor){
        MenuInicialClienteFragment fragment = new MenuInicialClienteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("VENDEDOR", vendedor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            vendedor = getArguments().getParcelable("VENDEDOR");
        }
        if (vendedor != null){
            cliente = vendedor.getCliente();
        }

        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inicial_cliente, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        btnCompras = view.findViewById(R.id.btnCompras);
        btnPedidos = view.findViewById(R.id.btnPedidos);
        btnVentasCliente = view.findViewById(R.id.btnVentasCliente);
        btnCreditos = view.findViewById(R.id.btnCreditos);
        btnHistorial = view.findViewById(R.id.btnHistorial);
        btnLineasRezagadas = view.findViewById(R.id.btnLineasRezagadas);
        btnPerfil = view.findViewById(R.id.btnPerfil);
        btnConsignacion = view.findViewById(R.id.btnConsignacion);
        btnVentas = view.findViewById(R.id.btnVentas);
        btnReportes = view.findViewById(R.id.btnReportes);

        btnCompras.setOnClickListener(this);
        btnPedidos.setOnClickListener(this);
        btnVentasCliente.setOnClickListener(this);
        btnCreditos.setOnClickListener(this);
        btnHistorial.setOnClickListener(this);
        btnLineasRezagadas.setOnClickListener(this);
        btnPerfil.setOnClickListener(this);
        btnConsignacion.setOnClickListener(this);
        btnVentas.setOnClickListener(this);
        btnReportes.setOnClickListener(this);

        // Igual que el menú lateral de ClienteActivity: sin vendedor de consignación activo no hay
        // consignación, ventas ni reportes
        if (vendedor != null && (vendedor.getId() == 0 || !vendedor.isActivo())){
            btnConsignacion.setVisibility(View.GONE);
            btnVentas.setVisibility(View.GONE);
            btnReportes.setVisibility(View.GONE);
        }

        // ClienteActivity compara este valor con los layouts en onBackPressed
        grupView = new ArrayList<>();
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, R.layout.fragment_menu_inicial_cliente);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Menú principal");
        actionBar.setSubtitle("");
    }

    @Override
    public void onClick(View view) {
        vibracion.Vibrar(getContext());
        Fragment fragment = null;
        switch (view.getId()){
            case R.id.btnCompras:
                fragment = ContenedorCatalogoFragment.getInstance(vendedor);
                break;
            case R.id.btnPedidos:
                if (vendedor.getId() != 0){
                    fragment = ContenedorPedidoFragment.getInstance(vendedor);
                } else {
                    fragment = pedidoFragment.getInstance(cliente);
                }
                break;
            case R.id.btnVentasCliente:
                fragment = historialComprasFragment.getInstance(cliente.getIdCliente());
                break;
            case R.id.btnCreditos:
                fragment = historialCreditoFragment.getInstance(cliente.getIdCliente());
                break;
            case R.id.btnHistorial:
                fragment = HistorialNoficacionFragment.getInstance(vendedor);
                break;
            case R.id.btnLineasRezagadas:
                fragment = ReporteLineasFragment.getInstance(cliente.getIdCliente(),
                        cliente.getClaveCliente().getPuntoVenta().getAbreviatura(),
                        cliente.getClaveCliente().getClave());
                break;
            case R.id.btnPerfil:
                fragment = perfilFragment.getInstance(cliente);
                break;
            case R.id.btnConsignacion:
                fragment = ContenedorConsignacionFragment.getInstance(vendedor);
                break;
            case R.id.btnVentas:
                fragment = VentasConsignacion.getInstance(vendedor, "Cliente", null);
                break;
            case R.id.btnReportes:
                fragment = ContenedorVentasFragment.getInstance(cliente, "Cliente", null);
                break;
        }
        if (fragment != null){
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_cliente, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.itemBuscar).setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
