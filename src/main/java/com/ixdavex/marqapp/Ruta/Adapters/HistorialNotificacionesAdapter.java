/*
 * Shows notification records in a RecyclerView as cards, colored by the activo flag and given an
 * icon by notification type. Tapping a card asks NotificacionDAO to mark that notification
 * inactive, then replaces the R.id.content_ruta container with a screen chosen by the same type,
 * passing the PersonalVenta given to the constructor. The type-to-icon switch in onBindViewHolder
 * and the type-to-screen switch in the click listener use the same strings, so a new type must be
 * added to both. The tipoNotificacion field is shared scratch state written by both binding and
 * clicks.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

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

import com.ixdavex.marqapp.Cliente.Fragmentos.articulosNotificacionFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.CaducadosFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.ContenedorTraspasoPedidosFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.MenuInicialRutaFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.contenedorHistorialCreditosFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.contenedorPedidosFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorialNotificacionesAdapter extends RecyclerView.Adapter<HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder> {
    Context context;
    /**
     * Overwritten on every bind and every click, so it only holds the type of whichever row was
     * touched last and must not be read as the state of any one row.
     */
    private String tipoNotificacion;
    /**
     * One DAO instance serves the deactivation requests of all rows.
     */
    private NotificacionDAO notificacion = new NotificacionDAO();
    private List<Notificacion> lista = new ArrayList<>();
    private PersonalVenta personalVenta;

    /**
     * The given list reference is kept, so later changes the caller makes to it show up once
     * RecyclerView is notified.
     */
    public HistorialNotificacionesAdapter(List<Notificacion> lista, PersonalVenta personalVenta) {
        this.lista = lista;
        this.personalVenta = personalVenta;
    }


    @Override
    public HistorialNotificacionesAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificaciones, parent, false);

        return new HistorialNotificacionesAdapterHolder(v);
    }

    @Override
    public void onBindViewHolder(HistorialNotificacionesAdapterHolder holder, int position) {
        // Marks this holder non-recyclable, so RecyclerView does not return it to its pool for
        // reuse with another position.
        holder.setIsRecyclable(false);
        // Any activo value other than the string "1" gets the grey color, and a null activo makes
        // equals throw NullPointerException.
        if (lista.get(position).getActivo().equals("1")) {
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#c8e6c9"));
        } else {
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#E4E4E4"));
        }
        tipoNotificacion = lista.get(position).getTipoNotificacion();
        // Unlisted types fall to the generic notification icon, and a null type makes the string
        // switch throw NullPointerException.
        switch (tipoNotificacion) {
            case "AvisoCredito":
            case "Credito":
                holder.iconoNotificacion.setImageResource(R.drawable.ic_creditos_notificacion);
                break;
            case "PedidoNuevo":
                holder.iconoNotificacion.setImageResource(R.drawable.icon_pedidos_rutas);
                break;
            case "TraspasoPedido":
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
        protected TextView txtTipoNotificacion, txtMensajeNotificacion;
        protected ImageView iconoNotificacion;
        protected CardView cardNotificacion;
        protected TextView textFecha;

        public HistorialNotificacionesAdapterHolder(View v) {
            super(v);
            txtTipoNotificacion = (TextView) v.findViewById(R.id.tipoNotificacion);
            txtMensajeNotificacion = (TextView) v.findViewById(R.id.mensajeNotificacion);
            iconoNotificacion = (ImageView) v.findViewById(R.id.iconoNotificacion);
            cardNotificacion = (CardView) v.findViewById(R.id.cardnotificacion);
            textFecha = (TextView) v.findViewById(R.id.fechaNotificacion);
            // The listener reads the row through the holder's position at tap time, so it acts on
            // whatever item sits at that position when the user taps.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipoNotificacion = lista.get(getPosition()).getTipoNotificacion();
                    Fragment fragment = null;
                    // The row's context must be an AppCompatActivity, otherwise this cast throws
                    // ClassCastException.
                    AppCompatActivity appCompatActivity = (AppCompatActivity) v.getContext();
                    // Every branch first deactivates the tapped notification and then picks the
                    // destination: for example "Credito" and "AvisoCredito" both open the credit
                    // history container, and any unlisted type opens the route start menu.
                    switch (tipoNotificacion) {
                        case "AvisoCredito":
                        case "Credito":
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()),
                                    cardNotificacion);
                            fragment = contenedorHistorialCreditosFragment.getInstance(personalVenta);
                            break;
                        case "PedidoNuevo":
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()),
                                    cardNotificacion);
                            fragment = contenedorPedidosFragment.getInstance(personalVenta);
                            break;
                        case "TraspasoPedido":
                        case "Traspaso":
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()),
                                    cardNotificacion);
                            fragment = ContenedorTraspasoPedidosFragment.getInstance(personalVenta, "Ruta", "DETALLE");
                            break;
                        case "Almacen":
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()),
                                    cardNotificacion);
                            // This screen gets the type string and an empty second argument
                            // instead of the PersonalVenta.
                            fragment = articulosNotificacionFragment.getInstance(tipoNotificacion, "");
                            break;
                        case "Caducados":
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()),
                                    cardNotificacion);
                            fragment = CaducadosFragment.getInstance(personalVenta);
                            break;
                        default:
                            desactivarNotificacion(v.getContext(), jsonNotificaciones(lista.get(getPosition()).getId()),
                                    cardNotificacion);
                            fragment = MenuInicialRutaFragment.getIntance(personalVenta);
                            break;
                    }
                    if (fragment != null) {
                        // Using replace with addToBackStack lets the back button return to this
                        // list.
                        appCompatActivity.getSupportFragmentManager().beginTransaction().replace(R.id.content_ruta,
                                fragment).addToBackStack(null).commit();
                    }
                }
            });
        }

    }

    /**
     * The card is repainted at once with the same green that onBindViewHolder uses for activo "1",
     * before the request is sent; both callbacks are empty, so neither success nor failure changes
     * the card or the list data.
     */
    private void desactivarNotificacion(Context context, String json, CardView cardNotificacion) {
        cardNotificacion.setCardBackgroundColor(Color.parseColor("#c8e6c9"));
        notificacion.desactivarNotificaciones(context, json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {

            }

            @Override
            public void consultaFailed(String descripcion, int codigo) {

            }
        });
    }


    /**
     * Builds the request body for one notification: for id 7 it returns a one-element JSON array
     * whose object holds idNotificacion 7 and activo 0. If a put throws JSONException, the stack
     * trace is printed and the text of the empty array, "[]", is returned.
     */
    public String jsonNotificaciones(int id) {
        JSONArray json = new JSONArray();
        try {
            JSONObject jo = new JSONObject();
            jo.put("idNotificacion", id);
            jo.put("activo", 0);
            json.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
