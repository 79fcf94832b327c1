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

import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

/**
 * Pedido de la ruta al almacén: pestañas de CatalogoPedidos con lo que hay en el almacén y el botón
 * flotante que abre CarritoPedidos con lo elegido.
 */
public class ContenedorCatalogoPedidosFragment extends Fragment implements View.OnClickListener {

    private PersonalVenta personalVenta;
    private AppBarLayout appBar;
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private View parent;

    public static ContenedorCatalogoPedidosFragment getInstance(PersonalVenta personalVenta) {
        ContenedorCatalogoPedidosFragment fragment = new ContenedorCatalogoPedidosFragment();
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = (View) (container != null ? container.getParent() : null);
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Las pestañas van en la barra de la actividad; onDestroyView las quita
        appBar = parent.findViewById(R.id.appBarRuta);
        tabs = new TabLayout(getContext());
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);

        FloatingActionButton fabAbrirCarrito = view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setOnClickListener(this);

        ViewPager pager = view.findViewById(R.id.viewPager);
        adapter.addFragment(CatalogoPedidos.getInstance("listarTelefonosPedidos.php", personalVenta), "Teléfonos");
        adapter.addFragment(CatalogoPedidos.getInstance("listarAccesoriosPedidos.php", personalVenta), "Accesorios");
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Pedidos");
        actionBar.setSubtitle("Los productos del almacén");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appBar.removeView(tabs);
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabAbrirCarrito) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_ruta, CarritoPedidos.getInstance(personalVenta))
                    .addToBackStack(null)
                    .commit();
        }
    }
}
