/*
 * Binds delivered consignment items into cards of the finish-order layout in a read-only form.
 * Rows with a positive quantity show brand, model, unit price, line total, date and the quantity
 * as plain text, while the status texts, the editable quantity, the delivery caption and the
 * increase, decrease and delete buttons are hidden, and the checkbox is made invisible but still
 * set from each item's activo flag. Each such bind sends calcularTotal, the quantity times price
 * sum over the whole list, to the Fragment cast to OnTotalListener. The Context stored in
 * onCreateViewHolder feeds Glide during binding.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class DetalleReporteVentasEntregadasAdapter extends RecyclerView.Adapter<DetalleReporteVentasEntregadasAdapter.DetalleHolder> {

    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    public List<detalleReporte> listaEliminados     = new ArrayList<>();
    public List<detalleReporte> listaAgregados = new ArrayList<>();
    private List<detalleReporte> lista;
    private Context context;
    private String url, nombreImagen, urlCompleta;
    /**
     * Static, so one value is shared by every instance of this adapter; each positive-quantity
     * bind overwrites it and reads it back for the increase button.
     */
    static int   auxiliarCantidad;
    private OnTotalListener listener;
    private boolean reporte;
    private String opcion;
    private int cantidadDisponible, cantidadActual;



    /**
     * If the Fragment does not implement OnTotalListener, the ClassCastException is only printed
     * and listener stays null, so the regresarTotal call in onBindViewHolder needs a fragment that
     * implements it.
     */
    public DetalleReporteVentasEntregadasAdapter(List<detalleReporte> lista, Fragment f) {
        this.lista = lista;
        try {
            listener = (OnTotalListener)f;
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public DetalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_terminar_pedido_consignacion, parent, false);
        DetalleHolder holder = new DetalleHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DetalleHolder holder, int position) {
        // A non-recyclable holder keeps its own views, so the visibility changes below stay with
        // this row.
        holder.setIsRecyclable(false);
        // Rows with quantity zero or less keep the layout's default content and do not trigger a
        // total update.
        if (lista.get(position).getCantidad() > 0){
            holder.txtMarca.setText(lista.get(position).getMarca());
            holder.txtxModelo.setText(lista.get(position).getModelo());
            holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
            holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
            // Only the date part is shown, reordered by formatearFecha.
            holder.txtFecha.setText(formatearFecha(lista.get(position).getFecha()));

            holder.txtCantidad.setEnabled(false);
            // Detaching the listener before setChecked keeps a previously attached listener from
            // firing on this programmatic state change.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(lista.get(position).isActivo());
            auxiliarCantidad = lista.get(position).getCantidad();

            // Blanco uses its own untinted drawable; other colors tint a circle with a code that
            // Color.parseColor must accept, or it throws IllegalArgumentException.
            if (lista.get(position).getColor().getNombre().equals("Blanco")){
                holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            }else {
                holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
                holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
            }

            url = lista.get(position).getImagen().getUrl();
            // The text "null" selects the placeholder; otherwise Glide loads HOST plus path plus
            // file name.
            if(url.equals("null")){
                holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
            }
            else {
                nombreImagen = lista.get(position).getImagen().getNombre();
                urlCompleta = Constantes.HOST+url+nombreImagen;
                Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
            }

            holder.txtEstado.setVisibility(View.GONE);
            holder.textEstado.setVisibility(View.GONE);
            // The quantity is shown through textoCantidad, while the editable txtCantidad is
            // hidden.
            holder.textoCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
            holder.txtCantidad.setVisibility(View.GONE);
            holder.textEstado.setVisibility(View.GONE);
            holder.txtEstado.setVisibility(View.GONE);
            holder.textoEntrega.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the checkbox's space in the row layout.
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.btnDisminuir.setVisibility(View.GONE);
            holder.btnAumentar.setVisibility(View.GONE);
            holder.btnEliminar.setVisibility(View.GONE);
            // Sends the total of the whole list, so every positive-quantity bind repeats the same
            // value.
            listener.regresarTotal(calcularTotal());
            // The increase button, hidden just above, is shown again only when this row's quantity
            // equals cantidadActual.
            if(auxiliarCantidad == cantidadActual){
                holder.btnAumentar.setVisibility(View.VISIBLE);
            }
            else{
                holder.btnAumentar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Quantity times price over every row, including rows the bind skips; 3 at 20.0 plus 2 at 5.25
     * gives 70.5, and an empty list gives 0.
     */
    public double calcularTotal(){
        double total = 0;
        for (int i = 0; i < lista.size(); i++){
            total = total + (lista.get(i).getCantidad() * lista.get(i).getPrecio());
        }
        return total;
    }

    public class DetalleHolder extends RecyclerView.ViewHolder{
        protected ImageView imagenDetalle, imagenColor;
        protected TextView txtMarca, txtxModelo, txtCantidad, txtPrecioUnitario, txtTotal, txtFecha;
        protected Button btnAumentar,btnDisminuir,btnEliminar;
        private CheckBox checkBox;
        protected TextView textoEntrega, textoCantidad, textEstado, txtEstado;
        public DetalleHolder(View itemView) {
            super(itemView);
            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            txtFecha = (TextView) itemView.findViewById(R.id.textvFechaConsignacion);
            btnAumentar = (Button) itemView.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = (Button) itemView.findViewById(R.id.btnDisminuirCantidad);
            btnEliminar = (Button) itemView.findViewById(R.id.btnEliminarProducto);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkboxProducto);
            textoEntrega = (TextView) itemView.findViewById(R.id.textoEntregar);
            textoCantidad = (TextView) itemView.findViewById(R.id.textCantidad);
            textEstado = (TextView) itemView.findViewById(R.id.textEstadoArticulo);
            txtEstado = (TextView) itemView.findViewById(R.id.txtEstadoArticulos);
        }
    }
    // Convierte "aaaa-mm-dd hh:mm:ss" en "dd/mm/aaaa"
    public String formatearFecha(String fechaHora){
        // The time after the first space is dropped; an input with no space is taken whole.
        String soloFecha [] = fechaHora.split(" ");
        String a,m,d, fecha = "";
        a = ""; m = ""; d= "";
        // cont counts characters since the last capture, and a field is captured when it reaches 3
        // at index 3, 6 or 9, matching a ten-character date part with dashes at indexes 4 and 7.
        int cont = 0;

        // Traced with 9876-54-32: index 3 puts 9876 into d, the dash at 4 is skipped, index 6 puts
        // 54 into m, and index 9 puts 32 into a. Any field whose index is never reached in step
        // stays empty.
        for (int i= 0; i < soloFecha[0].length(); i++){
            if(soloFecha[0].charAt(i) != '-') {
                fecha = fecha + soloFecha[0].charAt(i);
            }

            if(cont == 3 && i == 3 ){
                d=fecha;
                cont = 0;
                fecha = "";
            }
            if(cont == 3 && i == 6 ){
                m=fecha;
                cont = 0;
                fecha = "";
            }
            if(cont == 3 && i == 9 ){
                a=fecha;
            }
            cont++;
        }

        // Joins the fields last to first, so the traced input becomes 32/54/9876.
        return a +"/"+ m +"/"+ d;
    }
}
