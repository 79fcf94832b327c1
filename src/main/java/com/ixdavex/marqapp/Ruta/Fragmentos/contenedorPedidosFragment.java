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
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

/**
 * Clase que agrupa y muestra pagina de pedidos pendientes de venta y consignacion
 *
 * <p>
 *     Aqui se maneja el TabLayout que navega entre pedidos de venta y de consignacion.
 *     Se maneja tambien el TabPagerAdapter que se encarga de administrar los fragments creados.
 * </p>
 */
public class contenedorPedidosFragment extends Fragment {

    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private AppBarLayout appBar;
    private FloatingActionButton fabAbrirCarrito;
    private PersonalVenta personalVenta;
    private View parent;


    public contenedorPedidosFragment() {
        // Required empty public constructor
    }

    /**
     * The staff member is passed in the bundle under "PERSONALVENTA" and read back in onCreate.
     */
    public static contenedorPedidosFragment getInstance(PersonalVenta personalVenta){
        contenedorPedidosFragment fragmento = new contenedorPedidosFragment();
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
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container's parent is kept so the activity's app bar can be found. With a null
        // container, onViewCreated would fail.
        parent = (View) (container != null ? container.getParent() : null);

        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        //Se recupera el appBarLayout del Activity
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);

        //Se crea un TabLayout para mostrar los pedidos de venta y de consignacion
        tabs = new TabLayout(getContext());

        //Estilo para el texto del tab
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);

        fabAbrirCarrito.setVisibility(View.GONE);

        //Se inicializa el viewPager para la navegación entre las paginas
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // The page order here sets the tab order: sales first, consignment second.
        adapter.addFragment(pedidoFragment.getInstance(personalVenta), "Ventas");
        adapter.addFragment(pedidosRutaConsignacion.getInstance(personalVenta), "Consignación");

        viewPager.setAdapter(adapter);
        // A limit of 1 keeps both of the two pages in memory while swiping between them.
        viewPager.setOffscreenPageLimit(1);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);


        //Se cambia el title y subtitle del Activity
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Pedidos");
        actionBar.setSubtitle("Lo pendiente de entrega");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tabs are detached from the activity's shared app bar so they do not stay visible on
        // other screens.
        appBar.removeView(tabs);
        adapter = null;
        // A new adapter is created because the next onViewCreated adds both pages again.
        adapter = new TabPagerAdapter(getChildFragmentManager());

    }

    @Override
    public void onStop() {
        super.onStop();
        // The same cleanup runs on both onStop and onDestroy, so it runs twice when the fragment
        // is destroyed.
        new LimpiarMemoria(getContext()).execute(getContext());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
