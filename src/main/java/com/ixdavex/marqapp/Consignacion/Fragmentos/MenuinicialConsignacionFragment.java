package com.ixdavex.marqapp.Consignacion.Fragmentos;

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
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.Constantes;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.util.ArrayList;

/**
 * Menú principal del personal de consignación: cada botón abre una pantalla del rol en
 * R.id.content_consignacion.
 */
public class MenuinicialConsignacionFragment extends Fragment implements View.OnClickListener {
    private Button btnArticulos, btnInventarioGeneral, btnClientesConsignacion, btnClientes, btnPedidos,
            btnRezagados, btnReportes, btnEnvioReporte, btnHistorial;
    private ImageView imgAvatarConsignacion;
    private Vibracion vibracion = new Vibracion();
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    private ArrayList<View> grupView;

    private PersonalVenta personalVenta;
    private String url, nombreImagen, urlCompleta;

    public MenuinicialConsignacionFragment() {
        // Required empty public constructor
    }

    public static MenuinicialConsignacionFragment getInstance(PersonalVenta personalVenta){
        MenuinicialConsignacionFragment fragment = new MenuinicialConsignacionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }

        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        } catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inicial_consignacion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        btnArticulos = view.findViewById(R.id.btnArticulos);
        btnInventarioGeneral = view.findViewById(R.id.btnInventarioGeneral);
        btnClientesConsignacion = view.findViewById(R.id.btnClientesConsignacion);
        btnClientes = view.findViewById(R.id.btnClientes);
        btnPedidos = view.findViewById(R.id.btnPedidos);
        btnRezagados = view.findViewById(R.id.btnRezagados);
        btnReportes = view.findViewById(R.id.btnReportes);
        btnEnvioReporte = view.findViewById(R.id.btnEnvioReporte);
        btnHistorial = view.findViewById(R.id.btnHistorial);
        imgAvatarConsignacion = view.findViewById(R.id.imgAvatarConsignacion);

        btnArticulos.setOnClickListener(this);
        btnInventarioGeneral.setOnClickListener(this);
        btnClientesConsignacion.setOnClickListener(this);
        btnClientes.setOnClickListener(this);
        btnPedidos.setOnClickListener(this);
        btnRezagados.setOnClickListener(this);
        btnReportes.setOnClickListener(this);
        btnEnvioReporte.setOnClickListener(this);
        btnHistorial.setOnClickListener(this);

        grupView = new ArrayList<>();
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 1);

        if (personalVenta != null && personalVenta.getUsuario() != null){
            url = personalVenta.getUsuario().getImagen().getUrl();
            // El servidor manda el texto "null" cuando no hay imagen
            if (url.equals("null")){
                imgAvatarConsignacion.setImageResource(R.drawable.ic_usuario);
            } else {
                nombreImagen = personalVenta.getUsuario().getImagen().getNombre();
                urlCompleta = Constantes.HOST + url + nombreImagen;
                Glide.with(getContext()).load(urlCompleta).into(imgAvatarConsignacion);
            }
        }

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Menú principal");
        actionBar.setSubtitle("");
    }

    @Override
    public void onClick(View view) {
        vibracion.Vibrar(getContext());
        Fragment fragment = null;
        switch (view.getId()){
            case R.id.btnArticulos:
                fragment = ArticuloFragment.getInstance(personalVenta);
                break;
            case R.id.btnInventarioGeneral:
                fragment = ContenedorCatalogoGeneralFragment.getInstance(personalVenta);
                break;
            case R.id.btnClientesConsignacion:
                fragment = ClientesConsignacionFragment.getInstance(personalVenta);
                break;
            case R.id.btnClientes:
                fragment = ContenedorClientesFragment.getInstance();
                break;
            case R.id.btnPedidos:
                fragment = PedidosConsignacionFragment.getInstance(personalVenta);
                break;
            case R.id.btnRezagados:
                fragment = CaducadosFragment.getInstance(personalVenta);
                break;
            case R.id.btnReportes:
                fragment = ReporteFragment.getInstance(personalVenta);
                break;
            case R.id.btnEnvioReporte:
                fragment = EnvioReporteFragment.getInstance(personalVenta);
                break;
            case R.id.btnHistorial:
                fragment = HistorialNotificacionesFragment.getInstance(personalVenta);
                break;
        }
        if (fragment != null){
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_consignacion, fragment)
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
