/*
 * Lists consignment orders (Pedido) as cards with a key or date, element count and formatted
 * total, and opens a detail fragment when a card is tapped. The opcion string chosen at
 * construction drives both what the first text field shows and which container and fragment the
 * tap uses, passing the sales person only on some branches. setFilter replaces the data with a
 * copy and redraws, and formatearFecha turns a bare yyyy-MM-dd date into day-first form.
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
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallePedidoConsignacion;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallesPedidoConsignacionFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class pedidoConsignacionAdapter extends RecyclerView.Adapter<pedidoConsignacionAdapter.pedidoConsignacionHolder> {

    /**
     * The constructor keeps the caller's list reference until setFilter replaces it with a copy.
     */
    private List<Pedido> list;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Compared with equals in both binding and click handling, so a null value throws on the first
     * bind.
     */
    private String opcion;
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private PersonalVenta personalVenta;

    public pedidoConsignacionAdapter(List<Pedido> list, FragmentManager fragmentManager, String opcion, PersonalVenta personalVenta) {
        this.list = list;
        this.fragmentManager = fragmentManager;
        this.opcion = opcion;
        this.personalVenta = personalVenta;
    }


    public class pedidoConsignacionHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected TextView txtClave;
        protected TextView txtTotal;
        protected TextView txtElementos;
        protected TextView txtfecha;
        protected TextView textoEstadoArticulo;
        protected TextView txtEstadoArticulo;



        public pedidoConsignacionHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardPedido);
            txtClave = (TextView) itemView.findViewById(R.id.texvClienteConsignacion);
            txtTotal = (TextView) itemView.findViewById(R.id.texvTotalConsigna);
            txtElementos = (TextView) itemView.findViewById(R.id.texvArticulosConsigna);
            txtfecha = (TextView) itemView.findViewById(R.id.textfecha);
            textoEstadoArticulo = (TextView) itemView.findViewById(R.id.textoEstadoArticulo);
            txtEstadoArticulo = (TextView) itemView.findViewById(R.id.txtEstadoArticulo);

        }

        /**
         * The listener reads list at click time with the position captured at bind; holders are
         * not recycled, so each card keeps its own position.
         */
        protected CardView detalles(final int position) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Cliente", "Admin" and "Consignacion" each target their own container with
                    // detallePedidoConsignacion, and only "Consignacion" passes personalVenta
                    // while the other two pass null.
                    if (opcion.equals("Cliente")) {
                        fragmentManager.beginTransaction().replace(R.id.content_cliente,
                                detallePedidoConsignacion.getInstance(list.get(position).getCliente_id(),
                                        opcion, list.get(position).getFecha(),
                                        null, list.get(position).getClave_cliente())).addToBackStack(null).commit();
                    } else if (opcion.equals("Admin")) {
                        fragmentManager.beginTransaction().replace(R.id.content_administracion,
                                detallePedidoConsignacion.getInstance(list.get(position).getCliente_id(),
                                        opcion, list.get(position).getFecha(),
                                        null, list.get(position).getClave_cliente())).addToBackStack(null).commit();
                    } else if (opcion.equals("Consignacion")) {
                        fragmentManager.beginTransaction().replace(R.id.content_consignacion,
                                detallePedidoConsignacion.getInstance(list.get(position).getCliente_id(),
                                        opcion,list.get(position).getFecha(),personalVenta,
                                        list.get(position).getClave_cliente())).addToBackStack(null).commit();
                    } else {
                        // Any other opcion value goes to content_ruta with
                        // detallesPedidoConsignacionFragment, passing an empty date and the sales
                        // person.
                        fragmentManager.beginTransaction().replace(R.id.content_ruta,
                                detallesPedidoConsignacionFragment.getInstance(list.get(position).getCliente_id(),
                                        opcion, "", personalVenta, list.get(position).getClave_cliente())).addToBackStack(null).commit();
                    }
                }
            });
            return cardView;
        }
    }

    @NonNull
    @Override
    public pedidoConsignacionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();

        View listItem= LayoutInflater.from(context).inflate(R.layout.item_card_consignacion,parent,false);
        return new pedidoConsignacionHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull pedidoConsignacionHolder holder, final int position) {
        holder.setIsRecyclable(false);
        // With "Cliente" the client key field shows the order date instead, since rows in that
        // view belong to a single client.
        if (opcion.equals("Cliente")){
            holder.txtClave.setText(formatearFecha(list.get(position).getFecha()));
        }else{
            holder.txtClave.setText(list.get(position).getClave_cliente());
        }
        holder.txtElementos.setText(String.valueOf(list.get(position).getElementos()));
        // Format pattern ###,##0.00 with default-locale symbols, for example 2500 becomes
        // $2,500.00.
        holder.txtTotal.setText("$"+decimalFormat.format(list.get(position).getTotal()));
        // Only visibility is changed; this bind sets no text for txtfecha.
        holder.txtfecha.setVisibility(View.VISIBLE);
        holder.detalles(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Turns "yyyy-MM-dd" into "dd/MM/yyyy "
    public String formatearFecha(String fechaEntradaSalida) {
        String dia = "";
        String mes = "";
        String anio = "";
        String fechaNueva = "";

        int indicador = 0;

        for (int i = 0; i < fechaEntradaSalida.length(); i++) {
            if (fechaEntradaSalida.charAt(i) != '-')
                fechaNueva += fechaEntradaSalida.charAt(i);


            if (indicador == 3 && i == 3) {
                anio = fechaNueva;
                fechaNueva = "";
                indicador = 0;
            }


            if (indicador == 3 && i == 6) {
                mes = fechaNueva;
                fechaNueva = "";
                indicador = 0;
            }
            if (indicador == 3 && i == 9)
                dia = fechaNueva;

            indicador++;
        }
        // Yields dd/MM/yyyy with a trailing space; a shorter or differently laid-out input leaves
        // a field empty, giving output such as "//yyyy ".
        return dia + "/" + mes + "/" + anio + " ";
    }

    /**
     * Copies the given list so the adapter no longer shares it, then rebinds all rows and their
     * click positions.
     */
    public void setFilter(List<Pedido> listaPedido){
        list = new ArrayList<>();
        list.addAll(listaPedido);
        notifyDataSetChanged();
    }
}
