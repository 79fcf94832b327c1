/*
 * Transfer screen with two pages: orders to deliver, handled by TraspasoFragment and given the
 * opcion value, and orders to receive, handled by RecibirTraspasoFragment with "Normal" and an
 * empty string. The opcion argument decides whether there are tabs. Only when it equals "Ruta" is
 * a tab strip created in the host activity's app bar in onViewCreated, bound to the pager and
 * removed in onDestroyView; otherwise the pages are reached only by swiping. Both search menu
 * items are hidden on this screen, and the cart button from the shared layout stays hidden.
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

public class ContenedorTraspasoPedidosFragment extends Fragment {


    private View parent;
    private PersonalVenta personalVenta;
    /**
     * Compared with equals in onViewCreated and onDestroyView, so it must be non-null; it is set
     * only from the arguments.
     */
    private String opcion;
    private String tipoDetalle;
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private AppBarLayout appBar;
    private FloatingActionButton fabAbrirCarrito;

    /**
     * Stores the three values under "PERSONALVENTA", "OPCION" and "DETALLE", the keys onCreate
     * reads back.
     */
    public static ContenedorTraspasoPedidosFragment getInstance(PersonalVenta personalVenta, String opcion, String tipoDetalle ) {
        ContenedorTraspasoPedidosFragment fragment = new ContenedorTraspasoPedidosFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        args.putString("OPCION", opcion);
        args.putString("DETALLE", tipoDetalle);
        fragment.setArguments(args);
        return fragment;
    }

    public ContenedorTraspasoPedidosFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            personalVenta = getArguments().getParcelable("PERSONALVENTA");
            opcion = getArguments().getString("OPCION");
            tipoDetalle = getArguments().getString("DETALLE");
        }

        // Built on the child fragment manager so the pages belong to this fragment; it is replaced
        // in onDestroyView before the view is rebuilt.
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

        // appBar and tabs are assigned only in this branch, so each later use of them must sit
        // behind the same check.
        if (opcion.equals("Ruta")) {
            appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);
            tabs = new TabLayout(getContext());
            tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor
                    ("#FFFFFF"));
            appBar.addView(tabs);
        }


        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        // Hidden because this screen has no cart action.
        fabAbrirCarrito.setVisibility(View.GONE);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        adapter.addFragment(TraspasoFragment.getInstance(personalVenta, opcion), "POR ENTREGAR");
        // The receiving page does not get opcion; it always receives "Normal" and an empty string.
        adapter.addFragment(RecibirTraspasoFragment.getInstance(personalVenta, "Normal", ""), "POR RECIBIR");

        viewPager.setAdapter(adapter);
        // Binding needs the tabs created above, hence the repeated condition.
        if (opcion.equals("Ruta")) {
            tabs.setupWithViewPager(viewPager);
            tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        }


        AppCompatActivity activity = (AppCompatActivity) getActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setTitle("Artículos Traspaso");
        actionBar.setSubtitle("Traspaso de pedidos entre rutas");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both items must exist in the host's menu, or findItem returns null and setVisible fails;
        // hiding them keeps search off this screen.
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        itemBuscar.setVisible(false);
        itemBuscarNormal.setVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same condition as in onViewCreated, because appBar and tabs exist only when opcion is
        // "Ruta".
        if (opcion.equals("Ruta")) {
            appBar.removeView(tabs);
        }

        adapter = null;
        // The new adapter is empty, so the next onViewCreated adds exactly the two pages again.
        adapter = new TabPagerAdapter(getChildFragmentManager());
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
