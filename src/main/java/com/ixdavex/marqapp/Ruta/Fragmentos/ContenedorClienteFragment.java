/*
 * Client screen: a tabbed pager with a registration page and two client lists, one for active and
 * one for inactive clients, whose tab strip is inserted into the host activity's app bar. The
 * PersonalVenta read from the arguments in onCreate feeds every page, and the registration page
 * also gets its point of sale id and abbreviation. onCreateView saves the container's parent for
 * the app bar lookup in onViewCreated. onDestroyView removes the tabs and replaces the adapter, so
 * the next build of the view starts from an empty adapter.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

public class ContenedorClienteFragment extends Fragment {

    private PersonalVenta personalVenta;
    private View parent;
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private AppBarLayout appBar;
    private FloatingActionButton floatingActionButton;

    /**
     * Stores the PersonalVenta under "PERSONALVENTA", the key onCreate reads; the pages built in
     * onViewCreated all depend on it.
     */
    public static ContenedorClienteFragment getInstance(PersonalVenta
                                                                personalVenta) {
        ContenedorClienteFragment fragment = new ContenedorClienteFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    public ContenedorClienteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");

        }
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parent = (container != null) ? (View) container.getParent() : null;
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // parent was set in onCreateView; the app bar belongs to the activity, so the tabs added
        // here outlive this fragment's view unless onDestroyView removes them.
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);
        tabs = new TabLayout(getContext());
        // Both colors are white, so selected and unselected tabs share one text color.
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor
                ("#FFFFFF"));
        appBar.addView(tabs);

        floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        // This screen has no cart action, so the button from the shared layout is hidden.
        floatingActionButton.setVisibility(View.GONE);

        setHasOptionsMenu(true);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // Needs personalVenta and its point of sale to be non-null, since both the id and the
        // abbreviation are read here; personalVenta is only set when arguments were supplied, as
        // getInstance does.
        adapter.addFragment(RegistroClienteFragment.getInstance
                (personalVenta.getPuntoVenta().getId(),
                        personalVenta.getPuntoVenta().getAbreviatura(),
                        personalVenta), "Registro");
        // The boolean picks the list shown: true for the "Activos" tab, false for "Inactivos";
        // both lists get the same PersonalVenta.
        adapter.addFragment(listaClienteFragment.getInstance(personalVenta, true), "Activos");
        adapter.addFragment(listaClienteFragment.getInstance(personalVenta, false), "Inactivos");

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the three tabs are created from the adapter's pages.
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Clientes");
        actionBar.setSubtitle("Información de tus clientes");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addView from onViewCreated; otherwise returning to this screen would stack a
        // second tab strip in the app bar.
        appBar.removeView(tabs);

        adapter = null;
        // Replaced so the three pages are added again to an empty adapter when the view is
        // recreated.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // LimpiarMemoria runs on both onStop and onDestroy, each time as a new instance with the
        // current context.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
