/*
 * Shows a list of Credito records as cards in a RecyclerView, each with folio, client key, a
 * reformatted date, credit amount, payments, balance and state. A card is colored by whether its
 * state is "Pagado" and, if it is not, by its number of days. The context is captured when a
 * holder is created and is reused by binding and by the option dialog. Tapping a card opens a
 * dialog whose two entries swap a details or a payments fragment into content_cliente through the
 * FragmentManager passed to the constructor. The Parcelable members write and read nothing.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoFragment;
import com.ixdavex.marqapp.Administracion.Fragmentos.listarAbonosHistorialFragment;
import com.ixdavex.marqapp.Entidades.Credito;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class creditoClienteAdapter extends RecyclerView.Adapter<creditoClienteAdapter.creditoClienteHolder> implements Parcelable {

    private List<Credito> lista;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Shows up to two decimals and drops trailing zeros, so 1500.5 becomes "1,500.5" and 1500
     * becomes "1,500" where the default locale groups with commas.
     */
    private DecimalFormat decimalFormat= new DecimalFormat("###,###.##");

    /**
     * Reads nothing from the parcel, so an adapter rebuilt through CREATOR has a null list,
     * context and FragmentManager; only the formatter is set, by its field initializer.
     */
    protected creditoClienteAdapter(Parcel in) {
    }

    public static final Creator<creditoClienteAdapter> CREATOR = new Creator<creditoClienteAdapter>() {
        @Override
        public creditoClienteAdapter createFromParcel(Parcel in) {
            return new creditoClienteAdapter(in);
        }

        @Override
        public creditoClienteAdapter[] newArray(int size) {
            return new creditoClienteAdapter[size];
        }
    };

    public creditoClienteAdapter(List<Credito> lista, FragmentManager fragmentManager) {
        this.lista = lista;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public creditoClienteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field because binding and the option dialog both use it for resources and for
        // building the dialog; RecyclerView creates a holder before binding one, so it is set by
        // the time they run.
        context = parent.getContext();
        View view= LayoutInflater.from(context).inflate(R.layout.item_card_credito_cliente,parent,false);
        return new creditoClienteHolder(view);
    }

    @Override
    public void onBindViewHolder(final creditoClienteHolder holder, final int position) {
        // Rows are never recycled between positions. The folio background is only set for unpaid
        // rows, so a reused holder would otherwise carry an earlier row's background onto a
        // "Pagado" row.
        holder.setIsRecyclable(false);
        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getClaveCliente());
        holder.txtfecha.setText(formatearFecha(lista.get(position).getFecha()));
        holder.txtCredito.setText("$"+decimalFormat.format(lista.get(position).getTotalcredito()));
        holder.txtAbonos.setText("$"+decimalFormat.format(lista.get(position).getTotal()));
        holder.txtAdeudo.setText("$"+decimalFormat.format(lista.get(position).getAdeudo()));
        holder.txtEstado.setText(lista.get(position).getEstado());
        // Attaches a new click listener tied to this position each time the row is bound.
        holder.cardDetalles(position);
        // Exact, case-sensitive match; any other state, including an empty one, takes the unpaid
        // colors, and a null state throws a NullPointerException here.
        if(lista.get(position).getEstado().equals("Pagado")){
            holder.textoEstado.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
            holder.txtAdeudo.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
        }else{
            holder.textoEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));
            holder.txtAdeudo.setTextColor(context.getResources().getColor(R.color.colorErrores));
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));
            // Days pick the folio background: 0 to 7 gives pedidoNormal, 8 to 15 gives
            // pedidoAtiempo, and anything else, negative values included, gives pedidoRetasado;
            // for example 10 falls in the middle band.
            int dias=lista.get(position).getDias();
            if (dias>=0 && dias<=7){
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoNormal));
            }else if (dias>=8 && dias<=15){
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoAtiempo));
            }else {
                holder.ContenedorFolio.setBackgroundColor(context.getResources().getColor(R.color.pedidoRetasado));
            }
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Looks up the card's views once per holder. The XML ids do not follow the field names (the
     * credit amount goes into txtvTipoVenta, the balance into txtvTotalOrdenCompleta), so this
     * mapping decides which value shows where.
     */
    class creditoClienteHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio;
        protected TextView txtCliente;
        protected TextView txtfecha;
        protected TextView txtCredito;
        protected TextView txtAbonos;
        protected TextView txtAdeudo;
        protected TextView txtEstado;
        protected TextView textoEstado;
        private CardView cardView;

        protected LinearLayout ContenedorFolio;

        public creditoClienteHolder(View itemView) {
            super(itemView);
            txtFolio=(TextView)itemView.findViewById(R.id.txtvFolio);
            txtCliente=(TextView)itemView.findViewById(R.id.txtvClaveCliente);
            txtfecha=(TextView)itemView.findViewById(R.id.txtvFechaOrdenCompleta);
            txtCredito=(TextView)itemView.findViewById(R.id.txtvTipoVenta);
            txtAbonos=(TextView)itemView.findViewById(R.id.txtvTotalCredito);
            txtAdeudo=(TextView)itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtEstado=(TextView)itemView.findViewById(R.id.txtvestadoArticulo);
            textoEstado=(TextView)itemView.findViewById(R.id.textTotal);

            cardView=(CardView)itemView.findViewById(R.id.carReportes);
            ContenedorFolio=(LinearLayout)itemView.findViewById(R.id.ContenedorFolio);
        }

        /**
         * Replaces any earlier listener on the card and returns the card itself; the position is
         * captured at bind time, so the dialog uses the index the row had when it was last bound.
         */
        public CardView cardDetalles(final int position) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoOpciones(position).show();
                }
            });
            return cardView;
        }

        /**
         * Builds, without showing, a two-item list dialog. Item 0, "Detalles", opens
         * DetallePedidoFragment with the order id as text, and item 1, "Abonos", opens
         * listarAbonosHistorialFragment with the raw order id. Both replace the content of
         * content_cliente and go on the back stack, so Back returns to this list.
         */
        public AlertDialog dialogoOpciones(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(context.getResources().getDrawable(R.drawable.ic_creditos));
            builder.setTitle("Elija una opción");
            final ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1);
            arrayAdapter.add("Detalles");
            arrayAdapter.add("Abonos");
            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        fragmentManager.beginTransaction().replace(R.id.content_cliente, DetallePedidoFragment.getInstance(String.valueOf(lista.get(position).getOrden_id()))).addToBackStack(null).commit();
                    } else {
                        fragmentManager.beginTransaction().replace(R.id.content_cliente, listarAbonosHistorialFragment.getInstance(lista.get(position).getOrden_id())).addToBackStack(null).commit();
                    }
                }
            });
            // The Cancelar label is given as HTML so that it renders in a red font; the button
            // only dismisses the dialog.
            builder.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }

    /**
     * Turns "YYYY-MM-DD rest" into "DD/MM/YYYY rest", where rest is the text between the first and
     * second space. It collects the non-dash characters and cuts them by index: at i = 3 the first
     * four form the year, at i = 6 characters 5 and 6 form the month, and at i = 9 characters 8
     * and 9 form the day. A value without a space throws ArrayIndexOutOfBoundsException at
     * parts[1].
     */
    public String formatearFecha(String dateTime){
        String[] parts = dateTime.split(" ");
        String date = parts[0];
        String hour = parts[1];
        String dia="";
        String mes="";
        String anio="";
        String cadena = "";
        int i = 0, j = 0;
        for(i = 0; i < date.length(); i++){
            if(date.charAt(i) != '-'){
                cadena = cadena + date.charAt(i);
            }
            // j counts the steps since the last cut; it is reset to 0 here and then incremented to
            // 1 below. With dashes at indices 4 and 7 it reaches 3 again exactly at i = 6 and at i
            // = 9, so each cut needs both the index and the counter to line up.
            if(j == 3 && i == 3){
                anio = cadena;
                cadena = "";
                j = 0;
            }
            if(j == 3 && i == 6){
                mes = cadena;
                cadena = "";
                j = 0;
            }
            if(j == 3 && i == 9){
                dia = cadena;
            }
            j++;
        }
        return  dia+"/"+mes+"/"+anio+" "+hour;
    }

    /**
     * No file descriptors are held, so this returns 0; writeToParcel below leaves the parcel
     * empty, which matches the constructor that reads nothing.
     */
    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
