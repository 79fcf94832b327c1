/*
 * Shows the items of a cancelled order as cards in a RecyclerView, one card per detalleReporte in
 * the list passed to the constructor. onCreateViewHolder inflates the card and saves the parent's
 * Context. onBindViewHolder later uses that Context for colors and Glide, so binding relies on
 * creation having run first. Each bind copies brand, model, prices, category, color swatch,
 * product image and item state into the holder's views. calcularTotal sums the line totals of the
 * same list for the caller.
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

public class DetallesPedidosCanceladosAdapter extends RecyclerView.Adapter<DetallesPedidosCanceladosAdapter.DetallesPedidoCanceladosHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and null until the first holder is created.
     */
    private Context context;
    private List<detalleReporte> lista;
    /**
     * Scratch values rewritten on each bind to build the image address, so they hold only the last
     * bound row.
     */
    private String url, nombreImagen, urlCompleta;
    /**
     * The pattern always shows two decimals and groups thousands with the default locale's
     * symbols, so 1234.5 becomes 1,234.50 and 0 becomes 0.00 where grouping uses a comma.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    /**
     * The list is kept by reference, so later changes to it appear once the caller notifies the
     * adapter.
     */
    public DetallesPedidosCanceladosAdapter(List<detalleReporte> lista) {
        this.lista = lista;
    }

    @Override
    public DetallesPedidosCanceladosAdapter.DetallesPedidoCanceladosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalles_pedido_cancelado, parent, false);
        return new DetallesPedidosCanceladosAdapter.DetallesPedidoCanceladosHolder(view);
    }

    @Override
    public void onBindViewHolder(DetallesPedidosCanceladosAdapter.DetallesPedidoCanceladosHolder holder, int position) {

        // Keeps this holder out of the recycling pool, so the visibility and color changes made
        // below stay with this row.
        holder.setIsRecyclable(false);
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtxModelo.setText(lista.get(position).getModelo());
        // Both money fields put "$ " with a space before the formatted amount, so a price of 25
        // shows as $ 25.00.
        holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
        holder.txtCategoriaProducto.setText(lista.get(position).getCategoriaProducto().getNombre());


        // Chip items hide the color title and swatch, and every other category shows them. Both
        // branches set visibility explicitly, and the swatch is still tinted below even when
        // hidden.
        if(lista.get(position).getCategoriaProducto().getNombre().equals("Chip")){
            holder.tituloColor.setVisibility(View.GONE);
            holder.imagenColor.setVisibility(View.GONE);
        }else {
            holder.tituloColor.setVisibility(View.VISIBLE);
            holder.imagenColor.setVisibility(View.VISIBLE);
        }

        // Only the exact name "Blanco" gets the outlined white drawable tinted colorNegro. Other
        // colors tint a filled circle from the item's code, and Color.parseColor throws
        // IllegalArgumentException for a code it cannot parse.
        if (lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            holder.imagenColor.setColorFilter(context.getResources().getColor(R.color.colorNegro));

        } else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }
        holder.tituloTotalventa.setText("Total:");

        // A url equal to the text "null" shows the bundled default cart picture and makes no
        // network request.
        url = lista.get(position).getImagen().getUrl();
        if(url.equals("null")){
            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // Host, folder and file name are joined with no separator added, so any slashes must
            // already be in the parts.
            urlCompleta = Constantes.HOST + url + nombreImagen;

            // Glide loads into the ImageView asynchronously, using the Context saved when the
            // holder was created.
            Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
        }


        holder.txtEstado.setText(lista.get(position).getEstadoArticulo());
        holder.txtEstado.setVisibility(View.VISIBLE);
        holder.textEstado.setVisibility(View.VISIBLE);

        // Only the exact state "Entregado" gets colorLogoVerde. Any other state text, including a
        // different casing, gets colorErrores.
        if(lista.get(position).getEstadoArticulo().equals("Entregado")){
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorLogoVerde));
        }else {
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorErrores));

        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Adds getTotal of every item in order and reads the list as it is at call time. An empty list
     * returns 0, and totals of 10.5 and 4.5 give 15.0.
     */
    public double calcularTotal(){
        double acumulador = 0;
        for (int i = 0; i < lista.size(); i++) {
            acumulador = acumulador + lista.get(i).getTotal();
        }
        return acumulador;
    }

    /**
     * Looks up each card view once by id, so each bind only sets values.
     */
    public class DetallesPedidoCanceladosHolder extends RecyclerView.ViewHolder {

        protected ImageView imagenDetalle, imagenColor;
        protected TextView txtCantidad, txtPrecioUnitario, txtTotal, tituloTotalventa, txtMarca, txtxModelo,
                txtCategoriaProducto, tituloColor, textEstado, txtEstado;

        public DetallesPedidoCanceladosHolder(View itemView) {
            super(itemView);

            imagenDetalle = itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtCategoriaProducto = itemView.findViewById(R.id.txtvTipoArticuloDetallesVenta);
            txtMarca = itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            tituloTotalventa = itemView.findViewById(R.id.textTotalDetallesVenta);
            tituloColor = itemView.findViewById(R.id.textColor);
            textEstado = itemView.findViewById(R.id.textoEstadoArticulo);
            txtEstado = itemView.findViewById(R.id.txtEstadoPedido);
        }
    }
}
