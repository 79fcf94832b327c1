/*
 * Binds a list of Reporte rows into administration report cards and picks the card content from
 * the opcion string given at construction: "Ventas", "Creditos", or one of "Comisiones",
 * "Ganancias", "Utilidades" and "Abonos". onCreateViewHolder stores the parent's Context, and
 * onBindViewHolder uses it to resolve colors, so binding depends on that call order. Each bind
 * also sets the shared detalles field, which a card's click listener reads later to open
 * DetallesReporteFragment through the FragmentManager. The total methods sum the same list for
 * summary figures. The Parcelable side carries only opcion, color and detalles.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Administracion.Fragmentos.DetallesReporteFragment;
import com.ixdavex.marqapp.Entidades.Reporte;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReporteAdministracionAdapter extends RecyclerView.Adapter<ReporteAdministracionAdapter.ReporteAdministracionHolder> implements Parcelable {

    private List<Reporte> lista;
    private Context context;
    /**
     * Assigned only by the constructors, so every row of one adapter is bound in the same mode.
     * Because of that, views one branch hides with GONE are not shown again by another branch on a
     * recycled holder. Must be non-null, since every bind calls equals on it.
     */
    private String opcion;
    /**
     * Gives grouping and exactly two decimals. For example, 1234.5 becomes "1,234.50" in a locale
     * with comma grouping and dot decimals.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private double totalCredito;
    private double totalContado;
    /**
     * Holds the total color from the most recent "Comisiones"-type bind. It is written to the
     * Parcel.
     */
    private int color;
    /**
     * Tag handed to DetallesReporteFragment. It is recomputed on every bind from opcion alone, so
     * all rows of one adapter share the same value.
     */
    private String detalles;
    /**
     * Set only by the public constructor. The Parcel constructor leaves it unset because it is not
     * written to the Parcel.
     */
    private FragmentManager fragmentManager;


    /**
     * Reads opcion, color and detalles in the order writeToParcel writes them; the list starts
     * empty. The two sides must be changed together.
     */
    protected ReporteAdministracionAdapter(Parcel in) {
        lista = new ArrayList<>();
        opcion = in.readString();
        color = in.readInt();
        detalles = in.readString();
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show up in
     * the next bind or total.
     */
    public ReporteAdministracionAdapter(List<Reporte> lista, String opcion, FragmentManager fragmentManager) {
        this.lista = lista;
        this.opcion = opcion;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public ReporteAdministracionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here because onBindViewHolder needs a Context for ContextCompat.getColor, and a
        // holder is always created before it is bound.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_administracion_reporte, parent, false);
        return new ReporteAdministracionAdapter.ReporteAdministracionHolder(view);
    }

    @Override
    public void onBindViewHolder(ReporteAdministracionHolder holder, int position) {
        if (opcion.equals("Ventas")) {
            holder.txtFolio.setText(lista.get(position).getFolio());
            holder.txtCliente.setText(lista.get(position).getCliente());
            holder.txtTotal.setText("$" + decimalFormat.format(lista.get(position).getTotal()));
            holder.txtTipoVenta.setText(lista.get(position).getTipoVenta());
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
            holder.txtTipoPersonal.setText(lista.get(position).getTipoPersonal());
            holder.txtTipoVenta.setVisibility(View.VISIBLE);
            holder.tituloTipoVenta.setVisibility(View.VISIBLE);
            holder.tituloTipoVenta.setText("Tipo venta");

            /////COLORES y Venta tipo//////
            if (lista.get(position).getTipoVenta().contains("Pedido")) {
                holder.iconoPedido.setImageResource(R.drawable.ic_menu_ruta_pedidos);
                holder.iconoPedido.setColorFilter(ContextCompat.getColor(context, R.color.colorLogoVerde));
                holder.txtTotal.setTextColor(ContextCompat.getColor(context, R.color.colorLogoVerde));
                holder.tituloTotal.setTextColor(ContextCompat.getColor(context, R.color.colorLogoVerde));

            } else if (lista.get(position).getTipoVenta().contains("Consignacion")) {
                holder.iconoPedido.setImageResource(R.drawable.ic_consignacion);
                holder.iconoPedido.setColorFilter(ContextCompat.getColor(context, R.color.colorLogoAzulMarquesada));
                holder.txtTotal.setTextColor(ContextCompat.getColor(context, R.color.colorLogoAzulMarquesada));
                holder.tituloTotal.setTextColor(ContextCompat.getColor(context, R.color.colorLogoAzulMarquesada));
            } else {
                holder.iconoPedido.setImageResource(R.drawable.ic_caja_menu_administracion);
                holder.iconoPedido.setColorFilter(ContextCompat.getColor(context, R.color.colorLogoCian));
                holder.txtTotal.setTextColor(ContextCompat.getColor(context, R.color.colorLogoCian));
                holder.tituloTotal.setTextColor(ContextCompat.getColor(context, R.color.colorLogoCian));
            }
        } else if(opcion.equals("Comisiones") || opcion.equals("Ganancias") || opcion.equals("Utilidades") || opcion.equals("Abonos")){
            holder.tituloTotal.setTextColor(ContextCompat.getColor(context, R.color.colorLogoVerde));
            holder.iconoPedido.setVisibility(View.GONE);
            holder.txtTipoPersonal.setVisibility(View.GONE);
            holder.iconoTipoPersonal.setVisibility(View.GONE);
            holder.tituloTipoPersonal.setVisibility(View.GONE);
            // Only the label changes to "Punto Venta"; the value shown under it still comes from
            // getCliente.
            holder.tituloCliente.setText("Punto Venta");
            holder.txtCliente.setText(lista.get(position).getCliente());
            holder.txtFolio.setVisibility(View.INVISIBLE);
            if(opcion.equals("Abonos")){
                holder.txtFolio.setVisibility(View.INVISIBLE);
            }else{
                holder.txtFolio.setText(lista.get(position).getFolio());
            }
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
            holder.tituloTipoVenta.setVisibility(View.GONE);
            holder.txtTipoVenta.setVisibility(View.GONE);
            holder.iconoVenta.setVisibility(View.GONE);

            // Negative totals turn red with colorErrores, while zero and positive totals are
            // green. For example, -20 gives red and 0 gives green. The result is also kept in the
            // color field.
            if(lista.get(position).getTotal() <0)
                color = ContextCompat.getColor(context, R.color.colorErrores);
            else
                color = ContextCompat.getColor(context, R.color.colorLogoVerde);
            holder.txtTotal.setTextColor(color);
            holder.txtTotal.setText("$" + decimalFormat.format(lista.get(position).getTotal()));

        }else if(opcion.equals("Creditos")){
            // In this mode a row reuses fecha for the credit total and tipo venta for the abonos
            // total, both as numeric text. getTotal is shown as the outstanding "Adeudo".
            holder.iconoPedido.setVisibility(View.GONE);
            holder.txtTipoPersonal.setVisibility(View.GONE);
            holder.tituloTipoVenta.setVisibility(View.GONE);
            holder.tituloTipoPersonal.setVisibility(View.GONE);
            holder.iconoTipoPersonal.setVisibility(View.GONE);


            // These later VISIBLE calls override the GONE set on tituloTipoVenta just above, so
            // that row stays visible to show the abonos total.
            holder.txtTipoVenta.setVisibility(View.VISIBLE);
            holder.tituloTipoVenta.setVisibility(View.VISIBLE);

            holder.txtCliente.setText(lista.get(position).getCliente());
            holder.txtFolio.setText(lista.get(position).getFolio());

            holder.tituloFecha.setText("Total crédito");
            // Double.parseDouble throws NumberFormatException if fecha is not numeric text. For
            // example, "1500" is shown as "$1,500.00".
            holder.txtFecha.setText("$" + decimalFormat.format(Double.parseDouble(lista.get(position).getFecha())));

            holder.tituloTipoVenta.setText("Total Abonos");
            holder.txtTipoVenta.setText("$" + decimalFormat.format(Double.parseDouble(lista.get(position).getTipoVenta())));

            holder.tituloTotal.setText("Adeudo");
            holder.txtTotal.setText("$" + decimalFormat.format(lista.get(position).getTotal()));

            holder.tituloTotal.setTextColor(ContextCompat.getColor(context, R.color.colorNergoTraslucido));
            holder.txtTotal.setTextColor(ContextCompat.getColor(context, R.color.colorNergoTraslucido));

        }

        // "Ventas", "Creditos", "Ganancias" and "Utilidades" open the sales detail. "Comisiones",
        // "Abonos" and any other opcion get "detallesComisiones".
        if (opcion.equals("Ventas") || opcion.equals("Creditos") || opcion.equals("Ganancias") || opcion.equals("Utilidades")) {
            detalles = "detallesVentas";
        } else {
            detalles = "detallesComisiones";
        }

        // Abonos cards are disabled and get no click listener. Every other bind sets a new
        // listener, which replaces any earlier one left on a recycled card.
        if(opcion.equals("Abonos")){
            holder.cardView.setEnabled(false);
        }else{
            holder.mostrarDetalles(position);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    /**
     * Fields starting with titulo are the label views, and those starting with txt are the value
     * views beside them. onBindViewHolder relabels or hides them per mode.
     */
    public class ReporteAdministracionHolder extends RecyclerView.ViewHolder {
        protected TextView txtFolio;
        protected TextView txtCliente;
        protected TextView txtFecha;
        protected TextView txtTipoVenta;
        protected TextView txtTipoPersonal;
        protected TextView txtTotal;
        protected CardView cardView;
        protected ImageView iconoPedido;


        protected TextView tituloFolio;
        protected TextView tituloCliente;
        protected TextView tituloFecha;
        protected TextView tituloTipoVenta;
        protected TextView tituloTotal;
        protected TextView tituloTipoPersonal;
        protected ImageView iconoVenta;
        protected ImageView iconoTipoPersonal;


        public ReporteAdministracionHolder(View itemView) {
            super(itemView);


            tituloFolio = (TextView) itemView.findViewById(R.id.textFolio);
            tituloCliente = (TextView) itemView.findViewById(R.id.textClaveCliente);
            tituloFecha = (TextView) itemView.findViewById(R.id.textFecha);
            tituloTipoVenta = (TextView) itemView.findViewById(R.id.txtTipo_venta);
            tituloTotal = (TextView) itemView.findViewById(R.id.textTotal);
            iconoVenta = (ImageView) itemView.findViewById(R.id.iconoVenta);
            tituloTipoPersonal = (TextView) itemView.findViewById(R.id.txtPersonal);
            iconoTipoPersonal = (ImageView) itemView.findViewById(R.id.iconoPersonal);

            txtFolio = (TextView) itemView.findViewById(R.id.txtvFolio);
            txtCliente = (TextView) itemView.findViewById(R.id.txtvClaveCliente);
            txtFecha = (TextView) itemView.findViewById(R.id.txtvFechaOrdenCompleta);
            txtTipoVenta = (TextView) itemView.findViewById(R.id.txtvTipoVenta);
            txtTipoPersonal = (TextView) itemView.findViewById(R.id.txtvPersonal);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalOrdenCompleta);
            cardView = (CardView) itemView.findViewById(R.id.carReportes);
            iconoPedido = (ImageView) itemView.findViewById(R.id.imgPedido);

        }
        /**
         * The listener captures the position at bind time. On a click it adds a
         * DetallesReporteFragment over content_administracion, passing the row's id as text and
         * the current detalles tag. Using add keeps the list underneath, and addToBackStack lets
         * Back remove the detail again.
         */
        public CardView mostrarDetalles(final int position) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.beginTransaction().
                            add(R.id.content_administracion,
                                    DetallesReporteFragment.getInstance(String.valueOf(lista.get(position).getId()),
                                            detalles))
                            .addToBackStack(null)
                            .commit();
                }
            });
            return cardView;
        }
    }

    /**
     * Sums every row whatever its tipo venta, and returns 0 for an empty list. For example, rows
     * of 100 and -20 give 80.
     */
    public double totalLista() {
        double total = 0;
        for (int i = 0; i < lista.size(); i++) {
            total += lista.get(i).getTotal();
        }

        return total;
    }

    /**
     * totalCredito is reset on each call, so repeated calls return the same value. For example,
     * with rows of 100 and 50 it returns 150. In "Creditos" mode every
     * row counts, whatever its tipo venta.
     */
    public double totalCredito() {
        totalCredito = 0;
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getTipoVenta().contains("Credito") || opcion.equals("Creditos")) {
                totalCredito += lista.get(i).getTotal();
            }
        }
        return totalCredito;
    }


    /**
     * Resets and sums into the field just like totalCredito, so repeated calls return the same value.
     * Matching uses contains("Contado").
     */
    public double totalContado() {
        totalContado = 0;

        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getTipoVenta().contains("Contado")) {
                totalContado += lista.get(i).getTotal();
            }
        }
        return totalContado;
    }


    /**
     * Unlike the credit and cash totals, this uses an exact equals match and a local sum;
     * repeated calls return the same value.
     */
    public double totalConsignacion() {

        double total = 0;
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getTipoVenta().equals("Consignacion")) {

                total += lista.get(i).getTotal();
            }
        }
        return total;
    }

    /**
     * Turns "YYYY-MM-DD hh:mm" into "DD/MM/YYYY hh:mm". Only the first two space-separated parts
     * are used. Input without a space throws ArrayIndexOutOfBoundsException on the hour part.
     */
    public String formatearFecha(String fecha) {

        String fechaExtraida;
        String horaExtraida;
        String[] fechaFormateo;
        fechaFormateo = fecha.split(" ");
        fechaExtraida = fechaFormateo[0];
        horaExtraida = fechaFormateo[1];

        String anio = "";
        String mes = "";
        String dia = "";
        String fechaCompleta = "";
        int band = 0;
        // Non-dash characters build up in fechaCompleta. band counts characters since the last cut
        // and reaches 3 exactly at indexes 3, 6 and 9 of a ten-character date. Those points cut
        // year, month and day: after "YYYY" at index 3, after the dash and "MM" at index 6, and
        // after the dash and "DD" at index 9.
        for (int i = 0; i < fechaExtraida.length(); i++) {
            if (fechaExtraida.charAt(i) != '-') {
                fechaCompleta += fechaExtraida.charAt(i);
            }

            if (band == 3 && i == 3) {
                anio = fechaCompleta;
                band = 0;
                fechaCompleta = "";
            }
            if (band == 3 && i == 6) {
                mes = fechaCompleta;
                band = 0;
                fechaCompleta = "";
            }
            if (band == 3 && i == 9) {
                dia = fechaCompleta;
            }
            band++;
        }
        fechaCompleta = dia + "/" + mes + "/" + anio + " " + horaExtraida;
        return fechaCompleta;
    }

                                      ///=========INTERFAZ PARCELABLE===========//
    public static final Creator<ReporteAdministracionAdapter> CREATOR = new Creator<ReporteAdministracionAdapter>() {
        @Override
        public ReporteAdministracionAdapter createFromParcel(Parcel in) {
            return new ReporteAdministracionAdapter(in);
        }

        @Override
        public ReporteAdministracionAdapter[] newArray(int size) {
            return new ReporteAdministracionAdapter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. The list, context
        // and fragment manager are not written.
        dest.writeString(opcion);
        dest.writeInt(color);
        dest.writeString(detalles);
    }
}
