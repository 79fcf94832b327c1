package com.ixdavex.marqapp.Recursos;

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
import com.ixdavex.marqapp.R;

import java.util.List;

/**
 * Historial de notificaciones en una columna, con recarga al deslizar y el panel de errores
 * compartido (Cliente y Consignacion). Cada rol da el usuario emisor que se consulta y el adapter
 * de su historial.
 */
public abstract class HistorialNotificacionesBaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificacionDAO notificacionDAO= NotificacionDAO.getInstance();
    private RelativeLayout layoutErrores;
    private TextView tituloError;
    private TextView descripcionError;
    private TextView solucionError;
    private TextView codigoError;
    private ImageView iconoError;

    /**
     * Id del usuario cuyo historial se consulta
     */
    protected abstract int usuarioId();

    protected abstract RecyclerView.Adapter crearAdapter(List<Notificacion> lista);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_historial_notificaciones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        layoutErrores = (RelativeLayout)view.findViewById(R.id.layoutErrores);
        tituloError = (TextView)view.findViewById(R.id.txtvTituloError);
        descripcionError = (TextView)view.findViewById(R.id.txtvDescripcionError);
        solucionError = (TextView)view.findViewById(R.id.txtvPosibleSolucion);
        codigoError = (TextView)view.findViewById(R.id.txtvCodigoError);
        iconoError = (ImageView)view.findViewById(R.id.imgIconoError);
        recyclerView = (RecyclerView)view.findViewById(R.id.rcvHistotialNotificaciones);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swrNotificaciones);
        swipeRefreshLayout.setOnRefreshListener(this);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setTitle("Notificaciones");
        actionBar.setSubtitle("Historial de notificaciones");
        listarHistorialNotificaciones();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item = menu.findItem(R.id.itemBuscar);
        item.setVisible(false);
        MenuItem item2 = menu.findItem(R.id.itemBuscarNormal);
        item2.setVisible(false);
    }
    public void listarHistorialNotificaciones(){
        notificacionDAO.listarHistorial(getContext(), usuarioId(), new DAO.OnResultadoListaConsulta<Notificacion>() {
            @Override
            public void consultaSuccess(List<Notificacion> lista) {
                if(lista != null){
                    layoutErrores.setVisibility(View.GONE);
                    recyclerView.setAdapter(crearAdapter(lista));
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
                }else {
                    mensajeError(18);
                    layoutErrores.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void consultaFailed(String resultado, int codigoError) {
                mensajeError(codigoError);
            }
        });
    }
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
        swipeRefreshLayout.setRefreshing(false);
        listarHistorialNotificaciones();
    }
    @Override
    public void onStop() {
        super.onStop();
        new LimpiarMemoria(getContext()).execute(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new LimpiarMemoria(getContext()).execute(getContext());
    }
}
