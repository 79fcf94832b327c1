/*
 * Lists per-client credit summaries as cards with the client key, name and three formatted
 * amounts. Unless opcion is "Liquidados", the folio strip is tinted by the number of days. Every
 * card, whatever the option, replaces content_administracion with creditosClienteFragment for that
 * card's client when tapped and adds the change to the back stack. totalCreditos and totalAbonos
 * sum two of the amounts over the whole list.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.creditosClienteFragment;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class creditosGeneralAdapter extends RecyclerView.Adapter<creditosGeneralAdapter.creditosHolder> {
    private List<Credito> lista;
    private Context context;
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private FragmentManager fragmentManager;
    private String opcion;

    /**
     * opcion must not be null, because onBindViewHolder calls equals on it; the exact text
     * "Liquidados" turns off the day colouring.
     */
    public creditosGeneralAdapter(List<Credito> lista, FragmentManager fragmentManager, String opcion) {
        this.lista = lista;
        this.fragmentManager = fragmentManager;
        this.opcion = opcion;
    }

    @Override
    public creditosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_creditos_general, parent, false);
        return new creditosHolder(view);
    }

    @Override
    public void onBindViewHolder(creditosHolder holder, int position) {
        // Rows are never recycled, so a tinted strip cannot carry over to a "Liquidados" row,
        // which keeps the layout's default background.
        holder.setIsRecyclable(false);
        holder.txtCliente.setText(lista.get(position).getClaveCliente());
        holder.txtTotalCredito.setText("$" + decimalFormat.format(lista.get(position).getTotalcredito()));
        holder.txtTotalAbonos.setText("$" + decimalFormat.format(lista.get(position).getTotal()));
        holder.txtAdeudo.setText("$" + decimalFormat.format(lista.get(position).getAdeudo()));
        holder.txtvNombreUsuario.setText(lista.get(position).getNombreCliente());

        if(!opcion.equals("Liquidados")){
            int dias = lista.get(position).getDias();
            // 0 to 7 days gives pedidoNormal, 8 to 15 gives pedidoAtiempo, and negative values or
            // more than 15 give pedidoRetasado; for example, 20 days gives pedidoRetasado.
            if (dias >= 0 && dias <= 7) {
                holder.ContenedorFolioCredito.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
            } else if (dias >= 8 && dias <= 15) {
                holder.ContenedorFolioCredito.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
            } else {
                holder.ContenedorFolioCredito.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
            }
        }

        holder.consultarDetalles(position);
    }//fin onBindView

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Adds up getAdeudo of every credit, not getTotalcredito. An empty list returns 0, and adeudos
     * of 100 and 250.5 give 350.5.
     */
    public double totalCreditos(){
        double total = 0;
        for(int i=0;i<lista.size();i++)
        {
            total= total + lista.get(i).getAdeudo();
        }//fin for
        return total;
    }//fin clase totalCreditos

    /**
     * Adds up getTotal of every credit in the same way; an empty list returns 0.
     */
    public double totalAbonos(){
        double total = 0;
        for(int i=0;i<lista.size();i++)
        {
            total= total + lista.get(i).getTotal();
        }//fin for
        return total;
    }//fin clase totalAbonos

    public class creditosHolder extends RecyclerView.ViewHolder {
        protected CardView cardCreditos;
        protected LinearLayout ContenedorFolioCredito;
        protected TextView txtCliente,txtTotalCredito,txtTotalAbonos,txtAdeudo,txtvNombreUsuario;

        public creditosHolder(View itemView) {
            super(itemView);
            cardCreditos = itemView.findViewById(R.id.cardCreditos);
            txtCliente = itemView.findViewById(R.id.txtvFolioCredito);
            txtTotalCredito = itemView.findViewById(R.id.txtvClaveClienteCredito);
            txtTotalAbonos = itemView.findViewById(R.id.txtvTotalCredito);
            txtAdeudo = itemView.findViewById(R.id.txtvAdeudoCredito);
            ContenedorFolioCredito = itemView.findViewById(R.id.ContenedorFolioCredito);
            txtvNombreUsuario = itemView.findViewById(R.id.txtvNombreUsuario);
        }//fin contructor creditosHolder

        /**
         * Re-registers the listener on each bind with the captured position. The client id, not a
         * credit id, selects what the next fragment shows.
         */
        public CardView consultarDetalles(final int position) {
            cardCreditos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.beginTransaction().replace(R.id.content_administracion, creditosClienteFragment.getInstance(lista.get(position).getCliente_id())).addToBackStack(null).commit();
                }//fin implementacion metodo onClik
            });//fin llamado cardCreditos

            return cardCreditos;
        }//fin clase consultarDetalles

    }//fin clase creditosHolder
}//fin clase creditosGeneralAdapter
