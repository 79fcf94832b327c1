/*
 * Shows a two-column grid of Articulo inventory loaded through ArticuloDAO, choosing the query
 * from the arguments. A usuarioID of 0 with opcion "Chip" loads office stock, 0 with any other
 * opcion loads the administration list, and any other id loads that point of sale's stock. The
 * last two loads are then narrowed by tipoTelefono to one article type, its complement, or
 * everything. The narrowed list becomes lista, which the options-menu search filters on each
 * keystroke. Every failure or empty result goes through mensajeError, which fills the error panel
 * from BuscadorErrores.
 */
package com.ixdavex.marqapp.Administracion.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Adapters.ArticuloInventarioGeneralAdapter;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Recursos.OnListenBarraInferior;

import java.util.ArrayList;
import java.util.List;

public class ArticuloInventarioGeneralFragment extends Fragment implements SearchView.OnQueryTextListener {



    /**
     * Passed to each DAO query and compared with "Chip" to pick the office query.
     */
    private String opcion;
    /**
     * Chooses the subset: "Kits", "Teléfonos", or any other value for no narrowing. It must be
     * non-null when a switch runs on it, since switching on a null String throws.
     */
    private String tipoTelefono;
    private RecyclerView recyclerView;

    private TextView tituloError,descripcionError,solucionError,codigoError;
    private ImageView iconoError;
    private RelativeLayout layoutErrores;

    /**
     * 0 selects the office or administration queries; any other value is sent to the point-of-sale
     * query and to each adapter.
     */
    private int usuarioID;

    private List<Articulo> lista;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ArticuloInventarioGeneralAdapter adapter;
    private  SwipeRefreshLayout swipeRefreshLayout;
    private OnListenBarraInferior listenBarraInferior;
    private BottomSheetBehavior sheetBehavior;
    private ArrayList<View> grupView;

    /**
     * The argument keys written here are the same ones onCreate reads back.
     */
    public static ArticuloInventarioGeneralFragment getInstance(String opcion,int usuarioId,String tipoTelefono) {
        ArticuloInventarioGeneralFragment fragment = new ArticuloInventarioGeneralFragment();

            Bundle args = new Bundle();
            args.putString("OPCION", opcion);
            args.putInt("USUARIOID", usuarioId);
            args.putString("TIPOTELEFONO", tipoTelefono);

            fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            opcion = getArguments().getString("OPCION");
            usuarioID = getArguments().getInt("USUARIOID");
            tipoTelefono = getArguments().getString("TIPOTELEFONO");

            try {
                // The host Activity is expected to implement OnListenBarraInferior. If the cast
                // fails, only the stack trace is printed and the field stays null, while
                // onViewCreated still calls it.
                listenBarraInferior = (OnListenBarraInferior) getContext();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_catalogo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.rcvCatalogo);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);

        // Pull-to-refresh is turned off; data loads only once, when the view is created.
        swipeRefreshLayout.setEnabled(false);
        grupView = new ArrayList<>();
        // Sends the bottom-bar listener the sheetBehavior field, an empty view group and state 2.
        listenBarraInferior.cambioEstadoBarra(sheetBehavior,grupView,2);

