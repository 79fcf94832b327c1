/*
 * Lists consignment orders as cards showing the client key, the item count and the total. Tapping
 * a card replaces content_consignacion with the detail fragment for that order's client and date.
 * setFilter swaps in a copy of another list and refreshes every row. The class is also Parcelable:
 * writeToParcel and the Parcel constructor carry only the order list and the number format.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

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

import com.ixdavex.marqapp.Consignacion.Fragmentos.DetallePedidoConsignacionFragment;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoConsignacionAdapter extends RecyclerView.Adapter<PedidoConsignacionAdapter.pedidoConsignacionHolder> implements Parcelable {

    /**
     * Used to show totals with two decimals, e.g. 2500 becomes "$2,500.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private List<Pedido> list;
    private Context context;
    private FragmentManager fragmentManager;
    private PersonalVenta personalVenta;

    public PedidoConsignacionAdapter(List<Pedido> list, FragmentManager fragmentManager, PersonalVenta personalVenta) {
        this.list = list;
        this.fragmentManager = fragmentManager;
        this.personalVenta = personalVenta;
    }

    /**
     * Reads the orders and the number format in the order writeToParcel writes them; context,
     * fragment manager and sales person are not restored.
     */
    protected PedidoConsignacionAdapter(Parcel in) {
        // Reads in the same order writeToParcel writes: first the typed list through
        // Pedido.CREATOR, then the serialized format.
        list = in.createTypedArrayList(Pedido.CREATOR);
        decimalFormat = (DecimalFormat) in.readSerializable();
    }

    public static final Creator<PedidoConsignacionAdapter> CREATOR = new Creator<PedidoConsignacionAdapter>() {
        @Override
        public PedidoConsignacionAdapter createFromParcel(Parcel in) {
            return new PedidoConsignacionAdapter(in);
        }

        @Override
        public PedidoConsignacionAdapter[] newArray(int size) {
            return new PedidoConsignacionAdapter[size];
        }
    };

    @Override
    public pedidoConsignacionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.item_card_consignacion, parent, false);

        return new pedidoConsignacionHolder(view);
    }

    @Override
    public void onBindViewHolder(final pedidoConsignacionHolder holder, final int position) {

        holder.txtClave.setText(list.get(position).getClave_cliente());
        holder.txtElementos.setText(String.valueOf(list.get(position).getElementos()));
        holder.txtTotal.setText("$" + decimalFormat.format(list.get(position).getTotal()));
        // This only makes the date view visible; the bind sets no text on it.
        holder.txtfecha.setVisibility(View.VISIBLE);

        // The click listener captures this position and reads the list when clicked, so it depends
        // on rows being rebound after the list changes, which setFilter causes through
        // notifyDataSetChanged.
        holder.detalles(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies the given items into a new list, so later changes to listitem do not reach the
     * adapter; an empty list leaves no rows.
     */
    public void setFilter(List<Pedido> listitem) {
        list = new ArrayList<>();
        list.addAll(listitem);
        notifyDataSetChanged();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these two writes must match the reads in the Parcel constructor.
        parcel.writeTypedList(list);
        parcel.writeSerializable(decimalFormat);
    }

    public class pedidoConsignacionHolder extends RecyclerView.ViewHolder {

        protected CardView cardView;
        protected TextView txtClave;
        protected TextView txtTotal;
        protected TextView txtElementos;
        protected TextView txtfecha;

        public pedidoConsignacionHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cardPedido);
            txtClave = (TextView) itemView.findViewById(R.id.texvClienteConsignacion);
            txtTotal = (TextView) itemView.findViewById(R.id.texvTotalConsigna);
            txtElementos = (TextView) itemView.findViewById(R.id.texvArticulosConsigna);
            txtfecha = (TextView) itemView.findViewById(R.id.textfecha);
        }

        /**
         * Each bind replaces the card's previous listener, so a card responds only for the row it
         * was last bound to.
         */
        protected CardView detalles(final int position) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the order's client id, date, the salesperson and the client key to
                    // the detail fragment, which replaces content_consignacion and is added to the
                    // back stack.
                    fragmentManager.beginTransaction().replace(R.id.content_consignacion, DetallePedidoConsignacionFragment.getInstance(list.get(position).getCliente_id(), list.get(position).getFecha(), personalVenta, list.get(position).getClave_cliente())).addToBackStack(null).commit();
                }
            });

            return cardView;
        }
    }
}
