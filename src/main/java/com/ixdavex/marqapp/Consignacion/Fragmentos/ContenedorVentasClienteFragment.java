/*
 * Shows one client's sales in two tabbed pages. Pendiente is a ReporteVentasPendienteFragment that
 * gets the client and the sales staff; Pagado is a ReporteVentasEntregadasFragment that gets only
 * the client. Both objects come from getInstance as parcelable arguments. A TabLayout is added to
 * the activity's app bar, found through the container's parent, and onDestroyView removes it and
 * replaces the adapter so the next view starts fresh.
 */
package com.ixdavex.marqapp.Consignacion.Fragmentos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Consignacion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;

public class ContenedorVentasClienteFragment extends Fragment {

    private Cliente cliente;
    private PersonalVenta personalVenta;
    ///Tabs contenedores
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private FloatingActionButton fabAbrirCarrito;
    // Barrainferior
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;
    private OnListenBarraInferior listenBarraInferior;
    /// Contenedor de toolbar
    private AppBarLayout appBar;
    private View parent;

    public static ContenedorVentasClienteFragment getInstance(Cliente cliente, PersonalVenta personalVenta) {
        ContenedorVentasClienteFragment fragment = new ContenedorVentasClienteFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CLIENTE", cliente);
        bundle.putParcelable("PERSONAL", personalVenta);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host listener is cast only when arguments exist; otherwise listenBarraInferior stays
        // null.
        if (getArguments() != null) {
            cliente = getArguments().getParcelable("CLIENTE");
            personalVenta = getArguments().getParcelable("PERSONAL");
            try {
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parent of the container, needed in onViewCreated to find the app bar outside this
        // layout.
        parent = container != null ? (View) container.getParent() : null;
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        appBar = (AppBarLayout) parent.findViewById(R.id.appBarConsignacion);
        tabs = new TabLayout(getContext());
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        // The tabs live in the activity's app bar, so onDestroyView must remove them.
        appBar.addView(tabs);
        ///se cargan  flotantingbar
        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        // This screen has no cart button.
        fabAbrirCarrito.setVisibility(View.GONE);

        //se generan los pageview
        ViewPager mPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The order of the pages sets the order of the tabs: index 0 is Pendiente and index 1 is
        // Pagado.
        adapter.addFragment(ReporteVentasPendienteFragment.getInstance(cliente, personalVenta), "Pendiente");
        adapter.addFragment(ReporteVentasEntregadasFragment.getInstance(cliente), "Pagado");
        mPager.setAdapter(adapter);
        tabs.setupWithViewPager(mPager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        ///se cargan la barra inferior
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the tabs keeps a second TabLayout out of the app bar when the view is rebuilt,
        // and the new adapter gets its two pages afresh.
        appBar.removeView(tabs);
        adapter = null;
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }
}