        if(usuarioID == 0){
            if (opcion.equals("Chip")){
                inventarioAlmacen();
            }else {obtenerListaarticulos();}

        }else {inventarioPuntoVenta();}
    }

    /**
     * Se realiza la consulta de articulos disponibles en la oficina
     **/
    public void inventarioAlmacen(){
        articuloDAO.inventarioGeneral(getContext(), "Oficina", opcion, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> resultado) {
                // A null result is reported as code 18. This path keeps the full list, with no
                // tipoTelefono narrowing.
                if (resultado != null) {
                    lista = resultado;
                    adapter = new ArticuloInventarioGeneralAdapter(lista,usuarioID);
                    recyclerView.setAdapter(adapter);
                    // The layout manager is set after the adapter; two columns per row.
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
                }
                else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje,int e) {
                mensajeError(e);
            }
        });
    }

    /**
     * Se realiza la consulta de articulos disponibles en el punto de venta
     **/
    public void inventarioPuntoVenta(){
        articuloDAO.listarArticuloColor(getContext(), opcion, usuarioID, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> resultado) {
                if(resultado != null){
                    lista = resultado;
                    List<Articulo>temp = new ArrayList<>();
                    // Example: if 5 items come back and 2 have the tipoArticulo value checked
                    // below, "Kits" shows 2, "Teléfonos" shows 3, and any other tipoTelefono shows
                    // all 5.
                    switch (tipoTelefono){
                        case "Kits":
                            for (int a =0; a < lista.size(); a ++){
                                if (lista.get(a).getProducto().getTipoArticulo().equals("Telcel")){
                                    temp.add(lista.get(a));
                                }
                            }
                            // An empty subset is reported as code 10, and adapter keeps whatever
                            // it held before.
                            if (temp.size() > 0){
                                adapter = new ArticuloInventarioGeneralAdapter(temp,usuarioID);
                            }else{mensajeError(10);}
                            break;
                        case "Teléfonos":
                            for (int a =0; a < lista.size(); a ++){
                                if (!lista.get(a).getProducto().getTipoArticulo().equals("Telcel")){
                                    temp.add(lista.get(a));
                                }
                            }
                            if (temp.size() > 0){
                                adapter = new ArticuloInventarioGeneralAdapter(temp,usuarioID);
                            }else{mensajeError(10);}
                            break;
                        default:
                            adapter = new ArticuloInventarioGeneralAdapter(lista,usuarioID);
                            break;
                    }
                    // lista is pointed at the subset so that search filters only what is on
                    // screen.
                    if (tipoTelefono.equals("Kits") || tipoTelefono.equals("Teléfonos")){
                        lista = temp;
                    }
                    layoutErrores.setVisibility(View.GONE);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
                }
                else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje,int e) {
                mensajeError(e);
            }
        });
    }

    /**
     * Se realiza la consulta de articulos disponibles
     **/
    public void obtenerListaarticulos(){
        // Same flow as inventarioPuntoVenta, but through the administration query without a user
        // id.
        articuloDAO.listarArticulosAdministracion(getContext(), opcion, new DAO.OnResultadoListaConsulta<Articulo>() {
            @Override
            public void consultaSuccess(List<Articulo> resultado) {
                if(resultado != null){
                    lista = resultado;
                    List<Articulo>temp = new ArrayList<>();
                    switch (tipoTelefono){
                        case "Kits":
                            for (int a =0; a < lista.size(); a ++){
                                if (lista.get(a).getProducto().getTipoArticulo().equals("Telcel")){
                                    temp.add(lista.get(a));
                                }
                            }
                            if (temp.size() > 0){
                                adapter = new ArticuloInventarioGeneralAdapter(temp,usuarioID);
                            }else{mensajeError(10);}
                            break;
                        case "Teléfonos":
                            for (int a =0; a < lista.size(); a ++){
                                if (!lista.get(a).getProducto().getTipoArticulo().equals("Telcel")){
                                    temp.add(lista.get(a));
                                }
                            }
                            if (temp.size() > 0){
                                adapter = new ArticuloInventarioGeneralAdapter(temp,usuarioID);
                            }else{mensajeError(10);}
                            break;
                        default:
                            adapter = new ArticuloInventarioGeneralAdapter(lista,usuarioID);
                            break;
                    }
                    if (tipoTelefono.equals("Kits") || tipoTelefono.equals("Teléfonos")){
                        lista = temp;
                    }

                    layoutErrores.setVisibility(View.GONE);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
                }
                else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String mensaje,int e) {
                mensajeError(e);
                layoutErrores.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * @propósito Método que muestra el layout de errores con la información del código recibido
     * @param Codigo código de error que varia según el problema
     */
    public void mensajeError(int Codigo){
        layoutErrores.setVisibility(View.VISIBLE);
        // erroresInternos fills errores.error for the code; the fields below read the icon, title,
        // description and solution from it.
        BuscadorErrores errores = new BuscadorErrores();
        errores.erroresInternos(Codigo,"");

        iconoError.setImageResource(errores.error.getIconoError());
        tituloError.setText(errores.error.getTitulo());
        descripcionError.setText(errores.error.getDescripcion());
        solucionError.setText(errores.error.getSolucion());
        // The numeric code itself is shown too: 18 for a null result, 10 for an empty subset, 11
        // for no search match, otherwise the code the DAO reported.
        codigoError.setText(Codigo+"");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // itemBuscar comes from the menu the host inflates; this fragment only makes it visible
        // and listens to it.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(true);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting is consumed with no extra work, since results already update on each text
        // change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        try {
            // The character class removes the accented vowels and also commas, so "teléfono"
            // becomes "telfono"; the filter tries both this and the raw text.
            String wordTyped = s.replaceAll("[á,é,í,ó,ú]", "");
            // lista holds the list shown for this fragment, so each keystroke filters from it
            // again, and the Kits or Teléfonos split also applies to the search results.
            List<Articulo> temp = filter(lista, wordTyped, s);
            // Any exception, such as adapter still being null when no load succeeded, is caught
            // and printed, and the list stays as it was.
            adapter.setFilter(temp);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Case-insensitive substring match on brand, model or category name against either form of the
     * query. An empty query matches every item, because every string contains "". If reading an
     * item throws, the loop stops and only the matches found so far are returned.
     */
    private List<Articulo> filter(List<Articulo> list, String wordTyped, String word) {
        List<Articulo> filteredList = new ArrayList<>();
        try {
            wordTyped = wordTyped.toLowerCase();
            word = word.toLowerCase();

            for (Articulo item : list) {
                String marca = item.getMarca().toLowerCase();
                String modelo = item.getModelo().toLowerCase();
                String categoria = item.getProducto().getCategoriaProducto().getNombre().toLowerCase();

                if( marca.contains(wordTyped)||modelo.contains(wordTyped)||categoria.contains(wordTyped)
                        ||marca.contains(word)||modelo.contains(word)||categoria.contains(word)){
                    filteredList.add(item);
                    // Any match hides the error panel, which may still be showing from an earlier
                    // search with no results.
                    layoutErrores.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // No match shows code 11 and returns the empty list, so the grid is cleared.
        if (filteredList.size() == 0){
            mensajeError(11);
            layoutErrores.setVisibility(View.VISIBLE);
        }
        return filteredList;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A LimpiarMemoria task is started with the current context both here and in onDestroy.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
