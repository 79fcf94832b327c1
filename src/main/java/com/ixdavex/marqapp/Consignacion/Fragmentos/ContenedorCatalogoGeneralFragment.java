/*
 * Hosts the general inventory as three tabbed pages: Teléfonos, Chips and Accesorios. Each page is
 * an InventarioGeneralFragment for "Oficina" and one product type. onCreateView keeps the
 * container's parent so that onViewCreated can find the activity's app bar and add a TabLayout to
 * it. onDestroyView removes that TabLayout again and gives the fragment a fresh TabPagerAdapter
 * for the next view.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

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

import com.ixdavex.marqapp.Consignacion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;

public class ContenedorCatalogoGeneralFragment extends Fragment {

    /// Contenedor de toolbar
    private AppBarLayout appBar;
    /**
     * Parent of the container view; the app bar is found under it, so this fragment must be placed
     * inside a container.
     */
    private View parent;
    private PersonalVenta personalVenta;
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    ///Floatingbar
    private FloatingActionButton fabAbrirCarrito;


    public static ContenedorCatalogoGeneralFragment getInstance(PersonalVenta personal) {
        ContenedorCatalogoGeneralFragment fragment = new ContenedorCatalogoGeneralFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PERSONALVENTA", personal);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");

        }
        // Adapter for the first view; later views use the one created in onDestroyView.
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
        // The app bar lies outside this fragment's layout, so it is looked up through parent,
        // which is null when there was no container.
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarConsignacion);
        setHasOptionsMenu(true);
        tabs = new TabLayout(getContext());
        // The same white is used for normal and selected tab text.
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);
        /// Asignacion de floatingbar
        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setImageResource(R.drawable.ic_abrir_carrito_blanco);
        // The cart button from the shared layout is hidden on this screen.
        fabAbrirCarrito.setVisibility(View.GONE);

        ViewPager mPager = (ViewPager) view.findViewById(R.id.viewPager);
        adapter.addFragment(InventarioGeneralFragment.getInstance("Oficina", "Telefono"), "Teléfonos");
        adapter.addFragment(InventarioGeneralFragment.getInstance("Oficina", "Chip"), "Chips");
        adapter.addFragment(InventarioGeneralFragment.getInstance("Oficina", "Accesorio"), "Accesorios");
        mPager.setAdapter(adapter);
        // Linked after the pager has its adapter, so each of the three pages gets a tab.
        tabs.setupWithViewPager(mPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity actividadPrincipal = (AppCompatActivity) getActivity();
        ActionBar actionBar = actividadPrincipal.getSupportActionBar();
        actionBar.setTitle("Inventario General");
        actionBar.setSubtitle("Lo disponible en almacén");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Makes the activity menu's search item visible on this screen.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscar.setVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The TabLayout was added to the activity's app bar, which outlives this view; removing it
        // keeps tabs from piling up each time the view is rebuilt.
        appBar.removeView(tabs);
        adapter = null;
        // With a fresh adapter, the next onViewCreated adds its three pages to a new object
        // instead of the one that already holds them.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }
}
