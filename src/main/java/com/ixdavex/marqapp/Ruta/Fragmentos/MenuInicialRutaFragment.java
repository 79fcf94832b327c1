/*
 * Main menu screen for a route salesperson. It takes a PersonalVenta from the fragment arguments
 * and shows the user's avatar, or a default icon. Each button opens a different screen in
 * R.id.content_ruta and passes that PersonalVenta along. Each time the fragment starts, it checks
 * the allowed location providers and, when none is on, opens a chain of dialogs that leads either
 * to system settings or back to LoginActivity. onViewCreated relies on the host activity
 * implementing OnListenBarraInferior, which onCreate captures.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.LoginDAO;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.LoginActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Recursos.Vibracion;

import java.util.ArrayList;
import com.ixdavex.marqapp.Recursos.Constantes;

public class MenuInicialRutaFragment extends Fragment implements View.OnClickListener {
    private Button btnVentas, btnClientes, btnReportes, btnEstadisticas, btnReporteLineas, btnConsignacion,btnPedidos;
    /**
     * Result of the provider check made in onStart; a false value is what opens the GPS dialog.
     */
    private boolean permisoLocalizacion;
    private Vibracion vibracion = new Vibracion();
    private BottomSheetBehavior sheetBehavior;
    private OnListenBarraInferior listenBarraInferior;
    /**
     * A fresh empty list handed to the host together with the bar state.
     */
    private ArrayList<View> grupView;

    private LoginDAO loginDao = LoginDAO.getInstance();
    private PersonalVenta personalVenta;
    private ImageView imgAvatarRuta;
    private String url, nombreImagen,urlCompleta;


    public MenuInicialRutaFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory rather than the bare constructor: it stores the PersonalVenta under
     * "PERSONALVENTA", which onCreate reads back. Without it personalVenta stays null, the avatar
     * is skipped and each destination screen receives null.
     */
    public static MenuInicialRutaFragment getIntance(PersonalVenta personalVenta){
        MenuInicialRutaFragment fragment=new MenuInicialRutaFragment();
        Bundle bundle =new Bundle();
        bundle.putParcelable("PERSONALVENTA",  personalVenta);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }

        // The ClassCastException is only printed, leaving listenBarraInferior null, so
        // onViewCreated would then fail when it calls the host.
        try {
            listenBarraInferior = (OnListenBarraInferior) getContext();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_menu_inicial_ruta, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true); //Establece que esta vista tendra opciones de menu
        btnVentas = view.findViewById(R.id.btnVentas);
        btnClientes = view.findViewById(R.id.btnClientes);
        btnReportes = view.findViewById(R.id.btnReportes);
        btnPedidos = view.findViewById(R.id.btnPedidos);
        btnReporteLineas = view.findViewById(R.id.btnReporteLineas);
        btnConsignacion=view.findViewById(R.id.btnConsignacion);
        imgAvatarRuta=view.findViewById(R.id.imgAvatarRuta);
        btnEstadisticas=view.findViewById(R.id.btnEstadisticas);

        btnVentas.setOnClickListener(this);
        btnClientes.setOnClickListener(this);
        btnReportes.setOnClickListener(this);
        btnPedidos.setOnClickListener(this);
        btnReporteLineas.setOnClickListener(this);
        btnConsignacion.setOnClickListener(this);
        btnEstadisticas.setOnClickListener(this);

        grupView=new ArrayList<>();
        // Asks the host to set the bottom bar to state 1, the value this menu uses for itself.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,1);


        if(personalVenta!=null){
            if(personalVenta.getUsuario()!=null){
                url=personalVenta.getUsuario().getImagen().getUrl();
                // A URL equal to the text "null" means no picture, so the default icon is shown.
                // Otherwise the address is HOST + url + file name; for example, url "img/" and
                // name "a.png" give HOST followed by "img/a.png".
                if (url.equals("null")){
                    imgAvatarRuta.setImageResource(R.drawable.ic_usuario);

                }else {
                    nombreImagen=personalVenta.getUsuario().getImagen().getNombre();
                    urlCompleta= Constantes.HOST+ url+ nombreImagen;

                    Glide.with(getContext()).load(urlCompleta).into(imgAvatarRuta);
                }
            }
        }



        //Establece el titulo y el Subtitulo de la actividad
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Menú principal");
        actionBar.setSubtitle("");
    }

    @Override
    public void onClick(View view) {
        // Every click vibrates first, including clicks that end up opening nothing.
        vibracion.Vibrar(getContext());
        Fragment fragment = null;
        switch (view.getId()) {
            case R.id.btnVentas:
                fragment = ContenedorCatalogoFragment.getInstance(personalVenta);
                break;
            case R.id.btnClientes:
                fragment = ContenedorClienteFragment.getInstance(personalVenta);
                break;
            case R.id.btnReportes:
                fragment = ReporteFragment.getInstance(personalVenta);

                break;
            case R.id.btnPedidos:
                fragment = contenedorPedidosFragment.getInstance(personalVenta);
                break;
            case R.id.btnReporteLineas:
                // Unlike the other cases, this reads personalVenta directly, so nothing opens if the
                // fragment was created without one or without a point of sale.
                if (personalVenta != null && personalVenta.getPuntoVenta() != null) {
                    fragment = ReporteLineasFragment.getInstance(personalVenta.getPuntoVenta().getId(),
                            personalVenta.getPuntoVenta().getAbreviatura(), "");
                }
                break;
            case R.id.btnConsignacion:
                 fragment = ConsignacionFragment.getInstance(personalVenta);
                break;

            case R.id.btnEstadisticas:
                fragment=EstadisiticasFragment.getInstance(personalVenta);

        }
        // Cambiar la vista del fragmento
        if (fragment != null) {
            // The new screen replaces whatever is in content_ruta, and the back stack entry lets
            // Back return to this menu.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_ruta, fragment)
                    .addToBackStack(null) //hace el efecto back al precionar el boton back
                    .commit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem buscarItem = menu.findItem(R.id.itemBuscar);
        // Both search items are looked up in the menu inflated by the activity and must exist
        // there; this screen shows neither.
        buscarItem.setVisible(false);
        menu.findItem(R.id.itemBuscarNormal).setVisible(false);

    }
     private boolean checkIfLocationOpened(){
            // The setting is a comma-separated list of enabled providers. For example,
            // "gps,network" or "network" returns true, while an empty string returns false.
            String provider = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            System.out.println("Provider contains=> " + provider);
            if (provider.contains("gps") || provider.contains("network")){
                return true;
            }
            return false;
     }

     /**
      * The dialog cannot be dismissed by tapping outside. "Si" opens the location settings with
      * request code 1, and "No" replaces this choice with the blocking permission dialog.
      */
     private AlertDialog AlertNoGps() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("El sistema GPS esta desactivado, ¿Desea activarlo?")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        AlertPermisoUbicacion().show();
                    }
                });
        return builder.create();
    }
    /**
     * This is the final step when the user refuses location: accepting finishes the current
     * activity and starts LoginActivity.
     */
    private AlertDialog AlertPermisoUbicacion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Permisos desactivados");
        builder.setIcon(R.drawable.ic_alert_ubicacion);
        builder.setMessage("Es necesario tener los permisos activados, para poder utilizar la aplicación")
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                });
        return builder.create();
    }


    //Validar la localizacion cuando inicia la aplicacion
    @Override
    public void onStart() {
        super.onStart();
        // Because the check runs on every onStart, returning from the settings screen repeats it
        // and shows the dialog again if location is still off.
        permisoLocalizacion=checkIfLocationOpened();
        if (!permisoLocalizacion){
            AlertNoGps().show();
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // The same cleanup task also runs in onDestroy, so a normal teardown executes it twice.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
