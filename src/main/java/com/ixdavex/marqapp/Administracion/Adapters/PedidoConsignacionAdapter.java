/*
 * Shows consignment orders as cards in a RecyclerView, one per Pedido, with client key, item count
 * and total. The adapter holds the list and a FragmentManager. onBindViewHolder fills a recycled
 * holder from the Pedido at that position and then calls detalles, which hooks the card so that a
 * tap swaps the administration container for the detail fragment of that client and date.
 * setFilter replaces the shown list and redraws every row.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoConsignacionFragment;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoConsignacionAdapter extends RecyclerView.Adapter<PedidoConsignacionAdapter.pedidoConsignacionHolder>
{

    /**
     * Rows to show. setFilter swaps this for a copy, and click listeners read whichever list is
     * current when the tap happens.
     */
    private List<Pedido> list;
    private Context context;
    private FragmentManager fragmentManager;

    /**
     * Money pattern with grouping and two fixed decimals: 1234.5 prints as 1,234.50 and 0 as 0.00,
     * using the default locale's separator symbols.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public PedidoConsignacionAdapter(List<Pedido> list, FragmentManager fragmentManager) {
        this.list = list;
        this.fragmentManager = fragmentManager;
    }



    @Override
    public pedidoConsignacionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent so that inflation uses the RecyclerView's themed context.
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_consignacion,parent,false);

        return new pedidoConsignacionHolder(view);
    }

    @Override
    public void onBindViewHolder(pedidoConsignacionHolder holder, final int position)
    {
        holder.txtClave.setText(list.get(position).getClave_cliente());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        holder.txtElementos.setText(String.valueOf(list.get(position).getElementos()));
        holder.txtTotal.setText("$" + decimalFormat.format(list.get(position).getTotal()));
        holder.txtfecha.setVisibility(View.VISIBLE);
        // Runs on every bind because holders are recycled, so the new listener replaces the one
        // left from the holder's previous row.
        holder.detalles(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setFilter(List<Pedido> listaPedido)
    {
        // A fresh ArrayList copy, so later changes to listaPedido do not reach the adapter until
        // setFilter is called again.
        list = new ArrayList<>();
        list.addAll(listaPedido);
        // Redraws the whole list; no per-item change events are worked out.
        notifyDataSetChanged();
    }

    public class pedidoConsignacionHolder extends RecyclerView.ViewHolder
    {
        protected TextView txtClave,txtTotal,txtElementos,txtfecha;
        protected CardView cardView;

        public pedidoConsignacionHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardPedido);
            txtClave = itemView.findViewById(R.id.texvClienteConsignacion);
            txtTotal = itemView.findViewById(R.id.texvTotalConsigna);
            txtElementos = itemView.findViewById(R.id.texvArticulosConsigna);
            txtfecha = itemView.findViewById(R.id.textfecha);


        }

        protected CardView detalles(final int position)
        {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // Replaces whatever fragment is in content_administracion and adds the change
                    // to the back stack, so Back returns to this list. The position was captured
                    // at bind time.
                    fragmentManager.beginTransaction().replace(R.id.content_administracion
                            , DetallePedidoConsignacionFragment.getInstance(list.get(position).getCliente_id(),list.get(position).getFecha()))
                            .addToBackStack(null).commit();
                }
            });

            return cardView;
        }

        // Convierte una fecha "aaaa-mm-dd" al formato "dd/mm/aaaa "
        public String formatearFecha(String s){

            String dia = "";
            String mes = "";
            String año = "";
            String produto = "";
            int conteo = 0;

            // Works by fixed positions rather than by splitting. Non-dash characters collect in
            // produto, and at index 3, 6 and 9 (when conteo has reached 3) the collected text
            // becomes year, month and day. For "1234-56-78", index 3 gives año "1234", index 6
            // gives mes "56" and index 9 gives dia "78", returning "78/56/1234 ". Only the exact
            // ten-character layout fills all three parts.
            for (int i = 0; i < s.length(); i++) {
                if(s.charAt(i) != '-'){
                    produto+=s.charAt(i);
                }
                if(conteo==3 && i==3){
                    año = produto;
                    conteo = 0;
                    produto = "";
                }
                if(conteo==3 && i==6){
                    mes = produto;
                    conteo = 0;
                    produto = "";
                }
                if(conteo==3 && i==9){
                    dia = produto;
                }
                // conteo is reset to 0 right after the year and month captures, so after this
                // increment it reaches 3 again exactly at index 6 and at index 9.
                conteo++;
            }
            return dia+"/"+mes+"/"+año+" ";
        }
    }
}
