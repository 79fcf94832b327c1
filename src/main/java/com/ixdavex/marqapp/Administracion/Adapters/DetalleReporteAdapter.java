/*
 * Binds sale report detail rows into cards showing category, brand, model, unit price, quantity,
 * line total, a color swatch and a product image loaded with Glide. The Context stored in
 * onCreateViewHolder is reused by onBindViewHolder for Glide. total() adds the stored per-row
 * totals for the caller to display. The adapter is also Parcelable: writeToParcel writes the list,
 * the number format and the three URL strings, and the Parcel constructor reads them back in the
 * same order, while context is not carried over and is set again only when a holder is created.
 */
package com.ixdavex.marqapp.Administracion.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.DAO.ArticuloDAO;
import com.ixdavex.marqapp.Entidades.detalleReporte;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class DetalleReporteAdapter extends RecyclerView.Adapter<DetalleReporteAdapter.DetalleHolder> implements Parcelable {

    /**
     * Two fixed decimals with digit grouping; this instance is also written to the Parcel and
     * replaced by the copy read back.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private List<detalleReporte> lista;
    private Context context;
    /**
     * Scratch values for the row being bound; after binding they hold the last bound row's values,
     * and those are what writeToParcel saves.
     */
    private String url, nombreImagen, urlCompleta;

    public DetalleReporteAdapter(List<detalleReporte> lista) {
        this.lista = lista;
    }

    @Override
    public DetalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalles_venta, parent, false);
        DetalleHolder holder = new DetalleHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DetalleHolder holder, int position) {
        // Non-recyclable holders keep each row's visibility changes on that row's own views.
        holder.setIsRecyclable(false);
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtxModelo.setText(lista.get(position).getModelo());
        holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
        holder.txtCategoriaProducto.setText(lista.get(position).getCategoriaProducto().getNombre());
        // Items in the Chip category hide the color caption and swatch; both branches set
        // visibility explicitly, and the swatch drawable and tint below are still applied either
        // way.
        if(lista.get(position).getCategoriaProducto().getNombre().equals("Chip")){
            holder.tituloColor.setVisibility(View.GONE);
            holder.imagenColor.setVisibility(View.GONE);
        }else{
            holder.tituloColor.setVisibility(View.VISIBLE);
            holder.imagenColor.setVisibility(View.VISIBLE);
        }
        // A color named Blanco uses its own drawable; any other color tints a circle with the
        // row's code, which Color.parseColor must accept or it throws IllegalArgumentException.
        if (lista.get(position).getColor().getNombre().equals("Blanco")){
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        }else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }
        holder.tituloTotalventa.setText("Total:");
        url = lista.get(position).getImagen().getUrl();
        // The text "null" selects the placeholder; any other value is joined as HOST, path and
        // file name and loaded by Glide.
        if (url.equals("null")){
            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            urlCompleta = Constantes.HOST+url+nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Adds each row's stored total instead of recomputing quantity times price; totals of 300.0
     * and 99.5 give 399.5, and an empty list gives 0.
     */
    public double total(){
        double total = 0;
        for (int i = 0; i < lista.size(); i++){
            total = total + (lista.get(i).getTotal());
        }
        return total;
    }

    public class DetalleHolder extends RecyclerView.ViewHolder{
        protected ImageView imagenDetalle, imagenColor;
        protected TextView txtCategoriaProducto, txtMarca, txtxModelo, txtCantidad, txtPrecioUnitario, txtTotal;
        protected TextView tituloTotalventa, tituloColor;
        public DetalleHolder(View itemView) {
            super(itemView);
            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtCategoriaProducto = (TextView) itemView.findViewById(R.id.txtvTipoArticuloDetallesVenta);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            tituloTotalventa = (TextView) itemView.findViewById(R.id.textTotalDetallesVenta);
            tituloColor = itemView.findViewById(R.id.textColor);
        }
    }

    /**
     * Rebuilds the adapter from a Parcel. Field initializers still run first, so the DAO and
     * dialog are set up again and decimalFormat is then replaced by the one read. The reads must
     * keep the same order and types as writeToParcel.
     */
    protected DetalleReporteAdapter(Parcel in) {
        lista = new ArrayList<detalleReporte>();
        // readList fills the new list, resolving each element through the entity's class loader.
        in.readList(lista, detalleReporte.class.getClassLoader());
        decimalFormat = (DecimalFormat) in.readSerializable();
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR so the framework can rebuild single instances and
     * arrays of them.
     */
    public static final Creator<DetalleReporteAdapter> CREATOR = new Creator<DetalleReporteAdapter>() {
        @Override
        public DetalleReporteAdapter createFromParcel(Parcel in) {
            return new DetalleReporteAdapter(in);
        }

        @Override
        public DetalleReporteAdapter[] newArray(int size) {
            return new DetalleReporteAdapter[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList accepts only values Parcel knows how to write, so every detalleReporte in the
        // list has to be of such a type.
        dest.writeList(lista);
        dest.writeSerializable(decimalFormat);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
    }
}
