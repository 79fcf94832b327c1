/*
 * Lists LineasCaducadas rows as cards showing folio, numero, a formatted monto, cliente clave, a
 * reformatted registration date and a day count. onBindViewHolder reads the current lista on every
 * bind, so setFilter can swap in a new list and rebind everything. formatearFecha works the same
 * way as in ReporteAdministracionAdapter, turning a dash-separated date and hour into
 * day/month/year order.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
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

public class ReporteLineasAdapter extends RecyclerView.Adapter<ReporteLineasAdapter.reporteLineasHolder> {

    private List<LineasCaducadas> lista;
    private Context context;
    /**
     * Two decimals with grouping. For example, 950 is shown as "$950.00" after the dollar sign is
     * added.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public ReporteLineasAdapter(List<LineasCaducadas> lista) {
        this.lista = lista;
    }

    @Override
    public ReporteLineasAdapter.reporteLineasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_lineas, parent, false);
        return new ReporteLineasAdapter.reporteLineasHolder(view);
    }

    @Override
    public void onBindViewHolder(ReporteLineasAdapter.reporteLineasHolder holder, int position) {
        holder.txtFolio.setText(lista.get(position).getFolio());
        holder.txtNumero.setText(lista.get(position).getNumero());
        holder.txtMonto.setText("$" + decimalFormat.format(lista.get(position).getMonto()));
        holder.txtClave.setText(lista.get(position).getClaveCliente());
        // Requires a fecha with a space before the hour; otherwise formatearFecha throws when it
        // reads the second part.
        holder.txtFecha.setText(formatearFecha(lista.get(position).getFechaRegistro()));
        // The day count is joined as text, so 12 is shown as "12 dias".
        holder.txtDias.setText(lista.get(position).getDias() + " dias");
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Splits on the first space, keeps the hour part unchanged and rebuilds "YYYY-MM-DD" as
     * "DD/MM/YYYY". Year, month and day are cut when a counter reaches 3 at indexes 3, 6 and 9,
     * and dashes are skipped.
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

    /**
     * Copies the new rows into a fresh list, so later changes to listaNueva do not reach the
     * adapter. notifyDataSetChanged then rebinds every visible card. An empty list clears the
     * view, and a null one throws from addAll.
     */
    public void setFilter(List<LineasCaducadas> listaNueva) {
        lista = new ArrayList<>();
        lista.addAll(listaNueva);
        notifyDataSetChanged();
    }

    public class reporteLineasHolder extends RecyclerView.ViewHolder {

        protected TextView txtFolio;
        protected TextView txtNumero;
        protected TextView txtMonto;
        protected TextView txtClave;
        protected TextView txtFecha;
        protected TextView txtDias;

        /**
         * Each value view is found once here, so onBindViewHolder only sets text.
         */
        public reporteLineasHolder(View itemView) {
            super(itemView);
            txtFolio = (TextView) itemView.findViewById(R.id.txtFolio);
            txtNumero = (TextView) itemView.findViewById(R.id.txtvNumero);
            txtMonto = (TextView) itemView.findViewById(R.id.txtvMonto);
            txtClave = (TextView) itemView.findViewById(R.id.txtvCliente);
            txtFecha = (TextView) itemView.findViewById(R.id.txtvFecha);
            txtDias = (TextView) itemView.findViewById(R.id.txtvDias);
        }
    }


}
