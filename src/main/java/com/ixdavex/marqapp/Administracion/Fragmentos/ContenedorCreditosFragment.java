/*
 * Shows the clients' credit notes as two tabs, pending and settled, each a creditosGeneralFragment
 * for one of those two keys. It uses the shared container layout but hides its floating button. It
 * places its own tab strip in the activity's app bar while its view exists and removes it in
 * onDestroyView. Both search items are hidden from the options menu while this screen is shown.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.R;

public class ContenedorCreditosFragment extends Fragment {

    private TabLayout tabs;
    /**
     * Parent of the inflation container; onViewCreated finds the app bar through it, and it is
     * null when there is no container.
     */
    private View parent;
    private ViewPager viewPager;
    private AppBarLayout appBar;
    private TabPagerAdapter adapter;
    private FloatingActionButton fabAbrirCarrito;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance; onDestroyView swaps in a fresh one so a later
        // onViewCreated starts from an empty adapter.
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
        // Needed for onCreateOptionsMenu below to be called, where the search items are hidden.
        setHasOptionsMenu(true);
        fabAbrirCarrito = view.findViewById(R.id.fabAbrirCarrito);
        // The shared layout has a floating button that this screen does not use.
        fabAbrirCarrito.setVisibility(View.GONE);
        appBar = parent.findViewById(R.id.appBarAdministracion);
        // The tab strip is created in code and added to the activity's app bar, outside this
        // fragment's layout.
        tabs = new TabLayout(getContext());
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);

        viewPager = view.findViewById(R.id.viewPager);
        // Each page gets the key that matches its tab title, "Pendientes" or "Liquidados".
        adapter.addFragment(creditosGeneralFragment.getInstance("Pendientes"), "Pendientes");
        adapter.addFragment(creditosGeneralFragment.getInstance("Liquidados"), "Liquidados");
        viewPager.setAdapter(adapter);
        // With only two pages and a limit of 1, the page not on screen is also kept alive.
        viewPager.setOffscreenPageLimit(1);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Historial de creditos");
        actionBar.setSubtitle("Las notas de credito de los clientes");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both items come from the menu the host inflates. Hiding them here means no search action
        // is offered on this screen.
        MenuItem buscar = menu.findItem(R.id.itemBuscar);
        MenuItem buscarNormal = menu.findItem(R.id.itemBuscarNormal);
        buscar.setVisible(false);
        buscarNormal.setVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the tabs from the activity's app bar, since they live outside this fragment's
        // view and would stay there otherwise.
        appBar.removeView(tabs);
        adapter = null;
        // The next view creation adds its two pages to this new empty adapter, not to the old one.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }
}
