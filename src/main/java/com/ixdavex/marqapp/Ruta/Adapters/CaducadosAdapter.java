/*
 * Lists customers with expired consignment items as cards, reusing the item_card_consignacion
 * layout with its labels rewritten for client name and item count. Tapping a card opens
 * detallesCaducadosFragment for that customer's cliente_id. The container that receives the
 * fragment depends on the permission name of the PersonalVenta given to the constructor, since the
 * same adapter runs under both consignment and route screens.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Caducado;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallesCaducadosFragment;

import java.util.List;

public class CaducadosAdapter  extends RecyclerView.Adapter<CaducadosAdapter.CaducadosHolder>{

    private List<Caducado> list;
    private Context context;
    private FragmentManager fragmentManager;
    private PersonalVenta personalVenta;

    /**
     * The FragmentManager and PersonalVenta are kept for the click handler; the list is read at
     * each position without being copied.
     */
    public CaducadosAdapter(List<Caducado> lista, FragmentManager fragmentManager, PersonalVenta personalVenta) {
        this.list = lista;
        this.fragmentManager = fragmentManager;
        this.personalVenta = personalVenta;
    }


    @Override
    public CaducadosAdapter.CaducadosHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View vista2;
        context = viewGroup.getContext();
        vista2 = LayoutInflater.from(context).inflate(R.layout.item_card_consignacion,viewGroup,false);
        return new CaducadosAdapter.CaducadosHolder(vista2);
    }

    @Override
    public void onBindViewHolder(CaducadosAdapter.CaducadosHolder viewHolder, int i) {

        // These labels are set on every bind because the shared consignment layout carries other
        // default label text.
        viewHolder.textCantidad.setText("Cantidad de artículos:");
        viewHolder.textNombre.setText("Cliente:");
        // The layout ids don't match their use here: the client key goes in
        // texvClienteConsignacion and the client name in texvTotalConsigna.
        viewHolder.txtClave.setText(list.get(i).getClave_cliente());
        viewHolder.txtNombre.setText(list.get(i).getNombre_Cliente());
        viewHolder.txtCantidad.setText(String.valueOf(list.get(i).getCantidadArticulos()));

        // Attaches the click handler with this bind's position, replacing any handler from an
        // earlier bind of the holder.
        viewHolder.cardView(i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CaducadosHolder extends RecyclerView.ViewHolder {
        protected TextView textNombre;
        protected TextView textCantidad;
        protected TextView txtNombre;
        protected TextView txtClave;
        protected TextView txtCantidad;
        protected CardView card;


        public CaducadosHolder(View itemView) {
            super(itemView);

            textNombre = (TextView) itemView.findViewById(R.id.textoTotal);
            textCantidad = (TextView) itemView.findViewById(R.id.textoArticulos);
            txtNombre = (TextView) itemView.findViewById(R.id.texvTotalConsigna);
            txtClave = (TextView) itemView.findViewById(R.id.texvClienteConsignacion);
            txtCantidad = (TextView) itemView.findViewById(R.id.texvArticulosConsigna);
            card = (CardView) itemView.findViewById(R.id.cardPedido);
        }

        public CardView cardView(final int i){
            //Abre el detalle de caducados del cliente seleccionado
            card.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A permission named exactly "Consignacion" places the fragment in
                    // content_consignacion, and any other name uses content_ruta, so the activity
                    // hosting this list must contain the matching container id. addToBackStack
                    // lets Back return to the list.
                    if(personalVenta.getUsuario().getPermiso().getNombre().equals("Consignacion")) {
                        fragmentManager.beginTransaction().replace(R.id.content_consignacion, detallesCaducadosFragment.getInstance(list.get(i).getCliente_id(), "cliente_id",personalVenta)).addToBackStack(null).commit();
                    }else{
                        fragmentManager.beginTransaction().replace(R.id.content_ruta, detallesCaducadosFragment.getInstance(list.get(i).getCliente_id(), "cliente_id",personalVenta)).addToBackStack(null).commit();
                    }
                }
            });
            return card;
        }
    }
}
