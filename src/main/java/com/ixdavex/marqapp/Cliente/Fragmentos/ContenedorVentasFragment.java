/*
 * Shows a sales report for a client, split into Pendiente and Pagado tabs. The tab row is attached
 * to one of four app bars, picked by the opcion argument. The arguments carry a Cliente, a
 * PersonalVenta and the opcion string; opcion chooses the app bar and is then passed, possibly
 * rewritten, to both report pages. After the pager is set up, the host is asked through
 * OnListenBarraInferior to set the bottom bar to state 2. onDestroyView removes the tab row from
 * whichever app bar it joined and resets the adapter.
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
import android.view.View;
import android.view.ViewGroup;

import com.ixdavex.marqapp.Entidades.Cliente;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

import java.util.ArrayList;

public class ContenedorVentasFragment extends Fragment {
    private Cliente cliente;
    /**
     * Read in onViewCreated, where it must be non-null because equals is called on it.
     */
    private String opcion;
    private PersonalVenta personalVenta;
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


    public ContenedorVentasFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the client and sales staff as Parcelables and the option as a string, all read back
     * in onCreate.
     */
    public static ContenedorVentasFragment getInstance(Cliente cliente, String opcion, PersonalVenta personalVenta) {
        ContenedorVentasFragment fragment = new ContenedorVentasFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CLIENTE", cliente);
        bundle.putParcelable("PERSONAL", personalVenta);
        bundle.putString("OPCION", opcion);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            cliente = getArguments().getParcelable("CLIENTE");
            personalVenta = getArguments().getParcelable("PERSONAL");
            opcion = getArguments().getString("OPCION");

            // The cast is only tried when arguments exist; a failed cast is logged and leaves the
            // listener null.
            try{
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e){
                e.printStackTrace();
            }
        }

        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    /**
     * Keeps the container's parent, in which the chosen app bar is looked up; a null container
     * leaves parent null and onViewCreated fails.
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

        // For example, "Ruta" uses appBarRuta and is rewritten to "Pagado" before the pages are
        // built, so both report pages receive "Pagado". "Administracion" and "Consignacion" keep
        // their value, and any other string uses appBarCliente. The chosen id must exist in the
        // parent view, or appBar is null.
        if(opcion.equals("Ruta") || opcion.equals("Pagado")){
            appBar = (AppBarLayout) parent.findViewById(R.id.appBarRuta);
            opcion = "Pagado";
        } else if(opcion.equals("Administracion")){
            appBar = (AppBarLayout) parent.findViewById(R.id.appBarAdministracion);
        } else if(opcion.equals("Consignacion")){
            appBar = (AppBarLayout) parent.findViewById(R.id.appBarConsignacion);
        }else {
            appBar = (AppBarLayout) parent.findViewById(R.id.appBarCliente);
        }

        tabs = new TabLayout(getContext());
        // The tab row joins whichever app bar was chosen, and onDestroyView removes it through the
        // same field.
        appBar.addView(tabs);

        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        // The shared layout's button is hidden because this report has no cart.
        fabAbrirCarrito.setVisibility(View.GONE);

        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);
        if(opcion.equals("Cliente")){
            adapter.addFragment(ReporteVentasPendienteFragment.getInstance(cliente, opcion, personalVenta), "Pendiente");
        } else {
            adapter.addFragment(ReporteVentasPendienteFragment.getInstance(cliente, opcion, personalVenta), "Pendiente");
        }
        // The Pagado page gets only the client and opcion, not the PersonalVenta.
        adapter.addFragment(ReporteVentasEntregadoFragment.getInstance(cliente, opcion), "Pagado");

        pager.setAdapter(adapter);

        // Wired after setAdapter so the tabs show "Pendiente" and "Pagado".
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);


        // Runs last, after both pages are added, and needs the listener set in onCreate.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior, grupView, 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the app bar kept in the field, so the row is removed from the same bar it was added
        // to.
        appBar.removeView(tabs);
        adapter = null;
        // An empty adapter, so a rebuilt view adds its two pages only once.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }
}
