/*
 * Lists the notification history as cards: the background shows whether a notification is still
 * active, the icon depends on its type, and the card also shows title, message and date. Tapping a
 * card recolors it and sends a request through NotificacionDAO that marks that notification
 * inactive. The tap then replaces the content_consignacion container with a fragment chosen by the
 * notification type and adds the change to the back stack. The binding code and the click
 * listeners both write the shared tipoNotificacion field, and personalVenta is passed to every
 * destination fragment.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Fragmentos.MenuinicialConsignacionFragment;
import com.ixdavex.marqapp.Consignacion.Fragmentos.PedidosConsignacionFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.CaducadosFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorialNotificacionesAdapter extends RecyclerView.Adapter<HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list, stored by reference.
     */
    private List<Notificacion> lista = new ArrayList<>();
    private PersonalVenta personalVenta;
    /**
     * Scratch value overwritten by every bind and every click; it holds no state between calls.
     */
    private String tipoNotificacion;
    private NotificacionDAO notificacion = new NotificacionDAO();

    public HistorialNotificacionesAdapter(List<Notificacion> lista, PersonalVenta personalVenta) {
        this.lista = lista;
        this.personalVenta = personalVenta;
    }

    @Override
    public HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificaciones, parent,false);
        return new HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder holder, final int position) {
        // Recycling is turned off, so each holder keeps the card color and icon it was bound with.
        holder.setIsRecyclable(false);

        // Only the exact string "1" counts as active and gets the teal card; any other value gets
        // grey.
        if (lista.get(position).getActivo().equals("1")) {
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#5CACA0"));
        }else{
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#E4E4E4"));
        }

        tipoNotificacion = lista.get(position).getTipoNotificacion();

        // Matching is exact and case-sensitive, so "credito" must arrive in lowercase; types not
        // listed get the generic notification icon.
        switch (tipoNotificacion) {

            case "PedidoNuevo":
                holder.iconoNotificacion.setImageResource(R.drawable.icon_pedidos_rutas);
                break;
            case "credito":
                holder.iconoNotificacion.setImageResource(R.drawable.ic_creditos_notificacion);
                break;
            case "Traspaso":
                holder.iconoNotificacion.setImageResource(R.drawable.ic_articulos_traspaso_rutas);
                break;
            case "Almacen":
                holder.iconoNotificacion.setImageResource(R.drawable.ic_abrir_carrito_blanco);
                break;
            case "Caducados":
                holder.iconoNotificacion.setImageResource(R.drawable.ic_alerta_salir);
                break;
            default:
                holder.iconoNotificacion.setImageResource(R.drawable.ic_notificaciones);
                break;


        }

        holder.txtTipoNotificacion.setText(lista.get(position).getTitulo());
        holder.txtMensajeNotificacion.setText(lista.get(position).getNotificacion());
        holder.textFecha.setText(lista.get(position).getFecha());
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class HistorialNotificacionesAdapterHolder extends RecyclerView.ViewHolder {

        protected CardView cardNotificacion;
        protected TextView txtTipoNotificacion;
        protected TextView txtMensajeNotificacion;
        protected ImageView iconoNotificacion;
        protected TextView textFecha;

        public HistorialNotificacionesAdapterHolder(View itemView) {
            super(itemView);

            txtTipoNotificacion = (TextView)itemView.findViewById(R.id.tipoNotificacion);
            txtMensajeNotificacion = (TextView)itemView.findViewById(R.id.mensajeNotificacion);
            iconoNotificacion = (ImageView)itemView.findViewById(R.id.iconoNotificacion);
            cardNotificacion = (CardView)itemView.findViewById(R.id.cardnotificacion);
            textFecha = (TextView)itemView.findViewById(R.id.fechaNotificacion);

            // Registered once per holder; getPosition reads the row's position at click time, so
            // the tapped item is looked up fresh.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipoNotificacion = lista.get(getPosition()).getTipoNotificacion();

                    // The view's context must be an AppCompatActivity, or this cast throws
                    // ClassCastException.
                    final AppCompatActivity activity = (AppCompatActivity) view.getContext();
                    Fragment fragment = null;

                    // "PedidoNuevo" opens the orders screen, "Caducados" opens the expired-items
                    // screen, and any other type opens the consignment main menu; every branch
                    // deactivates the notification first.
                    switch (tipoNotificacion){

                        case "PedidoNuevo":
                            desactivarNotificacion(view.getContext(),jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            fragment = PedidosConsignacionFragment.getInstance(personalVenta);
                            break;
                        case "Caducados":
                            desactivarNotificacion(view.getContext(),jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            fragment = CaducadosFragment.getInstance(personalVenta);
                            break;
                        default:
                            desactivarNotificacion(view.getContext(),jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            fragment = MenuinicialConsignacionFragment.getInstance(personalVenta);
                            break;
                    }

                    if (fragment != null){
                        // Adding the replacement to the back stack lets the back button return to
                        // this history list.
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_consignacion,fragment).addToBackStack(null).commit();
                    }

                }
            });

        }
    }

    /**
     * The card turns light green before the request finishes; both callbacks are empty, so the
     * outcome of the request has no effect on the list.
     */
    private void desactivarNotificacion(Context context, String request, CardView cardView){

        cardView.setCardBackgroundColor(Color.parseColor("#c8e6c9"));

        notificacion.desactivarNotificaciones(context, request, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String objetoSerializado) {

            }

            @Override
            public void consultaFailed(String info, int status_code) {

            }
        });
    }

    /**
     * Wraps a single entry in an array; for id 42 the result is
     * [{"idNotificacion":42,"activo":0}].
     */
    public String jsonNotificaciones(int idNotificacion) {

        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonNotificaciones = new JSONObject();
            jsonNotificaciones.put("idNotificacion", idNotificacion);
            jsonNotificaciones.put("activo",0);
            jsonArray.put(jsonNotificaciones);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

}
