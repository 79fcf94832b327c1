/*
 * Shows the general inventory screen as a pager of four InventarioGeneralFragment pages
 * (Teléfonos, Kit, Chips, Accesorios). Its scrollable tab strip sits in the host activity's app
 * bar rather than in the fragment's own layout. onCreate reads the PersonalVenta argument and
 * builds an empty TabPagerAdapter. onCreateView records the container's parent so onViewCreated
 * can find the app bar, then onViewCreated fills the adapter, binds the tabs to the pager and sets
 * the action bar title. onDestroyView removes the tabs and swaps in a fresh adapter, so the same
 * steps can run again when the view is rebuilt.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

public class ContenedorCatalogoGeneralFragment extends Fragment {

    private View parent;
    private PersonalVenta personalVenta;
    /**
     * Pager adapter built on the child fragment manager, so the pages are owned by this fragment;
     * it is replaced in onDestroyView before the view is built again.
     */
    private TabPagerAdapter adapter;
    private AppBarLayout appBar;
    private TabLayout tabs;
    private FloatingActionButton fabAbrirCarrito;

    public ContenedorCatalogoGeneralFragment() {
    }

    /**
     * Puts the PersonalVenta into the arguments under "PERSONALVENTA", the key onCreate reads
     * back; the framework keeps arguments when it re-creates the fragment, which constructor
     * parameters would not survive.
     */
    public static ContenedorCatalogoGeneralFragment getInstance(PersonalVenta
                                                                    personalVenta) {
        ContenedorCatalogoGeneralFragment fragment = new
                ContenedorCatalogoGeneralFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The app bar lives outside this fragment's layout, so the container's parent is kept for
        // the lookup in onViewCreated; it stays null when there is no container.
        parent = (container != null) ? (View) container.getParent() : null;
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on onCreateView having stored parent first; the tab strip is added to the
        // activity's app bar, which is why onDestroyView has to take it out again.
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);
        tabs = new TabLayout(getContext());
        // Scrollable mode lets the four labels slide sideways instead of being squeezed into the
        // screen width; both text colors are white, so selected and unselected tabs are not told
        // apart by text color.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor
                ("#FFFFFF"));
        appBar.addView(tabs);

        fabAbrirCarrito = (FloatingActionButton) view.findViewById
                (R.id.fabAbrirCarrito);
        fabAbrirCarrito.setImageResource(R.drawable
                .ic_abrir_carrito_blanco);
        // The cart button from the shared fragment_contenedor layout gets an icon but stays hidden
        // on this screen.
        fabAbrirCarrito.setVisibility(View.GONE);

        setHasOptionsMenu(true);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The first two pages pass the same script name and differ only in the second argument;
        // the Chip page passes "Chip" where the others pass a .php name.
        adapter.addFragment(InventarioGeneralFragment.getInstance
                ("listarTelefonosAdministracion.php", "Teléfonos"), "Teléfonos");
        adapter.addFragment(InventarioGeneralFragment.getInstance
                ("listarTelefonosAdministracion.php", "Kits"), "Kit");
        adapter.addFragment(InventarioGeneralFragment.getInstance
                ("Chip", "Chip"), "Chips");
        adapter.addFragment(InventarioGeneralFragment.getInstance
                ("listarAccesoriosAdministracion.php", "Accesorios"), "Accesorios");

        viewPager.setAdapter(adapter);
        // Must run after setAdapter so the tabs are built from the adapter's pages.
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Inventario General");
        actionBar.setSubtitle("Lo disponible en almacén");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The itemBuscar item comes from the menu inflated by the host; this screen only switches
        // it to visible, which needs the setHasOptionsMenu call above.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(true);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes out the tab strip added in onViewCreated; without this, each rebuild of the view
        // would leave one more TabLayout in the shared app bar.
        appBar.removeView(tabs);

        adapter = null;
        // A fresh adapter, so the next onViewCreated adds its four pages to one that holds nothing
        // from the old view.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onStop() {
        super.onStop();
        // LimpiarMemoria runs both when the fragment stops and when it is destroyed, each time as
        // a new instance built from the current context.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
