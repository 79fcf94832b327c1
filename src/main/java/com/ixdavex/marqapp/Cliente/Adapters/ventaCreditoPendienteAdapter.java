/*
 * Binds each InventarioVenta in a list to an inflated sale-detail card, filling in category,
 * brand, model, quantity, unit price and line total, a color swatch and a product image loaded
 * with Glide. onCreateViewHolder captures the parent's Context, and onBindViewHolder later uses it
 * for Glide, so binding depends on a holder having been created first, which RecyclerView
 * guarantees. The url, nombreImagen and urlCompleta fields are scratch values that every bind
 * overwrites, and the two status text views are hidden on every bind.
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
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ventaCreditoPendienteAdapter extends RecyclerView.Adapter<ventaCreditoPendienteAdapter.ventaCreditoHolder>{

    /**
     * Backing rows; the constructor stores the caller's list object itself, and getItemCount
     * reports its size.
     */
    private List<InventarioVenta> lista = new ArrayList<>();
    Context context;
    String url;
    String nombreImagen;
    String urlCompleta;
    /**
     * Groups thousands and always prints exactly two decimals, using the default locale's symbols:
     * 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    public ventaCreditoPendienteAdapter(List<InventarioVenta> listaInventarioPedido) {
        this.lista = listaInventarioPedido;
    }

    @Override
    public ventaCreditoPendienteAdapter.ventaCreditoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalles_pedido, parent, false);
        return new ventaCreditoPendienteAdapter.ventaCreditoHolder(view);
    }

    @Override
    public void onBindViewHolder(ventaCreditoPendienteAdapter.ventaCreditoHolder holder, int position)  {

        // "Chip" items hide the color views; any other item shows them again, since the holder
        // may have been recycled from a "Chip" item.
        if (lista.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre().equals("Chip")){
            holder.imgColorArticuloDetallesVenta.setVisibility(View.GONE);
            holder.textColor.setVisibility(View.GONE);
        } else {
            holder.imgColorArticuloDetallesVenta.setVisibility(View.VISIBLE);
            holder.textColor.setVisibility(View.VISIBLE);
        }

        // Both status views are hidden on every bind, so this adapter never shows them.
        holder.txtEstadoPedido.setVisibility(View.GONE);
        holder.textoEstadoArticulo.setVisibility(View.GONE);

        holder.txtvTipoArticuloDetallesVenta.setText(lista.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre());
        holder.txtvMarcaArticuloDetallesVenta.setText(lista.get(position).getArticulo().getMarca());
        holder.txtvModeloArticuloDetallesVenta.setText(lista.get(position).getArticulo().getModelo());
        holder.txtvCantidadArticuloDetallesVenta.setText(String.valueOf(lista.get(position).getCantidad()));
        // The line total is unit price times quantity, so a price of 150 with quantity 3 shows
        // "$450.00".
        holder.txtvPrecioArticuloDetallesVenta.setText("$" + decimalFormat.format(lista.get(position).getArticulo().getPrecio()));
        holder.txtvTotalArticuloDetallesVenta.setText("$" + decimalFormat.format(lista.get(position).getArticulo().getPrecio()*lista.get(position).getCantidad()));

        // "Blanco" and "S/C" use a fixed drawable with the tint cleared, because a recycled holder
        // may still carry a tint from an earlier row; any other color tints a circle with
        // Color.parseColor(getCodigo()), which throws IllegalArgumentException for a code it
        // cannot parse.
        if (lista.get(position).getColor().getNombre().equals("Blanco")||lista.get(position).getColor().getNombre().equals("S/C")) {
            holder.imgColorArticuloDetallesVenta.clearColorFilter();
            holder.imgColorArticuloDetallesVenta.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        } else {
            holder.imgColorArticuloDetallesVenta.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imgColorArticuloDetallesVenta.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        url = lista.get(position).getArticulo().getImagen().getUrl();
        // This compares against the literal text "null", not a Java null reference; only that text
        // selects the default image.
        if (url.equals("null")) {
            Glide.with(context).load(R.drawable.ic_carrito_imagen_default).into(holder.imgProductoDetallesVenta);
        } else {
            nombreImagen = lista.get(position).getArticulo().getImagen().getNombre();
            // The three parts are joined with no separator added, so url must already supply any
            // slashes between host, path and file name.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imgProductoDetallesVenta);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Looks each child view up once per inflated card, so repeated binds on a recycled holder skip
     * findViewById.
     */
    public class ventaCreditoHolder extends RecyclerView.ViewHolder {
        protected ImageView imgColorArticuloDetallesVenta;
        protected ImageView imgProductoDetallesVenta;
        protected TextView txtvTipoArticuloDetallesVenta;
        protected TextView txtvMarcaArticuloDetallesVenta;
        protected TextView txtvModeloArticuloDetallesVenta;
        protected TextView txtvCantidadArticuloDetallesVenta;
        protected TextView txtvPrecioArticuloDetallesVenta;
        protected TextView txtvTotalArticuloDetallesVenta;
        protected TextView textoEstadoArticulo;
        protected TextView txtEstadoPedido;
        protected TextView textColor;


        public ventaCreditoHolder(View itemView) {
            super(itemView);

            imgColorArticuloDetallesVenta = (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            imgProductoDetallesVenta = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            txtvTipoArticuloDetallesVenta = (TextView) itemView.findViewById(R.id.txtvTipoArticuloDetallesVenta);
            txtvMarcaArticuloDetallesVenta = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtvModeloArticuloDetallesVenta = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtvCantidadArticuloDetallesVenta = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtvPrecioArticuloDetallesVenta = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtvTotalArticuloDetallesVenta = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            textoEstadoArticulo = (TextView) itemView.findViewById(R.id.textoEstadoArticulo);
            txtEstadoPedido = (TextView) itemView.findViewById(R.id.txtEstadoPedido);
            textColor = (TextView) itemView.findViewById(R.id.textColor);

        }
    }
}
