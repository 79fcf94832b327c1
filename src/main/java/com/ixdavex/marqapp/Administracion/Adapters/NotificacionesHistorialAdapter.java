/*
 * Shows a history of notifications as cards and lets each card open the screen that matches its
 * type. onBindViewHolder colors the card by its active flag, picks an icon from the type and fills
 * in title, message and date. A tap maps the type to a fragment and swaps it into the activity's
 * content_administracion container. Every branch also marks that notification inactive: the card
 * is recolored at once and a one-item JSON array from jsonNotificaciones is sent through
 * NotificacionDAO. The tipoNotificacion field is shared by binding and clicks, so it holds
 * whichever row was handled last.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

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

import com.ixdavex.marqapp.Administracion.Fragmentos.ClientesConsignacionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.MenuInicialAdministracionFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.ReporteAdministracionFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.articulosNotificacionFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.Usuario;
import com.ixdavex.marqapp.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesHistorialAdapter extends RecyclerView.Adapter<NotificacionesHistorialAdapter.HistorialNotificacionesAdapterHolder> {

    /**
     * Set on view creation but not read while binding; clicks use the tapped view's own Context.
     */
    private Context context;
    private List<Notificacion> lista;
    /**
     * A single data-access object shared by every deactivation request from this adapter.
     */
    private NotificacionDAO notificacion = new NotificacionDAO();
    /**
     * Scratch value written by both onBindViewHolder and the click handler. Each reads it right
     * after writing it, never across calls.
     */
    private String tipoNotificacion;
    /**
     * Passed to the start menu fragment when a tapped type has no dedicated screen.
     */
    private Usuario usuario;

    public NotificacionesHistorialAdapter(List<Notificacion> lista, Usuario usuario) {
        this.lista = lista;
        this.usuario = usuario;
    }

    @Override
    public NotificacionesHistorialAdapter.HistorialNotificacionesAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificaciones, parent, false);
        return new NotificacionesHistorialAdapter.HistorialNotificacionesAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificacionesHistorialAdapter.HistorialNotificacionesAdapterHolder holder, int position) {

        // The holder stays out of the recycling pool, so the card color set here does not pass to
        // another position.
        holder.setIsRecyclable(false);

        // Only the exact text "1" counts as active and gets the first fixed color. Anything else,
        // including "0", gets the second.
        if(lista.get(position).getActivo().equals("1")){
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#FF5B6FD8"));
        }else {
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#E4E4E4"));
        }

        tipoNotificacion = lista.get(position).getTipoNotificacion();

        int tipoAdapter = -1;

        // First maps the type text to a small code, then maps the code to an icon. Unmatched types
        // leave the code at -1 and fall to the generic notification icon. The type must not be
        // null, since a String switch on null throws NullPointerException.
        switch (tipoNotificacion) {
            case "PedidoNuevo":
                tipoAdapter = 0;
                break;
            case "Credito":
                tipoAdapter = 1;
                break;
            case "Traspaso":
                tipoAdapter = 2;
                break;
            case "Almacen":
                tipoAdapter = 3;
                break;
            case "Caducados":
                tipoAdapter = 4;
                break;

        }

        // For example, "Traspaso" gives code 2 and the transfer icon. "PedidoCompleto" has no case
        // above, so it gets the default icon even though tapping it opens the report screen.
        switch (tipoAdapter) {
            case 0:{
                holder.iconoNotificacion.setImageResource(R.drawable.icon_pedidos_rutas);
                break;
            }
            case 1:{
                holder.iconoNotificacion.setImageResource(R.drawable.ic_creditos_notificacion);
                break;
            }
            case 2:{
                holder.iconoNotificacion.setImageResource(R.drawable.ic_articulos_traspaso_rutas);
                break;
            }
            case 3:{
                holder.iconoNotificacion.setImageResource(R.drawable.ic_abrir_carrito_blanco);
                break;
            }
            case 4:{
                holder.iconoNotificacion.setImageResource(R.drawable.ic_alerta_salir);
                break;
            }

            default:{
                holder.iconoNotificacion.setImageResource(R.drawable.ic_notificaciones);
                break;
            }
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

        protected TextView txtTipoNotificacion, txtMensajeNotificacion, textFecha;
        protected CardView cardNotificacion;
        protected ImageView iconoNotificacion;

        public HistorialNotificacionesAdapterHolder(View itemView) {
            super(itemView);

            txtTipoNotificacion = (TextView)itemView.findViewById(R.id.tipoNotificacion);
            txtMensajeNotificacion = (TextView)itemView.findViewById(R.id.mensajeNotificacion);
            iconoNotificacion = (ImageView)itemView.findViewById(R.id.iconoNotificacion);
            cardNotificacion = (CardView)itemView.findViewById(R.id.cardnotificacion);
            textFecha = (TextView)itemView.findViewById(R.id.fechaNotificacion);

            // The listener is attached once per holder and reads the position at tap time, so it
            // acts on whatever row the card shows then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getPosition gives the holder's position at the moment of the tap. It is read
                    // again below to fetch the notification id.
                    tipoNotificacion = lista.get(getPosition()).getTipoNotificacion();

                    Fragment fragment = null;

                    // Requires the card to sit in an AppCompatActivity; any other kind of Context
                    // makes this cast throw ClassCastException.
                    AppCompatActivity activity = (AppCompatActivity)v.getContext();

                    int tipoAdapter = -1;

                    // This mapping differs from the icon mapping. "Credito" and "PedidoCompleto"
                    // share the report screen, and "Consignacion" opens the consignment clients
                    // list.
                    switch (tipoNotificacion) {
                        case "Almacen":
                            tipoAdapter = 0;
                            break;
                        case "Credito":
                        case "PedidoCompleto":
                            tipoAdapter = 1;
                            break;
                        case "Consignacion":
                            tipoAdapter = 2;
                            break;
                    }

                    // Any other type opens the administration start menu
                    switch (tipoAdapter) {
                        case 0:{
                            // The type text itself is passed on along with an empty second
                            // argument.
                            fragment = articulosNotificacionFragment.getInstance(tipoNotificacion, "");
                            // Every branch deactivates the tapped notification before the fragment
                            // swap, so the card changes color even though the screen is then
                            // replaced.
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);

                            break;
                        }
                        case 1:{
                            fragment = new ReporteAdministracionFragment();
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            break;
                        }
                        // A default label placed before case 2 does not change matching, so code 2
                        // still reaches its own case.
                        default:{
                            fragment = MenuInicialAdministracionFragment.getInstance(usuario);
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            break;
                        }
                        case 2:{
                            fragment = ClientesConsignacionFragment.getInstance();
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            break;
                        }

                    }

                    // Every branch assigns a fragment, so the swap runs on each tap. The back
                    // stack entry lets Back return to this history list.
                    if (fragment != null) {
                        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_administracion, fragment).addToBackStack(null).commit();
                    }

                }
            });
        }
    }

    /**
     * Recolors the card to a fixed color right away, then asks the DAO to deactivate. Both
     * callbacks are empty, so the card stays recolored and nothing else happens whether the
     * request succeeds or fails.
     */
    private void desactivarNotificacion(final Context context, String notificacionesId, final CardView cardNotificacion) {

        DAO.OnResultadoConsulta<String> statusCallback = new DAO.OnResultadoConsulta<String>() {

            @Override
            public void consultaSuccess(String resultado) {



            }

            @Override
            public void consultaFailed(String error, int statusCode) {

            }
        };

        cardNotificacion.setCardBackgroundColor(Color.parseColor("#c8e6c9"));
        notificacion.desactivarNotificaciones(context, notificacionesId, statusCallback);
    }

    /**
     * Builds the deactivation body: a JSON array holding one object with idNotificacion set to the
     * given id and activo set to 0. For id 42, the array holds one object whose idNotificacion is
     * 42 and activo is 0.
     */
    public String jsonNotificaciones(int idNotificacion){
        JSONArray array = new JSONArray();

        try {
            JSONObject objetoId = new JSONObject();
            objetoId.put("idNotificacion", idNotificacion);
            objetoId.put("activo", 0);
            array.put(objetoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
