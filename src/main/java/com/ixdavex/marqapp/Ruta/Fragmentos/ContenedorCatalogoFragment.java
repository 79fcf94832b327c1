/*
 * Hosts four ArticuloFragment tabs in a ViewPager, puts their TabLayout into the activity's app
 * bar, and adds a cart button and a countdown label. getInstance stores the PersonalVenta that
 * each tab and the cart screen receive. onCreateView captures the container's parent so that
 * onViewCreated can find appBarRuta in it. onDestroyView takes the tabs back out and builds a
 * fresh TabPagerAdapter, so the next view starts with no pages. This fragment is passed to
 * ArticuloAdapter.Temporizador, and its TemporizadorVenta shows or hides the countdown.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ContadorVenta;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnTemporizador;
import com.ixdavex.marqapp.Recursos.Vibracion;
import com.ixdavex.marqapp.Ruta.Adapters.ArticuloAdapter;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

public class ContenedorCatalogoFragment extends Fragment implements View.OnClickListener, OnTemporizador {

    private PersonalVenta personalVenta;
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private FloatingActionButton fabAbrirCarrito;
    /**
     * This instance is used only for the cancel action behind the countdown label.
     */
    private ArticuloAdapter articuloAdapter = new ArticuloAdapter();
    private Vibracion vibracion = new Vibracion();
    private TextView txvTemporizador;
    private AppBarLayout appBar;
    /**
     * The lookup of the app bar in onViewCreated depends on this, so the fragment needs a non-null
     * container.
     */
    private View parent;
    /**
     * Static, so the value set through ventasContador is shared by all instances and outlives each
     * one.
     */
    public static ContadorVenta contadorVentaInterfas;

    public static ContenedorCatalogoFragment getInstance(PersonalVenta personalVenta){
        ContenedorCatalogoFragment fragment = new ContenedorCatalogoFragment();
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
        // Built on the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = (View) (container != null ? container.getParent() : null);
        View v = inflater.inflate(R.layout.fragment_contenedor,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        appBar = parent.findViewById(R.id.appBarRuta);
        // The tab strip goes in the activity's app bar; onDestroyView removes it from there.
        tabs = new TabLayout(getContext());
        // Selected and unselected tabs both use white text.
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"),Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);


        fabAbrirCarrito = view.findViewById(R.id.fabAbrirCarrito);
        txvTemporizador = view.findViewById(R.id.txvTemporizador);
        fabAbrirCarrito.setImageResource(R.drawable.ic_abrir_carrito_blanco);
        fabAbrirCarrito.setOnClickListener(this);
        txvTemporizador.setOnClickListener(this);
        ArticuloAdapter.Temporizador(this);
        ViewPager pager = view.findViewById(R.id.viewPager);

        // The first two tabs use the same endpoint and differ only in the third argument.
        adapter.addFragment(ArticuloFragment.getInstance("listarTelefonos.php",personalVenta,"Teléfonos"),"Teléfonos");
        adapter.addFragment(ArticuloFragment.getInstance("listarTelefonos.php",personalVenta,"Kits"),"Kit");
        adapter.addFragment(ArticuloFragment.getInstance("listarChips.php",personalVenta,"Chips"),"Chips");
        adapter.addFragment(ArticuloFragment.getInstance("listarAccesorios.php",personalVenta,"Accesorios"),"Accesorios");

        pager.setAdapter(adapter);
        // Keeps one page on each side of the current tab alive while swiping.
        pager.setOffscreenPageLimit(1);
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        ActionBar actBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actBar.setTitle("Ventas");
        actBar.setSubtitle("Tus productos");


        // Encoge el botón del carrito mientras se desliza entre pestañas
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int i2) {
                // The button scales by one minus the swipe offset. At an offset of 0.5 it is at
                // half size, and it returns to full size when the next page settles at offset 0.
                float scale = 1 - positionOffset;
                fabAbrirCarrito.animate().scaleX(scale).scaleY(scale).setDuration(0).start();
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the activity title again on each start, as well as the action bar title set in
        // onViewCreated.
        getActivity().setTitle("Ventas");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, every return to this fragment would add another tab strip to the shared
        // app bar.
        appBar.removeView(tabs);
        adapter = null;
        // onViewCreated adds its four pages on each view creation, so they must go into an empty
        // adapter rather than be appended to the old ones.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // Every handled click vibrates first, before the action chosen by the view id.
        vibracion.Vibrar(getContext());
        switch(v.getId()){
            case R.id.fabAbrirCarrito:

                // Swaps the content area for the cart and keeps this screen on the back stack, so
                // Back returns here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_ruta, CarritoFragment.getInstance(personalVenta))
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.txvTemporizador:

                articuloAdapter.BotonCancelarVenta(getContext());

                break;
        }
    }

    @Override
    public void TemporizadorVenta(String temporizador, boolean visibilidad) {
        if (visibilidad){
            txvTemporizador.setVisibility(View.VISIBLE);
            txvTemporizador.setText(temporizador);
        }else{
            txvTemporizador.setVisibility(View.GONE);
        }

        temporizador.equals("0.0");
    }

    /**
     * Stores the given ContadorVenta in the shared static field.
     */
    public static void ventasContador(ContadorVenta contadorVenta){
        contadorVentaInterfas = contadorVenta;
    }


    @Override
    public void onStop() {
        super.onStop();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LimpiarMemoria limpiarMemoria = new LimpiarMemoria(getContext());
        limpiarMemoria.execute(getContext());
    }
}
