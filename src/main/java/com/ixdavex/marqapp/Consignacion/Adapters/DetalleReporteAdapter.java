/*
 * Shows each report line as a read-only card with category, brand, model, unit price, quantity,
 * stored total, color swatch and product image, and total() adds up the stored line totals. The
 * adapter is also Parcelable. writeToParcel writes the list, the number format and the three image
 * strings, and the Parcel constructor reads them back in that same order, so the two must be kept
 * in step. The context is not written, so a rebuilt adapter gets it only when its first holder is
 * created.
 */
package com.ixdavex.marqapp.Consignacion.Adapters;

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

public class DetalleReporteAdapter extends RecyclerView.Adapter<DetalleReporteAdapter.DetalleReporteHolder> implements Parcelable{

    /**
     * Same list object the caller passes in; nothing in this adapter changes it.
     */
    private List<detalleReporte> lista;
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private Context context;
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    private String url;
    private String nombreImagen;
    private String urlCompleta;

    public DetalleReporteAdapter(List<detalleReporte> lista) {
        this.lista = lista;
    }

    @Override
    public DetalleReporteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for Glide in onBindViewHolder, so onCreateViewHolder must run before any binding,
        // including on a restored adapter.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalles_venta, parent, false);
        return new DetalleReporteHolder(view);
    }

    @Override
    public void onBindViewHolder(DetalleReporteHolder holder, int position) {
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtxModelo.setText(lista.get(position).getModelo());
        holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtTotal.setText("$ " + decimalFormat.format(lista.get(position).getTotal()));
        holder.txtCategoriaProducto.setText(lista.get(position).getCategoriaProducto().getNombre());

        /**
         * Verificar si el articulo no es chip y cambiar el color
         */
        if(lista.get(position).getCategoriaProducto().getNombre().equals("Chip")){
            holder.tituloColor.setVisibility(View.GONE);
            holder.imagenColor.setVisibility(View.GONE);
        }else {
            holder.tituloColor.setVisibility(View.VISIBLE);
            holder.imagenColor.setVisibility(View.VISIBLE);
        }
        // clearColorFilter is needed because a recycled swatch may still carry the previous row's
        // tint, which would color the white drawable.
        if(lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.clearColorFilter();
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        }else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        holder.tituloTotalventa.setText("Total:");
        url = lista.get(position).getImagen().getUrl();
        /**
         * Verificar si el artículo tiene imagen
         */
        if(url.equals("null")) {
            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Sums each item's stored total, not cantidad × precio. For example, totals 100.0 and 250.5
     * give 350.5, and an empty list gives 0.0.
     */
    public double total(){
        double total = 0.0d;
        for (int i = 0; i < lista.size(); i++){
            total = total + lista.get(i).getTotal();
        }
        return total;
    }

    public class DetalleReporteHolder extends RecyclerView.ViewHolder {

        protected TextView txtCategoriaProducto;
        protected TextView txtMarca;
        protected TextView txtxModelo;
        protected TextView txtCantidad;
        protected TextView txtPrecioUnitario;
        protected TextView txtTotal;
        protected TextView tituloTotalventa;
        protected TextView tituloColor;

        protected ImageView imagenDetalle;
        protected ImageView imagenColor;

        public DetalleReporteHolder(View view) {
            super(view);
            imagenDetalle = (ImageView) view.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = (ImageView) view.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtCategoriaProducto = (TextView) view.findViewById(R.id.txtvTipoArticuloDetallesVenta);
            txtMarca = (TextView) view.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) view.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) view.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) view.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) view.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            tituloTotalventa = (TextView) view.findViewById(R.id.textTotalDetallesVenta);
            tituloColor = (TextView) view.findViewById(R.id.textColor);
        }

    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. The other fields keep their
     * initializers, and context stays unset until onCreateViewHolder runs.
     */
    protected DetalleReporteAdapter(Parcel in) {
        lista = new ArrayList<detalleReporte>();
        // The class loader lets readList rebuild the detalleReporte elements.
        in.readList(lista, detalleReporte.class.getClassLoader());
        decimalFormat = (DecimalFormat) in.readSerializable();
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through Parcel.writeValue, so detalleReporte must be a
        // type it can write.
        dest.writeList(lista);
        dest.writeSerializable(decimalFormat);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);

    }

    /**
     * Android looks up this static field named CREATOR to rebuild the adapter from a Parcel.
     */
    public static final Parcelable.Creator<DetalleReporteAdapter> CREATOR = new Parcelable.Creator<DetalleReporteAdapter>() {
        @Override
        public DetalleReporteAdapter createFromParcel(Parcel in) {
            return new DetalleReporteAdapter(in);
        }

        @Override
        public DetalleReporteAdapter[] newArray(int size) {
            return new DetalleReporteAdapter[size];
        }
    };
}
