/*
 * Shows a list of Abono records as RecyclerView cards, each with the amount as a dollar figure and
 * the date rearranged by formatearFecha. onCreateViewHolder inflates item_card_abonos and saves
 * the parent's context. onBindViewHolder reads the entry at the bound position from the list
 * passed to the constructor, so later changes to that list appear only after the adapter is
 * notified.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Abono;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class AbonoAdapter  extends RecyclerView.Adapter<AbonoAdapter.AbonoHolder>{

    private List<Abono> lista;
    private Context context;
    /**
     * The 0.00 suffix forces two decimals and a leading zero, so 1500 shows as "1,500.00" and 0.5
     * as "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public AbonoAdapter(List<Abono> info) {
        this.lista = info;
    }

    @Override
    public AbonoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista;
        context = parent.getContext();
        vista = LayoutInflater.from(context).inflate(R.layout.item_card_abonos, parent,false);
        return new AbonoAdapter.AbonoHolder(vista);
    }

    @Override
    public void onBindViewHolder(AbonoHolder holder,int position) {

        // Both text fields come from the same list entry, so the card's amount and date always
        // describe the same Abono.
        holder.txtTotal.setText("$"+decimalFormat.format(lista.get(position).getCantidad()));
        holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class AbonoHolder extends RecyclerView.ViewHolder{
        protected TextView txtFecha;
        protected TextView txtTotal;



        public AbonoHolder(View itemView) {
            super(itemView);

            txtFecha = (TextView)itemView.findViewById(R.id.fechaAbono);
            txtTotal = (TextView)itemView.findViewById(R.id.totalAbono);


        }
    }

    // Convierte "aaaa-mm-dd hora" en "dd/mm/aaaa hora"
    public String formatearFecha(String fecha){

        // Element 1 of the split is the time and anything after a second space is dropped; input
        // without a space throws ArrayIndexOutOfBoundsException.
        String[]elementosFecha = fecha.split(" ");
        String laFecha = elementosFecha[0];
        String laHora = elementosFecha[1];
        String anio = "", mes = "", dia ="", diaaMesaAnio="";

        // anio gathers the digits of each part in turn while contador counts the steps since the
        // last capture; at index 3, 6 and 9 the year, month and day are taken. This needs a
        // four-digit year and a two-digit month and day, as in YYYY-MM-DD.
        int contador=0;
        for (int i=0; i < laFecha.length(); i++){
            if(laFecha.charAt(i) != '-'){
                anio = anio + laFecha.charAt(i);
            }

            if(contador == 3 && i == 3){
                diaaMesaAnio = anio;
                anio="";
                contador=0;
            }

            if(contador == 3 && i == 6){
                mes = anio;
                anio="";
                contador=0;
            }

            if(contador == 3 && i == 9){
                dia = anio;
            }
            contador++;

        }

        String fechaCompleta = dia+"/"+mes+"/"+diaaMesaAnio+" "+laHora;

        return fechaCompleta;

    }
}
