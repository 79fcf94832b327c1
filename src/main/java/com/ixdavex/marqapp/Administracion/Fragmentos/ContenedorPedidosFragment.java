/*
 * Shows a sales person's orders as two swipeable tabs, "Ventas" and "Consignación", each a
 * PedidoFragment. The PersonalVenta arrives in the arguments. onCreate builds the pager adapter,
 * and onViewCreated puts a TabLayout made in code into the activity's app bar, which it finds
 * through the container's parent, then links that TabLayout to the ViewPager. onDestroyView takes
 * the tabs out of the app bar and replaces the adapter, so that the next view starts again from a
 * new adapter. LimpiarMemoria runs on both stop and destroy.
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
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;

public class ContenedorPedidosFragment extends Fragment {

    private PersonalVenta personalVenta;

    private TabLayout tabs ;
    private ViewPager viewPager;

    private TabPagerAdapter adapter;

    private AppBarLayout appBar;

    private View parent;

    public FloatingActionButton fabFiltro;

    public ContenedorPedidosFragment(){}

    /**
     * Stores the PersonalVenta under the "PERSONAL" key, which onCreate reads back, so build the
     * fragment through this method rather than through the empty constructor.
     */
    public static ContenedorPedidosFragment getInstance(PersonalVenta personalVenta){
        ContenedorPedidosFragment fragment =  new ContenedorPedidosFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONAL",personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            this.personalVenta = getArguments().getParcelable("PERSONAL");
        }

        // Built with the child fragment manager so the tab pages are children of this fragment;
        // the pages themselves are added in onViewCreated.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keeps the container's parent because onViewCreated looks for the app bar there, outside
        // this fragment's own layout.
        parent = container!=null?(View) container.getParent():null;
        return inflater.inflate(R.layout.fragment_contenedor,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        appBar = (AppBarLayout) parent.findViewById(R.id.appBarAdministracion);

        // Made in code rather than inflated because it goes into the activity's app bar, which
        // outlives this view; onDestroyView removes it again.
        tabs = new TabLayout(getContext());

        // The same white is used for normal and selected text, so the text color does not mark the
        // selected tab.
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"),Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        fabFiltro = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        // The button shares the contenedor layout with other screens and is hidden on this one.
        fabFiltro.setVisibility(View.GONE);

        adapter.addFragment(PedidoFragment.getInstance("Ventas"),"Ventas");
        adapter.addFragment(PedidoFragment.getInstance("Consignacion"),"Consignación");

        viewPager.setAdapter(adapter);

        // With only two pages and a limit of one, both order lists stay alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(1);

        // Tab labels come from the titles given to addFragment, so the second tab reads
        // "Consignación" while its page is created with "Consignacion".
        tabs.setupWithViewPager(viewPager);

        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Pedidos");
        actionBar.setSubtitle("Los pedidos de consignación");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The app bar belongs to the activity, so without this removal every new view of this
        // fragment would add another tab strip under the title.
        appBar.removeView(tabs);
        adapter = null;
        // Gives the next onViewCreated a new adapter for its two addFragment calls, instead of the
        // one that already holds the pages.
        adapter = new TabPagerAdapter(getChildFragmentManager());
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
