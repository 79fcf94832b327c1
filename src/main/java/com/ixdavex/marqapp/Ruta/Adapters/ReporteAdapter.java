/*
 * Lists Reporte rows as cards whose labels and click behaviour depend on tipoReporte ("Caja",
 * "Ventas", "Comisiones", "Creditos" or "Abonos"). Tapping a card, except in "Caja" reports, adds
 * a details fragment through the FragmentManager with the row's id, the detalles key set while
 * binding, and its folio. The class also sums the list's totals overall and by sale type, and
 * implements Parcelable so it can be put in a Bundle. An instance rebuilt from a Parcel has no
 * FragmentManager.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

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

import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Ruta.Fragmentos.detallesReporteFragment;

import java.text.DecimalFormat;
import java.util.List;

public class ReporteAdapter extends RecyclerView.Adapter<ReporteAdapter.ReporteHolder> implements Parcelable {
    private List<Reporte> lista;
    private Context context;

    private DecimalFormat decimalFormat=new DecimalFormat("###,##0.00");
    /**
     * Hold the last results of the total methods below.
     */
    private double totalLista, totalCredito, totalContado, totalConsigna;
    /**
     * detalles is written while binding and read later by the card click handler, so all cards
     * share the value left by the last bind.
     */
    private String tipoReporte, detalles;
    private FragmentManager fragmentManager;

    /**
     * Reads the fields in the order writeToParcel writes them; context and fragmentManager are not
     * kept.
     */
    protected ReporteAdapter(Parcel in) {
        detalles = in.readString();
        lista = in.createTypedArrayList(Reporte.CREATOR);
        totalLista = in.readDouble();
        totalCredito = in.readDouble();
        totalContado = in.readDouble();
        tipoReporte = in.readString();
    }

    /**
     * Factory that Parcel uses to rebuild an adapter from what writeToParcel wrote.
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

    /**
     * context is taken later from the parent in onCreateViewHolder.
     */
    public ReporteAdapter(List<Reporte> lista, String tipoReporte, FragmentManager fragmentManager){
        this.lista = lista;
        this.tipoReporte = tipoReporte;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ReporteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View vista = LayoutInflater.from(context).inflate(R.layout.item_card_reportes, parent, false);
        return new ReporteHolder(vista);
    }

    @Override
    public void onBindViewHolder(ReporteHolder holder, int position) {
        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtCliente.setText(lista.get(position).getCliente());
        holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
        holder.txtTotal.setText("$  " + decimalFormat.format(lista.get(position).getTotal()));
        // Wired before the type branches; mostrarDetalles checks tipoReporte itself.
        holder.mostrarDetalles(position);
        // For "Caja" the folio and client titles are relabelled and the quantity icon is hidden.
        if(tipoReporte.equals("Caja")){
            holder.tituloFolio.setText("Descripcion ");
            holder.tituloCliente.setText("Operacion");
            holder.iconoCantidad.setVisibility(View.GONE);
        }

        if(tipoReporte.equals("Ventas")){
            // detalles key by type: "Ventas" and "Creditos" use "detallesVentas", "Comisiones" and
            // "Caja" use "detallesComisiones", and "Abonos" leaves it unchanged.
            detalles="detallesVentas";
            holder.txtTipoVenta.setText(lista.get(position).getTipoVenta());
        }
        if(tipoReporte.equals("Comisiones")){
            detalles="detallesComisiones";
            holder.txtTipoVenta.setText(lista.get(position).getTipoVenta());
        }
        if(tipoReporte.equals("Caja")){
            detalles="detallesComisiones";
            holder.txtTipoVenta.setVisibility(View.GONE);
            holder.tituloTipoVenta.setVisibility(View.GONE);

        }

        if(tipoReporte.equals("Creditos")){
            detalles="detallesVentas";
            holder.tituloTipoVenta.setText("Adeudo ");
            // For "Creditos" the tipoVenta field carries an amount: "1500" shows as "1,500.00",
            // and text that is not a number throws NumberFormatException.
            holder.txtTipoVenta.setText(String.valueOf(decimalFormat.format(Double.parseDouble(lista.get(position).getTipoVenta()))));
        }
        if(tipoReporte.equals("Abonos")){
            // A disabled card does not deliver taps to the click listener set in mostrarDetalles.
            holder.cardView.setEnabled(false);
            holder.tituloTipoVenta.setText("Concepto: ");
            holder.txtTipoVenta.setText(lista.get(position).getTipoVenta());
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ReporteHolder extends RecyclerView.ViewHolder{
        protected TextView txtFolio, txtCliente, txtFecha, txtTotal, txtTipoVenta, tituloTipoVenta, tituloFolio, tituloCliente;
        private CardView cardView;
        protected ImageView iconoCantidad;
        public ReporteHolder(View view){
            super(view);

            txtFolio = (TextView)view.findViewById(R.id.txtvFolio);
            txtCliente = (TextView)view.findViewById(R.id.txtvClaveCliente);
            txtFecha = (TextView)view.findViewById(R.id.txtvFechaOrdenCompleta);
            txtTotal = (TextView)view.findViewById(R.id.txtvTotalOrdenCompleta);
            txtTipoVenta = (TextView)view.findViewById(R.id.txtvTipoVenta);
            tituloTipoVenta = (TextView)view.findViewById(R.id.txtTipoVenta);
            tituloFolio = (TextView)view.findViewById(R.id.textFolio);
            tituloCliente = (TextView)view.findViewById(R.id.textClaveCliente);
            iconoCantidad = (ImageView)view.findViewById(R.id.iconoVenta);
            cardView = (CardView)view.findViewById(R.id.carReportes);
        }

        public CardView mostrarDetalles(final int position){
            if(!tipoReporte.equals("Caja")){
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adds rather than replaces on content_ruta and records the transaction on
                        // the back stack, so Back removes the details again.
                        fragmentManager.beginTransaction().add(R.id.content_ruta,
                                detallesReporteFragment.getIntance(String.valueOf(lista.get(position).getId()), detalles, lista.get(position).getFolio()))
                                .addToBackStack(null)
                                .commit();
                    }
                });
            }

            return cardView;
        }
    }

    /**
     * Turns "YYYY-MM-DD time" into "DD/MM/YYYY time"; a string with no space makes fecha2[1] throw
     * ArrayIndexOutOfBoundsException.
     */
    public String formatearFecha(String fecha){
        String fechaFinal="", mes="", aho="", dia="", aux="", hora="";
        int cero=0;

        String fecha2[] = fecha.split(" ");
        fecha = fecha2[0];
        hora = fecha2[1];

        // Skips dashes and counts every character in cero; it reaches 3 at index 3 (four year
        // digits), again at 6 (month) and again at 9 (day), so the date must have exactly that
        // layout.
        for(int i = 0; i<fecha.length(); i++){
            if(fecha.charAt(i) != '-'){
                aux = aux + fecha.charAt(i);

            }
            if(cero == 3 && i == 3){
                aho = aux;
                cero=0;
                aux = "";
            }
            if(cero == 3 && i == 6){
                mes = aux;
                cero=0;
                aux = "";
            }
            if(cero == 3 && i ==9){
                dia = aux;

            }
            cero++;
        }

        String convertida = dia + "/" + mes + "/" + aho + " " + hora;
        fechaFinal = convertida;
        return fechaFinal;
    }

    /**
     * Starts the field from zero on each call and adds the whole list into it; the other totals
     * below work the same way.
     */
    public double totalReporte(){
        totalLista = 0;

        for (int i=0; i<lista.size(); i++){
            totalLista = totalLista + lista.get(i).getTotal();
        }

        return totalLista;
    }
    /**
     * Counts every row whose type merely contains "Credito".
     */
    public double totalCredito(){
        totalCredito = 0;
        for (int i=0; i<lista.size(); i++){
            if(lista.get(i).getTipoVenta().contains("Credito")){
                totalCredito = totalCredito + lista.get(i).getTotal();
            }
        }
        return totalCredito;
    }
    public double totalContado(){
        totalContado = 0;
        for (int i=0; i<lista.size();i++){
            if(lista.get(i).getTipoVenta().contains("Contado")){
                totalContado = totalContado + lista.get(i).getTotal();
            }
        }

        return totalContado;
    }

    public double totalConsigna(){
        totalConsigna = 0;
        for (int i=0; i<lista.size(); i++){
            // Unlike the two methods above, this needs an exact "Consignacion" match.
            if(lista.get(i).getTipoVenta().equals("Consignacion")){
                totalConsigna = totalConsigna + lista.get(i).getTotal();
            }
        }
        return  totalConsigna;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // context, totalConsigna and fragmentManager are not written.
        dest.writeString(detalles);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(lista);
        dest.writeDouble(totalLista);
        dest.writeDouble(totalCredito);
        dest.writeDouble(totalContado);
        dest.writeString(tipoReporte);
    }
}
