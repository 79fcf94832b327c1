/*
 * Shows one card per Credito in a RecyclerView, with the credit total, payments and balance
 * formatted as currency, and swaps fragments in the content_ruta container when a card or its
 * button is tapped. onCreateViewHolder captures the Context that onBindViewHolder later uses for
 * colour lookups, so binding depends on a holder having been created first. Each bind wires click
 * listeners through the holder: the card opens the client's credit detail and, unless opcion is
 * "Liquidados", the button opens the payment form. totalCreditos and totalAbonos sum the same list
 * to give summary figures outside the rows.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.Entidades.PersonalVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.RegistrarAbonoFragment;
import com.ixdavex.marqapp.Ruta.Fragmentos.creditosClienteFragment;

import java.text.DecimalFormat;
import java.util.List;

public class creditosGeneralAdapter extends RecyclerView.Adapter<creditosGeneralAdapter.creditosHolder> {
    private List<Credito> lista;
    private Context context;
    private DecimalFormat decimalFormat;
    private FragmentManager fragmentManager;
    private PersonalVenta personalVenta;
    private String opcion;

    public creditosGeneralAdapter(List<Credito> lista, FragmentManager fragmentManager, PersonalVenta personalVenta, String opcion) {
        this.lista = lista;
        // Groups thousands and prints at most two decimals, dropping trailing zeros, so 1234.5
        // shows as "1,234.5" and 1000.0 as "1,000".
        decimalFormat = new DecimalFormat("###,###.##");
        this.fragmentManager = fragmentManager;
        this.personalVenta = personalVenta;
        this.opcion = opcion;
    }

    @Override
    public creditosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because onBindViewHolder needs it for getColor and has no other source
        // for it.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_creditos_general, parent, false);
        return new creditosHolder(view);
    }

    @Override
    public void onBindViewHolder(final creditosHolder holder, final int position) {
        // The holder is never reused for another position, so the position captured by the click
        // listeners keeps pointing at this row's Credito.
        holder.setIsRecyclable(false);
        holder.txtCliente.setText(lista.get(position).getClaveCliente());
        holder.txtTotalCredito.setText("$" + (decimalFormat.format(lista.get(position).getTotalcredito())));
        holder.txtTotalAbonos.setText("$" + (decimalFormat.format(lista.get(position).getTotal())));
        holder.txtAdeudo.setText("$" + (decimalFormat.format(lista.get(position).getAdeudo())));
        holder.txtvNombreUsuario.setText(lista.get(position).getNombreCliente());
        holder.consultarDetalles(position);

        // A null opcion would throw here. For "Liquidados" rows the button and image keep the
        // layout's visibility, no payment listener is attached and the strip colour is not set.
        if (!opcion.equals("Liquidados")) {
            holder.btnAgregarAbono.setVisibility(View.VISIBLE);
            holder.imgCardTouch.setVisibility(View.GONE);
            holder.registrarAbono(position);

            // Days pick the strip colour: 0–7 gives pedidoNormal, 8–15 pedidoAtiempo, and anything
            // else, including negatives, pedidoRetasado; for example 12 falls in the second range
            // and -1 in the last.
            int rango = lista.get(position).getDias();


            if (rango >= 0 && rango <= 7) {
                holder.ContenedorFolioCredito.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
            }else if (rango >= 8 && rango <= 15) {
                holder.ContenedorFolioCredito.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
            }else{
                holder.ContenedorFolioCredito.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
            }
        }

    }


    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Sums the outstanding balance (getAdeudo), not getTotalcredito; an empty list gives 0.0.
     */
    public double totalCreditos(){
        double total = 0.0;
        for(int i = 0; i < lista.size(); i++){
            total += lista.get(i).getAdeudo();
        }
        return total;
    }

    /**
     * Sums getTotal, the same figure each row shows as its payments total.
     */
    public double totalAbonos(){
        double total = 0.0;
        for(int i = 0; i < lista.size(); i++){
            total += lista.get(i).getTotal();
        }
        return total;
    }

    /**
     * Field names do not match their view IDs: txtCliente holds txtvFolioCredito, txtTotalCredito
     * holds txtvClaveClienteCredito and txtTotalAbonos holds txtvTotalCredito, so check the layout
     * before moving text between them.
     */
    public class creditosHolder extends RecyclerView.ViewHolder {
        protected CardView cardCreditos;
        protected TextView txtCliente;
        protected TextView txtTotalCredito;
        protected TextView txtTotalAbonos;
        protected TextView txtAdeudo;
        protected ImageView imgCardTouch;
        protected Button btnAgregarAbono;
        protected LinearLayout ContenedorFolioCredito;
        protected TextView txtvNombreUsuario;
        public creditosHolder(View itemView) {
            super(itemView);
            cardCreditos = itemView.findViewById(R.id.cardCreditos);
            txtCliente = itemView.findViewById(R.id.txtvFolioCredito);
            txtTotalCredito = itemView.findViewById(R.id.txtvClaveClienteCredito);
            txtTotalAbonos = itemView.findViewById(R.id.txtvTotalCredito);
            txtAdeudo = itemView.findViewById(R.id.txtvAdeudoCredito);
            imgCardTouch = itemView.findViewById(R.id.imgCardTouch);
            btnAgregarAbono = itemView.findViewById(R.id.btnAgregarAbono);
            ContenedorFolioCredito = itemView.findViewById(R.id.ContenedorFolioCredito);
            txtvNombreUsuario = itemView.findViewById(R.id.txtvNombreUsuario);
        }


        /**
         * Replaces the content_ruta container with the client's credit fragment and adds it to the
         * back stack, so Back returns to this list; the list is read at click time, not at bind
         * time.
         */
        public CardView consultarDetalles(final int position) {
            cardCreditos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        fragmentManager.beginTransaction().replace(R.id.content_ruta,
                                creditosClienteFragment.getInstance(lista.get(position).getCliente_id())).addToBackStack(null).commit();
                }
            });
            return cardCreditos;
        }

        /**
         * Hands the payment fragment the client id, the seller, the current balance, the client
         * key and the credit total, all read from the list when the button is pressed.
         */
        public Button registrarAbono(final int position) {
            btnAgregarAbono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.beginTransaction().replace(R.id.content_ruta,
                            RegistrarAbonoFragment.getInstance(lista.get(position).getCliente_id(), personalVenta, lista.get(position).getAdeudo(), lista.get(position).getClaveCliente(), lista.get(position).getTotalcredito())).addToBackStack(null).commit();
                }
            });
            return btnAgregarAbono;
        }

    }
}
