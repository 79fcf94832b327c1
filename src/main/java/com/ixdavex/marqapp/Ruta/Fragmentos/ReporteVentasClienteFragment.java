/*
 * Reads a client and sales-staff record from its arguments and adds a row of white-text tabs to an
 * app bar that sits outside its own layout. It finds that app bar through the parent of the
 * container it was inflated into. It hides the cart button, and it removes the tabs again when its
 * view is torn down. The static factory returns a ContenedorVentasFragment rather than this class.
 * Both onStop and onDestroy start a LimpiarMemoria task with the current context.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Cliente.Fragmentos.ContenedorVentasFragment;
import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

import java.util.ArrayList;

public class ReporteVentasClienteFragment extends Fragment {
    private AppBarLayout appBar;
    private TabLayout tabs;
    private FloatingActionButton fabAbrirCarrito;
    private TabPagerAdapter adapter;
    private View parent;
    private OnListenBarraInferior listenBarraInferior;
    private ArrayList<View> grupView;
    private BottomSheetBehavior sheetBehavior;
    private Cliente cliente;
    private PersonalVenta personalVenta;

    public ReporteVentasClienteFragment() {
    }

    /**
     * Packs the client, the staff record and the option "Ruta" under the keys "CLIENTE",
     * "PERSONAL" and "OPCION". The object returned is a ContenedorVentasFragment, so callers
     * receive that type and not this one.
     */
    public static ContenedorVentasFragment getInstance(Cliente cliente, PersonalVenta personalVenta) {
        ContenedorVentasFragment contenedorFragment = new ContenedorVentasFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CLIENTE", cliente);
        bundle.putParcelable("PERSONAL", personalVenta);
        bundle.putString("OPCION", "Ruta");
        contenedorFragment.setArguments(bundle);
        return contenedorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener cast only happens when arguments exist, so without arguments cliente,
        // personalVenta and listenBarraInferior all stay null.
        if (getArguments() != null) {
            cliente = getArguments().getParcelable("CLIENTE");
            personalVenta = getArguments().getParcelable("PERSONAL");
            try {
                listenBarraInferior = ((OnListenBarraInferior) getContext());
            } catch (ClassCastException c) {
                // A host that does not implement OnListenBarraInferior only gets a printed stack
                // trace, and the listener remains null.
                c.printStackTrace();
            }
        }
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container's parent is kept so onViewCreated can find the app bar that lives outside
        // this fragment's layout. When the container is null, parent stays null.
        parent = null;
        if (container != null)
            parent = ((View) container.getParent());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The lookup goes through parent, so it relies on onCreateView having been given a
        // non-null container.
        appBar = parent.findViewById(R.id.appBarRuta);
        tabs = new TabLayout(getContext());
        // Selected and unselected tabs both get white text, so selection is not shown by text
        // colour.
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        // The tabs go into a shared app bar, so onDestroyView must take them out again; otherwise
        // a new row would pile up each time the view is recreated.
        appBar.addView(tabs);
        fabAbrirCarrito = view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setVisibility(View.GONE);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    public void onDestroyView() {
        // The null checks cover teardown when onViewCreated never assigned these fields.
        if (appBar != null && tabs != null)
            appBar.removeView(tabs);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both onStop and onDestroy start this task, so a normal teardown launches it twice.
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
