/*
 * Shows customer credit accounts in a RecyclerView, one card per credit, with the customer key,
 * the credit total, the sum of payments and the outstanding balance shown as currency. The card
 * labels are written in code on every bind and the touch icon is hidden. The bind step resolves
 * the balance colour through the context captured when a holder is created.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class CreditoAdapter extends RecyclerView.Adapter<CreditoAdapter.CreditoHolder>{

    private List<Credito> lista;
    private DecimalFormat decimalFormat;
    private Context context;
    private int color;

    public CreditoAdapter(List<Credito> lista){
        // The pattern always prints two decimals with thousands grouping, so 1234.5 prints as
        // "1,234.50" and 0 prints as "0.00".
        decimalFormat = new DecimalFormat("###,##0.00");
        this.lista = lista;
    }



    @Override
    public CreditoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_creditos, parent, false);
        return new CreditoHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditoHolder holder, int position) {

        // GONE takes the icon out of layout entirely, so these cards leave no space for it.
        holder.imgTouch.setVisibility(View.GONE);


        holder.textoCliente.setText("Cliente");
        holder.textoAbonos.setText("Total abonos");
        holder.textoTotal.setText("Total crédito");

        holder.txtClaveCliente.setText(lista.get(position).getClaveCliente());
        holder.txtTotal.setText("$" + decimalFormat.format(lista.get(position).getTotalcredito()));
        holder.txtAbonos.setText("$" + decimalFormat.format(lista.get(position).getTotal()));
        holder.txtAdeudo.setText("$" + decimalFormat.format(lista.get(position).getAdeudo()));

        // The colour is looked up again on each bind and kept in the field only until it is
        // applied to both the balance value and its label.
        color = ContextCompat.getColor(context, R.color.colorNergoTraslucido);

        holder.txtAdeudo.setTextColor(color);
        holder.textAdeudo.setTextColor(color);


    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * The id each field is given decides where a value lands: getTotalcredito goes to
     * txtvClaveClienteCredito, getTotal goes to txtvTotalCredito and the "Cliente" label goes to
     * textFolioCredito.
     */
    public class CreditoHolder extends RecyclerView.ViewHolder {


        protected TextView txtClaveCliente;
        protected TextView txtTotal;
        protected TextView txtAbonos;
        protected TextView txtAdeudo;
        private ImageView imgTouch;
        private TextView textoCliente;
        private TextView textoAbonos;
        private TextView textoTotal;
        protected TextView textAdeudo;

        public CreditoHolder(View itemView) {
            super(itemView);

            txtClaveCliente = itemView.findViewById(R.id.txtvFolioCredito);
            txtTotal = itemView.findViewById(R.id.txtvClaveClienteCredito);
            txtAbonos = itemView.findViewById(R.id.txtvTotalCredito);
            txtAdeudo = itemView.findViewById(R.id.txtvAdeudoCredito);
            imgTouch = itemView.findViewById(R.id.imgCardTouch);

            textoCliente = itemView.findViewById(R.id.textFolioCredito);
            textoAbonos = itemView.findViewById(R.id.txtTotalCredito);
            textoTotal = itemView.findViewById(R.id.textClaveCliente);
            textAdeudo = itemView.findViewById(R.id.textAdeudo);



        }
    }
}
