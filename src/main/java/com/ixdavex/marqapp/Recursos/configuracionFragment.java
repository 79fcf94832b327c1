/*
 * Settings screen fragment, created through getInstance with a user and an option string. It
 * inflates fragment_configuracion, titles the action bar and hides two search items. Taps on the
 * security row or its button open DialogoActualizarCredenciales in the container that matches the
 * option. Taps on the notification row or its button open the system notification settings for
 * this app. onClick relies on usuario and opcion, which onCreate reads from the arguments.
 */
package com.ixdavex.marqapp.Recursos;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.R;

public class configuracionFragment extends Fragment implements View.OnClickListener {

    private Usuario usuario;
    private String opcion;

    private RelativeLayout lnPass;
    private ImageView imgSeguridad;
    private RelativeLayout lnNotificacion;
    private ImageView imgNotificacion;
    private Button btnContraseña;
    private Button btnNotificacion;


    public configuracionFragment() {
        //required empty constructor
    }

    /**
     * Packs both values into the argument bundle so they survive when the system re-creates the
     * fragment; onCreate reads them back under the same "USUARIO" and "OPCION" keys.
     */
    public static configuracionFragment getInstance(Usuario usuario, String opcion) {
        configuracionFragment fragment = new configuracionFragment();
        Bundle args = new Bundle();
        args.putParcelable("USUARIO", usuario);
        args.putString("OPCION", opcion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when built only through the empty constructor, usuario and opcion
        // stay null.
        if(getArguments()!=null){
            usuario=getArguments().getParcelable("USUARIO");
            opcion=getArguments().getString("OPCION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_configuracion, container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        lnPass=(RelativeLayout) view.findViewById(R.id.lnSeguridad);
        lnNotificacion=(RelativeLayout) view.findViewById(R.id.lnNotificacion);
        btnContraseña=(Button) view.findViewById(R.id.imgMasConnfigCredenciales);
        btnNotificacion=(Button) view.findViewById(R.id.imgMasConnfigNotificaciones);
        imgNotificacion=(ImageView) view.findViewById(R.id.imgNotificacion);
        imgSeguridad=(ImageView) view.findViewById(R.id.imgSeguridad);

        lnPass.setOnClickListener(this);
        lnNotificacion.setOnClickListener(this);
        btnContraseña.setOnClickListener(this);
        btnNotificacion.setOnClickListener(this);

        // The host activity must be an AppCompatActivity with a support action bar, or the cast or
        // the title calls fail.
        ActionBar toolbar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        toolbar.setTitle("Configuración");
        toolbar.setSubtitle("Menú de ajustes generales");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides both search items of the menu passed in while this screen is shown.
        MenuItem reemplazarLista = menu.findItem(R.id.itemBuscar);
        reemplazarLista.setVisible(false);

        MenuItem buscar = menu.findItem(R.id.itemBuscarNormal);
        buscar.setVisible(false);
    }

    /**
     * Ids grouped in one case share the same action, so a row and its button behave alike.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgMasConnfigCredenciales:
            case R.id.lnSeguridad:
            case R.id.imgSeguridad:
                DialogoActualizarCredenciales dialogoActualizarCredenciales = DialogoActualizarCredenciales.getInstance(usuario,opcion);
                // The option string is turned into a code that picks the container. For example,
                // "Cliente" gives 2 and the dialog replaces content_cliente. Any other string
                // leaves -1, and no transaction runs.
                int codigo = -1;
                switch (opcion) {
                    case "Consignacion":
                        codigo = 3;
                        break;
                    case "Cliente":
                        codigo = 2;
                        break;
                    case "Vendedor":
                        codigo = 0;
                        break;
                    case "Administrador":
                        codigo = 1;
                        break;
                }
                switch (codigo) {
                    case 3:
                        // addToBackStack(null) lets Back return to this settings screen.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_consignacion, dialogoActualizarCredenciales).addToBackStack(null).commit();
                        break;
                    case 2:
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_cliente, dialogoActualizarCredenciales).addToBackStack(null).commit();
                        break;
                    case 1:
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_administracion, dialogoActualizarCredenciales).addToBackStack(null).commit();
                        break;
                    case 0:
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_ruta, dialogoActualizarCredenciales).addToBackStack(null).commit();
                        break;
                }
                break;
            case R.id.imgMasConnfigNotificaciones:
            case R.id.imgNotificacion:
            case R.id.lnNotificacion:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // Above Nougat, that is Oreo and later, the package goes in EXTRA_APP_PACKAGE.
                // Older versions are given the "app_package" and "app_uid" extras instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else {
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                }
                startActivity(intent);
                break;
        }
    }
}
