/*
 * Shows one summary card per TraspasoPedido, with the destination point of sale and the count of
 * items to transfer. Tapping a card opens TraspasoPedidosFragment for that point of sale.
 * onBindViewHolder fills the card and calls the holder's verDetalles, which installs the click
 * listener; opcion decides which container the new fragment replaces. The FragmentManager and
 * PersonalVenta given to the constructor are handed to each fragment that is opened.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.TraspasoPedidosFragment;

import java.util.List;

public class TraspasoGeneralAdapter extends RecyclerView.Adapter<TraspasoGeneralAdapter.TraspasoGeneralHolder> {

    private  FragmentManager fragmentManager;
    private  PersonalVenta personalVenta;
    private  String opcion;
    private List<TraspasoPedido> lista;
    private Context context;
    private int puntoVenta;


    public TraspasoGeneralAdapter(List<TraspasoPedido> traspasoLista, FragmentManager fragmentManager, PersonalVenta personalVenta, String opcion) {
        this.lista = traspasoLista;
        this.fragmentManager = fragmentManager;
        this.personalVenta = personalVenta;
        this.opcion = opcion;
    }

    @NonNull
    @Override
    public TraspasoGeneralHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // This reuses the consignment card layout, so onBindViewHolder relabels its fields for
        // transfers.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_consignacion, parent, false);
        return new TraspasoGeneralHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TraspasoGeneralHolder holder, int position) {
            holder.txtPuntoVenta.setText("Punto venta: "+lista.get(position).getPuntoVentaDestino());
            holder.txtTituloTotalTraspaso.setText("Total artículos a traspasar:");
            // The card's total shows the item's cantidad as the number of articles to transfer.
            holder.txtTotalTraspaso.setText(String.valueOf(lista.get(position).getCantidad()));

            // The article row is hidden and the touch hint image shown on every bind, so recycled
            // holders always look the same.
            holder.txtTituloArticulo.setVisibility(View.GONE);
            holder.txtArticulo.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);


            // The click listener is set again on each bind, so a recycled card opens the point of
            // sale at its new position.
            holder.verDetalles(position);





    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public class TraspasoGeneralHolder extends RecyclerView.ViewHolder
    {
        protected  TextView textEstado;
        protected  TextView txtEstado;
        protected  TextView txtPuntoVenta;
        protected  TextView txtTituloTotalTraspaso;
        protected  TextView txtTotalTraspaso;
        protected  TextView txtTituloArticulo;
        protected  TextView txtArticulo;

        protected CardView cardView;
        protected ImageView imageView;

        public TraspasoGeneralHolder(@NonNull View itemView) {
            super(itemView);

            this.txtPuntoVenta = itemView.findViewById(R.id.texvClienteConsignacion);
            this.txtTituloTotalTraspaso = itemView.findViewById(R.id.textoTotal);
            this.txtTotalTraspaso = itemView.findViewById(R.id.texvTotalConsigna);
            this.txtTituloArticulo =  itemView.findViewById(R.id.textoArticulos);
            this.txtArticulo = itemView.findViewById(R.id.texvArticulosConsigna);
            this.cardView = itemView.findViewById(R.id.cardPedido);
            this.imageView  = itemView.findViewById(R.id.imgCardTouch);


        }
        protected CardView verDetalles(final int position)
        {
            cardView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {

                    // Only the exact text "Consignacion" targets content_consignacion; any other
                    // opcion replaces content_ruta, so the hosting screen must contain the
                    // matching container.
                    if(opcion.equals("Consignacion")) {
                        // addToBackStack(null) lets Back return to this list. The fragment gets
                        // the seller, the point of sale id and the destination name from the
                        // tapped item.
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_consignacion,
                                        TraspasoPedidosFragment.getInstance(personalVenta,
                                                lista.get(position).getPuntoventa_id(),
                                                lista.get(position).getPuntoVentaDestino())).addToBackStack(null).commit();
                        }
                    else{
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_ruta,
                                        TraspasoPedidosFragment.getInstance(personalVenta,
                                                lista.get(position).getPuntoventa_id(),
                                                lista.get(position).getPuntoVentaDestino())).addToBackStack(null).commit();
                    }
                }
            });
            return  cardView;
        }
    }
}
