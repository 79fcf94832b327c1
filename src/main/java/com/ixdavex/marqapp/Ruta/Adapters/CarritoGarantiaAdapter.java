/*
 * Adapter that lists the items of a warranty cart, showing each article's category, brand, model,
 * quantity and image while hiding price, subtotal and the options menu. Each row's buttons change
 * the quantity stored in the shared list or remove the item, then call notifyDataSetChanged so
 * every row is rebound with fresh positions. The list size is reported to the hosting fragment
 * through OnListaGarantia on every bind and after each removal. The quantity fields are
 * adapter-level scratch values shared by all rows' click handlers, and the context is only set
 * once onCreateViewHolder has run.
 */
package com.ixdavex.marqapp.Ruta.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnListaGarantia;

import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class CarritoGarantiaAdapter extends RecyclerView.Adapter<CarritoGarantiaAdapter.carritoGarantiaHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and later used by Glide and by the error dialog
     * in the increase handler.
     */
    private Context context;
    private List<InventarioVenta> lista;
    private OnListaGarantia listener;
    private ClaseAlertDialog alertDialog;
    /**
     * Scratch values overwritten on every click of any row, so they never hold a lasting per-row
     * state.
     */
    private int cantidadActual;
    private int cantidadDisponible;
    /**
     * Per-bind scratch for building the image address; each bind overwrites them.
     */
    private String url;
    private String nombreImagen;
    private String urlCompleta;

    /**
     * The list reference is kept as is, so quantity changes and removals made here write into the
     * caller's list. If the fragment does not implement OnListaGarantia, the cast exception is
     * only printed and the listener stays unset.
     */
    public CarritoGarantiaAdapter(List<InventarioVenta> lista, Fragment fragment) {
        alertDialog = new ClaseAlertDialog();
        this.lista = lista;
        try {
            listener = (OnListaGarantia) fragment;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public CarritoGarantiaAdapter.carritoGarantiaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_articulo_carrito, parent, false);

        return new carritoGarantiaHolder(view);
    }

    @Override
    public void onBindViewHolder(carritoGarantiaHolder holder, int position) {
        // Holders are not recycled, so each row keeps the click listeners bound with its own
        // position.
        holder.setIsRecyclable(false);
        holder.txtTipoProducto.setText(lista.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre());
        holder.txtMarcaProducto.setText(lista.get(position).getArticulo().getMarca());
        holder.txtModeloProducto.setText(lista.get(position).getArticulo().getModelo());

        // The warranty cart shows quantities only, so price and subtotal are hidden.
        holder.txtPrecioProducto.setVisibility(View.GONE);
        holder.txtSubtotal.setVisibility(View.GONE);

        holder.edtCantidad.setText(String.valueOf(lista.get(position).getCantidadCarrito()));

        // The handlers capture the position at bind time; the notifyDataSetChanged call after each
        // change rebinds all rows, refreshing those positions.
        holder.eliminar(position);
        holder.btnAumentar(context, lista, position);
        holder.btnDisminuir(lista, position);

        listener.regresarTamanoLista(lista.size());
        holder.txtMenu.setVisibility(View.GONE);

        url = lista.get(position).getArticulo().getImagen().getUrl();
        // A URL equal to the text "null" marks an article without an image and gets the default
        // drawable; otherwise the address is HOST followed by the path and file name, e.g. path
        // "img/" and name "a.png" give HOST + "img/a.png".
        if (url.equals("null")) {
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);

        } else {
            nombreImagen = lista.get(position).getArticulo().getImagen().getNombre();
            urlCompleta = Constantes.HOST + url + nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenProducto);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class carritoGarantiaHolder extends RecyclerView.ViewHolder {

        private ImageView imagenProducto;
        private TextView txtTipoProducto;
        private TextView txtMarcaProducto;
        private TextView txtModeloProducto;
        private TextView txtPrecioProducto;
        private EditText edtCantidad;
        protected Button btnAumentar;
        protected Button btnDisminuir;
        protected Button btnEliminarCarrito;
        protected Button btnEditarCarrito;
        private ImageView imagenColor;
        private TextView txtSubtotal;
        private TextView tituloColor;
        protected TextView txtMenu;

        public carritoGarantiaHolder(View itemView) {
            super(itemView);

            imagenProducto = (ImageView) itemView.findViewById(R.id.imgProductoArticulo);
            txtTipoProducto = (TextView) itemView.findViewById(R.id.txtvTipoArticulo);
            txtMarcaProducto = (TextView) itemView.findViewById(R.id.txtvMarcaArticulo);
            txtModeloProducto = (TextView) itemView.findViewById(R.id.txtvModeloArticulo);
            txtPrecioProducto = (TextView) itemView.findViewById(R.id.txtvPrecioArticulo);
            edtCantidad = (EditText) itemView.findViewById(R.id.edtCantidadArticulo);
            btnAumentar = (Button) itemView.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = (Button) itemView.findViewById(R.id.btnDisminuirCantidad);
            btnEliminarCarrito = (Button) itemView.findViewById(R.id.btnEliminarCarrito);
            imagenColor = (ImageView) itemView.findViewById(R.id.imgColorArticulo);
            txtSubtotal = (TextView) itemView.findViewById(R.id.txtvSubtotal);
            tituloColor = (TextView) itemView.findViewById(R.id.textColor);
            txtMenu = (TextView) itemView.findViewById(R.id.textViewOptions);

        }

        public Button btnAumentar(final Context context, final List<InventarioVenta> listaCarrito, final int position) {
            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upper bound is the article's available amount from getCantidad.
                    cantidadDisponible = listaCarrito.get(position).getCantidad();
                    // The quantity is read from the text field; when the field holds no valid
                    // number, the stored cart quantity is used instead.
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException ex) {
                        cantidadActual = listaCarrito.get(position).getCantidadCarrito();
                    }
                    // Example: stock 3 and field "3" gives 4, which exceeds 3, so the error dialog
                    // appears and neither the field nor the list changes; field "2" becomes 3 and
                    // is stored.
                    cantidadActual = cantidadActual + 1;
                    if (cantidadActual > cantidadDisponible) {
                        alertDialog.crearDialogError(context, 4, Constantes.errorInterno, "").show();
                    } else {
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);
                        notifyDataSetChanged();
                    }
                }
            });

            return btnAumentar;
        }

        /**
         * Reads the quantity the same way as the increase handler, falling back to the stored cart
         * quantity when the field is not a number.
         */
        public Button btnDisminuir(final List<InventarioVenta> listaCarrito, final int position) {
            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException ex) {
                        cantidadActual = listaCarrito.get(position).getCantidadCarrito();
                    }

                    // A quantity of exactly 1 is left unchanged; a field of "5" becomes 4, is
                    // written back to the field and the list, and all rows are redrawn.
                    if (cantidadActual != 1) {
                        cantidadActual = cantidadActual - 1;
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);
                        notifyDataSetChanged();
                    }
                }
            });

            return btnDisminuir;
        }

        public Button eliminar(final int position) {
            btnEliminarCarrito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at the last bind, reports the new size to
                    // the fragment, then rebinds every row so the remaining items get current
                    // positions.
                    lista.remove(position);
                    listener.regresarTamanoLista(lista.size());
                    notifyDataSetChanged();
                }
            });
            return btnEditarCarrito;
        }
    }
}
