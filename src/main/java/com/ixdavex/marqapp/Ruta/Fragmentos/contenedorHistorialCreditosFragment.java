/*
 * Shows a seller's credit history as two tabs, "Pendientes" and "Liquidados", each a
 * creditosGeneralFragment built for the same seller. onCreateView records the container's parent
 * so onViewCreated can find the activity's app bar. A TabLayout is created in onViewCreated and
 * added to that app bar. onDestroyView removes the tabs and replaces the adapter, so the next view
 * starts with a clean app bar and no leftover pages.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;

/**
 * Clase que agrupa y muestra el historial de creditos pendientes y liquidados de los clientes.
 * @see creditosGeneralFragment
 */
public class contenedorHistorialCreditosFragment extends Fragment {

    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private ViewPager viewPager;
    private AppBarLayout appBar;
    private FloatingActionButton fabAbrirCarrito;
    private PersonalVenta personalVenta;
    private View parent;

    public contenedorHistorialCreditosFragment() {
        // Required empty public constructor
    }

    public static contenedorHistorialCreditosFragment getInstance(PersonalVenta personalVenta){
        contenedorHistorialCreditosFragment fragmento = new contenedorHistorialCreditosFragment();
        Bundle data = new Bundle();
        data.putParcelable("PERSONALVENTA", personalVenta);
        fragmento.setArguments(data);
        return fragmento;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
        }
        // The adapter uses the child fragment manager, so the tab pages belong to this fragment.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The app bar is looked up through this parent. If container is null, parent stays null
        // and onViewCreated cannot find the app bar.
        parent = (View) (container != null ? container.getParent() : null);

        return inflater.inflate(R.layout.fragment_contenedor, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);


        fabAbrirCarrito.setVisibility(View.GONE);

        //Se recupera el appBarLayout del Activity
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);

        //Se crea un TabLayout para mostrar los creditos pendientes y liquidados
        tabs = new TabLayout(getContext());

        //Estilo para el texto del tab
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        // The tabs live outside this fragment's layout, in the activity's app bar, so they must be
        // removed by hand in onDestroyView.
        appBar.addView(tabs);

        //Se inicializa el viewPager para la navegación entre las paginas
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // Both pages receive the same seller; only the first argument tells them which credits to
        // show.
        adapter.addFragment(creditosGeneralFragment.getInstance("Pendientes", personalVenta), "Pendientes");
        adapter.addFragment(creditosGeneralFragment.getInstance("Liquidados", personalVenta), "Liquidados");


        viewPager.setAdapter(adapter);
        // With two pages and a limit of 1, both pages stay loaded while the user switches tabs.
        viewPager.setOffscreenPageLimit(1);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Historial de creditos");
        actionBar.setSubtitle("Las notas de credito de los clientes");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem menuItem = menu.findItem(R.id.itemBuscar);

        itemBuscarNormal.setVisible(false);
        menuItem.setVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, each new view would add another tab row to the shared app bar.
        appBar.removeView(tabs);
        adapter = null;
        // onViewCreated appends both pages again, so a fresh adapter keeps the count at two when
        // the view is rebuilt.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }


}
