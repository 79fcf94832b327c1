/*
 * Lists cancelled orders as cards showing folio, staff name, client key, total, cancellation
 * status, formatted date and time, and reason. Each bind reads one Pedido from the adapter's list
 * and converts its date with formatearFecha. It also wires the card so that a tap opens the
 * cancelled-order detail fragment for that order id. The adapter is also Parcelable: only the
 * Pedido list is written and read, so an adapter rebuilt from a Parcel has no FragmentManager or
 * Context.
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

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallesPedidosCanceladosFragment;
import com.ixdavex.marqapp.Entidades.Pedido;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class PedidosCanceladosAdapter extends RecyclerView.Adapter<PedidosCanceladosAdapter.PedidosCanceladosHolder> implements Parcelable {

    private List<Pedido> list;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Money pattern with grouping and two fixed decimals: 1234.5 prints as 1,234.50, using the
     * default locale's symbols.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public PedidosCanceladosAdapter(List<Pedido> list, FragmentManager fragmentManager) {
        this.list = list;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Reads the list in the same typed-list form that writeToParcel writes. fragmentManager and
     * context stay null in an adapter built this way.
     */
    protected PedidosCanceladosAdapter(Parcel in) {
        list = in.createTypedArrayList(Pedido.CREATOR);
    }

    /**
     * Static Creator that Parcelable consumers use to rebuild the adapter and to size arrays of
     * it.
     */
    public static final Creator<PedidosCanceladosAdapter> CREATOR = new Creator<PedidosCanceladosAdapter>() {
        @Override
        public PedidosCanceladosAdapter createFromParcel(Parcel in) {
            return new PedidosCanceladosAdapter(in);
        }

        @Override
        public PedidosCanceladosAdapter[] newArray(int size) {
            return new PedidosCanceladosAdapter[size];
        }
    };

    @Override
    public PedidosCanceladosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so that inflation uses the RecyclerView's themed context. attachToRoot below is
        // false because RecyclerView adds the view itself.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_pedidos_cancelados,parent,false);

        return new PedidosCanceladosHolder(view);
    }

    @Override
    public void onBindViewHolder(PedidosCanceladosHolder holder, final int position) {
        holder.txtfolio.setText(list.get(position).getFolio());
        holder.txtNombre.setText(list.get(position).getNombrePersonal());
        holder.txtCliente.setText(list.get(position).getClave_cliente());
        holder.txtTotal.setText("$" + decimalFormat.format(list.get(position).getTotal()));
        holder.txtCancelacion.setText(list.get(position).getCancelacionPedido());
        // getFecha must hold a date and a time separated by a space, as formatearFecha requires.
        holder.txtFecha.setText(formatearFecha(list.get(position).getFecha()));
        holder.txvMotivoCancelacion.setText(list.get(position).getDescripcion());

        // Called on each bind because holders are recycled, so the listener always uses the latest
        // bound position.
        holder.mostrarDetalles(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is serialized. Pedido's CREATOR in the Parcel constructor must read
        // exactly what this writes.
        dest.writeTypedList(list);
    }

    public class PedidosCanceladosHolder extends RecyclerView.ViewHolder{

        private TextView txtfolio,txtCliente,txtTotal,txtNombre,txtCancelacion,txtFecha;
        private CardView cardView;
        private TextView txvMotivoCancelacion;

        public PedidosCanceladosHolder(View itemView) {
            super(itemView);
            txtfolio = itemView.findViewById(R.id.txtvFolioPedido);
            txtCliente = itemView.findViewById(R.id.txtvClaveClientePedido);
            txtTotal = itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtNombre = itemView.findViewById(R.id.txtEntregapersonal);
            txtCancelacion = itemView.findViewById(R.id.txtEstadoArticulo);
            txtFecha = itemView.findViewById(R.id.txtFechaPedido);
            cardView = itemView.findViewById(R.id.cardPedidosCancelados);
            txvMotivoCancelacion = itemView.findViewById(R.id.txvMotivoCancelacion);
        }

        public CardView mostrarDetalles(final int position)
        {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Swaps the detail view, keyed by orden_id, into content_administracion and
                    // pushes the change onto the back stack so Back returns to the list.
                    fragmentManager.beginTransaction().replace(R.id.content_administracion,
                    DetallesPedidosCanceladosFragment.getInstance(list.get(position).getOrden_id()))
                    .addToBackStack(null).commit();
                }
            });
            return cardView;
        }
    }

    // Convierte "aaaa-mm-dd hora" al formato "dd/mm/aaaa hora"
    public String formatearFecha(String fecha)
    {
        // The text after the first space is treated as the time. With no space the array has a
        // single element and index 1 throws ArrayIndexOutOfBoundsException. With extra spaces,
        // only the second piece is kept.
        String separaFechaHora[] = fecha.split(" ");

        String s = separaFechaHora[0];
        String horas = separaFechaHora[1];
        String dia = "";
        String mes = "";
        String año = "";
        String produto = "";
        int conteo = 0;

        // Walks the date by fixed positions: non-dash characters gather in produto and are taken
        // as year, month and day at index 3, 6 and 9. For "1234-56-78 X", año is "1234", mes "56"
        // and dia "78", giving "78/56/1234 X".
        for (int i = 0; i < s.length(); i++)
        {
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
            // Because conteo is reset after the year and month captures, this increment brings it
            // back to 3 exactly at index 6 and at index 9.
            conteo++;
        }
        return dia+"/"+mes+"/"+año+" "+horas;
    }
}
