/*
 * Shows one customer's sales split into two tabs: "Pendiente" for ReporteVentasPendienteFragment
 * and "Pagado" for ReporteVentasClienteEntregadasFragment. Both report pages get the Cliente taken
 * from the arguments. As in the orders container, a TabLayout made in code goes into the
 * activity's app bar, found through the container's parent, and is removed and the adapter
 * replaced in onDestroyView. The hosting context is cast to OnListenBarraInferior in onCreate.
 * onViewCreated then asks it to set the bottom bar to state 2, passing this fragment's
 * sheetBehavior and grupView fields.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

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

import com.ixdavex.marqapp.Administracion.Adapters.TabPagerAdapter;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;

public class ContenedorVentasClienteFragment extends Fragment {

    private PersonalVenta personalVenta;
    private Cliente cliente;

    private ArrayList<View> grupView;

    private View parent;

    private FloatingActionButton fabAbrirCarrito;

    //INTERFACES
        private OnListenBarraInferior listenBarraInferior;

    private TabLayout tabs ;
    private TabPagerAdapter adapter;

    private AppBarLayout appBar;
    private BottomSheetBehavior sheetBehavior;

    public ContenedorVentasClienteFragment() {
    }

    /**
     * Stores the customer under the "CLIENTE" key; onCreate reads it only from there.
     */
    public static ContenedorVentasClienteFragment getInstance(Cliente cliente) {
        ContenedorVentasClienteFragment fragment = new ContenedorVentasClienteFragment();
        Bundle args = new Bundle();
        args.putParcelable("CLIENTE", cliente);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.cliente = getArguments().getParcelable("CLIENTE");
            // The cast is attempted only when arguments exist; if the host does not implement
            // OnListenBarraInferior the stack trace is printed and the listener field keeps its
            // previous value.
            try {
                listenBarraInferior = (OnListenBarraInferior) getContext();
            }catch (ClassCastException exception){
                exception.printStackTrace();
            }
        }

        // Uses the child fragment manager so the two report pages belong to this fragment.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent is needed in onViewCreated to reach the app bar, which lies outside this
        // fragment's layout.
        parent = container!=null?(View) container.getParent():null;
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        appBar = (AppBarLayout) parent.findViewById(R.id.appBarAdministracion);
        // Created in code because it lives in the activity's app bar rather than in this layout,
        // and is removed from there in onDestroyView.
        tabs = new TabLayout(getContext());

        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        appBar.addView(tabs);

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        // The cart button comes from the shared contenedor layout and is hidden on this screen.
        fabAbrirCarrito.setVisibility(View.GONE);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // Both pages receive the same Cliente, and the titles given here become the tab labels.
        adapter.addFragment(ReporteVentasPendienteFragment.getInstance(cliente), "Pendiente");
        adapter.addFragment(ReporteVentasClienteEntregadasFragment.getInstance(cliente), "Pagado");

        viewPager.setAdapter(adapter);

        tabs.setupWithViewPager(viewPager);

        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        // State 2 is the same value CreditosAdministracionFragment passes when it tells the host
        // about its bottom bar.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);
    }

    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Without removing the tabs from the app bar, each time the view is created again another
        // tab strip would pile up there.
        appBar.removeView(tabs);
        adapter = null;
        // A new adapter lets the next onViewCreated add its two pages to an adapter that does not
        // already hold them.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
