/*
 * Lets the user pick the products to leave under warranty. It shows three
 * SeleccionarGarantiaFragment pages, each given the PersonalVenta, the product id, the quantity
 * and the name of a query script for phones, chips or accessories. The floating button opens
 * CarritoGarantiaFragment with the same PersonalVenta, quantity and product id, replacing the
 * activity's content_ruta area and adding that change to the back stack. An instruction snackbar
 * appears each time the view is created, and the tabs go into the host activity's app bar as in
 * the other containers.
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
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Recursos.snackBar;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

public class ContenedorSeleccionarGarantiaFragment extends Fragment implements View.OnClickListener {

    /**
     * Instancia para hacer snack bar
     */
    private snackBar snackBar = new snackBar();

    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private AppBarLayout appBar;
    private FloatingActionButton fabAbrirCarrito;
    /**
     * Kept as text and parsed back to an int in onClick, so it has to hold a decimal integer such
     * as "15".
     */
    private String productoID;
    /**
     * Parent of the container, saved in onCreateView; it is null when there is no container.
     */
    private View parent;
    private Vibracion vibracion = new Vibracion();
    private PersonalVenta personalVenta;
    /**
     * Passed unchanged to every page and to the cart; getInt gives 0 if the key is missing.
     */
    private int cantidad;

    /**
     * Packs the three values under "PERSONALVENTA", "PRODUCTOID" and "CANTIDAD", the keys onCreate
     * reads; the id is stored through String.valueOf.
     */
    public static ContenedorSeleccionarGarantiaFragment getInstance(PersonalVenta personalVenta, String productoID, int cantidad) {
        ContenedorSeleccionarGarantiaFragment fragment = new ContenedorSeleccionarGarantiaFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        args.putString("PRODUCTOID", String.valueOf(productoID));
        args.putInt("CANTIDAD", cantidad);
        fragment.setArguments(args);
        return fragment;
    }
    public ContenedorSeleccionarGarantiaFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            productoID = getArguments().getString("PRODUCTOID");
            cantidad = getArguments().getInt("CANTIDAD");
        }

        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parent = (container != null) ? (View) container.getParent() : null;
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Shown on every onViewCreated, so it appears again when the user comes back from the
        // cart.
        snackBar.mostrarSnackbar(view, "Elige los productos que se dejaran de garantia", getContext()).show();

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setImageResource(R.drawable.ic_garantias_lista);
        // Only this button gets the listener, which is why onClick needs no id check.
        fabAbrirCarrito.setOnClickListener(this);

        // Needs parent from onCreateView; the tab strip is added to the activity's app bar,
        // outside this fragment's view.
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);
        tabs = new TabLayout(getContext());
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor
                ("#FFFFFF"));
        appBar.addView(tabs);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The pages differ only in the script name, which selects the product kind; the product id
        // and quantity are the same for all three.
        adapter.addFragment(SeleccionarGarantiaFragment.getInstance(personalVenta, String.valueOf(productoID), "consultaTelefono.php", cantidad), "Teléfonos");
        adapter.addFragment(SeleccionarGarantiaFragment.getInstance(personalVenta, String.valueOf(productoID), "consultaChip.php", cantidad), "Chips");
        adapter.addFragment(SeleccionarGarantiaFragment.getInstance(personalVenta, String.valueOf(productoID), "consultaAccesorio.php", cantidad), "Accesorios");

        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the tabs are built from the three pages.
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Garantias");
        actionBar.setSubtitle("Selecciona tus artículos");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Takes the tab strip out of the shared app bar; otherwise each return to this screen
        // would add one more.
        appBar.removeView(tabs);

        adapter = null;
        // The new adapter starts empty, so the next onViewCreated adds exactly three pages again.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        vibracion.Vibrar(getContext());
        // Replaces the activity's content_ruta area with the cart and adds it to the back stack,
        // so Back returns to this selection screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_ruta, CarritoGarantiaFragment.getInstance
                        (personalVenta, cantidad, Integer.parseInt(productoID)))
                .addToBackStack(null)
                .commit();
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
