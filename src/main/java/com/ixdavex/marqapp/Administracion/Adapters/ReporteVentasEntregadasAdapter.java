/*
 * Lists orders as cards in a RecyclerView, showing each one's client key, article count and amount
 * paid. Tapping a card replaces the administration content area with a detail fragment built from
 * that order's client id and date. The fragment manager passed to the constructor is shared by
 * every card for that navigation. setFilter swaps in a new copy of the rows and redraws them all.
 * formatearFecha reorders a dash-separated date string.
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

import com.ixdavex.marqapp.Administracion.Fragmentos.DetalleReporteVentaEntregadaFragment;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds Pedido rows to the shared consignment card layout, overriding its labels so the card reads
 * as a delivered-sales report.
 */
public class ReporteVentasEntregadasAdapter extends RecyclerView.Adapter<ReporteVentasEntregadasAdapter.VentasEntregadas> {

    private List<Pedido> list;
    private Context context;
    private String opcion;
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private FragmentManager fragmentManager;


    /**
     * Keeps the caller's list by reference until setFilter replaces it, so changes to that list
     * show up after a notify call.
     */
    public ReporteVentasEntregadasAdapter(List<Pedido> list, FragmentManager fr) {
        this.list = list;
        this.fragmentManager = fr;
    }

    @Override
    public ReporteVentasEntregadasAdapter.VentasEntregadas onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is captured from the first parent seen and kept for the adapter's later work.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_consignacion, parent, false);
        ReporteVentasEntregadasAdapter.VentasEntregadas recyclerViewHolder = new ReporteVentasEntregadasAdapter.VentasEntregadas(view);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(ReporteVentasEntregadasAdapter.VentasEntregadas viewHolder, final int position) {
        // The layout is shared with other screens, so both captions are rewritten on every bind
        // instead of relying on the layout's own text.
        viewHolder.textoTotal.setText("Total Pagado:");
        viewHolder.textoElementos.setText("Cantidad artículos:");
        viewHolder.txtClave.setText(list.get(position).getClave_cliente());
        viewHolder.txtElementos.setText(String.valueOf(list.get(position).getElementos()));
        // The pattern keeps two decimals and groups thousands, so 1234.5 shows as "$1,234.50" and
        // 0 as "$0.00".
        viewHolder.txtTotal.setText("$" + decimalFormat.format(list.get(position).getTotal()));
        // Reattaches the click handler on each bind so a reused holder opens the order now at this
        // position.
        viewHolder.detalles(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class VentasEntregadas extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected TextView txtClave;
        protected TextView txtTotal;
        protected TextView txtElementos;
        protected TextView txtfecha;
        protected TextView textoElementos;
        protected TextView textoTotal;

        public VentasEntregadas(View itemView) {

            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardPedido);
            txtClave = (TextView) itemView.findViewById(R.id.texvClienteConsignacion);
            txtTotal = (TextView) itemView.findViewById(R.id.texvTotalConsigna);
            txtElementos = (TextView) itemView.findViewById(R.id.texvArticulosConsigna);
            txtfecha = (TextView) itemView.findViewById(R.id.textfecha);
            textoElementos = (TextView) itemView.findViewById(R.id.textoArticulos);
            textoTotal = (TextView) itemView.findViewById(R.id.textoTotal);
        }

        /**
         * Returns the card only as a convenience; the caller ignores it.
         */
        protected CardView detalles(final int position) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // addToBackStack(null) lets the back button return to this list after the
                    // detail fragment replaces it.
                    fragmentManager.beginTransaction().replace(R.id.content_administracion,
                            DetalleReporteVentaEntregadaFragment.getInstance(list.get(position).getCliente_id(), list.get(position).getFecha())).addToBackStack(null).commit();

                }
            });
            return cardView;

        }
    }

    /**
     * Collects non-dash characters and flushes them at indexes 3, 6 and 9, using a counter that
     * resets after each flush. For example, "2019-05-20" gives "2019" at i=3, "05" at i=6 and "20"
     * at i=9, returning "20/05/2019 " with a trailing space. Input shorter than ten characters
     * leaves the later parts empty.
     */
    public String formatearFecha(String fecha){
        String formatoMes = "";
        String formatoDia = "";
        String formatoFecha = "";
        String text = "";
        int opcion = 0;

        for(int i = 0; i< fecha.length(); i++){
            if(fecha.charAt(i)!= '-'){
                text += fecha.charAt(i);
            }

            if(opcion == 3 && i == 3){
                formatoDia = text;
                opcion = 0;
                text = "";
            }

            if(opcion == 3 && i == 6){
                formatoMes = text;
                opcion = 0;
                text =  "";
            }

            if(opcion == 3 && i==9){
                formatoFecha = text;
            }


            opcion++;

        }
        fecha = formatoFecha + "/"+ formatoMes + "/" + formatoDia + " ";
        return fecha;
    }

    /**
     * Copies the given items into a fresh ArrayList, so the adapter no longer shares the old list.
     * notifyDataSetChanged then rebinds every visible card.
     */
    public void setFilter(List<Pedido> modeloLista){
        this.list = new ArrayList<>();
        this.list.addAll(modeloLista);
        notifyDataSetChanged();
    }
}
