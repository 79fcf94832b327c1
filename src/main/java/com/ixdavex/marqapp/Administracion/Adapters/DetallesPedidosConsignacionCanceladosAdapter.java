/*
 * Lists the items of a cancelled consignment order, one card per detalleReporte. It fills the card
 * the same way as the plain cancelled-order list, but it adds a justification line from each
 * item's description and has no item state. onCreateViewHolder saves the parent's Context and
 * inflates the consignment card. onBindViewHolder uses that Context for colors and image loading,
 * so it relies on creation running first. calcularTotal adds up the line totals of the same list.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class DetallesPedidosConsignacionCanceladosAdapter extends RecyclerView.Adapter<DetallesPedidosConsignacionCanceladosAdapter.DetalleCanceladosHolder> {

    /**
     * Set in onCreateViewHolder and read during binding for resources and Glide.
     */
    private Context context;
    private List<detalleReporte> lista;
    /**
     * Per-bind scratch for the image address, overwritten by each row that is bound.
     */
    private String url, nombreImagen,urlCompleta;
    /**
     * Forces two decimals with grouping, so 98765 formats as 98,765.00 in a locale using comma
     * grouping.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public DetallesPedidosConsignacionCanceladosAdapter(List<detalleReporte> lista){
        this.lista = lista;
    }

    @Override
    public DetallesPedidosConsignacionCanceladosAdapter.DetalleCanceladosHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();

        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalles_pedido_consignacion_cancelado,parent, false);
        return new DetallesPedidosConsignacionCanceladosAdapter.DetalleCanceladosHolder(view);
    }

    @Override
    public void onBindViewHolder(DetallesPedidosConsignacionCanceladosAdapter.DetalleCanceladosHolder holder, int position) {

        // The holder is not recycled, so the visibility and tints set here stay with this row
        // only.
        holder.setIsRecyclable(false);

        holder.txtCategoriaProducto.setText(lista.get(position).getCategoriaProducto().getNombre());
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtModelo.setText(lista.get(position).getModelo());
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtPrecio.setText("$ "+decimalFormat.format(lista.get(position).getPrecio()));
        // The item's description fills the justification field. This card shows no item state.
        holder.txtJustificacion.setText(lista.get(position).getDescripcion());
        holder.txtTotal.setText("$ "+decimalFormat.format(lista.get(position).getTotal()));


        // Category "Chip" hides the color label and swatch, and any other name shows them again.
        // Both are set on every bind, and the swatch is still tinted below even when hidden.
        if(lista.get(position).getCategoriaProducto().getNombre().equals("Chip")){
            holder.tituloColor.setVisibility(View.GONE);
            holder.imagenColor.setVisibility(View.GONE);
        }else {
            holder.tituloColor.setVisibility(View.VISIBLE);
            holder.imagenColor.setVisibility(View.VISIBLE);
        }

        // Only the exact name "Blanco" uses the white drawable with a colorNegro tint. Other
        // colors tint the circle from the item's code through Color.parseColor, which throws
        // IllegalArgumentException on a code it cannot read.
        if(lista.get(position).getColor().getNombre().equals("Blanco")){
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            holder.imagenColor.setColorFilter(context.getResources().getColor(R.color.colorNegro));
        }else{
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        // The total caption is set in code on every bind rather than left to the layout.
        holder.tituloTotalventa.setText("Total:");

        url = lista.get(position).getImagen().getUrl();
        // The text "null" as url means no picture, so the default cart image is shown and no
        // request is made.
        if(url.equals("null")){
            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // The three parts are concatenated as they are, with no slash inserted between them.
            urlCompleta = Constantes.HOST+url+nombreImagen;

            Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    /**
     * Sums getTotal across all items, whether or not they are visible. An empty list returns 0,
     * and lines of 3.25 and 6.75 add to 10.0.
     */
    public double calcularTotal(){
        double acumulador = 0;
        for (int i = 0; i < lista.size(); i++) {
            acumulador = acumulador + lista.get(i).getTotal();
        }
        return acumulador;
    }


    /**
     * Caches every view of the consignment card, including the justification text, by id when the
     * holder is built.
     */
    public class DetalleCanceladosHolder extends RecyclerView.ViewHolder{

        protected TextView txtMarca, txtModelo, txtPrecio, txtCantidad, txtTotal, txtCategoriaProducto, txtJustificacion,
                tituloTotalventa, tituloColor;
        protected ImageView imagenDetalle, imagenColor;

        public DetalleCanceladosHolder(View itemView) {
            super(itemView);

            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesCancelado);
            imagenColor = (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesCancelado);
            txtCategoriaProducto = (TextView) itemView.findViewById(R.id.txtvTipoArticuloDetallesCancelado);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesCancelado);
            txtModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesCancelado);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesCancelado);
            txtPrecio = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesCancelado);
            txtJustificacion = (TextView) itemView.findViewById(R.id.txtvJustificacion);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesCancelado);
            tituloTotalventa = (TextView) itemView.findViewById(R.id.textTotalDetallesCancelado);
            // Uses the same textColor id as the other cancelled-order card, looked up only inside
            // this card's own view tree.
            tituloColor = (TextView) itemView.findViewById(R.id.textColor);
        }
    }
}
