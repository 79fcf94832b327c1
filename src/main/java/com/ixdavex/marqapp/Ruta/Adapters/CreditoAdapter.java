/*
 * Lists credits in a RecyclerView as cards with client key, client name, total and outstanding
 * balance, and opens the payment screen when a card is tapped. onBindViewHolder writes the four
 * texts and then calls mostrarDetalles, which attaches a click listener for that position. A tap
 * swaps RegistrarAbonoFragment into content_ruta using the FragmentManager and PersonalVenta given
 * to the constructor.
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

import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.RegistrarAbonoFragment;

import java.text.DecimalFormat;
import java.util.List;

public class CreditoAdapter extends RecyclerView.Adapter<CreditoAdapter.CreditoHolder>{

    private List<Credito> lista;
    private Context context;
    /**
     * Always prints two decimals with grouping: 1234.5 becomes "1,234.50" and 0 becomes "0.00".
     * The separators follow the default locale.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private FragmentManager fragmentManager;
    private PersonalVenta personalVenta;

    public CreditoAdapter(List<Credito> lista,FragmentManager fragmentManager,PersonalVenta personalVenta){
        this.lista = lista;
        this.personalVenta = personalVenta;
        this.fragmentManager = fragmentManager;
    }

    public class CreditoHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio, txtCliente, txtTotal, txtAdeudo;
        protected CardView carReporte;

        public CreditoHolder(View itemView){
            super(itemView);
            txtFolio = (TextView)itemView.findViewById(R.id.txtvFolioCredito);
            txtCliente = (TextView)itemView.findViewById(R.id.txtvClaveClienteCredito);
            txtTotal = (TextView)itemView.findViewById(R.id.txtvTotalCredito);
            txtAdeudo = (TextView)itemView.findViewById(R.id.txtvAdeudoCredito);
            carReporte = (CardView)itemView.findViewById(R.id.cardCreditos);
        }

        /**
         * Replaces any earlier listener on the card, so a holder that is bound again opens the
         * credit now at its position. The card it returns is the same view the holder keeps.
         */
        public CardView mostrarDetalles(final int position){
            carReporte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment gets this credit's client id, the seller, the balance, the
                    // client key and the total. addToBackStack(null) lets the back button return
                    // to this list.
                    fragmentManager.beginTransaction().replace(R.id.content_ruta,RegistrarAbonoFragment.getInstance(lista.get(position).getCliente_id(),personalVenta,lista.get(position).getAdeudo(),lista.get(position).getClaveCliente(),lista.get(position).getTotal())).addToBackStack(null).commit();
                }
            });
            return carReporte;
        }
    }

    @Override
    public CreditoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view =  LayoutInflater.from(context).inflate(R.layout.item_card_creditos, parent, false);
        CreditoAdapter.CreditoHolder vh = new CreditoAdapter.CreditoHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(CreditoHolder holder, final int position) {
        // The text view named for the folio shows the client key.
        holder.txtFolio.setText(lista.get(position).getClaveCliente());
        holder.txtCliente.setText(lista.get(position).getNombreCliente());
        // The formatted amount gets a "$" prefix, so a total of 2500 shows as "$2,500.00".
        holder.txtTotal.setText("$"+decimalFormat.format(lista.get(position).getTotal()));
        holder.txtAdeudo.setText("$"+decimalFormat.format((lista.get(position).getAdeudo())));
        holder.mostrarDetalles(position);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
}
