/*
 * Shows a client's notification history as cards in a RecyclerView and opens another screen when
 * one is tapped. onBindViewHolder colors each card by the notification's activo flag, maps its
 * type to an icon and fills in the title, message and date. Each holder's click listener, set in
 * its constructor, picks a destination from the type and marks the notification read. It does this
 * through desactivarNotificacion, which sends the JSON built by jsonNotificaciones via
 * NotificacionDAO, and then swaps the chosen fragment into content_cliente. The tipoNotificacion
 * field is shared by binding and clicks, and each rewrites it before reading it.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Cliente.Fragmentos.MenuInicialClienteFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.articulosNotificacionFragment;
import com.ixdavex.marqapp.Cliente.Fragmentos.historialCreditoFragment;
import com.ixdavex.marqapp.DAO.DAO;
import com.ixdavex.marqapp.DAO.NotificacionDAO;
import com.ixdavex.marqapp.Entidades.Notificacion;
import com.ixdavex.marqapp.Entidades.Vendedor;
import com.ixdavex.marqapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistorialNotificacionesAdapter extends RecyclerView.Adapter<HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder>{
    /**
     * The empty list is replaced by the constructor's argument, which is kept by reference.
     */
    private List<Notificacion> lista = new ArrayList<>();
    /**
     * One DAO per adapter. It is used only by desactivarNotificacion to send the read flag.
     */
    private NotificacionDAO notificacion = new NotificacionDAO();
    Context context;
    /**
     * Shared by onBindViewHolder and every click listener. Its value only matches a row right
     * after one of them assigns it.
     */
    private String tipoNotificacion;
    /**
     * Supplies the client id for the credit history screen and is passed whole to
     * MenuInicialClienteFragment.
     */
    private Vendedor vendedor;

    public HistorialNotificacionesAdapter(List<Notificacion> lista,Vendedor vendedor) {
        this.lista = lista;
        this.vendedor = vendedor;
    }

    @NonNull
    @Override
    public HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Stored on each holder creation from the parent view.
        context = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notificaciones, viewGroup, false);

        return new HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder(v);
    }

    @Override

    public void onBindViewHolder(@NonNull HistorialNotificacionesAdapter.HistorialNotificacionesAdapterHolder holder, final int i) {
        // Holders are kept out of the recycled pool, so each card keeps the background and icon
        // set for its own position.
        holder.setIsRecyclable(false);
        //revisamos el estado en el cual se encontraba la notificacion
        if(lista.get(i).getActivo().equals("1")){
            //si no se ha leido se pinta su fondo
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#c8e6c9"));
        }else{
            //cuando ha sido leida pierde color el fondon
            holder.cardNotificacion.setCardBackgroundColor(Color.parseColor("#E4E4E4"));
        }
        //obtenemos el tipo de notificacion
        tipoNotificacion = lista.get(i).getTipoNotificacion();
        //validamos cada caso de tipo de notificacion para asignarle su icono correspondiente
        int opcion = 0;

        // Codes the type for the icon choice: VentaCredito 2, AvisoCredito 1, PedidoCredito 3.
        // Almacen leaves 0, and any other text, ArticulosNuevos included, becomes -1.
        switch (tipoNotificacion){
            case "VentaCredito":
                opcion = 2;
                break;
            case "AvisoCredito":
                opcion = 1;
                break;
            case "PedidoCredito":
                opcion = 3;
                break;
            case "Almacen":
                break;
            default:
                opcion = -1;
        }
        // Codes 1 to 3 share the credit icon and -1 gets the generic icon. Only Almacen leaves the
        // code at 0 and reaches the else.
        if(opcion !=0){
            switch(opcion){
                case 1:
                case 2:
                case 3:
                    holder.iconoNotificacion.setImageResource(R.drawable.ic_creditos_notificacion);
                    break;
                default:
                    holder.iconoNotificacion.setImageResource(R.drawable.ic_notificaciones);
            }
        }else{
            // Almacen gets the cart icon.
            if (tipoNotificacion.equals("Almacen")){//si es del almacen
                holder.iconoNotificacion.setImageResource(R.drawable.ic_abrir_carrito_blanco);
            }else{//en cualquier otro caso
                holder.iconoNotificacion.setImageResource(R.drawable.ic_notificaciones);
            }
        }
        //Mostramos el mensaje y el titulo
        holder.txtTipoNotificacion.setText(lista.get(i).getTitulo());
        // The message and title come straight from the entity without reformatting.
        holder.txtMensajeNotificacion.setText(lista.get(i).getNotificacion());
        // The date is shown exactly as the entity stores it.
        holder.textFecha.setText(lista.get(i).getFecha());
    }

    @Override
    public int getItemCount() {
        // The count follows the size of the list held by reference.
        return lista.size();
    }

    //Se cambia el estado de activo de la notificacion de acuerdo a si fue leida o no
    private void desactivarNotificacion(Context context,String json,CardView cardView){
        // The card is painted in the grey of read notifications, as the request marks it inactive.
        cardView.setCardBackgroundColor(Color.parseColor("#E4E4E4"));
        // Both callbacks are empty, so the card keeps the read color set just above whatever the
        // request returns. The entity in lista is not changed here.
        notificacion.desactivarNotificaciones(context,json, new DAO.OnResultadoConsulta<String>() {
            @Override
            public void consultaSuccess(String resultado) {

            }

            @Override
            public void consultaFailed(String mensaje, int resultado) {
            }
        });
    }
    /**
     * Metodo para obtener el JSONArray de notificaciones
     * @param idNotificacion*/
    public String jsonNotificaciones(int idNotificacion){
        // Builds a one-element array, for example id 12 gives [{"idNotificacion":12,"activo":0}].
        // If put throws, the trace is printed and the array built so far is returned.
        JSONArray jsonArray =  new JSONArray();
        try {
            JSONObject jsonObject =  new JSONObject();
                jsonObject.put("idNotificacion", idNotificacion);
                jsonObject.put("activo", 0);
                jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
    /**
     * Caches the row views and installs the row's click handler once, when the holder is created.
     */
    public class HistorialNotificacionesAdapterHolder extends RecyclerView.ViewHolder {

        protected TextView txtTipoNotificacion;
        protected TextView txtMensajeNotificacion;
        protected ImageView iconoNotificacion;
        protected CardView cardNotificacion;
        protected TextView textFecha;
        public HistorialNotificacionesAdapterHolder(View itemView) {
            super(itemView);
            txtTipoNotificacion = itemView.findViewById(R.id.tipoNotificacion);
            txtMensajeNotificacion= (TextView) itemView.findViewById(R.id.mensajeNotificacion);
            iconoNotificacion = itemView.findViewById(R.id.iconoNotificacion);
            cardNotificacion = itemView.findViewById(R.id.cardnotificacion);
            textFecha = itemView.findViewById(R.id.fechaNotificacion);

            // One listener per holder. It reads the row's position when the click happens, not
            // when the holder is built.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overwrites the shared type field with the tapped row's type.
                    tipoNotificacion = lista.get(getPosition()).getTipoNotificacion();
                    //validamos cada caso de tipo de notificacion para abrir el fragmento
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    // The view's Context is cast to AppCompatActivity on the line above, so the
                    // row must be shown inside one or the cast throws ClassCastException.
                    int opcion;

                    // This coding differs from the one in onBindViewHolder: VentaCredito 1,
                    // AvisoCredito 0, PedidoCredito 2, ArticulosNuevos 3, Almacen 4, anything else
                    // -1.
                    switch (tipoNotificacion){
                        case "VentaCredito":
                            opcion = 1;
                            break;
                        case "AvisoCredito":
                            opcion = 0;
                            break;
                        case "PedidoCredito":
                            opcion = 2;
                            break;
                        case "ArticulosNuevos":
                            opcion = 3;
                            break;
                        case "Almacen":
                            opcion =4;
                            break;
                        default:
                            opcion = -1;
                    }
                    Fragment fragment = null;
                    // Every branch marks the notification read before choosing a fragment.
                    switch(opcion){
                        case 0:
                        case 1:
                        case 2:
                            // The three credit types open the credit history for the vendedor's
                            // client id.
                            desactivarNotificacion(v.getContext(),jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            fragment = historialCreditoFragment.getInstance(vendedor.getCliente().getIdCliente());
                            break;
                        case 3:
                        case 4:
                            desactivarNotificacion(v.getContext(),jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            // ArticulosNuevos and Almacen open the articles screen, passing the
                            // type and an empty second argument.
                            fragment = articulosNotificacionFragment.getInstance(tipoNotificacion,"");
                            break;
                        default:
                            desactivarNotificacion(v.getContext(),jsonNotificaciones(lista.get(getPosition()).getId()), cardNotificacion);
                            // Any other type opens the client's start menu for the same vendedor.
                            fragment = MenuInicialClienteFragment.getInstance(vendedor);
                    }

                if(fragment!=null){
                    // The fragment replaces whatever fills content_cliente. It is added to the
                    // back stack so that Back returns to this list, and commit() is carried out
                    // asynchronously.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_cliente,fragment).addToBackStack(null).commit();
                }
                }
            });

        }

    }

}
