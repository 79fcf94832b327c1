/*
 * Shows, as a single-column list, the notification history of the sales user passed to
 * getInstance, with an error panel and pull-to-refresh. onViewCreated starts the asynchronous
 * query in listarHistorialNotificaciones, binds the views, and sets the action bar title and
 * subtitle. The query's callback then either builds a new HistorialNotificacionesAdapter or fills
 * the error panel through mensajeError. Each swipe repeats the query and replaces the adapter on
 * success, and both search menu items stay hidden on this screen.
 */
package com.ixdavex.marqapp.Ruta.Fragmentos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.TextView;

import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;
import com.ixdavex.marqapp.Recursos.LimpiarMemoria;
import com.ixdavex.marqapp.Ruta.Adapters.HistorialNotificacionesAdapter;

import java.util.List;

public class HistorialNoficacionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HistorialNotificacionesAdapter adapter;
    private NotificacionDAO notificacionDAO= NotificacionDAO.getInstance();
    private List<Notificacion> list;
    private PersonalVenta personalVenta;
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;
    public HistorialNoficacionFragment() {
        // Required empty public constructor
    }
    /**
     * personalVenta travels in the arguments Bundle so it survives recreation; onCreate reads it
     * back, and the query needs it non-null for its user id.
     */
    public static HistorialNoficacionFragment getInstance(PersonalVenta personalVenta) {
        HistorialNoficacionFragment fragment = new HistorialNoficacionFragment();
        Bundle args = new Bundle();
        args.putParcelable("PERSONALVENTA", personalVenta);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            personalVenta = (PersonalVenta)getArguments().getParcelable("PERSONALVENTA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_historial_notificaciones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        listarHistorialNotificaciones();
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView)view.findViewById(R.id.imgIconoError);
        recyclerView = (RecyclerView)view.findViewById(R.id.rcvHistotialNotificaciones);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swrNotificaciones);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The host must be an AppCompatActivity with a support action bar, since both the cast and
        // the setTitle call are unchecked.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Notificaciones");
        actionBar.setSubtitle("Historial de notificaciones");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search entries are hidden, so this screen offers no filtering; the menu must define
        // both ids.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.itemBuscarNormal);
        item2.setVisible(false);
    }
    public void listarHistorialNotificaciones(){
        // The history is requested by the id of the Usuario inside personalVenta, and results
        // arrive through the callback rather than as a return value.
        notificacionDAO.listarHistorial(getContext(), personalVenta.getUsuario().getId(), new DAO.OnResultadoListaConsulta<Notificacion>() {
            @Override
            public void consultaSuccess(List<Notificacion> lista) {
                // A successful result hides any earlier error and replaces the adapter, so a
                // refresh rebuilds the whole list instead of updating it.
                if(lista != null){
                    layoutErrores.setVisibility(View.GONE);
                    list = lista;
                    adapter = new HistorialNotificacionesAdapter(HistorialNoficacionFragment.this.list, personalVenta);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else {
                    // A null list shows internal error code 18.
                    mensajeError(18);
                    layoutErrores.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void consultaFailed(String resultado, int codigoError) {
                // The DAO's code is shown unchanged, and the previous adapter, if any, is left in
                // place.
                mensajeError(codigoError);
            }
        });
    }
    /**
     * Fills the error panel from the BuscadorErrores lookup for errorCode and shows the code
     * itself as text; it also makes the panel visible, so callers need not.
     */
    public void mensajeError(int errorCode){
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores errores = new BuscadorErrores();
        errores.erroresInternos(errorCode,"");
        iconoError.setImageResource(errores.error.getIconoError());
        tituloError.setText(errores.error.getTitulo());
        descripcionError.setText(errores.error.getDescripcion());
        solucionError.setText(errores.error.getSolucion());
        codigoError.setText(errorCode+"");
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared right after the query starts, without waiting for its callback.
        listarHistorialNotificaciones();
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onStop() {
        super.onStop();
        // A new LimpiarMemoria task runs with the current context at stop and again at destroy.
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
