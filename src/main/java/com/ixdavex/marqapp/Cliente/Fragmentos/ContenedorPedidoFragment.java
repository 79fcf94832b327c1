/*
 * Shows a client's orders in two tabs. Purchases come from pedidoFragment and consignment detail
 * from detallePedidoConsignacion, both built from the Cliente held by the seller in the arguments.
 * onViewCreated adds a TabLayout to the activity's client app bar, hides the layout's floating
 * button and sets up the pager. It then asks the host, through OnListenBarraInferior, to set the
 * bottom bar to state 2. onDestroyView removes the tab row and replaces the adapter, so a rebuilt
 * view starts with no pages.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallePedidoConsignacion;

import java.util.ArrayList;

public class ContenedorPedidoFragment extends Fragment implements View.OnClickListener{
    private Vendedor vendedor;
    /**
     * The host activity when it implements the interface; otherwise it stays null.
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

    public ContenedorPedidoFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the seller under "VENDEDOR"; both tabs later read its Cliente.
     */
    public static ContenedorPedidoFragment getInstance(Vendedor vendedor) {
        ContenedorPedidoFragment fragment = new ContenedorPedidoFragment();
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


            // A host that doesn't implement the interface only logs the exception, and the
            // listener stays null.
            try{
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e){
                e.printStackTrace();
            }
        }

        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    /**
     * Keeps the container's parent for the app bar lookup; with a null container, parent is null
     * and onViewCreated fails.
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
        tabs = new TabLayout(getContext());
        // The tab row lives in the activity's app bar, not in this view, so onDestroyView removes
        // it by hand.
        appBar.addView(tabs);

        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        // This screen offers no cart, so the shared layout's button is hidden.
        fabAbrirCarrito.setVisibility(View.GONE);

        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);

        // Needs vendedor and its Cliente to be non-null, since both pages read from them.
        adapter.addFragment(pedidoFragment.getInstance(vendedor.getCliente()), "Compras");
        // Passes the client's id, the fixed string "Cliente", an empty string, null and the key
        // from getClaveCliente().getClave(); every object in that chain must be non-null.
        adapter.addFragment(detallePedidoConsignacion.getInstance(vendedor.getCliente().getIdCliente(), "Cliente", "", null, vendedor.getCliente().getClaveCliente().getClave()), "Consignación");

        pager.setAdapter(adapter);

        // Wired after setAdapter so the tab titles are "Compras" and "Consignación".
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);


        // Runs last, once both pages are in place, and needs the listener set in onCreate.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Prevents the shared app bar from gaining another tab row each time this view is rebuilt.
        appBar.removeView(tabs);
        adapter = null;
        // The next onViewCreated then adds its two pages to an empty adapter.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
    }
}
