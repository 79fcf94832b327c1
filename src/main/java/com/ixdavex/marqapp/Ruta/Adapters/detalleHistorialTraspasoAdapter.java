/*
 * Shows transfer-order line items in a RecyclerView: a colour swatch, a product image loaded with
 * Glide from Constantes.HOST, the article name, quantity, origin point of sale and state.
 * onCreateViewHolder stores the Context that onBindViewHolder needs for Glide and for colour
 * resources. The transfer date is shown only when the state is not "Pendiente", converted by
 * formatearFecha from year-first to day-first order. url, nombreImagen and urlCompleta are scratch
 * fields that each bind overwrites.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.TraspasoPedido;
import com.ixdavex.marqapp.R;

import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class detalleHistorialTraspasoAdapter extends RecyclerView.Adapter<detalleHistorialTraspasoAdapter.HistorialTraspasoHolder> {
    /**
     * The empty ArrayList is replaced by the constructor's argument, so the adapter shows whatever
     * list the caller passes in.
     */
    private List<TraspasoPedido> list = new ArrayList<>();
    private Context context;
    private String url, nombreImagen, urlCompleta;

    public detalleHistorialTraspasoAdapter(List<TraspasoPedido> list) {
        this.list = list;
    }

    @Override
    public HistorialTraspasoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalle_historial_traspaso, parent, false);
        return new HistorialTraspasoHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorialTraspasoHolder holder, int position) {
        // Holders are not reused across positions, so visibility and colours set in one bind
        // cannot carry over to another row.
        holder.setIsRecyclable(false);

        // Color.parseColor accepts only "#RRGGBB" or "#AARRGGBB" forms and throws
        // IllegalArgumentException otherwise, so getCodigo must be in one of those forms for
        // non-white colours.
        if (list.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imgColorArticulo.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            // The colour resource is resolved to a colour value before it is passed to
            // setColorFilter. Keep this in mind before changing the white icon's look.
            holder.imgColorArticulo.setColorFilter(context.getResources().getColor(R.color.colorNegro));
        }else {
            holder.imgColorArticulo.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imgColorArticulo.setColorFilter(Color.parseColor(list.get(position).getColor().getCodigo()));
        }

        url = list.get(position).getImagen().getUrl();
        // Compares against the text "null", not a null reference; a null url would throw
        // NullPointerException here.
        if (url.equals("null")) {
            holder.imgProductoArticulo.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = list.get(position).getImagen().getNombre();
            // No separator is inserted, so url must already end with whatever separator comes
            // before the file name.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imgProductoArticulo);
        }

        holder.txtvArticulo.setText(list.get(position).getMarca() + " " + list.get(position).getModelo());
        holder.txtvCantidad.setText(String.valueOf(list.get(position).getCantidad()));
        holder.txtvEntrego.setText(list.get(position).getPuntoVentaOrigen());
        holder.txtvEstado.setText(list.get(position).getEstado());

        //PARA OCULTAR EL LABEL DE FECHA
        if(list.get(position).getEstado().equals("Pendiente")){
            // Pending transfers hide both the date label and its value and show the state in the
            // error colour; the other branch makes only the value visible, so the label keeps its
            // layout visibility there.
            holder.txtvFechaTraspaso.setVisibility(View.GONE);
            holder.textFechaTraspaso.setVisibility(View.GONE);
            holder.txtvEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));
        }else{
            holder.txtvFechaTraspaso.setVisibility(View.VISIBLE);
            holder.txtvFechaTraspaso.setText(formatearFecha(list.get(position).getFecha_traspaso()));
            holder.txtvEstado.setTextColor(context.getResources().getColor(R.color.colorVerdeOscuro));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class HistorialTraspasoHolder extends RecyclerView.ViewHolder {
        protected ImageView imgProductoArticulo;
        protected ImageView imgColorArticulo;
        protected TextView txtvArticulo;
        protected TextView txtvCantidad;
        protected TextView txtvEntrego;
        protected TextView txtvEstado;
        protected TextView txtvFechaTraspaso;
        protected TextView textFechaTraspaso;

        public HistorialTraspasoHolder(View itemView) {
            super(itemView);
            imgProductoArticulo = itemView.findViewById(R.id.imgProductoArticulo);
            imgColorArticulo = itemView.findViewById(R.id.imgColorArticulo);
            txtvArticulo = itemView.findViewById(R.id.txtvArticulo);
            txtvCantidad = itemView.findViewById(R.id.txtvCantidad);
            txtvEntrego = itemView.findViewById(R.id.txtvEntrego);
            txtvEstado = itemView.findViewById(R.id.txtvEstado);
            txtvFechaTraspaso = itemView.findViewById(R.id.txtvFechaTraspaso);
            textFechaTraspaso = itemView.findViewById(R.id.textFechaTraspaso);
        }
    }

    // Convierte "aaaa-mm-dd hh:mm:ss" en "dd/mm/aaaa hh:mm:ss"
    public String formatearFecha(String fecha){
        // Splits on a single space; input with no space throws ArrayIndexOutOfBoundsException at
        // partes[1].
        String[] partes = fecha.split(" ");
        String fecha1 = partes[0];
        String hora = partes[1];
        String anio = "";
        String mes = "";
        String dia = "";
        String cadena = "";
        int c = 0;

        // c counts characters since the last reset, and because it is incremented even on '-', it
        // reaches 3 exactly at indexes 3, 6 and 9: indexes 0–3 become anio, 5–6 mes and 8–9 dia,
        // so "YYYY-MM-DD hh:mm:ss" becomes "DD/MM/YYYY hh:mm:ss". Parts that are not zero-padded
        // to four, two and two digits land in the wrong fields.
        for (int i = 0; i < fecha1.length(); i++) {
            if(fecha1.charAt(i) != '-'){
                cadena += fecha1.charAt(i);

            }

            if(c == 3 && i == 3){
                anio = cadena;
                c = 0;
                cadena = "";
            }

            if(c == 3 && i == 6){
                mes = cadena;
                c = 0;
                cadena = "";
            }

            if(c == 3 && i == 9){
                dia = cadena;
            }

            c++;
        }
        return dia + "/" + mes + "/" + anio + " " + hora;
    }
}
