/*
 * Lists order reports (Reporte) as cards showing folio, client, reformatted date, currency total
 * and item status, with colors chosen from the status text and the order's age in days. Tapping
 * either the card or its button replaces the content_ruta container with a pedidoNormalFragment
 * for that order, added to the back stack. setFilter swaps in a copied list and redraws
 * everything, and formatearFecha converts the date text for display.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.pedidoNormalFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class pedidoAdapter extends RecyclerView.Adapter<pedidoAdapter.pedidoHolder>{
    private List<Reporte> lista;
    private Context context;
    private PersonalVenta personalVenta;
    private FragmentManager fragmentManager;
    /**
     * Pattern with grouping and exactly two decimals using the default locale's symbols; in a
     * locale with comma grouping and dot decimals, 1234.5 prints as 1,234.50 and 0.4 as 0.40.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    public static List<InventarioVenta> listaCarrito = new ArrayList<>();
    /**
     * Only a scratch value for the row being bound; it holds the last bound row's day count.
     */
    int diasPedido = 0;

    public class pedidoHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio;
        protected TextView txtCliente;
        protected TextView txtxTotal;
        protected TextView txtxFecha;
        protected CardView cardPedido;
        protected Button terminarPedido;
        protected TextView txtEstadoArticulo;
        protected TextView textoEstadoArticulo;

        protected ImageView StatusPedido;

        protected LinearLayout ContenedorFolio;

        public pedidoHolder(@NonNull View itemView) {
            super(itemView);
            txtFolio = (TextView)itemView.findViewById(R.id.txtvFolioPedido);
            txtCliente = (TextView)itemView.findViewById(R.id.txtvClaveClientePedido);
            txtxTotal = (TextView)itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtxFecha =(TextView) itemView.findViewById(R.id.txtvFechaPedido);
            cardPedido =(CardView) itemView.findViewById(R.id.cardPedidos);
            terminarPedido = (Button)itemView.findViewById(R.id.terminarPedido);
            txtEstadoArticulo = (TextView) itemView.findViewById(R.id.txtEstadoArticulo);
            textoEstadoArticulo = (TextView) itemView.findViewById(R.id.textoEstadoArticulo);
            StatusPedido =(ImageView) itemView.findViewById(R.id.StatusPedido);
            ContenedorFolio = (LinearLayout)itemView.findViewById(R.id.ContenedorFolio);

        }

        /**
         * Attaches a click listener that reads lista at click time with the position captured at
         * bind, so after setFilter the listeners must be rebound, which notifyDataSetChanged does.
         */
        public CardView mostrarDetalles(final int position){
            cardPedido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fragment receives the sales person, the order id as text, folio, client
                    // and client id; addToBackStack lets Back return to this list.
                    fragmentManager.beginTransaction().replace(R.id.content_ruta,
                            pedidoNormalFragment.getInstance(personalVenta, String.valueOf(lista.get(position).getId()),
                                    lista.get(position).getFolio(), lista.get(position).getCliente(),
                                    lista.get(position).getCliente_id()))
                            .addToBackStack(null)
                            .commit();
                }
            });
            return cardPedido;
        }

        /**
         * Gives the terminarPedido button the same navigation as the card, so both open the same
         * detail fragment.
         */
        public Button mostrarDetallesBoton(final int position){
            terminarPedido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fragmentManager.beginTransaction().replace(R.id.content_ruta,
                            pedidoNormalFragment.getInstance(personalVenta, String.valueOf(lista.get(position).getId()),
                                    lista.get(position).getFolio(), lista.get(position).getCliente(),
                                    lista.get(position).getCliente_id()))
                            .addToBackStack(null)
                            .commit();
                }
            });
            return terminarPedido;
        }

    }

    /**
     * Stores the caller's list without copying; fragmentManager and personalVenta are only used
     * when a card or button is tapped.
     */
    public pedidoAdapter(List<Reporte> lista, FragmentManager fragmentManager,PersonalVenta personalVenta) {
        this.lista = lista;
        this.fragmentManager = fragmentManager;
        this.personalVenta = personalVenta;
    }

    @NonNull
    @Override
    public pedidoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Saved for color lookups in onBindViewHolder, which therefore needs a holder created
        // first.
        context = parent.getContext();
        View listItem= LayoutInflater.from(context).inflate(R.layout.item_card_pedidos,parent,false);
        return new pedidoHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull pedidoHolder holder, final int position) {
        // Holder is never put back in the recycled pool, so each position keeps its own holder and
        // listeners.
        holder.setIsRecyclable(false);
        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtxFecha.setText(formatearFecha(lista.get(position).getFecha()));
        // The dollar sign is prefixed to the formatted total, giving for example $1,234.50.
        holder.txtxTotal.setText("$" + decimalFormat.format(lista.get(position).getTotal()));
        holder.mostrarDetalles(position);
        holder.mostrarDetallesBoton(position);
        holder.txtEstadoArticulo.setText(lista.get(position).getEstadoArticulo());
        // Only the exact text "Espera" gets the warning color; any other value, including an empty
        // string, gets green, and a null status throws here.
        if(lista.get(position).getEstadoArticulo().equals("Espera")){
            holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
        }else{
            holder.txtEstadoArticulo.setTextColor(context.getResources().getColor(R.color.colorLogoVerde));

        }
        diasPedido = lista.get(position).getDiasPedido();
        // Age bands: 0-7 days uses pedidoNormal, 8-15 uses pedidoAtiempo, and anything else,
        // including negatives and 16 or more, uses pedidoRetasado; for example 10 gives
        // pedidoAtiempo and -1 gives pedidoRetasado.
        if (diasPedido >= 0 && diasPedido <= 7){
            holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
        } else if (diasPedido >= 8 && diasPedido <= 15){
            holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
        } else {
            holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
    // Turns "yyyy-MM-dd hora" into "dd/MM/yyyy hora"
    public String formatearFecha(String fechaPedido){
        String partesFecha[] = fechaPedido.split(" ");
        String fechaString = partesFecha[0];
        String hora = partesFecha[1];

        String dia = "";
        String mes = "";
        String anio = "";
        String fechaNueva = "";

        int indicador = 0;

        for (int i=0;i < fechaString.length();i++){
            if (fechaString.charAt(i) != '-')
                fechaNueva += fechaString.charAt(i);


            if (indicador == 3 && i==3){
                anio = fechaNueva;
                fechaNueva = "";
                indicador = 0;
            }


            if (indicador == 3 && i==6){
                mes = fechaNueva;
                fechaNueva = "";
                indicador = 0;
            }
            if (indicador == 3 && i==9)
                dia = fechaNueva;

            indicador++;
        }
        // Output is dd/MM/yyyy followed by a space and the unchanged time part.
        return dia + "/" + mes + "/" + anio + " " + hora;
    }
    /**
     * Copies filterList into a new ArrayList, so later changes to the caller's list do not reach
     * the adapter until setFilter runs again; notifyDataSetChanged then rebinds every row and its
     * click positions.
     */
    public void setFilter(List<Reporte> filterList){
        lista = new ArrayList<>();
        lista.addAll(filterList);
        notifyDataSetChanged();
    }


}
