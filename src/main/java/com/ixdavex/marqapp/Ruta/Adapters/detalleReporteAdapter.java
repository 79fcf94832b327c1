/*
 * Lists the detail lines of a sales report: category, brand, model, unit price, quantity, line
 * total, a colour swatch and a product image. The adapter is also Parcelable, so it can be written
 * to a Parcel and rebuilt through CREATOR; only the list, the number format and the image scratch
 * strings travel, and the Context is captured again in onCreateViewHolder. total() sums the line
 * totals for a summary figure shown outside the rows.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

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

public class detalleReporteAdapter extends RecyclerView.Adapter<detalleReporteAdapter.detalleHolder> implements  Parcelable{
    private List<detalleReporte> lista;
    private Context context;
    private DecimalFormat decimalFormat;
    private String  url, nombreImagen,urlCompleta;
    private ArticuloDAO articuloDAO;
    private ClaseAlertDialog alertDialog;

    public detalleReporteAdapter(List<detalleReporte> lista) {
        this.lista = lista;
        // Always prints two decimals and at least one integer digit, so 1234.5 shows as "1,234.50"
        // and 0 as "0.00".
        decimalFormat = new DecimalFormat("###,##0.00");
        articuloDAO = ArticuloDAO.getInstance();
        alertDialog = new ClaseAlertDialog();
    }

    protected detalleReporteAdapter(Parcel in) {
        // This read order matches writeToParcel. That method writes no context, DAO or
        // dialog, so anything changed here must be kept in step with it field by field.
        lista = new ArrayList<>();
        // Items are rebuilt with detalleReporte's class loader, so detalleReporte must be a type
        // that Parcel.writeList can write, such as a Parcelable or Serializable.
        in.readList( lista, detalleReporte.class.getClassLoader());
        decimalFormat = (DecimalFormat) in.readSerializable();
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
        articuloDAO = ArticuloDAO.getInstance();
        alertDialog = new ClaseAlertDialog();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(lista);
        dest.writeSerializable(decimalFormat);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
    }

    /**
     * Android finds this public static final field by its name, CREATOR, when rebuilding the
     * adapter from a Parcel.
     */
    public static final Creator<detalleReporteAdapter> CREATOR = new Creator<detalleReporteAdapter>() {
        @Override
        public detalleReporteAdapter createFromParcel(Parcel in) {
            return new detalleReporteAdapter(in);
        }

        @Override
        public detalleReporteAdapter[] newArray(int size) {
            return new detalleReporteAdapter[size];
        }
    };

    @Override
    public detalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalles_venta, parent, false);
        return new detalleHolder(view);
    }

    @Override
    public void onBindViewHolder(detalleHolder holder, int position) {
        // Holders are not reused across positions, so visibility and tint set for one row cannot
        // leak into another.
        holder.setIsRecyclable(false);
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtxModelo.setText(lista.get(position).getModelo());
        holder.txtPrecioUnitario.setText("$ " + decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtTotal.setText("$ " + (decimalFormat.format(lista.get(position).getTotal())));
        holder.txtCategoriaProducto.setText(lista.get(position).getCategoriaProducto().getNombre());

        // Chips hide the colour title and swatch, but the colour is still read below, so getColor
        // must be non-null for chips too.
        if (lista.get(position).getCategoriaProducto().getNombre().equals("Chip")){
            holder.tituloColor.setVisibility(View.GONE);
            holder.imagenColor.setVisibility(View.GONE);
        }else{
            holder.tituloColor.setVisibility(View.VISIBLE);
            holder.imagenColor.setVisibility(View.VISIBLE);
        }

        // The white icon gets no colour filter; other colours tint the circle icon, and
        // Color.parseColor throws on a code that is not "#RRGGBB" or "#AARRGGBB".
        if (lista.get(position).getColor().getNombre().equals("Blanco")) {
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
        } else {
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        holder.tituloTotalventa.setText("Total:");

        url = lista.get(position).getImagen().getUrl();
        // Checks for the text "null" as the no-image marker; a null url reference would throw
        // here.
        if (url.equals("null")) {
            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);
        } else {
            nombreImagen = lista.get(position).getImagen().getNombre();
            // HOST, path and file name are joined with no separator, so the path must supply its
            // own.
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenDetalle);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Adds getTotal for every line; an empty list gives 0.0, and double addition can carry small
     * rounding that the two-decimal format hides.
     */
    public double total(){
        double total = 0.0;
        for (int i = 0; i < lista.size(); i++){
            total += lista.get(i).getTotal();
        }
        return total;
    }

    public class detalleHolder extends RecyclerView.ViewHolder {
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
        public detalleHolder(View itemView) {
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
        }

    }
}
