/*
 * Shows the purchase catalog for a seller. It reads a Vendedor from the arguments, adds a
 * scrollable TabLayout to the activity's client app bar, and fills a ViewPager with four
 * ArticuloFragment pages, each given the seller, an endpoint and a category. The floating cart
 * button opens CarritoFragment in content_cliente on the back stack, and it shrinks while the
 * pager is swiped. After setup it asks the host, through OnListenBarraInferior, to move the bottom
 * bar to state 2. onDestroyView removes the tab row from the shared app bar and replaces the
 * adapter, so a recreated view starts clean.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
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
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

import java.util.ArrayList;

public class ContenedorCatalogoFragment extends Fragment implements View.OnClickListener{
    /**
     * Seller passed through the arguments and handed to every catalog page and to the cart.
     */
    private Vendedor vendedor;
    /**
     * The host activity, when it implements the interface; it stays null when the cast fails or no
     * arguments were given.
     */
    private OnListenBarraInferior listenBarraInferior;

    private AppBarLayout appBar;
    private TabLayout tabs;

    private TabPagerAdapter adapter;
    private View parent;

    /**
     * Visual
     */
    private FloatingActionButton fabAbrirCarrito;

    // BottomSheet
    private BottomSheetBehavior sheetBehavior;
    /**
     * Passed with sheetBehavior to the host in cambioEstadoBarra, as they stand in this fragment.
     */
    private ArrayList<View> grupView;


    public ContenedorCatalogoFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the seller as a Parcelable under "VENDEDOR" so it is restored with the fragment's
     * arguments when the fragment is recreated.
     */
    public static ContenedorCatalogoFragment getInstance(Vendedor vendedor) {
        ContenedorCatalogoFragment fragment = new ContenedorCatalogoFragment();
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

            // The cast is only tried when arguments exist. A host without the interface logs the
            // exception and leaves the listener null.
            try{
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e){
                e.printStackTrace();
            }
        }

        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    /**
     * Saves the container's parent so onViewCreated can find the app bar outside this layout; a
     * null container leaves parent null, and onViewCreated then fails.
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
        setHasOptionsMenu(true);

        appBar = (AppBarLayout) parent.findViewById(R.id.appBarCliente);
        tabs = (TabLayout) parent.findViewById(R.id.tab_layout);
        tabs = new TabLayout(getContext());
        // The tab row goes into the activity's app bar, outside this fragment's view, so
        // onDestroyView has to remove it.
        appBar.addView(tabs);

        // Scrollable mode lets the four tabs scroll sideways when they don't fit the width.
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setImageResource(R.drawable.ic_abrir_carrito_blanco);
        fabAbrirCarrito.setOnClickListener(this);

        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);

        // The phone and kit pages use the same endpoint and differ only in the category string.
        adapter.addFragment(ArticuloFragment.getInstance(vendedor, "listarTelefonosPedidos.php", "Teléfonos"), "Teléfonos");
        adapter.addFragment(ArticuloFragment.getInstance(vendedor, "listarTelefonosPedidos.php", "Kits"), "Kit");
        adapter.addFragment(ArticuloFragment.getInstance(vendedor, "listarChips.php", "Chips"), "Chips");
        adapter.addFragment(ArticuloFragment.getInstance(vendedor, "listarAccesoriosPedidos.php", "Accesorios"), "Accesorios");

        pager.setAdapter(adapter);

        // Called after setAdapter so the tab titles come from the labels given to addFragment.
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        // Requires an AppCompatActivity host with a support action bar, or the title calls throw.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Compras");
        actionBar.setSubtitle("Los productos disponibles");

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scales the button by one minus the swipe offset with zero duration. At offset
                // 0.25 it is drawn at 0.75 size, and it returns to full size once a page settles
                // at offset 0.
                fabAbrirCarrito.animate().scaleX(1 - positionOffset).scaleY(1 - positionOffset).setDuration(0).start();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs last, after the pager is ready, and needs the listener set in onCreate.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, which on first display comes after onViewCreated.
        getActivity().setTitle("VentasConsignacion");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the tab row this fragment added, so returning from the cart doesn't stack a
        // second row.
        appBar.removeView(tabs);
        adapter = null;
        // An empty adapter, so the next onViewCreated doesn't append the four pages again.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fabAbrirCarrito:
                // Replaces the whole content_cliente container with the cart for the same seller
                // and adds the change to the back stack. Back therefore returns here, and
                // onViewCreated rebuilds the tabs.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_cliente, CarritoFragment.getInstance(vendedor))
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }
}
