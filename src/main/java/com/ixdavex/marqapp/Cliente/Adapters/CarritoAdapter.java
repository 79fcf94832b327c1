/*
 * Shows the cart's InventarioVenta entries as cards with unit price, quantity, colour swatch,
 * image and subtotal, and lets the user raise, lower or remove each entry. Every change writes
 * into the list passed to the constructor and calls notifyDataSetChanged, which rebinds all cards;
 * each bind recomputes the whole cart total and pushes it to the owning fragment through
 * OnTotalListener. Removal goes through a confirmation dialog that also reports the new list size.
 * The adapter is Parcelable: writeToParcel and the Parcel constructor move the list and scratch
 * fields in the same order.
 */
package com.ixdavex.marqapp.Cliente.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixdavex.marqapp.Entidades.InventarioVenta;
import com.ixdavex.marqapp.R;
import com.ixdavex.marqapp.Recursos.ClaseAlertDialog;
import com.ixdavex.marqapp.Recursos.OnTotalListener;

import java.text.DecimalFormat;
import java.util.List;
import com.ixdavex.marqapp.Recursos.Constantes;

public class CarritoAdapter extends RecyclerView.Adapter<CarritoAdapter.CarritoHolderCliente> implements Parcelable {

    /**
     * Always two decimals with thousands grouping in the default locale's symbols: 1500 prints as
     * 1,500.00 and 0.5 as 0.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
    private ClaseAlertDialog alertDialog = new ClaseAlertDialog();
    /**
     * The same list object the caller passed in, so quantity edits and removals here change the
     * caller's cart too.
     */
    List<InventarioVenta> listaCarrito;
    private String opcion;
    /**
     * Replaced each time dialogoEliminar builds a dialog.
     */
    private View vistaAlert;
    private TextView txtAlertTitulo;
    private TextView texMensaje;
    /**
     * Shared by every holder; each plus or minus click overwrites them, so they only hold the
     * values from the last click.
     */
    private int cantidadDisponible;
    private int cantidadActual;
    private OnTotalListener listener;
    private String url;
    private String nombreImagen;
    private String urlCompleta;
    private Context context;
    private String tipoUsuario;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other. Context and listener are not written, so an adapter rebuilt this way
     * has neither until onCreateViewHolder sets the context.
     */
    protected CarritoAdapter(Parcel in) {
        listaCarrito = in.createTypedArrayList(InventarioVenta.CREATOR);
        opcion = in.readString();
        url = in.readString();
        urlCompleta = in.readString();
        nombreImagen = in.readString();
        cantidadDisponible = in.readInt();
        cantidadActual = in.readInt();
        tipoUsuario = in.readString();
    }

    public static final Creator<CarritoAdapter> CREATOR = new Creator<CarritoAdapter>() {
        @Override
        public CarritoAdapter createFromParcel(Parcel in) {
            return new CarritoAdapter(in);
        }

        @Override
        public CarritoAdapter[] newArray(int size) {
            return new CarritoAdapter[size];
        }
    };

    /**
     * If the fragment does not implement OnTotalListener the cast fails, the trace is printed and
     * listener stays null, while every bind and every confirmed removal calls it.
     */
    public CarritoAdapter(List<InventarioVenta> listaCarrito, Context context, Fragment fragment) {
        this.listaCarrito = listaCarrito;
        this.context = context;
        try{
            listener = (OnTotalListener) fragment;
        }catch (ClassCastException ex){
            ex.printStackTrace();
        }

    }

