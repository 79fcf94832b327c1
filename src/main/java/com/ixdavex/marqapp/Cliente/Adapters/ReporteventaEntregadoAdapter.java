/*
 * Shows a list of Pedido orders as cards with the client key, item count and total paid, and opens
 * a detail fragment for an order when its card is tapped. onCreateViewHolder inflates a card, and
 * onBindViewHolder fills it from the list entry at that position and attaches the click handler
 * through detalles. The opcion value given to the constructor picks which container the detail
 * fragment replaces. setFilter swaps in a new list and redraws every card.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallePedidoConsignacion;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReporteventaEntregadoAdapter extends RecyclerView.Adapter<ReporteventaEntregadoAdapter.ventaEntregados>  {
    private List<Pedido> list;
    private FragmentManager fragmentManager;
    private String opcion;
    private Context context;
    /**
     * Always two decimals and at least one integer digit, with grouping: 1234.5 becomes "1,234.50"
     * under the default locale's separators.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public ReporteventaEntregadoAdapter(List<Pedido> list, FragmentManager fragmentManager, String opcion) {
        // The caller's list is kept as is, so changes made to it outside the adapter show up on
        // the next redraw.
        this.list = list;
        this.fragmentManager = fragmentManager;
        this.opcion = opcion;
    }

    @Override
    public ventaEntregados onCreateViewHolder(ViewGroup parent, int i) {
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_card_consignacion,parent,false);
        return new ventaEntregados(v);
    }

    @Override
    public void onBindViewHolder(ventaEntregados holder, int i) {
        holder.textoTotal.setText("Total Pagado:");
        holder.textoElementos.setText("Cantidad artículos:");
        holder.txtClave.setText(list.get(i).getClave_cliente());
        holder.txtElementos.setText(String.valueOf(list.get(i).getElementos()));
        holder.txtTotal.setText("$"+ decimalFormat.format(list.get(i).getTotal()));
        // Called on every bind so a recycled card's listener always uses the position it currently
        // shows.
        holder.detalles(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    //Cambia el formato de la fecha
    public String formatearFecha(String fecha){
        String d="";
        String m="";
        String a="";
        String c="";
        int num=0;
        for (int i = 0; i < fecha.length(); i++) {
            if (fecha.charAt(i) != '-') {
                c+=fecha.charAt(i);

            }
            if(num==3 && i==3) {
                a = c;
                num=0;
                c = "";
            }
            if(num==3 && i==6) {
                m = c;
                num=0;
                c = "";
            }
            if(num==3 && i==9) {
                d = c;
            }
            num++;
        }
        return d+"/"+m+"/"+a+" ";
    }
    public class ventaEntregados extends RecyclerView.ViewHolder{
        protected TextView txtClave,txtTotal,txtElementos,txtfecha, textoElementos, textoTotal;
        protected CardView cardView;


        public ventaEntregados(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardPedido);
            txtClave = v.findViewById(R.id.texvClienteConsignacion);
            txtTotal = v.findViewById(R.id.texvTotalConsigna);
            txtElementos = v.findViewById(R.id.texvArticulosConsigna);
            txtfecha = v.findViewById(R.id.textfecha);
            textoElementos = v.findViewById(R.id.textoArticulos);
            textoTotal = v.findViewById(R.id.textoTotal);

        }
        protected CardView detalles(final int i){
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every branch opens the same fragment with "Pagado" and the order's client id
                    // and date. Only the target container differs, and any value not matched below
                    // falls to content_cliente.
                    if(opcion.equals("Ruta") || opcion.equals("Pagado")){
                        // addToBackStack lets the back button return from the detail to this list.
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_ruta, detallePedidoConsignacion.getInstance(list.get(i).getCliente_id(), "Pagado",list.get(i).getFecha(),null,""))
                                .addToBackStack(null).commit();
                    }else {
                        if(opcion.equals("Administracion")){
                            fragmentManager.beginTransaction()
                                    .replace(R.id.content_administracion, detallePedidoConsignacion.getInstance(list.get(i).getCliente_id(), "Pagado", list.get(i).getFecha(), null, ""))
                                    .addToBackStack(null).commit();
                        }else{
                            if (opcion.equals("Consignacion")) {
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_consignacion, detallePedidoConsignacion.getInstance(list.get(i).getCliente_id(), "Pagado", list.get(i).getFecha(), null, ""))
                                        .addToBackStack(null).commit();
                            } else {
                                fragmentManager.beginTransaction()
                                        .replace(R.id.content_cliente, detallePedidoConsignacion.getInstance(list.get(i).getCliente_id(), "Pagado", list.get(i).getFecha(), null, ""))
                                        .addToBackStack(null).commit();
                            }
                        }
                    }
                }
            });
            return cardView;
        }
    }
    public void setFilter(List<Pedido> listPedido){
        // A fresh copy is made, so later changes to listPedido do not change the cards until
        // setFilter is called again.
        list = new ArrayList<>();
        list.addAll(listPedido);
        notifyDataSetChanged();
    }
}
