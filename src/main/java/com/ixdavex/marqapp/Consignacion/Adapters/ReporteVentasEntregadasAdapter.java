/*
 * Lists Pedido entries as cards showing client key, article count and amount paid, and opens
 * DetalleVentasPagadasFragment for a tapped card. Each bind sets the card's captions and values
 * and registers a click listener. On a tap, that listener replaces whatever is in
 * content_consignacion with the details fragment, passing the order's client id and date, and adds
 * the step to the back stack. setFilter swaps in a new list and redraws every row.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Fragmentos.DetalleVentasPagadasFragment;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReporteVentasEntregadasAdapter extends RecyclerView.Adapter<ReporteVentasEntregadasAdapter.VentasEntregadasHolder>{

    DecimalFormat decimalFormat  = new DecimalFormat("###,##0.00");
    private List<Pedido> list;
    private Context context;
    private FragmentManager fragmentManager;

    public ReporteVentasEntregadasAdapter(List<Pedido> list, FragmentManager fragmentManager) {
        this.list = list;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ReporteVentasEntregadasAdapter.VentasEntregadasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_consignacion,parent,false);
        return new ReporteVentasEntregadasAdapter.VentasEntregadasHolder(view);
    }

    @Override
    public void onBindViewHolder(VentasEntregadasHolder holder, int position) {
        // The item_card_consignacion layout is reused here, so its captions are set to paid-sale
        // wording on every bind.
        holder.textoTotal.setText("Total Pagado:");
        holder.textoElementos.setText("Cantidad artículos:");
        holder.txtClave.setText(list.get(position).getClave_cliente());
        // Wrapped in String.valueOf so setText does not treat the count as a resource id.
        holder.txtElementos.setText(String.valueOf(list.get(position).getElementos()));
        holder.txtTotal.setText("$"+decimalFormat.format(list.get(position).getTotal()));
        holder.detalles(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner, not static, so the click listener can reach list and fragmentManager.
     */
    public class VentasEntregadasHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected TextView txtClave;
        protected TextView txtElementos;
        protected TextView txtTotal;
        protected TextView txtfecha;
        protected TextView textoElementos;
        protected TextView textoTotal;

        public VentasEntregadasHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardPedido);
            txtClave = itemView.findViewById(R.id.texvClienteConsignacion);
            txtTotal = itemView.findViewById(R.id.texvTotalConsigna);
            txtElementos = itemView.findViewById(R.id.texvArticulosConsigna);
            txtfecha = itemView.findViewById(R.id.textfecha);
            textoElementos = itemView.findViewById(R.id.textoArticulos);
            textoTotal = itemView.findViewById(R.id.textoTotal);
        }
        /**
         * Called on every bind; pos is captured then but looked up in list only when tapped, so
         * after setFilter it indexes the new list.
         */
        protected CardView detalles(final int pos){

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // replace removes the fragment currently in the container, and
                    // addToBackStack(null) lets Back bring it back.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_consignacion,DetalleVentasPagadasFragment.getInstance(list.get(pos).getCliente_id(),list.get(pos).getFecha()))
                            .addToBackStack(null).commit();

                }
            });
            return cardView;
        }
    }
    /**
     * Takes a date with no time part and returns "dd/MM/yyyy " with a trailing space. Parts are
     * cut at fixed indexes 3, 6 and 9, so only zero-padded "yyyy-MM-dd" input fills all three.
     */
    public String formatearFecha(String date)
    {
        String fechaCompletaFormateada = "";
        String anoo = "";
        String mees = "";
        String diaa = "";
        String cacha = "";
        int guion = 0;

        for (int i=0; i<date.length(); i++)
        {

            if (date.charAt(i) != '-')
            {
                cacha += date.charAt(i);
            }

            if (guion == 3 && i == 3)
            {
                anoo = cacha;
                guion = 0;
                cacha = "";
            }
            if (guion == 3 && i == 6)
            {
                mees = cacha;
                guion = 0;
                cacha = "";
            }
            if (guion == 3 && i == 9)
            {
                diaa = cacha;
            }
            guion ++;
        }
        fechaCompletaFormateada = diaa +"/"+ mees +"/"+ anoo+" ";
        return fechaCompletaFormateada;
    }

    /**
     * Builds a new ArrayList, so later changes to the caller's list do not change the rows, then
     * notifyDataSetChanged redraws all of them. A null argument makes addAll throw
     * NullPointerException.
     */
    public void setFilter(List<Pedido> listaFiltro){
        list = new ArrayList<>();
        list.addAll(listaFiltro);
        notifyDataSetChanged();
    }
}
