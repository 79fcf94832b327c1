/*
 * Shows consignment items for a seller in two tabs, Teléfonos and Kit. Each tab is an
 * ArticuloConsignacionFragment that uses the same endpoint with a different category.
 * onViewCreated adds its own TabLayout to the activity's client app bar, and onDestroyView removes
 * it. onDestroyView also swaps in an empty adapter, so a rebuilt view doesn't add the pages a
 * second time. The layout's floating button is hidden on this screen.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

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

import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

public class ContenedorConsignacionFragment extends Fragment {

    /**
     * Seller read from "VENDEDOR" and passed to both pages; it stays null when no arguments were
     * given.
     */
    private Vendedor vendedor;

    private AppBarLayout appBar;
    private TabLayout tabs;

    private TabPagerAdapter adapter;
    private View parent;

    /**
     * Visual
     */
    private FloatingActionButton fabAbrirCarrito;

    public ContenedorConsignacionFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the seller as a Parcelable under "VENDEDOR", which onCreate reads back.
     */
    public static ContenedorConsignacionFragment getInstance(Vendedor vendedor) {
        ContenedorConsignacionFragment fragment = new ContenedorConsignacionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("VENDEDOR", vendedor);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            vendedor = getArguments().getParcelable("VENDEDOR");
        }

        // Built from the child fragment manager so both pages are nested under this fragment.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    /**
     * Saves the container's parent for the app bar lookup; this needs a non-null container, or
     * onViewCreated fails on parent.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parent = (View) (container != null?container.getParent():null);
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBar = (AppBarLayout) parent.findViewById(R.id.appBarCliente);
        tabs = new TabLayout(getContext());
        // The tab row is added outside this fragment's view, so onDestroyView must remove it.
        appBar.addView(tabs);

        // No tab mode is set, so the TabLayout keeps its default fixed mode. In that mode
        // GRAVITY_FILL below spreads the two tabs across the width.
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setImageResource(R.drawable.ic_abrir_carrito_blanco);

        // The shared fragment_contenedor layout includes the button, but this screen offers no
        // cart action.
        fabAbrirCarrito.setVisibility(View.GONE);

        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);

        // Both pages call the same endpoint and differ only in the category string.
        adapter.addFragment(ArticuloConsignacionFragment.getInstance(vendedor, "listarTelefonosPedidos.php", "Teléfonos"), "Teléfonos");
        adapter.addFragment(ArticuloConsignacionFragment.getInstance(vendedor, "listarTelefonosPedidos.php", "Kits"), "Kit");

        pager.setAdapter(adapter);

        // Wired after setAdapter so the tabs take the labels given to addFragment.
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        // Requires an AppCompatActivity host with a support action bar.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Compras");
        actionBar.setSubtitle("Los productos disponibles");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the shared app bar from collecting one more tab row each time this view is
        // rebuilt.
        appBar.removeView(tabs);
        adapter = null;
        // The next onViewCreated fills this empty adapter instead of the one already holding two
        // pages.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }
}
