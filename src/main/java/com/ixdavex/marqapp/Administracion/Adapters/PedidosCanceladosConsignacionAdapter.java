/*
 * Lists cancelled consignment orders as cards with client key, count of removed items and date.
 * Each bind copies fields from the Pedido at that position and formats the date with
 * formatearFecha. It also wires the card so that a tap opens the cancelled-consignment detail
 * fragment for that order's date and client id. The adapter is Parcelable and carries only its
 * Pedido list through a Parcel.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidosConsignacionCanceladosFragment;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class PedidosCanceladosConsignacionAdapter extends RecyclerView.Adapter<PedidosCanceladosConsignacionAdapter.PedidosCanceladosConsignacionHolder> implements Parcelable {

    private List<Pedido> list;
    private Context context;
    private FragmentManager fragmentManager;

    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public PedidosCanceladosConsignacionAdapter(List<Pedido> list, FragmentManager fragmentManager) {
        this.list = list;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Reads the list in the typed-list form that writeToParcel produces. fragmentManager and
     * context are left null in an adapter built this way.
     */
    protected PedidosCanceladosConsignacionAdapter(Parcel in) {
        list = in.createTypedArrayList(Pedido.CREATOR);
    }

    /**
     * Static Creator that Parcelable consumers use to rebuild the adapter from a Parcel.
     */
    public static final Creator<PedidosCanceladosConsignacionAdapter> CREATOR = new Creator<PedidosCanceladosConsignacionAdapter>() {
        @Override
        public PedidosCanceladosConsignacionAdapter createFromParcel(Parcel in) {
            return new PedidosCanceladosConsignacionAdapter(in);
        }

        @Override
        public PedidosCanceladosConsignacionAdapter[] newArray(int size) {
            return new PedidosCanceladosConsignacionAdapter[size];
        }
    };

    @Override
    public PedidosCanceladosConsignacionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the parent so that inflation uses its themed context. The item is inflated
        // without attaching, since RecyclerView attaches it.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_pedido_cancelado_consignacion,parent,false);

        return new PedidosCanceladosConsignacionHolder(view);
    }

    @Override
    public void onBindViewHolder(PedidosCanceladosConsignacionHolder holder, final int position) {
        holder.txtCliente.setText(list.get(position).getClave_cliente());
        // String.valueOf avoids setText(int), which would look the number up as a resource id.
        holder.txtCantidad.setText(String.valueOf(list.get(position).getElementos()));
        holder.txtFecha.setText(formatearFecha(list.get(position).getFecha()));

        // Rebinding a recycled holder replaces the card's previous listener with one for this
        // position.
        holder.mostrarDetalles(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Pedido list is written; it must match the createTypedArrayList read in the
        // Parcel constructor.
        dest.writeTypedList(list);
    }

    public class PedidosCanceladosConsignacionHolder extends RecyclerView.ViewHolder{

        private TextView txtCliente,txtFecha,txtCantidad;
        private CardView cardView;

        public PedidosCanceladosConsignacionHolder(View itemView) {
            super(itemView);
            txtCliente = itemView.findViewById(R.id.txtvClaveClientePedido);
            txtFecha = itemView.findViewById(R.id.txtFechaPedido);
            txtCantidad = itemView.findViewById(R.id.txvtCantidadEliminados);
            cardView = itemView.findViewById(R.id.cardPedidosCancelados);
        }

        public CardView mostrarDetalles(final int position)
        {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The arguments here are date first, then client id, and both are read from
                    // the current list when the tap happens.
                    fragmentManager.beginTransaction().replace(R.id.content_administracion,
                            DetallePedidosConsignacionCanceladosFragment.
                            getInstance(list.get(position).getFecha(),
                                    list.get(position).getCliente_id()))
                    .addToBackStack(null).commit();
                }
            });
            return cardView;
        }
    }

    // Toma la parte de fecha "aaaa-mm-dd" y la devuelve como "dd/mm/aaaa "
    public String formatearFecha(String fecha){

        // Only the part before the first space is used, so input without a time is accepted as is
        // and any time part is dropped.
        String separaFechaHora[] = fecha.split(" ");

        String s = separaFechaHora[0];
        String dia = "";
        String mes = "";
        String año = "";
        String produto = "";
        int conteo = 0;

        // Fixed-position scan: non-dash characters collect in produto and become year, month and
        // day at index 3, 6 and 9. For "1234-56-78 X", año is "1234", mes "56" and dia "78", so
        // the result is "78/56/1234 ".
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
            // conteo is reset to 0 after the year and month captures, so this increment makes it 3
            // again exactly at index 6 and at index 9.
            conteo++;
        }
        return dia+"/"+mes+"/"+año+" ";

    }
}
