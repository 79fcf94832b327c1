/*
 * Shows the lines of one order as cards, each with category, brand, model, unit price, quantity,
 * line total, a color swatch and a product image fetched with Glide. Binding decides for each line
 * whether to show the pending state and the color row, and how to draw the swatch. totalPedido
 * adds up the line totals of the same list the cards show.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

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

public class detallesPedidoAdapter extends RecyclerView.Adapter<detallesPedidoAdapter.detallePedidoHolder> {

    private List <detalleReporte>lista;
    private Context context;
    /**
     * Always shows two decimals and at least one integer digit, so 0 shows "0.00" and 1234.5 shows
     * "1,234.50" where the default locale groups with commas.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    //setup URL para imagenes
    private String url;
    /**
     * These image fields are overwritten on every bind and only hold the values of the last bound
     * row; they are not per-row state.
     */
    private String nombreImagen;
    private String urlCompleta;

    public detallesPedidoAdapter(List<detalleReporte> lista) {
        this.lista = lista;
    }

    @Override
    public detallePedidoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here because Glide needs a context inside onBindViewHolder.
        context=parent.getContext();
        View v=LayoutInflater.from(context).inflate(R.layout.item_card_detalles_pedido,parent,false);
        return new detallePedidoHolder(v);
    }

    @Override
    public void onBindViewHolder(detallePedidoHolder holder, int position) {
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtxModelo.setText(lista.get(position).getModelo());
        holder.txtPrecioUnitario.setText("$ "+decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtTotal.setText("$ "+decimalFormat.format(lista.get(position).getTotal()));
        holder.tituloTotalventa.setText("Total:");
        // getCategoriaProducto() must not be null here; the same category name also decides below
        // whether the color row is shown.
        holder.txtCategoriaProducto.setText(lista.get(position).getCategoriaProducto().getNombre());

        // Only the exact state "Espera" shows the state label and value. Every other state hides
        // both, so a reused holder never shows a stale state.
        if(lista.get(position).getEstadoArticulo().equals("Espera") ){
            holder.txtEstadoArticulo.setVisibility(View.VISIBLE);
            holder.textoEstadoArticulo.setVisibility(View.VISIBLE);
            holder.txtEstadoArticulo.setText(lista.get(position).getEstadoArticulo());
        }else{
            holder.txtEstadoArticulo.setVisibility(View.GONE);
            holder.textoEstadoArticulo.setVisibility(View.GONE);
        }

        // Lines in category "Chip" hide the color title and swatch; the swatch is still set below,
        // just not visible.
        if(lista.get(position).getCategoriaProducto().getNombre().equals("Chip")){
            holder.tituloColor.setVisibility(View.GONE);
            holder.imagenColor.setVisibility(View.GONE);
        }else{
            holder.tituloColor.setVisibility(View.VISIBLE);
            holder.imagenColor.setVisibility(View.VISIBLE);
        }

        // White gets its own drawable with the tint cleared, since a tint left from a previously
        // bound row would otherwise color it. Other colors draw a circle tinted with the color's
        // code, which Color.parseColor must be able to read, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        if(lista.get(position).getColor().getNombre().equals("Blanco")){
            holder.imagenColor.clearColorFilter();
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        }else{
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        // Concatenar url imagen
        url=lista.get(position).getImagen().getUrl();
        // Compares against the literal text "null", not a null reference, and sets a default image
        // in that case. Otherwise HOST, the path and the file name are joined with no separator
        // added between them.
        if (url.equals("null")){
            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else{
            nombreImagen=lista.get(position).getImagen().getNombre();
            urlCompleta=Constantes.HOST+url+nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Adds up each line's total over the whole list, not only the visible rows; an empty list
     * gives 0.0.
     */
    public double totalPedido(){
        double total=0.00;
        for (int i=0; i<lista.size(); i++){
            total+=lista.get(i).getTotal();
        }
        return total;
    }

    public class detallePedidoHolder extends RecyclerView.ViewHolder{

        protected ImageView imagenDetalle;
        protected ImageView imagenColor;

        protected TextView txtCategoriaProducto;
        protected TextView txtMarca;
        protected TextView txtxModelo;
        protected TextView txtCantidad;
        protected TextView txtPrecioUnitario;
        protected TextView txtTotal;
        protected TextView tituloTotalventa;
        protected TextView tituloColor;
        protected TextView txtEstadoArticulo;
        protected TextView textoEstadoArticulo;

        /**
         * Finds every view once per holder; onBindViewHolder sets visibility on each bind, so
         * shown and hidden fields follow the current row.
         */
        public detallePedidoHolder(View itemView) {
            super(itemView);

            imagenDetalle=(ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor=(ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);

            txtCategoriaProducto=(TextView)itemView.findViewById(R.id.txtvTipoArticuloDetallesVenta);
            txtMarca=(TextView)itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo=(TextView)itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad=(TextView)itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario=(TextView)itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal=(TextView)itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            tituloTotalventa=(TextView) itemView.findViewById(R.id.textTotalDetallesVenta);
            tituloColor=(TextView) itemView.findViewById(R.id.textColor);
            txtEstadoArticulo=(TextView)itemView.findViewById(R.id.txtEstadoPedido);
            textoEstadoArticulo=(TextView)itemView.findViewById(R.id.textoEstadoArticulo);
        }
    }
}
