/*
 * Shows cancelled orders as two tabs, one for sales and one for consignment, each backed by its
 * own fragment. It reuses the shared container layout with its floating button hidden. It adds a
 * tab strip to the activity's app bar when the view is created and removes it when the view is
 * destroyed. It also sets the action bar's title and subtitle.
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
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.R;

public class ContenedorPedidosCanceladosFragment extends Fragment {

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
        // Created once per fragment instance and swapped for an empty one in onDestroyView, so
        // each new view gets exactly the two pages added below.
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
        appBar = parent.findViewById(R.id.appBarAdministracion);
        // The tab strip is created in code and added to the activity's app bar, outside this
        // fragment's layout.
        tabs = new TabLayout(getContext());
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);
        fabAbrirCarrito = view.findViewById(R.id.fabAbrirCarrito);
        // The shared layout has a floating button that this screen does not use.
        fabAbrirCarrito.setVisibility(View.GONE);
        // This local variable hides the viewPager field, so the pager is only reached through this
        // name inside this method.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The sales tab shows PedidosEntregadosFragment and the consignment tab shows
        // PedidosCanceladosConsignacion.
        adapter.addFragment(new PedidosEntregadosFragment(), "Ventas");
        adapter.addFragment(new PedidosCanceladosConsignacion(), "Consignacion");
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        // Assumes the host is an AppCompatActivity with a support action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Pedidos Cancelados");
        actionBar.setSubtitle("Información de los pedidos cancelados");

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the tabs from the activity's app bar, since they are not part of this fragment's
        // view.
        appBar.removeView(tabs);
        adapter = null;
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }
}
