/*
 * Shows the product catalog to a user who has no account. It adds a TabLayout to the host
 * activity's client app bar and fills a ViewPager with four ArticuloSinRegistrarFragment pages
 * tied to that tab row. The floating button is turned into a shortcut to registration. The adapter
 * is built in onCreate and filled in onViewCreated. onDestroyView takes the tabs back out of the
 * shared app bar and swaps in an empty adapter, so a recreated view adds its own tab row and pages
 * only once.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.ixdavex.marqapp.Cliente.RegistroClienteSinCuentaActivity;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Adapters.TabPagerAdapter;

public class ContenedorCatalogoClienteSinFragment extends Fragment implements View.OnClickListener{

    private AppBarLayout appBar;
    private TabLayout tabs;

    /**
     * Built from the child fragment manager so the pages are nested under this fragment, and kept
     * across view recreation.
     */
    private TabPagerAdapter adapter;
    /**
     * Parent of the container view, used to reach the app bar that sits outside this fragment's
     * own layout.
     */
    private View parent;

    /**
     * Visual
     */
    private FloatingActionButton fabAbrirCarrito;

    public ContenedorCatalogoClienteSinFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments because the pages need nothing from the caller.
     */
    public static ContenedorCatalogoClienteSinFragment getInstance() {
        ContenedorCatalogoClienteSinFragment fragment = new ContenedorCatalogoClienteSinFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    /**
     * Saves the container's parent before inflating. A null container leaves parent null, and
     * onViewCreated needs it to find the app bar, so this fragment must be placed in a container.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parent = (View) (container != null?container.getParent():null);
        // Uses attachToRoot false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_contenedor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests onCreateOptionsMenu calls, but the override adds no items of its own.
        setHasOptionsMenu(true);

        appBar = (AppBarLayout) parent.findViewById(R.id.appBarCliente);
        // The TabLayout is created in code and added to the activity's app bar rather than
        // inflated in this layout, which is why onDestroyView must remove it.
        tabs = new TabLayout(getContext());
        appBar.addView(tabs);

        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Selected and unselected tabs get the same white text.
        tabs.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

        fabAbrirCarrito = (FloatingActionButton) view.findViewById(R.id.fabAbrirCarrito);
        fabAbrirCarrito.setImageResource(R.drawable.ic_registrarse_cliente);

        ViewPager pager = (ViewPager) view.findViewById(R.id.viewPager);

        // The phone and kit tabs share one endpoint and differ only in the category string passed
        // to each page.
        adapter.addFragment(ArticuloSinRegistrarFragment.getInstance("listarTelefonosAdministracion.php", "Teléfonos"), "Teléfonos");
        adapter.addFragment(ArticuloSinRegistrarFragment.getInstance("listarTelefonosAdministracion.php", "Kits"), "Kit");
        adapter.addFragment(ArticuloSinRegistrarFragment.getInstance("listarChips.php", "Chips"), "Chips");
        adapter.addFragment(ArticuloSinRegistrarFragment.getInstance("listarAccesoriosAdministracion.php", "Accesorios"), "Accesorios");

        pager.setAdapter(adapter);

        fabAbrirCarrito.setOnClickListener(this);

        // Wired after setAdapter so the tabs take their titles from the four labels given to
        // addFragment.
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);

        // Casts the host to AppCompatActivity; the support action bar must exist or the title
        // calls throw.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Catálogo");
        actionBar.setSubtitle("Los productos disponibles");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, which on first display comes after onViewCreated.
        getActivity().setTitle("VentasConsignacion");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the shared app bar would keep this tab row after the fragment leaves and
        // gain another row on each return.
        appBar.removeView(tabs);
        adapter = null;
        // A fresh adapter, so the next onViewCreated fills an empty page list instead of adding
        // four more pages to the old one.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        // Only the registration button is handled; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.fabAbrirCarrito:
                startActivity(new Intent(getActivity(), RegistroClienteSinCuentaActivity.class));
            break;
        }
    }
}
