/*
 * Shows the lines of an order in a RecyclerView: brand, model, category, unit price, quantity,
 * line total, a colour swatch, a product image loaded with Glide and, for waiting items, a
 * highlighted state. total() sums the line totals of the same list. The adapter can be written to
 * and rebuilt from a Parcel with its list, number format and last image strings. The context is
 * set when a holder is created and the URL fields during binding, so binding needs a holder
 * created by this adapter first.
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

public class DetallePedidoAdapter extends RecyclerView.Adapter<DetallePedidoAdapter.DetalleHolder> implements Parcelable{


    /**
     * The pattern always prints two decimals with thousands grouping, so 1234.5 prints as
     * "1,234.50"; the Parcel constructor replaces this instance with the one read back.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    /**
     * Field initializers run for both constructors, so an adapter rebuilt from a Parcel also gets
     * the DAO instance and a new dialog.
     */
    private ArticuloDAO articuloDAO = ArticuloDAO.getInstance();
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * url, nombreImagen and urlCompleta hold scratch values from the most recent bind and are
     * parcelled as they stand.
     */
    private String url;
    private String nombreImagen;
    private String urlCompleta;

    private Context context;
    /**
     * The list is public and read on every bind, so a caller that replaces or edits it must notify
     * the adapter.
     */
    public List<detalleReporte> lista;

    public DetallePedidoAdapter(List<detalleReporte> lista){
        this.lista = lista;
    }

    @Override
    public DetalleHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_detalles_pedido, parent, false);

        return new DetalleHolder(view);
    }

    @Override
    public void onBindViewHolder(DetalleHolder holder, int position) {

        // Holders are not reused, so a colour filter or a GONE visibility set on one card never
        // carries over to another row.
        holder.setIsRecyclable(false);
        holder.txtMarca.setText(lista.get(position).getMarca());
        holder.txtxModelo.setText(lista.get(position).getModelo());
        holder.txtPrecioUnitario.setText("$ " +decimalFormat.format(lista.get(position).getPrecio()));
        holder.txtCantidad.setText(String.valueOf(lista.get(position).getCantidad()));
        holder.txtTotal.setText("$ " +decimalFormat.format(lista.get(position).getTotal()));
        // getCategoriaProducto, getColor, getImagen and getEstadoArticulo must return non-null
        // objects with non-null names, since each is dereferenced without a check.
        holder.txtCategoriaProducto.setText(lista.get(position).getCategoriaProducto().getNombre());

        // Chip lines hide the colour title and swatch, but the colour is still read below, so a
        // Chip line also needs a colour object.
        if(lista.get(position).getCategoriaProducto().getNombre().equals("Chip")){
            holder.tituloColor.setVisibility(View.GONE);
            holder.imagenColor.setVisibility(View.GONE);
        }else {
            holder.tituloColor.setVisibility(View.VISIBLE);
            holder.imagenColor.setVisibility(View.VISIBLE);
        }

        if(lista.get(position).getColor().getNombre().equals("Blanco")){

            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);

        }else {

            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // parseColor needs a form it accepts, such as "#RRGGBB"; any other code throws
            // IllegalArgumentException.
            holder.imagenColor.setColorFilter(Color.parseColor(lista.get(position).getColor().getCodigo()));
        }

        holder.tituloTotalventa.setText("Total:");

        url = lista.get(position).getImagen().getUrl();

        // A missing image is marked by the literal text "null" rather than a null reference, and
        // that case shows the default cart drawable.
        if (url.equals("null")) {

            holder.imagenDetalle.setImageResource(R.drawable.ic_carrito_imagen_default);

        } else {

            nombreImagen = lista.get(position).getImagen().getNombre();
            // HOST, the stored path and the file name are joined with nothing between them, so for
            // a path "img/" and a name "a.png" the address ends in "img/a.png", and the path has
            // to carry its own separators.
            urlCompleta = Constantes.HOST + url + nombreImagen;

            // Glide loads the image asynchronously and puts it into the view when it arrives,
            // using the context captured when the holder was created.
            Glide.with(context)
                    .load(urlCompleta)
                    .into(holder.imagenDetalle);

        }

        holder.txtEstado.setText(lista.get(position).getEstadoArticulo());

        // Only "Espera" lines show the state and its title, in the warning colour; every other
        // state hides both.
        if(lista.get(position).getEstadoArticulo().equals("Espera")){
            holder.txtEstado.setVisibility(View.VISIBLE);
            holder.textEstado.setVisibility(View.VISIBLE);
            holder.txtEstado.setTextColor(context.getResources().getColor(R.color.colorAdvertencia));
        }else {
            holder.txtEstado.setVisibility(View.GONE);
            holder.textEstado.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Adds each line's getTotal, and an empty list gives 0.0; the list is read at call time, so
     * later changes to it are included.
     */
    public double total(){
        double total = 0.0;
        for (int i = 0; i < lista.size(); i++){
            total = total + lista.get(i).getTotal();
        }
        return total;
    }


    /**
     * Finds the twelve views of a card once, so binding only has to set their values.
     */
    public class DetalleHolder extends RecyclerView.ViewHolder {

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
        protected TextView textEstado;
        protected TextView txtEstado;


        public DetalleHolder(View itemView) {
            super(itemView);

            imagenDetalle = (ImageView) itemView.findViewById(R.id.imgProductoDetallesVenta);
            imagenColor = (ImageView) itemView.findViewById(R.id.imgColorArticuloDetallesVenta);
            txtCategoriaProducto = (TextView) itemView.findViewById(R.id.txtvTipoArticuloDetallesVenta);
            txtMarca = (TextView) itemView.findViewById(R.id.txtvMarcaArticuloDetallesVenta);
            txtxModelo = (TextView) itemView.findViewById(R.id.txtvModeloArticuloDetallesVenta);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtvCantidadArticuloDetallesVenta);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtvPrecioArticuloDetallesVenta);
            txtTotal = (TextView) itemView.findViewById(R.id.txtvTotalArticuloDetallesVenta);
            tituloTotalventa = (TextView) itemView.findViewById(R.id.textTotalDetallesVenta);
            tituloColor = itemView.findViewById(R.id.textColor);
            textEstado = itemView.findViewById(R.id.textoEstadoArticulo);
            txtEstado = itemView.findViewById(R.id.txtEstadoPedido);

        }
    }

    /**
     * The reads match writeToParcel in order: the list, the format and three strings. The
     * context, DAO and dialog are not parcelled.
     */
    protected DetallePedidoAdapter(Parcel in) {
        // readList fills an existing list, so one is created first, and the class loader of
        // detalleReporte is used to rebuild its elements.
        lista = new ArrayList<>();
        in.readList(lista, detalleReporte.class.getClassLoader());
        // The cast matches the writeSerializable call for the same DecimalFormat in writeToParcel.
        decimalFormat = (DecimalFormat) in.readSerializable();
        url = in.readString();
        nombreImagen = in.readString();
        urlCompleta = in.readString();
    }

    /**
     * Returning 0 declares that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element with Parcel.writeValue, so detalleReporte must be a type
        // Parcel can write, such as a Parcelable or Serializable.
        dest.writeList(lista);
        dest.writeSerializable(decimalFormat);
        dest.writeString(url);
        dest.writeString(nombreImagen);
        dest.writeString(urlCompleta);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild adapters from a
     * Parcel; newArray only allocates an empty array.
     */
    public static final Creator<DetallePedidoAdapter> CREATOR = new Creator<DetallePedidoAdapter>() {
        @Override
        public DetallePedidoAdapter createFromParcel(Parcel in) {
            return new DetallePedidoAdapter(in);
        }

        @Override
        public DetallePedidoAdapter[] newArray(int size) {
            return new DetallePedidoAdapter[size];
        }
    };
}
