/*
 * Shows warehouse stock as four scrollable tabs: phones, kits, chips and accessories, each an
 * ArticuloInventarioGeneralFragment. Every page gets an endpoint name, a user id and a category.
 * The pages first load with user id 0. The floating button opens a dialog over a sales-staff list
 * fetched when the view is created. Picking a person rebuilds all four pages for that id, using
 * one set of endpoints when the id is 0 and another set for any other id. The tab strip lives in
 * the activity's app bar while the view exists and is removed in onDestroyView.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Administracion.Adapters.SpinnerNegroAdapter;
import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.PersonalVentaDAO;
import com.ixdavex.marqapp.Entidades.spinnerModelo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;

import java.util.List;

public class ContenedorInventarioGeneralFragment extends Fragment implements View.OnClickListener {

    /**
     * Parent of the inflation container; onViewCreated finds the app bar through it, and it is
     * null when there is no container.
     */
    private View parent;
    private FloatingActionButton fabFiltro;
    private AppBarLayout appBar;
    private TabLayout tabs;
    private ViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;
    /**
     * Id of the person whose stock is shown. It starts at 0 and changes only when an entry is
     * picked in the dialog.
     */
    private int usuarioID;
    private PersonalVentaDAO personalVenta = PersonalVentaDAO.getInstance();
    private SpinnerNegroAdapter spinnerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and replaced in onDestroyView, so each new view fills
        // an empty adapter.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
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
        appBar = parent.findViewById(R.id.appBarAdministracion);
        tabs = new TabLayout(getContext());
        // Scrollable mode lets the four tab titles scroll instead of being squeezed into the bar's
        // width.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);

        fabFiltro = view.findViewById(R.id.fabAbrirCarrito);
        fabFiltro.setImageResource(R.drawable.ic_personal_venta_administracion);
        fabFiltro.setOnClickListener(this);
        // Starts the staff query before the pages are built, so spinnerAdapter can be filled
        // before the button is tapped.
        consultaPV();

        viewPager = view.findViewById(R.id.viewPager);
        // usuarioID is still 0 here, so these four pages use the same endpoints and categories as
        // the id-0 branch of mostrarPuntoVenta. The phone and kit pages share one endpoint and
        // differ only in their category.
        tabPagerAdapter.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarTelefonosAdministracion.php", usuarioID, "Teléfonos"), "Teléfonos");
        tabPagerAdapter.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarTelefonosAdministracion.php", usuarioID, "Kits"), "Kit");
        tabPagerAdapter.addFragment(ArticuloInventarioGeneralFragment.getInstance("Chip", usuarioID, "Chips"), "Chips");
        tabPagerAdapter.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarAccesoriosAdministracion.php", usuarioID, "Accesorios"), "Accesorios");
        viewPager.setAdapter(tabPagerAdapter);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // Assumes the host is an AppCompatActivity with a support action bar.
        actionBar.setTitle("Inventario Almacen");
        actionBar.setSubtitle("Lo disponible en el almacen general");
    }

    public void consultaPV() {
        // On success with a non-null list, a new SpinnerNegroAdapter replaces spinnerAdapter. On a
        // null list or on failure, the previous value stays.
        personalVenta.listarPersonalGeneralAlmacen(getContext(), new DAO.OnResultadoListaConsulta<spinnerModelo>() {
            @Override
            public void consultaSuccess(List<spinnerModelo> lista) {
                if (lista != null){
                    spinnerAdapter = new SpinnerNegroAdapter(lista);
                }
            }
            @Override
            public void consultaFailed(String mensaje, int codigo) {

            }
        });

    }

    /**
     * Builds the dialog without showing it; onClick shows it. The rows are the staff list loaded
     * last.
     */
    public AlertDialog mostrarPuntoVenta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Elija una opción");
        builder.setAdapter(spinnerAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // The row's item id, cast to int, becomes the user id for every page. For example,
               // a row with id 7 takes the else branch below, so the chips page loads from
               // "listarChips.php" with 7.
               usuarioID = (int) spinnerAdapter.getItemId(which);

                // This uses the child fragment manager, like the one held in
                // tabPagerAdapter.
                TabPagerAdapter adaptador = new TabPagerAdapter(getChildFragmentManager());
                // Id 0 brings back the same set of pages that onViewCreated builds. Any other id
                // uses the per-user endpoints, and in that branch the accessories page gets an
                // empty category.
                if (usuarioID == 0){
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarTelefonosAdministracion.php", usuarioID, "Teléfonos"), "Teléfonos");
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarTelefonosAdministracion.php", usuarioID, "Kits"), "Kit");
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("Chip", usuarioID, "Chips"), "Chips");
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarAccesoriosAdministracion.php", usuarioID, "Accesorios"), "Accesorios");
                } else {
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarTelefonos.php", usuarioID, "Teléfonos"), "Teléfonos");
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarTelefonos.php", usuarioID, "Kits"), "Kit");
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarChips.php", usuarioID, "Chips"), "Chips");
                    adaptador.addFragment(ArticuloInventarioGeneralFragment.getInstance("listarAccesorios.php", usuarioID, ""), "Accesorios");
                }
                // The new adapter replaces the old one on the pager. This dialog does not change
                // the page limit or reselect a page.
                viewPager.setAdapter(adaptador);

                // Binds the tabs again so their titles follow the new adapter.
                tabs.setupWithViewPager(viewPager);
                tabs.setTabGravity(TabLayout.GRAVITY_FILL);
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // setHasOptionsMenu(true) in onViewCreated is what makes this run. It shows the itemBuscar
        // entry from the host's menu while this screen is up.
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem buscar = menu.findItem(R.id.itemBuscar);
        buscar.setVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tabs were added to the activity's app bar rather than this view, so they are removed
        // here. Otherwise they would stay on the bar after this screen is gone.
        appBar.removeView(tabs);
        tabPagerAdapter = null;
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
         // A new dialog is built on every tap, using whatever spinnerAdapter holds at that moment.
         mostrarPuntoVenta().show();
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
