/*
 * Shows the articles behind a notification in a horizontal RecyclerView, one after another, with
 * next and previous floating buttons to step through them. The TIPONOTIFICACION argument picks the
 * source. "Almacen" reads InventarioVenta_id from the JSON argument and loads new articles for it;
 * any other value loads promotion articles, and each path sets its own action bar title. Both
 * loads replace the adapter, hide the error panel and show the next button when there is more than
 * one article. The current index is kept in posicion: the buttons only scroll and change
 * visibility, while the load callbacks and cambioPosicion set the index.
 */
package com.ixdavex.marqapp.Cliente.Fragmentos;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Cliente.Adapters.ArticuloNotificacionAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.PosicionArticulosNotificacion;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both floating buttons and as the PosicionArticulosNotificacion
 * that gets index changes through cambioPosicion.
 */
public class articulosNotificacionFragment extends Fragment implements
        View.OnClickListener, PosicionArticulosNotificacion {

    private String tipNotificacion;
    /**
     * Filled only when the JSON argument parses and holds InventarioVenta_id; otherwise it stays
     * null and articulosNuevos sends that null.
     */
    private String inventarioVenta_id;

    private ArticuloNotificacionAdapter adapter;
    private RecyclerView rcvCatalogo;
    private FloatingActionButton fabSiguieteArticulo, fabAnteriorArticulo;

    /**
     * Index of the article taken as current; it starts at 0 and onClick never moves it.
     */
    int posicion;

    // ALertDialog
    private ClaseAlertDialog alertDialog;
    private String json;

    //Errores
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;


    ArticuloNotificacionAdapter adadaptadorPosicionArticulosNotificacion;
    /**
     * Starts at index 0 and sets the defaults; onCreate replaces json with the argument value when
     * arguments exist.
     */
    public articulosNotificacionFragment() {
        posicion = 0;
        alertDialog = new ClaseAlertDialog();
        json = "Hola";
    }

    /**
     * Stores the notification type and its JSON payload under TIPONOTIFICACION and JSON for
     * onCreate to read; only "Almacen" as the type selects the new-articles path.
     */
    public static articulosNotificacionFragment getInstance(String tip, String json) {
        articulosNotificacionFragment fragment = new articulosNotificacionFragment();
        Bundle args = new Bundle();
        args.putString("TIPONOTIFICACION", tip);
        args.putString("JSON", json);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tipNotificacion = getArguments().getString("TIPONOTIFICACION");
            json = getArguments().getString("JSON");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_basico, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        //VISTA CATALOGO
        rcvCatalogo = view.findViewById(R.id.rcvBasico);
        fabSiguieteArticulo = view.findViewById(R.id.fabSiguieteArticulo);
        fabAnteriorArticulo = view.findViewById(R.id.fabAnteriorArticulo);
        // Lets RecyclerView skip measuring itself again when the adapter contents change.
        rcvCatalogo.setHasFixedSize(true);
        // Both buttons go to onClick, which tells them apart by view id.
        fabSiguieteArticulo.setOnClickListener(this);
        fabAnteriorArticulo.setOnClickListener(this);

        //ERRORES
        layoutErrores = view.findViewById(R.id.layoutErrores);
        tituloError = view.findViewById(R.id.txtvTituloError);
        descripcionError = view.findViewById(R.id.txtvDescripcionError);
        solucionError = view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = view.findViewById(R.id.txtvCodigoError);
        iconoError = view.findViewById(R.id.imgIconoError);



        //Si es de tipo Almacen mostrar los articulos que pertenecen al almancen
        ArticuloNotificacionAdapter adad = (ArticuloNotificacionAdapter)
                adadaptadorPosicionArticulosNotificacion;

        // Registers this fragment, through cambioPosicion on the adapter in that field, as the
        // receiver of position changes before either load starts.
        adad.cambioPosicion(this);
        if (tipNotificacion.equals("Almacen")) {

            try {
                // A null payload or a parse error leaves the id unset; the JSONException is only
                // logged and the load below still runs.
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    inventarioVenta_id = jsonObject.getString("InventarioVenta_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            articulosNuevos();
            AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            actionBar.setTitle("¡Articulos Nuevos!");
            actionBar.setSubtitle("Tenemos articulos nuevos para ti");
        } else {
            listarArticulos();
            AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            actionBar.setTitle("¡Promocion!");
            actionBar.setSubtitle("Tenemos articulos nuevos para ti");

        }

    }

    /*******************************************************************/
    // Llenar lista articulos en caso de promoción
    /*******************************************************************/
    public void listarArticulos() {

        // Promotion articles need no id. The callback replaces any earlier adapter, so only the
        // latest result is shown.
        NotificacionDAO.getInstance()
                .notificacionArticulosNuevosPromocion(getContext(), new DAO.OnResultadoListaConsulta<Articulo>() {
                    @Override
                    public void consultaSuccess(List<Articulo> list) {
                        if (list != null) {

                            layoutErrores.setVisibility(View.GONE);

                            adapter = new ArticuloNotificacionAdapter(list);
                            rcvCatalogo.setAdapter(adapter);

                            // Horizontal and not reversed, so index 0 is the leftmost article and
                            // "next" moves right.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                            rcvCatalogo.setLayoutManager(linearLayoutManager);

                            // With one article or none, the next button is not touched. With more,
                            // posicion becomes posicionAdapter plus one: for example 1 when
                            // posicionAdapter is 0.
                            if (adapter.getItemCount() > 1) {
                                fabSiguieteArticulo.setVisibility(View.VISIBLE);
                                posicion = adapter.posicionAdapter;
                                posicion++;
                            }


                        } else {
                            // A null list shows error 18, kept apart from a failed query, which
                            // shows the DAO's own code.
                            mensajeError(18);
                        }
                    }

                    @Override
                    public void consultaFailed(String mensaje, int codigo) {
                        mensajeError(codigo);
                         layoutErrores.setVisibility(View.VISIBLE);
                    }
                });
    }
    /*******************************************************************/



    /*******************************************************************/
    // Llenar lista articulos en caso de articulos nuevos
    /*******************************************************************/
    public void articulosNuevos() {

        // Same flow as listarArticulos, but the query is limited by inventarioVenta_id, which is
        // null when the JSON could not supply it.
        NotificacionDAO.getInstance()
                .notificacionArticulosNuevos(getContext(), inventarioVenta_id, new DAO.OnResultadoListaConsulta<Articulo>() {
                    @Override
                    public void consultaSuccess(List<Articulo> list) {
                        if (list != null) {


                            layoutErrores.setVisibility(View.GONE);


                            adapter = new ArticuloNotificacionAdapter(list);
                            rcvCatalogo.setAdapter(adapter);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                                    LinearLayoutManager.HORIZONTAL, false);


                            rcvCatalogo.setLayoutManager(linearLayoutManager);

                            if (adapter.getItemCount() > 1) {
                                fabSiguieteArticulo.setVisibility(View.VISIBLE);
                                posicion = adapter.posicionAdapter;
                                posicion++;
                            }


                        } else {
                            mensajeError(18);
                        }
                    }

                    @Override
                    public void consultaFailed(String mensaje, int codigo) {
                        mensajeError(codigo);
                        layoutErrores.setVisibility(View.VISIBLE);
                    }
                });
    }
    /*******************************************************************/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both search items are hidden while this screen shows.
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemBuscarNormal = menu.findItem(R.id.itemBuscarNormal);
        MenuItem itemBuscar = menu.findItem(R.id.itemBuscar);
        itemBuscarNormal.setVisible(false);
        itemBuscar.setVisible(false);
    }

    @Override
    public void onClick(View v) {
        // Scrolling does not change posicion; it keeps the value set by a load or by
        // cambioPosicion until one of those runs again.
        switch (v.getId()) {
            case R.id.fabSiguieteArticulo:
                // Example with 3 articles: posicion 1 checks 2 < 3 and scrolls to index 2;
                // posicion 2 checks 3 < 3, which fails, so it hides the next button instead of
                // scrolling.
                if ((posicion + 1) < adapter.getItemCount()) {
                    rcvCatalogo.getLayoutManager().scrollToPosition(posicion + 1);
                    fabAnteriorArticulo.setVisibility(View.VISIBLE);
                } else {
                    fabSiguieteArticulo.setVisibility(View.GONE);
                }
                break;

            case R.id.fabAnteriorArticulo:
                // At index 0 there is nothing before, so the button hides itself; otherwise it
                // scrolls back one and shows the next button again.
                if (posicion == 0) {
                    fabAnteriorArticulo.setVisibility(View.GONE);
                } else {
                    fabSiguieteArticulo.setVisibility(View.VISIBLE);
                    rcvCatalogo.getLayoutManager().scrollToPosition(posicion - 1);
                }
                break;
        }
    }

    @Override
    public void cambioPosicion(int posicion) {
        this.posicion = posicion;
        // Index 0 hides only the previous button and leaves next as it was, so a one-article list,
        // whose last index is also 0, takes this branch. With 4 articles, index 3 hides next and
        // shows previous, and index 1 or 2 shows both.
        if (this.posicion== 0) {
            fabAnteriorArticulo.setVisibility(View.GONE);
        } else if (this.posicion == (adapter.getItemCount() - 1)) {
            fabSiguieteArticulo.setVisibility(View.GONE);
            fabAnteriorArticulo.setVisibility(View.VISIBLE);
        } else {
            fabSiguieteArticulo.setVisibility(View.VISIBLE);
            fabAnteriorArticulo.setVisibility(View.VISIBLE);
        }
    }


    //Errores Internos
    public void mensajeError(int codError) {
        // Shows the panel and fills it from BuscadorErrores for the code; the code becomes a
        // string first so that setText shows the digits instead of looking up a resource id.
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores buscadorErrores = new BuscadorErrores();
        buscadorErrores.erroresInternos(codError, "");

        iconoError.setImageResource(buscadorErrores.error.getIconoError());
        tituloError.setText(buscadorErrores.error.getTitulo());
        descripcionError.setText(buscadorErrores.error.getDescripcion());
        solucionError.setText(buscadorErrores.error.getSolucion());
        codigoError.setText("" + codError);
    }

}