    @Override
    public CarritoAdapter.CarritoHolderCliente onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the RecyclerView's, which Glide, the colour
        // lookup and the dialogs then use.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_articulo_carrito, parent, false);
        return new CarritoHolderCliente(view);
    }

    @Override
    public void onBindViewHolder(final CarritoAdapter.CarritoHolderCliente holder, final int position) {
        // Holders are kept out of the recycle pool, so views hidden for a chip are not carried
        // onto another entry.
        holder.setIsRecyclable(false);
        if(listaCarrito.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre().equals("Chip")){
            holder.imagenColor.setVisibility(View.GONE);
            holder.tituloColor.setVisibility(View.GONE);
        }
        holder.txtTipoProducto.setText(listaCarrito.get(position).getArticulo().getProducto().getCategoriaProducto().getNombre());
        holder.txtMarcaProducto.setText(listaCarrito.get(position).getArticulo().getMarca());
        holder.txtModeloProducto.setText(listaCarrito.get(position).getArticulo().getModelo());
        // The unit price is the sale price of this inventory entry.
        holder.txtPrecioProducto.setText("Precio Unitario: $"+decimalFormat.format(listaCarrito.get(position).getPrecioVenta()));
        // The quantity field is refreshed from the stored cart quantity on every bind, which also
        // resets any unsaved typing.
        holder.edtCantidad.setText(String.valueOf(listaCarrito.get(position).getCantidadCarrito()));
        holder.btnAumentar(context, listaCarrito, position);
        holder.btnDisminuir(listaCarrito, position);
        holder.opcionesMenuPedido(context, position);
        // Subtotal is cart quantity times unit price: 3 × 250.5 shows "$751.50".
        holder.txtSubtotal.setText("$"+ decimalFormat.format(listaCarrito.get(position).getCantidadCarrito()*listaCarrito.get(position).getPrecioVenta()));
        holder.txtmenu.setVisibility(View.GONE);

        // "S/C" gets a no-colour icon and "Blanco" a white icon tinted black; any other colour
        // tints a plain circle with its stored code.
        if (listaCarrito.get(position).getColor().getNombre().equals("S/C")){
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_sin_color);
        }else if (listaCarrito.get(position).getColor().getNombre().equals("Blanco")){
            holder.imagenColor.setImageResource(R.drawable.ic_colores_articulo_color_blanco);
            holder.imagenColor.setColorFilter(context.getResources().getColor(R.color.colorNegro));
        }else{
            holder.imagenColor.setImageResource(R.drawable.ic_dialog_colores_circulo);
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a few colour names and throws
            // IllegalArgumentException on anything else.
            holder.imagenColor.setColorFilter(Color.parseColor(listaCarrito.get(position).getColor().getCodigo()));
        }

        url = listaCarrito.get(position).getArticulo().getImagen().getUrl();
        // The literal string "null" marks a missing image and shows the placeholder; otherwise the
        // address is HOST plus path plus file name.
        if (url.equals("null")) {
            holder.imagenProducto.setImageResource(R.drawable.ic_carrito_imagen_default);
        }else {
            nombreImagen = listaCarrito.get(position).getArticulo().getImagen().getNombre();
            urlCompleta = Constantes.HOST+url+nombreImagen;
            Glide.with(context).load(urlCompleta).into(holder.imagenProducto);
        }
        holder.btnEliminar(context, listaCarrito, position);
        // Each bind sums the whole list, so a refresh that binds N cards sends the total N times,
        // each with the same value.
        listener.regresarTotal(holder.calcularTotalLista());

    }

    @Override
    public int getItemCount() {
        return listaCarrito.size();
    }

    public class CarritoHolderCliente extends RecyclerView.ViewHolder {

        private ImageView imagenProducto;
        private TextView txtTipoProducto;
        private TextView txtMarcaProducto;
        private TextView txtModeloProducto;
        private TextView txtPrecioProducto;
        private EditText edtCantidad;
        protected Button btnAumentar;
        protected Button btnDisminuir;
        protected Button btnEliminarCarrito;
        private ImageView imagenColor;
        private TextView txtSubtotal;
        private TextView tituloColor;
        private ImageView imgConsignacion;
        private TextView mensajeConsignacion;
        private LinearLayout contenedorPedido;
        private TextView txtmenu;

        public CarritoHolderCliente(View vista) {
            super(vista);
            imagenProducto = (ImageView)vista.findViewById(R.id.imgProductoArticulo);
            txtTipoProducto = (TextView)vista.findViewById(R.id.txtvTipoArticulo);
            txtMarcaProducto = (TextView)vista.findViewById(R.id.txtvMarcaArticulo);
            txtModeloProducto = (TextView)vista.findViewById(R.id.txtvModeloArticulo);
            txtPrecioProducto = (TextView)vista.findViewById(R.id.txtvPrecioArticulo);
            edtCantidad = (EditText)vista.findViewById(R.id.edtCantidadArticulo);
            btnAumentar = (Button)vista.findViewById(R.id.btnAumentarCantidad);
            btnDisminuir = (Button)vista.findViewById(R.id.btnDisminuirCantidad);
            btnEliminarCarrito = (Button)vista.findViewById(R.id.btnEliminarCarrito);
            imagenColor = (ImageView)vista.findViewById(R.id.imgColorArticulo);
            txtSubtotal = (TextView)vista.findViewById(R.id.txtvSubtotal);
            tituloColor = (TextView)vista.findViewById(R.id.textColor);
            imgConsignacion = (ImageView)vista.findViewById(R.id.imgConsignacion);
            mensajeConsignacion = (TextView)vista.findViewById(R.id.mensajeConsignacion);
            contenedorPedido = (LinearLayout)vista.findViewById(R.id.contenedorPedido);
            txtmenu = (TextView)vista.findViewById(R.id.textViewOptions);

        }

        /**
         * Attaches a popup menu to the options text; its only handled item opens the same remove
         * dialog as the delete button.
         */
        public TextView opcionesMenuPedido(final Context context, final int position){
            txtmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, txtmenu);
                    popupMenu.inflate(R.menu.opciones_carrito_pedido);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.menu_item_eliminar){
                                dialogoEliminar(context, listaCarrito, position).show();
                            }
                            // Returning false leaves the click marked as not consumed.
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            return txtmenu;
        }

        public Button btnAumentar(final Context context, final List<InventarioVenta> listaCarrito, final int position){
            btnAumentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stock of this inventory entry is the upper limit for the cart quantity.
                    cantidadDisponible = listaCarrito.get(position).getCantidad();
                    // The current quantity is read back from the text field. If the field does
                    // not hold a plain integer, the stored cart quantity is used instead.
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException ex) {
                        cantidadActual = listaCarrito.get(position).getCantidadCarrito();
                    }
                    // One more than the current quantity is checked against stock: with stock 3
                    // and quantity 3, 4 exceeds it and shows error dialog code 4 without changing
                    // anything.
                    cantidadActual = cantidadActual+1;
                    if(cantidadActual > cantidadDisponible){
                        alertDialog.crearDialogError(context,4,Constantes.errorInterno, "").show();
                    }else {
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);
                        // Rebinding every card refreshes this card's subtotal and, through
                        // onBindViewHolder, the cart total.
                        notifyDataSetChanged();
                    }
                }
            });

            return btnAumentar;
        }

        public Button btnDisminuir(final List<InventarioVenta> listaCarrito, final int position){
            btnDisminuir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same read-back as the plus button: text in the field, or the stored quantity
                    // if it is not an integer.
                    try {
                        cantidadActual = Integer.parseInt(edtCantidad.getText().toString());
                    } catch (NumberFormatException ex) {
                        cantidadActual = listaCarrito.get(position).getCantidadCarrito();
                    }
                    // At exactly 1 the click does nothing; otherwise the quantity drops by one, is
                    // stored and all cards are rebound.
                    if (cantidadActual != 1){
                        cantidadActual = cantidadActual - 1;
                        edtCantidad.setText(String.valueOf(cantidadActual));
                        listaCarrito.get(position).setCantidadCarrito(cantidadActual);
                        notifyDataSetChanged();
                    }
                }
            });
            return btnDisminuir;
        }

        public Button btnEliminar (final Context context, final List<InventarioVenta> listaCarrito, final int position){
            btnEliminarCarrito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogoEliminar(context, listaCarrito, position).show();
                }
            });
            return btnEliminarCarrito;
        }

        /**
         * Builds, but does not show, a confirmation dialog; callers call show on the result.
         */
        public AlertDialog dialogoEliminar(final Context context, final List<InventarioVenta> listaCarrito, final int position){

            vistaAlert = LayoutInflater.from(context).inflate(R.layout.item_alertdialog_general, null);
            txtAlertTitulo = (TextView)vistaAlert.findViewById(R.id.txtvTitloAlertDialogGeneral);
            RelativeLayout contenedorAlert = (RelativeLayout) vistaAlert.findViewById(R.id.contendorAlertDialogGeneral);
            texMensaje = (TextView)vistaAlert.findViewById(R.id.txtvMensajeDialogGeneral);
            ImageView imgConfirmar = (ImageView)vistaAlert.findViewById(R.id.imgIconoAlertDialogGeneral);
            AlertDialog.Builder confirmar = new AlertDialog.Builder(context);

            txtAlertTitulo.setText("Confirmar");
            contenedorAlert.setBackgroundResource(R.color.colorAdvertencia);
            texMensaje.setText("¿Desea eliminar este artículo del carrito?");
            imgConfirmar.setImageResource(R.drawable.ic_eliminar_articulo);
            confirmar.setView(vistaAlert);
            // Not cancelable, so the dialog closes only through its two buttons.
            confirmar.setCancelable(false);

            confirmar.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes by the position captured at bind time; notifyDataSetChanged then
                    // rebinds every card, so the remaining cards get listeners with their new
                    // positions.
                    listaCarrito.remove(position);
                    // Total and size are reported after the removal so the fragment receives the
                    // smaller cart; an empty cart reports 0.0 and 0.
                    listener.regresarTotal(calcularTotalLista());
                    listener.regresarTamanoLista(tamanoLista(listaCarrito));
                    notifyDataSetChanged();
                }
            });

            // The cancel label is styled red through an HTML font tag.
            confirmar.setNegativeButton(Html.fromHtml("<font color='#f44336'>Cancelar</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return confirmar.create();
        }

        /**
         * Sums quantity times sale price over the adapter's whole list: entries 2 × 100 and 1 × 50
         * give 250; an empty list gives 0.
         */
        private double calcularTotalLista(){
            double total = 0;
            for (int i =0; i < listaCarrito.size(); i++){
                total = total + listaCarrito.get(i).getCantidadCarrito()*listaCarrito.get(i).getPrecioVenta();
            }
            return total;
        }

        private int tamanoLista(List<InventarioVenta> listaCarrito){
            return listaCarrito.size();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reading order in the Parcel constructor.
        dest.writeTypedList(listaCarrito);
        dest.writeString(opcion);
        dest.writeString(url);
        dest.writeString(urlCompleta);
        dest.writeString(nombreImagen);
        dest.writeInt(cantidadDisponible);
        dest.writeInt(cantidadActual);
        dest.writeString(tipoUsuario);
    }
}
