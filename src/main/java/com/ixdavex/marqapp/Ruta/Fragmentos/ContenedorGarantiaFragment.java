/*
 * Warranty screen with three GarantiaFragment pages for phones, chips and accessories, each built
 * from the PersonalVenta argument and a product type string. The pages sit behind tabs placed in
 * the host activity's app bar. The floating button opens listaGarantiaFragment in the activity's
 * content_ruta area and puts that change on the back stack. While the pager is swiped, the button
 * shrinks and regrows with the scroll offset. Setup and teardown follow the order of the other
 * containers: parent is saved in onCreateView, tabs are added in onViewCreated, and onDestroyView
 * removes them and replaces the adapter.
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
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

public class ContenedorGarantiaFragment extends Fragment implements View.OnClickListener {


    private View parent;
    /**
     * Gives haptic feedback at the start of each click handled in onClick.
     */
    private Vibracion vibracion = new Vibracion();
    private PersonalVenta personalVenta;
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private AppBarLayout appBar;
    private FloatingActionButton fabAbrirCarrito;

    /**
     * Stores the PersonalVenta under "PERSONALVENTA"; onCreate reads it back, and it is handed to
     * every page and to the list opened by the button.
     */
    public static ContenedorGarantiaFragment getInstance(PersonalVenta personalVenta) {
        ContenedorGarantiaFragment fragment = new ContenedorGarantiaFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    public ContenedorGarantiaFragment() {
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

        setHasOptionsMenu(true);

        // Uses the parent saved in onCreateView; the tabs go into the activity's app bar, so
        // onDestroyView must remove them.
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);
        tabs = new TabLayout(getContext());
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor
                ("#FFFFFF"));
        appBar.addView(tabs);

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setImageResource(R.drawable.ic_meu_ruta_garantia);
        // The fragment is its own click listener, and onClick tells sources apart by view id.
        fabAbrirCarrito.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The type strings "Telefono", "Chip" and "Accesorio" select what each GarantiaFragment
        // page lists; the second argument of addFragment is only the tab label.
        adapter.addFragment(GarantiaFragment.getInstance(personalVenta, "Telefono"), "Teléfonos");
        adapter.addFragment(GarantiaFragment
                .getInstance(personalVenta, "Chip"), "Chips");
        adapter.addFragment(GarantiaFragment
                .getInstance(personalVenta, "Accesorio"), "Accesorios");

        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the tabs are built from the three pages.
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Garantias");
        actionBar.setSubtitle("Los productos disponibles");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset goes from 0 to 1 during a swipe, so the scale goes from 1 to 0:
                // halfway between pages (0.5) the button is half size, and it is full size again
                // once a page settles at offset 0. A zero duration applies each step at once, so
                // the button follows the finger.
                fabAbrirCarrito.animate()
                        .scaleX(1 - positionOffset)
                        .scaleY(1 - positionOffset)
                        .setDuration(0)
                        .start();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the tab strip from the shared app bar; without it, each rebuild after returning
        // from the back stack would add another one.
        appBar.removeView(tabs);

        adapter = null;
        // The new adapter is empty, so the next onViewCreated adds exactly the three pages again.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onClick(View view) {
        vibracion.Vibrar(getContext());
        switch (view.getId()) {
            case R.id.fabAbrirCarrito:
                // Replaces the whole content_ruta area of the activity, not a child of this
                // fragment; addToBackStack lets Back return here, which builds this view again
                // through onCreateView and onViewCreated.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_ruta, listaGarantiaFragment.getInstance
                                (personalVenta))
                        .addToBackStack(null)
                        .commit();
                break;
            // Clicks from any other view only vibrate.
            default:
                break;
        }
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
