/*
 * Shows the administrator's main menu: an avatar and nine buttons, each of which replaces the
 * administration content area with another screen. The user comes in through the arguments bundle
 * from getInstance. onCreate also takes the hosting context as the bottom-bar listener, and
 * onViewCreated uses both, so the fragment needs arguments and a host implementing
 * OnListenBarraInferior. Each click vibrates, builds the target fragment and swaps it into
 * content_administracion with a back-stack entry.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.util.ArrayList;
import com.ixdavex.marqapp.Recursos.Constantes;

public class MenuInicialAdministracionFragment extends Fragment implements View.OnClickListener {

    //Bundles
    private final static String BUNDLE_USUARIO = "USUARIO";

    //VARIABLES GLOBALES DE LA CLASE
    private AppCompatButton btnReportes, btnClientes, btnInventario, btnCaja, btnConsignacion, btnCreditos,
            btnPedidos, btnReporteLineas,btnEstadisticas;
    private ImageView imgAvatarAdministrador;
    private Usuario usuario;
    /**
     * Shared by all buttons; onClick calls it before deciding which screen to open.
     */
    private Vibracion vibracion = new Vibracion();

    //BARRA INFERIOR
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;

    //URLS IMAGEN
    private String url,nombreImagen,urlCompleta;

    public MenuInicialAdministracionFragment() {
    }

    public static MenuInicialAdministracionFragment getInstance(Usuario usuario) {
        MenuInicialAdministracionFragment fragment = new MenuInicialAdministracionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_USUARIO, usuario);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            usuario = getArguments().getParcelable(BUNDLE_USUARIO);
            try {
                // The cast runs only when arguments exist. On a ClassCastException
                // listenBarraInferior stays null, and onViewCreated calls it without a check.
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException cce) {
                cce.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu_inicial_administracion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnReportes = view.findViewById(R.id.btnReportesAdmin);
        btnClientes = view.findViewById(R.id.btnClientesAdmin);
        btnInventario = view.findViewById(R.id.btnInvetarioAdmin);
        btnConsignacion = view.findViewById(R.id.btnConsignacion);
        btnCreditos = view.findViewById(R.id.btnCreditosAdmin);
        btnCaja = view.findViewById(R.id.btnCajaAdmin);
        btnPedidos = view.findViewById(R.id.btnPedidosAdmin);
        btnReporteLineas = view.findViewById(R.id.btnReporteLineas);
        btnEstadisticas=view.findViewById(R.id.btnEstadisticas);
        imgAvatarAdministrador=view.findViewById(R.id.imgAvatarAdministrador);

        if (usuario!=null){
            url=usuario.getImagen().getUrl();
            // The text "null", not a null reference, marks a user without an image; such users get
            // the default icon.
            if (url.equals("null")){
                imgAvatarAdministrador.setImageResource(R.drawable.ic_usuario);
            }else {
                nombreImagen=usuario.getImagen().getNombre();
                // Example: url "img/usuarios/" with name "foto.jpg" gives Constantes.HOST followed
                // by "img/usuarios/foto.jpg", which Glide loads into the avatar.
                urlCompleta=Constantes.HOST+url+nombreImagen;
                Glide.with(getContext()).load(urlCompleta).into(imgAvatarAdministrador);
            }

        }

        btnReportes.setOnClickListener(this);
        btnClientes.setOnClickListener(this);
        btnInventario.setOnClickListener(this);
        btnConsignacion.setOnClickListener(this);
        btnCaja.setOnClickListener(this);
        btnPedidos.setOnClickListener(this);
        btnCreditos.setOnClickListener(this);
        btnReporteLineas.setOnClickListener(this);
        btnEstadisticas.setOnClickListener(this);

        /*TITULO DE LA ACTIVITY*/
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Menú principal");
        actionBar.setSubtitle("");

        //CAMBIAR EL COLOR DE LA BARRA INFERIOR
        grupView = new ArrayList<>();
        // Passes a fresh empty view list and state 1 to the host, which decides how the bottom bar
        // changes.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 1);
    }

    @Override
    public void onClick(View v) {
        // Vibrates on every click, even when the id matches no case.
        vibracion.Vibrar(getContext());
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.btnInvetarioAdmin:
                fragment = new ContenedorInventarioGeneralFragment();
                break;
            case R.id.btnClientesAdmin:
                fragment = ContenedorClientesAdministracionFragment.getInstance(usuario);
                break;
            case R.id.btnReportesAdmin:
                fragment = new ReporteAdministracionFragment();
                break;
            case R.id.btnConsignacion:
                fragment = ClientesConsignacionFragment.getInstance();
                break;
            case R.id.btnCajaAdmin:
                fragment = CajaFragment.getInstance();
                break;
            case R.id.btnPedidosAdmin:
                // Opens orders with a null argument instead of a user.
                fragment = ContenedorPedidosFragment.getInstance(null);
                break;
            case R.id.btnCreditosAdmin:
                fragment = new ContenedorCreditosFragment();
                break;
            case R.id.btnReporteLineas:
                // Needs usuario to be non-null, because its id is read here.
                fragment = ReporteLineasFragment.getInstance(usuario.getId());
                break;
            case R.id.btnEstadisticas:
                // The last case, so the missing break has no effect.
                fragment=new Estadisticas();
        }//Fin del switch
        // An unmatched id leaves fragment null, so no transaction runs.
        if (fragment != null) {
            // The back-stack entry makes Back return to this menu instead of leaving the activity.
            getFragmentManager().beginTransaction().replace(R.id.content_administracion, fragment).addToBackStack(null).commit();
        }
    }

    //METODOS ON DESTROY
    @Override
    public void onStop() {
        super.onStop();
        // The same cleanup task also runs in onDestroy, so it executes at both stages.
        new LimpiarMemoria(getContext()).execute(getContext());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
    //FIN DE LOS ON DESTROY

}//Fin de la clase MenuInicialAdministracionFragment
