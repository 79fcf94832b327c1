/*
 * Shows a two-column statistics list whose content depends on the report name given to the
 * constructor. "Articulos" shows category, brand and model with the quantity, and "Ventas" shows a
 * reformatted date with its sales total. formatearFecha turns the start of the date from
 * year-month-day into day/month/year. totalVentas adds up the sales of every row and is called
 * from outside the list.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.ReporteVendidosEstadisticas;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EstadisticasAdapter extends RecyclerView.Adapter<EstadisticasAdapter.estadisticasHolder>{

    private Context context;
    private List<ReporteVendidosEstadisticas> list = new ArrayList<>();
    /**
     * Uses grouping and at most two decimals, with no trailing zeros: 1234.5 gives "1,234.5" and
     * 1000 gives "1,000".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
    private String reporte;

    public EstadisticasAdapter(List<ReporteVendidosEstadisticas> list, String reporte){
        this.list = list;
        this.reporte = reporte;
    }

    public class estadisticasHolder extends RecyclerView.ViewHolder{
        protected TextView txtCampo1, txtCampo2;

        public estadisticasHolder(View itemView) {
            super(itemView);
            txtCampo1 = (TextView)itemView.findViewById(R.id.txtCampo1);
            txtCampo2 = (TextView)itemView.findViewById(R.id.txtCampo2);
        }
    }

    @Override
    public estadisticasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_estadisticas_ruta, parent, false);
        EstadisticasAdapter.estadisticasHolder vh = new EstadisticasAdapter.estadisticasHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(estadisticasHolder holder, int position) {
        // A report name that matches neither case leaves the row with the texts from the layout.
        switch (reporte){
            case "Articulos":
                holder.txtCampo1.setText(list.get(position).getCategoria()+" "+list.get(position).getMarca()+" "+list.get(position).getModelo());
                holder.txtCampo2.setText(String.valueOf(list.get(position).getCantidad()));
                break;
            case "Ventas":
                holder.txtCampo1.setText(formatearFecha(list.get(position).getFecha()));
                holder.txtCampo2.setText("$"+decimalFormat.format(list.get(position).getTotalVentas()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Reads only the text before the first space and relies on fixed positions, so that text must
     * start as a zero-padded "yyyy-MM-dd" with dashes at indexes 4 and 7.
     */
    public String formatearFecha(String fecha){
        String[] arrFecha = fecha.split(" ");
        String dia = "", mes = "", anio="", cadena = "";
        int contador = 0;
        for (int i=0; i<arrFecha[0].length(); i++){
            if(arrFecha[0].charAt(i) != '-'){
                cadena += arrFecha[0].charAt(i);}
            // contador counts characters since the last cut and reaches 3 exactly at indexes 3, 6
            // and 9. For "yyyy-MM-dd", indexes 0–3 give the year, the dash at 4 is skipped, 5–6
            // give the month, the dash at 7 is skipped and 8–9 give the day, giving "dd/MM/yyyy".
            // A shorter string leaves the day, month or year empty.
            if(contador == 3 && i== 3){
                anio = cadena;
                contador = 0;
                cadena = "";}
            if(contador == 3 && i== 6){
                mes = cadena;
                contador = 0;
                cadena = "";}
            if(contador == 3 && i== 9){
                dia = cadena;
            }
            contador++;
        }
        return dia + "/" + mes + "/" + anio;
    }

    /**
     * Adds getTotalVentas for every row in order. An empty list returns 0.
     */
    public double totalVentas(){
        double cantidad = 0;
        for (int i=0; i < list.size(); i++){
            cantidad += list.get(i).getTotalVentas();
        }
        return cantidad;
    }
}
