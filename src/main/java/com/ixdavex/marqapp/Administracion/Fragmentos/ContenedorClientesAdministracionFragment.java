/*
 * Shows the client screens of the administration area as three swipeable tabs: a registration
 * form, active clients and inactive clients. The tab strip is built in code and added to the
 * activity's app bar, then removed in onDestroyView, so it exists only while this fragment's view
 * does. When the view is created, a point-of-sale list is requested and kept in spinnerAdapter.
 * The floating button opens a dialog over that list, and picking an entry rebuilds the pager so
 * both client lists use that entry's name in place of "General". The index of the current tab is
 * tracked so the rebuilt pager can open on the same page.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Administracion.Adapters.SpinnerNegroAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;

import java.util.List;

public class ContenedorClientesAdministracionFragment extends Fragment implements View.OnClickListener, OnNotificacionInternet {

    private TabLayout tabs;
    private ViewPager viewPager;
    private TabPagerAdapter adapter;
    private AppBarLayout appBar;
    public FloatingActionButton fabFiltro;
    private Usuario usuario;
    /**
     * Parent of the container this fragment is inflated into; onViewCreated looks up the app bar
     * through it. It is null when there is no container.
     */
    private View parent;
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private SpinnerNegroAdapter spinnerAdapter;
    /**
     * Name of the point of sale last picked in the dialog; it replaces "General" as the first
     * argument of both client list pages.
     */
    private String abreviatura;
    /**
     * Index of the page last selected by the user, updated by the page listener and restored after
     * the dialog rebuilds the pager. It starts at 0, the registration page.
     */
    private int tabSeleccionado;
    /**
     * The user is passed as a Parcelable under "USUARIO", and onCreate reads it back under the
     * same key. Its id is given to both client list pages.
     */
    public static ContenedorClientesAdministracionFragment getInstance(Usuario u) {
        ContenedorClientesAdministracionFragment fragment = new ContenedorClientesAdministracionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("USUARIO", u);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments usuario stays null, and onViewCreated calls usuario.getId(), so the
        // fragment is expected to be built through getInstance.
        if (getArguments() != null) usuario = getArguments().getParcelable("USUARIO");
        // The adapter is created once per fragment instance, but onViewCreated can run again for
        // the same instance, which is why onDestroyView swaps in a fresh adapter.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = container != null ? (View) container.getParent() : null;
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Starts the point-of-sale query when the view is created, so spinnerAdapter can be filled
        // before the floating button is pressed.
        consultaPV();
        appBar = parent.findViewById(R.id.appBarAdministracion);
        // The tab strip is a new view for each view creation and lives in the activity's app bar,
        // outside this fragment's layout. Both states use the same text color.
        tabs = new TabLayout(getContext());
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);

        fabFiltro = view.findViewById(R.id.fabAbrirCarrito);
        fabFiltro.setImageResource(R.drawable.ic_personal_venta_administracion);
        fabFiltro.setOnClickListener(this);

        viewPager = view.findViewById(R.id.viewPager);

        // The first page is the registration form, at index 0. The second and third show active
        // (true) and inactive (false) clients for the "General" key and this user's id.
        adapter.addFragment(RegistroClienteFragment.getInstance(1, "R0"), "Registro");
        adapter.addFragment(ClienteGeneralFragment.getInstance("General",true, usuario.getId()), "Activos");
        adapter.addFragment(ClienteGeneralFragment.getInstance("General",false, usuario.getId()), "Inactivos");
        viewPager.setAdapter(adapter);

        // The pager opens on page 0, the registration form, which has no filter. The listener
        // added below only reacts to later page changes, so the button is hidden here directly.
        if (viewPager.getCurrentItem() == 0) {
            fabFiltro.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so mostrarPuntoVenta can return to this page after it replaces the
                // adapter.
                tabSeleccionado = position;
                if (position == 0) {
                    fabFiltro.setVisibility(View.GONE);
                } else {
                    fabFiltro.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The tab titles come from the names passed to addFragment.
        tabs.setupWithViewPager(viewPager);

        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        // Assumes the host is an AppCompatActivity with a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Clientes");
        actionBar.setSubtitle("Cartera de clientes de la empresa");

    }

    /**
     * On success with a non-null list, a new SpinnerNegroAdapter replaces spinnerAdapter. On a
     * null list or on failure, the previous value stays.
     */
    public void consultaPV() {
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista != null) {
                    spinnerAdapter = new SpinnerNegroAdapter(lista);
                }
            }

            @Override
            public void consultaFailed(String mensaje, int codigo) {

            }
        });
    }

    /**
     * Builds the dialog but does not show it; onClick shows it. Each row comes from
     * spinnerAdapter, so the choices are the point-of-sale list loaded last.
     */
    public AlertDialog mostrarPuntoVenta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción");
        builder.setAdapter(spinnerAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Example: choosing row 2 takes that row's name and uses it as the key for both
                // client list pages below.
                abreviatura = spinnerAdapter.getItem(which).getNombre();
                // This adapter uses the child fragment manager, like the one built in onCreate.
                TabPagerAdapter adaptador = new TabPagerAdapter(getChildFragmentManager());
                adaptador.addFragment(RegistroClienteFragment.getInstance(1, "R0"), "Registro");
                adaptador.addFragment(ClienteGeneralFragment.getInstance(abreviatura,true, usuario.getId()), "Activos");
                adaptador.addFragment(ClienteGeneralFragment.getInstance(abreviatura,false, usuario.getId()), "Inactivos");
                viewPager.setAdapter(adaptador);
                // A limit of 3 keeps all three pages of this adapter alive while the user swipes.
                viewPager.setOffscreenPageLimit(3);

                // Binds the tabs again so they follow the new adapter.
                tabs.setupWithViewPager(viewPager);
                tabs.setTabGravity(TabLayout.GRAVITY_FILL);

                // Puts the user back on the page they had open before picking, for example the
                // inactive list at index 2.
                viewPager.setCurrentItem(tabSeleccionado);
            }
        });
        // The Cancel label is built from HTML so it gets its own color. Its only action is closing
        // the dialog.
        builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tabs were added to the activity's app bar rather than this view, so they are removed
        // here. Otherwise they would stay on the bar after this screen is gone.
        appBar.removeView(tabs);
        adapter = null;
        // Gives the next onViewCreated an adapter that has no pages yet, instead of the one
        // already filled for the old view.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }


    @Override
    public void onClick(View v) {
        // A new dialog is built on every tap of the floating button.
        mostrarPuntoVenta().show();
    }

    @Override
    public void notifyInternetConnection(boolean isConnectedToInternet) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs LimpiarMemoria with the current context each time the fragment stops, and onDestroy
        // runs it again.
        LimpiarMemoria limpiar = new LimpiarMemoria(getContext());
        limpiar.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiar = new LimpiarMemoria(getContext());
        limpiar.execute(getContext());
    }
}
