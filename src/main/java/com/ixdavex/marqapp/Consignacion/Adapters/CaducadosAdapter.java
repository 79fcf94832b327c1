/*
 * Shows Caducado records as cards with client key, client name and article count. The constructor
 * stores the FragmentManager and PersonalVenta, and the holder's click handler uses them. A tap
 * replaces the content_consignacion container with DetallesCaducadosFragment for that client's id,
 * passing the literal "cliente_id" and the sales person. The transaction goes on the back stack,
 * so Back returns to this list.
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

import com.ixdavex.marqapp.Consignacion.Fragmentos.DetallesCaducadosFragment;
import com.ixdavex.marqapp.Entidades.Caducado;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;

import java.util.List;

public class CaducadosAdapter extends RecyclerView.Adapter<CaducadosAdapter.CaducadosHolder>{

    private Context context;
    private List<Caducado> list;
    private FragmentManager fragmentManager;
    private PersonalVenta personalVenta;

    public CaducadosAdapter(List<Caducado> list, final FragmentManager fragmentManager, PersonalVenta personalVenta) {
        this.list = list;
        this.fragmentManager = fragmentManager;
        this.personalVenta = personalVenta;
    }

    public class CaducadosHolder extends RecyclerView.ViewHolder{

        protected TextView textNombre, textCantidad, txtNombre, txtClave, txtCantidad;
        protected CardView card;

        public CaducadosHolder(View itemView) {
            super(itemView);

            // The layout is item_card_consignacion, so the view ids do not match their use here.
            // textoTotal holds the "Cliente:" caption, texvTotalConsigna the client name,
            // texvClienteConsignacion the client key, and textoArticulos the count caption.
            textNombre = (TextView) itemView.findViewById(R.id.textoTotal);
            textCantidad = (TextView) itemView.findViewById(R.id.textoArticulos);
            txtNombre = (TextView) itemView.findViewById(R.id.texvTotalConsigna);
            txtClave = (TextView) itemView.findViewById(R.id.texvClienteConsignacion);
            txtCantidad = (TextView) itemView.findViewById(R.id.texvArticulosConsigna);
            card = (CardView) itemView.findViewById(R.id.cardPedido);
        }

        /**
         * Each bind replaces the listener, and the listener keeps the bind-time position. A tap
         * therefore reads the list entry at that index when it fires.
         */
        public CardView cardView(final int position) {
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // addToBackStack(null) keeps the transaction without a name, so Back undoes
                    // the replace and shows this list again.
                    fragmentManager.beginTransaction().replace(R.id.content_consignacion,
                            DetallesCaducadosFragment.getInstance(list.get(position).getCliente_id(), "cliente_id", personalVenta)).addToBackStack(null).commit();
                }
            });

            return card;
        }
    }

    @Override
    public CaducadosAdapter.CaducadosHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_card_consignacion,parent, false);
        CaducadosAdapter.CaducadosHolder caducadosHolder = new CaducadosAdapter.CaducadosHolder(view);

        return caducadosHolder;
    }

    @Override
    public void onBindViewHolder(CaducadosAdapter.CaducadosHolder holder, int position) {

        holder.textCantidad.setText("Cantidad de artículos:");
        holder.textNombre.setText("Cliente:");
        holder.txtClave.setText(list.get(position).getClave_cliente());
        holder.txtNombre.setText(list.get(position).getNombre_Cliente());
        // The count is turned into a String because setText(int) would treat the number as a
        // resource id.
        holder.txtCantidad.setText(String.valueOf(list.get(position).getCantidadArticulos()));

        holder.cardView(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
