/*
 * Lists a client's purchase reports as cards showing folio, client, total, sale type and a
 * reformatted date. It uses a report layout whose personal-staff row is hidden here. The sale type
 * picks the icon and the color of the total. Tapping a card adds DetallePedidoFragment for that
 * report's id into content_cliente on the back stack, using the FragmentManager given to the
 * constructor and the context captured at holder creation. totalLista sums the totals of the
 * listed reports.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallePedidoFragment;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class historialComprasAdapter extends RecyclerView.Adapter<historialComprasAdapter.ReporteAdministracionHolder> {

    private List<Reporte> lista;
    private Context context;
    private FragmentManager fragmentManager;

    private String detalles;


    /**
     * Always shows two decimals, so 2500 shows "2,500.00" where the default locale groups with
     * commas.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private double totalContado;
    private double totalCredito;

    private int color;

    public historialComprasAdapter(List<Reporte> lista, FragmentManager fragmentManager) {
        this.lista = lista;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public ReporteAdministracionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the ContextCompat color lookups done during binding.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.item_card_administracion_reporte, parent, false);
        return new ReporteAdministracionHolder(v);
    }

    @Override
    public void onBindViewHolder(ReporteAdministracionHolder holder, final int position) {
        holder.txtFolio.setText("Folio: "+lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtTotal.setText("$"+decimalFormat.format(lista.get(position).getTotal()));
        holder.txtTipoVenta.setText(lista.get(position).getTipoVenta());
        holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));

        // The layout also carries a personal-staff row. This list always hides it and always shows
        // the sale type with its title set to "Tipo venta", so each bind resets these views
        // whatever the holder showed before.
        holder.txtTipoPersonal.setVisibility(View.GONE);
        holder.tituloTipoPersonal.setVisibility(View.GONE);
        holder.iconoTipoPersonal.setVisibility(View.GONE);

        holder.txtTipoVenta.setVisibility(View.VISIBLE);
        holder.tituloTipoVenta.setVisibility(View.VISIBLE);
        holder.tituloTipoVenta.setText("Tipo venta");

        // Checked in order with contains, so a type holding "Pedido" is green even if it also
        // holds "Consignacion". A type holding "Consignacion" is blue, and every other type takes
        // the cyan box icon. Each branch sets the icon, its tint and both total colors, so no
        // color from an earlier row survives on a reused holder.
        if(lista.get(position).getTipoVenta().contains("Pedido")){
            holder.iconoPedido.setImageResource(R.drawable.ic_menu_ruta_pedidos);
            holder.iconoPedido.setColorFilter(ContextCompat.getColor(context,R.color.colorLogoVerde));
            holder.txtTotal.setTextColor(ContextCompat.getColor(context,R.color.colorLogoVerde));
            holder.tituloTotal.setTextColor(ContextCompat.getColor(context,R.color.colorLogoVerde));
        }else if((lista.get(position).getTipoVenta().contains("Consignacion"))){
            holder.iconoPedido.setImageResource(R.drawable.ic_consignacion);
            holder.iconoPedido.setColorFilter(ContextCompat.getColor(context,R.color.colorLogoAzulMarquesada));
            holder.txtTotal.setTextColor(ContextCompat.getColor(context,R.color.colorLogoAzulMarquesada));
            holder.tituloTotal.setTextColor(ContextCompat.getColor(context,R.color.colorLogoAzulMarquesada));
        }else {
            holder.iconoPedido.setImageResource(R.drawable.ic_caja_menu_administracion);
            holder.iconoPedido.setColorFilter(ContextCompat.getColor(context,R.color.colorLogoCian));
            holder.txtTotal.setTextColor(ContextCompat.getColor(context,R.color.colorLogoCian));
            holder.tituloTotal.setTextColor(ContextCompat.getColor(context,R.color.colorLogoCian));
        }
        // Rewires the card's click to this position on every bind.
        holder.mostrarDetalles(position);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Sums getTotal over every report in the list, not only the visible ones; an empty list gives
     * 0.
     */
    public double totalLista(){
        double totalReporte=0;
        for (int i=0; i<lista.size(); i++){
            totalReporte+=lista.get(i).getTotal();
        }
        return totalReporte;
    }

    /**
     * Looks up the title, value and icon views of the report card once per holder; binding then
     * recolors, hides or fills them per row.
     */
    public class ReporteAdministracionHolder extends RecyclerView.ViewHolder{
        protected TextView tituloFolio;
        protected TextView tituloCliente;
        protected TextView tituloFecha;
        protected TextView tituloTipoVenta;
        protected TextView tituloTotal;
        protected ImageView iconoVenta;

        protected TextView tituloTipoPersonal;
        protected ImageView iconoTipoPersonal;

        protected TextView txtFolio;
        protected TextView txtCliente;
        protected TextView txtFecha;
        protected TextView txtTipoVenta;
        protected TextView txtTipoPersonal;
        protected TextView txtTotal;

        protected CardView cardView;
        protected ImageView iconoPedido;

        public ReporteAdministracionHolder(View itemView) {
            super(itemView);
            tituloFolio=(TextView)itemView.findViewById(R.id.textFolio);
            tituloCliente=(TextView)itemView.findViewById(R.id.textClaveCliente);
            tituloFecha=(TextView)itemView.findViewById(R.id.textFecha);
            tituloTipoVenta=(TextView)itemView.findViewById(R.id.txtTipo_venta);
            tituloTotal=(TextView)itemView.findViewById(R.id.textTotal);
            iconoVenta=(ImageView)itemView.findViewById(R.id.iconoVenta);

            tituloTipoPersonal=(TextView)itemView.findViewById(R.id.txtPersonal);
            iconoTipoPersonal=(ImageView)itemView.findViewById(R.id.iconoPersonal);

            txtFolio=(TextView)itemView.findViewById(R.id.txtvFolio);
            txtCliente=(TextView)itemView.findViewById(R.id.txtvClaveCliente);
            txtFecha=(TextView)itemView.findViewById(R.id.txtvFechaOrdenCompleta);
            txtTipoVenta=(TextView)itemView.findViewById(R.id.txtvTipoVenta);
            txtTipoPersonal=(TextView)itemView.findViewById(R.id.txtvPersonal);
            txtTotal=(TextView)itemView.findViewById(R.id.txtvTotalOrdenCompleta);


            cardView=(CardView)itemView.findViewById(R.id.carReportes);
            iconoPedido=(ImageView)itemView.findViewById(R.id.imgPedido);
        }

        /**
         * Uses add rather than replace, so the current fragment stays in content_cliente beneath
         * the details and shows again when Back pops the transaction. The id passed is the
         * report's own id as text.
         */
        public CardView mostrarDetalles(final int position){
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.beginTransaction().add(R.id.content_cliente, DetallePedidoFragment.getInstance(String.valueOf(lista.get(position).getId()))).addToBackStack(null).commit();
                }
            });
            return cardView;
        }

    }

    /**
     * Reorders "YYYY-MM-DD rest" into "DD/MM/YYYY rest" by collecting the non-dash characters and
     * cutting them at indices 3, 6 and 9. A counter reset at each cut reaches 3 again only if the
     * dashes sit at indices 4 and 7, so other layouts give misplaced or empty pieces. The text
     * after the first space is kept up to the next space, and a value without a space throws
     * ArrayIndexOutOfBoundsException.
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
            // The day is taken at i = 9 without a reset, so any characters past index 9 of the
            // date part are collected but never used.
            if(j == 3 && i == 9){
                dia = cadena;
            }
            j++;
        }
        return  dia+"/"+mes+"/"+anio+" "+hour;
    }
}
