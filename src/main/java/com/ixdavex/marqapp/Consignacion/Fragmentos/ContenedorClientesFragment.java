/*
 * Shows the company's clients in a ViewPager with one "Activos" page, a ClienteGeneralFragment for
 * the current point-of-sale filter. onViewCreated starts loading the points of sale into
 * spinnerAdapter and makes the floating button open a choice dialog. Picking an entry swaps in a
 * new adapter whose single page uses that entry's name. This pager has no tabs, and the internet
 * notification callback does nothing.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Consignacion.Adapters.SpinnerNegroAdapter;
import com.ixdavex.marqapp.Consignacion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PuntoVentaDAO;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.OnNotificacionInternet;

import java.util.List;

public class ContenedorClientesFragment extends Fragment implements View.OnClickListener, OnNotificacionInternet {

    private TabPagerAdapter adapter;
    /**
     * Public; it takes the layout's cart button id and serves as the filter button.
     */
    public FloatingActionButton fabFiltro;
    private View parent;
    private ViewPager viewPager;
    /**
     * Index of the last selected page, written only by the page-change listener.
     */
    private int tabSeleccionado;
    private PuntoVentaDAO puntoVentaDAO = PuntoVentaDAO.getInstance();
    private SpinnerNegroAdapter spinnerAdapter;
    /**
     * Name of the last chosen point of sale, passed to the new ClienteGeneralFragment.
     */
    private String abreviatura;

    /**
     * The arguments bundle is empty, and this fragment reads nothing from it.
     */
    public static ContenedorClientesFragment getInstance() {
        ContenedorClientesFragment fragment = new ContenedorClientesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Runs in the background; its callback builds spinnerAdapter, which mostrarPuntoVenta
        // reads.
        consultaPV();
        fabFiltro = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        fabFiltro.setImageResource(R.drawable.ic_personal_venta_administracion);
        fabFiltro.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // "General" is the starting filter, before any point of sale has been chosen. The adapter
        // is built with each view, so a recreated view adds the "Activos" page only once.
        adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(ClienteGeneralFragment.getInstance("General", true), "Activos");

        viewPager.setAdapter(adapter);

        // Each page selection records the page's index and shows the filter button again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabSeleccionado = position;
                fabFiltro.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        AppCompatActivity actividadPrincipal = (AppCompatActivity) getActivity();
        ActionBar actionBar = actividadPrincipal.getSupportActionBar();
        actionBar.setTitle("Clientes");
        actionBar.setSubtitle("Cartera de clientes de la empresa");
    }


    public void consultaPV() {
        // Null lists and failures leave spinnerAdapter unchanged.
        puntoVentaDAO.listarPuntoVenta(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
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
     * Builds a new dialog on each call; the caller shows it. Its rows come from spinnerAdapter as
     * it is when the dialog is built.
     */
    public AlertDialog mostrarPuntoVenta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opcion");
        builder.setAdapter(spinnerAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                abreviatura = spinnerAdapter.getItem(which).getNombre();
                // A new adapter, built on this fragment's child manager, replaces the pager's
                // content with the chosen point of sale's clients.
                TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
                adapter.addFragment(ClienteGeneralFragment.getInstance(abreviatura, true), "Activos");
                viewPager.setAdapter(adapter);
            }
        });
        // The Cancelar label is drawn in red through an HTML font tag.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        // Any view registered with this listener opens the dialog, and fabFiltro is the only one
        // registered.
        mostrarPuntoVenta().show();
    }


    /**
     * Connectivity changes are received and ignored.
     */
    @Override
    public void notifyInternetConnection(boolean conectado) {

    }
}
