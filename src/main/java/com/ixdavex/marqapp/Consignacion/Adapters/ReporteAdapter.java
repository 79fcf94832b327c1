/*
 * Shows a list of Reporte entries as cards in a RecyclerView and opens a details screen when a
 * card is tapped. onBindViewHolder fills each card from the list and calls mostrarDetalles. That
 * method's click listener adds a DetallesReporteFragment into the content_consignacion container,
 * passing the entry's id and the current detalles string, and puts the step on the back stack. The
 * adapter is also Parcelable, but only detalles and three totals go into the parcel, so the list
 * comes back empty and the FragmentManager and Context are not restored.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Consignacion.Fragmentos.DetallesReporteFragment;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReporteAdapter extends RecyclerView.Adapter<ReporteAdapter.ReporteHolder> implements Parcelable{

    /**
     * Two decimals with thousands grouping, so 1234.5 shows as "1,234.50" using the default
     * locale's separators.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private List<Reporte> lista;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder is
     * created.
     */
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Sent to the details fragment on every tap; onBindViewHolder assigns it, and an unparceled
     * adapter starts with the value that was written.
     */
    private String detalles;
    private double totalLista;
    private double totalConsigna;
    private double totalCredito;
    private double totalContado;

    public ReporteAdapter(List<Reporte> lista, FragmentManager fragmentManager) {
        this.lista = lista;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Reads in the same order as writeToParcel, which writes detalles and three doubles only;
     * the list starts empty because it is not written.
     */
    protected ReporteAdapter(Parcel in) {
        detalles = in.readString();
        lista = new ArrayList<>();
        totalLista = in.readDouble();
        totalCredito = in.readDouble();
        totalContado = in.readDouble();
    }

    @Override
    public ReporteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_reportes,parent,false);
        return  new ReporteHolder(view);
    }

    @Override
    public void onBindViewHolder(ReporteHolder holder, int position1) {
        holder.txtFolio.setText(lista.get(position1).getFolio());
        holder.txtCliente.setText(lista.get(position1).getCliente());
        holder.txtFecha.setText(formatearFecha(lista.get(position1).getFecha()));
        holder.txtTotal.setText("$  "+decimalFormat.format(lista.get(position1).getTotal()));
        // The listener is registered before detalles is assigned below, but it reads the field
        // only when the card is tapped, so a tap sends whatever value the field holds at that
        // moment.
        holder.mostrarDetalles(position1);
        detalles = "detallesVentas";
        holder.txtTipoVenta.setText(lista.get(position1).getTipoVenta());
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Turns "yyyy-MM-dd time" into "dd/MM/yyyy time". The input must contain a space before the
     * time, or reading index 1 of the split throws ArrayIndexOutOfBoundsException.
     */
    public String formatearFecha(String date)
    {
        String separarFechaYHora[];
        separarFechaYHora = date.split(" ");

        String fechaCompleta = separarFechaYHora[0];
        String hora = separarFechaYHora[1];
        String fechaCompletaFormateada = "";

        String anoo = "";
        String mees = "";
        String diaa = "";
        String cacha = "";
        int guion = 0;

        // guion counts characters since the last cut, and a part is taken only when guion reaches
        // 3 at index 3, 6 or 9. For zero-padded "yyyy-MM-dd", indexes 0-3 give the year, the dash
        // at 4 is skipped, 5-6 give the month and 8-9 the day; any other layout leaves some parts
        // empty.
        for (int i=0; i<fechaCompleta.length(); i++)
        {

            if (fechaCompleta.charAt(i) != '-')
            {
                cacha += fechaCompleta.charAt(i);
            }

            if (guion == 3 && i == 3)
            {
                anoo = cacha;
                guion = 0;
                cacha = "";
            }
            if (guion == 3 && i == 6)
            {
                mees = cacha;
                guion = 0;
                cacha = "";
            }
            if (guion == 3 && i == 9)
            {
                diaa = cacha;
            }
            guion ++;
        }
        fechaCompletaFormateada = diaa +"/"+ mees +"/"+ anoo+" "+hora;
        return fechaCompletaFormateada;
    }

    /**
     * Resets the totalLista field and adds up the whole list, so repeated calls return the same
     * total.
     */
    public double totalReporte(){
        totalLista = 0;

        for (int i = 0; i < lista.size(); i++) {
            totalLista += lista.get(i).getTotal();
        }
        return totalLista;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor's read order: detalles, then totalLista,
     * totalCredito and totalContado.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detalles);
        dest.writeDouble(totalLista);
        dest.writeDouble(totalCredito);
        dest.writeDouble(totalContado);
    }

    /**
     * Non-static so the click listener can read the adapter's lista, detalles and fragmentManager.
     */
    public class ReporteHolder extends RecyclerView.ViewHolder{
        private CardView cardView;
        protected TextView txtFolio;
        protected TextView txtCliente;
        protected TextView txtFecha;
        protected TextView txtTotal;
        protected TextView txtTipoVenta;
        protected TextView tituloTipoVenta;
        protected TextView tituloFolio;
        protected TextView tituloCliente;
        protected ImageView iconoCantidad;

        public ReporteHolder(View itemView) {
            super(itemView);

            txtFolio = itemView.findViewById(R.id.txtvFolio);
            txtCliente = itemView.findViewById(R.id.txtvClaveCliente);
            txtFecha = itemView.findViewById(R.id.txtvFechaOrdenCompleta);
            txtTotal = itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            txtTipoVenta = itemView.findViewById(R.id.txtvTipoVenta);
            tituloTipoVenta = itemView.findViewById(R.id.txtTipoVenta);
            tituloFolio = itemView.findViewById(R.id.textFolio);
            tituloCliente = itemView.findViewById(R.id.textClaveCliente);
            iconoCantidad = itemView.findViewById(R.id.iconoVenta);
            cardView = itemView.findViewById(R.id.carReportes);

        }

        /**
         * Runs on every bind and replaces the card's earlier listener; position is fixed at bind
         * time and used to look up the entry's id only when the card is tapped.
         */
        public CardView mostrarDetalles(final int position){

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // add keeps the current fragment under the new one, and addToBackStack(null)
                    // lets Back remove the details view again.
                    fragmentManager.beginTransaction().add(R.id.content_consignacion,
                            DetallesReporteFragment.getIntance(String.valueOf(lista.get(position).getId()),detalles)).addToBackStack(null).commit();
                }
            });
            return cardView;
        }
    }

    /**
     * Factory required by Parcelable; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<ReporteAdapter> CREATOR = new Creator<ReporteAdapter>() {
        @Override
        public ReporteAdapter createFromParcel(Parcel in) {
            return new ReporteAdapter(in);
        }

        @Override
        public ReporteAdapter[] newArray(int size) {
            return new ReporteAdapter[size];
        }
    };
}
