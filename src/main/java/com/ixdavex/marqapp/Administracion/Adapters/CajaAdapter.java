/*
 * Lists cash-register movements in a RecyclerView and offers two helpers over the same list: a
 * date reformatter used while binding and a sum of all amounts. Each card shows movement type,
 * description, staff, reformatted date and a currency amount, and rows whose type is "Salida" get
 * the outgoing colour on the amount and on textoTotal. The bind step resolves colours through the
 * context captured when a holder is created, so it relies on RecyclerView creating a holder before
 * binding it.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavex.marqapp.Entidades.Caja;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;

public class CajaAdapter extends RecyclerView.Adapter<CajaAdapter.CajaHolder> {

    private List<Caja> lista;
    private Context context;
    private DecimalFormat decimalFormat;

    public CajaAdapter(List<Caja> lista) {
        // The pattern groups thousands and prints at most two decimals without forced zeros, so
        // 1234.5 becomes "1,234.5" and 1234 becomes "1,234".
        this.decimalFormat = new DecimalFormat("###,###.##");
        this.lista = lista;
    }

    @Override
    public CajaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_reportes_administracion, parent, false);

        return new CajaHolder(view);
    }

    @Override
    public void onBindViewHolder(CajaHolder holder, int position) {

        // Holders are not reused, so the Salida colour set below stays with the row it was bound
        // for; no branch restores the default colour.
        holder.setIsRecyclable(false);

        holder.txtTipoMOv.setText(lista.get(position).getTipoMovimiento());
        holder.txtDescripcion.setText(lista.get(position).getDescripcion());
        holder.txtPersonalVenta.setText(lista.get(position).getPersonalVenta());
        holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));
        holder.txtTotal.setText("$" +decimalFormat.format(lista.get(position).getCantidad()) );

        // getTipoMovimiento must be non-null here, and the match is exact and case-sensitive.
        if(lista.get(position).getTipoMovimiento().equals("Salida")){
            holder.txtTotal.setTextColor(context.getResources().getColor(R.color.colorSalidas));
            holder.textoTotal.setTextColor(context.getResources().getColor(R.color.colorSalidas));
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    // Convierte "aaaa-mm-dd hora" en "dd/mm/aaaa hora"
    public String formatearFecha(String fecha) {

        // The input needs a space between date and time, or reading index 1 throws; anything after
        // a second space is dropped.
        String nuevaFecha[] = fecha.split(" ");
        String numeros = nuevaFecha[0];
        String hora = nuevaFecha[1];


        String dia = "";
        String mes = "";
        String anio = "";
        String variable = "";

        int contador = 0;

        // The loop depends on the fixed layout of four digits, dash, two digits, dash, two digits:
        // contador is 3 exactly at indexes 3, 6 and 9, which closes each group. For "wxyz-mn-pq
        // T", dia collects "wxyz", mes collects "mn" and anio collects "pq", so the result is
        // "pq/mn/wxyz T".
        for (int i = 0; i < numeros.length() ; i++) {

            if (numeros.charAt(i) != '-'){
                variable = variable + numeros.charAt(i);
            }

            if (contador == 3 && i == 3){

                dia = variable ;
                contador = 0;
                variable = "";
            }

            if (contador == 3 && i == 6) {
                mes = variable;
                contador = 0;
                variable = "";
            }

            if (contador == 3 && i == 9){
                anio = variable;
            }

            contador++;
        }

        return anio+"/"+mes+"/"+dia+" "+hora;
    }

    /**
     * Adds every row's getCantidad as stored, including Salida rows, with no change of sign; an
     * empty list gives 0.0.
     */
    public Double totalCaja(){
        Double total = 0.00;
        for(int i = 0; i < lista.size(); i++){
            total = total + lista.get(i).getCantidad();
        }
        return total;
    }

    /**
     * Finds each card's views once at creation; onBindViewHolder then only sets their text and
     * colour.
     */
    public class CajaHolder extends RecyclerView.ViewHolder {

        private TextView textoFecha;
        private TextView textoDescripcion;
        private TextView textoPersonal;
        private TextView textoTotal;
        private TextView txtTotal;
        private TextView txtFecha;
        private TextView txtPersonalVenta;
        private TextView txtDescripcion;
        private TextView txtTipoMOv;


        private ImageView iconoFecha;
        private ImageView iconoDescripcion;
        private ImageView iconoUsuario;


        public CajaHolder(View itemView) {
            super(itemView);

            textoFecha = itemView.findViewById(R.id.textoFecha);
            textoDescripcion = itemView.findViewById(R.id.textoDescripcion);
            textoPersonal = itemView.findViewById(R.id.textoPersonal);
            textoTotal = itemView.findViewById(R.id.textoTotal);
            txtTotal = itemView.findViewById(R.id.textvTotal);
            txtFecha = itemView.findViewById(R.id.textvFecha);
            txtPersonalVenta = itemView.findViewById(R.id.textvPersonalVenta);
            txtDescripcion = itemView.findViewById(R.id.textvDescripcion);
            txtTipoMOv = itemView.findViewById(R.id.textvTipoMovimiento);

        }
    }

}
