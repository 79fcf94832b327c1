package com.ixdavex.marqapp.Administracion.Fragmentos;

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

import com.ixdavex.marqapp.Administracion.Adapters.NotificacionesHistorialAdapter;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.BuscadorErrores;

import java.util.List;

/**
 * Notification history of the administrator, reloaded by pull-to-refresh. Tapping a card marks it
 * read and opens the screen of its type (NotificacionesHistorialAdapter).
 */
public class HistorialNotificacionesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificacionesHistorialAdapter adapter;
    private NotificacionDAO notificacionDAO = NotificacionDAO.getInstance();
    private Usuario usuario;
    private RelativeLayout layoutErrores;
    private TextView tituloError, descripcionError, solucionError, codigoError;
    private ImageView iconoError;

    public HistorialNotificacionesFragment() {
        // Required empty public constructor
    }

    /**
     * The user's id keys the history query; the adapter also needs the user to open the start menu.
     */
    public static HistorialNotificacionesFragment getInstance(Usuario usuario) {
        HistorialNotificacionesFragment fragment = new HistorialNotificacionesFragment();
        Bundle args = new Bundle();
        args.putParcelable("USUARIO", usuario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            usuario = getArguments().getParcelable("USUARIO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historial_notificaciones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        layoutErrores = (RelativeLayout) view.findViewById(R.id.layoutErrores);
        tituloError = (TextView) view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView) view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView) view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView) view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView) view.findViewById(R.id.imgIconoError);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcvHistotialNotificaciones);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swrNotificaciones);
        swipeRefreshLayout.setOnRefreshListener(this);

        listarHistorialNotificaciones();

        // The cast assumes the host is an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Notificaciones");
        actionBar.setSubtitle("Historial de notificaciones");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both search items are hidden, because this screen has no filtering.
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.itemBuscarNormal);
        item2.setVisible(false);
    }

    public void listarHistorialNotificaciones() {
        notificacionDAO.listarHistorial(getContext(), usuario.getId(), new DAO.OnResultadoListaConsulta<Notificacion>() {
            @Override
            public void consultaSuccess(List<Notificacion> lista) {
                // A successful list hides any earlier error panel. A null list shows code 18.
                if (lista != null) {
                    layoutErrores.setVisibility(View.GONE);
                    adapter = new NotificacionesHistorialAdapter(lista, usuario);
                    recyclerView.setAdapter(adapter);
                } else {
                    mensajeError(18);
                }
            }

            @Override
            public void consultaFailed(String resultado, int codigo) {
                mensajeError(codigo);
            }
        });
    }

    public void mensajeError(int codigo) {
        layoutErrores.setVisibility(View.VISIBLE);
        BuscadorErrores errores = new BuscadorErrores();
        errores.erroresInternos(codigo, "");
        iconoError.setImageResource(errores.error.getIconoError());
        tituloError.setText(errores.error.getTitulo());
        descripcionError.setText(errores.error.getDescripcion());
        solucionError.setText(errores.error.getSolucion());
        codigoError.setText(codigo + "");
    }

    @Override
    public void onRefresh() {
        listarHistorialNotificaciones();
        swipeRefreshLayout.setRefreshing(false);
    }
}
