/*
 * Shows articles as notification cards: brand and model, minimum price, an optional consignment
 * price, a color dot, the product image and a text block listing its features. Each bind reports
 * the holder's adapter position through the static PosicionArticulosNotificacion listener, which
 * must be set with cambioPosicion before the first bind or the call fails on a null reference.
 * Image URLs are built the same way as in the catalogue cards, from Constantes.HOST plus path plus
 * file name.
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
import com.ixdavex.marqapp.Entidades.Articulo;
import com.ixdavex.marqapp.Entidades.Caracteristica;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.PosicionArticulosNotificacion;

import java.text.DecimalFormat;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class ArticuloNotificacionAdapter extends RecyclerView.Adapter<ArticuloNotificacionAdapter.ArticuloNotificacionHolder> {

    // Contexto
    private Context context;

    //Lista de productos
    private List<Articulo> list;

    //Formato a cantidades con millones
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

    // Imagenes
    private String url, nombreImagen, urlCompleta;
    private String descripcion = "";

    public int posicionAdapter = 0;

    // Interface de cambio de posicion
    public static PosicionArticulosNotificacion posicionArticulosNotificacion;

    @Override
    public ArticuloNotificacionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_notificaciones_articulos, viewGroup, false);
        return new ArticuloNotificacionHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticuloNotificacionHolder holder, int position) {

        // Holders are never reused for other articles, so the GONE set on the consignment price
        // cannot leak into another card.
        holder.setIsRecyclable(false);
        holder.txtvNombreProducto.setText(list.get(position).getMarca() + " " + list.get(position).getModelo());
        holder.txtvPrecioArticulo.setText("A solo $" + decimalFormat.format(list.get(position).getPrecioMinimo()));

        if (list.get(position).getPrecioConsignacion() > 0) {
            holder.txtvPrecioArticuloConsignacion.setText("Precio consignacion: $" + decimalFormat.format(list.get(position).getPrecioConsignacion()));
        } else {
            holder.txtvPrecioArticuloConsignacion.setVisibility(View.GONE);
        }

        if (list.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imgColorArticulo.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            holder.imgColorArticulo.setColorFilter(R.color.colorNegro);
        }

        // "S/C" gets the no-color icon; every other name, "Blanco" included, ends with the circle
        // icon tinted by the color code, which Color.parseColor needs as "#RRGGBB" or a known
        // color name or it throws IllegalArgumentException.
        if (list.get(position).getColor().getNombre().equals("S/C")) {
            holder.imgColorArticulo.setImageResource(R.drawable.ic_colores_articulo_sin_color);
        } else {
            holder.imgColorArticulo.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imgColorArticulo.setColorFilter(Color.parseColor(list.get(position).getColor().getCodigo()));
        }

        // imagenes productos
        url = list.get(position).getImagen().getUrl();
        // Compared against the literal text "null", as in the catalogue adapter.
        if (url.equals("null")) {
            holder.imgArticulo.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = list.get(position).getImagen().getNombre();
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imgArticulo);
        }

        // descripcion is a field; it is emptied on every bind, so an article with no features
        // shows "".
        descripcion = "";
        // Each feature adds one line "nombre descripcion" ending in a newline, so two features
        // give two lines.
        if (list.get(position).getCaracteristicaList().size() > 0) {
            for (int i = 0; i < list.get(position).getCaracteristicaList().size(); i++) {
                descripcion += ((Caracteristica) list.get(position).getCaracteristicaList().get(i)).getNombre() + " " + ((Caracteristica) list.get(position).getCaracteristicaList().get(i)).getDescripcion() + "\n";
            }
        }

        holder.txtvDescripcionArticulo.setText(descripcion);

        // Runs on every bind, so the listener receives the position of each card as it is drawn.
        posicionArticulosNotificacion.cambioPosicion(holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Must be called before the adapter binds any item, since onBindViewHolder calls the listener
     * unconditionally.
     */
    public static void cambioPosicion(PosicionArticulosNotificacion cambioPosicion) {
        posicionArticulosNotificacion = cambioPosicion; // Inicializamos la interface para que se pueda usar como referencia
    }


    public class ArticuloNotificacionHolder extends RecyclerView.ViewHolder {

        protected ImageView imgArticulo;
        protected ImageView imgColorArticulo;
        protected TextView txtvNombreProducto;
        protected TextView txtvPrecioArticulo;
        protected TextView txtvDescripcionArticulo;
        protected TextView txtvPrecioArticuloConsignacion;

        public ArticuloNotificacionHolder(View itemView) {
            super(itemView);
            imgArticulo = (ImageView) itemView.findViewById(R.id.imgArticulo);
            imgColorArticulo = (ImageView) itemView.findViewById(R.id.imgColorArticulo);
            txtvNombreProducto = (TextView) itemView.findViewById(R.id.txtvNombreProducto);
            txtvPrecioArticulo = (TextView) itemView.findViewById(R.id.txtvPrecioArticulo);
            txtvDescripcionArticulo = (TextView) itemView.findViewById(R.id.txtvDescripcionArticulo);
            txtvPrecioArticuloConsignacion = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloConsignacion);
        }
    }

    /**
     * Keeps the caller's list by reference, so changes to it show after a refresh.
     */
    public ArticuloNotificacionAdapter(List<Articulo> list) {
        this.list = list;
    }


}
