/*
 * Shows a list of LineasCaducadas records in a RecyclerView as item_card_lineas cards with folio,
 * number, amount, client key, date and a day count. onCreateViewHolder inflates a card and
 * ReporteLineasHolder looks up its six text views once. onBindViewHolder then fills them from the
 * record at that position, passing the amount through decimalFormat and the date through
 * formatearFecha. setFilter swaps in a copy of another list and redraws every row.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.LineasCaducadas;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReporteLineasAdapter extends RecyclerView.Adapter<ReporteLineasAdapter.ReporteLineasHolder>{
    private List<LineasCaducadas> lista;
    private Context context;
    /**
     * Always two decimals with grouping, so 1234.5 shows as 1,234.50 in a locale that uses comma
     * grouping and a period for decimals.
     */
    private DecimalFormat decimalFormat=new DecimalFormat("###,##0.00");

    public ReporteLineasAdapter(List<LineasCaducadas> lista) {
        this.lista = lista;
    }

    @NonNull
    @Override
    public ReporteLineasAdapter.ReporteLineasHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Taken from the parent so the card is inflated with the host's context; it is overwritten
        // on every call.
        context=parent.getContext();
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_card_lineas,parent,false);
        return new ReporteLineasAdapter.ReporteLineasHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReporteLineasAdapter.ReporteLineasHolder holder, int position) {
        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtNumero.setText(lista.get(position).getNumero());
        // A dollar sign goes before the formatted amount, so 1500 becomes $1,500.00.
        holder.txtMonto.setText("$"+decimalFormat.format(lista.get(position).getMonto()));
        holder.txtClave.setText(lista.get(position).getClaveCliente());
        holder.txtFecha.setText(formatearFecha(lista.get(position).getFechaRegistro()));
        // The day count is joined to text, so 12 shows as "12 dias".
        holder.txtDias.setText(lista.get(position).getDias()+" dias");
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ReporteLineasHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio;
        protected TextView txtNumero;
        protected TextView txtMonto;
        protected TextView txtClave;
        protected TextView txtFecha;
        protected TextView txtDias;

        public ReporteLineasHolder(@NonNull View itemView) {
            super(itemView);
            txtFolio=itemView.findViewById(R.id.txtFolio);
            txtNumero=itemView.findViewById(R.id.txtvNumero);
            txtMonto=itemView.findViewById(R.id.txtvMonto);
            txtClave=itemView.findViewById(R.id.txtvCliente);
            txtFecha=itemView.findViewById(R.id.txtvFecha);
            txtDias=itemView.findViewById(R.id.txtvDias);
        }
    }

    // Converts "yyyy-MM-dd hora" into "dd/MM/yyyy hora"
    public String formatearFecha(String date){
        String cadena=date;
        // The date must be followed by a space and a time, or Array[1] throws
        // ArrayIndexOutOfBoundsException. Any text after a second space is dropped.
        String[]Array=cadena.split(" ");
        String año="";
        String mes="";
        String dias="";
        String hora=Array[1];
        String bandera="";
        int val=0;
        // Non-hyphen characters collect in bandera, and val counts characters since the last cut.
        // A cut happens only when val is 3 at index 3, 6 or 9, so the date must be four, two and
        // two digits with hyphens at indexes 4 and 7. Trace for 1234-56-78: index 3 gives año
        // 1234, index 6 gives mes 56 and index 9 gives dias 78, so the result is 78/56/1234
        // followed by the time.
        for(int i=0;i<Array[0].length();i++){
            if(Array[0].charAt(i)!='-'){
                bandera+=Array[0].charAt(i);
            }
            if(val==3&&i==3){
                año=bandera;
                val=0;
                bandera="";
            }if(val==3&&i==6){
                mes=bandera;
                val=0;
                bandera="";
            }if(val==3&&i==9) {
                dias=bandera;
            }
            val++;
        }
        return dias+"/"+mes+"/"+año+" "+hora;
    }

    public void setFilter(List<LineasCaducadas> busqueda){
        // A new list is built so that later changes to the caller's list do not alter the rows
        // shown. A full redraw is needed because the row count can change.
        lista=new ArrayList<>();
        lista.addAll(busqueda);
        notifyDataSetChanged();
    }
}
